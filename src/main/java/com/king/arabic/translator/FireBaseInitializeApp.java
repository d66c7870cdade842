/*
 * Application subclass that, at process start, initialises the ad SDKs and FastSave. It splits
 * "::"-separated strings returned by three native methods into ids and keys stored on KingsHelper.
 * It also records under "GOOGLE_PLAY_STORE_USER_ONLY" whether the installer is one of two listed
 * package names, which the activities read before requesting ads. The static block loads the
 * native library before any native method runs, and attachBaseContext installs MultiDex before
 * onCreate.
 */
package com.king.arabic.translator;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {

    private static FireBaseInitializeApp fire_base_app;


    @Override
    public void onCreate() {
        super.onCreate();

        // Stored so getInstance can return the application; before this line runs, it returns
        // null.
        fire_base_app = this;

        MobileAds.initialize(getApplicationContext(),
                getResources().getString(R.string.ad_mob_app_id));

        // FastSave must be initialised before the saveBoolean below and before any activity calls
        // FastSave.getInstance.
        FastSave.init(getApplicationContext());
        AudienceNetworkAds.initialize(getApplicationContext());
        AudienceNetworkAds.isInAdsProcess(getApplicationContext());

        String admob_code = StringADMobCode(); //Get AdMob Code String From native library

        // Splitting "a::b::c" gives ["a", "b", "c"]; the reads below need at least eight parts, or
        // indexing throws ArrayIndexOutOfBoundsException.
        String[] separated = admob_code.split("::");

        KingsHelper.ad_mob_pub_id = separated[0];
        KingsHelper.ad_mob_app_id = separated[1];
        KingsHelper.ad_mob_banner_id = separated[2];
        KingsHelper.ad_mob_interstitial_ad_id = separated[3];
        KingsHelper.ad_mob_native_ad_id = separated[4];
        KingsHelper.MERCHANT_ID = separated[5];
        KingsHelper.In_App_Public_Key = separated[6];
        KingsHelper.fire_base_key = separated[7];

        String fb_code = StringFBCode(); //Get FB Code String From native library

        String[] separated_fb = fb_code.split("::");

        KingsHelper.fb_native_banner_id = separated_fb[0];
        KingsHelper.fb_native_id = separated_fb[1];
        KingsHelper.fb_interstitial_id = separated_fb[2];

        String yandex_translate_key = StringYandexKey(); //Get Yandex Key String From native library

        String[] separated_yandex = yandex_translate_key.split("::");
        KingsHelper.yandex_api_key = separated_yandex[0];

        // Rechecked and saved on every launch, overwriting the previous value.
        boolean isApppInstalledFromPlayStore = verifyInstallerId(getApplicationContext());

        Log.e("Play Store :", String.valueOf("App Install from PlayStore: " + isApppInstalledFromPlayStore));
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", isApppInstalledFromPlayStore);
    }

    /**
     * A null installer name gives false; otherwise the name must exactly match one of the two
     * listed packages.
     */
    public static boolean verifyInstallerId(Context context) {
        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex at context attachment, ahead of onCreate and the initialisation it
        // performs.
        MultiDex.install(this);
    }

    /**
     * Returns the instance assigned in onCreate; synchronization only guards this read.
     */
    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    public native String StringADMobCode();

    public native String StringFBCode();

    public native String StringYandexKey();


    static {
        // Runs when the class loads, so the native methods are bound before onCreate calls them.
        System.loadLibrary("native-lib");
    }
}
