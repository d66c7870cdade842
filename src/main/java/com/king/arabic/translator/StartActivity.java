/*
 * Starts HomeActivity and finishes itself at once, so Back from the home screen does not return
 * here; the slide animation replaces the default transition.
 */
package com.king.arabic.translator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the splash and by notifications; leads straight to HomeActivity.
 */
public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(StartActivity.this, HomeActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
