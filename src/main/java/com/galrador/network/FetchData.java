/*
 * Sends one Volley string request to the app's API and hands the JSON reply to a listener, showing
 * a loading view over the activity's content view while it waits. A caller configures it with
 * setupURL, setupParams and the flag methods, then calls execute. execute takes the shared queue
 * from Connection, clears the queue's cache, builds the request, and adds it tagged by its URL
 * with a 26-second timeout and no retries. On success the body is parsed, and the listener
 * receives the request code, the "status" flag and the JSON object; the flags and params are then
 * reset so the instance can be reused. On failure the user sees, depending on the case, a warning
 * alert, a toast, or an error layout that replaces the screen.
 */
package com.galrador.network;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.error.NoConnectionError;
import com.android.volley.request.StringRequest;
import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.common.Constants;
import com.galrador.functions.AlertFunctions;
import com.galrador.functions.OtherViewFunctions;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.singletons.Connection;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchData {

    private MyActivity activity;

    private View loadingView, view;

    private ViewGroup viewGroup;

    private OtherViewFunctions otherViewFunctions;

    private RequestQueue requestQueue;

    private APIResponseListener responseListener;

    private StringRequest stringRequest;

    private String url;

    private int requestCode;

    private boolean isGetRequest, showLoading = true,
            hideErrorLayout, showLoadingBackground;

    private HashMap<String, String> params, paramsFile, headerParams;

    private String TAG = "ResponseListener ";

    /**
     * Uses the activity's root content view as the container for the loading and error views. When
     * the activity implements APIResponseListener, it becomes the default listener.
     */
    public FetchData(MyActivity activity) {

        this.activity = activity;
        setView(activity.findViewById(android.R.id.content));

        if (this.activity instanceof APIResponseListener) {

            setResponseListener((APIResponseListener) this.activity);
        }
    }

    public void setActivity(MyActivity activity) {
        this.activity = activity;
    }

    /**
     * The view must be a ViewGroup, or the cast throws ClassCastException.
     */
    public void setView(View view) {
        this.view = view;
        this.viewGroup = (ViewGroup) view;
    }

    public void setResponseListener(APIResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void setupURL(String url, int requestCode) {
        // The path is appended to Constants.API_URL, so "login" becomes the base URL followed by
        // "login". The request code is what the listener receives back, and callers use it to tell
        // replies apart.
        this.url = String.format("%s%s", Constants.API_URL, url);
        this.requestCode = requestCode;
    }

    public void setupParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void showLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setHideErrorLayout(boolean hideErrorLayout) {
        this.hideErrorLayout = hideErrorLayout;
    }

    public void showLoadingBackground() {
        showLoadingBackground = true;
    }

    public void execute() {

        requestQueue = Connection.getInstance(activity).getRequestQueue();
        // Empties the whole shared cache before every request, which also drops cached replies
        // belonging to other requests on the same queue.
        requestQueue.getCache().clear();

        setupRequest();

        // Tagging by URL is what lets cancelRequest find this request, and it also cancels any
        // other queued request with the same URL. The policy gives a 26000 ms timeout, 0 retries
        // and a backoff multiplier of 1.0.
        requestQueue.add(stringRequest).setTag(url).setRetryPolicy(new DefaultRetryPolicy(26000, 0, 1.0F));
    }

    private void setupRequest() {

        // A loading view that is already showing is kept rather than stacked a second time.
        if (showLoading) {
            if (loadingView == null) {
                showLoading();
            }
        }

        Log.e(TAG + "url", url);

        // The code and listener are this request's own, so a request set up on this instance
        // before the reply comes doesn't take the reply over.
        final int requestCode = this.requestCode;
        final APIResponseListener responseListener = this.responseListener;
        stringRequest = new StringRequest(isGetRequest ? Request.Method.GET : Request.Method.POST, url, response -> {
            Log.e(TAG + "onResponse", (response));
            handleResponse(response, requestCode, responseListener);
            hideLoading();
            // The flags and params are reset only on success. After an error they keep their
            // values for the next execute.
            isGetRequest = false;
            showLoadingBackground = false;
            showLoading = true;
            params = new HashMap<>();
            headerParams = new HashMap<>();
        }, error -> {
            Log.e(TAG + "onErrorResponse", "" + error);
            // The loading view stays up after an error when showLoading was turned off, unless it
            // is removed some other way.
            if (showLoading) {
                hideLoading();
            }
            // A missing connection is checked first, so it always gets the alert, even when
            // hideErrorLayout is set.
            if (error instanceof NoConnectionError) {
                AlertFunctions.showWaringAlert(activity, activity.getResources().getString(R.string.no_internet));
            } else if (hideErrorLayout) {
                Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            } else {
                setOtherViewConnection();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this method when it builds the body, so it uses the params field as
                // it stands at that moment. The three fixed keys below overwrite any caller
                // entries with the same names.
                if (params == null) {
                    params = new HashMap<>();
                }

                // On the first call, getUserMobileId generates and stores an id, so every request
                // carries one.
                params.put("mobile_id", activity.appModel.getUserMobileId());
                params.put("api_token", activity.appModel.getUserToken());
                params.put("platform", "android");

                // the token is left out of the log
                HashMap<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("api_token");
                Log.e(TAG + "getParams", String.valueOf(loggedParams));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {

                // Nothing adds headers here, so an empty map is sent unless headerParams was
                // filled elsewhere.
                if (headerParams == null) {
                    headerParams = new HashMap<>();
                }

                Log.e(TAG + "getHeaders", String.valueOf(headerParams));
                return headerParams;
            }
        };
    }

    /**
     * Runs on the success path. A reply that fails to parse is routed into the same error
     * listener, so it reaches the same toast or error layout as a network failure.
     */
    private void handleResponse(String response, int requestCode, APIResponseListener responseListener) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A body that is not JSON, or has no boolean "status", throws here, and goes the
            // error path instead of the listener.
            boolean isSuccess = jsonObject.getBoolean("status");
            responseListener.successAPIResponse(requestCode, isSuccess, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            // A ParseError is not a NoConnectionError, so this case ends in the toast when
            // hideErrorLayout is set and in the error layout otherwise.
            stringRequest.deliverError(new ParseError(e));
        }
    }

    /**
     * Does nothing before execute has built a request. Afterwards it cancels every request tagged
     * with this URL and removes the loading view.
     */
    public void cancelRequest() {

        if (stringRequest != null) {
            requestQueue.cancelAll(url);
            hideLoading();
        }
    }

    private LayoutInflater getInflate() {
        return (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void setupLoadingView() {
        // Inflates against the container so the layout parameters apply, but does not attach the
        // view; showLoading adds it.
        loadingView = getInflate().inflate(R.layout.view_loading, (ViewGroup) this.view, false);
        // The tint is applied only when the loading view is created, so showLoadingBackground must
        // be called before execute.
        if (showLoadingBackground) {
            loadingView.setBackgroundColor(Color.parseColor("#40000000"));
        }
    }

    public void showLoading() {
        if (loadingView == null) {
            setupLoadingView();
            viewGroup.addView(loadingView);
        }
    }

    /**
     * Clearing the reference lets the next showLoading build a fresh view, including one with a
     * different background setting.
     */
    public void hideLoading() {
        if (loadingView != null) {
            viewGroup.removeView(loadingView);
        }
        loadingView = null;
    }

    private View getOtherView() {
        return getInflate().inflate(R.layout.view_other, (ViewGroup) view, false);
    }

    public void showOtherView() {
        // Removes every child of the content view, so the screen is replaced by the error layout.
        // If that layout is already present, nothing changes.
        if (viewGroup.findViewById(R.id.view_other_layout) == null) {
            viewGroup.removeAllViews();
            viewGroup.addView(getOtherView());
            // The setOtherView methods use this object, so they must not be called before
            // showOtherView has run once; until then it is null.
            otherViewFunctions = new OtherViewFunctions(activity, view);
        }
    }

    public void hideOtherView() {
        // Removes only the error layout; the views cleared by showOtherView are not restored.
        if (viewGroup.findViewById(R.id.view_other_layout) != null) {
            viewGroup.removeView(viewGroup.findViewById(R.id.view_other_layout));
        }
    }

    /**
     * This is the error path for failures other than a missing connection when hideErrorLayout is
     * off: a generic title with the no-internet text.
     */
    private void setOtherViewConnection() {
        showOtherView();
        setOtherViewTitle(R.string.error);
        setOtherViewDescription(R.string.no_internet);
    }

    public void setOtherViewImage(int resource) {
        otherViewFunctions.setupImage(resource);
    }

    public void setOtherViewTitle(int resource) {
        otherViewFunctions.setupTitle(resource);
    }

    public void setOtherViewDescription(int resource) {
        otherViewFunctions.setupDescription(resource);
    }

    public void setOtherViewTitle(String string) {
        otherViewFunctions.setupTitle(string);
    }
}
