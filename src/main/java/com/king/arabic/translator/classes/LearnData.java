/*
 * One learning item, linked to its category by category_id.
 */
package com.king.arabic.translator.classes;

public class LearnData {
    public int row_ID;
    public String category_id;
    public String learn_data_english;
    public String learn_data_arabic_meaning;
}
