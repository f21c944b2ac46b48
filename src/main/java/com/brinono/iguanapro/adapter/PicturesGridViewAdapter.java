/*
 * Fills a grid with a job's pictures for a host activity that must also be an ImageGalleryManager.
 * An empty-string entry becomes an add-photo tile that asks the activity to add a picture. Any
 * other entry is treated as an image URI and loaded with Picasso. Tapping a loaded picture opens a
 * popup that either shows it in DisplayImageActivity or, after confirmation, asks the activity to
 * remove it. Each image view carries its list position as a tag, which the popup uses to find the
 * URI.
 */
package com.brinono.iguanapro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.DisplayImageActivity;
import com.brinono.iguanapro.manager.ImageGalleryManager;
import com.brinono.iguanapro.ui.dialog.ConfirmationDialog;
import com.brinono.iguanapro.ui.dialog.OnConfirmListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PicturesGridViewAdapter<T extends Activity & ImageGalleryManager> extends ArrayAdapter<String> {

    private T activity;
    /**
     * The same list is handed to ArrayAdapter, so the base class and this class see the same
     * entries.
     */
    private List<String> values;

    public List<String> getValues() {
        return values;
    }

    public PicturesGridViewAdapter(T activity, List<String> values) {
        super(activity, R.layout.job_picture_row_grid, values);
        this.activity = activity;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled grid cells are reused, and a new one is inflated only when none is passed in.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.job_picture_row_grid, parent, false);
        }
        final View loading = convertView.findViewById(R.id.loading_photo);
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        // The popup's menu handler reads this tag back to find which URI was tapped, since the
        // view may be reused.
        imageView.setTag(position);
        final String current = values.get(position);

        // An empty string marks the add-photo slot, not a real image.
        if (current.isEmpty()) {
            // A one-element array lets the lambda update the last tap time. A tap within 1000 ms
            // of the last accepted one is ignored. For example, taps at 5000 and 5600 ms: 600 is
            // under 1000, so the second tap is dropped. A tap at 6100 ms is 1100 after the first,
            // so it goes through.
            final long[] lastClick = {0};
            imageView.setOnClickListener(v -> {
                if ((SystemClock.elapsedRealtime() - lastClick[0]) < 1000){
                    return;
                }
                lastClick[0] = SystemClock.elapsedRealtime();
                activity.addPicture();
            });
            Picasso.get().load(R.drawable.ico_add_photo).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setOnClickListener(v -> onPictureClick(v));
            // The loading indicator is hidden on success and on error, but the image view is made
            // visible only on success.
            Picasso.get().load(current).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    loading.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    loading.setVisibility(View.GONE);
                }
            });
        }
        return convertView;
    }

    /**
     * Highlights the tapped picture while the menu is open. Dismissing the menu restores the
     * released background and resets the padding to zero.
     */
    private void onPictureClick(View view) {
        view.setBackground(activity.getResources().getDrawable(R.drawable.image_highlight_selector));
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.job_picture_actions, popupMenu.getMenu());
        popupMenu.setOnDismissListener(dismissedMenu -> {
            view.setBackground(activity.getResources().getDrawable(R.drawable.image_highlight_released_selector));
            view.setPadding(0, 0, 0, 0);
        });
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            // The position comes from the tag set in getView and is used to look up the URI in the
            // current list.
            Integer position = Integer.valueOf(view.getTag().toString());
            String uri = values.get(position);

            switch (menuItem.getItemId()) {
                case R.id.view:
                    viewImage(uri);
                    break;
                case R.id.remove:
                    removeImage(uri);
                    break;
            }
            // Returning false reports the menu click as not consumed.
            return false;
        });

        popupMenu.show();

    }

    /**
     * True for a list of zero or one entries, whatever the entries hold.
     */
    public boolean hasntPhotos() {
        return values.size() < 2;
    }

    private void removeImage(String uri) {
        // Removal happens only when the user confirms. Returning true passes the confirmed result
        // back to ConfirmationDialog.
        OnConfirmListener onConfirmListener = () -> {
            activity.removePicture(uri);
            return true;
        };
        String title = activity.getString(R.string.dialog_remove_image_confirmation_title);
        ConfirmationDialog confirmationDialog =
                new ConfirmationDialog(activity, title, R.string.dialog_remove_image_confirmation_yes,
                        R.string.dialog_remove_image_confirmation_no, onConfirmListener, null);
        // The dialog cannot be cancelled, so the user must pick yes or no.
        confirmationDialog.setCancelable(false);
        confirmationDialog.show();
    }

    private void viewImage(String uri) {
        Intent intent = new Intent(activity, DisplayImageActivity.class);
        // DisplayImageActivity receives the picture URI under the extra key "uri".
        intent.putExtra("uri", uri);
        activity.startActivity(intent);
    }
}
