/*
 * Reads the English–Arabic vocabulary and learning tables from the bundled SQLite database and
 * turns each row into a model object. A caller builds it with a Context, calls one of the open
 * methods, runs the list queries, then calls close. Every query asks the shared sqLiteHelper for a
 * readable database again, so an open method must come first or the helper is still null. Two
 * queries return whole category tables. The other two return the data rows for one category id,
 * matched through a column name the category table and the data table share.
 */
package com.king.arabic.translator.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.king.arabic.translator.classes.LearnCategoriesData;
import com.king.arabic.translator.classes.LearnData;
import com.king.arabic.translator.classes.VocabularyCategoriesData;
import com.king.arabic.translator.classes.VocabularyData;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDataFunctionQueries {
    /**
     * Every table has this column, and it is read as an int into each model's row_ID.
     */
    public static final String KEY_ROW_ID = "row_id";
    // Vocabulary Category Tables
    public static final String VOCABULARY_CATEGORY_TABLE = "vocabulary_category";
    /**
     * The category id and the data id (below) use the same column name, "vocabulary_id", which is
     * how data rows are tied to their category.
     */
    public static final String KEY_VOCABULARY_CATEGORY_ID = "vocabulary_id";
    public static final String KEY_VOCABULARY_CATEGORY_NAME_ENGLISH = "vocabulary_cat_name_english";
    public static final String KEY_VOCABULARY_CATEGORY_NAME_ARABIC = "vocabulary_cat_name_arabic";
    // Vocabulary Data Tables
    public static final String VOCABULARY_DATA_TABLE = "vocabulary_data";
    public static final String KEY_VOCABULARY_DATA_ID = "vocabulary_id";
    public static final String KEY_VOCABULARY_DATA_ENGLISH = "vocabulary_data_english";
    public static final String KEY_VOCABULARY_DATA_ARABIC_MEANING = "vocabulary_data_arabic_meaning";
    // Learn Category Tables
    public static final String LEARN_CATEGORY_TABLE = "learn_category";
    /**
     * Shares the name "learn_category_id" with the data table's id column below, linking learn
     * rows to their category.
     */
    public static final String KEY_LEARN_CATEGORY_ID = "learn_category_id";
    public static final String KEY_LEARN_CATEGORY_NAME_ENGLISH = "learn_category_name_english";
    public static final String KEY_LEARN_CATEGORY_NAME_ARABIC = "learn_category_name_arabic";
    // Learn Data Tables
    public static final String LEARN_DATA_TABLE = "learn_data";
    public static final String KEY_LEARN_DATA_ID = "learn_category_id";
    public static final String KEY_LEARN_DATA_ENGLISH = "learn_data_english";
    public static final String KEY_LEARN_DATA_ARABIC_MEANING = "learn_data_arabic_meaning";
    // Database Properties
    public static final String DATABASE_NAME = "english_arabic_data.db";
    public static final int DATABASE_VERSION = 1;
    // Model Class Objects
    VocabularyCategoriesData vocabulary_category_data;
    VocabularyData vocabulary_data;
    LearnCategoriesData learn_category_data;
    LearnData learn_data;
    private Context context;
    private SQLiteHelper sqLiteHelper;
    private SQLiteDatabase sqLiteDatabase;

    /**
     * Only stores the context; no database is touched until an open method runs.
     */
    public SQLiteDataFunctionQueries(Context c) {
        this.context = c;
    }

    // Opening the DataBase
    public SQLiteDataFunctionQueries open() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    // Opening the DataBase
    public SQLiteDataFunctionQueries openToRead() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    // Opening the DataBase
    public SQLiteDataFunctionQueries openToWrite() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    // Closing the DataBase
    public void close() {
        sqLiteHelper.close();
    }

    // Get All Vocabulary Categories
    public List getVocabularyCategoryList() {
        List vocabulary_categories_list = new ArrayList<>();
        // The database is fetched from the helper again, so the query runs on the helper's current
        // connection, whichever open method set it up.
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + VOCABULARY_CATEGORY_TABLE;

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // With a count above zero, moveToFirst succeeds and the do-while copies every row,
                // moving forward until moveToNext reports no more rows.
                if (cursor.moveToFirst()) {
                    do {
                        vocabulary_category_data = new VocabularyCategoriesData();
                        // getColumnIndex returns -1 for a column the table lacks, so each named
                        // column must exist or the read fails.
                        vocabulary_category_data.row_ID = cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID));
                        vocabulary_category_data.category_id = cursor.getString(cursor.getColumnIndex(KEY_VOCABULARY_CATEGORY_ID));
                        vocabulary_category_data.category_name_english = cursor.getString(cursor.getColumnIndex(KEY_VOCABULARY_CATEGORY_NAME_ENGLISH));
                        vocabulary_category_data.category_name_arabic = cursor.getString(cursor.getColumnIndex(KEY_VOCABULARY_CATEGORY_NAME_ARABIC));
                        vocabulary_categories_list.add(vocabulary_category_data);
                    } while (cursor.moveToNext());
                }
            } else {
                // This branch runs for an empty result, not a null cursor; the empty list is still
                // returned.
                Log.e("Cursor ::", "Cursor null...");
            }
            // Every value has already been copied into plain objects, so the cursor can be closed
            // before the list is returned.
            cursor.close();
        }
        return vocabulary_categories_list;
    }

    // Get Vocabulary Data of a Category
    public List getVocabularyDataList(String vcId) {
        List vocabulary_data_list = new ArrayList<>();
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + VOCABULARY_DATA_TABLE + " WHERE " + KEY_VOCABULARY_DATA_ID + " = ?";
        // The id is bound to the "?" placeholder, not joined into the SQL text; a null vcId goes
        // through String.valueOf and is bound as the text "null".
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(vcId)});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        vocabulary_data = new VocabularyData();
                        vocabulary_data.row_ID = cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID));
                        vocabulary_data.category_id = cursor.getString(cursor.getColumnIndex(KEY_VOCABULARY_DATA_ID));
                        vocabulary_data.vocabulary_data_english = cursor.getString(cursor.getColumnIndex(KEY_VOCABULARY_DATA_ENGLISH));
                        vocabulary_data.vocabulary_data_arabic_meaning = cursor.getString(cursor.getColumnIndex(KEY_VOCABULARY_DATA_ARABIC_MEANING));
                        vocabulary_data_list.add(vocabulary_data);
                    } while (cursor.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "Cursor null...");
            }
            cursor.close();
        }
        return vocabulary_data_list;
    }

    // Get All Learn Categories
    public List getLearnCategoryList() {
        List learn_categories_list = new ArrayList<>();
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + LEARN_CATEGORY_TABLE;

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        learn_category_data = new LearnCategoriesData();
                        learn_category_data.row_ID = cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID));
                        learn_category_data.category_id = cursor.getString(cursor.getColumnIndex(KEY_LEARN_CATEGORY_ID));
                        learn_category_data.category_name_english = cursor.getString(cursor.getColumnIndex(KEY_LEARN_CATEGORY_NAME_ENGLISH));
                        learn_category_data.category_name_arabic = cursor.getString(cursor.getColumnIndex(KEY_LEARN_CATEGORY_NAME_ARABIC));
                        learn_categories_list.add(learn_category_data);
                    } while (cursor.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "Cursor null...");
            }
            cursor.close();
        }
        return learn_categories_list;
    }

    // Get Learn Data of a Category
    public List getLearnDataList(String lcId) {
        List learn_data_list = new ArrayList<>();
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + LEARN_DATA_TABLE + " WHERE " + KEY_LEARN_DATA_ID + " = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(lcId)});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        learn_data = new LearnData();
                        learn_data.row_ID = cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID));
                        learn_data.category_id = cursor.getString(cursor.getColumnIndex(KEY_LEARN_DATA_ID));
                        learn_data.learn_data_english = cursor.getString(cursor.getColumnIndex(KEY_LEARN_DATA_ENGLISH));
                        learn_data.learn_data_arabic_meaning = cursor.getString(cursor.getColumnIndex(KEY_LEARN_DATA_ARABIC_MEANING));
                        learn_data_list.add(learn_data);
                    } while (cursor.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "Cursor null...");
            }
            cursor.close();
        }
        return learn_data_list;
    }

}
