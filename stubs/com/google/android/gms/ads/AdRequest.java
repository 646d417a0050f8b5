// Stand-in for Google Mobile Ads' AdRequest (the ad SDK is not served here): an empty request.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code the real SDK gives when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * This builder takes no targeting options.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
