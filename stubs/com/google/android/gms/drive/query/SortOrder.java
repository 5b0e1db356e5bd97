/*
 * Stand-in for Google Drive Android API queries (com.google.android.gms.drive.query, not served):
 * filters and sorts the files of the local folder kept by the stand-in DriveResourceClient.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Sort keys in the order they were added.
 */
public class SortOrder {

    private final List<Comparator<Metadata>> keys;

    private SortOrder(List<Comparator<Metadata>> _keys) {
        this.keys = _keys;
    }

    int compare(Metadata a, Metadata b) {
        for (Comparator<Metadata> key : keys) {
            int c = key.compare(a, b);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public static class Builder {
        private final List<Comparator<Metadata>> keys = new ArrayList<>();

        public <T extends Comparable<T>> Builder addSortAscending(final SortableField<T> field) {
            keys.add(new Comparator<Metadata>() {
                @Override
                public int compare(Metadata a, Metadata b) {
                    return field.valueOf(a).compareTo(field.valueOf(b));
                }
            });
            return this;
        }

        public SortOrder build() {
            return new SortOrder(new ArrayList<>(keys));
        }
    }
}
