/*
 * Stand-in for Google Drive Android API (com.google.android.gms.drive, not served): keeps the
 * Drive app folder and its files in a local folder, see DriveResourceClient.
 */
package com.google.android.gms.drive;

import java.util.ArrayList;
import java.util.List;

/**
 * The files a query found, in the query's sort order.
 */
public final class MetadataBuffer {

    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> _items) {
        this.items = new ArrayList<>(_items);
    }

    public int getCount() {
        return items.size();
    }

    public Metadata get(int i) {
        return items.get(i);
    }

    /** Frees the buffer; it is empty afterwards. */
    public void release() {
        items.clear();
    }
}
