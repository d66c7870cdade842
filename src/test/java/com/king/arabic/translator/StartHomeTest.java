/*
 * Walks through the app's start: the splash, its ad-consent dialog and the three choices on it,
 * the home screen's entries, and speaking a daily word. Consent state is read back from three
 * FastSave flags, which flags() joins into one string so that each check compares all three at
 * once. Network state is switched through the ConnectivityManager shadow to show that an offline
 * start skips the dialog and that a later online screen asks again. Dialogs are found with
 * ShadowDialog.getLatestDialog, so assertSame on the latest dialog proves that no new one
 * appeared.
 */
package com.king.arabic.translator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.king.arabic.translator.customwindow.WidgetsWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import wei.mark.standout.StandOutWindow;

/** Issue 4: splash → consent → StartActivity → home, the consent choices, home entries, speech. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {

    /**
     * Missing keys read as false, so a fresh install gives false for all three.
     */
    private static String flags() {
        FastSave fs = FastSave.getInstance();
        return "REMOVE_ADS=" + fs.getBoolean("REMOVE_ADS", false) + " NON_PERSONALIZE=" + fs.getBoolean("SHOW_NON_PERSONALIZE_ADS", false)
                + " CONSENT_SET=" + fs.getBoolean("ADS_CONSENT_SET", false);
    }

    /**
     * Fails the test unless the most recent dialog exists and is still showing; it does not check
     * which dialog it is.
     */
    private static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("consent dialog shows", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Lets the splash go on by itself (no dialog, no taps) and follows StartActivity to home. */
    private static HomeActivity goesOnToHome(SplashActivity splash) {
        // Calls idleFor(4) in a loop until the splash has started its next activity, then follows
        // StartActivity on to home.
        assertTrue(AppDriver.waitUntil(() -> { AppDriver.idleFor(4); return shadowOf(splash).peekNextStartedActivity() != null; }));
        return AppDriver.follow(AppDriver.follow(splash, StartActivity.class), HomeActivity.class);
    }

    /**
     * Replaces the active network with the given info, where null means no network, and returns
     * the previous one so that the caller can restore it.
     */
    private static NetworkInfo connectivity(NetworkInfo info) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo was = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return was;
    }

    @Test
    public void firstStartAsksConsentThenHome_secondStartDoesNot() {
        HomeActivity home = AppDriver.launchToHome();
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotNull("the first online start asked for consent", first);
        assertEquals("REMOVE_ADS=false NON_PERSONALIZE=false CONSENT_SET=true", flags());
        assertEquals(Arrays.asList("English Arabic Translator", "Dictionary", "Translator", "Daily Words", "Favourite Words", "Learn",
                "Vocabulary", "Phrases", "Remove Ads / Purchase", "Floating Translator"), AppDriver.texts(home.getWindow().getDecorView()));

        // Keeps the stored daily-words selection so that the second start on the same day can be
        // compared against it.
        String todays_words = StoredPreferencesValue.getRandomNumberArray("RANDOM_ARRAY", home);
        SplashActivity again = AppDriver.launchSplash();
        assertNotNull(goesOnToHome(again));
        assertSame("stored consent: no new dialog", first, ShadowDialog.getLatestDialog());
        assertEquals("the same day keeps its daily words", todays_words, StoredPreferencesValue.getRandomNumberArray("RANDOM_ARRAY", home));
    }

    @Test
    public void nonPersonalisedChoiceIsStoredAndGoesOn() {
        SplashActivity splash = AppDriver.launchSplash();
        // Choosing non-personalised ads stores that choice and marks consent as set; the splash
        // then goes on by itself.
        consentDialog().findViewById(R.id.eudialog_rel_irrelevant).performClick();
        assertEquals("REMOVE_ADS=false NON_PERSONALIZE=true CONSENT_SET=true", flags());
        assertNotNull(goesOnToHome(splash));
    }

    @Test
    public void exitChoiceEndsTheAppStoringNothing() {
        SplashActivity splash = AppDriver.launchSplash();
        Dialog dialog = consentDialog();
        // The splash ends the process with System.exit; refuse it here so the test run survives.
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, because a plain SecurityManager would refuse
            // checks the test run needs; only exit becomes an exception.
            @Override public void checkPermission(Permission perm) { }
            // Turns the exit call into an exception that carries its status, which the catch below
            // requires to be 0.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            dialog.findViewById(R.id.eudialog_rel_exit).performClick();
            fail("exit did not end the app");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Removing the manager in finally gives later tests normal exit and permission
            // behaviour, even if the click did not exit.
            System.setSecurityManager(null);
        }
        assertTrue(splash.isFinishing());
        // Besides exiting, the choice also kills the app's own process, as the process shadow
        // records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals("REMOVE_ADS=false NON_PERSONALIZE=false CONSENT_SET=false", flags());
    }

    /** Remove ads buys nothing; an offline start goes on without asking; online, the next screen asks (KingsClass). */
    @Test
    public void removeAdsBuysNothing_offlineStartSkipsConsent_screensAskAgain() {
        SplashActivity splash = AppDriver.launchSplash();
        consentDialog().findViewById(R.id.eudialog_rel_removeads).performClick();
        // The remove-ads choice only leads to purchase; as the flags show, it stores nothing.
        AppDriver.idleFor(4);
        assertEquals("REMOVE_ADS=false NON_PERSONALIZE=false CONSENT_SET=false", flags());

        // Goes offline and keeps the old network info so it can be restored below.
        NetworkInfo online = connectivity(null);
        // Remembers the latest dialog so that the assertSame below proves the offline start opened
        // none.
        Dialog asked = ShadowDialog.getLatestDialog();
        HomeActivity home = goesOnToHome(AppDriver.launchSplash());
        assertSame("offline: no consent dialog", asked, ShadowDialog.getLatestDialog());

        // Back online, the daily words screen shows its own consent dialog, a different object
        // from the splash's.
        connectivity(online);
        home.findViewById(R.id.home_btn_daily_words).performClick();
        DailyWordsActivity daily = AppDriver.follow(home, DailyWordsActivity.class);
        Dialog screen_dialog = consentDialog();
        assertNotSame(asked, screen_dialog);
        screen_dialog.findViewById(R.id.eudialog_rel_removeads).performClick();
        // Remove ads on that screen's dialog opens the purchase screen and again stores nothing.
        assertNotNull(AppDriver.follow(daily, InAppPurchaseActivity.class));
        assertEquals("REMOVE_ADS=false NON_PERSONALIZE=false CONSENT_SET=false", flags());

        home.findViewById(R.id.home_btn_learn).performClick();
        AppDriver.follow(home, LearnCategoryAdsActivity.class);
        // On the learn screen the non-personalised choice finally sets both flags.
        consentDialog().findViewById(R.id.eudialog_rel_irrelevant).performClick();
        assertEquals("REMOVE_ADS=false NON_PERSONALIZE=true CONSENT_SET=true", flags());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        HomeActivity home = AppDriver.launchToHome();
        int[] buttons = {R.id.home_btn_dictionary, R.id.home_btn_translator, R.id.home_btn_daily_words, R.id.home_btn_favourite,
                R.id.home_btn_learn, R.id.home_btn_vocabulary, R.id.home_btn_phrases, R.id.home_btn_purchase};
        Class<?>[] screens = {DictionarySearchActivity.class, FourLanguageTranslatorActivity.class, DailyWordsActivity.class,
                FavouriteWordsActivity.class, LearnCategoryAdsActivity.class, VocabularyCategoryAdsActivity.class,
                PhrasesCategoryAdsActivity.class, InAppPurchaseActivity.class};
        // Cleared first so that the check after the loop proves one of the clicks set it again.
        KingsHelper.is_come_from_home = false;
        // Buttons and screens pair by index; each click must start the paired activity, which
        // follow then picks up.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertNotNull(AppDriver.follow(home, screens[i].asSubclass(android.app.Activity.class)));
        }
        assertTrue("favourites know they came from home", KingsHelper.is_come_from_home);

        home.findViewById(R.id.home_btn_floating).performClick();
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // Under Robolectric the floating button only records a service start; the newest recorded
        // start is taken as the button's.
        Intent service = started.get(started.size() - 1);
        assertEquals(WidgetsWindow.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the window service is built with
        // that intent and given a start command by hand before its default window is looked up.
        WidgetsWindow window = Robolectric.buildService(WidgetsWindow.class, service).create().startCommand(0, 1).get();
        assertNotNull("floating window shown", window.getWindow(StandOutWindow.DEFAULT_ID));
    }

    @Test
    public void firstSpeakTapIsSpokenOnceTheEngineIsReady() {
        // Clears the static engine first so that this launch cannot reuse one made, and perhaps
        // already ready, by an earlier test in the same process.
        HomeActivity.ttsManager = null;
        HomeActivity home = AppDriver.launchToHome();
        home.findViewById(R.id.home_btn_daily_words).performClick();
        DailyWordsActivity daily = AppDriver.follow(home, DailyWordsActivity.class);
        ListView list = daily.findViewById(R.id.daily_word_list);
        String word = KingsHelper.array_daily_words.get(0).english_word.trim();
        // Taps the first row's speech area before the engine reports ready; the word must be
        // queued rather than dropped.
        list.getChildAt(0).findViewById(R.id.data_row_speech_layout).performClick();

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNull("nothing spoken before the engine is ready", shadowOf(tts).getLastSpokenText());
        // Reports the engine ready by calling its init listener; the queued word must then be the
        // last text spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(word, shadowOf(tts).getLastSpokenText());
    }
}
