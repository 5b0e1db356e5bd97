/*
 * Holds the fields read from a passport on top of the shared Applicant data, turns raw year, month
 * and day pieces into slash-separated date strings, and stores the whole record in shared
 * preferences. The three With setters first look the month up in MonthMAP and fall back to parsing
 * it as a number. Each of them leaves its field untouched when parsing throws. saveMe,
 * loadMeFromPreferences and clearMe all use the same preferences file and the same keys, so a key
 * changed in one must be changed in the other two.
 */
package com.symevo.camera.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Apart from birthdayStr and the name and gender fields inherited from Applicant, the
 * passport-only fields below are plain strings with no validation.
 */
public class Passport extends Applicant {
    private String issuedDate;
    private String birthPlace;
    private String issuedPlace;
    private String expiryDate;
    private String authority;
    private String passportNo;

    @Override
    public String getBirthdayStr() {
        return birthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public void setIssuedDate(String issuedDate) {
        this.issuedDate = issuedDate;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getIssuedPlace() {
        return issuedPlace;
    }

    public void setIssuedPlace(String issuedPlace) {
        this.issuedPlace = issuedPlace;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    // Two-digit years up to the current one are taken as 20xx, later ones as 19xx
    public void setBirthdayWith(String year, String month, String day) {
        try {
            // The day is parsed first, and the field is assigned last, so any non-numeric part
            // throws before anything changes and the catch leaves birthdayStr as it was.
            int dInt = Integer.parseInt(day);
            int mInt = 0;
            if (MonthMAP.containsKey(month)) {
                mInt = Integer.parseInt(MonthMAP.get(month));
            } else {
                mInt = Integer.parseInt(month);
            }
            int yInt = Integer.parseInt(year);
            // Keeps the last two digits of the current four-digit year, which is the threshold the
            // two-digit year is compared against.
            String yearNow = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2);
            int shortYear = Integer.parseInt(yearNow);
            if (shortYear >= yInt) yInt += 2000;
            else yInt += 1900;
            // Month and day are zero-padded and the year prints in full, so month "3" and day "7"
            // give a string ending in "/03/07".
            birthdayStr = String.format("%d/%02d/%02d", yInt, mInt, dInt);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void setExpiryDayWith(String year, String month, String day) {
        try {
            int dInt = Integer.valueOf(day);
            int mInt = 0;
            if (MonthMAP.containsKey(month)) {
                mInt = Integer.valueOf(MonthMAP.get(month));
            } else {
                mInt = Integer.valueOf(month);
            }
            int yInt = Integer.valueOf(year);
            // Every year is put in the 2000s with no threshold check, so "30" becomes 2030 and
            // "95" becomes 2095.
            expiryDate = String.format("%d/%02d/%02d", yInt + 2000, mInt, dInt);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setIssuedDayWith(String year, String month, String day) {
        try {
            int mInt = 0;
            if (MonthMAP.containsKey(month)) {
                mInt = Integer.valueOf(MonthMAP.get(month));
            } else {
                mInt = Integer.valueOf(month);
            }
            // Only the month is normalised here. Year and day are copied as given, so day "7"
            // stays "7" and a two-digit year stays two digits, unlike the other two setters.
            issuedDate = String.format("%s/%02d/%s", year, mInt, day);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only for an exact match of "男". Any other text, including an empty string,
     * gives false, and genderStr must not be null.
     */
    public static boolean isMale(String genderStr) {
        if (genderStr.equals("男"))
            return true;
        return false;
    }

    @Override
    public void saveMe(Application appContext) {
        // Uses the same file name and keys as loadMeFromPreferences and clearMe.
        SharedPreferences sharedPref = appContext.getSharedPreferences("applicant_saved_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("name_key", getName());
        editor.putString("namePinyin_key", getNamePinyin());
        editor.putString("surname_key", getSurname());

        editor.putString("surnamePinyin_key", getSurnamePinyin());
        editor.putString("birthday_key", getBirthdayStr());
        editor.putString("gender_key", getGender());
        editor.putString("issuedDate_key", getIssuedDate());
        editor.putString("birthPlace_key", getBirthPlace());
        editor.putString("issuedPlace_key", getIssuedPlace());
        editor.putString("expiryDate_key", getExpiryDate());
        editor.putString("authority_key", getAuthority());
        editor.putString("passportNo_key", getPassportNo());
        // commit writes synchronously, so the values are stored before the caller continues, for
        // example before ScannerDialog starts the detail activity.
        editor.commit();

    }

    @Override
    public void loadMeFromPreferences(Application appContext) {
        SharedPreferences sharedPref = appContext.getSharedPreferences("applicant_saved_key", Context.MODE_PRIVATE);
        // A key that was never saved returns the empty-string default, so a fresh install loads an
        // all-empty record rather than nulls.
        setName(sharedPref.getString("name_key", ""));
        setNamePinyin(sharedPref.getString("namePinyin_key", ""));
        setSurname(sharedPref.getString("surname_key", ""));

        setSurnamePinyin(sharedPref.getString("surnamePinyin_key", ""));
        setBirthdayStr(sharedPref.getString("birthday_key", ""));
        setGender(sharedPref.getString("gender_key", ""));
        setIssuedDate(sharedPref.getString("issuedDate_key", ""));
        setBirthPlace(sharedPref.getString("birthPlace_key", ""));
        setIssuedPlace(sharedPref.getString("issuedPlace_key", ""));

        setExpiryDate(sharedPref.getString("expiryDate_key", ""));
        setAuthority(sharedPref.getString("authority_key", ""));
        setPassportNo(sharedPref.getString("passportNo_key", ""));
    }

    @Override
    public void clearMe(Application appContext) {
        SharedPreferences sharedPref = appContext.getSharedPreferences("applicant_saved_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Blank strings are written instead of the keys being removed, so a load after clearing
        // gives the same empty strings as keys that were never saved.
        editor.putString("name_key", "");
        editor.putString("namePinyin_key", "");
        editor.putString("surname_key", "");

        editor.putString("surnamePinyin_key", "");
        editor.putString("birthday_key", "");
        editor.putString("gender_key", "");
        editor.putString("issuedDate_key", "");
        editor.putString("birthPlace_key", "");
        editor.putString("issuedPlace_key", "");

        editor.putString("expiryDate_key", "");
        editor.putString("authority_key", "");
        editor.putString("passportNo_key", "");
        editor.commit();
    }
    @Override
    public String toString() {
        // Builds a multi-line labelled summary, used by ScannerDialog for logging. It reads the
        // inherited name fields directly but reads gender and birthday through their getters.
        StringBuffer sb = new StringBuffer();
        sb.append("\nSurname:" + surname + " Pinyin:" + surnamePinyin + "\n");
        sb.append("Name:" + name + " Pinyin:" + namePinyin + "\n");
        sb.append("Gender:" + getGender() + "\n");
        sb.append("Passport:" + passportNo + "\n");
        sb.append("Birthday:" + getBirthdayStr() + " IssuedDay:" + issuedDate + " IssuedPlace:" + issuedPlace + "\n");
        sb.append("BirthPlace:" + birthPlace + " ExpiryDate:" + expiryDate + "\n");
        sb.append("Authority:" + authority + "\n");
        return sb.toString();
    }

}
