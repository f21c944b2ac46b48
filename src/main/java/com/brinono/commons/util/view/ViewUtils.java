package com.brinono.commons.util.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

public class ViewUtils {

    /**
     * Loads the image at url into the view; an empty url leaves the view as it is.
     */
    public static void setBackgroundImage(Activity activity, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.get().load(url).fit().centerCrop().into(imageView);
    }

    public static void makeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
