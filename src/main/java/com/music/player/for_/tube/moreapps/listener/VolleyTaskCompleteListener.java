/*
 * Receives the caller's service code and raw response body after a successful request.
 */
package com.music.player.for_.tube.moreapps.listener;

public interface VolleyTaskCompleteListener {

    void onTaskCompleted(int service_code, String response);
}
