/*
 * Subclasses put blocking reads in getData and UI updates in onDataReceived. execute runs getData
 * on an AsyncTask background thread and then onDataReceived on the main thread once it finishes.
 */
package com.music.player.for_.tube.repository;

import android.os.AsyncTask;

/**
 * Reads data off the main thread, then hands it over on the main thread.
 */
public abstract class DBTask {

    public abstract void getData();

    public abstract void onDataReceived();

    public void execute() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getData();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onDataReceived();
            }
        }.execute();
    }
}
