/*
 * Runs the launch screen: it loads category lists and dictionary words from the SQLite helpers on
 * a background task, publishes them through static KingsHelper fields, and once per day picks five
 * random daily words that it also saves to preferences. When loading ends, a Handler on the main
 * thread picks the route. Purchased ad removal or no network goes to StartActivity after a short
 * delay. Otherwise the route uses the saved ad consent, or asks the consent SDK and, for undecided
 * EEA users, shows a custom dialog. The ad route loads an interstitial, opens StartActivity
 * beneath it and finishes when the ad closes, with timers as a fallback; the Ad_Show flag stops
 * those timers once a navigation has happened, while a BillingProcessor skips ads as soon as it
 * reports the remove-ads product as owned.
 */
package com.king.arabic.translator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.king.arabic.translator.classes.AllDictionaryWords;
import com.king.arabic.translator.classes.DailyWords;
import com.king.arabic.translator.classes.LearnCategoriesData;
import com.king.arabic.translator.classes.PhrasesCategoriesData;
import com.king.arabic.translator.classes.VocabularyCategoriesData;
import com.king.arabic.translator.sqlite.SQLiteDataFunctionQueries;
import com.king.arabic.translator.sqlite.SQLiteDictionaryCopyDB;
import com.king.arabic.translator.sqlite.SQLiteDictionaryQueries;
import com.king.arabic.translator.sqlite.SQLiteLearningDataCopyDB;
import com.king.arabic.translator.sqlite.SQLitePhrasesCopyDB;
import com.king.arabic.translator.sqlite.SQLitePhrasesFunctionQueries;
import com.wang.avi.AVLoadingIndicatorView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

public class SplashActivity extends Activity {
    String TAG = "SplashActivity :";

    /**
     * Delay in seconds before moving on when no ad is shown; multiplied by 1000 it gives the 3000
     * ms used by the posted runnables.
     */
    int waiting_second = 3;
    Typeface roboto_font_type;

    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;

    AVLoadingIndicatorView av_loadingview;
    LoadAllDataTask load_all_data_task;
    /**
     * One-shot guard shared by LoadAd and the delayed runnables: set true when an ad request
     * starts and cleared by the first navigation or ad display, so later timers find it false and
     * do nothing.
     */
    boolean Ad_Show = false;
    BillingProcessor billing_process;
    /**
     * Set true once the billing service reports it is initialized.
     */
    boolean readyToPurchase = false;
    String LOG_TAG = "iabv3";

    SQLiteLearningDataCopyDB sqlite_arabic_data_copy_content;
    SQLiteDataFunctionQueries sqlite_arabic_data_function_query;
    SQLitePhrasesCopyDB sqlite_phrases_copy_content;
    SQLitePhrasesFunctionQueries sqlite_phrases_function_query;
    SQLiteDictionaryCopyDB sqlite_dictionary_copy_content;
    SQLiteDictionaryQueries sqlite_dictionary_function_query;

    ArrayList<VocabularyCategoriesData> array_vocabulary_category = new ArrayList<VocabularyCategoriesData>();

    ArrayList<LearnCategoriesData> array_learn_category = new ArrayList<LearnCategoriesData>();

    ArrayList<PhrasesCategoriesData> array_phrases_category = new ArrayList<PhrasesCategoriesData>();

    ArrayList<AllDictionaryWords> arrayDictionaryWords = new ArrayList<AllDictionaryWords>();

    DailyWords daily_words;
    /**
     * Inclusive bounds of the random row ids passed to getDailyWordsData when picking daily words.
     */
    int min_no = 1;
    int max_no = 83203;
    /**
     * Holds the five random ids drawn for today; its length must match the loop count in
     * doInBackground.
     */
    int[] array_random_no = new int[5];
    /**
     * Filled from preferences with the date stored on the last day words were picked, not
     * necessarily the calendar day before today.
     */
    String yesterday_date = "";
    String today_date = "";
    ArrayList<DailyWords> array_daily_words = new ArrayList<DailyWords>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, which is why this runs
        // ahead of super.onCreate and setView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setView();
    }

    private void setView() {
        setContentView(R.layout.activity_splash);

        roboto_font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);           // APPLYING FONT

        av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        // The spinner stays hidden until the loading task's onPreExecute shows it.
        av_loadingview.setVisibility(View.GONE);

        KingsClass.GetCurrentDateTime();
        today_date = KingsClass.current_date.trim();
        // Comparing this stored date with today_date in doInBackground is what limits the
        // daily-word pick to the first launch of each day.
        yesterday_date = StoredPreferencesValue.getLastSavedDate("TODAY_DATE", SplashActivity.this);

        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }
        // The handler callbacks all lead to updateViews, so a remove-ads purchase, an
        // initialization or a restored history can each end the splash through the no-ads path.
        billing_process = new BillingProcessor(this, KingsHelper.In_App_Public_Key, KingsHelper.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                // A purchase started from the consent dialog returns here through
                // onActivityResult, and updateViews then routes to StartActivity without ads.
                updateViews();
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
                updateViews();
            }

            @Override
            public void onPurchaseHistoryRestored() {
                for (String sku : billing_process.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for (String sku : billing_process.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
                updateViews();
            }
        });

        // The task is started after the billing processor exists, so both the data load and
        // billing initialization run concurrently from this point.
        load_all_data_task = new LoadAllDataTask();
        load_all_data_task.execute();
    }

    /**
     * Loads all startup data off the main thread and reports the outcome to data_handler by
     * message code rather than through onPostExecute, which does nothing.
     */
    public class LoadAllDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... args) {
            try {
                // Each copy helper is constructed before its query helper opens the database for
                // reading; this order is kept for all three databases.
                sqlite_arabic_data_copy_content = new SQLiteLearningDataCopyDB(SplashActivity.this);
                sqlite_arabic_data_function_query = new SQLiteDataFunctionQueries(SplashActivity.this);
                sqlite_arabic_data_function_query.openToRead();

                array_vocabulary_category.clear();
                array_vocabulary_category = (ArrayList<VocabularyCategoriesData>) sqlite_arabic_data_function_query.getVocabularyCategoryList();
                KingsHelper.array_vocabulary_category = array_vocabulary_category;
                // The query is run a second time so the _ads field gets its own list from a
                // separate call instead of sharing the one stored on the line above.
                KingsHelper.array_vocabulary_category_ads = (ArrayList<VocabularyCategoriesData>) sqlite_arabic_data_function_query.getVocabularyCategoryList();

                array_learn_category.clear();
                array_learn_category = (ArrayList<LearnCategoriesData>) sqlite_arabic_data_function_query.getLearnCategoryList();
                KingsHelper.array_learn_category = array_learn_category;
                KingsHelper.array_learn_category_ads = (ArrayList<LearnCategoriesData>) sqlite_arabic_data_function_query.getLearnCategoryList();


                sqlite_phrases_copy_content = new SQLitePhrasesCopyDB(SplashActivity.this);
                sqlite_phrases_function_query = new SQLitePhrasesFunctionQueries(SplashActivity.this);
                sqlite_phrases_function_query.openToRead();

                array_phrases_category.clear();
                array_phrases_category = (ArrayList<PhrasesCategoriesData>) sqlite_phrases_function_query.getPhrasesCategoryList();
                KingsHelper.array_phrases_category = array_phrases_category;
                KingsHelper.array_phrases_category_ads = (ArrayList<PhrasesCategoriesData>) sqlite_phrases_function_query.getPhrasesCategoryList();

                sqlite_dictionary_copy_content = new SQLiteDictionaryCopyDB(SplashActivity.this);
                sqlite_dictionary_function_query = new SQLiteDictionaryQueries(SplashActivity.this);
                sqlite_dictionary_function_query.openToRead();

                // The full dictionary list is published without a second query, unlike the
                // category lists.
                arrayDictionaryWords = (ArrayList<AllDictionaryWords>) sqlite_dictionary_function_query.getDictAllData();
                KingsHelper.array_dict_words = arrayDictionaryWords;

                // Pick a new set of daily words once per day
                if (!today_date.equalsIgnoreCase(yesterday_date)) {

                    for (int i = 0; i < 5; i++) {
                        // nextInt((83203 - 1) + 1) + 1 gives a value from 1 to 83203 inclusive;
                        // draws are independent, so the same id can appear more than once among
                        // the five.
                        int rand_no = new Random().nextInt((max_no - min_no) + 1) + min_no;
                        array_random_no[i] = rand_no;

                        daily_words = sqlite_dictionary_function_query.getDailyWordsData(rand_no);
                        array_daily_words.add(daily_words);
                    }
                    KingsHelper.array_random_no = array_random_no;
                    KingsHelper.array_daily_words = array_daily_words;

                    // Both arrays are stored as JSON under fixed keys so that later launches on
                    // the same day, which skip this block, can read the same words back.
                    StoredPreferencesValue.setRandomNumberArray("RANDOM_ARRAY", new Gson().toJson(KingsHelper.array_random_no), SplashActivity.this);
                    StoredPreferencesValue.setDailyWordsArray("DAILY_WORD_ARRAY", new Gson().toJson(KingsHelper.array_daily_words), SplashActivity.this);

                    // The date is saved only after both arrays are stored, so a failure earlier in
                    // the block leaves the old date and the pick is retried on the next launch.
                    StoredPreferencesValue.setLastSavedDate("TODAY_DATE", today_date, SplashActivity.this);
                }
                // Code 1 means all loading succeeded; any exception thrown above sends code 99
                // instead.
                data_handler.sendMessage(data_handler.obtainMessage(1));
            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Route choice: ad removal or no network leads to the delayed no-ads path, a
                    // saved consent goes straight to loading an ad, and no saved consent triggers
                    // the consent lookup.
                    boolean REMOVE_ADS = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                    if (!REMOVE_ADS) {
                        if (KingsClass.isOnline(SplashActivity.this)) {
                            boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                            if (ADS_CONSENT_SET) {
                                ContinueAdsProcess();
                            } else {
                                DoConsentProcess();
                            }
                        } else {
                            ContinueWithoutAdsProcess();
                        }
                    } else {
                        ContinueWithoutAdsProcess();
                    }
                    DismissProgressBar();
                    break;
                case 99:
                    // On a load failure the spinner is hidden and no navigation is scheduled from
                    // this case.
                    DismissProgressBar();
                    break;
            }
        }
    };

    //*************************************** FOR ADMOB EU MESSAGE START ***************************************//
    private void DoConsentProcess() {
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = md5(android_id).toUpperCase();

        ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
        // The lookup is asynchronous; exactly one of the two listener methods below then decides
        // whether ads continue or the dialog is shown.
        consentInformation.requestConsentInfoUpdate(new String[]{KingsHelper.ad_mob_pub_id}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown()) {
                    Log.e(TAG, "User is from EEA!");
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        Log.e("Consent Status :", "User approve PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                        ContinueAdsProcess();
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        Log.e(TAG, "User approve NON_PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                        ContinueAdsProcess();
                    } else if (consentStatus == ConsentStatus.UNKNOWN) {
                        Log.e(TAG, "User has neither granted nor declined consent!");
                        ShowAdMobConsentDialog(false);
                    }
                } else {
                    // Outside the EEA ads continue without saving ADS_CONSENT_SET, so this lookup
                    // runs again on each later online launch.
                    Log.e(TAG, "User is not from EEA!");
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                    ContinueAdsProcess();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Log.e("Consent Status :", "Status Failed :" + errorDescription);
                // Without fresh consent data, the saved remove-ads flag alone chooses between
                // loading an ad and the no-ads delay.
                boolean REMOVE_ADS = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                if (!REMOVE_ADS) {
                    ContinueAdsProcess();
                } else {
                    ContinueWithoutAdsProcess();
                }
            }
        });
    }

    /**
     * Hex-encodes the MD5 digest of the string's bytes in the platform default charset, giving 32
     * lowercase characters; it returns an empty string if MD5 is unavailable.
     */
    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255 before conversion; for
                // example the byte 0x0A becomes "a" and is padded below to "0a" so every byte
                // takes two characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the consent dialog with four choices: personalized ads, non-personalized ads, buying
     * ad removal, or exiting the app; the privacy label opens a page in the browser.
     */
    public void ShowAdMobConsentDialog(boolean cancelable) {
        final Dialog eu_consent_dialog = new Dialog(SplashActivity.this, R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.eu_consent_custom);
        // Called with false from the consent lookup, so the user can leave the dialog only by one
        // of its buttons.
        eu_consent_dialog.setCancelable(cancelable);

        TextView eudialog_txt_appname = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_appname);
        TextView eudialog_txt_care = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_care);
        TextView eudialog_txt_askcontinue = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_askcontinue);
        TextView eudialog_txt_desc = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_desc);
        TextView eudialog_lbl_learnmore = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore);
        TextView eudialog_lbl_continue = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_continue);
        TextView eudialog_lbl_irrelevant = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_irrelevant);
        TextView eudialog_lbl_removeads = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_removeads);
        TextView eudialog_lbl_exit = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_exit);

        eudialog_txt_appname.setTypeface(roboto_font_type);
        eudialog_txt_care.setTypeface(roboto_font_type);
        eudialog_txt_askcontinue.setTypeface(roboto_font_type);
        eudialog_txt_desc.setTypeface(roboto_font_type);
        eudialog_lbl_learnmore.setTypeface(roboto_font_type);
        eudialog_lbl_continue.setTypeface(roboto_font_type);
        eudialog_lbl_irrelevant.setTypeface(roboto_font_type);
        eudialog_lbl_removeads.setTypeface(roboto_font_type);
        eudialog_lbl_exit.setTypeface(roboto_font_type);

        RelativeLayout eudialog_rel_continue = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_continue);
        RelativeLayout eudialog_rel_irrelevant = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant);
        RelativeLayout eudialog_rel_removeads = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads);
        RelativeLayout eudialog_rel_exit = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_exit);

        String app_name = getResources().getString(R.string.app_name);
        String dialog_description = "You can change your choice anytime for " + app_name + " in the app settings." +
                "Our partners collect data and use a unique identifier on your device" +
                " to show you ads.";

        eudialog_txt_appname.setText(app_name);
        eudialog_txt_care.setText("We care about your privacy & data security." +
                "We keep this app free by showing ads.");
        eudialog_txt_askcontinue.setText("Can we continue to use yor data to tailor ads for you?");
        eudialog_txt_desc.setText(dialog_description);
        eudialog_lbl_learnmore.setText("Privacy & Policy\nHow App & our partners uses your data!");

        // Saves the same three preference flags as a stored PERSONALIZED status does, so this
        // choice is skipped on later launches.
        eudialog_rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                KingsClass.ShowSuccessToast(SplashActivity.this, "Thank you for continue to see personalize ads!");
                ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                ContinueAdsProcess();
            }
        });

        eudialog_rel_irrelevant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                KingsClass.ShowSuccessToast(SplashActivity.this, "Thank you for continue to see non-personalize ads!");
                ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                // SHOW_NON_PERSONALIZE_ADS set to true makes LoadAd attach the npa extra to every
                // later ad request.
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                ContinueAdsProcess();
            }
        });

        eudialog_rel_removeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                // Only starts the purchase flow; navigation happens later through onActivityResult
                // and the billing handler, which calls updateViews.
                billing_process.purchase(SplashActivity.this, KingsHelper.REMOVE_ADS_PRODUCT_ID);
            }
        });

        eudialog_rel_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                ExitApp();
            }
        });

        eudialog_lbl_learnmore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policies.example/privacy_policy.html"));
                startActivity(i);
            }
        });

        eu_consent_dialog.show();
    }
    //*************************************** FOR ADMOB EU MESSAGE END ***************************************//

    private void showToast(String message) {
        KingsClass.ShowInfoToast(SplashActivity.this, message);
    }

    private void updateViews() {
        // Persisting REMOVE_ADS lets later launches take the no-ads route in data_handler even
        // before billing has initialized.
        if (billing_process.isPurchased(KingsHelper.REMOVE_ADS_PRODUCT_ID)) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            ContinueWithoutAdsProcess();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first; only results it does not handle reach the
        // default implementation.
        if (!billing_process.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void ContinueAdsProcess() {
        // Fallback after 15 s: if LoadAd has set Ad_Show and neither an ad display nor a failure
        // timer has cleared it, the app goes home without an ad. For example, an ad loaded at 2 s
        // clears the flag, so this runnable does nothing.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if (Ad_Show) {
                            HomeScreen();
                        }
                    }
                },
                15000);
        // The timer is posted before LoadAd sets Ad_Show, which is fine because the runnable reads
        // the flag only when it fires 15 s later.
        LoadAd();
    }

    private void ContinueWithoutAdsProcess() {
        // Navigates after waiting_second seconds with no Ad_Show check, so this path always ends
        // the splash.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        HomeScreen();
                    }
                },
                waiting_second * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //************************* ADS PART *****************************
    private void LoadAd() {
        Bundle extras = new Bundle();
        // The extras are built every time but attached only when the user chose non-personalized
        // ads; personalized requests use a plain builder.
        extras.putString("npa", "1");
        boolean SHOW_NON_PERSONALIZE_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (SHOW_NON_PERSONALIZE_ADS) {
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            interstitial_adRequest = new AdRequest.Builder().build();
        }

        interstitialAd = new InterstitialAd(SplashActivity.this);
        interstitialAd.setAdUnitId(KingsHelper.ad_mob_interstitial_ad_id);
        interstitialAd.loadAd(interstitial_adRequest);
        // Arms the guard that onAdLoaded, onAdFailedToLoad and the 15 s timer all check before
        // navigating.
        Ad_Show = true;

        // Setting the listener right after loadAd still catches its results, since the ad
        // callbacks arrive later on the main thread.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    if (Ad_Show) {
                        // Clearing the flag first means a late load cannot show a second ad and
                        // the pending timers will not navigate again.
                        Ad_Show = false;
                        // StartActivity is opened without finishing so it sits beneath the
                        // interstitial; the splash itself is finished in onAdClosed.
                        HomeScreenWithoutFinish();
                        interstitialAd.show();
                        overridePendingTransition(0, 0);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // After a failed load the app waits waiting_second seconds and then goes home,
                // unless another path has already cleared Ad_Show.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                if (Ad_Show) {
                                    HomeScreen();
                                }
                            }
                        },
                        waiting_second * 1000);
            }

            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Used only while an interstitial is being shown; the splash stays alive until onAdClosed
     * calls finish.
     */
    private void HomeScreenWithoutFinish() {
        Ad_Show = false;
        Intent intent = new Intent(SplashActivity.this, StartActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Clears Ad_Show so any timer still pending sees the navigation as done, then replaces the
     * splash with StartActivity.
     */
    private void HomeScreen() {
        Ad_Show = false;
        Intent intent = new Intent(SplashActivity.this, StartActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Exits the whole process instead of only closing the splash, so the back button never
        // leaves a pending navigation timer to reopen StartActivity.
        ExitApp();
    }

    private void ExitApp() {
        // Moves the task to the background and finishes the activity, then ends the process;
        // nothing after killProcess can be relied on to run.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Called from onPreExecute on the UI thread, as is DismissProgressBar from data_handler, since
     * both change view visibility.
     */
    public void ShowProgressBar() {
        av_loadingview.setVisibility(View.VISIBLE);
    }

    public void DismissProgressBar() {
        av_loadingview.setVisibility(View.GONE);
    }
}
