/*
 * Holds one link click event in final fields, set only by the constructor, named after the columns
 * of the click_link table.
 */
package com.bravano.vvportal.statistic.entity;

public class ClickLink {
    public final String openAppId;
    public final int userId;
    public final long actionTime;
    public final int targetCompanyId;
    public final int bookId;
    public final long bookViewSerialNo;
    public final int aciontPageNo;
    public final int actionLinkId;

    /**
     * The int arguments can be swapped without a compile error, so keep the declared order.
     */
    public ClickLink(String openAppId, int userId, long actionTime, int targetCompanyId, int bookId, long bookViewSerialNo, int aciontPageNo, int actionLinkId) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.actionTime = actionTime;
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewSerialNo = bookViewSerialNo;
        this.aciontPageNo = aciontPageNo;
        this.actionLinkId = actionLinkId;
    }
}
