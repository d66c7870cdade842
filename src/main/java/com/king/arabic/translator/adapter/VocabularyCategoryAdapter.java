/*
 * Converts each VocabularyCategoriesData into a new LearnCategoriesData with the same category_id
 * and both names, and appends it to the inherited array_all_apps, so LearnCategoryAdapter draws
 * vocabulary categories unchanged. The base starts with an empty list that the loop then fills in
 * input order, and row_ID is never copied, so it stays 0.
 */
package com.king.arabic.translator.adapter;

import android.content.Context;

import com.king.arabic.translator.classes.LearnCategoriesData;
import com.king.arabic.translator.classes.VocabularyCategoriesData;

import java.util.ArrayList;

/**
 * Vocabulary categories, shown exactly as LearnCategoryAdapter shows learning categories (same row):
 * each category's id and names are handed to it as a LearnCategoriesData row.
 */
public class VocabularyCategoryAdapter extends LearnCategoryAdapter {
    public VocabularyCategoryAdapter(Context context, ArrayList<VocabularyCategoriesData> array_categories) {
        super(context, new ArrayList<LearnCategoriesData>());
        for (VocabularyCategoriesData category : array_categories) {
            LearnCategoriesData row = new LearnCategoriesData();
            row.category_id = category.category_id;
            row.category_name_english = category.category_name_english;
            row.category_name_arabic = category.category_name_arabic;
            array_all_apps.add(row);
        }
    }
}
