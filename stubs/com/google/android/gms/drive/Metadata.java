/*
 * Stand-in for Google Drive Android API (com.google.android.gms.drive, not served): keeps the
 * Drive app folder and its files in a local folder, see DriveResourceClient.
 */
package com.google.android.gms.drive;

import java.util.Date;

/**
 * What the stand-in Drive knows of one file: its id, title and created date.
 */
public final class Metadata {

    private final DriveId driveId;
    private final String title;
    private final Date createdDate;

    Metadata(DriveId _driveId, String _title, Date _createdDate) {
        this.driveId = _driveId;
        this.title = _title;
        this.createdDate = _createdDate;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    public Date getCreatedDate() {
        return createdDate;
    }
}
