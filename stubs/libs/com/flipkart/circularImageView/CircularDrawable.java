// Stand-in for flipkart circularImageView's CircularDrawable (com.flipkart.circularImageView): draws
// a bitmap cropped to a circle, or a TextDrawer, with an optional notification badge.
package com.flipkart.circularImageView;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.flipkart.circularImageView.notification.CircularNotificationDrawer;

public class CircularDrawable extends Drawable {

    private Bitmap bitmap;
    private TextDrawer textDrawer;
    private CircularNotificationDrawer notificationDrawer;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private int alpha = 255;

    /**
     * This stub draws one source at a time, either a bitmap here or a TextDrawer below, each call
     * replacing the last. The library's CircularDrawable instead shares the circle among up to
     * four bitmaps, texts or icons, one per sector.
     */
    public void setBitmapOrTextOrIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.textDrawer = null;
        bitmapPaint.setShader(bitmap == null ? null
                : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidateSelf();
    }

    public void setBitmapOrTextOrIcon(TextDrawer textDrawer) {
        setBitmapOrTextOrIcon((Bitmap) null);
        this.textDrawer = textDrawer;
        invalidateSelf();
    }

    /** Null removes the badge. */
    public void setNotificationDrawer(CircularNotificationDrawer notificationDrawer) {
        this.notificationDrawer = notificationDrawer;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        if (bitmap != null) {
            // Centre-crop: the bitmap's shorter side spans the circle's diameter.
            float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
            bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
            bitmapPaint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, radius, bitmapPaint);
        } else if (textDrawer != null) {
            textDrawer.draw(canvas, cx, cy, radius, alpha);
        }
        if (notificationDrawer != null) {
            notificationDrawer.draw(canvas, cx, cy, radius, alpha);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
