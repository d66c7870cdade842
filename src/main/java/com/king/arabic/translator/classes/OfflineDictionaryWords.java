/*
 * One offline word: row_ID, both texts and a boolean is_favourite.
 */
package com.king.arabic.translator.classes;

public class OfflineDictionaryWords {
    public int row_ID;
    public String english_word;
    public String arabic_word;
    public boolean is_favourite;
}
