package com.symevo.camera.util;

import android.graphics.Bitmap;

import com.googlecode.tesseract.android.TessBaseAPI;

public final class OcrServer {
    private TessBaseAPI tessBaseAPI;
    private final String DEFAULT_LANGUAGE = "eng";
    private final String blackList = "\\s";
    public static final String FIX_CHARACTER = "<";
    public static final String INVALID_RET = "";
    public static final int MIN_LEN = 10;

    /**
     * Sets up the engine for passport scans; pass isPassport as false for IC ID card numbers
     * @param dataFilePath Path of the tesseract data directory
     * @param isPassport false for ID Card
     */
    public OcrServer(String dataFilePath, boolean isPassport) {
        tessBaseAPI = new TessBaseAPI();

        // Enable this for TESTING purpose only.
        tessBaseAPI.setDebug(false);
        // Single-line mode: each bitmap should hold one line of text.
        tessBaseAPI.setPageSegMode(TessBaseAPI.PageSegMode.PSM_SINGLE_LINE);
        tessBaseAPI.init(dataFilePath, DEFAULT_LANGUAGE, TessBaseAPI.OEM_TESSERACT_ONLY);

        // Passport scans allow digits, capital letters and the "<" fill character. ID card scans
        // allow digits only.
        if (isPassport) {
            String whiteList = FIX_CHARACTER + "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            tessBaseAPI.setVariable("tessedit_char_whitelist", whiteList);
        } else {
            //white list number for IC card
            String whiteList = "1234567890";
            tessBaseAPI.setVariable("tessedit_char_whitelist", whiteList);
        }

        tessBaseAPI.setVariable("tessedit_char_blacklist", blackList);
    }

    /**
     * Parse input bitmap
     * @param bitmap image to recognize
     * @return the text before the first fill character, or INVALID_RET if too little text was found
     */
    public String parseImage (Bitmap bitmap) {
        tessBaseAPI.setImage(bitmap);
        // The engine is ended right after this recognition, so each OcrServer instance can parse
        // only one image.
        String result = tessBaseAPI.getUTF8Text();

        // Release the engine after processing the input
        tessBaseAPI.end();

        // Too little text is scanned
        if (result.length() <= MIN_LEN) {
            // Results of MIN_LEN (10) characters or fewer return "". A 10-character read is
            // rejected, while an 11-character read is kept.
            return INVALID_RET;
        }

        // Keep only the text before the first fill character, without spaces.
        // For example, "AB12 34<<<9" becomes "AB1234". Text that starts with "<" yields "".
        return result.split(FIX_CHARACTER)[0].replace(" ", "");
    }

}
