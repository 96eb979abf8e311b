// Stands in for com.androidnetworking.error.ANError (not served): a failed request.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }
}
