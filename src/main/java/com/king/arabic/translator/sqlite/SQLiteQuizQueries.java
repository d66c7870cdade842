/*
 * Reads quiz questions from the quiz table of the quiz database and records correctly answered
 * questions in a word_correct_data table. The nested SQLiteHelper creates word_correct_data when
 * it creates the database and turns off write-ahead logging each time it opens one. One of open,
 * openToRead or openToWrite must run before any other method, because they create the helper that
 * every query uses. Each query method replaces the stored database with a readable one, and the
 * insert method writes through whichever database was stored last. close releases the helper.
 */
package com.king.arabic.translator.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.king.arabic.translator.KingsHelper;
import com.king.arabic.translator.classes.QuizWordsData;

import java.util.ArrayList;
import java.util.List;

public class SQLiteQuizQueries {

    private Context context;

    /**
     * Created by the open methods; the queries and close dereference it, so an open call must come
     * first.
     */
    private SQLiteHelper sqLiteHelper;
    /**
     * Holds the last database obtained: writable after open or openToWrite, then replaced by
     * getReadableDatabase in each query method, and used as it stands by InsertCorrectWordData.
     */
    private SQLiteDatabase sqLiteDatabase;

    public static final int DATABASE_VERSION = 1;

    // Table and column names

    public static final String WORD_GAME_TABLE = "quiz";
    /**
     * Created by SQLiteHelper.onCreate with a UNIQUE question column, so each question text is
     * stored at most once.
     */
    public static final String WORD_CORRECT_DATA_TABLE = "word_correct_data";
    public static final String KEY_ROW_ID = "row_id";

    // Quiz Table
    public static final String KEY_WORD_QUESTION = "question";
    /**
     * question and answer also name the columns of word_correct_data, which InsertCorrectWordData
     * and CheckCorrectWordExist use.
     */
    public static final String KEY_WORD_ANSWER = "answer";
    public static final String KEY_WORD_OPTION_1 = "option1";
    public static final String KEY_WORD_OPTION_2 = "option2";
    public static final String KEY_WORD_OPTION_3 = "option3";
    /**
     * All six quiz columns must exist in the quiz table, since getColumnIndex gives -1 for a
     * missing one and the read then fails.
     */
    public static final String KEY_WORD_OPTION_4 = "option4";

    QuizWordsData game_word_data;

    public SQLiteQuizQueries(Context ctx) {
        this.context = ctx;
    }

    /**
     * Same as openToWrite. The nested helper ignores the name and version given here and always
     * uses QUIZ_DB_NAME and DATABASE_VERSION.
     */
    public SQLiteQuizQueries open() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, KingsHelper.QUIZ_DB_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    public SQLiteQuizQueries openToRead() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, KingsHelper.QUIZ_DB_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    public SQLiteQuizQueries openToWrite() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, KingsHelper.QUIZ_DB_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }
    /**
     * Closes the helper's database; the sqLiteDatabase field still refers to the closed object
     * afterwards.
     */
    public void close() {
        sqLiteHelper.close();
    }

    /*--------------------------------------------------Queries word_game------------------------------------------------------*/

    public List getGameWordsList() {
        // row_id is not read, so each QuizWordsData holds only the question, the answer and the
        // four options, in table order.
        List<QuizWordsData> word_game_list = new ArrayList<>();
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + WORD_GAME_TABLE, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        game_word_data = new QuizWordsData();
                        game_word_data.quiz_question = cursor.getString(cursor.getColumnIndex(KEY_WORD_QUESTION));
                        game_word_data.question_answer = cursor.getString(cursor.getColumnIndex(KEY_WORD_ANSWER));
                        game_word_data.word_option_1 = cursor.getString(cursor.getColumnIndex(KEY_WORD_OPTION_1));
                        game_word_data.word_option_2 = cursor.getString(cursor.getColumnIndex(KEY_WORD_OPTION_2));
                        game_word_data.word_option_3 = cursor.getString(cursor.getColumnIndex(KEY_WORD_OPTION_3));
                        game_word_data.word_option_4 = cursor.getString(cursor.getColumnIndex(KEY_WORD_OPTION_4));
                        word_game_list.add(game_word_data);
                    } while (cursor.moveToNext());
                }
            } else {
                // Reached when the quiz table has no rows; the empty list is still returned.
                Log.e("Cursor ::", "Cursor null...");
            }
            cursor.close();
        }
        return word_game_list;
    }

    /**
     * Searches the quiz table, not word_correct_data: it returns true when at least one quiz row
     * has exactly this question text.
     */
    public boolean CheckCorrectAnswerExist(String question) {
        boolean status;
        Cursor mCursor;
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        String query = "SELECT * FROM " + WORD_GAME_TABLE + " WHERE " + KEY_WORD_QUESTION + "=?";
        mCursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(question)});
        // The null check only guards the cursor; getCount() gives the number of matching rows, and
        // any count of 1 or more yields true.
        if (mCursor == null) {
            status = false;
        } else if (mCursor.getCount() == 0) {
            status = false;
        } else {
            status = true;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return status;
    }

    /**
     * Both values are trimmed, so a null question or answer throws NullPointerException; for
     * example " hello " is stored as "hello".
     */
    public long InsertCorrectWordData(String question, String answer) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_WORD_QUESTION, question.trim());
        contentValues.put(KEY_WORD_ANSWER, answer.trim());
        // With CONFLICT_IGNORE and the UNIQUE question column, a repeated question is skipped and
        // -1 is returned in place of a row id, so the first stored answer stays. The write uses
        // the stored database field, so an open method must have run.
        return sqLiteDatabase.insertWithOnConflict(WORD_CORRECT_DATA_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Matches the question exactly as passed, without trimming: after inserting " hello ",
     * checking "hello" gives true and checking " hello " gives false.
     */
    public boolean CheckCorrectWordExist(String question) {
        boolean status;
        Cursor mCursor;
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        String query = "SELECT * FROM " + WORD_CORRECT_DATA_TABLE + " WHERE " + KEY_WORD_QUESTION + "=?";
        mCursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(question)});
        if (mCursor == null) {
            status = false;
        } else if (mCursor.getCount() == 0) {
            status = false;
        } else {
            status = true;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return status;
    }

    /**
     * Ignores its name, factory and version arguments and always opens QUIZ_DB_NAME at
     * DATABASE_VERSION with the default cursor factory.
     */
    public class SQLiteHelper extends SQLiteOpenHelper {

        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, KingsHelper.QUIZ_DB_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls onCreate only when the file's schema version is 0, so on a
            // file whose version is already set this table is not created here.
            final String CREATE_CORRECT_DATA_TABLE = "create table "+WORD_CORRECT_DATA_TABLE+" (row_id integer primary key autoincrement, question varchar(200) not null UNIQUE,answer varchar(200));";
            db.execSQL(CREATE_CORRECT_DATA_TABLE);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Runs on every open, so connections from this helper use the rollback journal instead
            // of write-ahead logging.
            db.disableWriteAheadLogging();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
