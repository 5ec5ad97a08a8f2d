package com.bravano.vvportal.entity;

import java.io.Serializable;

/**
 * A goods option of a content item.
 */
public class BookItem implements Serializable {
    /**
     * Carried inside BaseItem.bookItems, so it and its fields must stay serializable.
     */
    public int id;
    public int type;
    public boolean restricted;
    /**
     * 1 not bought, 2 bought.
     */
    public int purchaseStatus;
    public int chargeType;
    public long expirationTime;
    /**
     * -1 until read from the stored purchase.
     */
    public long startTime = -1;
    public int contentType;
    public int contentId;
}
