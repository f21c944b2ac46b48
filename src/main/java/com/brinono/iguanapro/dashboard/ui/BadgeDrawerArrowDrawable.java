package com.brinono.iguanapro.dashboard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/**
 * The drawer toggle icon with a red dot in its top right corner while enabled.
 */
public class BadgeDrawerArrowDrawable extends DrawerArrowDrawable {

    // Dot diameter as a fraction of the icon width.
    private static final float DOT_SIZE_FACTOR = .3f;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean enabled = true;

    public BadgeDrawerArrowDrawable(Context context) {
        super(context);
        dotPaint.setColor(Color.RED);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        if (!enabled) {
            return;
        }
        Rect bounds = getBounds();
        float radius = bounds.width() * DOT_SIZE_FACTOR / 2;
        canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, dotPaint);
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            invalidateSelf();
        }
    }
}
