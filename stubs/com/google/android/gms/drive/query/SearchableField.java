/*
 * Stand-in for Google Drive Android API queries (com.google.android.gms.drive.query, not served):
 * filters and sorts the files of the local folder kept by the stand-in DriveResourceClient.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/**
 * Metadata fields a Filter can test.
 */
public abstract class SearchableField<T> {

    public static final SearchableField<String> TITLE = new SearchableField<String>() {
        @Override
        String valueOf(Metadata m) {
            return m.getTitle();
        }
    };

    private SearchableField() {
    }

    abstract T valueOf(Metadata m);
}
