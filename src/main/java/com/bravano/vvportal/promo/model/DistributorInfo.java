package com.bravano.vvportal.promo.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The distributor and promotion that a QR link came from.
 */
public class DistributorInfo implements Serializable {
    public String distributorId;
    public String promotionId;

    /**
     * Null or empty ids fail, but any other text passes, even blank.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(distributorId) && !TextUtils.isEmpty(promotionId);
    }
}
