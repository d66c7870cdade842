/*
 * Gathers static helpers used across screens. isOnline and the toasts stand alone, while
 * GetCurrentDateTime also writes the shared current_date. DoConsentProcess asks the consent
 * library where the user is. Outside the EEA it only records that. Inside, it saves a known
 * consent status through SaveConsent or, when the status is unknown, shows ShowAdMobConsentDialog,
 * whose buttons save a choice, open the purchase screen or close the activity.
 */
package com.king.arabic.translator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: connectivity, today's date, toasts and the EEA ad-consent dialog for any screen.
 */
public class KingsClass {
    /**
     * Written only by GetCurrentDateTime, with the day part of its latest result.
     */
    public static String current_date = "";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both count as offline.
        NetworkInfo net_info = cm == null ? null : cm.getActiveNetworkInfo();
        return net_info != null && net_info.isConnected();
    }

    /** Returns now as "yyyy-MM-dd HH:mm:ss" and keeps the day part in current_date. */
    public static String GetCurrentDateTime() {
        Date now = new Date();
        // Both strings come from the same Date, so the stored day always matches the returned
        // timestamp, even across midnight; Locale.ENGLISH keeps the digits ASCII whatever the
        // device language.
        current_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(now);
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowInfoToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    //*************************************** FOR ADMOB EU MESSAGE START ***************************************//
    public static void DoConsentProcess(final Context context, final Activity activity) {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // The result arrives in a callback, so nothing is saved before it; a failed update saves
        // nothing at all.
        consentInformation.requestConsentInfoUpdate(new String[]{KingsHelper.ad_mob_pub_id}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // An unknown location is treated the same as a location inside the EEA.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    // A status already chosen is stored again without asking; only
                    // NON_PERSONALIZED sets the non-personalized flag.
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        SaveConsent(context, ConsentStatus.PERSONALIZED, false);
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        SaveConsent(context, ConsentStatus.NON_PERSONALIZED, true);
                    } else if (consentStatus == ConsentStatus.UNKNOWN) {
                        // Same non-cancelable dialog as the splash.
                        ShowAdMobConsentDialog(context, activity);
                    }
                } else {
                    // Outside the EEA no consent status or consent flags are written.
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }

    /**
     * Stores the status in the consent library and marks that a choice was made;
     * SHOW_NON_PERSONALIZE_ADS records whether that choice was non-personalized.
     */
    private static void SaveConsent(Context context, ConsentStatus status, boolean non_personalize) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    private static void ShowAdMobConsentDialog(final Context context, final Activity activity) {
        // A dialog needs a live activity; without one nothing is shown or saved, and the status
        // stays as it was.
        if (activity == null || activity.isFinishing()) return;
        final Dialog eu_consent_dialog = new Dialog(activity, R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.eu_consent_custom);
        // Back and outside taps cannot close it, so the user must pick one of the four actions.
        eu_consent_dialog.setCancelable(false);

        Typeface font_type = Typeface.createFromAsset(context.getAssets(), KingsHelper.font_path);
        // Every id must be a TextView in eu_consent_custom, or the cast fails.
        int[] text_ids = {R.id.eudialog_txt_appname, R.id.eudialog_txt_care, R.id.eudialog_txt_askcontinue,
                R.id.eudialog_txt_desc, R.id.eudialog_lbl_learnmore, R.id.eudialog_lbl_continue,
                R.id.eudialog_lbl_irrelevant, R.id.eudialog_lbl_removeads, R.id.eudialog_lbl_exit};
        for (int id : text_ids)
            ((TextView) eu_consent_dialog.findViewById(id)).setTypeface(font_type);

        // The app name is used both as the dialog title and inside the description.
        String app_name = context.getResources().getString(R.string.app_name);
        ((TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_appname)).setText(app_name);
        ((TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_care)).setText("We care about your privacy & data security." +
                "We keep this app free by showing ads.");
        ((TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_askcontinue)).setText("Can we continue to use yor data to tailor ads for you?");
        ((TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_desc)).setText("You can change your choice anytime for " + app_name +
                " in the app settings.Our partners collect data and use a unique identifier on your device to show you ads.");
        TextView eudialog_lbl_learnmore = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore);
        eudialog_lbl_learnmore.setText("Privacy & Policy\nHow App & our partners uses your data!");

        eu_consent_dialog.findViewById(R.id.eudialog_rel_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button closes the dialog before acting, so it is never left showing over a
                // finished activity or a newly started screen.
                eu_consent_dialog.cancel();
                ShowSuccessToast(context, "Thank you for continue to see personalize ads!");
                SaveConsent(context, ConsentStatus.PERSONALIZED, false);
            }
        });
        eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                ShowSuccessToast(context, "Thank you for continue to see non-personalize ads!");
                SaveConsent(context, ConsentStatus.NON_PERSONALIZED, true);
            }
        });
        eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                // Ads are removed only once the purchase screen's billing client reports a purchase.
                activity.startActivity(new Intent(activity, InAppPurchaseActivity.class));
            }
        });
        eu_consent_dialog.findViewById(R.id.eudialog_rel_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                // Nothing is saved before the activity finishes, so the choice is left open.
                activity.finish();
            }
        });
        eudialog_lbl_learnmore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the policy page in a browser; the dialog is not cancelled and is still
                // there on return.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://policies.example/privacy_policy.html")));
            }
        });
        eu_consent_dialog.show();
    }
    //*************************************** FOR ADMOB EU MESSAGE END ***************************************//
}
