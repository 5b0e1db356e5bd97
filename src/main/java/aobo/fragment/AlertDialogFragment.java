/*
 * Shows a one-button alert dialog with a title and a message inflated from a layout, and finishes
 * the hosting activity on that button when the service flag is set. newInstance writes the
 * message, title and flag into fields. onSaveInstanceState and onCreate carry those fields across
 * recreation through the bundle. onCreateDialog reads them when it builds the dialog, so they must
 * be set before the dialog is shown.
 */
package aobo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import aobo.comm.R;

public class AlertDialogFragment extends DialogFragment {

    private String mMsg;
    private boolean isCalledFromService = false;
    public boolean isCalledFromService() {
        return isCalledFromService;
    }

    public void setIsCalledFromService(boolean isCalledFromService) {
        this.isCalledFromService = isCalledFromService;
    }

    private String mTitle;
    public final String getmTitle() {
        return mTitle;
    }

    public final void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * The values live only in fields, not in fragment arguments, so only the bundle save and
     * restore below carries them across recreation.
     */
    public static AlertDialogFragment newInstance (String message, String _title, boolean calledFromService) {
        AlertDialogFragment result = new AlertDialogFragment();
        result.mMsg = message;
        result.setIsCalledFromService(calledFromService);
        result.setmTitle(_title);
        return result;
    }

    @Override
    public void onCreate (Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // A fragment recreated by the framework gets its message, title and flag back here.
        if (saveInstanceState != null) {
            mMsg = saveInstanceState.getString("mMsg");
            mTitle = saveInstanceState.getString("mTitle");
            isCalledFromService = saveInstanceState.getBoolean("isCalledFromService");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, or a recreated dialog loses that value.
        outState.putString("mMsg", mMsg);
        outState.putString("mTitle", mTitle);
        outState.putBoolean("isCalledFromService", isCalledFromService);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // getActivity() is used both here and for the inflater, so the fragment must be attached
        // when the dialog is built.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setPositiveButton(getString(R.string.close_me), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // When the flag is false the click does nothing beyond the positive
                        // button's own dismissal of the dialog.
                        if (isCalledFromService) {
                            getActivity().finish();
                        }
                    }
                });

        LayoutInflater factory = getActivity().getLayoutInflater();
        // The view is inflated without a parent and handed to the builder, which places it under
        // the title.
        final View v = factory.inflate(R.layout.alert_dlg_fragment, null);
        TextView alertMsg = v.findViewById(R.id.alert_message);
        alertMsg.setText(mMsg);
        builder.setView(v);
        return builder.create();
    }


}
