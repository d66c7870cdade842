/*
 * Wraps reads and writes on one SQLite database opened by name through the inner SQLiteHelper:
 * LIKE searches and bulk reads of the dict_english_arabic table, a single-row lookup that also
 * reports favourite status, and insert, delete and existence checks on the favourite_words table.
 * One of the open methods must run first, because every other method uses the helper or the
 * database handle it sets. Most read methods fetch the database from the helper again, while
 * insert and delete use the stored handle as it is. Reads copy each row into a new model object,
 * except the search, which hands its cursor to the caller.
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
import com.king.arabic.translator.classes.AllDictionaryWords;
import com.king.arabic.translator.classes.ArabicDictionaryAllData;
import com.king.arabic.translator.classes.DailyWords;
import com.king.arabic.translator.classes.FavouriteWords;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDictionaryQueries {

	/**
	 * Set only by the open methods; until one runs, this and sqLiteDatabase are null and every
	 * other method throws a NullPointerException.
	 */
	private SQLiteHelper sqLiteHelper;
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Each of these holds the object built for the latest row of its read; getDailyWordsData
	 * returns its field directly, so that object carries over between calls.
	 */
	AllDictionaryWords dict_all_data;
    ArabicDictionaryAllData arabic_all_data;
    DailyWords daily_words_data;
    FavouriteWords favourite_words_data;
    
	/**
	 * Run by SQLiteHelper.onCreate only when the database file is first created; the UNIQUE
	 * english_word is what lets InsertFavouriteWordData skip duplicates.
	 */
	private static final String CREATE_FAVOURITE_TABLE = "create table favourite_words (rowid integer primary key autoincrement, english_word varchar(200) not null UNIQUE,arabic_word varchar(500), arabic_word_norm varchar(500), is_favourite boolean);";
	
	private Context context;

	public static final String KEY_ROW_ID = "rowid";

	public static final String KEY_ENGLISH_WORD = "english_word";
	public static final String KEY_ARABIC_WORD = "arabic_word";
	public static final String KEY_ARABIC_WORD_NORM = "arabic_word_norm";
	public static final String KEY_IS_FAVOURITE = "is_favourite";

	public static final String ARABIC_DICTIONARY_TABLE = "dict_english_arabic";
	public static final String FAVOURITE_TABLE  = "favourite_words";

	public static final int DATABASE_VERSION = 1;

	public SQLiteDictionaryQueries(Context context) {
		this.context = context;
	}

	/**
	 * Each open method builds a new helper, replacing the earlier reference, and stores the handle
	 * it gives; open and openToWrite do the same thing, and openToRead asks for a readable handle.
	 */
	public SQLiteDictionaryQueries open() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context,KingsHelper.ARABIC_DICTIONARY_DB_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;

	}

	public SQLiteDictionaryQueries openToRead() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context,KingsHelper.ARABIC_DICTIONARY_DB_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;

	}

	public SQLiteDictionaryQueries openToWrite() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context,KingsHelper.ARABIC_DICTIONARY_DB_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;

	}
	
	public class SQLiteHelper extends SQLiteOpenHelper {

		/**
		 * The name, factory and version arguments are ignored; the fixed database name and
		 * DATABASE_VERSION are always passed to the base class.
		 */
		public SQLiteHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, KingsHelper.ARABIC_DICTIONARY_DB_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(CREATE_FAVOURITE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			// Runs on every open, so connections from this helper do not use write-ahead logging.
			db.disableWriteAheadLogging();
		}

	}

	public void close() {
		sqLiteHelper.close();

	}
	
	/**
	 * Searches english_word when english_menu_check is true and arabic_word_norm otherwise. The
	 * pattern from getSearchTermLike is bound to the single ? in the clause from getWhereLike, and
	 * rows are sorted case-insensitively on the searched column. The caller must close the
	 * returned cursor.
	 */
	public Cursor dictionary_search_query(String query, int radio_option, boolean english_menu_check) {
  		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        String column = english_menu_check==true?"english_word":"arabic_word_norm";

  		// The term is passed as a parameter, so quotes in it are matched as typed. A % or _
  		// typed by the user still acts as a LIKE wildcard.
		String where = getWhereLike(query, radio_option, english_menu_check);

 		return sqLiteDatabase.query(ARABIC_DICTIONARY_TABLE,
        				new String[] {KEY_ROW_ID, KEY_ENGLISH_WORD, KEY_ARABIC_WORD, KEY_ARABIC_WORD_NORM},
                                 		where,
                                 		new String[] {getSearchTermLike(query, radio_option)},
                                 		null,
                                 		null,
                                 		column + " COLLATE NOCASE",
                                 		null);
	}
	
    /**
     * Puts the term inline in single quotes, so "cat" with option 2 gives english_word MATCH
     * 'cat*'.
     */
    private String getWhereMatch(String query, int radio_option, boolean english_menu_check) {
        String column = english_menu_check==true?"english_word":"arabic_word_norm";
        return column + " MATCH '" + getSearchTermMatch(query, radio_option) + "'";
    }

    private String getWhereLike(String query, int radio_option, boolean english_menu_check) {
        String column = english_menu_check==true?"english_word":"arabic_word_norm";
        return column + " LIKE ?";
    }

    /**
     * Option 2 appends the * prefix wildcard; any other option, 3 included, returns the term
     * unchanged.
     */
    private String getSearchTermMatch(String query, int radio_option) {
// 		2 Start with
//		3 Contains
        if (radio_option == 2) {
            query = query + "*";
        }
        return query;
    }

    /**
     * Option 2 turns "cat" into "cat%", option 3 into "%cat%", and any other value leaves "cat" as
     * an exact match, which SQLite's LIKE compares case-insensitively for ASCII letters.
     */
    private String getSearchTermLike(String query, int radio_option) {

        if (radio_option == 2) {
            query = query + "%";
        }
        else if (radio_option == 3) {
            query = "%" + query + "%";
        }
        return query;
    }

    /**
     * Loads the whole table into memory with all three texts trimmed; a NULL in any of those
     * columns makes trim() throw.
     */
    public List getDictAllData() {
	     List all = new ArrayList();
	  	 sqLiteDatabase = sqLiteHelper.getReadableDatabase();
         String query = "SELECT * FROM " + ARABIC_DICTIONARY_TABLE;

         Cursor cursor = sqLiteDatabase.rawQuery(query, null);
         if (cursor != null) {
             if (cursor.getCount() > 0) {
                 if (cursor.moveToFirst()) {
                     do {

                      String english_word = cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_WORD));
					  String arabic_word = cursor.getString(cursor.getColumnIndex(KEY_ARABIC_WORD));
					  String arabic_word_norm = cursor.getString(cursor.getColumnIndex(KEY_ARABIC_WORD_NORM));

					  dict_all_data = new AllDictionaryWords();
						 dict_all_data.english_word = english_word.trim(); 
					    dict_all_data.arabic_word = arabic_word.trim(); 
						 dict_all_data.arabic_word_norm = arabic_word_norm.trim(); 
						
					 all.add(dict_all_data);

                     } while (cursor.moveToNext());

                 }
             }
             else
             {
          	   // Reached when the query returns no rows, in which case an empty list is returned.
          	   Log.e("Cursor ::","Cursor null...");
             }
             cursor.close();
         }
         return all;
     }
    
    /**
     * Keeps rows whose english_word is strictly longer than len, untrimmed: with len 3, "cats" is
     * kept and "cat" is not.
     */
    public List getArabicAllDataByLengthList(int len) {
  	     List all = new ArrayList();
  	  	 sqLiteDatabase = sqLiteHelper.getReadableDatabase();
  	  	 
  	  	 String query = "SELECT * FROM " + ARABIC_DICTIONARY_TABLE + " WHERE LENGTH(english_word) >" + len;
  	  
           Cursor cursor = sqLiteDatabase.rawQuery(query, null);
           if (cursor != null) {

               if (cursor.getCount() > 0) {
                   if (cursor.moveToFirst()) {
                       do {
                    	   arabic_all_data = new ArabicDictionaryAllData();
                    	   arabic_all_data.english_word = cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_WORD)); 
                    	   arabic_all_data.arabic_word = cursor.getString(cursor.getColumnIndex(KEY_ARABIC_WORD)); 
                    	   arabic_all_data.arabic_word_norm = cursor.getString(cursor.getColumnIndex(KEY_ARABIC_WORD_NORM)); 
                    	   
                      all.add(arabic_all_data);

                       } while (cursor.moveToNext());

                   }
               }
               else
               {
            	   Log.e("Cursor ::","Cursor null...");
               }
               cursor.close();
           }
           return all;
  
    }
    
    /**
     * Uppercases the first character of each text and sets is_favourite to 1 or 0 from
     * CheckFavouriteWordExist. For example, "apple" becomes "Apple", while Arabic text is left
     * unchanged because Arabic letters have no case. An empty text throws on charAt(0).
     */
    public DailyWords getDailyWordsData(int rowID)
    {
		 	 sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		 	 
		 	 String query = "SELECT * FROM " + ARABIC_DICTIONARY_TABLE + " WHERE rowid=" + rowID;
		 
	          Cursor cursor = sqLiteDatabase.rawQuery(query, null);
	          if (cursor != null) {

	              if (cursor.getCount() > 0) {
	                  if (cursor.moveToFirst()) {
	                      do {
	                   String english_word = cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_WORD)); 
	                   String arabic_word = cursor.getString(cursor.getColumnIndex(KEY_ARABIC_WORD)); 
	                   String arabic_word_norm = cursor.getString(cursor.getColumnIndex(KEY_ARABIC_WORD_NORM)); 
	                   boolean check_isFavourite = CheckFavouriteWordExist(english_word);
	                   
	                   String Capitalized_english_word = Character.toUpperCase(english_word.charAt(0)) + english_word.substring(1);
	                   String Capitalized_arabic_word = Character.toUpperCase(arabic_word.charAt(0)) + arabic_word.substring(1);
	                   String Capitalized_arabic_word_norm = Character.toUpperCase(arabic_word_norm.charAt(0)) + arabic_word_norm.substring(1);
	                    
	               		daily_words_data = new DailyWords();
	               		daily_words_data.english_word = Capitalized_english_word;
	               		daily_words_data.arabic_word = Capitalized_arabic_word;
	               		daily_words_data.arabic_word_norm = Capitalized_arabic_word_norm; 
	               		
	               		if(check_isFavourite == true)
	               		{
	               			daily_words_data.is_favourite = 1;
	               		}
	               		else
	               		{
	               			daily_words_data.is_favourite = 0;
	               		}
	                          				
	                      } while (cursor.moveToNext());

	                  }
	              }
	              else
	              {
	           	   Log.e("Cursor ::","Cursor null...");
	              }
	              cursor.close();
	          }
	          
	          // If no row has that id, daily_words_data is not reassigned, so this returns the
	          // previous call's object, or null if there was none.
	          return daily_words_data;
   
    }
    
    
    /**
     * Uses the stored handle, so a writable open must have run. Texts are trimmed, and an
     * english_word already present leaves the existing row in place instead of raising an error.
     */
    public long InsertFavouriteWordData(String english_word, String arabic_word, String arabic_word_norm, int isFavourite) {

		ContentValues insertValues = new ContentValues();
		insertValues.put(KEY_ENGLISH_WORD, english_word.trim());
		insertValues.put(KEY_ARABIC_WORD, arabic_word.trim());
		insertValues.put(KEY_ARABIC_WORD_NORM, arabic_word_norm.trim());
		insertValues.put(KEY_IS_FAVOURITE, isFavourite);

		return sqLiteDatabase.insertWithOnConflict(FAVOURITE_TABLE, null, insertValues, SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	/**
	 * Any exception is printed, and the rows added before it are still returned.
	 */
	public List getFavouriteWordsList() 
	{
		 List all = new ArrayList();
		 
       try {
 		 
 		 sqLiteDatabase = sqLiteHelper.getReadableDatabase();
         String query = "SELECT * FROM " + FAVOURITE_TABLE;

         Cursor cursor = sqLiteDatabase.rawQuery(query, null);
         if (cursor != null) {
             if (cursor.getCount() > 0) {
                 if (cursor.moveToFirst()) {
                     do {
                	 
                	  favourite_words_data = new FavouriteWords();
			 		  favourite_words_data.row_ID = cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID));

			 		  favourite_words_data.english_word = cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_WORD));
			 		  favourite_words_data.arabic_word = cursor.getString(cursor.getColumnIndex(KEY_ARABIC_WORD));
			 		  favourite_words_data.arabic_word_norm = cursor.getString(cursor.getColumnIndex(KEY_ARABIC_WORD_NORM));
			 		
			 		 all.add(favourite_words_data);

                     } while (cursor.moveToNext());

                 }
             }
             else
             {
          	   Log.e("Cursor ::","Cursor null...");
             }
             cursor.close();
         }
       }

       catch (Exception e) 
       { 
    	    e.printStackTrace(); 
       }
       return all;
  
	}
	
	/**
	 * Matches the stored text exactly and case-sensitively, with no trimming or capitalising;
	 * String.valueOf turns a null word into the text "null".
	 */
	public void  deleteFavourite_byWord(String english_word) {
			  String where = "english_word" +"=?";
			   sqLiteDatabase.delete(FAVOURITE_TABLE, where, new String[] {String.valueOf(english_word)});   
	}
	
	public void deleteAllFavouritesData() {
		// Because rowid is AUTOINCREMENT, inserts after this keep numbering after the highest id
		// ever used instead of restarting at 1.
		sqLiteDatabase.execSQL("delete from " + FAVOURITE_TABLE);
	}
	
	   /**
	    * Looks up the word with its first letter uppercased, so "apple" is searched as "Apple" and
	    * a row stored as "apple" is not found. An empty word throws on charAt(0). Returns true
	    * when one or more rows match.
	    */
	   public boolean CheckFavouriteWordExist(String word) {
   		 sqLiteDatabase = sqLiteHelper.getReadableDatabase();
   		 
		 String Capitalized_english_word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
   		
   		 String query = "SELECT * FROM " + FAVOURITE_TABLE + " WHERE " + KEY_ENGLISH_WORD + "=?";
   		 
         Cursor cursor = sqLiteDatabase.rawQuery(query, new String[] {Capitalized_english_word});
         if (cursor != null) {
             if (cursor.getCount() == 0) {
                 cursor.close();
                 return false;
             }
             cursor.close();
             return true;
         }
         
         return false;
    }
	
}
