/*
 * Holds one video click event with the same fields and constructor as ClickAudio, named after the
 * columns of the click_video table.
 */
package com.bravano.vvportal.statistic.entity;

public class ClickVideo {
    public final String openAppId;
    public final int userId;
    public final long actionTime;
    public final int targetCompanyId;
    public final int bookId;
    public final long bookViewSerialNo;
    public final int aciontPageNo;
    public final int actionMp3MovId;
    public final int bookItemType;

    /**
     * Swapping two of the int arguments still compiles, so keep the declared order.
     */
    public ClickVideo(String openAppId, int userId, long actionTime, int targetCompanyId, int bookId, long bookViewSerialNo, int aciontPageNo, int actionMp3MovId, int bookItemType) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.actionTime = actionTime;
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewSerialNo = bookViewSerialNo;
        this.aciontPageNo = aciontPageNo;
        this.actionMp3MovId = actionMp3MovId;
        this.bookItemType = bookItemType;
    }
}
