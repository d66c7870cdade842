/*
 * Feeds PhrasesData items to ItemDataAdapter: phrases_data_english is the text shown and spoken,
 * and phrases_data_arabic is the Arabic text shown with it.
 */
package com.king.arabic.translator.adapter;

import android.content.Context;

import com.king.arabic.translator.classes.PhrasesData;

import java.util.ArrayList;

/**
 * Phrases items of a category, English and Arabic, through the shared ItemDataAdapter.
 */
public class PhrasesDataAdapter extends ItemDataAdapter<PhrasesData> {
    public PhrasesDataAdapter(Context context, ArrayList<PhrasesData> array_data) {
        super(context, array_data);
    }

    @Override
    protected String getEnglish(PhrasesData item) {
        return item.phrases_data_english;
    }

    @Override
    protected String getArabic(PhrasesData item) {
        return item.phrases_data_arabic;
    }
}
