/*
 * Holds one browse event in final fields, set only by the constructor, one per column of the
 * browse_detail table under the same name.
 */
package com.bravano.vvportal.statistic.entity;

public class BrowseDetail {
    public final String openAppId;
    public final int userId;
    public final long actionTime;
    public final int targetCompanyId;
    public final int targetId;
    public final int targetTypeId;

    public BrowseDetail(String openAppId, int userId, long actionTime, int targetCompanyId, int targetId, int targetTypeId) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.actionTime = actionTime;
        this.targetCompanyId = targetCompanyId;
        this.targetId = targetId;
        this.targetTypeId = targetTypeId;
    }
}
