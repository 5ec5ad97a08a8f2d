/*
 * Pairs an item with a state; saveItems reads only the item.
 */
package com.bravano.vvportal.entity;

public class ItemWrapper {
    public int state;
    public BaseItem item;
}
