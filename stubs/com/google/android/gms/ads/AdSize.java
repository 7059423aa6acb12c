/*
 * Stand-in for the ad SDK's ad size (an ad service, not rebuilt). g is the banner size.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize g = new AdSize();

    private AdSize() {
    }
}
