/*
 * Concrete button-selection behavior that only swaps background and text colors, because both
 * image hooks leave the button's drawables untouched.
 */
package com.brinono.iguanapro.finaljobquestions.utils;

import android.content.Context;
import android.widget.Button;

public class CommonButtonsBehavior<T> extends ButtonsBehavior<T>{
    public CommonButtonsBehavior(Context context) {
        super(context);
    }

    @Override
    protected void setSelectedImage(T t, Button button) { }

    @Override
    protected void setUnselectedImage(T t, Button button) { }
}
