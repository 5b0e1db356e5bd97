package com.symevo.camera.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The local checks that decide whether an OCR result is sent on for recognition. */
public class ScannerHelperTest {

    @Test
    public void mrzLineNeedsAgreeingCheckDigits() {
        // What OcrServer keeps of a second MRZ line: the text before the first fill character.
        assertTrue(ScannerHelper.isValidPassport("G123456786CHN9001011M2801016"));
        // ICAO 9303's specimen: letters in the number, another nationality, sex F.
        assertTrue(ScannerHelper.isValidPassport("L898902C36UTO7408122F1204159"));

        assertFalse(ScannerHelper.isValidPassport("G123456787CHN9001011M2801016")); // number check digit
        assertFalse(ScannerHelper.isValidPassport("G123456796CHN9001011M2801016")); // number misread
        assertFalse(ScannerHelper.isValidPassport("G123456786CHN9001021M2801016")); // birth date misread
        assertFalse(ScannerHelper.isValidPassport("G123456786CHN9001011M2801015")); // expiry check digit
        assertFalse(ScannerHelper.isValidPassport("G123456786CHN9001011<2801016")); // no sex
        assertFalse(ScannerHelper.isValidPassport("G123456786CHN9001011M280101")); // cut short
    }

    @Test
    public void idNumberNeedsAgreeingCheckCharacter() {
        assertTrue(ScannerHelper.isValidIDCard("110101199001011237"));
        assertTrue(ScannerHelper.isValidIDCard("11010519491231002X"));

        assertFalse(ScannerHelper.isValidIDCard("110101199001011238")); // check character
        assertFalse(ScannerHelper.isValidIDCard("110101199001021237")); // a digit misread
        assertFalse(ScannerHelper.isValidIDCard("11010519491231002"));  // 17 characters
        assertFalse(ScannerHelper.isValidIDCard("1101011990010112370"));
    }
}
