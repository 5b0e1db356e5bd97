/*
 * Stand-in for Google Drive Android API (com.google.android.gms.drive, not served): keeps the
 * Drive app folder and its files in a local folder, see DriveResourceClient.
 */
package com.google.android.gms.drive;

/**
 * Names a file or folder by its path below the client's folder, e.g. "appDataFolder/..." .
 * encodeToString gives "DriveId:" followed by that path, and decodeFromString reads it back.
 */
public final class DriveId {

    private static final String PREFIX = "DriveId:";

    private final String path;

    DriveId(String _path) {
        this.path = _path;
    }

    String getPath() {
        return path;
    }

    public String encodeToString() {
        return PREFIX + path;
    }

    public static DriveId decodeFromString(String s) {
        return new DriveId(s.substring(PREFIX.length()));
    }

    public DriveFile asDriveFile() {
        final DriveId id = this;
        return new DriveFile() {
            @Override
            public DriveId getDriveId() {
                return id;
            }
        };
    }

    public DriveFolder asDriveFolder() {
        final DriveId id = this;
        return new DriveFolder() {
            @Override
            public DriveId getDriveId() {
                return id;
            }
        };
    }
}
