package com.king.arabic.translator.classes;

/**
 * One saved favourite word: its row_ID and three texts.
 */
public class FavouriteWords {
    public int row_ID;
    public String english_word;
    public String arabic_word;
    public String arabic_word_norm;
}
