/*
 * Callback contract for objects that take a raw OCR text string.
 */
package com.symevo.camera.util;

public interface OCRInterpreter {
    public void parserOCRResult(String ocrString);
}
