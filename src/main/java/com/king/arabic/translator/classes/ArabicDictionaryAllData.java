/*
 * Plain holder of one word's English, Arabic and arabic_word_norm texts.
 */
package com.king.arabic.translator.classes;

public class ArabicDictionaryAllData {
    public String english_word;
    public String arabic_word;
    public String arabic_word_norm;
}
