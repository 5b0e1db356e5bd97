package com.symevo.camera.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the scan path: the local checks of the OCR result, the image band handed to the
 * single-line OCR, and the encodings of the request to the OCR endpoint.
 */
public class ScannerHelper {
    /** ICAO 9303 check digit weights, repeated over the field. */
    private static final int[] MRZ_WEIGHTS = {7, 3, 1};
    /** GB 11643 (ISO 7064 MOD 11-2) weights of the first 17 digits of an ID number. */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";
    /**
     * Length of the second MRZ line up to the expiry check digit: document number (9) and check
     * digit, nationality (3), birth date (6) and check digit, sex, expiry date (6) and check digit.
     */
    private static final int MRZ_CHECKED_LEN = 28;

    /**
     * The band of a passport page that holds the last MRZ line: the bottom eighth of the image.
     */
    private static final float PASSPORT_BAND_TOP = 7f / 8f;
    /**
     * The band of an ID card front that holds the number: the bottom quarter, right of the
     * printed label (the left third).
     */
    private static final float ID_CARD_BAND_TOP = 3f / 4f;
    private static final float ID_CARD_BAND_LEFT = 1f / 3f;

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Percent-encodes a form value (UTF-8), so that base64's "+", "/" and "=" reach the server
     * unchanged.
     */
    public static String encodeByAddingPercentEscapes(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Checks what OcrServer gives for a passport's second MRZ line, the text before the first
     * fill character, e.g. "E123456784CHN9001015M2801015": document number and its check digit,
     * nationality, birth date and its check digit, sex, expiry date and its check digit.
     */
    public static boolean isValidPassport(String checkedStr) {
        if (checkedStr == null || checkedStr.length() < MRZ_CHECKED_LEN) return false;
        String documentNo = checkedStr.substring(0, 9);
        char documentCheck = checkedStr.charAt(9);
        String nationality = checkedStr.substring(10, 13);
        String birthday = checkedStr.substring(13, 19);
        char birthdayCheck = checkedStr.charAt(19);
        char sex = checkedStr.charAt(20);
        String expiryDay = checkedStr.substring(21, 27);
        char expiryCheck = checkedStr.charAt(27);

        if (!documentNo.matches("[0-9A-Z]{9}")) return false;
        if (!nationality.matches("[A-Z]{3}")) return false;
        if (!isMrzDate(birthday) || !isMrzDate(expiryDay)) return false;
        if (sex != 'M' && sex != 'F') return false;
        return mrzCheckDigit(documentNo) == documentCheck
                && mrzCheckDigit(birthday) == birthdayCheck
                && mrzCheckDigit(expiryDay) == expiryCheck;
    }

    /** YYMMDD with a month 01-12 and a day 01-31. */
    private static boolean isMrzDate(String date) {
        if (!date.matches("[0-9]{6}")) return false;
        int month = Integer.parseInt(date.substring(2, 4));
        int day = Integer.parseInt(date.substring(4, 6));
        return month >= 1 && month <= 12 && day >= 1 && day <= 31;
    }

    /** ICAO 9303: digits count as themselves, A-Z as 10-35, "<" as 0; weights 7, 3, 1. */
    private static char mrzCheckDigit(String field) {
        int sum = 0;
        for (int i = 0; i < field.length(); i++) {
            char c = field.charAt(i);
            int value;
            if (c >= '0' && c <= '9') {
                value = c - '0';
            } else if (c >= 'A' && c <= 'Z') {
                value = c - 'A' + 10;
            } else {
                value = 0;
            }
            sum += value * MRZ_WEIGHTS[i % 3];
        }
        return (char) ('0' + sum % 10);
    }

    /**
     * An 18-character resident ID number: 17 digits and the ISO 7064 MOD 11-2 check character
     * (a digit or X).
     */
    public static boolean isValidIDCard(String idNo) {
        if (idNo == null || !idNo.matches("[0-9]{17}[0-9Xx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CHARS.charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
    }

    /**
     * The band handed to single-line OCR: for a passport data page the bottom eighth, which holds
     * the last MRZ line; for an ID card front the bottom quarter right of its left third, which
     * holds the number without its label.
     */
    public static Bitmap getTargetBitmap(Bitmap image, boolean isPassport) {
        int width = image.getWidth();
        int height = image.getHeight();
        int left;
        int top;
        if (isPassport) {
            left = 0;
            top = (int) (height * PASSPORT_BAND_TOP);
        } else {
            left = (int) (width * ID_CARD_BAND_LEFT);
            top = (int) (height * ID_CARD_BAND_TOP);
        }
        return Bitmap.createBitmap(image, left, top, width - left, height - top);
    }

    /**
     * The image as JPEG, base64 without line breaks, as the OCR endpoint takes it.
     */
    public static String bitmap2Base64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
