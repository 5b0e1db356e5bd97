/*
 * Stand-in for Google Drive Android API queries (com.google.android.gms.drive.query, not served):
 * filters and sorts the files of the local folder kept by the stand-in DriveResourceClient.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/**
 * A condition on a file's metadata.
 */
public interface Filter {

    boolean matches(Metadata metadata);
}
