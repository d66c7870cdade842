/*
 * One phrases category: row_ID, category_id and both names.
 */
package com.king.arabic.translator.classes;

public class PhrasesCategoriesData {
    public int row_ID;
    public String category_id;
    public String category_name_english;
    public String category_name_arabic;
}
