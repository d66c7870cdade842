/*
 * Shows a list of words chosen by a stored set of ids, with a native banner ad that is shown or
 * hidden depending on saved flags. onCreate styles the toolbar and then runs FillWordsData.
 * FillWordsData reads a JSON int array of ids from preferences and fetches one database row per
 * id. It writes the resulting list back to preferences as JSON, re-reads it into KingsHelper, and
 * feeds that copy to the adapter. On each onResume, FastSave flags decide whether to hide the ad
 * area, start the consent flow or request an ad; each request destroys the previous ad object and
 * reuses one inflated ad view.
 */
package com.king.arabic.translator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.arabic.translator.adapter.DailyWordsAdapter;
import com.king.arabic.translator.classes.DailyWords;
import com.king.arabic.translator.sqlite.SQLiteDictionaryQueries;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DailyWordsActivity extends AppCompatActivity {

    /**
     * These public statics are reassigned by every onCreate, so they point at the views and
     * activity of the most recently created instance; daily_word_adapter is reassigned only when
     * the loaded list is non-empty.
     */
    public static ListView daily_words_list;
    public static Activity daily_words_activity;
    public static TextView txt_no_data;
    public static com.king.arabic.translator.adapter.DailyWordsAdapter daily_word_adapter;
    /**
     * Collects one DailyWords per stored id; it is filled once, from onCreate, and then published
     * to KingsHelper.
     */
    ArrayList<DailyWords> array_daily_words = new ArrayList<>();
    String TAG = "DailyWordsActivity :";
    SQLiteDictionaryQueries sqlite_dictionary_function_query;
    /**
     * Loop temporary holding the row fetched for the current id in FillWordsData.
     */
    DailyWords daily_words;
    Typeface font_type;
    TextView txt_actionTitle;
    ActionBar actionBar;
    AVLoadingIndicatorView av_loading_view;

    //FB
    private RelativeLayout fb_ad_layout;
    /**
     * Null before the first request and after onDestroy; onAdLoaded compares it with the ad that
     * raised the callback.
     */
    @Nullable private NativeBannerAd fb_banner_ad_view;
    LayoutInflater fb_inflater;
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;
    /**
     * Guards addView so the single inflated ad view is added to the container once; calling
     * addView again with a view that already has a parent throws IllegalStateException.
     */
    private boolean isAdViewAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_daily_words);
        daily_words_activity = DailyWordsActivity.this;

        // The typeface is built first because setUpActionBar and the no-data label both apply it.
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

        setUpActionBar();

        txt_no_data = findViewById(R.id.lbl_nodata);
        // The label starts hidden; FillWordsData shows it only when no words were loaded.
        txt_no_data.setVisibility(View.GONE);
        txt_no_data.setTypeface(font_type);

        av_loading_view = findViewById(R.id.av_loading);
        av_loading_view.setVisibility(View.GONE);

        daily_words_list = findViewById(R.id.daily_word_list);

        FillWordsData();
    }

    private void FillWordsData() {

        sqlite_dictionary_function_query = new SQLiteDictionaryQueries(DailyWordsActivity.this);
        // Opened for reads here and closed in onDestroy.
        sqlite_dictionary_function_query.openToRead();

        Gson gson = new Gson();
        Type ArrayInt = new TypeToken<int[]>() {
        }.getType();
        // Ids are stored as JSON text under "RANDOM_ARRAY"; for example "[12,40,7]" parses to the
        // int array {12, 40, 7}, which is also kept in KingsHelper.
        String string_random_array = StoredPreferencesValue.getRandomNumberArray("RANDOM_ARRAY", DailyWordsActivity.this);
        KingsHelper.array_random_no = gson.fromJson(string_random_array, ArrayInt);

        // One database lookup per id, in stored order, so {12, 40, 7} yields three rows in that
        // order, and a repeated id yields a repeated row.
        for (int i = 0; i < KingsHelper.array_random_no.length; i++) {
            int word_id = KingsHelper.array_random_no[i];

            daily_words = sqlite_dictionary_function_query.getDailyWordsData(word_id);
            array_daily_words.add(daily_words);
        }

        KingsHelper.array_daily_words = array_daily_words;
        // The list is written as JSON under "DAILY_WORD_ARRAY" and then read straight back, so
        // KingsHelper.array_daily_words ends up holding objects Gson rebuilds from that text, not
        // array_daily_words itself.
        StoredPreferencesValue.setDailyWordsArray("DAILY_WORD_ARRAY", gson.toJson(KingsHelper.array_daily_words), DailyWordsActivity.this);

        // The TypeToken keeps the generic element type; without it Gson would fill the list with
        // maps instead of DailyWords objects.
        Type daily_words_type = new TypeToken<List<DailyWords>>() {
        }.getType();
        String daily_words_json = StoredPreferencesValue.getDailyWordsArray("DAILY_WORD_ARRAY", DailyWordsActivity.this);
        KingsHelper.array_daily_words = gson.fromJson(daily_words_json, daily_words_type);

        // With no words, the label is shown and no adapter is set, so the static adapter keeps
        // whatever an earlier instance assigned.
        if (KingsHelper.array_daily_words.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
            daily_word_adapter = new DailyWordsAdapter(DailyWordsActivity.this, R.layout.dailyword_data_row, KingsHelper.array_daily_words);
            daily_words_list.setAdapter(daily_word_adapter);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }

    }

    private void setUpActionBar() {

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Daily Words");

        // The custom title TextView replaces the built-in title, and the up arrow reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.daily_word_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both handled items still fall through to the superclass call, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.daily_action_favourite:
                FavouritesScreen();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    protected void FavouritesScreen() {

        // FavouriteWordsActivity reads this flag in its onBackPressed; it is cleared here because
        // that screen is opened from this one.
        KingsHelper.is_come_from_home = false;

        Intent i = new Intent(DailyWordsActivity.this, FavouriteWordsActivity.class);
        startActivity(i);
        // Slides in from the right; BackScreen uses the mirrored pair of animations when leaving.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checks run in this order: ads removed, then connectivity, then the EEA flag, then
        // consent. For example, online with EEA_USER true and ADS_CONSENT_SET false starts the
        // consent flow and requests no ad on this resume, while a non-EEA user goes straight to
        // AdsProcess.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) { //Removed Ads
            HideViews();
        } else {
            if (KingsClass.isOnline(DailyWordsActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {//Consent Set

                        AdsProcess();

                    } else {//Consent Not Set
                        KingsClass.DoConsentProcess(DailyWordsActivity.this, daily_words_activity);
                    }
                } else {//Not a Eu User
                    AdsProcess();
                }

            } else {
                HideViews();
            }
        }
    }

    /**
     * The store flag read here is saved at startup by FireBaseInitializeApp from the installer
     * check; when it is false, the ad area is hidden.
     */
    private void AdsProcess() {

        //Ads only for Play Store users
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {//Play Store User
            //FB Load
            LoadFBNativeBannerAd();

        } else {//Not A Play Store User
            HideViews();
        }

    }

    private void HideViews() {
        // The container is looked up again because HideViews can run before LoadFBNativeBannerAd
        // has ever set the field.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    private void LoadFBNativeBannerAd() {

        fb_inflater = getLayoutInflater();

        fb_ad_layout = findViewById(R.id.ad_layout);

        // Inflated once, without attaching; it is added to the container only after the first
        // successful load, and each later ad fills the same view.
        if (mAdView == null) {
            // Passing the container as parent with attachToRoot false lets the root layout params
            // resolve against it without attaching the view yet.
            mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        }

        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        // Each resume builds a new request, so the previous ad object is destroyed before the
        // field is replaced.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        fb_banner_ad_view = new NativeBannerAd(this, KingsHelper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Drops callbacks from an ad that has since been replaced or destroyed: if ad A is
                // still loading when a later resume creates B, A's late onAdLoaded returns here.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                // Add the Ad view into the ad container.

                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }

                // Inflate Native Banner Ad into Container
                fb_banner_ad_view.unregisterView();
                // The earlier view registration is cleared just above; NativeBannerInflateAd then
                // fills the reused view and registers it again for the new ad.
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, DailyWordsActivity.this);

                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        // Only ACTION_DOWN is logged, keyed by view id; returning false leaves the
                        // touch unconsumed, so the ad's own click handling still runs.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                            switch (view.getId()) {
                                case R.id.native_ad_call_to_action:
                                    Log.d(TAG, "Call to action button clicked");
                                    break;
                                case R.id.native_icon_view:
                                    Log.d(TAG, "Main image clicked");
                                    break;
                                default:
                                    Log.d(TAG, "Other ad component clicked");
                            }
                        }

                        return false;
                    }
                });

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);

    }

    /**
     * Copies the loaded ad's text into the reused view; when the ad has no call to action, the
     * button becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void NativeBannerInflateAd(NativeBannerAd fb_banner_ad_view, View mAdView, Context context) {

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = mAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = mAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = mAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = mAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = mAdView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(fb_banner_ad_view.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                fb_banner_ad_view.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(fb_banner_ad_view.getAdvertiserName());
        nativeAdSocialContext.setText(fb_banner_ad_view.getAdSocialContext());
        sponsoredLabel.setText(fb_banner_ad_view.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Only the call-to-action button is listed as clickable; the icon view is passed
        // separately as the ad's icon.
        fb_banner_ad_view.registerViewForInteraction(mAdView, nativeAdIconView, clickableViews);

    }

    @Override
    protected void onDestroy() {
        // Unregister and destroy the ad, then null the field so any late onAdLoaded hits the null
        // check.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
            fb_banner_ad_view = null;
        }
        // Closes the database helper opened in FillWordsData.
        sqlite_dictionary_function_query.close();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity; BackScreen then stops speech, calls
        // finish and sets the slide-out animation.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {

        // The text-to-speech manager is a static on HomeActivity and may be null, so it is checked
        // before any speech in progress is stopped.
        if (HomeActivity.ttsManager != null) {
            if (HomeActivity.ttsManager.isSpeaking()) {
                HomeActivity.ttsManager.stop();
            }
        }

        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

}
