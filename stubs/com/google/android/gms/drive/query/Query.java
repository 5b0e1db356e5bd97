/*
 * Stand-in for Google Drive Android API queries (com.google.android.gms.drive.query, not served):
 * filters and sorts the files of the local folder kept by the stand-in DriveResourceClient.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Files matching all added filters, in the sort order if one is set.
 */
public class Query {

    private final List<Filter> filters;
    private final SortOrder sortOrder;

    private Query(List<Filter> _filters, SortOrder _sortOrder) {
        this.filters = _filters;
        this.sortOrder = _sortOrder;
    }

    /**
     * The stand-in's own: picks and orders the matching items (used by DriveResourceClient).
     */
    public List<Metadata> select(List<Metadata> items) {
        List<Metadata> result = new ArrayList<>();
        for (Metadata m : items) {
            boolean ok = true;
            for (Filter f : filters) {
                ok = ok && f.matches(m);
            }
            if (ok) {
                result.add(m);
            }
        }
        if (sortOrder != null) {
            // A stable sort: equal keys keep the order they came in.
            Collections.sort(result, new Comparator<Metadata>() {
                @Override
                public int compare(Metadata a, Metadata b) {
                    return sortOrder.compare(a, b);
                }
            });
        }
        return result;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();
        private SortOrder sortOrder;

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Builder setSortOrder(SortOrder _sortOrder) {
            this.sortOrder = _sortOrder;
            return this;
        }

        public Query build() {
            return new Query(new ArrayList<>(filters), sortOrder);
        }
    }
}
