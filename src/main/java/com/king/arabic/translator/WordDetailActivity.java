/*
 * Shows one word and its meaning, both read from static fields of KingsHelper, with buttons to
 * speak the word aloud and to share it as plain text. Layout, fonts, speech engine and click
 * handlers are set up once in onCreate. Ads are decided again on every onResume from stored
 * preference flags, a consent step and network state. When ads are enabled, a native ad fills the
 * ad container and an interstitial is preloaded. Leaving the screen through back or the toolbar up
 * arrow shows that interstitial if it has loaded; closing it, or not having one, finishes the
 * activity with a slide animation.
 */
package com.king.arabic.translator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WordDetailActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    String TAG = "WordDetailActivity :";
    // Activity Variables
    public static Activity word_detail_activity;
    /**
     * Created in setView with this activity as its init listener, so it cannot be used to speak
     * until onInit has run; it is stopped and shut down in onDestroy.
     */
    TextToSpeech text_to_speech;
    Typeface font_type;

    //Controls
    ActionBar actionBar;
    /**
     * The label views and the two value views all get the asset font in setView; only txt_word and
     * txt_word_meaning receive data.
     */
    TextView txt_actionTitle, lbl_word_header, lbl_word, txt_word, lbl_word_meaning, txt_word_meaning;
    ImageView img_speech, img_share;

    // Variables
    String speech_text, share_text;

    //Facebook Ad Section
    NativeAd nativeAd;
    /**
     * Row inflated from fb_native_ad_unit and kept so onAdLoaded can bind the loaded ad into it;
     * it is replaced each time the native ad is reloaded.
     */
    LinearLayout adView;
    LayoutInflater inflater;
    LinearLayout adContainer;

    // Ad mob Section
    InterstitialAd ad_mob_interstitial;
    /**
     * Built fresh for each load; when non-personalized ads are requested it carries an extras
     * bundle with npa set to "1".
     */
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
    }

    private void setView() {
        // Order matters here: the font must exist before setUpActionBar applies it to the toolbar
        // title, so the asset font is loaded before the action bar is set up.
        setContentView(R.layout.activity_word_detail);
        word_detail_activity = this;
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);
        setUpActionBar();
        // Construction is asynchronous; onInit is called later and speaks the word once, so the
        // word is read aloud automatically when the screen opens.
        text_to_speech = new TextToSpeech(this, this);

        lbl_word_header = (TextView) findViewById(R.id.word_detail_lbl_word_header);
        lbl_word = (TextView) findViewById(R.id.word_detail_lbl_word);
        txt_word = (TextView) findViewById(R.id.word_detail_txt_word);
        lbl_word_meaning = (TextView) findViewById(R.id.word_detail_lbl_word_meaning);
        txt_word_meaning = (TextView) findViewById(R.id.word_detail_txt_word_meaning);
        img_speech = (ImageView) findViewById(R.id.word_detail_img_speech);
        img_share = (ImageView) findViewById(R.id.word_detail_img_share);

        lbl_word_header.setTypeface(font_type);
        lbl_word.setTypeface(font_type);
        txt_word.setTypeface(font_type);
        lbl_word_meaning.setTypeface(font_type);
        txt_word_meaning.setTypeface(font_type);
        // KingsHelper.word and word_meaning must be set before this activity starts, since both
        // are trimmed here and a null value would throw.
        txt_word.setText(KingsHelper.word.trim());
        txt_word_meaning.setText(KingsHelper.word_meaning.trim());
        img_speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read again on every tap, so speakOut always uses the current
                // KingsHelper.word, not a copy taken at setup.
                speech_text = KingsHelper.word.trim();
                speakOut();
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds labelled lines; ShareText then appends the app name and store link, so
                // share_text must be assigned before ShareText runs.
                share_text = "Word" + '\n'
                        + KingsHelper.word.trim() + '\n'
                        + "Pronunciation" + '\n'
                        + "Meaning" + '\n'
                        + KingsHelper.word_meaning.trim();
                ShareText();
            }
        });

    }

    private void ShareText() {
        // Each tap rebuilds share_text before this call, so the suffix is added only once per
        // share.
        String app_name_text = getResources().getString(R.string.app_name) + " :";
        // The link is rate_url with the package name appended, so it always points at this
        // installed app's listing.
        String play_store_text = KingsHelper.rate_url + getPackageName();
        share_text = share_text.trim() + "\n\n" + app_name_text + "\n" + play_store_text;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, share_text.trim());
        sendIntent.setType("text/plain");
        // Wrapping in a chooser shows the picker titled "Share via" every time instead of reusing
        // a default app.
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Word Detail");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The built-in title is turned off because the title is shown in the custom toolbar_title
        // TextView using the asset font.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed so it follows the same interstitial and
                // finish path as the back key.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void speakOut() {
        // QUEUE_FLUSH drops whatever is still queued, so repeated taps restart the word instead of
        // stacking utterances.
        text_to_speech.speak(speech_text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The result is checked only after pitch and rate are set, so those settings apply
            // even when the language is reported missing or unsupported.
            int result = text_to_speech.setLanguage(Locale.ENGLISH);
            text_to_speech.setPitch(1.0f);
            //Speed : 1.0 for normal, below for slow
            text_to_speech.setSpeechRate(0.6f);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
            } else {
                speakOut();
            }
        } else {
            Log.e("TTS", "Initilization Failed");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so ads are decided again after returning from another screen or
        // from the consent flow.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Checks run in order: purchased (REMOVE_ADS), then online, then EEA_USER, then
        // ADS_CONSENT_SET. For example, with REMOVE_ADS false, online, EEA_USER true and
        // ADS_CONSENT_SET false, the consent process runs and no ad is loaded on this pass.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (KingsClass.isOnline(this)) {
                //Purchase Not Done So Show Ads
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        KingsClass.DoConsentProcess(this, word_detail_activity);
                    }
                } else {
                    //Non European Users
                    AdsProcess();
                }
            } else {
                // Offline, the ad area is collapsed instead of left as an empty block.
                HideViews();
            }
        } else {
            //Purchase Done
            HideViews();
        }
    }

    private void AdsProcess() {
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is stored as true; a missing flag
        // defaults to false and hides the ad area.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadFBNativeAd();
            LoadAd();
        } else {
            HideViews();
        }
    }

    // Action Methods
    private void HideViews() {
        // The container is looked up again here because HideViews can run before LoadFBNativeAd
        // has ever assigned adContainer.
        adContainer = (LinearLayout) findViewById(R.id.ad_layout);
        adContainer.setVisibility(View.GONE);
    }

    // Google Ad Methods
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // Without SHOW_NON_PERSONALIZE_ADS a plain request is built with no extras bundle.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else
                interstitial_adRequest = new AdRequest.Builder().build();
            // A new interstitial replaces any earlier one on each resume, so ShowInterstitialAd
            // always works with the latest load.
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(KingsHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the interstitial is what finishes the screen, so the user leaves
                    // only after dismissing the ad.
                    BackScreen();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

        } catch (Exception ex) {
            // Any exception during setup is printed and swallowed; ad_mob_interstitial may then
            // stay null or unloaded, and ShowInterstitialAd falls back to BackScreen.
            ex.printStackTrace();
        }
    }

    // Facebook Ad method
    private void LoadFBNativeAd() {
        adContainer = (LinearLayout) findViewById(R.id.ad_layout);
        // The container stays hidden until onAdLoaded makes it visible, so a failed load never
        // shows an empty ad frame.
        adContainer.setVisibility(View.GONE);
        adContainer.removeAllViews();
        inflater = getLayoutInflater();
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native_ad_unit, adContainer, false);
        adContainer.addView(adView);
        // A previous native ad from an earlier resume is destroyed before the field is
        // overwritten, so only one stays active.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Create a native ad request with the placement ID.
        nativeAd = new NativeAd(this, KingsHelper.fb_native_id);
        // Set a listener to get notified on changes or when the native ad is clicked.
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                Log.e("Home:", "Facebook Native Ad Media Download!");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.e("Home:", "Facebook Native Ad Loaded!");
                // The container is made visible before the stale-ad check, so it is shown even
                // when the callback comes from a replaced ad.
                adContainer.setVisibility(View.VISIBLE);
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                if (adView == null) {
                    return;
                }
                // Any earlier registration is removed before FBInflateAd registers the views
                // again.
                nativeAd.unregisterView();
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                adChoicesContainer.setVisibility(View.GONE);
                FBInflateAd(nativeAd, adView, WordDetailActivity.this);
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.getId();
                        }
                        // Returning false leaves the touch unconsumed so the ad's own click
                        // handling still runs.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression logged
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAd.MediaCacheFlag.NONE);
    }

    /**
     * Set in onAdLoaded from the activity layout and hidden right away.
     */
    LinearLayout adChoicesContainer;

    /**
     * Static and given only its arguments, so it can bind any loaded native ad into any view built
     * from the same row layout. It fills the text fields, hides the body, registers only the
     * call-to-action button as clickable, and tags each part with its native component type.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);

        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);

        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);

        // MediaView to play the video content.
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        nativeAdMedia.setListener(new com.facebook.ads.MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                // The anonymous listener's own toString serves as the log tag.
                Log.e(toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Completed");
            }
        });

        // Set the Text.
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);

        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        // Show media, social context, title and sponsored label; hide the body
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is still set and tagged above, but it is hidden here while media, social
        // context, title and sponsored label stay visible.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // The media view and icon are passed separately, and only the button is in the clickable
        // list, so taps on the title or body do not open the ad.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon, clickableViews);

        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the views and releases the native ad and the speech engine before the
        // activity goes away.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        text_to_speech.stop();
        text_to_speech.shutdown();
        // Clears the static reference only while it still points to this instance, so a newer
        // instance's reference is kept.
        if (word_detail_activity == this) {
            word_detail_activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Without REMOVE_ADS the interstitial path decides when to finish; with it the screen
        // finishes at once.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        // The interstitial is null when LoadAd never ran on this resume, for example when offline
        // or while consent is still pending.
        if (ad_mob_interstitial != null) {
            // An ad still loading or failed to load counts as not loaded, and the screen finishes
            // without waiting.
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }

    }

    private void BackScreen() {
        finish();
        // Called after finish so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
