package com.symevo.aoboscanner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Asks before a delete. Confirming hands targetItemID back to the target, cancelling does
 * nothing. The message and the id are fragment arguments; the target is a field.
 */
public class DeleteConfirmationDialog extends DialogFragment {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TARGET_ITEM_ID = "targetItemID";

    /**
     * 确认删除后被调用，targetItemID 为 0 时表示全部删除
     */
    public interface DeleteConfirmationInterface {
        void executeDeleteProcess(int targetItemID);
    }

    private DeleteConfirmationInterface target;

    public static DeleteConfirmationDialog newInstance(DeleteConfirmationInterface target, String message, int targetItemID) {
        DeleteConfirmationDialog dialog = new DeleteConfirmationDialog();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_MESSAGE, message);
        arguments.putInt(ARG_TARGET_ITEM_ID, targetItemID);
        dialog.setArguments(arguments);
        dialog.target = target;

        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int targetItemID = getArguments().getInt(ARG_TARGET_ITEM_ID);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_confirm_title)
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(R.string.delete_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                target.executeDeleteProcess(targetItemID);
                            }
                        })
                .setNegativeButton(R.string.delete_cancel, null)
                .create();
    }
}
