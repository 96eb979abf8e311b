/*
 * Callback that receives a request's code, a status flag and its JSON response.
 */
package com.galrador.interfaces;

import org.json.JSONObject;

public interface APIResponseListener {

    void successAPIResponse(int requestCode, boolean status, JSONObject response);

}
