/*
 * Shows a list of learning categories read from a local SQLite database, with a Facebook native
 * banner ad when ads are allowed. onCreate opens the database, sets up the toolbar and starts a
 * background task. That task loads the categories and posts a message to a main-thread Handler,
 * which binds the ListView or shows a no-data label. onResume runs the ad-consent check each time
 * the screen returns, reading flags from FastSave, and loads an ad only when they allow it.
 * Tapping a row stores the category id and name in static KingsHelper fields and opens
 * LearnDataAdsActivity; onDestroy releases the ad and closes the database.
 */
package com.king.arabic.translator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.king.arabic.translator.adapter.LearnCategoryAdapter;
import com.king.arabic.translator.classes.LearnCategoriesData;
import com.king.arabic.translator.sqlite.SQLiteDataFunctionQueries;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class LearnCategoryAdsActivity extends AppCompatActivity {

    AVLoadingIndicatorView av_loadingview;

    GetAllCategoriesTask get_categories_task;
    ListView learn_category_list;
    LearnCategoryAdapter learn_adapter;
    RecyclerView.Adapter learn_adapter_ads;
    SQLiteDataFunctionQueries sqlite_function_query;
    /**
     * Filled by GetAllCategoriesTask on a worker thread; after loading it is the same object as
     * KingsHelper.array_learn_category.
     */
    ArrayList<LearnCategoriesData> array_learn_category = new ArrayList<>();
    ArrayList<Object> array_learn_category_ads = new ArrayList<>();

    RecyclerView mRecyclerView;

    Typeface font_type;

    /**
     * Static reference to the current instance, set in onCreate and passed to
     * KingsClass.DoConsentProcess.
     */
    public static Activity learn_category_activity;
    TextView txt_actionTitle, txt_no_data;

    ActionBar actionBar;

    /**
     * Guards against adding mAdView to fb_ad_layout twice, since Android throws
     * IllegalStateException when a view that already has a parent is added again.
     */
    private boolean isAdViewAdded;
    //facebook ad
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    private RelativeLayout fb_ad_layout;
    LayoutInflater fb_inflater;
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_category_ads);

        // Must run before setUpActionBar, which applies font_type to the toolbar title.
        font_type = Typeface.createFromAsset(this.getAssets(), KingsHelper.font_path);
        learn_category_activity = this;
        sqlite_function_query = new SQLiteDataFunctionQueries(this);
        // The database is opened here, before the task that queries it starts, and is closed in
        // onDestroy.
        sqlite_function_query.openToRead();

        setUpActionBar();

        txt_no_data = (TextView) findViewById(R.id.lbl_nodata);
        txt_no_data.setVisibility(View.GONE);
        txt_no_data.setTypeface(font_type);

        av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        av_loadingview.setVisibility(View.GONE);

        learn_category_list = (ListView) findViewById(R.id.learn_category_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.learn_category_recyclerview);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        get_categories_task = new GetAllCategoriesTask();
        // onPreExecute runs on the main thread and shows the spinner before doInBackground starts.
        get_categories_task.execute();

        learn_category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int selected_item, long id) {

                // The position indexes KingsHelper.array_learn_category, the list given to the
                // adapter in the Handler, so rows and entries line up; trim drops surrounding
                // whitespace.
                KingsHelper.selected_learn_category_id = KingsHelper.array_learn_category.get(selected_item).category_id.trim();
                KingsHelper.selected_learn_category_name = KingsHelper.array_learn_category.get(selected_item).category_name_english.trim();
                LearnDataScreen();
            }
        });
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Learn Category");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The title is shown through the custom toolbar TextView, so the default title is hidden;
        // the up arrow is handled as android.R.id.home below.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leads through onBackPressed to BackScreen, which finishes with the slide-out
                // animation.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void ShowProgressBar() {
        av_loadingview.setVisibility(View.VISIBLE);
    }

    public void DismissProgressBar() {
        av_loadingview.setVisibility(View.GONE);
    }

    // Loads the learn categories from the database
    public class GetAllCategoriesTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Both local lists and both KingsHelper lists are emptied first. As a result the
                // size checks below are true, and each run reloads from the database.
                array_learn_category.clear();
                array_learn_category_ads.clear();

                KingsHelper.array_learn_category.clear();
                KingsHelper.array_learn_category_ads.clear();


                if (KingsHelper.array_learn_category.size() == 0) {
                    // The raw cast needs the query to return an ArrayList at runtime; otherwise
                    // ClassCastException is caught below and message 99 is sent.
                    array_learn_category = (ArrayList) sqlite_function_query.getLearnCategoryList();
                    // Assigns the same list object, so the field and KingsHelper share one list.
                    KingsHelper.array_learn_category = array_learn_category;
                }

                if (KingsHelper.array_learn_category_ads.size() == 0) {
                    // The ads list is filled by the same query as the category list.
                    array_learn_category_ads = (ArrayList) sqlite_function_query.getLearnCategoryList();
                    KingsHelper.array_learn_category_ads = array_learn_category_ads;
                }

                // doInBackground runs off the main thread, so view changes are posted to
                // listHandler. Message 0 means success; any exception sends 99, which only hides
                // the spinner.
                listHandler.sendMessage(listHandler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();

                listHandler.sendMessage(listHandler.obtainMessage(99));

            }
            // onPostExecute does nothing with the result, so all UI updates go through the
            // Handler.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it, the main thread for
     * this field initializer, so handleMessage may touch views.
     */
    private Handler listHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    Log.e("List Handler Download:-", "Download Success !");

                    // The list is bound whatever the ad state; AdMobConsent decides the ad and asks for consent.
                    learn_category_list.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);

                    // For example, a query returning 0 rows shows the no-data label and binds no
                    // adapter.
                    if (KingsHelper.array_learn_category.size() > 0) {
                        txt_no_data.setVisibility(View.GONE);

                        learn_adapter = new LearnCategoryAdapter(LearnCategoryAdsActivity.this, KingsHelper.array_learn_category);
                        learn_category_list.setAdapter(learn_adapter);
                    } else {
                        txt_no_data.setVisibility(View.VISIBLE);
                    }

                    DismissProgressBar();

                    break;
                case 1:
                    Log.e("List Handler Download:-", "Download Failed !");
                    DismissProgressBar();
                    break;
                case 99:
                    DismissProgressBar();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // onResume follows onCreate and every return to this screen, so the consent check and ad
        // request repeat each time.
        super.onResume();

        // Ads Consent Process
        AdMobConsent();
    }

    // Ads Consent
    private void AdMobConsent() {
        // REMOVE_ADS defaults to false; when it is true, no ad is requested.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            learn_category_list.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            // When the device is offline, the list is shown and no ad is requested.
            if (KingsClass.isOnline(this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    // EEA users get an ad only after ADS_CONSENT_SET is true; until then the
                    // consent flow runs instead of the ad request.
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        learn_category_list.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);

                        // Load Facebook Native Banner Ad
                        LoadFBNativeBannerAd();
                    } else {
                        KingsClass.DoConsentProcess(this, learn_category_activity);
                    }
                } else {
                    learn_category_list.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);

                    // Load Facebook Native Banner Ad
                    LoadFBNativeBannerAd();
                }
            } else {
                learn_category_list.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /*
     *      ---------------------------------------------------------------------------------------
     *      ---------------------------------------------------------------------------------------
     *      Facebook Ads Code
     *      This code is used for Facebook.
     *
     *      LoadFBNativeBannerAd: -
     *      This is used for load the native banner ad.
     *
     *      NativeBannerInflateAd: -
     *      This is used for show the native banner ad.
     *
     *      ---------------------------------------------------------------------------------------
     *      ---------------------------------------------------------------------------------------
     */

    // Load Facebook Native Banner Ad
    private void LoadFBNativeBannerAd() {
        // The view is inflated on the first call only; each call creates a new NativeBannerAd and
        // destroys the previous one.
        fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        // The ad container becomes visible before any ad has loaded.
        fb_ad_layout.setVisibility(View.VISIBLE);

        fb_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (mAdView == null) {
            // attachToRoot is false: the view is inflated with the container's layout params but
            // only added in onAdLoaded.
            mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        }
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        if (fb_banner_ad_view != null) {
            // The previous ad is destroyed before the field points to the new one.
            fb_banner_ad_view.destroy();
        }
        // The placement id comes from KingsHelper.fb_native_banner_id.
        fb_banner_ad_view = new NativeBannerAd(this, KingsHelper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Identity check: a callback from an earlier, replaced ad differs from the current
                // field and is dropped, and after onDestroy the field is null.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    // Ignore callbacks for an ad other than the current one
                    return;
                }

                // Add the Ad view into the ad container.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;

                    // Runs once per activity; later loads reuse the same mAdView already in the
                    // container.
                    fb_ad_layout.addView(mAdView);
                }
                // Unregister last ad
                fb_banner_ad_view.unregisterView();

                // The AdChoices container in the inflated layout is kept hidden.
                mAdChoicesContainer.setVisibility(View.GONE);
                // Views are unregistered first so that mAdView is registered to only the newly
                // loaded ad.
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, LearnCategoryAdsActivity.this);

                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.getId();
                                break;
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
     * Expects a loaded ad and a view inflated from fb_native_banner_ad_unit holding these ids; it
     * fills the text and registers the view for clicks.
     */
    private void NativeBannerInflateAd(NativeBannerAd ad, View adView, Context context) {
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Only the call-to-action button is in the clickable list; the icon view is passed
        // separately so the SDK can render the ad icon into it.
        ad.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }

    @Override
    protected void onDestroy() {
        // The ad is released and nulled so that a late onAdLoaded finds null and returns.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
            fb_banner_ad_view = null;
        }
        // Closes the database opened in onCreate.
        sqlite_function_query.close();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, BackScreen finishes and overrides the transition with a
        // left-to-right slide.
        BackScreen();
    }

    private void LearnDataScreen() {
        Intent intentStart = new Intent(LearnCategoryAdsActivity.this, LearnDataAdsActivity.class);
        startActivity(intentStart);
        // The slide-from-right animation matches the reverse slide played by BackScreen when
        // returning.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
