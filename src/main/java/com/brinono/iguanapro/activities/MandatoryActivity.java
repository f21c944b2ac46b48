/*
 * Blocking screen that tells the user an update is required and offers a button that opens the
 * app's store listing. It hides the action bar, switches to sticky immersive full-screen on KitKat
 * and later, and shows a fixed version label.
 */
package com.brinono.iguanapro.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brinono.iguanapro.R;

public class MandatoryActivity extends AppCompatActivity {
    /**
     * Store listing address opened by goToPlayStore.
     */
    public static final String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.brinono.iguanapro&hl=en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandatory);
        View decorView = findViewById(R.id.mandatory);
        // The guard is needed because the immersive-sticky flag exists only from API level 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(flags);
        }

        // Hide the toolbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ((TextView) decorView.findViewById(R.id.versionApp)).setText("App Version: 4.82 96");
    }

    /**
     * Sends a VIEW intent, so the store listing opens in whichever app handles that URL.
     */
    public void goToPlayStore(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(PLAYSTORE_URL));
        startActivity(i);
    }
}
