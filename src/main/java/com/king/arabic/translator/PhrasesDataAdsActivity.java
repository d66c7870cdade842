/*
 * Shows the phrases of the category chosen in KingsHelper, read from SQLite off the UI thread,
 * with a native banner ad above the list when the saved flags allow it. setview opens the
 * database, builds the views and starts GetAllDataTask. That task fills the shared static lists in
 * KingsHelper and posts a status code to listHandler, which binds the adapter, or shows the empty
 * label, on the main thread. Every onResume runs AdMobConsent again, which either asks for consent
 * or requests a fresh ad. A tapped row passes its English and Arabic text to WordDetailActivity
 * through KingsHelper.word and KingsHelper.word_meaning.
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
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.king.arabic.translator.adapter.PhrasesDataAdapter;
import com.king.arabic.translator.classes.PhrasesData;
import com.king.arabic.translator.sqlite.SQLitePhrasesFunctionQueries;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class PhrasesDataAdsActivity extends AppCompatActivity {

    String TAG = "PhrasesActivity ::";
    SQLitePhrasesFunctionQueries sqlite_function_query;
    /**
     * Static reference to the running instance, set in setview and passed as the second argument
     * of KingsClass.DoConsentProcess.
     */
    public static Activity phrases_data_activity;

    ListView phrases_data_list;
    RecyclerView mRecyclerView;
    TextView txt_actionTitle, txt_no_data;
    ActionBar actionBar;
    Typeface font_type;

    AVLoadingIndicatorView av_loadingview;
    GetAllDataTask get_data_task;


    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    /**
     * Set once the inflated ad view has been attached to fb_ad_layout, so later loads reuse the
     * attached view instead of adding it a second time.
     */
    private boolean isAdViewAdded;
    private RelativeLayout fb_ad_layout;
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;
    LayoutInflater fb_inflater;

    //* Declare the Main Adapter Datatype *//
    PhrasesDataAdapter phrases_adapter;
    RecyclerView.Adapter phrases_adapter_ads;

    ArrayList<PhrasesData> array_phrases_data = new ArrayList<PhrasesData>();
    /**
     * Filled by the same category query as array_phrases_data, so it holds a separate copy of the
     * same rows.
     */
    ArrayList<Object> array_phrases_data_ads = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview()
    {
        setContentView(R.layout.activity_phrases_data_ads);

        // Stored before the data task starts so the static reference is set by the time
        // AdMobConsent can run in onResume.
        phrases_data_activity = PhrasesDataAdsActivity.this;

        //* Load Custom Font Style *//
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

        sqlite_function_query = new SQLitePhrasesFunctionQueries(this);
        // The database stays open for the life of the activity and is closed in onDestroy, so
        // queries from GetAllDataTask can run while the activity is alive.
        sqlite_function_query.openToRead();

        setUpActionBar();

        //* Load Loading Icon *//
        txt_no_data = (TextView) findViewById(R.id.lbl_nodata);
        txt_no_data.setVisibility(View.GONE);
        txt_no_data.setTypeface(font_type);

        av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        av_loadingview.setVisibility(View.GONE);

        //* Initialize the ListView and RecyclerView *//
        phrases_data_list = (ListView) findViewById(R.id.phrases_data_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.phrases_data_recyclerview);
        // Every branch of listHandler and AdMobConsent keeps this RecyclerView GONE and shows the
        // ListView instead.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //* Deploy the Receive AsyncTask *//
        get_data_task = new GetAllDataTask();
        // The task posts its result to listHandler rather than touching views, because
        // doInBackground runs on a worker thread.
        get_data_task.execute();

        phrases_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int selected_item, long id) {
                // The position indexes KingsHelper.array_phrases_data directly, which matches
                // because the adapter is built over that same list; trim strips padding from the
                // stored text before it reaches the detail screen.
                KingsHelper.word = KingsHelper.array_phrases_data.get(selected_item).phrases_data_english.trim();
                KingsHelper.word_meaning = KingsHelper.array_phrases_data.get(selected_item).phrases_data_arabic.trim();
                startActivity(new Intent(PhrasesDataAdsActivity.this, WordDetailActivity.class));
                // Pairs with the slide_from_left and slide_to_right animation in BackScreen, so
                // the detail screen enters from the right and leaving slides back.
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }

    private void setUpActionBar()
    {
        //* Initialize the ActionBar *//
        android.support.v7.widget.Toolbar toolbar_actionBar_layout = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar_actionbar);
        //* Load ActionBar Custom Font Style *//
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);

        // A category name such as "Greetings" becomes the toolbar title; an empty name falls back
        // to the literal title below.
        if(KingsHelper.selected_phrase_category_name.length() > 0)
        {
            txt_actionTitle.setText(KingsHelper.selected_phrase_category_name);
        }
        else
        {
            txt_actionTitle.setText("Phrases Data");
        }

        //* Load the ActionBar Layout with Main Toolbar View *//
        setSupportActionBar(toolbar_actionBar_layout);
        actionBar = getSupportActionBar();
        // The built-in title is hidden because the custom txt_actionTitle view shows it, while the
        // up arrow produces the android.R.id.home item handled in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow goes through onBackPressed so TTS stopping and the back animation run the
        // same way as for the hardware back key.
        if (item.getItemId() == android.R.id.home)
        {
            //* Call Back Screen Event for Leave This Activity *//
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // BackScreen runs after the default back handling, stopping any speech the shared
        // HomeActivity.ttsManager is still producing and applying the reverse slide animation.
        BackScreen();
    }

    @Override
    protected void onDestroy()
    {
        if (fb_banner_ad_view != null)
        {
            // The ad is unregistered from its views before destroy so it releases the inflated
            // layout; setting the field to null also makes any late onAdLoaded callback return
            // early.
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
            fb_banner_ad_view = null;
        }
        // Closes the connection opened by openToRead in setview.
        sqlite_function_query.close();

        super.onDestroy();
    }

    private void BackScreen()
    {
        //** Check if TTS Manager is Not Empty and Speaking **//
        if(HomeActivity.ttsManager != null && HomeActivity.ttsManager.isSpeaking())
        {
            //** Stop the Event of TTS Manager **//
            HomeActivity.ttsManager.stop();
        }
        //** Finish This Activity **//
        finish();
        // Called right after finish so the exit uses the reverse of the entry animation set in
        // onItemClick.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }


    // Load the phrases data of the selected category.
    public class GetAllDataTask extends AsyncTask<String, Void, String>
    {
        /**
         * Runs on the main thread before doInBackground, so the spinner is visible while the query
         * runs.
         */
        @Override
        protected void onPreExecute()
        {
            //* Show the Loading Progress Bar *//
            ShowProgressBar();
        }

        @SuppressWarnings("unchecked")
        @Override
        public String doInBackground(String... params)
        {
            try
            {
                //* Clear the Static Phrases Data Array *//
                KingsHelper.array_phrases_data.clear();
                // Both the shared static lists and the activity's own lists are emptied first, so
                // no rows from a previously viewed category survive.
                array_phrases_data.clear();

                //* Clear the Static Ads Phrases Data Arraylist *//
                KingsHelper.array_phrases_data_ads.clear();
                array_phrases_data_ads.clear();

                //*@ Check if Static ArrayList Phrases Data is Empty @*//
                if(KingsHelper.array_phrases_data.size() == 0)
                {
                    //*# Get the Phrases Data for Current Category #*//
                    array_phrases_data = (ArrayList) sqlite_function_query.getPhrasesDataList(KingsHelper.selected_phrase_category_id.trim());
                    //*# Set the ArrayList into Static Phrases Data Array #*//
                    KingsHelper.array_phrases_data = array_phrases_data;
                }

                //*@ Check if Static ArrayList Ads Phrases Data is Empty @*//
                if(KingsHelper.array_phrases_data_ads.size() == 0)
                {
                    //*# Get the Ads Phrases Data for Current Category #*//
                    array_phrases_data_ads = (ArrayList) sqlite_function_query.getPhrasesDataList(KingsHelper.selected_phrase_category_id.trim());
                    //*# Set the ArrayList into Static Ads Phrases Data Array #*//
                    KingsHelper.array_phrases_data_ads = array_phrases_data_ads;
                }

                //* Send Success Status to Listhandler *//
                listHandler.sendMessage(listHandler.obtainMessage(0));
            }
            catch (Exception e)
            {
                // Errors are only printed, so the user sees the spinner disappear with no list.
                e.printStackTrace();

                //* Send Fail Status to Listhandler *//
                listHandler.sendMessage(listHandler.obtainMessage(99));
            }

            // The result is unused: all UI work goes through listHandler, which leaves
            // onPostExecute empty.
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
        }
    }


    /**
     * Created as a field while the activity is built on the main thread, so the no-argument
     * Handler binds to the main looper and handleMessage can update views for messages sent from
     * the worker thread.
     */
    private Handler listHandler = new Handler()
    {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                {
                    Log.e("List Handler Download:-", "Download Success !");

                    // The list is bound whatever the ad state; AdMobConsent decides the ad and asks for consent.
                    phrases_data_list.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);

                    //*- Check if Static Phrases Data Array is Not Empty -*//
                    if(KingsHelper.array_phrases_data.size() > 0)
                    {
                        //* Hide the NODATA Textview *//
                        txt_no_data.setVisibility(View.GONE);
                        //* Load the ArrayList into Adapter *//
                        phrases_adapter = new PhrasesDataAdapter(PhrasesDataAdsActivity.this, KingsHelper.array_phrases_data);
                        //* Set the Adapter into List View *//
                        phrases_data_list.setAdapter(phrases_adapter);
                    }
                    else
                    {
                        //* Show the NODATA Textview *//
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                    //* Dismiss the Loading Progress Bar *//
                    DismissProgressBar();
                }
                break;

                case 1:
                {
                    Log.e("List Handler Download:-", "Download Failed !");
                    //* Dismiss the Loading Progress Bar *//
                    DismissProgressBar();
                }
                break;

                // Status sent from the catch block of doInBackground; it only hides the spinner
                // and leaves the list as it was.
                case 99:
                {
                    //* Dismiss the Loading Progress Bar *//
                    DismissProgressBar();
                }
                break;

                default:
                    break;
            }
        }
    };


    public void ShowProgressBar()
    {
        av_loadingview.setVisibility(View.VISIBLE);
    }

    public void DismissProgressBar()
    {
        av_loadingview.setVisibility(View.GONE);
    }



    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including the first, so each return to this screen re-checks the
        // flags and may request a new ad.
        AdMobConsent();
    }


    private void AdMobConsent()
    {
        // Decision order: a saved REMOVE_ADS flag shows no ad; offline shows no ad; an EEA user
        // without ADS_CONSENT_SET is sent to the consent process; everyone else gets an ad. All
        // flags default to false when never saved.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if(KingsClass.isOnline(PhrasesDataAdsActivity.this))
            {
                if(FastSave.getInstance().getBoolean("EEA_USER", false))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                    {
                        phrases_data_list.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        LoadFBNativeBannerAd();
                    }
                    else
                    {
                        // Only this branch leaves the list visibility untouched and loads no ad
                        // here.
                        KingsClass.DoConsentProcess(PhrasesDataAdsActivity.this, phrases_data_activity);
                    }
                }
                else
                {
                    phrases_data_list.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    LoadFBNativeBannerAd();
                }
            }
            else
            {
                phrases_data_list.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
        else
        {
            phrases_data_list.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }


    private void LoadFBNativeBannerAd()
    {
        fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);

        fb_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Add the Ad view into the ad container.
        if (mAdView == null)
        {
            // The ad layout is inflated only once and kept across resumes; passing false leaves
            // attaching to onAdLoaded.
            mAdView = (LinearLayout)fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        }
        mAdChoicesContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_choices_container);

        if (fb_banner_ad_view != null)
        {
            // Each resume replaces the previous ad object, so the old one is destroyed before a
            // new request is made.
            fb_banner_ad_view.destroy();
        }
        // Request an ad
        fb_banner_ad_view = new NativeBannerAd(this, KingsHelper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener()
        {
            @Override
            public void onMediaDownloaded(Ad ad)
            {
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // Ignores a callback from an ad that was destroyed or replaced by a newer request
                // after this one began loading.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad)
                {
                    return;
                }

                if (!isAdViewAdded)
                {
                    isAdViewAdded = true;
                    // Attaches the view the first time an ad loads, so the container stays empty
                    // until an ad has arrived.
                    fb_ad_layout.addView(mAdView);
                }

                // Unregister last ad
                fb_banner_ad_view.unregisterView();

                // Hide the AdChoices container
                mAdChoicesContainer.setVisibility(View.GONE);

                // Fills the shared layout from the new ad and registers it for clicks.
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, PhrasesDataAdsActivity.this);

                // Add touch listener
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        // Only ACTION_DOWN is examined, and both switch branches do nothing.
                        if(event.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            switch (v.getId())
                            {
                                case R.id.native_ad_call_to_action:
                                    break;

                                default:
                                    break;
                            }
                        }
                        // Returning false leaves the touch unconsumed, so normal click handling
                        // still runs.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Initiate a request to load an ad.
        fb_banner_ad_view.loadAd(com.facebook.ads.NativeAdBase.MediaCacheFlag.ALL);
    }


    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context ctx)
    {
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdSponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());

        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

        nativeAdSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());


        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is passed as clickable, so taps on the title or social
        // text are not registered as ad clicks.
        clickableViews.add(nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }



}
