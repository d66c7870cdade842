/*
 * One phrase, linked to its category by category_id.
 */
package com.king.arabic.translator.classes;

public class PhrasesData {
    public int row_ID;
    public String category_id;
    public String phrases_data_english;
    public String phrases_data_arabic;
}
