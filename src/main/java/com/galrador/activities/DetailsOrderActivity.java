/*
 * Shows the details of one order. setup reads the order id from the intent, hides the products and
 * chat cards, and sends a details request. successAPIResponse parses the reply into orderModel,
 * and setData fills the labelled texts, the product list, the status colour and which cards show.
 * Taps on the status text, chat card and pay text are routed by the loaded status id.
 * setRateRequestHandler lets an outside caller send a rating, and its reply hides the chat card.
 */
package com.galrador.activities;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.ProductsOrderAdapter;
import com.galrador.common.Constants;
import com.galrador.fragments.RateFragment;
import com.galrador.functions.AlertFunctions;
import com.galrador.functions.CustomTypefaceSpan;
import com.galrador.functions.ToolbarFunctions;
import com.galrador.helpers.ModelsHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.OrderModel;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsOrderActivity extends MyActivity implements View.OnClickListener, OnClickRowListeners.OnClickRowListener, APIResponseListener {

    private TextView idTV, timeTV, totalTV, dateTV, taxTV, shippingTV, statusTV, payTV, chatTV;
    private CardView chatCV, productsCV;
    /**
     * Starts as an empty model that holds only the intent's id; the details reply replaces it with
     * a freshly parsed model, so every getter other than getId reflects server data only after
     * that.
     */
    private OrderModel orderModel;
    private ToolbarFunctions toolbarFunctions;
    private ProductsOrderAdapter productsAdapter;
    private RecyclerView productsRV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details_order);
        // init must run before setup, since setup uses the views, adapter and model that init
        // creates.
        init();
        setup();
    }

    private void init() {
        orderModel = new OrderModel();

        productsCV = findViewById(R.id.activity_details_order_products_card);
        chatCV = findViewById(R.id.activity_details_order_chat_card);
        idTV = findViewById(R.id.activity_details_order_id_text);
        timeTV = findViewById(R.id.activity_details_order_time_text);
        totalTV = findViewById(R.id.activity_details_order_total_text);
        dateTV = findViewById(R.id.activity_details_order_date_text);
        taxTV = findViewById(R.id.activity_details_order_tax_text);
        shippingTV = findViewById(R.id.activity_details_order_shipping_text);
        statusTV = findViewById(R.id.activity_details_order_status_text);
        payTV = findViewById(R.id.activity_details_order_pay_text);
        chatTV = findViewById(R.id.activity_details_order_chat_text);
        productsRV = findViewById(R.id.activity_details_order_products_recycler);
        productsAdapter = new ProductsOrderAdapter(this);
        toolbarFunctions = new ToolbarFunctions(this, true);
    }

    private void setup() {
        // If the intent has no "order_id" extra, the literal fallback id is used.
        orderModel.setId(getIntent().getIntExtra("order_id", 17));

        productsRV.setAdapter(productsAdapter);

        functions.applyCardRadius(chatCV, false);
        functions.applyViewRadius(payTV);

        statusTV.setOnClickListener(this);
        chatCV.setOnClickListener(this);
        payTV.setOnClickListener(this);

        // Both cards stay hidden, and so cannot be tapped, until setData has run with a loaded
        // status.
        productsCV.setVisibility(View.INVISIBLE);
        chatCV.setVisibility(View.INVISIBLE);

        setToolbarFunctions();
        setRequestHandler();
    }

    private void setToolbarFunctions() {
        toolbarFunctions.setupTitle(R.string.order_details_title, true);
        toolbarFunctions.setupActionStart();
    }

    private void setRequestHandler() {
        requestsHandler.setView(findViewById(R.id.activity_details_order_frame_layout));
        requestsHandler.setResponseListener(this);
        // successAPIResponse treats an ACTION_LIST reply as the order details.
        requestsHandler.orderDetailsRequest(RequestsHelper.getOrderLogsParams(orderModel.getId()));
    }

    /**
     * Rates the current order by its id; an ACTION_UPDATE reply hides the chat card and shows a
     * confirmation alert.
     */
    public void setRateRequestHandler(int rateValue) {
        requestsHandler.rateOrderRequest(RequestsHelper.getRateOrderParams(orderModel.getId(), rateValue));
    }

    @Override
    public void onClickRow(Object object) {
    }

    @Override
    public void onClick(View view) {
        if (view == statusTV) {
            navigationHandler.toOrderLogsActivity(orderModel.getId());
        } else if (view == chatCV) {
            // Status 3 opens chat and status 4 opens the rating dialog; any other status only
            // shows a "not available" alert.
            if (orderModel.getStatusId() == 3) {
                navigationHandler.toChatActivity(orderModel.getId());
            } else if (orderModel.getStatusId() == 4) {
                RateFragment.newInstance(orderModel.getId()).show(getSupportFragmentManager(), "");
            } else
                AlertFunctions.showAlert(this, getResources().getString(R.string.order_details_chat_not_available));
        } else if (view == payTV) {
            // Checkout receives the shipping, tax and total strings as they were loaded.
            navigationHandler.toCheckoutActivity(orderModel.getId(), orderModel.getShipping(), orderModel.getTax(), orderModel.getTotal());
        }
    }


    @Override
    public void successAPIResponse(int requestCode, boolean validResponse, JSONObject response) {
        // Invalid replies are dropped without a message. A JSONException is only printed, so the
        // view keeps its earlier state, and the cards stay hidden if the details never parsed.
        if (validResponse) {
            try {
                if (requestCode == Constants.ACTION_LIST) {
                    orderModel = ModelsHelper.getOrderModel(this, response.getJSONObject("order"));
                    setData();
                } else if (requestCode == Constants.ACTION_UPDATE) {
                    chatCV.setVisibility(View.GONE);
                    AlertFunctions.showAlert(this, getResources().getString(R.string.rate_added));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setData() {
        setTextTypefaceColor(R.string.orders_id, String.valueOf(orderModel.getId()), idTV);
        setTextTypefaceColor(R.string.orders_time, orderModel.getTime(), timeTV);
        setTextTypefaceColor(R.string.orders_total, orderModel.getTotal(), totalTV);
        setTextTypefaceColor(R.string.orders_date, orderModel.getDate(), dateTV);
        setTextTypefaceColor(R.string.order_details_tax, orderModel.getTax(), taxTV);
        setTextTypefaceColor(R.string.order_details_shipping, orderModel.getShipping(), shippingTV);
        statusTV.setText(orderModel.getStatus());
        // Status 4 switches the card's label to the rating text; the click handler uses the same
        // test.
        chatTV.setText(orderModel.getStatusId() == 4 ? R.string.order_details_chat_rate : R.string.order_details_chat);
        productsAdapter.setProductsArrayList(orderModel.getProductsArrayList());

        functions.applyViewRadiusWithColor(statusTV, orderModel.getStatusBackgroundColor());

        // The pay button shows only while the order is unpaid.
        payTV.setVisibility(orderModel.isPaid() ? View.GONE : View.VISIBLE);
        productsCV.setVisibility(View.VISIBLE);
        // The chat/rate card is hidden only for status 4 orders that already have a rate
        chatCV.setVisibility(orderModel.getStatusId() != 4 || (orderModel.getStatusId() == 4 && orderModel.getRate().contentEquals("null")) ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds "label value" and makes only the value part black and bold. The span starts at label
     * length + 1, which skips the separating space. For example, label "Total:" (6 characters) and
     * value "50" give "Total: 50", styled from index 7 to 9. A null value is formatted as the text
     * "null".
     */
    private void setTextTypefaceColor(int labelResId, String value, TextView textView) {
        String mainText = getResources().getString(labelResId);
        String fullText = String.format("%s %s", mainText, value);
        SpannableStringBuilder spannable = new SpannableStringBuilder(fullText);

        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black)), mainText.length() + 1, fullText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new CustomTypefaceSpan(functions.getBoldFont(this)), mainText.length() + 1, fullText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannable);
    }
}
