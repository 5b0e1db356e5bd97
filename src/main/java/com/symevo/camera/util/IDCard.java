/*
 * An IC ID card applicant that derives birthday and gender from the ID number when it is usable,
 * falling back to the stored birthdayStr and gender fields otherwise. saveMe,
 * loadMeFromPreferences and clearMe share the applicant_saved_key preferences file and its six
 * keys. saveMe writes the derived values through the getters, so after a save and load the derived
 * birthday and gender are kept as plain stored values.
 */
package com.symevo.camera.util;

import static android.content.Context.MODE_PRIVATE;

import android.app.Application;
import android.content.SharedPreferences;

/**
 *
 * This is IC ID card
 */
public class IDCard extends Applicant{
    private String IDCardNo;
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIDCardNo() {
        return IDCardNo;
    }

    public void setIDCardNo(String IDCardNo) {
        this.IDCardNo = IDCardNo;
    }

    /**
     * When an ID number of at least 14 characters is set, the birthday comes from characters 6–13
     * of that number, not from birthdayStr. For example, characters 19900102 give "1990/01/02".
     */
    @Override
    public String getBirthdayStr() {
        // The length check guards substring(12, 14); characters are not checked for digits, so any
        // text in those positions is copied through.
        if (IDCardNo != null && IDCardNo.length() >= 14) {
            String year = IDCardNo.substring(6, 10);
            String month = IDCardNo.substring(10, 12);
            String day = IDCardNo.substring(12, 14);

            return year + "/" + month + "/" + day;
        }
        return birthdayStr;
    }

    @Override
    public String getGender() {
        // Uses the second-to-last character: for a number ending in 34 the key is 3, which is odd,
        // so 男, and an even digit gives 女. A one-character number makes substring throw and a
        // non-digit makes parseInt throw; both are caught and the stored gender is returned.
        if (IDCardNo != null && IDCardNo.length() > 0) {
            try {
                String key = IDCardNo.substring(IDCardNo.length()-2, IDCardNo.length()-1);
                int genderKey = Integer.parseInt(key);

                if (genderKey %2 == 0) {
                    return "女";
                }
                return "男";
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return gender;
    }

    @Override
    public void saveMe(Application application) {
        SharedPreferences preferences = application.getSharedPreferences("applicant_saved_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Only runs while surname is still null, so after loadMeFromPreferences, which sets an
        // empty surname, setParsedName is not called again.
        if (surname == null && name != null && name.length() > 0) {
            setParsedName(name);
        }
        editor.putString("ID_CARD_KEY", getIDCardNo());
        editor.putString("gender_key", getGender());
        editor.putString("address_key", getAddress());
        editor.putString("name_key", getName());
        editor.putString("surname_key", getSurname());
        editor.putString("birthday_key", getBirthdayStr());
        editor.commit();
    }

    @Override
    public void loadMeFromPreferences(Application application) {
        SharedPreferences preferences = application.getSharedPreferences("applicant_saved_key", MODE_PRIVATE);
        // Missing keys load as empty strings, and an empty ID number makes getGender and
        // getBirthdayStr fall back to the loaded values.
        setName(preferences.getString("name_key", ""));
        setSurname(preferences.getString("surname_key", ""));
        setIDCardNo(preferences.getString("ID_CARD_KEY", ""));
        setGender(preferences.getString("gender_key", ""));
        setAddress(preferences.getString("address_key", ""));
        // Assigned directly. This value is returned by getBirthdayStr only when the loaded ID
        // number is shorter than 14 characters.
        birthdayStr = preferences.getString("birthday_key", "");
    }

    @Override
    public void clearMe(Application application) {
        SharedPreferences preferences = application.getSharedPreferences("applicant_saved_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Keys are overwritten with empty strings rather than removed, and the in-memory fields
        // stay as they are.
        editor.putString("ID_CARD_KEY", "");
        editor.putString("gender_key", "");
        editor.putString("address_key", "");
        editor.putString("name_key", "");
        editor.putString("surname_key", "");
        editor.putString("birthday_key", "");
        editor.commit();
    }


    @Override
    public String toString() {
        // Surname and address are read directly while gender goes through getGender, so a derived
        // gender appears; the birthday and ID number are not printed.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\nSurname:"+surname+" Pinyin:"+surnamePinyin+"\n");
        stringBuffer.append("Name:"+name+" Pinyin:"+namePinyin+"\n");
        stringBuffer.append("Gender:"+getGender()+" Address:"+address+"\n");
        return stringBuffer.toString();
    }
}
