/*
 * Stand-in for Google Drive Android API queries (com.google.android.gms.drive.query, not served):
 * filters and sorts the files of the local folder kept by the stand-in DriveResourceClient.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public class Filters {

    private Filters() {
    }

    /** The field's text contains value anywhere, e.g. "a.jpg" matches "a.jpg" and "aa.jpg". */
    public static Filter contains(final SearchableField<String> field, final String value) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                String s = field.valueOf(metadata);
                return s != null && s.contains(value);
            }
        };
    }
}
