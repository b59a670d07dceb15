// Stand-in for the Google Play services client API: no Play services on this host; sign-in uses the account named by the signin.account setting.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    private static final String EXTRA_ACCOUNT = "account";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_ACCOUNT, System.getProperty("signin.account"));
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String account = data.getStringExtra(EXTRA_ACCOUNT);
        return new GoogleSignInResult(TextUtils.isEmpty(account) ? null : new GoogleSignInAccount(account));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        // Signs nothing out, unlike the SDK; the returned result is already complete.
        return new PendingResult<Status>(new Status());
    }
}
