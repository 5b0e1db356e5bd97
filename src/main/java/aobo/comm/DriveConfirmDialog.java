/*
 * A confirmation dialog asking whether to use Google Drive. It shows a title and message set
 * before display, and on a button press reports the choice to a GoogleDriveInitializer and
 * dismisses itself. Title and message survive recreation through the saved-state bundle, but the
 * initializer does not; after recreation only a host activity implementing the interface receives
 * the choice.
 */
package aobo.comm;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class DriveConfirmDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the user's answer: exactly one of its methods is called per button press, before
     * the dialog is dismissed.
     */
    public interface GoogleDriveInitializer {
        public void initWithGoogleDrive();
        public void initWithoutGoogleDrive();
    }

    private Button cancelBtn;

    private Button okBtn;

    /**
     * Shown as the dialog title; set it before the dialog is created, since onCreateDialog reads
     * it once.
     */
    private String dialogTile;
    private String driveConfirmMsg;

    private GoogleDriveInitializer googleDriveInitializer;

    public String getDriveConfirmMsg() {
        return driveConfirmMsg;
    }

    public void setDriveConfirmMsg(String driveConfirmMsg) {
        this.driveConfirmMsg = driveConfirmMsg;
    }

    public void setDialogTile(String dialogTile) {
        this.dialogTile = dialogTile;
    }

    public void setGoogleDriveInitializer(GoogleDriveInitializer googleDriveInitializer) {
        this.googleDriveInitializer = googleDriveInitializer;
    }

    public DriveConfirmDialog () {

    }

    public static DriveConfirmDialog instance(GoogleDriveInitializer _init) {
        DriveConfirmDialog d = new DriveConfirmDialog();
        d.setGoogleDriveInitializer(_init);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog recreated by the framework gets its title and message back, and answers to the
        // host activity when that implements GoogleDriveInitializer.
        if (savedInstanceState != null) {
            dialogTile = savedInstanceState.getString("dialogTile");
            driveConfirmMsg = savedInstanceState.getString("driveConfirmMsg");
            if (getActivity() instanceof GoogleDriveInitializer) {
                googleDriveInitializer = (GoogleDriveInitializer) getActivity();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("dialogTile", dialogTile);
        outState.putString("driveConfirmMsg", driveConfirmMsg);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Use the Material light alert theme on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The style must be set before the super call below, which builds the returned dialog
            // with it.
            this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_Alert);
        }

        Dialog d = super.onCreateDialog(savedInstanceState);
        d.setTitle(dialogTile);
        return d;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        View v = inflater.inflate(R.layout.google_drive_dialog, container, false);

        TextView msg = v.findViewById(R.id.confirm_message);
        msg.setText(getDriveConfirmMsg());

        cancelBtn = v.findViewById(R.id.confirm_cancel);
        cancelBtn.setOnClickListener(this);

        okBtn = v.findViewById(R.id.confirm_ok);
        okBtn.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Without an initializer a click is ignored and the dialog stays open.
        if (googleDriveInitializer == null) {
            return;
        }
        // The cancel button means no Drive; any other clicked view, which here can only be the OK
        // button, means use Drive.
        if (v.getId() == R.id.confirm_cancel) {
            googleDriveInitializer.initWithoutGoogleDrive();

        } else {
            googleDriveInitializer.initWithGoogleDrive();
        }
        dismiss();
    }
}
