package com.brinono.iguanapro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.apache.commons.lang3.StringUtils;

/**
 * Message dialog whose texts are kept in the arguments bundle, so they survive fragment
 * recreation. Button presses go to a listener looked up on attach.
 */
public class GenericDialogFragment extends DialogFragment {

    private static final String MESSAGE_KEY = "message";
    private static final String OK_BUTTON_TEXT_KEY = "okButtonTextKey";
    private static final String CANCEL_BUTTON_TEXT_KEY = "cancelButtonTextKey";

    private OnGenericDialogFragmentListener onGenericDialogFragmentListener;

    public interface OnGenericDialogFragmentListener {
        void onGenericDialogOkPressed(String tag);
        void onGenericDialogCancelPressed(String tag);
    }

    public GenericDialogFragment() {
        // Required empty public constructor when recreated by android.
    }


    /**
     * @param message The message for the dialog to show.
     */
    public static GenericDialogFragment newInstance(String message) {
        return newInstance(message, null, null);
    }

    /**
     * @param message The message for the dialog to show.
     * @param okButtonText The string for the 'OK' button. Leave null to avoid a button shown.
     */
    public static GenericDialogFragment newInstance(String message, String okButtonText) {
        return newInstance(message, okButtonText, null);
    }

    /**
     * @param message The message for the dialog to show.
     * @param okButtonText The string for the 'OK' button. Leave null to avoid a button shown.
     * @param cancelButtonText The string for the 'Cancel' button. Leave null to avoid a button shown.
     */
    public static GenericDialogFragment newInstance(String message, String okButtonText, String cancelButtonText) {
        // A null button text is stored as null and read back as null, which means that button is
        // not shown.
        GenericDialogFragment fragment = new GenericDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        args.putString(OK_BUTTON_TEXT_KEY, okButtonText);
        args.putString(CANCEL_BUTTON_TEXT_KEY, cancelButtonText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects the arguments from newInstance; a fragment built only with the public constructor
     * throws here.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments().getString(MESSAGE_KEY);

        String okButtonText = getArguments().getString(OK_BUTTON_TEXT_KEY);
        String cancelButtonText = getArguments().getString(CANCEL_BUTTON_TEXT_KEY);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        if (StringUtils.isNotEmpty(okButtonText)) {
            builder.setPositiveButton(okButtonText, (dialog, id) -> {
                oKPressedListener();
            });
        }

        if (StringUtils.isNotEmpty(cancelButtonText)) {
            builder.setNegativeButton(cancelButtonText, (dialog, id) -> {
                onCancelPressedListener();
            });
        }

        final AlertDialog alertDialog = builder.create();
        alertDialog.setMessage(message);

        // Back can dismiss the dialog only when it has no buttons; with any button shown, the user
        // must press one.
        boolean isCancelable = StringUtils.isEmpty(okButtonText) && StringUtils.isEmpty(cancelButtonText);
        alertDialog.setCancelable(isCancelable);

        // isCancelable() is the fragment's own flag, separate from the local value computed above.
        alertDialog.setCanceledOnTouchOutside(isCancelable());

        return alertDialog;
    }

    // <editor-fold defaultstate="collapsed" desc="Initializing methods" >
    @Override
    public void onAttach(Context context) {
        // Looked up on every attach, so a recreated fragment finds its new host.
        super.onAttach(context);

        retrieveListener(context);
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Private methods" >
    /**
     * Search the listener between the target fragment and the activity.
     **/
    private void retrieveListener(Context activityContext) {
        // A target fragment takes precedence over the activity. If neither implements the
        // interface, the listener stays null, so the host must implement it before any button is
        // pressed.
        Fragment fragment = getTargetFragment();

        if(fragment != null && fragment instanceof OnGenericDialogFragmentListener) {
            onGenericDialogFragmentListener = (OnGenericDialogFragmentListener) fragment;
        } else if (activityContext instanceof OnGenericDialogFragmentListener) {
            onGenericDialogFragmentListener = (OnGenericDialogFragmentListener) activityContext;
        }
    }

    private void oKPressedListener() {
        // The fragment tag lets one host tell several of these dialogs apart.
        onGenericDialogFragmentListener.onGenericDialogOkPressed(getTag());
    }

    private void onCancelPressedListener() {
        onGenericDialogFragmentListener.onGenericDialogCancelPressed(getTag());
    }
    // </editor-fold>
}
