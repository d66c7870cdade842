/*
 * Lists vocabulary categories from the local SQLite database and, when ads are allowed, fills a
 * native banner ad slot. onCreate opens the database for reading and starts a background task that
 * reloads the category lists into both instance fields and static KingsHelper fields. The task
 * then posts a message code to a main-thread Handler, which binds the list, toggles the
 * empty-state label and hides the loading indicator. Each onResume checks the saved REMOVE_ADS
 * flag, network state and consent flags before requesting an ad, and onDestroy releases the ad and
 * closes the database. Tapping a row stores the chosen category's id and English name in static
 * fields and opens the vocabulary data screen.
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
import com.king.arabic.translator.adapter.VocabularyCategoryAdapter;
import com.king.arabic.translator.classes.VocabularyCategoriesData;
import com.king.arabic.translator.sqlite.SQLiteDataFunctionQueries;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class VocabularyCategoryAdsActivity extends AppCompatActivity {

    /**
     * Holds this activity itself; it is passed to the consent process as its activity argument.
     */
    Activity vocabulary_category_activity=null;
    Typeface font_type;
    ActionBar actionBar;
    ListView vocabulary_category_list;
    AVLoadingIndicatorView av_loadingview;

    //RecyclerView
    RecyclerView mRecyclerView;
    /**
     * Shown only when the loaded category list is empty.
     */
    TextView txt_no_data;

    //Facebook Ads(Native Banner)
    private LinearLayout mAdView;
    private RelativeLayout fb_ad_layout,mAdChoicesContainer;
    /**
     * The current banner request; null before the first load and after onDestroy, and each new
     * load destroys the previous instance first.
     */
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    /**
     * Set once the inflated ad unit has been added to fb_ad_layout, so later loads reuse the
     * attached view instead of adding it again, which Android refuses for a view that already has
     * a parent.
     */
    private boolean isAdViewAdded;
    LayoutInflater fb_inflater;

    //Variables
    VocabularyCategoryAdapter vocabulary_category_adapter;
    RecyclerView.Adapter vocabulary_adapter_ads;
    TextView txt_actionTitle;
    SQLiteDataFunctionQueries sqlite_function_query;
    /**
     * doInBackground replaces these references with fresh query results, so each ends up pointing
     * to the same list object as its KingsHelper counterpart.
     */
    ArrayList<VocabularyCategoriesData> array_vocabulary_category=new ArrayList<>();
    /**
     * Filled by the same category query as array_vocabulary_category, through a separate call.
     */
    ArrayList<Object> array_vocabulary_category_ads=new ArrayList<>();

    //Category loading task
    GetAllCategoriesTask get_categories_task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocabulary_category_ads);

        vocabulary_category_activity= VocabularyCategoryAdsActivity.this;
        // Must be created before setUpActionBar, which applies it to the toolbar title.
        font_type=Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

        //ActionBar Function
        setUpActionBar();

        sqlite_function_query =new SQLiteDataFunctionQueries(this);
        // Opened before the task below starts because doInBackground queries it; closed again in
        // onDestroy.
        sqlite_function_query.openToRead();

        txt_no_data =(TextView)findViewById(R.id.lbl_nodata);
        txt_no_data.setVisibility(View.GONE);
        txt_no_data.setTypeface(font_type);

        av_loadingview=(AVLoadingIndicatorView)findViewById(R.id.av_loading);
        // Kept hidden until the task's onPreExecute shows it.
        av_loadingview.setVisibility(View.GONE);

        vocabulary_category_list=(ListView)findViewById(R.id.vocabulary_category_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.vocabulary_category_recyclerview);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        //Load the categories
        get_categories_task=new GetAllCategoriesTask();
        // doInBackground runs off the main thread and reports through listHandler; onPostExecute
        // does nothing.
        get_categories_task.execute();



        vocabulary_category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // position indexes KingsHelper.array_vocabulary_category directly, which matches
                // the rows because the list adapter is built from that same list in listHandler;
                // the values are trimmed before being stored.
                KingsHelper.selected_vocabulary_category_id=KingsHelper.array_vocabulary_category.get(position).category_id.trim();
                KingsHelper.selected_vocabulary_category_name=KingsHelper.array_vocabulary_category.get(position).category_name_english.trim();

                VocabularyDataScreen();

            }
        });

    }

    //ActionBar Function
    private void setUpActionBar() {
        // The toolbar's own TextView carries the title, so the default title is turned off; the Up
        // arrow is handled in onOptionsItemSelected.
        Toolbar toolbar_actionbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Vocabulary Category");

        setSupportActionBar(toolbar_actionbar);
        actionBar=getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /*Default Functions*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow goes through onBackPressed, which also finishes the activity with the
        // slide-back animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //Get Category Data
    public class GetAllCategoriesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            ShowProgressBar();

        }

        @Override
        public String doInBackground(String... urls) {

            try {

                // Both instance and static lists are emptied first, so the size checks below are
                // true on every run and each execution queries the database afresh; on a second
                // run, for example, both static lists are empty again before the query.
                array_vocabulary_category.clear();
                array_vocabulary_category_ads.clear();

                KingsHelper.array_vocabulary_category.clear();
                KingsHelper.array_vocabulary_category_ads.clear();

                //Check Static ArrayList
                if (KingsHelper.array_vocabulary_category.size()==0){
                    // The query result replaces the list reference rather than filling the cleared
                    // list, and the static field is then pointed at the same object.
                    array_vocabulary_category=(ArrayList) sqlite_function_query.getVocabularyCategoryList();

                    //Static GET ArrayList
                    KingsHelper.array_vocabulary_category=array_vocabulary_category;
                }

                //Check Static ArrayList
                if (KingsHelper.array_vocabulary_category_ads.size()==0){
                    array_vocabulary_category_ads=(ArrayList) sqlite_function_query.getVocabularyCategoryList();

                    //Static GET ArrayList
                    KingsHelper.array_vocabulary_category_ads=array_vocabulary_category_ads;
                }

                // listHandler was built with the no-argument Handler constructor during activity
                // construction on the main thread, so code 0 makes the list binding run there
                // rather than on this worker thread.
                listHandler.sendMessage(listHandler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();

                // Any exception in the queries leads to code 99, which only hides the loading
                // indicator and leaves the list as it was.
                listHandler.sendMessage(listHandler.obtainMessage(99));
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /*Processing Bar Functions*/
    public void ShowProgressBar() {
        av_loadingview.setVisibility(View.VISIBLE);
    }
    public void DismissProgressBar() {
        av_loadingview.setVisibility(View.GONE);
    }


    //Load Facebook Ads
    @Override
    protected void onResume() {
        super.onResume();

        // When REMOVE_ADS is saved as true the list is shown and no ad is requested; the default
        // false means an ad is attempted.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)){
            vocabulary_category_list.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        else {
            AdMobConsent();
        }
    }


    //AdMob Consent Form
    private void AdMobConsent() {

        // Offline devices get the list only, with no ad request; EEA users also need
        // ADS_CONSENT_SET before a request, otherwise the consent process is started instead.
        if (KingsClass.isOnline(this)) {
            if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                    vocabulary_category_list.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);

                    LoadFBNativeBannerAd();
                } else {
                    KingsClass.DoConsentProcess(this, vocabulary_category_activity);
                }
            } else {

                vocabulary_category_list.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);

                LoadFBNativeBannerAd();
            }
        }
        else {
            vocabulary_category_list.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Called on every resume that passes the ads and consent checks, so each call starts a new
     * request; the unit is inflated on the first call only.
     */
    private void LoadFBNativeBannerAd() {

        fb_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);

        fb_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once, with attachToRoot false; it is attached to fb_ad_layout only when an ad
        // actually loads.
        if (mAdView == null) {
            mAdView= (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        }

        mAdChoicesContainer=(RelativeLayout)mAdView.findViewById(R.id.ad_choices_container);
        // Destroying the previous ad before replacing it leaves only the newest request live, and
        // onAdLoaded drops callbacks from any other instance.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        fb_banner_ad_view = new NativeBannerAd(this, KingsHelper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }


            @Override
            public void onAdLoaded(Ad ad) {
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    // Ignore callbacks for an ad other than the current one
                    return;
                }
                // Inflate Native Banner Ad into Container
                if (!isAdViewAdded) {
                    // Flag and addView happen together, so a second loaded ad on a later resume
                    // reuses the attached unit.
                    isAdViewAdded=true;
                    fb_ad_layout.addView(mAdView);
                }

                // Unregister last ad
                fb_banner_ad_view.unregisterView();

                // Hide the AdChoices container
                mAdChoicesContainer.setVisibility(View.GONE);

                // Bind the ad data to the view
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, VocabularyCategoryAdsActivity.this);

                // Touch listener on the ad; it does not consume the event
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                                default:
                                    break;
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }
        });

        // Request a banner ad
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * The parameter shadows the field of the same name; the caller passes the current ad. Text
     * comes from the ad's metadata, and only the call-to-action button is registered as clickable,
     * with nativeAdIcon given as the icon view.
     */
    private void NativeBannerInflateAd(NativeBannerAd fb_banner_ad_view, View view_ad, Context context) {
        // Create native UI using the ad metadata.
        TextView adTitle = (TextView) view_ad.findViewById(R.id.native_ad_title);
        TextView adSocialContext = (TextView) view_ad.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) view_ad.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = (AdIconView) view_ad.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) view_ad.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(fb_banner_ad_view.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                fb_banner_ad_view.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(fb_banner_ad_view.getAdvertiserName());
        adSocialContext.setText(fb_banner_ad_view.getAdSocialContext());
        sponsoredLabel.setText(fb_banner_ad_view.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Called after unregisterView in onAdLoaded, so the unit is bound to one ad at a time.
        fb_banner_ad_view.registerViewForInteraction(
                view_ad,
                nativeAdIcon,
                clickableViews);
    }

    //Handler
    private Handler listHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Code 0 follows a successful load and 99 follows an exception in doInBackground; code
            // 1 logs a failure and hides the indicator.
            switch (msg.what) {
                case 0:

                    Log.e("List Handler Download:-","Download Success !");

                    // The list is bound whatever the ad state; AdMobConsent decides the ad and asks for consent.
                    vocabulary_category_list.setVisibility(View.VISIBLE);
                    // The ListView is shown here whatever the ad state, so the categories appear
                    // even before an ad loads.
                    mRecyclerView.setVisibility(View.GONE);

                    // An empty result shows txt_no_data and leaves the ListView without a new
                    // adapter.
                    if (KingsHelper.array_vocabulary_category.size() > 0) {
                        txt_no_data.setVisibility(View.GONE);

                        vocabulary_category_adapter =new VocabularyCategoryAdapter(VocabularyCategoryAdsActivity.this, KingsHelper.array_vocabulary_category);
                        vocabulary_category_list.setAdapter(vocabulary_category_adapter);
                    }
                    else {
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                    // The indicator is hidden on every handled code, so it never stays visible
                    // after the task reports.
                    DismissProgressBar();

                    break;

                case 1:

                    Log.e("List Handler Download:-","Download Failed !");
                    DismissProgressBar();
                    break;

                case 99:
                    DismissProgressBar();
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Unregistering before destroy releases the bound views, and nulling the field makes any
        // late onAdLoaded return early through its null check.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
            fb_banner_ad_view = null;
        }
        // Closes the database opened for reading in onCreate.
        sqlite_function_query.close();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // BackScreen finishes the activity with a slide-out transition, the reverse of the one
        // VocabularyDataScreen uses to open the data screen.
        BackScreen();
    }

    /*Default Functions*/
    private void VocabularyDataScreen() {
        Intent intentStart=new Intent(VocabularyCategoryAdsActivity.this, VocabularyDataAdsActivity.class);
        startActivity(intentStart);
        // New screen slides in from the right while this one slides out to the left.
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
    }
    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
    }

}
