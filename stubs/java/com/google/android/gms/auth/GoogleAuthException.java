// Stand-in for the Google Play services client API: no Play services on this host; sign-in uses the account named by the signin.account setting.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
