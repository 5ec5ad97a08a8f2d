/*
 * Fields that content items and courses share: identity, cover, goods options and a purchase flag.
 */
package com.bravano.vvportal.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseItem implements Serializable {
    public int id;
    public String name;
    public String coverUrl;
    public ArrayList<BookItem> bookItems;
    public boolean hasValidPurchase;
}
