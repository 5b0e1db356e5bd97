/*
 * Stand-in for Google Drive Android API (com.google.android.gms.drive, not served): keeps the
 * Drive app folder and its files in a local folder, see DriveResourceClient.
 */
package com.google.android.gms.drive;

/**
 * Title, mime type and star to set on a file; values left unset are not changed.
 */
public final class MetadataChangeSet {

    private final String title;
    private final String mimeType;
    private final Boolean starred;

    private MetadataChangeSet(Builder b) {
        this.title = b.title;
        this.mimeType = b.mimeType;
        this.starred = b.starred;
    }

    String getTitle() {
        return title;
    }

    String getMimeType() {
        return mimeType;
    }

    Boolean isStarred() {
        return starred;
    }

    public static class Builder {
        private String title;
        private String mimeType;
        private Boolean starred;

        public Builder setTitle(String _title) {
            this.title = _title;
            return this;
        }

        public Builder setMimeType(String _mimeType) {
            this.mimeType = _mimeType;
            return this;
        }

        public Builder setStarred(boolean _starred) {
            this.starred = _starred;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}
