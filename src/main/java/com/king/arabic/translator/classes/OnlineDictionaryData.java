/*
 * Defaults leave use_in_sentence empty and array_meanings an empty list; setDictionaryMeaningData
 * swaps in the caller's list reference and leaves use_in_sentence unchanged, so the numbered text
 * must be set separately.
 */
package com.king.arabic.translator.classes;

import java.util.ArrayList;

/**
 * One online dictionary entry: the word, one translation, its meanings and those meanings as a
 * numbered text.
 */
public class OnlineDictionaryData {
    public int row_ID;
    public String english_word;
    public String arabic_word;
    public String use_in_sentence = "";
    public ArrayList<OnlineDictionaryMeaningData> array_meanings = new ArrayList<OnlineDictionaryMeaningData>();

    public void setDictionaryMeaningData(ArrayList<OnlineDictionaryMeaningData> array_meanings) {
        this.array_meanings = array_meanings;
    }
}
