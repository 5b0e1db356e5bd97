/*
 * Runs local OCR on one bitmap in the background. When the text matches the wanted document type,
 * it hands a separately supplied image to a callback for online recognition. The static runningNum
 * counts tasks created but not yet finished. The static hasFoundTarget, shared by every task,
 * makes later tasks skip OCR once any one succeeds.
 */
package com.symevo.camera.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

public class ScannerExecutor extends AsyncTask<Bitmap, Integer, String> {
    public static int runningNum = 0;
    public static boolean hasFoundTarget;

    private final String dataFilePath;
    private final boolean isPassport;
    private YouDaoCallback youDaoCallback;
    private Bitmap youdaoImage;

    public ScannerExecutor(String dataFilePath, boolean isPassport) {
        this.dataFilePath = dataFilePath;
        this.isPassport = isPassport;
        runningNum++;
    }

    @Override
    protected String doInBackground(Bitmap... image) {
        // An empty string marks a skipped bitmap, and onPostExecute returns on it.
        if (hasFoundTarget) return "";
        OcrServer localOcrServer = new OcrServer(dataFilePath, isPassport);
        return localOcrServer.parseImage(image[0]);
    }

    @Override
    protected void onPostExecute(String checkedStr) {
        super.onPostExecute(checkedStr);
        runningNum--;
        if (checkedStr.length() < 1) return;
        Log.i("ScannerFragment", "Checked string:" + checkedStr);
        // A passport task reacts only to a valid passport string, and an ID-card task only to a
        // valid ID-card string.
        if (ScannerHelper.isValidPassport(checkedStr) && isPassport) {
            startVibrate();
        } else if (ScannerHelper.isValidIDCard(checkedStr)) {
            if (!isPassport) startVibrate();
        }

    }

    private void startVibrate() {
        hasFoundTarget = true;
        // youDaoCallback and youdaoImage must be set before execute; the stored image is sent, not
        // the one read by OCR.
        youDaoCallback.requestToYouDao(getYoudaoImage());
    }

    public YouDaoCallback getYouDaoCallback() {
        return youDaoCallback;
    }

    public void setYouDaoCallback(YouDaoCallback youDaoCallback) {
        this.youDaoCallback = youDaoCallback;
    }

    public Bitmap getYoudaoImage() {
        return youdaoImage;
    }

    public void setYoudaoImage(Bitmap youdaoImage) {
        this.youdaoImage = youdaoImage;
    }


    public interface YouDaoCallback {
        void requestToYouDao(Bitmap targetImage);
    }
}
