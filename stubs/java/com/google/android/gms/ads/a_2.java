/*
 * Stand-in for the ad library's ad listener (Google Mobile Ads), under the name the game's
 * code gives it. Its callback does nothing unless a subclass adds to it.
 */
package com.google.android.gms.ads;

public class a_2 {
    public void a() {
    }
}
