/*
 * One word's text; HindiWordDataAdapter rows show it trimmed.
 */
package com.king.arabic.translator.classes;

public class EnglishHindiWordData {
    public String word;
}
