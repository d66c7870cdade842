/*
 * One meaning's text together with its language string.
 */
package com.king.arabic.translator.classes;

public class OnlineDictionaryMeaningData {
    public String language;
    public String meaning_text;
}
