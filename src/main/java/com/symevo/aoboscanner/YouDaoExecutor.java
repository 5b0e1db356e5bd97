/*
 * Sends a base64 image to a remote OCR endpoint on a background thread and turns the returned text
 * lines into an IDCard or Passport that is handed to a callback. doInBackground signs the request
 * with an MD5 digest over the app key, the image, a salt and the secret, then posts the form
 * fields. onPostExecute passes the reply to updateApplication, which parses the JSON and collects
 * line texts, split into left and right columns for passports. It then calls populatePassport or
 * populateIDCard, which find fields by label lines through getKeyWordIndex. The passport flag and
 * the callback are read only when the reply arrives, so both must be set before then.
 */
package com.symevo.aoboscanner;

import android.os.AsyncTask;
import android.util.Log;

import aobo.reference.HttpConnectionHelper;

import com.symevo.camera.util.IDCard;
import com.symevo.camera.util.Passport;
import com.symevo.camera.util.ScannerHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an AsyncTask, each instance runs once, and its salt is fixed when it is constructed, so every
 * request made by one instance shares that salt.
 */
public class YouDaoExecutor extends AsyncTask<String, Integer, String> {
    /**
     * The request constants are sent as form fields. APP_KEY and SECRET_KEY both enter the
     * signature, but only APP_KEY is sent.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String DETECT_TYPE = "10012";
    private static final String IMAGE_TYPE = "1";
    private static final int INDEX_FAILED = -1;
    private static final String JSON = "json";
    private static final String LANG_TYPE = "zh-en";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static final String YOUDAO_URL = "https://openapi.youdao.com/ocrapi";
    /**
     * kChinaAbbr splits the machine-readable line into the part before it and the part after it.
     * The gender markers are searched for in the 14 characters after it.
     */
    private static final String kChinaAbbr = "CHN";
    private static final String kMale = "M";
    private static final String kFemale = "F";
    /**
     * The first letter of the passport number picks the field layout: kPrivateTypeA selects layout
     * 1 and kPrivateTypeE selects layout 2.
     */
    private static final String kPrivateTypeA = "G";
    private static final String kPrivateTypeE = "E";
    private boolean isPassport;
    /**
     * Holds the constructor argument unchanged. It is compared with the first x value of each
     * passport line's boundingBox to choose a column.
     */
    private final int imageCenterX;
    private final String saltString;
    private YouDaoTask youDaoTask;
    /**
     * Label keywords are searched for as substrings of OCR lines. Each lookup below tries one of
     * these first, then an English fallback.
     */
    private static final String kName = "姓名";
    private static final String kGName = "名";
    private static final String kGSurname = "姓";
    private static final String kIDNo = "号码";
    private static final String kScannerSymbol = "<";
    private static final String kAuthority = "发机";
    private static final String kBirthPlace = "生地";
    private static final String kPlaceIssued = "发地";
    private static final String kIssuedDate = "发日";
    private static final String kPassportNo = "照号";

    public interface YouDaoTask {
        void postYouDaoIDCard(IDCard iDCard);

        void postYouDaoPassport(Passport passport);
    }

    public boolean isPassport() {
        return this.isPassport;
    }

    public void setPassport(boolean isPassport) {
        this.isPassport = isPassport;
    }

    public YouDaoTask getYouDaoTask() {
        return this.youDaoTask;
    }

    public void setYouDaoTask(YouDaoTask youDaoTask) {
        this.youDaoTask = youDaoTask;
    }

    public YouDaoExecutor(int cameraWidth) {
        this.imageCenterX = cameraWidth;
        // The salt is the whole seconds since the epoch, so 12_345_678 ms becomes "12345".
        this.saltString = String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    protected String doInBackground(String... imageString) {
        String imageBase64Data = imageString[0];
        // The digest covers the raw base64 image, while the field sent as "img" is the
        // percent-escaped form.
        String inputText = APP_KEY + imageBase64Data + this.saltString + SECRET_KEY;
        String sign = ScannerHelper.md5(inputText);
        HttpConnectionHelper connectionHelper = HttpConnectionHelper.instance();
        Map<String, String> params = new HashMap<>();
        // Every value is passed through ScannerHelper.encodeByAddingPercentEscapes before it is
        // placed in the form map.
        params.put("img", ScannerHelper.encodeByAddingPercentEscapes(imageBase64Data));
        params.put("langType", ScannerHelper.encodeByAddingPercentEscapes(LANG_TYPE));
        params.put("detectType", ScannerHelper.encodeByAddingPercentEscapes(DETECT_TYPE));
        params.put("imageType", ScannerHelper.encodeByAddingPercentEscapes(IMAGE_TYPE));
        params.put("appKey", ScannerHelper.encodeByAddingPercentEscapes(APP_KEY));
        params.put("salt", ScannerHelper.encodeByAddingPercentEscapes(this.saltString));
        params.put("sign", ScannerHelper.encodeByAddingPercentEscapes(sign));
        params.put("docType", ScannerHelper.encodeByAddingPercentEscapes(JSON));
        // The reply body from doPost becomes the argument of onPostExecute.
        return connectionHelper.doPost(YOUDAO_URL, params);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // AsyncTask runs onPostExecute on the UI thread, so the callbacks reached from
        // updateApplication run there too.
        updateApplication(s);
    }

    public void updateApplication(String resultString) {
        // Any reply shorter than 10 characters, including an empty one, counts as a failure, and
        // the callback for the current mode receives null without any JSON parsing.
        if (resultString.length() < 10) {
            if (isPassport()) {
                this.youDaoTask.postYouDaoPassport(null);
                return;
            } else {
                this.youDaoTask.postYouDaoIDCard(null);
                return;
            }
        }
        try {
            // The expected shape is Result.regions[].lines[], where each line has a "text" and,
            // for passports, a "boundingBox".
            JSONObject resultObject = new JSONObject(resultString);
            JSONObject ocrResult = resultObject.getJSONObject("Result");
            JSONArray regions = ocrResult.getJSONArray("regions");
            LinkedList<String> allLineTexts = new LinkedList<>();
            LinkedList<String> leftLineTexts = new LinkedList<>();
            LinkedList<String> rightLineTexts = new LinkedList<>();
            for (int i = 0; i < regions.length(); i++) {
                JSONObject regionObject = regions.getJSONObject(i);
                JSONArray lines = regionObject.getJSONArray("lines");
                for (int j = 0; j < lines.length(); j++) {
                    JSONObject textObject = lines.getJSONObject(j);
                    String text = textObject.getString("text").trim();
                    if (!isPassport()) {
                        allLineTexts.add(text);
                    } else {
                        // Passport lines are split into left and right columns by the x of the box's top-left corner
                        String box = textObject.getString("boundingBox").trim();
                        // The box is a comma-separated list. For example, "412,80,..." compared
                        // with a constructor argument of 360 sends the line to the right column.
                        int firstX = Integer.parseInt(box.split(",")[0]);
                        if (firstX < this.imageCenterX) {
                            leftLineTexts.add(text);
                        } else {
                            rightLineTexts.add(text);
                        }
                    }
                }
            }
            // The mode selects the parser. A reply without text lines counts as a failure, and the
            // callback for the current mode receives null.
            if (isPassport()) {
                Passport passport = leftLineTexts.size() == 0 ? null : populatePassport(leftLineTexts, rightLineTexts);
                this.youDaoTask.postYouDaoPassport(passport);
                return;
            }
            IDCard idCard = allLineTexts.size() == 0 ? null : populateIDCard(allLineTexts);
            this.youDaoTask.postYouDaoIDCard(idCard);
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without the expected fields is a failure too.
            if (isPassport()) {
                this.youDaoTask.postYouDaoPassport(null);
            } else {
                this.youDaoTask.postYouDaoIDCard(null);
            }
        }
    }

    private Passport populatePassport(LinkedList<String> leftLineTexts, LinkedList<String> rightLineTexts) {
        Passport passport = new Passport();
        // The last left-column line is read as the machine-readable line, so the column's line
        // order decides which text is parsed here.
        String machineReadableLine = leftLineTexts.getLast();
        String[] machineReadableItems = machineReadableLine.replaceAll(" ", "").split(kChinaAbbr);
        // A line without kChinaAbbr, or with fewer than 14 characters after it, cannot be read.
        if (machineReadableItems.length < 2 || machineReadableItems[1].length() < 14) {
            return null;
        }
        // The piece before kChinaAbbr loses its last character. For example, "E123456784" becomes
        // the passport number "E12345678".
        String passportNoTemp = machineReadableItems[0];
        passport.setPassportNo(passportNoTemp.substring(0, passportNoTemp.length() - 1));
        String genderAndDates = machineReadableItems[1].substring(0, 14);
        String keyString;
        if (genderAndDates.contains(kMale)) {
            passport.setGender("男");
            keyString = kMale;
        } else {
            passport.setGender("女");
            keyString = kFemale;
        }
        // Splitting on the marker separates the two dates. For example, "8501015M250101" gives
        // "8501015" and "250101", and each is cut into three two-character pieces. If neither
        // marker is present, the result has one item and no dates are set.
        String[] dayItems = genderAndDates.split(keyString);
        if (dayItems.length == 2) {
            String birthdayTemp = dayItems[0];
            if (birthdayTemp.length() >= 6) {
                passport.setBirthdayWith(birthdayTemp.substring(0, 2), birthdayTemp.substring(2, 4), birthdayTemp.substring(4, 6));
            }
            String expiryDay = dayItems[1];
            if (expiryDay.length() >= 6) {
                passport.setExpiryDayWith(expiryDay.substring(0, 2), expiryDay.substring(2, 4), expiryDay.substring(4, 6));
            }
        }
        int sort;
        // If the machine-readable number has neither prefix, the number is read from the right
        // column instead, and the layout is chosen from the prefix of that number.
        if (passportNoTemp.startsWith(kPrivateTypeA)) {
            sort = 1;
        } else if (passportNoTemp.startsWith(kPrivateTypeE)) {
            sort = 2;
        } else {
            int passportNoIndex = getKeyWordIndex(rightLineTexts, kPassportNo);
            if (passportNoIndex == INDEX_FAILED) {
                passportNoIndex = getKeyWordIndex(rightLineTexts, "Passport No");
            }
            // The number is taken from the line after the label if that line holds either prefix
            // letter. Otherwise it is taken from the line after that one.
            String passportNoLine = rightLineTexts.get(passportNoIndex + 1);
            if (passportNoLine.contains(kPrivateTypeA) || passportNoLine.contains(kPrivateTypeE)) {
                passport.setPassportNo(passportNoLine);
            } else {
                passport.setPassportNo(rightLineTexts.get(passportNoIndex + 2));
            }
            if (passport.getPassportNo().startsWith(kPrivateTypeA)) {
                sort = 1;
            } else {
                sort = 2;
            }
        }
        // In layout 1, names, issue date and authority come from the left column, and birth and
        // issue places come from the right column.
        if (sort == 1) {
            int surnameIndex = getKeyWordIndex(leftLineTexts, kGSurname);
            if (surnameIndex == INDEX_FAILED) {
                surnameIndex = getKeyWordIndex(leftLineTexts, "Surname");
            }
            if (surnameIndex != INDEX_FAILED) {
                // Full-width slashes are normalised first, so "X／Y" splits into surname "X" and
                // pinyin "Y".
                String surnameLine = leftLineTexts.get(surnameIndex + 1).replaceAll("／", "/");
                String[] surnameItems = surnameLine.split("/");
                passport.setSurname(surnameItems[0]);
                passport.setSurnamePinyin(surnameItems[1]);
            }
            int nameIndex = getKeyWordIndex(leftLineTexts, kGName);
            if (nameIndex == INDEX_FAILED) {
                nameIndex = getKeyWordIndex(leftLineTexts, "Given names");
            }
            if (nameIndex != INDEX_FAILED) {
                String nameLine = leftLineTexts.get(nameIndex + 1).replaceAll("／", "/");
                String[] nameItems = nameLine.split("/");
                passport.setName(nameItems[0]);
                passport.setNamePinyin(nameItems[1]);
            }
            int issuedDateIndex = getKeyWordIndex(leftLineTexts, kIssuedDate);
            if (issuedDateIndex == INDEX_FAILED) {
                issuedDateIndex = getKeyWordIndex(leftLineTexts, "Date of issue");
            }
            if (issuedDateIndex != INDEX_FAILED) {
                String issuedDateString = leftLineTexts.get(issuedDateIndex + 1);
                String[] issuedDateItems = issuedDateString.split(" ");
                if (issuedDateItems.length == 3) {
                    // The three space-separated parts are passed in reverse order, so "15 03 2019"
                    // becomes ("2019", "03", "15").
                    passport.setIssuedDayWith(issuedDateItems[2], issuedDateItems[1], issuedDateItems[0]);
                }
            }
            int authorityIndex = getKeyWordIndex(leftLineTexts, kAuthority);
            if (authorityIndex == INDEX_FAILED) {
                authorityIndex = getKeyWordIndex(leftLineTexts, "Autho");
            }
            if (authorityIndex != INDEX_FAILED) {
                passport.setAuthority(leftLineTexts.get(authorityIndex + 1));
            }
            int birthPlaceIndex = getKeyWordIndex(rightLineTexts, kBirthPlace);
            if (birthPlaceIndex == INDEX_FAILED) {
                birthPlaceIndex = getKeyWordIndex(rightLineTexts, "Place of birth");
            }
            if (birthPlaceIndex != INDEX_FAILED) {
                String birthPlaceLine = rightLineTexts.get(birthPlaceIndex + 1).replaceAll("／", "/");
                String[] birthPlaceItems = birthPlaceLine.split("/");
                passport.setBirthPlace(birthPlaceItems[0]);
            }
            int issuedPlaceIndex = getKeyWordIndex(rightLineTexts, kPlaceIssued);
            if (issuedPlaceIndex == INDEX_FAILED) {
                issuedPlaceIndex = getKeyWordIndex(rightLineTexts, "Place of issue");
            }
            if (issuedPlaceIndex != INDEX_FAILED) {
                String issuedPlaceString = rightLineTexts.get(issuedPlaceIndex + 1).replaceAll("／", "/");
                String[] issuedPlaceItems = issuedPlaceString.split("/");
                String issuedPlace = issuedPlaceItems[0];
                // A value that starts with a slash falls back to the part after it, so "/Beijing"
                // splits into "" and "Beijing" and gives "Beijing".
                if (issuedPlace.length() == 0 && issuedPlaceItems.length == 2) {
                    issuedPlace = issuedPlaceItems[1];
                }
                passport.setIssuedPlace(issuedPlace);
            }
        } else {
            // In layout 2, the issue date comes from the right column and every other field comes
            // from the left column.
            int nameIndex = getKeyWordIndex(leftLineTexts, kName);
            if (nameIndex == INDEX_FAILED) {
                nameIndex = getKeyWordIndex(leftLineTexts, "Name");
            }
            if (nameIndex != INDEX_FAILED) {
                String nameLine = leftLineTexts.get(nameIndex + 1);
                passport.setParsedName(nameLine);
                String pinyinNameLine = leftLineTexts.get(nameIndex + 2);
                // The line after the parsed name holds the pinyin. "ZHANG,SAN" sets surname pinyin
                // "ZHANG" and name pinyin "SAN", while a line without a comma is stored whole as
                // the name pinyin.
                String[] pinyinNameItems = pinyinNameLine.split(",");
                if (pinyinNameItems.length > 1) {
                    passport.setSurnamePinyin(pinyinNameItems[0]);
                    passport.setNamePinyin(pinyinNameItems[1]);
                } else {
                    passport.setNamePinyin(pinyinNameLine);
                }
            }
            int birthPlaceIndex = getKeyWordIndex(leftLineTexts, kBirthPlace);
            if (birthPlaceIndex == INDEX_FAILED) {
                birthPlaceIndex = getKeyWordIndex(leftLineTexts, "Place of birth");
            }
            if (birthPlaceIndex != INDEX_FAILED) {
                String birthPlaceLine = leftLineTexts.get(birthPlaceIndex + 1).replaceAll("／", "/");
                String[] birthPlaceItems = birthPlaceLine.split("/");
                passport.setBirthPlace(birthPlaceItems[0]);
            }
            int issuedDateIndex = getKeyWordIndex(rightLineTexts, kIssuedDate);
            if (issuedDateIndex == INDEX_FAILED) {
                issuedDateIndex = getKeyWordIndex(rightLineTexts, "Date of issue");
            }
            if (issuedDateIndex != INDEX_FAILED) {
                String[] issuedDateItems = rightLineTexts.get(issuedDateIndex + 1).split(" ");
                if (issuedDateItems.length == 3) {
                    String monthS = issuedDateItems[1];
                    // Only the last three characters of the month token are kept, so "03/MAR"
                    // becomes "MAR".
                    String shortMonthS = monthS.substring(monthS.length() - 3);
                    passport.setIssuedDayWith(issuedDateItems[2], shortMonthS, issuedDateItems[0]);
                }
            }
            int issuedPlaceIndex = getKeyWordIndex(leftLineTexts, kPlaceIssued);
            if (issuedPlaceIndex == INDEX_FAILED) {
                issuedPlaceIndex = getKeyWordIndex(leftLineTexts, "Place of issue");
            }
            if (issuedPlaceIndex != INDEX_FAILED) {
                String issuedPlaceString = leftLineTexts.get(issuedPlaceIndex + 1).replaceAll("／", "/");
                String[] issuedPlaceItems = issuedPlaceString.split("/");
                String issuedPlace = issuedPlaceItems[0];
                if (issuedPlace.length() == 0 && issuedPlaceItems.length == 2) {
                    issuedPlace = issuedPlaceItems[1];
                }
                passport.setIssuedPlace(issuedPlace);
            }
            int authorityIndex = getKeyWordIndex(leftLineTexts, kAuthority);
            if (authorityIndex == INDEX_FAILED) {
                authorityIndex = getKeyWordIndex(leftLineTexts, "Autho");
            }
            if (authorityIndex != INDEX_FAILED) {
                passport.setAuthority(leftLineTexts.get(authorityIndex + 1));
            }
        }
        return passport;
    }

    /**
     * Returns the index of the first line containing keyWord as a substring, or INDEX_FAILED.
     * Single-character keywords such as kGName and kGSurname match any line holding that
     * character, so line order decides the hit. Every line scanned is logged.
     */
    private int getKeyWordIndex(List<String> lineTexts, String keyWord) {
        int ret = INDEX_FAILED;
        int idx = 0;
        for (String lineText : lineTexts) {
            Log.i("Scanner: ", lineText);
            // The returned index is zero-based in list order, so callers add 1 to reach the line
            // that follows the label.
            if (lineText.contains(keyWord)) {
                ret = idx;
                break;
            }
            idx++;
        }
        return ret;
    }

    private IDCard populateIDCard(LinkedList<String> allLines) {
        IDCard idCard = new IDCard();
        String noLine = allLines.getLast();
        // The ID number is the last piece of the final line, split on spaces if it has any and
        // otherwise on kIDNo. For example, "label 123" gives "123".
        String[] idCardArray = noLine.contains(" ") ? noLine.split(" ") : noLine.split(kIDNo);
        idCard.setIDCardNo(idCardArray[idCardArray.length - 1]);
        // The caller's list is consumed. The number line is removed before the first line is read
        // as the name.
        allLines.removeLast();
        String nameLine = allLines.getFirst();
        // Spaces are removed and then the first two characters are dropped, so "AB Foo" becomes
        // "Foo".
        String name = nameLine.replaceAll(" ", "").substring(2);
        idCard.setName(name);
        // The first of these three removals drops the name line, and the next two drop two more
        // lines, so only the address lines remain.
        allLines.removeFirst();
        allLines.removeFirst();
        allLines.removeFirst();
        StringBuffer addressBuffer = new StringBuffer();
        Iterator<String> iterator = allLines.iterator();
        while (iterator.hasNext()) {
            String addressLine = iterator.next();
            addressBuffer.append(addressLine);
        }
        // The remaining lines are joined in order and then stripped of spaces to form a single
        // address string.
        idCard.setAddress(addressBuffer.toString().replaceAll(" ", ""));
        return idCard;
    }
}
