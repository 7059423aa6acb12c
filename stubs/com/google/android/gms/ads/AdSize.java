/*
 * Stand-in for the ad SDK's ad size (an ad service, not rebuilt).
 */
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Carries no width or height, unlike the SDK's banner size.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
