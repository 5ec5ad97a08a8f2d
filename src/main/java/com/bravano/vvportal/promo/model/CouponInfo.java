/*
 * Carries one coupon's ids and time strings; isValid needs all three ids non-null and non-empty
 * and does not look at startTime or endTime.
 */
package com.bravano.vvportal.promo.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A coupon that a QR link hands out.
 */
public class CouponInfo implements Serializable {
    public String couponId;
    public String couponUserId;
    public String discountId;
    public String startTime;
    public String endTime;

    public boolean isValid() {
        return !TextUtils.isEmpty(couponId) && !TextUtils.isEmpty(couponUserId) && !TextUtils.isEmpty(discountId);
    }
}
