// Stand-in for flipkart circularImageView's TextDrawer (com.flipkart.circularImageView): centred
// text on a filled circle, drawn by CircularDrawable.
package com.flipkart.circularImageView;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextDrawer {

    private String text = "";
    private int backgroundColor = 0xFF9E9E9E;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawer setText(String text) {
        this.text = text;
        return this;
    }

    public TextDrawer setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    void draw(Canvas canvas, float cx, float cy, float radius, int alpha) {
        paint.setColor(backgroundColor);
        paint.setAlpha(Math.round(paint.getAlpha() * alpha / 255f));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha(alpha);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius * 0.9f);
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
