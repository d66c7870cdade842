/*
 * Feeds VocabularyData items to ItemDataAdapter: vocabulary_data_english is the text shown and
 * spoken, and vocabulary_data_arabic_meaning is the Arabic text shown with it.
 */
package com.king.arabic.translator.adapter;

import android.content.Context;

import com.king.arabic.translator.classes.VocabularyData;

import java.util.ArrayList;

/**
 * Vocabulary items of a category, English and Arabic, through the shared ItemDataAdapter.
 */
public class VocabularyDataAdapter extends ItemDataAdapter<VocabularyData> {
    public VocabularyDataAdapter(Context context, ArrayList<VocabularyData> array_data) {
        super(context, array_data);
    }

    @Override
    protected String getEnglish(VocabularyData item) {
        return item.vocabulary_data_english;
    }

    @Override
    protected String getArabic(VocabularyData item) {
        return item.vocabulary_data_arabic_meaning;
    }
}
