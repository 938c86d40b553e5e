package com.zalvebex.as.model.vast;

/**
 * A VPAID ad: the VAST ad and the media file that holds the creative's script.
 */
public class Vpaid {

    private final Ad ad;
    private final MediaFile mediaFile;

    public Vpaid(Ad ad, MediaFile mediaFile) {
        this.ad = ad;
        this.mediaFile = mediaFile;
    }

    public Ad getAd() {
        return ad;
    }

    public LinearCreative getCreative() {
        return ad == null ? null : ad.getLinearCreative();
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }
}
