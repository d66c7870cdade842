/*
 * Shows the home menu. setView loads the layout and font, styles the toolbar title and the nine
 * buttons, and routes every button to the one onClick. onClick maps the tapped id either to a
 * screen opened with a slide animation or to the floating window.
 */
package com.king.arabic.translator;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.king.arabic.translator.customwindow.WidgetsWindow;

import wei.mark.standout.StandOutWindow;

/**
 * Home screen: one button per screen, plus the floating translator window.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /** Shared speech manager; the adapters create it on their first speak. */
    public static TTSManager ttsManager;

    Typeface font_type;
    ActionBar actionBar;
    TextView txt_actionTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
    }

    private void setView() {
        setContentView(R.layout.activity_home);
        // Loaded before setUpActionBar, which styles the title with it.
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);
        setUpActionBar();
        // Each id must be a Button in activity_home, because the loop casts it before setting the
        // font and the click handler.
        int[] button_ids = {R.id.home_btn_dictionary, R.id.home_btn_translator, R.id.home_btn_daily_words,
                R.id.home_btn_favourite, R.id.home_btn_learn, R.id.home_btn_vocabulary, R.id.home_btn_phrases,
                R.id.home_btn_purchase, R.id.home_btn_floating};
        for (int id : button_ids) {
            Button button = (Button) findViewById(id);
            button.setTypeface(font_type);
            button.setOnClickListener(this);
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The app name is shown in the custom TextView, so the toolbar's own title is turned off
        // to avoid showing it twice.
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_btn_dictionary) {
            OpenScreen(DictionarySearchActivity.class);
        } else if (id == R.id.home_btn_translator) {
            OpenScreen(FourLanguageTranslatorActivity.class);
        } else if (id == R.id.home_btn_daily_words) {
            OpenScreen(DailyWordsActivity.class);
        } else if (id == R.id.home_btn_favourite) {
            // Set before the screen starts, so the flag is already in place when the favourites
            // screen opens.
            KingsHelper.is_come_from_home = true;
            OpenScreen(FavouriteWordsActivity.class);
        } else if (id == R.id.home_btn_learn) {
            OpenScreen(LearnCategoryAdsActivity.class);
        } else if (id == R.id.home_btn_vocabulary) {
            OpenScreen(VocabularyCategoryAdsActivity.class);
        } else if (id == R.id.home_btn_phrases) {
            OpenScreen(PhrasesCategoryAdsActivity.class);
        } else if (id == R.id.home_btn_purchase) {
            OpenScreen(InAppPurchaseActivity.class);
        } else if (id == R.id.home_btn_floating) {
            // Starts the floating translator as a library-managed window under the default id,
            // without leaving this screen.
            StandOutWindow.show(HomeActivity.this, WidgetsWindow.class, StandOutWindow.DEFAULT_ID);
        }
    }

    private void OpenScreen(Class<?> screen) {
        startActivity(new Intent(HomeActivity.this, screen));
        // Must follow startActivity: the new screen slides in from the right while this one leaves
        // to the left, the reverse of the back animation on the purchase screen.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
