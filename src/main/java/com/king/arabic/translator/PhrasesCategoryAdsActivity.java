/*
 * Shows the phrase categories in a list and, when ads are allowed, a native banner ad in
 * ad_layout. onCreate opens the SQLite helper and starts GetAllCategoriesTask. That task reads the
 * categories on a background thread, stores them in this activity's lists and in KingsHelper's
 * static lists, then posts code 1 or 99 to listHandler, which binds the ListView and hides the
 * spinner on the main thread. onResume runs AdMobConsent every time; it checks saved flags and
 * connectivity before calling LoadFBNativeBannerAd. Tapping a category saves its id and name in
 * KingsHelper and opens the phrase screen, and onDestroy releases the ad and the database.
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
import com.king.arabic.translator.adapter.PhrasesCategoryAdapter;
import com.king.arabic.translator.classes.PhrasesCategoriesData;
import com.king.arabic.translator.sqlite.SQLitePhrasesFunctionQueries;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class PhrasesCategoryAdsActivity extends AppCompatActivity{
    ActionBar actionBar;
    TextView txt_actionTitle,txt_no_data;
    GetAllCategoriesTask get_categories_task;
    PhrasesCategoryAdapter phrases_adapter;
    SQLitePhrasesFunctionQueries sqlite_function_query;
    Typeface font_type;
    AVLoadingIndicatorView av_loadingview;
    ListView phrases_category_list;
    /**
     * Set to this in onCreate and passed, along with the context, to KingsClass.DoConsentProcess.
     */
    Activity phrases_category_activity=null;
    RecyclerView.Adapter phrases_adapter_ads;
    RecyclerView mRecyclerView;
    /**
     * Both lists are filled by GetAllCategoriesTask and then stored in KingsHelper as the same
     * list objects, so a position in array_phrases_category matches the adapter built from
     * KingsHelper.array_phrases_category.
     */
    ArrayList<PhrasesCategoriesData>  array_phrases_category = new ArrayList<PhrasesCategoriesData>();
    ArrayList<Object>  array_phrases_category_ads = new ArrayList<Object>();

    //------------------Facebook Native Banner Ad View------------------------------------------
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    private LinearLayout           mAdView;
    private RelativeLayout mAdChoicesContainer, fb_ad_layout;
    /**
     * Guards fb_ad_layout.addView so the reused mAdView gets a parent only once; adding a view
     * that already has a parent throws IllegalStateException.
     */
    private boolean isAdViewAdded;
    LayoutInflater fb_inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrases_category_ads);
        phrases_category_activity = this;

        // font_type must be set before setUpActionBar and the no-data label use it.
        font_type = Typeface.createFromAsset(getAssets(),KingsHelper.font_path);
        sqlite_function_query = new SQLitePhrasesFunctionQueries(this);
        // Stays open for the activity's lifetime and is closed in onDestroy; the background task
        // queries through it.
        sqlite_function_query.openToRead();

        setUpActionBar();

        txt_no_data = (TextView) findViewById(R.id.lbl_nodata);
        txt_no_data.setVisibility(View.GONE);
        txt_no_data.setTypeface(font_type);

        av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        av_loadingview.setVisibility(View.GONE);

        phrases_category_list = (ListView) findViewById(R.id.phrase_category_list);

        mRecyclerView = (RecyclerView) findViewById(R.id.phrase_category_recyclerview);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        get_categories_task = new GetAllCategoriesTask();
        // The task runs once per creation, and its result comes back through listHandler, not
        // onPostExecute.
        get_categories_task.execute();

        phrases_category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Indexing this activity's list works because the adapter holds the same list
                // object. The id and name are trimmed and kept in static KingsHelper fields, and
                // the intent in PhrasesDataScreen carries no extras, so these fields are the only
                // place this code leaves the choice.
                KingsHelper.selected_phrase_category_id = array_phrases_category.get(position).category_id.trim();
                KingsHelper.selected_phrase_category_name = array_phrases_category.get(position).category_name_english.trim();
                PhrasesDataScreen();
            }
        });
    }

    /**
     * Hides the toolbar's built-in title and shows the text in toolbar_title with the custom font
     * instead; the up arrow enabled here is handled in onOptionsItemSelected.
     */
    private void setUpActionBar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = (TextView)findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Phrases Category");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button, including the slide-out animation
        // from BackScreen.
        if(item.getItemId()==android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the categories off the main thread and touches no views itself; it reports to
     * listHandler with message 1 on success or 99 on any exception.
     */
    public class GetAllCategoriesTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... args) {
            try {
                // Clearing first means a rerun never appends to old data.
                array_phrases_category.clear();
                array_phrases_category_ads.clear();
                KingsHelper.array_phrases_category.clear();
                KingsHelper.array_phrases_category_ads.clear();
                //------------------------------------------
                if(KingsHelper.array_phrases_category.size() == 0) {
                    array_phrases_category = (ArrayList) sqlite_function_query.getPhrasesCategoryList();
                    KingsHelper.array_phrases_category = array_phrases_category;
                }

                if(KingsHelper.array_phrases_category_ads.size() == 0) {
                    // The same query fills the ads list, and both results end up stored in
                    // KingsHelper.
                    array_phrases_category_ads = (ArrayList) sqlite_function_query.getPhrasesCategoryList();
                    KingsHelper.array_phrases_category_ads = array_phrases_category_ads;
                }
                //-------------------------------------------
                listHandler.sendMessage(listHandler.obtainMessage(1));
            } catch (Exception e) {
                e.printStackTrace();
                listHandler.sendMessage(listHandler.obtainMessage(99));
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }

    public void ShowProgressBar(){
        av_loadingview.setVisibility(View.VISIBLE);
    }

    public void DismissProgressBar(){
        av_loadingview.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate and returns from the
        // consent flow or the phrase screen, so the ad is requested again each time.
        AdMobConsent();
    }

    /**
     * The checks run in this order. If REMOVE_ADS is set, only the list is shown; if offline, the
     * same. An EEA user without stored consent goes to the consent process, and visibility is left
     * unchanged. A non-EEA user, or an EEA user with consent, gets the list plus an ad load.
     */
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (KingsClass.isOnline(PhrasesCategoryAdsActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        phrases_category_list.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        LoadFBNativeBannerAd();
                    } else {
                        KingsClass.DoConsentProcess(PhrasesCategoryAdsActivity.this, phrases_category_activity);
                    }
                } else {
                    phrases_category_list.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    LoadFBNativeBannerAd();
                }
            } else {
                phrases_category_list.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }else{
            phrases_category_list.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    //-------------------Load Facebook Native Banner Ad-------------------------------------------
    private void LoadFBNativeBannerAd(){
        // The ad container is shown before any ad has loaded; mAdView is only attached inside
        // onAdLoaded.
        fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);
        fb_inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated once with attachToRoot false and reused on later resumes; NativeBannerInflateAd
        // overwrites its children with each new ad.
        if (mAdView == null) {
            mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        }
        mAdChoicesContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_choices_container);

        // Each resume replaces the previous ad object, so the old one is destroyed before the
        // field is reassigned.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        // Create native UI using the ad metadata.
        fb_banner_ad_view = new NativeBannerAd(PhrasesCategoryAdsActivity.this, KingsHelper.fb_native_banner_id);

        // Set a listener to get notified on changes or when the user interact with the ad.
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }
                // Unregister last ad
                fb_banner_ad_view.unregisterView();
                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, PhrasesCategoryAdsActivity.this);
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN){
                            v.getId();
                        }
                        // Returning false leaves the touch unconsumed, so it still reaches the
                        // ad's registered views.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // Initiate a request to load an ad.
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Copies the loaded ad's text into the views inside adView and registers the view with the ad.
     * The icon goes to nativeAdIconView, and only the call-to-action button is registered as
     * clickable.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Register the ad view and clickable view with the native ad instance.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * super.onBackPressed already finishes the activity; BackScreen then sets the left-to-right
     * exit animation.
     */
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destroying makes the reused mAdView drop its click bindings.
        // Setting the field to null makes a late onAdLoaded return at its null check.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
            fb_banner_ad_view = null;
        }
        // Closes the connection opened in onCreate.
        sqlite_function_query.close();

        super.onDestroy();
    }

    /**
     * Message codes: 1 binds the loaded list, 99 means the load failed, and 0 only hides the
     * spinner.
     */
    private Handler listHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    DismissProgressBar();
                    break;
                case 1: {
                    Log.e("List Handler Download:-", "Download Success !");
                    // The list is bound whatever the ad state; AdMobConsent decides the ad and asks for consent.
                    phrases_category_list.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    // An empty result shows the no-data label and leaves the list without a new
                    // adapter.
                    if(KingsHelper.array_phrases_category.size() > 0) {
                        txt_no_data.setVisibility(View.GONE);
                        phrases_adapter = new PhrasesCategoryAdapter(PhrasesCategoryAdsActivity.this, KingsHelper.array_phrases_category);
                        phrases_category_list.setAdapter(phrases_adapter);
                    }else{
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                    DismissProgressBar();
                    break;
                }
                case 99: {
                    // On failure the spinner goes away, but no label or list update happens.
                    DismissProgressBar();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Opens the phrase screen with a right-to-left slide; the category travels through
     * KingsHelper, not the intent.
     */
    private void PhrasesDataScreen() {
        Intent obj_intent = new Intent(this, PhrasesDataAdsActivity.class);
        startActivity(obj_intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * overridePendingTransition is called right after finish so the slide replaces the default
     * exit animation.
     */
    private void BackScreen(){
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
