/*
 * Shows a one-button alert with a message and, when asked, finishes the hosting activity once the
 * user presses OK. newInstance stores both values in the fragment arguments, and onCreateDialog
 * reads them back when the dialog is built.
 */
package com.symevo.aoboscanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class ErrorDialog extends DialogFragment {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_STOP_FLAG = "stopFlag";

    /**
     * The values go into the arguments Bundle rather than fields, so the framework restores them
     * when the fragment is recreated, for example after rotation.
     */
    public static ErrorDialog newInstance(String message, boolean autoExit) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_MESSAGE, message);
        arguments.putBoolean(ARG_STOP_FLAG, autoExit);
        dialog.setArguments(arguments);

        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final boolean autoExit = getArguments().getBoolean(ARG_STOP_FLAG);
        return new AlertDialog.Builder(activity)
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the OK button checks the flag; closing the dialog another
                                // way leaves the activity running.
                                if(autoExit) {
                                    activity.finish();
                                }
                            }
                        })
                .create();
    }
}
