/*
 * Stand-in for the Facebook SDK's access token: it names the account that signed in on the
 * sign-in screen.
 */
package com.facebook;

public final class AccessToken {
    final String userId;
    final String userName;

    public AccessToken(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
