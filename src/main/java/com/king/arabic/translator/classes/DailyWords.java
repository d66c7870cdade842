/*
 * One daily word: three texts plus is_favourite kept as an int.
 */
package com.king.arabic.translator.classes;

public class DailyWords {
    public String english_word;
    public String arabic_word;
    public String arabic_word_norm;
    public int is_favourite;
}
