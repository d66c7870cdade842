/*
 * Shows the vocabulary entries of the category picked in KingsHelper, read from SQLite on a
 * background task, together with a native banner ad. setview opens the database, builds the
 * toolbar and starts GetAllDataTask. That task fills the shared KingsHelper lists and posts a
 * result code to listHandler, which binds LearnDataAdapter to the ListView or shows the empty
 * label. Each onResume runs AdMobConsent, which checks saved flags and connectivity before
 * LoadFBNativeBannerAd and NativeBannerInflateAd build the ad. Tapping a row passes its word to
 * WordDetailActivity through KingsHelper, and onDestroy releases the ad and closes the database.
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
import com.king.arabic.translator.adapter.LearnDataAdapter;
import com.king.arabic.translator.classes.LearnData;
import com.king.arabic.translator.sqlite.SQLiteDataFunctionQueries;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class LearnDataAdsActivity extends AppCompatActivity {
    String TAG = "LearnActivity ::";
    /**
     * Static handle to the live instance, set in setview and passed to
     * KingsClass.DoConsentProcess; onDestroy clears it only when it still points at the instance
     * being destroyed.
     */
    public static Activity learn_data_activity;
    ArrayList<LearnData> array_learn_data = new ArrayList<>();
    TextView txt_actionTitle, txt_no_data;
    AVLoadingIndicatorView av_loadingview;
    Typeface font_type;
    ListView learn_data_list;
    RecyclerView mRecyclerView;

    GetAllDataTask get_data_task;
    SQLiteDataFunctionQueries sqlite_function_query;
    LearnDataAdapter learn_adapter;
    ActionBar actionBar;
    RecyclerView.Adapter learn_adapter_ads;

    // ADS
    LayoutInflater fb_inflater;
    /**
     * Inflated once on the first ad load and kept for the life of the activity, so every later ad
     * request reuses the same view tree.
     */
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer, fb_ad_layout;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    private boolean isAdViewAdded;

    /**
     * Filled from a second query on the same category id as array_learn_data, so the two lists
     * hold separate copies of the same rows.
     */
    ArrayList<Object> array_learn_data_ads = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_learn_data_ads);
        learn_data_activity = LearnDataAdsActivity.this;
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

        sqlite_function_query = new SQLiteDataFunctionQueries(LearnDataAdsActivity.this);
        // The database stays open for reading until onDestroy closes it, because GetAllDataTask
        // queries it after setview returns.
        sqlite_function_query.openToRead();
        setUpActionBar();

        txt_no_data = (TextView) findViewById(R.id.lbl_nodata);
        txt_no_data.setVisibility(View.GONE);
        txt_no_data.setTypeface(font_type);
        av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        av_loadingview.setVisibility(View.GONE);
        learn_data_list = (ListView) findViewById(R.id.learn_data_list);

        mRecyclerView = (RecyclerView) findViewById(R.id.learn_data_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(LearnDataAdsActivity.this);
        mRecyclerView.setLayoutManager(layoutManager);

        // The task runs after every view lookup above, because its handler touches txt_no_data,
        // learn_data_list and the progress indicator.
        get_data_task = new GetAllDataTask();
        get_data_task.execute();

        learn_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int selected_item, long id) {
                // The row position indexes KingsHelper.array_learn_data, the same list
                // LearnDataAdapter was built from, so the position matches the row that was
                // tapped.
                KingsHelper.word = KingsHelper.array_learn_data.get(selected_item).learn_data_english.trim();
                KingsHelper.word_meaning = KingsHelper.array_learn_data.get(selected_item).learn_data_arabic_meaning.trim();
                startActivity(new Intent(LearnDataAdsActivity.this, WordDetailActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);

        // An empty category name falls back to a fixed title. The title is shown in the custom
        // toolbar TextView because the default action bar title is turned off below.
        if (KingsHelper.selected_learn_category_name.length() > 0) {
            txt_actionTitle.setText(KingsHelper.selected_learn_category_name);
        } else {
            txt_actionTitle.setText("Vocabulary Data");
        }

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // Shows the up arrow, whose android.R.id.home click onOptionsItemSelected sends to
        // onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs the database query off the main thread and reports back through listHandler instead of
     * onPostExecute, which is left empty.
     */
    public class GetAllDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Both the local and the KingsHelper lists are emptied first, so their sizes are
                // zero when the checks below run and the queries always reload the current
                // category.
                KingsHelper.array_learn_data.clear();
                array_learn_data.clear();

                KingsHelper.array_learn_data_ads.clear();
                array_learn_data_ads.clear();

                if (KingsHelper.array_learn_data.size() == 0) {
                    array_learn_data = (ArrayList) sqlite_function_query.getLearnDataList(KingsHelper.selected_learn_category_id.trim());
                    // The shared KingsHelper field now points at the same list object as the field
                    // in this activity.
                    KingsHelper.array_learn_data = array_learn_data;
                }

                if (KingsHelper.array_learn_data_ads.size() == 0) {
                    array_learn_data_ads = (ArrayList) sqlite_function_query.getLearnDataList(KingsHelper.selected_learn_category_id.trim());
                    KingsHelper.array_learn_data_ads = array_learn_data_ads;
                }

                // Code 0 goes to listHandler, which was created on the main thread, so the list
                // binding in handleMessage runs on that thread.
                listHandler.sendMessage(listHandler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during the query becomes code 99, which only hides the progress
                // indicator and leaves the list as it was.
                listHandler.sendMessage(listHandler.obtainMessage(99));
            }
            return null;

        }

        @Override
        protected void onPostExecute(String file_url) {

        }

    }

    // 0 = loaded, 1 = failed, 99 = error while loading
    private Handler listHandler = new Handler() {
        // Code 1 is never sent by GetAllDataTask, so in practice only codes 0 and 99 reach this
        // method.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e("List Handler Download:-", "Download Success !");
                    // The list is bound whatever the ad state; AdMobConsent decides the ad and asks for consent.
                    learn_data_list.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);

                    // An empty result shows txt_no_data and sets no adapter, so any adapter bound
                    // earlier stays on the ListView.
                    if (KingsHelper.array_learn_data.size() > 0) {
                        txt_no_data.setVisibility(View.GONE);

                        learn_adapter = new LearnDataAdapter(LearnDataAdsActivity.this, KingsHelper.array_learn_data);
                        learn_data_list.setAdapter(learn_adapter);

                    } else {
                        txt_no_data.setVisibility(View.VISIBLE);

                    }
                    // The indicator shown in onPreExecute is hidden on every code, including the
                    // error path.
                    DismissProgressBar();

                    break;
                case 1:
                    Log.e("List Handler Download:-", "Download Failed !");
                    DismissProgressBar();
                    break;
                case 99:
                    DismissProgressBar();
                    break;

            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow takes the same exit path as the system back key, including the
            // slide animation in BackScreen.
            case android.R.id.home:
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen asks for a fresh ad each time.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // No ad is loaded when REMOVE_ADS is saved as true or the device is offline. A user
        // flagged EEA_USER gets the ad only after ADS_CONSENT_SET; otherwise the consent process
        // starts instead. Every path that does not start the consent process leaves the ListView
        // visible and the RecyclerView hidden.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (KingsClass.isOnline(LearnDataAdsActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        learn_data_list.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);

                        LoadFBNativeBannerAd();

                    } else {
                        KingsClass.DoConsentProcess(LearnDataAdsActivity.this, learn_data_activity);
                    }
                } else {
                    learn_data_list.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);

                    LoadFBNativeBannerAd();

                }
            } else {
                learn_data_list.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            learn_data_list.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void LoadFBNativeBannerAd() {
        fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);
        fb_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The null check keeps a single inflated ad view, so repeated resumes do not build new
        // layouts.
        if (mAdView == null) {
            mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        }
        mAdChoicesContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_choices_container);
        // The ad from an earlier resume is destroyed before a new one replaces it in the field.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        fb_banner_ad_view = new NativeBannerAd(LearnDataAdsActivity.this, KingsHelper.fb_native_banner_id);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks from an ad that has since been destroyed and replaced are ignored,
                // because only the object now held in fb_banner_ad_view may fill the view.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }

                // The flag is never reset, so the one ad view is added to fb_ad_layout on the
                // first load only.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }

                // Clears the previous registration on the reused view before NativeBannerInflateAd
                // registers it again.
                fb_banner_ad_view.unregisterView();
                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, LearnDataAdsActivity.this);

                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            view.getId();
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
        };
        fb_banner_ad_view.setAdListener(nativeAdListener);
        // Loading is asynchronous; onAdLoaded fills the view later, and a failed load reaches
        // onError, which does nothing, so the ad layout stays empty.
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Copies the ad's call to action, advertiser name, social context and sponsored label into the
     * inflated banner view, then registers it with the ad for click and impression handling.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View view, Context mContext) {
        TextView nativeAdTitle;
        TextView nativeAdSocialContext;
        TextView sponsoredLabel;
        AdIconView nativeAdIconView;
        Button nativeAdCallToAction;

        // Setting the Text
        nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle = view.findViewById(R.id.native_ad_title);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is registered as clickable; the icon view is passed
        // separately so the library can draw the ad icon into it.
        clickableViews.add(nativeAdCallToAction);
        nativeAdIconView = view.findViewById(R.id.native_icon_view);
        // Registering the Views
        nativeBannerAd.registerViewForInteraction(view, nativeAdIconView, clickableViews);
    }

    @Override
    protected void onDestroy() {
        // The ad is unregistered, destroyed and dropped so no later load callback can touch this
        // destroyed activity's views.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
            fb_banner_ad_view = null;
        }
        sqlite_function_query.close();
        // A newer instance may already have replaced the static field, so it is cleared only when
        // it still refers to this instance.
        if (learn_data_activity == this) {
            learn_data_activity = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // BackScreen runs after the default back handling and stops any speech still playing from
        // HomeActivity's text-to-speech manager.
        BackScreen();
    }

    private void BackScreen() {
        // ttsManager is a static field of HomeActivity and may be null, so both checks are needed
        // before calling stop.
        if (HomeActivity.ttsManager != null) {
            if (HomeActivity.ttsManager.isSpeaking()) {
                HomeActivity.ttsManager.stop();
            }
        }
        finish();
        // The reverse slide animation mirrors the one used when WordDetailActivity is opened from
        // a row tap.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

}
