/*
 * Stand-in for Google Drive Android API (com.google.android.gms.drive, not served): keeps the
 * Drive app folder and its files in a local folder, see DriveResourceClient.
 */
package com.google.android.gms.drive;

/**
 * A file of the stand-in Drive; the modes are those of the Drive API.
 */
public interface DriveFile extends DriveResource {

    int MODE_READ_ONLY = 268435456;

    int MODE_WRITE_ONLY = 536870912;
}
