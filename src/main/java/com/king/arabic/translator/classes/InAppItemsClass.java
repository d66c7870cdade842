/*
 * Only plain public fields: item_limit is an int and the other fields are strings.
 */
package com.king.arabic.translator.classes;

/**
 * One purchase product as InAppItemsAdapter shows it; item_combo is "yes" when it also removes ads.
 */
public class InAppItemsClass {
    public String item_id, item_name, item_price, item_combo;
    public int item_limit;
}
