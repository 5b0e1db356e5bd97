package com.symevo.aoboscanner;

import android.app.Application;
import android.util.Log;

import com.symevo.aoboscanner.db.ApplicantDatabase;
import com.symevo.aoboscanner.persistence.ApplicantRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用程序：提供申请人数据仓库，以及本地OCR所需的数据文件夹
 */
public class ScanApplication extends Application {
    private static final String TAG = "ScanApplication";
    /** assets 中的 OCR 数据，复制到 OCR_FOLDER/tessdata 下 */
    private static final String TESS_DATA = "tessdata";
    private static final String TESS_FILE = "eng.traineddata";
    private static final String OCR_FOLDER = "ocr";

    public ApplicantRepository getRepository() {
        return ApplicantRepository.getInstance(ApplicantDatabase.getInstance(this));
    }

    /**
     * Returns the folder that holds tessdata/eng.traineddata, ending in a separator as
     * TessBaseAPI.init expects. The file is copied from the assets on the first call only.
     */
    public synchronized String getOcrFilePath() {
        File folder = new File(getFilesDir(), OCR_FOLDER);
        File tessFile = new File(new File(folder, TESS_DATA), TESS_FILE);
        if (!tessFile.exists()) {
            copyTessData(tessFile);
        }
        return folder.getAbsolutePath() + File.separator;
    }

    private void copyTessData(File tessFile) {
        tessFile.getParentFile().mkdirs();
        try (InputStream in = getAssets().open(TESS_DATA + "/" + TESS_FILE);
             OutputStream out = new FileOutputStream(tessFile)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Copy OCR data failed", e);
        }
    }
}
