/*
 * Test helper that reaches the app's screens the way a device does, on top of Robolectric's main
 * looper. useLocalServices must run before any online call so that the app's service URLs point at
 * the local server. launchToHome builds on launchSplash and follow, waitUntil polls by idling the
 * looper between checks, and texts flattens a view tree into its visible strings for assertions.
 */
package com.king.arabic.translator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.OnlineServicesStandIn;

/** Drives the app under Robolectric as a user would: launcher start, waits, taps, reading screens. */
public final class AppDriver {
    /**
     * Shared by every test in the run: it is made on first use and never stopped, so later calls
     * reuse the same server.
     */
    private static OnlineServicesStandIn stand_in;

    /** Starts the online services' stand-in on this machine once and points the app at it. */
    public static synchronized void useLocalServices() throws Exception {
        if (stand_in == null) {
            stand_in = new OnlineServicesStandIn(0);
            stand_in.start();
        }
        // The URLs are reassigned on every call, even when the server is already running, because
        // a test may have changed these static fields.
        KingsHelper.online_dict_base_url = stand_in.dictionaryUrl();
        KingsHelper.yandex_translate_url = stand_in.translateUrl();
    }

    /** Runs the main looper, with background tasks, until done holds or about 30 s have passed. */
    public static boolean waitUntil(BooleanSupplier done) {
        // 600 rounds of about 50 ms give the roughly 30 s limit; done is checked after each idle,
        // so a condition that is already met returns in the first round.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.getAsBoolean();
    }

    public static void idleFor(int seconds) {
        // Advances the looper's clock and runs tasks posted with delays of up to that many
        // seconds, whereas idle runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts SplashActivity from the launcher's intent and waits until its data is loaded. */
    public static SplashActivity launchSplash() {
        // A device has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2d1c0a9b8e7d6c");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.king.arabic.translator", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Stops at whichever comes first: a dialog such as the consent prompt, a next activity
        // being started, or words loaded with the loading view hidden.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null || shadowOf(splash).peekNextStartedActivity() != null
                || (KingsHelper.array_dict_words.size() > 0 && splash.findViewById(R.id.av_loading).getVisibility() == View.GONE));
        return splash;
    }

    /** Splash → consent dialog (continue) → StartActivity → HomeActivity, as on a first online start. */
    public static HomeActivity launchToHome() {
        SplashActivity splash = launchSplash();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Clicked only when a dialog is showing, because a start need not show one.
        if (consent != null && consent.isShowing()) consent.findViewById(R.id.eudialog_rel_continue).performClick();
        // Each round also advances four seconds of looper time, so the splash's delayed start of
        // the next screen is reached.
        waitUntil(() -> { idleFor(4); return shadowOf(splash).peekNextStartedActivity() != null; });
        StartActivity start = Robolectric.buildActivity(StartActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        return follow(start, HomeActivity.class);
    }

    /** Builds the activity that from started last, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Every visible text on a screen, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view ends the walk for its whole subtree and empty texts are skipped, so only
        // what a user could read is returned.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
