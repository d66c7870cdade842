/*
 * Builds the purchase list from parallel resource arrays, shows it, and connects a billing client.
 * A tap starts a purchase only after the client reports that it is initialized. The client's
 * result comes back through onActivityResult. On success, onProductPurchased calls
 * SaveEntitlement, which checks ownership again and stores the ad flag and the character limit the
 * product grants. The client is released in onDestroy.
 */
package com.king.arabic.translator;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appizona.yehiahd.fastsave.FastSave;
import com.king.arabic.translator.adapter.InAppItemsAdapter;
import com.king.arabic.translator.classes.InAppItemsClass;

import java.util.ArrayList;

/**
 * Lists the products from res/values/inapp.xml. A tap asks the billing client to buy one; only a
 * product the client reports as purchased stores its entitlement.
 */
public class InAppPurchaseActivity extends AppCompatActivity {
    Typeface font_type;
    ActionBar actionBar;
    TextView txt_actionTitle;
    ListView inapp_list;
    InAppItemsAdapter inapp_adapter;
    ArrayList<InAppItemsClass> array_inapp_items = new ArrayList<InAppItemsClass>();
    BillingProcessor billing_process;
    /**
     * Set by onBillingInitialized; until then a tap only shows the unavailable message.
     */
    boolean readyToPurchase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
    }

    private void setView() {
        setContentView(R.layout.activity_in_app_purchase);
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);
        setUpActionBar();

        Resources res = getResources();
        // The five arrays are read by the same index, so each must have at least as many entries
        // as inapp_item_ids, or the loop throws.
        String[] item_ids = res.getStringArray(R.array.inapp_item_ids);
        String[] item_names = res.getStringArray(R.array.inapp_item_names);
        String[] item_prices = res.getStringArray(R.array.inapp_item_prices);
        String[] item_combos = res.getStringArray(R.array.inapp_item_combos);
        int[] item_limits = res.getIntArray(R.array.inapp_item_limits);
        for (int i = 0; i < item_ids.length; i++) {
            InAppItemsClass item = new InAppItemsClass();
            item.item_id = item_ids[i];
            item.item_name = item_names[i];
            item.item_price = item_prices[i];
            item.item_combo = item_combos[i];
            // A limit is a per-day character count that the purchase raises the stored maximum to;
            // see SaveEntitlement.
            item.item_limit = item_limits[i];
            array_inapp_items.add(item);
        }
        inapp_list = (ListView) findViewById(R.id.inapp_list);
        inapp_adapter = new InAppItemsAdapter(this, R.layout.inapp_row_layout, array_inapp_items);
        inapp_list.setAdapter(inapp_adapter);
        inapp_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // purchase answers false when no store can take the order.
                if (!readyToPurchase || !billing_process.purchase(InAppPurchaseActivity.this, array_inapp_items.get(position).item_id))
                    KingsClass.ShowErrorToast(InAppPurchaseActivity.this, "In-app billing service is unavailable!");
            }
        });

        // Its callbacks arrive after setup, so taps made before onBillingInitialized are turned
        // away by readyToPurchase.
        billing_process = new BillingProcessor(this, KingsHelper.In_App_Public_Key, KingsHelper.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                SaveEntitlement(productId);
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }
        });
    }

    /** Stores what a product gives, and only when the billing client owns it. */
    private void SaveEntitlement(String productId) {
        // Stores nothing for a product the client does not report as owned.
        if (!billing_process.isPurchased(productId))
            return;
        for (InAppItemsClass item : array_inapp_items) {
            // Every matching item is handled, so a duplicate id in the resources stores its values
            // and thanks the user twice.
            if (!item.item_id.equals(productId))
                continue;
            // An item with limit 0 or combo "yes" marks ads as removed. An item with limit 0 and
            // combo "no" removes ads but leaves the limit alone, since 0 is never above the stored
            // maximum.
            if (item.item_limit == 0 || item.item_combo.equals("yes"))
                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            // The limit only grows: with the default 2000 stored, a 5000 item stores 5000, and a
            // later 3000 item changes nothing.
            if (item.item_limit > StoredPreferencesValue.getMaxCharecterTranslate("MAX_CHARACTER_COUNT", this))
                StoredPreferencesValue.setMaxCharecterTranslate("MAX_CHARACTER_COUNT", item.item_limit, this);
            KingsClass.ShowSuccessToast(this, "Thank you for purchasing " + item.item_name + "!");
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Purchase");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // Shows the up arrow, which onOptionsItemSelected handles as a back press.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow returns here, so the billing client must see the result first; only
        // results it does not claim go to the default handling.
        if (!billing_process.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides back the opposite way to how screens open from the home menu.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onDestroy() {
        // Releases the billing client before the activity goes away.
        if (billing_process != null)
            billing_process.release();
        super.onDestroy();
    }
}
