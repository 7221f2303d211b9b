/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads). There is no ad server
 * here; a request carries nothing, since every one is answered "no fill".
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
