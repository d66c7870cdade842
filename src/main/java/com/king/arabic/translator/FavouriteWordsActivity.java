/*
 * Lists the favourite words read from the dictionary database once in onCreate, and shows a
 * no-data label when there are none. setview opens the database helper, styles the toolbar and
 * binds the queried list to an adapter, publishing the list, adapter and views as public statics.
 * On each onResume, FastSave flags decide whether the ad container is hidden, the consent flow
 * starts or a native banner ad is requested. Each request replaces and destroys the previous ad
 * object, while one inflated ad view is reused and added to the container only on the first
 * successful load. onDestroy releases the ad and closes the database helper.
 */
package com.king.arabic.translator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.king.arabic.translator.adapter.FavouriteWordsAdapter;
import com.king.arabic.translator.classes.FavouriteWords;
import com.king.arabic.translator.sqlite.SQLiteDictionaryQueries;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class FavouriteWordsActivity extends AppCompatActivity {

    /**
     * Public statics reassigned in setview, so they refer to the most recently created instance;
     * the list field is replaced by the query result rather than appended to.
     */
    public static ListView favourite_words_list;
    public static Activity favourite_words_activity;
    public static TextView txt_no_data;
    public static ArrayList<FavouriteWords> array_favourite_words = new ArrayList<>();
    public static FavouriteWordsAdapter favourite_words_adapter;
    String TAG = "FavouriteActivity ::";
    SQLiteDictionaryQueries sqlite_dictionary_function_query;
    Typeface font_type;
    TextView txt_actionTitle;
    ActionBar actionBar;
    AVLoadingIndicatorView av_loadingview;

    //FB
    private RelativeLayout fb_ad_layout;
    /**
     * Null before the first request and after onDestroy; onAdLoaded compares it with the ad that
     * raised the callback.
     */
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    LayoutInflater fb_inflater;
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;
    /**
     * Ensures the reused ad view is added to the container only once, since a view that already
     * has a parent cannot be added again.
     */
    private boolean isAdViewAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();

    }

    private void setview() {
        setContentView(R.layout.activity_favourite_words);
        favourite_words_activity = FavouriteWordsActivity.this;

        // The typeface is built before setUpActionBar and the no-data label, which both apply it.
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

        setUpActionBar();

        sqlite_dictionary_function_query = new SQLiteDictionaryQueries(FavouriteWordsActivity.this);
        // Opened for reads before the query below and closed in onDestroy.
        sqlite_dictionary_function_query.openToRead();

        txt_no_data = findViewById(R.id.lbl_nodata);
        txt_no_data.setVisibility(View.GONE);
        txt_no_data.setTypeface(font_type);

        av_loadingview = findViewById(R.id.av_loading);
        // The loading indicator starts hidden; dismissProgressBar also sets it to GONE.
        av_loadingview.setVisibility(View.GONE);

        favourite_words_list = findViewById(R.id.favourite_word_list);

        // The query result is cast to ArrayList, so the returned list must be of that type. It is
        // loaded once here, and onResume does not reload it.
        array_favourite_words = (ArrayList<FavouriteWords>) sqlite_dictionary_function_query.getFavouriteWordsList();

        // An empty list shows the label and sets no adapter, so the static adapter keeps any
        // earlier value.
        if (array_favourite_words.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
            // Rows reuse the same row layout as the daily words list.
            favourite_words_adapter = new FavouriteWordsAdapter(FavouriteWordsActivity.this, R.layout.dailyword_data_row, array_favourite_words);
            favourite_words_list.setAdapter(favourite_words_adapter);

        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }

    }

    private void setUpActionBar() {

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Favourite Words");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up arrow is handled; every item still goes on to the superclass call.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public so that code holding this activity can hide the loading indicator.
     */
    public void dismissProgressBar() {
        av_loadingview.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checks run in this order: ads removed, then connectivity, then the EEA flag, then
        // consent. For example, online with EEA_USER true and ADS_CONSENT_SET false starts the
        // consent flow and requests no ad on this resume.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) { //Removed Ads
            HideViews();
        } else {
            if (KingsClass.isOnline(FavouriteWordsActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {//Consent Set

                        AdsProcess();

                    } else {//Consent Not Set
                        KingsClass.DoConsentProcess(FavouriteWordsActivity.this, favourite_words_activity);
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
     * An ad is requested only when the startup installer check saved "GOOGLE_PLAY_STORE_USER_ONLY"
     * as true; otherwise the container is hidden.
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
        // Looked up here because this can run before LoadFBNativeBannerAd has set the field.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    private void LoadFBNativeBannerAd() {

        fb_ad_layout = findViewById(R.id.ad_layout);
        // Making the container visible here undoes a HideViews from an earlier resume whenever a
        // new ad is requested.
        fb_ad_layout.setVisibility(View.VISIBLE);
        fb_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated once, without attaching; it is added to the container only after the first
        // successful load, and each later ad fills the same view.
        if (mAdView == null) {
            // Inflated with the container as parent for its layout params, but not attached until
            // the first successful load.
            mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        }

        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        // Each resume issues a new request, so the previous ad object is destroyed before the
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

                // Ignores callbacks from an ad that has been replaced by a later request or
                // cleared in onDestroy.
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
                // The AdChoices container is hidden for each loaded ad, before the view is filled
                // and registered again.
                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, FavouriteWordsActivity.this);

                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        // The switch takes no action for any view id; returning false leaves the
                        // touch unconsumed for the ad's own handling.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                            switch (view.getId()) {
                                case R.id.native_ad_call_to_action:
                                    break;
                                case R.id.native_icon_view:
                                    break;
                                default:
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
     * Fills title, social context, sponsored label and call-to-action text; a missing call to
     * action makes the button INVISIBLE, so it still takes up its space.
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
        // Only the call-to-action button is registered as clickable, with the icon view passed as
        // the ad's icon.
        fb_banner_ad_view.registerViewForInteraction(mAdView, nativeAdIconView, clickableViews);

    }

    @Override
    protected void onDestroy() {
        // Unregister and destroy, then null the field so late load callbacks stop at the null
        // check.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
            fb_banner_ad_view = null;
        }
        // Closes the helper opened in setview.
        sqlite_dictionary_function_query.close();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity, and both branches on
        // is_come_from_home call BackScreen, so the flag does not change what happens here.
        super.onBackPressed();

        if (KingsHelper.is_come_from_home) {
            BackScreen();

        } else {
            BackScreen();
        }
    }

    private void BackScreen() {

        // HomeActivity's static speech manager may be null, so it is checked before any speech in
        // progress is stopped.
        if (HomeActivity.ttsManager != null) {
            if (HomeActivity.ttsManager.isSpeaking()) {
                HomeActivity.ttsManager.stop();
            }
        }

        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

}
