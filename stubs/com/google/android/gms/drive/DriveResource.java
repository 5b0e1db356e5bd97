/*
 * Stand-in for Google Drive Android API (com.google.android.gms.drive, not served): keeps the
 * Drive app folder and its files in a local folder, see DriveResourceClient.
 */
package com.google.android.gms.drive;

/**
 * A file or folder of the stand-in Drive.
 */
public interface DriveResource {

    DriveId getDriveId();
}
