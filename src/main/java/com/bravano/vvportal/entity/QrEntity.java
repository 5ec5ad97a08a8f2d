package com.bravano.vvportal.entity;

import com.bravano.vvportal.promo.model.CouponInfo;
import com.bravano.vvportal.promo.model.DistributorInfo;

import java.io.Serializable;

/**
 * What a scanned QR link asks for: an item, how to open it, and the coupon or promotion it brings.
 */
public class QrEntity implements Serializable {
    public int webId;
    public boolean elsePaying;
    public int itemId;
    public int itemType;
    public int detailType;
    public String itemIdentifier;
    public int companyId;
    public String companyIdentifier;
    public int openType;
    public String code;
    public int lessonId;
    public int status;
    public int messageCode;
    public String qrCode;
    /**
     * final and created in the constructor, so coupon and promotion are never null; fill them in
     * place.
     */
    public final CouponInfo coupon;
    public final DistributorInfo promotion;
    public boolean ignoreUserLogin;

    /**
     * Only webId and elsePaying are set here; other fields keep 0, false or null.
     */
    public QrEntity(int webId, boolean elsePaying) {
        this.webId = webId;
        this.elsePaying = elsePaying;
        coupon = new CouponInfo();
        promotion = new DistributorInfo();
    }
}
