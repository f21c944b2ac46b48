/*
 * Base dialog for the dialogs here: it inflates or takes a content view, drops the title bar and
 * registers the caller's cancel listener, also kept in a field. Only the layout-id constructors
 * size the window to full width and wrap-content height over an inset transparent background. A
 * modal flag set by setModal is read in onStart and onBackPressed.
 */
package com.brinono.iguanapro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class TelmeTiaDialog extends Dialog {

    private boolean modal = false; // When set, back presses are ignored and the window is not touch modal
    protected OnCancelListener listener;

    public TelmeTiaDialog(Context context) {
        super(context);
    }

    public TelmeTiaDialog(Context context, View view) {
        super(context);

        init(view);
    }

    public TelmeTiaDialog(Context context, int layoutResID) {
        this(context, layoutResID, null);
    }

    public TelmeTiaDialog(Context context, int layoutResID, OnCancelListener onCancelListener) {
        super(context);
        init(getLayoutInflater().inflate(layoutResID, null), onCancelListener);

        final Window window = getWindow();

        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // The inset leaves a 45-pixel transparent margin on every side of the full-width
            // window.
            InsetDrawable insetDrawable = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 45);

            window.setBackgroundDrawable(insetDrawable);
        }
    }


    public TelmeTiaDialog(Context context, View view, OnCancelListener onCancelListener) {
        super(context);

        init(view, onCancelListener);
    }

    // <editor-fold defaultstate="collapsed" desc="Initializing methods" >
    public void init(View contentView) {
        init(contentView, null);
    }

    public void init(View contentView, OnCancelListener onCancelListener) {
        // The title feature must be requested before setContentView, since Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);

        listener = onCancelListener;
        setOnCancelListener(onCancelListener);
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Public methods" >
    public void setModal() {
        // The window flag is applied in onStart, so this must be called before show; the
        // back-press check reads the flag at each press.
        this.modal = true;
    }
    // </editor-fold>


    @Override
    protected void onStart() {
        if (modal && getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }

        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Prevent the user from dismissing the dialog.
        if (!modal) {
            // Dialog's default handling cancels the dialog when it is cancelable, which also runs
            // the cancel listener.
            super.onBackPressed();
        }
    }
}
