/*
 * Shows a picked image and checks it on the device with local OCR. Only when the text looks like a
 * passport or ID card does it send the image to an online recognition task and then open the
 * detail activity with the result. The caller creates the dialog with newInstance and must set the
 * image Uri, the passport flag and a ScannerAfterWork before it is shown. onStart decodes the
 * image, runs the check on a worker thread, and posts the outcome back to the main thread through
 * a Handler. A valid image goes to YouDaoExecutor, which answers through postYouDaoIDCard or
 * postYouDaoPassport, while a rejected one reveals the scan-again link.
 */
package com.symevo.camera.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import aobo.fragment.AlertDialogFragment;

import com.symevo.aoboscanner.CommonDialog;
import com.symevo.aoboscanner.DetailActivity;
import com.symevo.aoboscanner.R;
import com.symevo.aoboscanner.ScanApplication;
import com.symevo.aoboscanner.YouDaoExecutor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScannerDialog extends CommonDialog implements View.OnClickListener, YouDaoExecutor.YouDaoTask {

    /**
     * Bundle key under which newInstance stores the message argument.
     */
    private static final String ARG_MESSAGE = "message";
    private Uri imageUrl;
    private ImageView capturedImage;
    private TextView scanAgain;
    private boolean isPassport;
    /**
     * Half the width, in pixels, of the full decoded image, set in onStart and passed to
     * YouDaoExecutor; a 1200-pixel-wide image gives 600.
     */
    private int targetImageCenter;
    /** Set once the picked image has been checked, so a later onStart does not send it again. */
    private boolean imageChecked;

    /**
     * Callbacks to the screen that opened the dialog. restart is called when the user taps scan
     * again, and postCloseDialog(true) when the close button is pressed.
     */
    public interface ScannerAfterWork {
        void restart();

        void postCloseDialog(boolean isClose);
    }

    private ScannerAfterWork afterWork;

    public Uri getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isPassport() {
        return isPassport;
    }

    public void setPassport(boolean passport) {
        isPassport = passport;
    }

    @Override
    public void postYouDaoIDCard(IDCard idCard) {
        // A reply that comes after the dialog was closed is dropped.
        if (!isAdded()) {
            return;
        }
        // A null card is taken as a failed request. An error dialog is added on top and this
        // dialog stays open, so the user can still close it.
        if (idCard == null) {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment
                    .newInstance("在确认互联网连接没有问题之后，再次使用。\n如果还是无法解决，可能是扫描服务出了问题，请耐心等待系统恢复正常以后再用！",
                            "发生处理错误", false);
            getFragmentManager().beginTransaction().add(alertDialogFragment, "errorDialog").commitAllowingStateLoss();
        } else {
            Log.i("Scanner", idCard.toString());
            // The record is written to shared preferences before the detail activity starts, and
            // the launch is marked with the "from_scanner" extra.
            idCard.saveMe(getActivity().getApplication());
            // The reply may come after the user has left the app.
            this.dismissAllowingStateLoss();
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_scanner", true);
            startActivity(intent);
        }
    }

    /**
     * Follows the same flow as postYouDaoIDCard for a passport reply; the Passport is saved under
     * its own keys before the detail activity starts.
     */
    @Override
    public void postYouDaoPassport(Passport passport) {
        if (!isAdded()) {
            return;
        }
        if (passport == null) {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment
                    .newInstance("在确认互联网连接没有问题之后，再次使用。\n如果还是无法解决，可能是扫描服务出了问题，请耐心等待系统恢复正常以后再用！",
                            "发生处理错误", false);
            getFragmentManager().beginTransaction().add(alertDialogFragment, "errorDialog").commitAllowingStateLoss();
        } else {
            Log.i("Scanner", passport.toString());
            passport.saveMe(getActivity().getApplication());
            // The reply may come after the user has left the app.
            this.dismissAllowingStateLoss();
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("from_scanner", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    public static ScannerDialog newInstance(String msg) {
        ScannerDialog fragment = new ScannerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The superclass result is discarded; the dialog returned is the AlertDialog built here.
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setPositiveButton(getString(R.string.close_me), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ScannerDialog.this.dismiss();
                        // The dialog is dismissed first and the caller is then told through
                        // postCloseDialog; with no ScannerAfterWork set, only the dismiss happens.
                        finishMyWork();
                    }
                });
        LayoutInflater factory = getActivity().getLayoutInflater();
        View view = factory.inflate(R.layout.scanner_dialog, null, false);
        capturedImage = view.findViewById(R.id.capture_image);
        scanAgain = view.findViewById(R.id.scan_again);
        scanAgain.setOnClickListener(this);
        // INVISIBLE keeps the link's space in the layout. It is shown only when the image is
        // rejected.
        scanAgain.setVisibility(View.INVISIBLE);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (imageChecked) {
            return;
        }
        imageChecked = true;
        // The full picked image is shown first. It is replaced by the cropped target once the
        // check finishes.
        capturedImage.setImageURI(getImageUrl());
        // Created on the main thread in onStart, so the runnable posted from the worker thread
        // runs on the main thread, where views may be touched.
        final Handler handler = new Handler();
        // Read once here, so the worker uses the flag as it was when the check began.
        final boolean targetIsPassport = isPassport();
        try {
            InputStream is = getActivity().getContentResolver().openInputStream(getImageUrl());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // No sample size is set, so the image decodes at full size with four bytes per pixel.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is), null, options);
            is.close();
            // Content that is not an image is rejected like an image that fails the check.
            if (bitmap == null) {
                getDialog().setTitle("图像無效，请重新选择！");
                scanAgain.setVisibility(View.VISIBLE);
                return;
            }
            targetImageCenter = bitmap.getWidth() / 2;
            // The OCR data path comes from ScanApplication and is read on the main thread before
            // the worker starts.
            final String ocrServerDataFilePath = ((ScanApplication) getActivity().getApplication()).getOcrFilePath();
            // Local OCR check off the main thread; only a valid image is sent on for recognition
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The cropped target region is used only for the local check and for display.
                    Bitmap targetImage = ScannerHelper.getTargetBitmap(bitmap, targetIsPassport);
                    OcrServer localOcrServer = new OcrServer(ocrServerDataFilePath, targetIsPassport);
                    // Spaces are removed so validation sees one unbroken string, for example "AB
                    // 12" becomes "AB12".
                    String checkedStr = localOcrServer.parseImage(targetImage).replaceAll(" ", "");
                    final boolean valid;
                    if (targetIsPassport) {
                        valid = ScannerHelper.isValidPassport(checkedStr);
                    } else valid = ScannerHelper.isValidIDCard(checkedStr);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // getDialog() can return null if the dialog was dismissed while the
                            // worker ran; any exception here is dropped, so a late result does
                            // nothing.
                            try {
                                if (valid) {
                                    getDialog().setTitle("图像有效，请等待结果！");
                                    // The full decoded bitmap is uploaded, not the crop, which
                                    // matches targetImageCenter because that value is measured on
                                    // the full bitmap.
                                    scanningRequest(bitmap);
                                } else {
                                    getDialog().setTitle("图像無效，请重新选择！");
                                    scanAgain.setVisibility(View.VISIBLE);
                                }
                                capturedImage.setImageBitmap(targetImage);
                            } catch (Exception ignored) {
                            }

                        }
                    });

                }
            }).start();


        } catch (IOException e) {
            // If the Uri cannot be opened or read, the error is only logged, and the title and
            // scan-again link stay as they were.
            e.printStackTrace();
        }
    }

    private void scanningRequest(Bitmap targetImage) {
        // Vibrates for 300 ms when the image passes. API 26 and later use VibrationEffect, and
        // older versions use the plain duration call.
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(300);
        }
        YouDaoExecutor youDaoExecutor = new YouDaoExecutor(targetImageCenter);
        youDaoExecutor.setPassport(isPassport());
        youDaoExecutor.setYouDaoTask(this);
        // ScannerHelper encodes the bitmap as Base64 before the upload, and the result comes back
        // to this dialog through the YouDaoTask methods.
        youDaoExecutor.execute(ScannerHelper.bitmap2Base64(targetImage));
    }

    @Override
    public void onClick(View view) {
        // afterWork must be set before this link can be tapped, because restart is called on it
        // without a null check.
        if (view.getId() == R.id.scan_again) {
            this.dismiss();
            afterWork.restart();
        }
    }

    private void finishMyWork() {
        // The null check lets a dialog opened without a ScannerAfterWork still close.
        if (afterWork != null) {
            afterWork.postCloseDialog(true);
        }
    }

    public ScannerAfterWork getAfterWork() {
        return afterWork;
    }

    public void setAfterWork(ScannerAfterWork afterWork) {
        this.afterWork = afterWork;
    }
}
