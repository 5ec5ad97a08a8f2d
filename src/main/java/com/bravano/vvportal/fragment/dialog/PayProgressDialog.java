/*
 * A progress dialog fragment that the user cannot dismiss while a payment order is fetched.
 */
package com.bravano.vvportal.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Shown while an order is fetched; the user cannot cancel it.
 */
public class PayProgressDialog extends DialogFragment {

    public static PayProgressDialog newInstance() {
        PayProgressDialog dialog = new PayProgressDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // The fragment is made non-cancelable in newInstance and the dialog is made non-cancelable
        // here, so neither the back key nor an outside touch closes it.
        dialog.setCancelable(false);
        return dialog;
    }
}
