// Stands in for com.android.volley.error.NoConnectionError of the Volley variant the app was
// written against (not served); the real Volley error it wraps comes from com.android.volley.
package com.android.volley.error;

public class NoConnectionError extends com.android.volley.NoConnectionError {

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
