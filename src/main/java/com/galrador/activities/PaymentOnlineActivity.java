/*
 * Runs an online card payment in a WebView. It posts the fields of the PaymentModel passed in as a
 * form to submit_url, then waits for a loaded page whose URL contains the model's response-back
 * URL. It reads that page's body, parses the JSON inside, and finishes with a result Intent
 * holding a boolean "status" extra; the result code is always RESULT_OK. onCreate calls setup
 * before init because init needs the web view and model that setup obtains.
 */
package com.galrador.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.functions.ToolbarFunctions;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.models.PaymentModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PaymentOnlineActivity extends MyActivity implements APIResponseListener {

    // variables
    private WebView webView;
    private PaymentModel paymentModel;
    private ToolbarFunctions toolbarFunctions;
    /**
     * Target of the form post, taken from the "submit_url" extra.
     */
    private String submitUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_online);
        setup();
        init();
    }

    private void setup() {
        submitUrl = getIntent().getStringExtra("submit_url");
        // Must be present: it supplies every form field and the return URL that onPageFinished
        // looks for.
        paymentModel = (PaymentModel) getIntent().getSerializableExtra("model");
        webView = findViewById(R.id.activity_payment_online_web_view);
        toolbarFunctions = new ToolbarFunctions(this, true);
    }

    private void init() {
        // JavaScript must be on for evaluateJavascript to read the page body.
        webView.getSettings().setJavaScriptEnabled(true);
        // processHTML is called directly from the evaluateJavascript callback below.
        final IJavascriptHandler javascriptHandler = new IJavascriptHandler(this);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A substring match, so the return URL with any query string appended still
                // matches.
                if (url.contains(paymentModel.getResponseBackURL()))
                    view.evaluateJavascript("document.body.innerHTML", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                // evaluateJavascript returns the result JSON-encoded, so the body
                                // arrives as a quoted, escaped string that JSONTokener unquotes.
                                // Any other value type is ignored and the screen stays open.
                                Object html = new JSONTokener(value).nextValue();
                                if (html instanceof String)
                                    javascriptHandler.processHTML((String) html);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            }
        });

        // The body is already percent-encoded, so getBytes in the default charset gives plain
        // ASCII form data.
        webView.postUrl(submitUrl, getPostData().getBytes());
        setToolbarFunctions();
    }

    private void setToolbarFunctions() {
        toolbarFunctions.setupActionStart();
    }

    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        // requestCode and response are ignored; the caller learns the outcome only from the
        // "status" extra.
        Intent intent = new Intent();
        intent.putExtra("status", status);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private String getPostData() {
        // Stays empty only if the encoding call throws, and every Java platform supports UTF-8.
        String data = "";
        try {
            // 17 name=value pairs joined by "&". Names are literal, and each value is URL-encoded,
            // so a space becomes "+". A null getter value makes URLEncoder.encode throw.
            data = String.format("%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
                    "ItemID", URLEncoder.encode(paymentModel.getItemId(), "UTF-8"),
                    "MessageID", URLEncoder.encode(paymentModel.getMessageId(), "UTF-8"),
                    "MerchantID", URLEncoder.encode(paymentModel.getMerchantId(), "UTF-8"),
                    "TransactionID", URLEncoder.encode(paymentModel.getTransactionId(), "UTF-8"),
                    "Amount", URLEncoder.encode(paymentModel.getAmount(), "UTF-8"),
                    "CurrencyISOCode", URLEncoder.encode(paymentModel.getCurrencyISOCode(), "UTF-8"),
                    "Quantity", URLEncoder.encode(paymentModel.getQuantity(), "UTF-8"),
                    "Channel", URLEncoder.encode(paymentModel.getChannel(), "UTF-8"),
                    "PaymentMethod", URLEncoder.encode(paymentModel.getPaymentMethod(), "UTF-8"),
                    "Language", URLEncoder.encode(paymentModel.getLanguage(), "UTF-8"),
                    "ResponseBackURL", URLEncoder.encode(paymentModel.getResponseBackURL(), "UTF-8"),
                    "SecureHash", URLEncoder.encode(paymentModel.getSecureHash(), "UTF-8"),
                    "CardHolderName", URLEncoder.encode(paymentModel.getCardHolderName(), "UTF-8"),
                    "CardNumber", URLEncoder.encode(paymentModel.getCardNumber(), "UTF-8"),
                    "ExpiryDateMonth", URLEncoder.encode(paymentModel.getExpiryDateMonth(), "UTF-8"),
                    "ExpiryDateYear", URLEncoder.encode(paymentModel.getExpiryDateYear(), "UTF-8"),
                    "SecurityCode", URLEncoder.encode(paymentModel.getSecurityCode(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Turns the body of the returned page into the activity result.
     */
    final class IJavascriptHandler {

        Context context;

        IJavascriptHandler(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void processHTML(String html) {
            try {
                // Takes the text between the first '>' and the next '<'. For the body
                // <pre>{"status":true}</pre>, element 1 of the first split is
                // {"status":true}</pre, which the second split cuts to {"status":true}.
                JSONObject response = new JSONObject(html.split(">")[1].split("<")[0]);
                // optBoolean gives false when "status" is missing or isn't a boolean.
                boolean status = response.optBoolean("status");
                successAPIResponse(0, status, response);
            } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                // A page that can't be read counts as a failed payment.
                successAPIResponse(0, false, null);
            }
        }
    }
}
