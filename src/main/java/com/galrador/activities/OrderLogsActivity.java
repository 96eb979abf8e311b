/*
 * Shows one order's details and its status log, fetched from the server by order id. setup reads
 * the id from the intent and hides both cards. Each onResume sends the logs request, and a
 * successful response rebuilds the order model from its "order" JSON, fills the texts and the log
 * list, then reveals the cards. Until that happens, only the toolbar and an empty list show.
 */
package com.galrador.activities;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.LogsAdapter;
import com.galrador.functions.CustomTypefaceSpan;
import com.galrador.functions.ToolbarFunctions;
import com.galrador.helpers.ModelsHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.models.OrderModel;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderLogsActivity extends MyActivity implements APIResponseListener {

    // views
    private CardView orderCV, addressCV;
    private TextView orderIdTV, orderDateTV, orderTotalTV, orderTimeTV, addressTV;
    private RecyclerView logsRV;
    /**
     * Starts empty; it gets its list in setData.
     */
    private LogsAdapter logsAdapter;

    // variables
    private ToolbarFunctions toolbarFunctions;
    /**
     * Holds only the id until a successful response replaces it with a fully parsed model.
     */
    private OrderModel orderModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_logs);
        init();
        setup();
    }

    /**
     * This method used to initial activity views
     */
    private void init() {
        // A blank model, so setup can store the id before any response exists.
        orderModel = new OrderModel();
        orderCV = findViewById(R.id.activity_order_logs_order_card);
        addressCV = findViewById(R.id.activity_order_logs_address_card);
        orderIdTV = findViewById(R.id.activity_order_logs_order_id_text);
        orderDateTV = findViewById(R.id.activity_order_logs_order_date_text);
        orderTotalTV = findViewById(R.id.activity_order_logs_order_total_text);
        orderTimeTV = findViewById(R.id.activity_order_logs_order_time_text);
        addressTV = findViewById(R.id.activity_order_logs_address_text);
        logsRV = findViewById(R.id.activity_order_logs_statuses_recycler);
        logsAdapter = new LogsAdapter(this);
        toolbarFunctions = new ToolbarFunctions(this, true);
    }

    /**
     * This method used to setup activity views or variables's values
     */
    private void setup() {
        // Falls back to 0, no order, when the caller passes no "order_id" extra.
        orderModel.setId(getIntent().getIntExtra("order_id", 0));
        // Hidden so empty labels never show before data arrives.
        orderCV.setVisibility(View.GONE);
        addressCV.setVisibility(View.GONE);
        logsRV.setAdapter(logsAdapter);
        setToolbarFunctions();
    }

    /**
     * This method used to initial {@link RequestsHandler} which used to handle all requests
     */
    private void setRequestHandler() {
        requestsHandler.setView(findViewById(R.id.activity_order_logs_frame_layout));
        // The listener is set before the request is sent, so the reply reaches successAPIResponse.
        requestsHandler.setResponseListener(this);
        requestsHandler.orderLogsRequest(
                RequestsHelper.getOrderLogsParams(orderModel.getId()));
    }

    /**
     * This method used to setup activity toolbar's views or variables
     */
    private void setToolbarFunctions() {
        toolbarFunctions.setupTitle(R.string.order_log_title, true);
        toolbarFunctions.setupActionStart();
    }

    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        // A false status or a JSONException leaves the cards as they were; the exception is only
        // printed.
        if (status) {
            try {
                // The parsed model replaces the placeholder, so setData and the time label read
                // server values.
                orderModel = ModelsHelper.getOrderModel(this, response.getJSONObject("order"));
                setData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method used to set order information for {@link OrderModel}
     */
    private void setData() {
        // Locale.ENGLISH makes %d print the id with ASCII digits whatever the device language.
        orderIdTV.setText(String.format(Locale.ENGLISH, "%s %d", getResources().getString(R.string.orders_id), orderModel.getId()));
        orderDateTV.setText(orderModel.getDate());
        orderTotalTV.setText(orderModel.getTotal());
        addressTV.setText(String.format(getResources().getString(R.string.main_current_address),
                orderModel.getAddressModel().getTitle(), orderModel.getAddressModel().getDescription()));
        logsAdapter.setLogsArrayList(orderModel.getLogsArrayList());
        orderCV.setVisibility(View.VISIBLE);
        addressCV.setVisibility(View.VISIBLE);
        // Runs after the model is set, because it reads the time from it.
        setOrderTimeTypefaceColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sending the request on every resume refreshes the log each time the screen returns to
        // the front.
        setRequestHandler();
    }

    /**
     * This method used to change order time text color and font style
     */
    private void setOrderTimeTypefaceColor() {
        String label = getResources().getString(R.string.orders_time);
        // The spans rely on exactly one space between label and time. For a 5-character label and
        // time "10:30", the text is 11 characters: bold covers 0 to 5, and the time from 6 to 11
        // gets the regular font and the colour.
        String fullText = String.format("%s %s", label, orderModel.getTime());
        SpannableStringBuilder sBuilder = new SpannableStringBuilder(fullText);
        sBuilder.setSpan(new CustomTypefaceSpan(functions.getBoldFont(this)),
                0, label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sBuilder.setSpan(new CustomTypefaceSpan(functions.getRegularFont(this)),
                label.length() + 1, fullText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orderTitleTextColor)),
                label.length() + 1, fullText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        orderTimeTV.setText(sBuilder);
    }

}
