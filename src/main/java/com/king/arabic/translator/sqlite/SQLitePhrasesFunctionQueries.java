/*
 * Reads phrase categories, and the phrases of one category, from the phrases database into lists
 * of PhrasesCategoriesData and PhrasesData. A caller builds it with a Context, then calls open,
 * openToRead or openToWrite. Each of these creates a new SQLiteHelper for
 * KingsHelper.ARABIC_PHRASES_DB_NAME at version 1 and stores the database it returns. Each list
 * method then fetches a readable database from that helper on every call, so one of the open
 * methods must run first. close releases the helper, and no method here writes to the database.
 */
package com.king.arabic.translator.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.king.arabic.translator.KingsHelper;
import com.king.arabic.translator.classes.PhrasesCategoriesData;
import com.king.arabic.translator.classes.PhrasesData;

import java.util.ArrayList;
import java.util.List;

public class SQLitePhrasesFunctionQueries {

    /**
     * Used only to build the helper in the open methods.
     */
    private Context context;

    /**
     * Stays null until an open method runs; both queries and close dereference it, so calling them
     * first throws NullPointerException.
     */
    private SQLiteHelper sqLiteHelper;
    private SQLiteDatabase sqLiteDatabase;

    /**
     * Passed as the schema version to every SQLiteHelper built here.
     */
    public static final int DATABASE_VERSION = 1;

    // Table and column names

    public static final String PHRASES_CATEGORY_TABLE = "phrases_category";
    public static final String PHRASES_DATA_TABLE = "phrases_data";
    public static final String KEY_ROW_ID = "row_id";
    /**
     * Same column name as KEY_PHRASE_DATA_ID: both tables keep the category identifier in
     * phrase_id, and getPhrasesDataList uses that column to link phrases to a category.
     */
    public static final String KEY_PHRASE_CATEGORY_ID = "phrase_id";
    public static final String KEY_PHRASE_CATEGORY_NAME_ENGLISH = "phrase_cat_name_english";
    public static final String KEY_PHRASE_CATEGORY_NAME_ARABIC = "phrase_cat_name_arabic";
    public static final String KEY_PHRASE_DATA_ID = "phrase_id";
    public static final String KEY_PHRASE_DATA_ENGLISH = "phrase_data_english";
    public static final String KEY_PHRASE_DATA_ARABIC_MEANING = "phrase_data_arabic";

    /**
     * Scratch references reassigned for each row; a new object is created per row, so the entries
     * in each list are distinct objects.
     */
    PhrasesData phrases_data;
    PhrasesCategoriesData phrases_category_data;

    public SQLitePhrasesFunctionQueries(Context ctx) {
        this.context = ctx;
    }

    /**
     * Same as openToWrite; each call replaces the helper and database fields without closing the
     * helper that was stored before.
     */
    public SQLitePhrasesFunctionQueries open() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, KingsHelper.ARABIC_PHRASES_DB_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    public SQLitePhrasesFunctionQueries openToRead() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, KingsHelper.ARABIC_PHRASES_DB_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    public SQLitePhrasesFunctionQueries openToWrite() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, KingsHelper.ARABIC_PHRASES_DB_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }
    /**
     * Closes the database held by the helper; throws NullPointerException if no open method ran.
     */
    public void close() {
        sqLiteHelper.close();
    }

    /*--------------------------------------------------Queries------------------------------------------------------*/

    public List getPhrasesCategoryList() {
        // The result is a raw List whose elements are PhrasesCategoriesData; it is empty when the
        // table has no rows.
        List<PhrasesCategoriesData> phrases_Categories_list = new ArrayList<>();
        // Replaces the database stored by open, so each call fetches it again from the helper.
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + PHRASES_CATEGORY_TABLE, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        phrases_category_data = new PhrasesCategoriesData();
                        // getColumnIndex gives -1 for a column the table lacks, and the get call
                        // then fails, so the table must have all four columns.
                        phrases_category_data.row_ID = cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID));
                        phrases_category_data.category_id = cursor.getString(cursor.getColumnIndex(KEY_PHRASE_CATEGORY_ID));
                        phrases_category_data.category_name_english = cursor.getString(cursor.getColumnIndex(KEY_PHRASE_CATEGORY_NAME_ENGLISH));
                        phrases_category_data.category_name_arabic = cursor.getString(cursor.getColumnIndex(KEY_PHRASE_CATEGORY_NAME_ARABIC));
                        phrases_Categories_list.add(phrases_category_data);
                    } while (cursor.moveToNext());
                }
            } else {
                // Reached when the query returns zero rows, not when the cursor is null; the empty
                // list is still returned.
                Log.e("Cursor ::", "Cursor null...");
            }
            // Runs on both the rows and no-rows paths, so the cursor is released either way.
            cursor.close();
        }
        return phrases_Categories_list;
    }

    public List getPhrasesDataList(String category_id) {
        List<PhrasesData> phrases_data_list = new ArrayList<>();
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        // The id is bound to the ? placeholder as a value rather than joined into the SQL text.
        String query = "SELECT * FROM " + PHRASES_DATA_TABLE + " WHERE " + KEY_PHRASE_DATA_ID + " = ?";
        // String.valueOf turns a null id into the text "null", so a null argument does not throw
        // and matches only rows whose phrase_id holds that text.
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(category_id)});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        phrases_data = new PhrasesData();
                        phrases_data.row_ID = cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID));
                        // Read through the category constant, which names the same phrase_id
                        // column, so every returned item's category_id equals the requested id.
                        phrases_data.category_id = cursor.getString(cursor.getColumnIndex(KEY_PHRASE_CATEGORY_ID));
                        phrases_data.phrases_data_english = cursor.getString(cursor.getColumnIndex(KEY_PHRASE_DATA_ENGLISH));
                        phrases_data.phrases_data_arabic = cursor.getString(cursor.getColumnIndex(KEY_PHRASE_DATA_ARABIC_MEANING));
                        phrases_data_list.add(phrases_data);
                    } while (cursor.moveToNext());
                }
            } else {
                // Reached when no phrase has this category id; the list comes back empty.
                Log.e("Cursor ::", "Cursor null...");
            }
            cursor.close();
        }
        return phrases_data_list;
    }
}
