/*
 * Stand-in for Google Drive Android API (com.google.android.gms.drive, not served): keeps the
 * Drive app folder and its files in a local folder, see DriveResourceClient.
 */
package com.google.android.gms.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The contents of one file. New contents and contents opened for writing are written into a
 * scratch file, which createFile or commitContents moves into place; contents opened read-only
 * read the file itself.
 */
public final class DriveContents {

    private final DriveId driveId;
    private final int mode;
    private final File file;
    private InputStream in;
    private OutputStream out;

    DriveContents(DriveId _driveId, int _mode, File _file) {
        this.driveId = _driveId;
        this.mode = _mode;
        this.file = _file;
    }

    /** Null for new contents that are not a file yet. */
    public DriveId getDriveId() {
        return driveId;
    }

    public int getMode() {
        return mode;
    }

    public InputStream getInputStream() {
        if (mode != DriveFile.MODE_READ_ONLY) {
            throw new IllegalStateException("Contents are not opened for reading");
        }
        if (in == null) {
            try {
                in = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return in;
    }

    public OutputStream getOutputStream() {
        if (mode != DriveFile.MODE_WRITE_ONLY) {
            throw new IllegalStateException("Contents are not opened for writing");
        }
        if (out == null) {
            try {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    File getFile() {
        return file;
    }

    /** Closes the streams handed out; what was written stays in the file. */
    void close() throws IOException {
        if (in != null) {
            in.close();
        }
        if (out != null) {
            out.close();
        }
    }
}
