package com.king.arabic.translator.classes;

/**
 * One vocabulary item, linked to its category by category_id.
 */
public class VocabularyData {
    public int row_ID;
    public String category_id;
    public String vocabulary_data_english;
    public String vocabulary_data_arabic_meaning;
}
