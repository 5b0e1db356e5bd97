/*
 * Stand-in for tess-two's com.googlecode.tesseract.android.TessBaseAPI, whose native libraries
 * are Android builds that do not load on the JVM. Only the members OcrServer calls; each
 * recognition hands the image, as a temporary PNG, to Debian's tesseract command line with the
 * tessdata folder given to init, the page segmentation mode and the variables set.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TessBaseAPI {
    /** tess-two's engine mode constant; Debian's eng data has only the default engine, used whatever is asked. */
    public static final int OEM_TESSERACT_ONLY = 0;

    public static final class PageSegMode {
        public static final int PSM_SINGLE_LINE = 7;

        private PageSegMode() {
        }
    }

    private String tessdataDir;
    private String language;
    private int pageSegMode = 3;
    private final Map<String, String> variables = new LinkedHashMap<>();
    private File imageFile;

    public void setDebug(boolean enabled) {
    }

    public void setPageSegMode(int mode) {
        pageSegMode = mode;
    }

    /**
     * @param datapath the folder that holds tessdata/
     * @return whether tessdata/&lt;language&gt;.traineddata is there
     */
    public boolean init(String datapath, String language, int ocrEngineMode) {
        this.tessdataDir = new File(datapath, "tessdata").getPath();
        this.language = language;
        return new File(tessdataDir, language + ".traineddata").isFile();
    }

    public boolean setVariable(String var, String value) {
        variables.put(var, value);
        return true;
    }

    public void setImage(Bitmap bitmap) {
        try {
            if (imageFile == null) {
                imageFile = File.createTempFile("tess", ".png");
            }
            try (OutputStream out = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The recognised text, "" when tesseract fails. */
    public String getUTF8Text() {
        if (imageFile == null || tessdataDir == null) return "";
        List<String> command = new ArrayList<>();
        command.add("tesseract");
        command.add(imageFile.getPath());
        command.add("stdout");
        command.add("--tessdata-dir");
        command.add(tessdataDir);
        command.add("-l");
        command.add(language);
        command.add("--psm");
        command.add(String.valueOf(pageSegMode));
        for (Map.Entry<String, String> variable : variables.entrySet()) {
            command.add("-c");
            command.add(variable.getKey() + "=" + variable.getValue());
        }
        try {
            Process process = new ProcessBuilder(command)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] text;
            try (InputStream in = process.getInputStream()) {
                text = in.readAllBytes();
            }
            if (process.waitFor() != 0) return "";
            return new String(text, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }

    public void end() {
        if (imageFile != null) {
            imageFile.delete();
            imageFile = null;
        }
    }
}
