package com.bravano.vvportal.entity;

import java.io.Serializable;

/**
 * A goods option of a content item.
 */
public class BookItem implements Serializable {
    public int chargeType;
    public long expirationTime;
}
