/*
 * Shows a one-button message dialog built from dialog_simple. The full constructor binds the
 * layout's views, fills in the message, title, icon and button text, and routes a confirm tap to
 * the supplied OnConfirmListener. The other constructors only pass through to TelmeTiaDialog. Only
 * the full one sets the listener and fills the views.
 */
package com.brinono.iguanapro.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinono.iguanapro.R;
import com.brinono.util.StringUtils;

public class SimpleDialog extends TelmeTiaDialog {

    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imgMessage)
    ImageView imgMessage;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;

    private OnConfirmListener onConfirmListener;

    public SimpleDialog(Context context, int layoutResID) {
        super(context, layoutResID);
    }

    public SimpleDialog(Context context, int layoutResID, DialogInterface.OnCancelListener listener) {
        super(context, layoutResID, listener);
    }

    public SimpleDialog(Context context, View layout) {
        super(context, layout);
    }

    public SimpleDialog(Context context) {
        super(context);
    }

    public SimpleDialog(Context context, View layout, DialogInterface.OnCancelListener listener) {
        super(context, layout, listener);
    }

    public SimpleDialog(@NonNull Context context, @NonNull String message, @NonNull String title,
                        @NonNull Drawable icon, @NonNull String buttonTitle,
                        @NonNull OnConfirmListener onConfirmListener, Boolean isOnlyOkButton) {
        // Cancelling the dialog dismisses it, because DialogInterface::dismiss is passed as the
        // cancel listener.
        super(context, R.layout.dialog_simple, DialogInterface::dismiss);

        this.onConfirmListener = onConfirmListener;

        // Must come before the setters below, since the bound fields stay null until then.
        ButterKnife.bind(this);

        // setup message
        tvMessage.setText(StringUtils.fromHtml(message));

        //set title
        tvTitle.setText(title);

        //set icon on message
        imgMessage.setImageDrawable(icon);

        //set button
        btnConfirm.setText(buttonTitle);

        // isOnlyOkButton is unboxed here, so null throws NullPointerException; true lets back
        // presses and outside taps cancel the dialog.
        setCancelable(isOnlyOkButton);
    }

    @OnClick({R.id.btnConfirm})
    protected void onConfirm() {
        onConfirmListener.onConfirm();
    }

}
