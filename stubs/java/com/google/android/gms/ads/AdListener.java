/*
 * Stand-in for the ad library's ad listener (Google Mobile Ads). No ad is ever shown here, so
 * onAdClosed is never called; it does nothing unless a subclass adds to it.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
