/*
 * Lazily built process-wide singleton: the first getInstance call creates the Volley queue, and
 * later calls return that same object and ignore the context they pass.
 */
package com.galrador.singletons;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's single request queue, made on the application context.
 */
public class Connection {

    private static Connection instance;

    private RequestQueue requestQueue;

    private Connection(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two queues.
     */
    public static synchronized Connection getInstance(Context context) {
        if (instance == null) {
            instance = new Connection(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
