/*
 * Stand-in for the ads SDK's AdRequest and its Builder: it carries nothing, since no ad is ever
 * requested.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
