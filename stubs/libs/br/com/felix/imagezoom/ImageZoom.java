// Stand-in for felix ImageZoom (br.com.felix.imagezoom.ImageZoom): an ImageView that zooms its
// image with a two-finger pinch (1x to 4x) and returns to its normal fit when pinched back to 1x.
package br.com.felix.imagezoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageZoom extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoomMatrix = new Matrix();
    private ScaleType normalScaleType;
    private float zoom = 1f;

    public ImageZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return false;
                }
                if (normalScaleType == null) {
                    // Starts from the matrix the normal scale type produced, so the image does not jump.
                    normalScaleType = getScaleType();
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                zoom *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (zoom <= 1.01f && normalScaleType != null) {
                    zoom = 1f;
                    setScaleType(normalScaleType);
                    normalScaleType = null;
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            // Keeps a scrolling parent from taking over the pinch.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
