/*
 * Drives the purchase screen under Robolectric, where no billing service exists, and checks that
 * nothing can be bought. The home button leads to the screen, whose list shows four products in
 * coloured cards. A shared helper taps each card and confirms that the only outcome is an
 * unavailable toast, with the ad flag still false and the daily character limit still 2000. The
 * same helper then runs on a second screen built directly while the translator flag is set, and
 * the test ends by checking that back closes that screen.
 */
package com.king.arabic.translator;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.widget.ListView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Issue 9: the purchase screen from home and from the translator's limit; with no store nothing is bought. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Resets the toast record before each tap so that the latest toast is the one this tap caused;
     * after the loop neither the ad flag nor the 2000 limit may have moved.
     */
    private static void tapEachProductBuyingNothing(InAppPurchaseActivity shop) {
        ListView list = shop.findViewById(R.id.inapp_list);
        for (int i = 0; i < list.getCount(); i++) {
            ShadowToast.reset();
            list.performItemClick(list.getChildAt(i), i, 0);
            assertEquals("In-app billing service is unavailable!", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(2000, StoredPreferencesValue.getMaxCharecterTranslate("MAX_CHARACTER_COUNT", shop));
    }

    @Test
    public void fromHomeAndTranslatorShowsProductsInColouredCardsAndBuysNothing() {
        HomeActivity home = AppDriver.launchToHome();
        home.findViewById(R.id.home_btn_purchase).performClick();
        InAppPurchaseActivity shop = AppDriver.follow(home, InAppPurchaseActivity.class);

        // Lists every visible text of the window in order: the title, then each card's price, name
        // and terms, with the last card also naming its bonus.
        assertEquals(Arrays.asList("Purchase",
                "$1.99", "Remove Ads", "One-time purchase",
                "$0.99", "5000 Characters / Day", "One-time purchase",
                "$1.99", "10000 Characters / Day", "One-time purchase",
                "Combo Offer", "$3.99", "20000 Characters / Day", "One-time purchase", "+", "Ad Free"),
                AppDriver.texts(shop.getWindow().getDecorView()));
        ListView list = shop.findViewById(R.id.inapp_list);
        int[] colours = {R.color.green, R.color.green, R.color.blue, R.color.blue};
        // Checks the four cards' backgrounds, the first two green and the last two blue, compared
        // as resolved colour values.
        for (int i = 0; i < colours.length; i++)
            assertEquals(shop.getResources().getColor(colours[i]),
                    ((CardView) list.getChildAt(i)).getCardBackgroundColor().getDefaultColor());

        tapEachProductBuyingNothing(shop);
        // A purchase answer the store did not sign gives nothing either.
        shop.onActivityResult(32459, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"characters_20000_ad_free\",\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "forged"));
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(2000, StoredPreferencesValue.getMaxCharecterTranslate("MAX_CHARACTER_COUNT", shop));

        // The translator's limit dialog opens the same screen, marking where it came from.
        KingsHelper.is_come_from_translator = true;
        // Built straight from an intent rather than followed from home, so it starts while the
        // flag set just above is true; setup runs create, start and resume.
        shop = Robolectric.buildActivity(InAppPurchaseActivity.class, new Intent(home, InAppPurchaseActivity.class)).setup().get();
        tapEachProductBuyingNothing(shop);
        // Back must finish the screen even when it was opened this way.
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
    }
}
