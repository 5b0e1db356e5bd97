/*
 * Stand-in for Google Drive Android API queries (com.google.android.gms.drive.query, not served):
 * filters and sorts the files of the local folder kept by the stand-in DriveResourceClient.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Date;

/**
 * Metadata fields a SortOrder can sort by.
 */
public abstract class SortableField<T extends Comparable<T>> {

    public static final SortableField<Date> CREATED_DATE = new SortableField<Date>() {
        @Override
        Date valueOf(Metadata m) {
            return m.getCreatedDate();
        }
    };

    private SortableField() {
    }

    abstract T valueOf(Metadata m);
}
