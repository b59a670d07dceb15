// Stand-in for the Google Play services client API: no Play services on this host; sign-in uses the account named by the signin.account setting.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
