/*
 * Holds process-wide static state that screens read and write directly. It covers database file
 * names, font asset paths, request base addresses, identifiers filled in at startup, each
 * section's chosen category, navigation flags and loaded lists. Everything is mutable and lives as
 * long as the process, so a value one screen writes is what the next one reads.
 */
package com.king.arabic.translator;

import com.king.arabic.translator.classes.AllDictionaryWords;
import com.king.arabic.translator.classes.DailyWords;
import com.king.arabic.translator.classes.LearnCategoriesData;
import com.king.arabic.translator.classes.LearnData;
import com.king.arabic.translator.classes.PhrasesCategoriesData;
import com.king.arabic.translator.classes.PhrasesData;
import com.king.arabic.translator.classes.VocabularyCategoriesData;
import com.king.arabic.translator.classes.VocabularyData;

import java.util.ArrayList;

/**
 * Shared names, identifiers and loaded lists. The ad, billing and key ids are set by FireBaseInitializeApp.
 */
public class KingsHelper {
    // Database file names; each bundled one is its res/raw resource name plus ".db".
    public static String ARABIC_DATA_DB_NAME = "english_arabic_data.db";
    public static String ARABIC_PHRASES_DB_NAME = "arabic_phrases.db";
    public static String ARABIC_DICTIONARY_DB_NAME = "english_arabic_dictionary.db";
    public static String QUIZ_DB_NAME = "english_arabic_quiz.db";
    public static String FAVOURITE_DB_NAME = "english_arabic_favourite.db";

    /**
     * The regular, medium and plain paths all point to the same font file; only the bold path
     * differs.
     */
    public static String font_path = "fonts/DejaVuSans.ttf";
    public static String helvetical_font_path = "fonts/DejaVuSans.ttf";
    public static String helvetical_font_path_medium = "fonts/DejaVuSans.ttf";
    public static String helvetical_font_path_bold = "fonts/DejaVuSans-Bold.ttf";

    public static String error_field_require = "This field is required";
    public static String REMOVE_ADS_PRODUCT_ID = "remove_ads";
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    public static String online_dict_base_url = "https://glosbe.com/gapi/translate?";
    public static String yandex_translate_url = "https://translate.yandex.net/api/v1.5/tr/translate";

    /**
     * ad_mob_pub_id is the publisher id the consent check sends; In_App_Public_Key and MERCHANT_ID
     * are handed to the billing client on the purchase screen.
     */
    public static String ad_mob_pub_id = "", ad_mob_app_id = "", ad_mob_banner_id = "", ad_mob_interstitial_ad_id = "", ad_mob_native_ad_id = "";
    public static String MERCHANT_ID = "", In_App_Public_Key = "", fire_base_key = "", yandex_api_key = "";
    public static String fb_native_banner_id = "", fb_native_id = "", fb_interstitial_id = "";

    /**
     * Each pair holds an id and a display name for one section's category.
     */
    public static String selected_learn_category_id = "", selected_learn_category_name = "";
    public static String selected_vocabulary_category_id = "", selected_vocabulary_category_name = "";
    public static String selected_phrase_category_id = "", selected_phrase_category_name = "";
    public static String word = "", word_meaning = "";
    /**
     * is_come_from_home is set by the home menu just before it opens the favourites screen.
     */
    public static boolean is_come_from_home = false, is_come_from_translator = false;

    public static ArrayList<LearnCategoriesData> array_learn_category = new ArrayList<>();
    public static ArrayList<LearnData> array_learn_data = new ArrayList<>();
    public static ArrayList<VocabularyCategoriesData> array_vocabulary_category = new ArrayList<>();
    public static ArrayList<VocabularyData> array_vocabulary_data = new ArrayList<>();
    public static ArrayList<PhrasesCategoriesData> array_phrases_category = new ArrayList<>();
    public static ArrayList<PhrasesData> array_phrases_data = new ArrayList<>();
    // The "_ads" lists are assigned both typed lists and ArrayList<Object> lists.
    public static ArrayList<?> array_learn_category_ads = new ArrayList<>(), array_learn_data_ads = new ArrayList<>();
    public static ArrayList<?> array_vocabulary_category_ads = new ArrayList<>(), array_vocabulary_data_ads = new ArrayList<>();
    public static ArrayList<?> array_phrases_category_ads = new ArrayList<>(), array_phrases_data_ads = new ArrayList<>();
    public static ArrayList<AllDictionaryWords> array_dict_words = new ArrayList<>();
    public static ArrayList<DailyWords> array_daily_words = new ArrayList<>();
    /**
     * Fixed length of five.
     */
    public static int[] array_random_no = new int[5];
}
