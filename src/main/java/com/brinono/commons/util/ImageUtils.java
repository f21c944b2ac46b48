/*
 * Loads images into ImageViews through Picasso, passing each bitmap through a private
 * Transformation that either crops to a centered circle or rounds the corners and draws an
 * optional border. loadCircularImage asks for the circle by passing a negative radius.
 * loadRoundedBorderImage converts dp to pixels with the display density before building the
 * transformation. The transformation's key carries all three parameters, so Picasso caches
 * differently shaped results apart.
 */
package com.brinono.commons.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Picasso loads into image views.
 */
public class ImageUtils {

    /**
     * Loads url cropped to a circle. A null or empty url, or a failed load, shows the placeholder.
     */
    public static void loadCircularImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        // Returning here sends no request to Picasso at all.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        // Radius -1 selects circle mode; borderColor null turns the border off, so the width 0 is
        // never used.
        Picasso.get().load(url).placeholder(placeholder).error(placeholder)
                .transform(new RoundedTransformation(-1, null, 0)).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, Callback callback) {
        Picasso.get().load(url).into(imageView, callback);
    }

    /**
     * Loads path with corners of radius dp rounded and, when borderColor is given, a 1 dp border of
     * that color. callback may be null.
     */
    public static void loadRoundedBorderImage(Context context, String path, ImageView imageView, int radius,
                                              Integer borderColor, Callback callback) {
        // density turns dp into px: radius 8 on a density-2.0 screen gives 16 px, and the 1 dp
        // border becomes 2 px wide.
        float density = context.getResources().getDisplayMetrics().density;
        Picasso.get().load(path)
                .transform(new RoundedTransformation(radius * density, borderColor, density))
                .into(imageView, callback);
    }

    /**
     * Rounds the corners of the bitmap (radius in px); a negative radius crops it to a centered
     * circle. A non-null borderColor draws a border borderWidth px wide.
     */
    private static class RoundedTransformation implements Transformation {

        /**
         * Negative selects circle mode; otherwise the corner radius in px.
         */
        private final float radius;
        private final Integer borderColor;
        private final float borderWidth;

        RoundedTransformation(float radius, Integer borderColor, float borderWidth) {
            this.radius = radius;
            this.borderColor = borderColor;
            this.borderWidth = borderWidth;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap square = source;
            // Circle mode first crops the centered square: a 300x200 source gives size 200, x
            // offset 50, y offset 0.
            if (radius < 0) {
                int size = Math.min(source.getWidth(), source.getHeight());
                square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            }
            Bitmap output = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The clamped shader fills the rounded shape with the bitmap's own pixels; everything
            // outside the shape stays transparent in the ARGB_8888 output.
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            RectF rect = new RectF(0, 0, square.getWidth(), square.getHeight());
            // Half the side as corner radius makes drawRoundRect draw a full circle, e.g. 100 for
            // a 200 px square.
            float r = radius < 0 ? square.getWidth() / 2f : radius;
            canvas.drawRoundRect(rect, r, r, paint);
            if (borderColor != null) {
                Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(borderColor);
                borderPaint.setStrokeWidth(borderWidth);
                // A stroke is centered on its path, so insetting by half its width keeps the whole
                // border inside the bitmap.
                rect.inset(borderWidth / 2f, borderWidth / 2f);
                canvas.drawRoundRect(rect, r, r, borderPaint);
            }
            // A new bitmap is returned in place of the source, so the source is recycled; the
            // cropped square is recycled too, but only when it is a separate bitmap.
            if (square != source) {
                square.recycle();
            }
            source.recycle();
            return output;
        }

        @Override
        public String key() {
            // Picasso folds this key into its cache key, so each distinct radius, color and width
            // gets its own cached result.
            return "rounded(" + radius + "," + borderColor + "," + borderWidth + ")";
        }
    }
}
