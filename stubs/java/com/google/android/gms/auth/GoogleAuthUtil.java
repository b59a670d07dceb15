// Stand-in for the Google Play services client API: no Play services on this host; sign-in uses the account named by the signin.account setting.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /** Returns the token the YouTube stand-in server maps to the account. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("No account");
        }
        // The scope is ignored; the SDK requests a token for it.
        return "standin-token:" + accountName;
    }
}
