// Stand-in for flipkart circularImageView's CircularNotificationDrawer
// (com.flipkart.circularImageView.notification): a rounded badge with text, placed on the edge of
// the circle at an angle (degrees, counter-clockwise from 3 o'clock; 45 is top right).
package com.flipkart.circularImageView.notification;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircularNotificationDrawer {

    private float width;
    private float height;
    private String text = "";
    private int angle;
    private int textColor = 0xFFFFFFFF;
    private int backgroundColor = 0xFFFF0000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularNotificationDrawer setNotificationSize(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public CircularNotificationDrawer setNotificationText(String text) {
        this.text = text;
        return this;
    }

    public CircularNotificationDrawer setNotificationAngle(int angle) {
        this.angle = angle;
        return this;
    }

    public CircularNotificationDrawer setNotificationColor(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        return this;
    }

    /** The badge is kept inside the circle's square, so it is not clipped by the bounds. */
    public void draw(Canvas canvas, float cx, float cy, float radius, int alpha) {
        paint.setTextSize(height * 0.75f);
        paint.setTextAlign(Paint.Align.CENTER);
        float badgeWidth = Math.max(width, paint.measureText(text) + height / 2);
        double radians = Math.toRadians(angle);
        float x = (float) (cx + radius * Math.cos(radians));
        float y = (float) (cy - radius * Math.sin(radians));
        x = Math.max(cx - radius + badgeWidth / 2, Math.min(cx + radius - badgeWidth / 2, x));
        y = Math.max(cy - radius + height / 2, Math.min(cy + radius - height / 2, y));
        RectF badge = new RectF(x - badgeWidth / 2, y - height / 2, x + badgeWidth / 2, y + height / 2);
        paint.setColor(backgroundColor);
        paint.setAlpha(alpha);
        canvas.drawRoundRect(badge, height / 2, height / 2, paint);
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
