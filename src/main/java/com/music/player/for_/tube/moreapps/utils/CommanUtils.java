/*
 * Gives one context helpers for assets, the network and feedback. Fonts and the progress dialog
 * use the context from the constructor, while isOnline and showToast use the context passed to
 * them. The dialog must be created with createProgressDialog before show or hide has any effect.
 */
package com.music.player.for_.tube.moreapps.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Fonts, connectivity check, toast and progress dialog for the screens that take a context.
 */
public class CommanUtils {
    private final Context context;
    private ProgressDialog progressDialog;

    public CommanUtils(Context context) {
        this.context = context;
    }

    /**
     * Each call loads a new Typeface from the app's assets instead of reusing an earlier one.
     */
    public Typeface bold() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    public Typeface robotLight() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
    }

    public Typeface robotThin() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
    }

    /**
     * Reports offline when there is no active network, and also when the active one is not
     * connected.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog exists only when the context is an Activity.
     */
    public void createProgressDialog(String message) {
        // For a non-Activity context the field is left unchanged, so showProgressDialog does
        // nothing if no dialog was ever created.
        if (context instanceof Activity) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            // Not cancelable, so only hideProgressDialog removes it.
            progressDialog.setCancelable(false);
        }
    }

    public void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing, so calling it before show or twice does nothing.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
