// Stand-in for the ad SDK's ad request (ads are not rebuilt here): holds the test device only.
package com.google.android.gms.ads;

public class AdRequest {

    public final String testDevice;

    private AdRequest(String testDevice) {
        this.testDevice = testDevice;
    }

    public static class Builder {

        private String testDevice;

        public Builder addTestDevice(String testDevice) {
            this.testDevice = testDevice;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevice);
        }
    }
}
