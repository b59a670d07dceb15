/*
 * Sends a company id to `MORE_APP_API` as the form field `id` via Volley and passes the response
 * string back. Everything runs from the constructor: it stores its arguments, casts the context to
 * the listener, builds `CommanUtils` on the activity, and calls `callApi`. `callApi` shows a
 * progress dialog, creates a queue and adds a POST `StringRequest`. On success the dialog is
 * hidden, the queue stopped, and the listener given the service code and body. On error the dialog
 * is hidden, the queue stopped and the error only logged, so the listener hears nothing.
 */
package com.music.player.for_.tube.moreapps.apicall;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.music.player.for_.tube.moreapps.listener.VolleyTaskCompleteListener;
import com.music.player.for_.tube.moreapps.utils.CommanUtils;
import com.music.player.for_.tube.moreapps.utils.Constant;

import java.util.HashMap;
import java.util.Map;

public class GetAppList {
    /**
     * Comes from casting the context, so a context that does not implement the interface fails
     * with `ClassCastException` at construction.
     */
    private VolleyTaskCompleteListener listener;
    Context mContext;
    /**
     * Not used by the request itself; it is only echoed back to the listener so callers can tell
     * requests apart.
     */
    int service_code;


    /**
     * Despite the name, this is sent as the value of the form parameter `id`, not as a raw body.
     */
    String requestBody;



    CommanUtils commanUtils;


    Activity mActivity;

    public GetAppList(Activity activity, Context context, int service_code, String body) {

        mContext = context;

        this.service_code = service_code;

        listener = (VolleyTaskCompleteListener) context;

        requestBody = body;

        mActivity = activity;


        commanUtils = new CommanUtils(mActivity);


        callApi();


    }

    private void callApi() {

        // Shown before the request starts; the success, error and `retry` paths each hide it.
        commanUtils.createProgressDialog("Fetching....");
        commanUtils.showProgressDialog();


        // A new queue is created for each request and stopped once it has answered.
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        // With no body override, Volley encodes the `getParams` map as the form-encoded POST body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.MORE_APP_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                commanUtils.hideProgressDialog();
                requestQueue.stop();
                listener.onTaskCompleted(service_code,response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                commanUtils.hideProgressDialog();
                requestQueue.stop();

                // The error is only logged; no callback reaches the listener on this path.
                Log.e("Send TOP Volly Error",error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String,String> params = new HashMap<>();
                // With `COMPANY_ID` set to "5", the request carries the form body `id=5`.
                params.put("id", requestBody);

                return params;
            }
        };

        // retry() hides the progress dialog and throws, so a failed attempt is not repeated.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt may take up to 50000 ms, i.e. 50 seconds, before it times out.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {

                commanUtils.hideProgressDialog();
                throw error;
            }
        });
        //Adding the string request to the queue
        requestQueue.add(stringRequest);  }



}
