package com.symevo.camera.util;

import android.app.Application;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Common fields of a scanned applicant. Passport and IDCard keep their own fields and decide how
 * the record is stored in preferences.
 */
public abstract class Applicant {
    /**
     * Month abbreviations as printed on a passport ("5月/MAY" gives "MAY") to the month number.
     */
    public static final Map<String, String> MonthMAP;

    static {
        Map<String, String> map = new HashMap<>();
        map.put("JAN", "1");
        map.put("FEB", "2");
        map.put("MAR", "3");
        map.put("APR", "4");
        map.put("MAY", "5");
        map.put("JUN", "6");
        map.put("JUL", "7");
        map.put("AUG", "8");
        map.put("SEP", "9");
        map.put("OCT", "10");
        map.put("NOV", "11");
        map.put("DEC", "12");
        MonthMAP = Collections.unmodifiableMap(map);
    }

    protected String surname;
    protected String surnamePinyin;
    protected String name;
    protected String namePinyin;
    protected String gender;
    protected String birthdayStr;

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSurnamePinyin() {
        return surnamePinyin;
    }

    public void setSurnamePinyin(String surnamePinyin) {
        this.surnamePinyin = surnamePinyin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    /**
     * 把完整的中文姓名拆成姓（第一个字）和名（其余的字），例如"张三丰"得到"张"和"三丰"。
     */
    public void setParsedName(String fullName) {
        String trimmed = fullName.replaceAll(" ", "");
        if (trimmed.length() == 0) return;
        surname = trimmed.substring(0, 1);
        name = trimmed.substring(1);
    }

    public abstract void saveMe(Application application);

    public abstract void loadMeFromPreferences(Application application);

    public abstract void clearMe(Application application);
}
