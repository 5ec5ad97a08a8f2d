/*
 * Holds one page view event in final fields, set only by the constructor, named after the
 * view_page columns.
 */
package com.bravano.vvportal.statistic.entity;

public class ViewPage {
    public final String openAppId;
    public final int userId;
    public final long actionTime;
    public final int targetCompanyId;
    public final int bookId;
    public final long bookViewSerialNo;
    public final int isPurchase;
    /**
     * Unlike the other reader events, this one has pageNo in place of aciontPageNo.
     */
    public final int pageNo;

    public ViewPage(String openAppId, int userId, long actionTime, int targetCompanyId, int bookId, long bookViewSerialNo, int isPurchase, int pageNo) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.actionTime = actionTime;
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewSerialNo = bookViewSerialNo;
        this.isPurchase = isPurchase;
        this.pageNo = pageNo;
    }
}
