/*
 * Button-selection behavior that also swaps the drawable drawn above the button text, reading both
 * resource ids from the button's key object through its two getters.
 */
package com.brinono.iguanapro.finaljobquestions.utils;

import android.content.Context;
import android.widget.Button;

public class ImageButtonsBehavior<T extends ImageBehaviorInterface> extends ButtonsBehavior<T> {

    public ImageButtonsBehavior(Context context) {
        super(context);
    }

    @Override
    protected void setSelectedImage(T t, Button button) {
        // Only a positive id replaces the drawable; otherwise the button's existing compound
        // drawables stay as they are.
        if(t.getSelectedImageId() > 0) {
            button.setCompoundDrawablesWithIntrinsicBounds( null,
                    context.getResources().getDrawable(t.getSelectedImageId()), null, null );
        }
    }

    @Override
    protected void setUnselectedImage(T t, Button button) {
        if(t.getSelectedImageId() > 0) {
            button.setCompoundDrawablesWithIntrinsicBounds( null,
                    context.getResources().getDrawable(t.getUnselectedImageId()), null, null );
        }
    }
}
