/*
 * The URI of a VAST media file, stored as given.
 */
package com.zalvebex.as.model.vast;

public class MediaFile {

    private final String mediaUri;

    public MediaFile(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    public String getMediaUri() {
        return mediaUri;
    }
}
