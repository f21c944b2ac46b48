/*
 * Shows a one-screen tip whose title, description, button label, image and preference key all come
 * from the launching intent's extras. onCreate sets the layout, binds the views, reads the extras,
 * fills the views, registers listeners and then creates the preference store. The checkbox
 * listener reads preferenceUtils only when the box changes, so creating the store after
 * registration still works. Confirm just closes the screen.
 */
package com.brinono.iguanapro.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.R;
import com.brinono.util.PreferenceUtils;

/**
 * NewFeatureActivity is just a simple Tips screen to effect an action
 */
public class NewFeatureActivity extends AppCompatActivity {

    private String title;

    private String description;

    private String buttonText;

    /**
     * Stays 0 when the intent has no "image" extra.
     */
    private int resourceId;

    /**
     * Key under which the checkbox result is stored; it stays null when the intent lacks a
     * "feature" extra.
     */
    private String featureKey;

    private PreferenceUtils preferenceUtils;

    @BindView(R.id.imageImageView)
    ImageView imageImageView;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;

    @BindView(R.id.confirmButton)
    Button confirmButton;

    @BindView(R.id.dontShowAgainCheckBox)
    AppCompatCheckBox dontShowAgainCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_feature);
        // Must follow setContentView so the bound views exist, and precede setupViews, which uses
        // them.
        ButterKnife.bind(this);
        processArguments();
        setupViews();
        setupListeners();
        setupPreferenceUtils();
    }

    /**
     * Setup the preferences store for feature tips
     */
    private void setupPreferenceUtils() {
        // Every tip screen shares this one named store, and featureKey tells the entries apart.
        preferenceUtils = new PreferenceUtils("NewFeaturesTipPreferences");
    }

    /**
     * setup Listeners for View
     */
    private void setupListeners() {
        confirmButton.setOnClickListener(v -> finish());
        // Writes the opposite of the box: ticking "don't show again" stores false and unticking
        // stores true.
        dontShowAgainCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> preferenceUtils.setBooleanPreference(featureKey, !isChecked));
    }

    /**
     * set Values on Views
     */
    private void setupViews() {
        // Extras that were absent leave these strings null, and setText(null) shows empty text.
        titleTextView.setText(title);
        descriptionTextView.setText(description);
        confirmButton.setText(buttonText);
        imageImageView.setImageResource(resourceId);
    }

    /**
     * Process values that we need carry from previous Activity
     */
    private void processArguments() {
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        if (getIntent().hasExtra("description")) {
            description = getIntent().getStringExtra("description");
        }
        if (getIntent().hasExtra("button_next")) {
            buttonText = getIntent().getStringExtra("button_next");
        }
        if (getIntent().hasExtra("image")) {
            // The default applies only when the "image" extra exists but is not an int, since
            // hasExtra has already ruled out its absence.
            resourceId = getIntent().getIntExtra("image", R.drawable.ic_additional_payment);
        }
        if (getIntent().hasExtra("feature")) {
            featureKey = getIntent().getStringExtra("feature");
        }
    }
}
