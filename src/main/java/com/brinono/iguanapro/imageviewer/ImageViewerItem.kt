/*
 * Shows one image URL inside a frame, with a progress bar while it loads. The init block inflates
 * the layout, shows only the spinner, and starts loading through ImageUtils with the Picasso
 * callback. The callback hides the spinner and then shows either the photo or the error layout.
 */
package com.brinono.iguanapro.imageviewer

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.brinono.commons.util.ImageUtils
import com.brinono.iguanapro.R
import com.squareup.picasso.Callback
import kotlinx.android.synthetic.main.image_viewer_item.view.*

@SuppressLint("ViewConstructor")
@Suppress("UsePropertyAccessSyntax")
class ImageViewerItem(context: Context, url: String) : FrameLayout(context) {

    // Declared before init so it is set when the image load starts
    private val imageLoadCallback = object : Callback {

        // The photo only becomes visible after a successful load, so a half-loaded image is never
        // shown.
        override fun onSuccess() {
            photoView.visibility = View.VISIBLE
            loadingProgressBar.visibility = View.GONE
        }

        // The exception is ignored; only the error layout is shown in place of the photo.
        override fun onError(exception: Exception) {
            errorLinearLayout.visibility = View.VISIBLE
            loadingProgressBar.visibility = View.GONE
        }

    }

    init {
        // Inflating into this frame makes the synthetic view references below usable.
        View.inflate(context, R.layout.image_viewer_item, this)
        photoView.visibility = View.GONE
        errorLinearLayout.visibility = View.GONE
        loadingProgressBar.visibility = View.VISIBLE

        ImageUtils.loadImage(context, url, photoView, imageLoadCallback)
    }

}
