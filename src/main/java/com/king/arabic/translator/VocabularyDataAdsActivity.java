/*
 * Shows the vocabulary entries of the category chosen earlier, with an optional native banner ad.
 * setview builds the views, opens the database reader and starts GetAllDataTask, which queries
 * rows off the main thread and then posts a message to listHandler so the ListView is bound on the
 * UI thread. Each onResume runs AdMobConsent, which reads saved flags and connectivity to decide
 * whether to load a banner into ad_layout or start the consent flow. Tapping a row copies its word
 * and meaning into KingsHelper statics before opening WordDetailActivity. onDestroy releases the
 * ad, closes the database and clears the static activity reference.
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
import com.king.arabic.translator.adapter.VocabularyDataAdapter;
import com.king.arabic.translator.classes.VocabularyData;
import com.king.arabic.translator.sqlite.SQLiteDataFunctionQueries;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class VocabularyDataAdsActivity extends AppCompatActivity {

    String TAG = "VocabularyActivity ::";

    TextView txt_actionTitle, txt_no_data;

    ActionBar actionBar;
    Typeface font_type;
    ListView vocabulary_data_list;

    /**
     * Static handle to the live screen, set in setview and passed to KingsClass.DoConsentProcess;
     * onDestroy clears it only when it still points at this instance, so a newer instance's
     * reference survives.
     */
    public static Activity vocabulary_data_activity;
    GetAllDataTask get_data_task;
    SQLiteDataFunctionQueries sqlite_function_query;

    AVLoadingIndicatorView av_loadingview;

    ArrayList<VocabularyData> array_vocabulary_data = new ArrayList<>();
    /**
     * Typed as Object and filled from the same query as array_vocabulary_data through a raw cast,
     * so it holds a second, separate copy of the rows.
     */
    ArrayList<Object> array_vocabulary_data_ads = new ArrayList<>();

    VocabularyDataAdapter vocabulary_adapter;
    RecyclerView.Adapter vocabulary_adapter_ads;

    /**
     * Every visibility change in this class hides the RecyclerView and shows vocabulary_data_list
     * instead.
     */
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup lives in setview, which must run after super.onCreate so the content view and
        // assets are available.
        setview();
    }

    private void setview() {

        setContentView(R.layout.activity_vocabulary_data_ads);

        // Stored before onResume can call AdMobConsent, which hands it to the consent process.
        vocabulary_data_activity = this;

        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

        sqlite_function_query = new SQLiteDataFunctionQueries(this);
        // The reader must be open before GetAllDataTask queries it; onDestroy closes it.
        sqlite_function_query.openToRead();

        setUpActionBar();

        txt_no_data = (TextView) findViewById(R.id.lbl_nodata);
        // Hidden until listHandler finds the loaded list empty.
        txt_no_data.setVisibility(View.GONE);
        txt_no_data.setTypeface(font_type);

        av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        // Starts hidden; the task's onPreExecute shows it and every handled message with what 0, 1
        // or 99 hides it again.
        av_loadingview.setVisibility(View.GONE);

        vocabulary_data_list = (ListView) findViewById(R.id.vocabulary_data_list);

        mRecyclerView = (RecyclerView) findViewById(R.id.vocabulary_data_recyclerview);
        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // A new task runs once per onCreate; its result reaches the screen only through
        // listHandler, not through onPostExecute.
        get_data_task = new GetAllDataTask();
        get_data_task.execute();

        vocabulary_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int selected_item, long id) {
                // The position indexes KingsHelper.array_vocabulary_data, the same list the
                // adapter was built from, so row 2 maps to element 2; both strings are trimmed
                // before WordDetailActivity reads them from KingsHelper.
                KingsHelper.word = KingsHelper.array_vocabulary_data.get(selected_item).vocabulary_data_english.trim();
                KingsHelper.word_meaning = KingsHelper.array_vocabulary_data.get(selected_item).vocabulary_data_arabic_meaning.trim();
                startActivity(new Intent(VocabularyDataAdsActivity.this, WordDetailActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

    }

    private void setUpActionBar() {

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        // Falls back to a fixed title when the saved category name is empty; a null name would
        // throw here.
        if(KingsHelper.selected_vocabulary_category_name.length() > 0)
            txt_actionTitle.setText(KingsHelper.selected_vocabulary_category_name);
        else
            txt_actionTitle.setText("Vocabulary Data");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The built-in title is turned off because the custom toolbar TextView shows it; the up
        // arrow reports android.R.id.home, handled in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the up arrow through onBackPressed so it gets the same speech stop and slide-out
        // animation as the back key.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * The String result is always null; success or failure is signalled only by the messages sent
     * to listHandler.
     */
    public class GetAllDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... params) {

            try {

                // Both shared and local lists are cleared first, so the size checks below always
                // pass and both queries run on every execution.
                KingsHelper.array_vocabulary_data.clear();
                array_vocabulary_data.clear();

                KingsHelper.array_vocabulary_data_ads.clear();
                array_vocabulary_data_ads.clear();

                if (KingsHelper.array_vocabulary_data.size() == 0) {
                    // Queries by the trimmed category id; the cast assumes the returned List is an
                    // ArrayList. Afterwards the KingsHelper field and this field refer to the same
                    // list object.
                    array_vocabulary_data = (ArrayList<VocabularyData>) sqlite_function_query.getVocabularyDataList(KingsHelper.selected_vocabulary_category_id.trim());
                    KingsHelper.array_vocabulary_data = array_vocabulary_data;
                }

                if (KingsHelper.array_vocabulary_data_ads.size() == 0) {
                    // The same query runs a second time, giving array_vocabulary_data_ads its own
                    // list rather than a reference to the first one.
                    array_vocabulary_data_ads = (ArrayList) sqlite_function_query.getVocabularyDataList(KingsHelper.selected_vocabulary_category_id.trim());
                    KingsHelper.array_vocabulary_data_ads = array_vocabulary_data_ads;
                }

                // Posting through the Handler moves the binding onto the main thread, since views
                // must not be touched from doInBackground.
                listHandler.sendMessage(listHandler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure sends 99, which only hides the spinner: the list stays unbound and
                // the no-data label stays hidden.
                listHandler.sendMessage(listHandler.obtainMessage(99));
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Created without a Looper argument during activity construction, so it binds to the main
     * thread and handleMessage runs there.
     */
    private Handler listHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e("List Handler Download:-", "Download Success !");

                    // The list is bound whatever the ad state; AdMobConsent decides the ad and asks for consent.
                    vocabulary_data_list.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);

                    // An empty result shows the no-data label instead of binding an adapter.
                    if (KingsHelper.array_vocabulary_data.size() > 0) {
                        txt_no_data.setVisibility(View.GONE);
                        vocabulary_adapter = new VocabularyDataAdapter(VocabularyDataAdsActivity.this, KingsHelper.array_vocabulary_data);
                        vocabulary_data_list.setAdapter(vocabulary_adapter);
                    } else {
                        txt_no_data.setVisibility(View.VISIBLE);
                    }

                    DismissProgressBar();

                    break;
                // Logs a failed load and hides the spinner without changing the list.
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

    public void ShowProgressBar() {
        av_loadingview.setVisibility(View.VISIBLE);
    }

    public void DismissProgressBar() {
        av_loadingview.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from WordDetailActivity checks the flags again and
        // loads a fresh banner.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // REMOVE_ADS skips ads entirely; otherwise an offline device gets no ad, a non-EEA user
        // gets the banner at once, and an EEA user gets it only after ADS_CONSENT_SET, else the
        // consent process starts and no ad loads here.
        if(FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            vocabulary_data_list.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            if (KingsClass.isOnline(VocabularyDataAdsActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        vocabulary_data_list.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        LoadFBNativeBannerAd();
                    } else {
                        KingsClass.DoConsentProcess(VocabularyDataAdsActivity.this, vocabulary_data_activity);
                    }
                } else {
                    vocabulary_data_list.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    LoadFBNativeBannerAd();
                }

            } else {
                vocabulary_data_list.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    // Native Ads to Facebook
    private RelativeLayout fb_ad_layout;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    LayoutInflater fb_inflater;
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;
    /**
     * Guards against adding mAdView to fb_ad_layout twice; adding a view that already has a parent
     * throws IllegalStateException.
     */
    private boolean isAdViewAdded;

    private void LoadFBNativeBannerAd() {

        fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);

        fb_inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The ad layout is inflated once and reused by every later load.
        if (mAdView == null) {
            mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        }
        mAdChoicesContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_choices_container);
        // Destroys the previous ad before a new one replaces it, so repeated resumes do not leave
        // old ad objects alive.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        fb_banner_ad_view = new NativeBannerAd(this, KingsHelper.fb_native_banner_id);

        NativeAdListener fb_ad_listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks from an ad that has already been replaced or released.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }

                // Inflate Native Banner Ad into Container
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }

                // Drops the earlier view registration before NativeBannerInflateAd registers the
                // views again.
                fb_banner_ad_view.unregisterView();
                mAdChoicesContainer.setVisibility(View.GONE);

                NativeBannerInflateAd(fb_banner_ad_view, mAdView, VocabularyDataAdsActivity.this);

                // The touch listener returns false, so it never consumes events and clicks still
                // reach the ad.
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.getId();
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        };

        fb_banner_ad_view.setAdListener(fb_ad_listener);
        // MediaCacheFlag.ALL asks the SDK to cache all media before onAdLoaded.
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);

        AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Only the call-to-action button is registered as clickable; the icon view is passed as
        // the ad's icon.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    protected void onDestroy() {
        // Unregisters and destroys the ad and nulls the field, so a callback arriving late fails
        // the check in onAdLoaded.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
            fb_banner_ad_view = null;
        }
        sqlite_function_query.close();
        if (vocabulary_data_activity == this) {
            vocabulary_data_activity = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, BackScreen stops any text-to-speech still playing and
        // applies the reverse slide animation.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        // HomeActivity.ttsManager may be null when the home screen never created it, hence the
        // check.
        if (HomeActivity.ttsManager != null) {
            if (HomeActivity.ttsManager.isSpeaking())
                HomeActivity.ttsManager.stop();
        }

        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

}
