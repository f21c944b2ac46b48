/*
 * Shows one image, loaded by Picasso from the "uri" intent extra, with a loading dialog that
 * closes when the load succeeds or fails, or when the activity is destroyed.
 */
package com.brinono.iguanapro.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.ui.dialog.LoadingDialog;
import com.squareup.picasso.Picasso;

public class DisplayImageActivity extends BaseActivity {

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_image);

        loadingDialog = new LoadingDialog(this);
        // The extra may be any object; toString turns it into the location string Picasso loads.
        String url = getIntent().getExtras().get("uri").toString();

        ImageView imageTexture = findViewById(R.id.image);
        loadingDialog.show();
        // Both callbacks dismiss the dialog, so a failed load leaves an empty image view instead
        // of a lasting spinner.
        Picasso.get().load(url).into(imageTexture, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                hideLoading();
            }

            @Override
            public void onError(Exception e) {
                hideLoading();
            }
        });
    }

    /**
     * Checks isShowing so it can be called more than once, for example by a callback and then by
     * onDestroy.
     */
    private void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before destruction so it is not left attached to a destroyed activity
        // when the load has not finished.
        hideLoading();
        super.onDestroy();
    }

    @Override
    protected boolean doRefresh() {
        return false;
    }

    @Override
    public void onSuccessAuthorization() {
    }
}
