/*
 * Checks three things under Robolectric: when WordDetailActivity puts an ad layout into its ad
 * area, that it speaks the shown word in English and shuts speech down when closed, and that
 * HindiWordDataAdapter lists trimmed words. The ad test starts from a case that asks for an ad,
 * changes one condition at a time and restores it before the next change. Installer changes go
 * through installFrom, which restarts the application object so that its startup check runs again.
 */
package com.king.arabic.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.king.arabic.translator.adapter.HindiWordDataAdapter;
import com.king.arabic.translator.classes.EnglishHindiWordData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** Issue 10: the ad-area rule on one screen (WordDetailActivity), the word detail's speech, and the word list adapter. */
@RunWith(RobolectricTestRunner.class)
public class AdAreaAndWordListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adAreaAsksForAnAdOnlyOnlineOnPlayStoreInstallsWithAdsOn() {
        // Static values shared with the screen under test, so they are set before it is built.
        KingsHelper.word = "Book";
        KingsHelper.word_meaning = "كتاب";
        installFrom("com.android.vending");
        assertTrue(wordDetailAsksForAd());

        // Each condition is switched off alone and then restored, so each false result can be laid
        // on that one condition.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertFalse(wordDetailAsksForAd());
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);

        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network info counts as offline, and the saved info is put back afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        assertFalse(wordDetailAsksForAd());
        shadowOf(network).setActiveNetworkInfo(online);

        installFrom("com.example.sideload");
        // Confirms the device is still online, so the false that follows comes from the installer
        // alone.
        assertTrue(KingsClass.isOnline(app));
        assertFalse(wordDetailAsksForAd());
    }

    /** Installs from the given store and starts the app again, which records whether it was the Play Store. */
    private void installFrom(String installer) {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
        // onCreate is called again by hand so that the app's startup work sees the new installer.
        app.onCreate();
    }

    /** The ad area never shows (the ad stand-in never fills); it holds the ad layout only once an ad was asked for. */
    private boolean wordDetailAsksForAd() {
        WordDetailActivity screen = Robolectric.buildActivity(WordDetailActivity.class).setup().get();
        // Advancing the main looper by one second lets any work the screen posted with a delay run
        // before the area is inspected.
        AppDriver.idleFor(1);
        ViewGroup ad_area = screen.findViewById(R.id.ad_layout);
        assertEquals(View.GONE, ad_area.getVisibility());
        return ad_area.getChildCount() > 0;
    }

    /** The word shown is English, so it is spoken in English; closing the screen releases the speech engine. */
    @Test
    public void wordDetailSpeaksTheEnglishWordAndReleasesSpeechWhenClosed() {
        KingsHelper.word = "Book";
        KingsHelper.word_meaning = "كتاب";
        ActivityController<WordDetailActivity> controller = Robolectric.buildActivity(WordDetailActivity.class).setup();
        WordDetailActivity screen = controller.get();
        // The screen's engine is the latest TextToSpeech created; calling its init listener with
        // SUCCESS by hand lets the tap speak.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        screen.findViewById(R.id.word_detail_img_speech).performClick();
        assertEquals("Book", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.ENGLISH, shadowOf(tts).getCurrentLanguage());

        // The back press and the full pause, stop and destroy run as when a user leaves, so
        // shutdown is checked at the end of the lifecycle.
        screen.onBackPressed();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void hindiWordAdapterShowsEachWordInAList() {
        // A plain activity hosts the list, so the adapter is tested apart from any app screen.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(screen);
        screen.setContentView(list);
        ArrayList<EnglishHindiWordData> words = new ArrayList<>();
        // " Book " has spaces on both sides, and the expected "Book" shows that the adapter trims.
        for (String text : new String[]{" Book ", "Water"}) {
            EnglishHindiWordData word = new EnglishHindiWordData();
            word.word = text;
            words.add(word);
        }
        list.setAdapter(new HindiWordDataAdapter(screen, R.layout.word_row, words));
        shadowOf(list).populateItems();
        assertEquals(Arrays.asList("Book", "Water"), AppDriver.texts(list));
    }
}
