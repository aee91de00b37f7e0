/*
 * Stand-in for the Facebook SDK's entry point. The sign-in stand-in needs no app id or
 * network, so there is nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
