/*
 * Holds one flow download event in final fields set only by the constructor.
 */
package com.bravano.vvportal.statistic.entity;

public class FlowDownload {
    public final String openAppId;
    public final int userId;
    public final long actionTime;
    public final int targetCompanyId;
    public final int bookId;
    public final int bookItemType;
    public final int flowLogType;
    /**
     * A long, so a sum beyond the int limit of 2,147,483,647 still fits.
     */
    public final long bookFileSizeSum;

    public FlowDownload(String openAppId, int userId, long actionTime, int targetCompanyId, int bookId, int bookItemType, int flowLogType, long bookFileSizeSum) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.actionTime = actionTime;
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookItemType = bookItemType;
        this.flowLogType = flowLogType;
        this.bookFileSizeSum = bookFileSizeSum;
    }
}
