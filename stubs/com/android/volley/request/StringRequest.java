// Stands in for com.android.volley.request.StringRequest of the Volley variant the app was
// written against (not served); the work is done by the real com.android.volley StringRequest.
package com.android.volley.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.error.NoConnectionError;

public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Volley reports an unreachable server with its own NoConnectionError; callers test for the
     * variant's type, so that error is handed on as one.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (error instanceof com.android.volley.NoConnectionError) {
            error = new NoConnectionError(error.getCause());
        }
        super.deliverError(error);
    }
}
