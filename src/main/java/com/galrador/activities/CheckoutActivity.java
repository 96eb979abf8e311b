/*
 * Runs a three-step checkout (time, payment, summary) inside one container, where each step is a
 * fragment tagged with its position constant and pushed onto the back stack. A single CartModel
 * holds every selection and amount; it is put into each fragment's arguments and updated through
 * onClickRow and afterTextChanged. The submit button checks the current step's selections and then
 * either advances, sends a request, or shows a warning, and server replies arrive in
 * successAPIResponse, which refreshes totals, moves to payment or leaves for another screen.
 * Launched without a "model" extra it runs in order mode, starting at payment with an order id.
 */
package com.galrador.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.common.Constants;
import com.galrador.fragments.CheckoutPaymentFragment;
import com.galrador.fragments.CheckoutSummaryFragment;
import com.galrador.fragments.CheckoutTimeFragment;
import com.galrador.fragments.PaymentFailedFragment;
import com.galrador.functions.AlertFunctions;
import com.galrador.functions.ToolbarFunctions;
import com.galrador.helpers.ModelsHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.interfaces.ToolbarOnClickListener;
import com.galrador.models.CardModel;
import com.galrador.models.CartModel;
import com.galrador.models.DateModel;
import com.galrador.models.PaymentModel;
import com.galrador.models.RepeatModel;
import com.galrador.models.TimeModel;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the button and row callbacks, it is a TextWatcher whose only active method stores the
 * edited text as conductor notes, and the API listener for every checkout request it sends.
 */
public class CheckoutActivity extends MyActivity implements View.OnClickListener, OnClickRowListeners.OnClickRowMultipleListener, ToolbarOnClickListener.ActionStartClickListener, TextWatcher, APIResponseListener {

    /**
     * Shared by all steps; in order mode only shipping, tax and total are filled from extras.
     */
    private CartModel cartModel;

    /**
     * True only when the intent has no "model" extra; it hides the time step and the summary
     * toggle, and makes setData skip the breakdown.
     */
    private boolean isOrder;
    /**
     * Taken from the "order_id" extra, defaulting to 0, and stays 0 in cart mode; it is sent with
     * the card submit parameters.
     */
    private int orderId;
    /**
     * One of the FRAGMENT_* constants; setSelectedFragmentPosition compares it with ">" and uses
     * it as an index into checkout_titles, so the constants must be ordered time < payment <
     * summary and be valid indices into that array.
     */
    private int currentPosition;

    private CardView submitCV;
    private TextView submitTV;
    private View timeProgressLayout;

    /**
     * Progress-bar dots and connecting lines, tinted green or gray by setSelectedFragmentPosition.
     */
    private View paymentDotView;
    private View summaryDotView;
    private View timeEndLineView;
    private View paymentEndLineView;
    private View paymentStartLineView;
    private View summaryStartLineView;
    private View summaryLayout;
    private View repeatLayout;
    private View totalLayout;
    private View summaryArrowView;
    private TextView paymentProgressTV;
    private TextView subtotalTV;
    private TextView repeatTV;
    private TextView shippingTV;
    private TextView taxTV;
    private TextView discountTV;
    private TextView totalTV;

    private ToolbarFunctions toolbarFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkout);

        // setup must run first because init uses the views and the cart that setup assigns.
        setup();

        init();
    }

    private void setup() {
        // The extra's presence alone decides the mode: a cart passed in means the full flow,
        // otherwise an existing order is paid.
        if (getIntent().hasExtra("model")) {
            cartModel = (CartModel) getIntent().getSerializableExtra("model");
        } else {
            orderId = getIntent().getIntExtra("order_id", 0);
            isOrder = true;
            // A fresh cart carries only the three amounts below; setData never reads subtotal or
            // discount in this mode.
            cartModel = new CartModel();
            cartModel.setShipping(getIntent().getStringExtra("shipping_fare"));
            cartModel.setTax(getIntent().getStringExtra("vat"));
            cartModel.setTotal(getIntent().getStringExtra("total"));
        }

        timeProgressLayout = findViewById(R.id.activity_checkout_progress_time_layout);

        paymentDotView = findViewById(R.id.activity_checkout_progress_payment_dot_view);
        summaryDotView = findViewById(R.id.activity_checkout_progress_summary_dot_view);

        timeEndLineView = findViewById(R.id.activity_checkout_progress_time_end_view);
        paymentEndLineView = findViewById(R.id.activity_checkout_progress_payment_end_view);

        paymentStartLineView = findViewById(R.id.activity_checkout_progress_payment_start_view);
        summaryStartLineView = findViewById(R.id.activity_checkout_progress_summary_start_view);

        summaryLayout = findViewById(R.id.activity_checkout_summary_layout);
        repeatLayout = findViewById(R.id.activity_checkout_repeat_layout);
        totalLayout = findViewById(R.id.activity_checkout_total_layout);
        summaryArrowView = findViewById(R.id.activity_checkout_summary_arrow_image);

        paymentProgressTV = findViewById(R.id.activity_checkout_progress_payment_title_text);

        subtotalTV = findViewById(R.id.activity_checkout_subtotal_text);
        repeatTV = findViewById(R.id.activity_checkout_repeat_text);
        shippingTV = findViewById(R.id.activity_checkout_summary_shipping_text);
        taxTV = findViewById(R.id.activity_checkout_summary_tax_text);
        discountTV = findViewById(R.id.activity_checkout_summary_discount_text);
        totalTV = findViewById(R.id.activity_checkout_total_text);
        submitTV = findViewById(R.id.activity_checkout_submit_text);

        submitCV = findViewById(R.id.activity_checkout_submit_card);

        toolbarFunctions = new ToolbarFunctions(this, true);
    }

    private void init() {
        functions.applyCardRadius(submitCV);

        // The price breakdown starts collapsed; only tapping the total row (cart mode) expands it.
        summaryLayout.setVisibility(View.GONE);
        summaryArrowView.setVisibility(!isOrder ? View.VISIBLE : View.GONE);

        if (!isOrder) {
            totalLayout.setOnClickListener(this);
        }
        submitCV.setOnClickListener(this);

        setToolbarFunctions();

        setData();

        setViews();
    }

    private void setToolbarFunctions() {
        toolbarFunctions.setupActionStart(this);
    }

    private void setViews() {
        // In order mode the time step is hidden and the payment title is left-aligned, since
        // payment is then the first visible step.
        timeProgressLayout.setVisibility(isOrder ? View.GONE : View.VISIBLE);
        paymentStartLineView.setVisibility(!isOrder ? View.VISIBLE : View.GONE);
        paymentProgressTV.setGravity(isOrder ? Gravity.START : Gravity.CENTER);

        displayView(isOrder ? Constants.FRAGMENT_PAYMENT : Constants.FRAGMENT_TIME);
    }

    @Override
    public void onClick(View v) {
        // Tapping the total row toggles the breakdown; the submit card's action depends on the
        // step currently shown.
        if (v == totalLayout) {
            summaryLayout.setVisibility(summaryLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == submitCV) {
            if (currentPosition == Constants.FRAGMENT_TIME) {
                // An id of 0 is treated as "nothing chosen", so the date must be picked before the
                // time, and both before the repeat count.
                if (cartModel.getDateModel().getId() == 0) {
                    AlertFunctions.showWaringAlert(this, getResources().getString(R.string.checkout_time_date_warning));
                } else if (cartModel.getTimeModel().getId() == 0) {
                    AlertFunctions.showWaringAlert(this, getResources().getString(R.string.checkout_time_time_warning));
                } else if (cartModel.getRepeatModel() != null && cartModel.getRepeatModel().isOn() && cartModel.getRepeatModel().getWeeks() == 0) {
                    AlertFunctions.showWaringAlert(this, getResources().getString(R.string.checkout_time_repeat_warning));
                } else {
                    // This does not advance: the step moves to payment only in successAPIResponse,
                    // after the server returns recalculated amounts.
                    setDateRequestHandler();
                }
            } else if (currentPosition == Constants.FRAGMENT_PAYMENT) {
                // Cash on delivery skips both checks; online payment needs a chosen method and a
                // card returned from the card screen.
                if (!cartModel.isCashOnDelivery() && cartModel.getPaymentModel().getId() == 0) {
                    AlertFunctions.showWaringAlert(this, getResources().getString(R.string.checkout_payment_warning));
                } else if (!cartModel.isCashOnDelivery() && cartModel.getCardModel() == null) {
                    AlertFunctions.showWaringAlert(this, getResources().getString(R.string.checkout_payment_online_warning));
                } else {
                    displayView(Constants.FRAGMENT_SUMMARY);
                }
            } else if (currentPosition == Constants.FRAGMENT_SUMMARY) {
                // The summary step sends the cash or the card submit, matching the label
                // setSelectedFragmentPosition put on the button.
                if (cartModel.isCashOnDelivery()) {
                    setSubmitCashRequestHandler();
                } else {
                    setSubmitCreditRequestHandler();
                }
            }
        }
    }

    /**
     * Each request helper points the shared requestsHandler at the frame layout and this listener
     * before sending, so the reply reaches successAPIResponse with its request code.
     */
    private void setDateRequestHandler () {
        requestsHandler.setView(findViewById(R.id.activity_checkout_frame_layout));
        requestsHandler.setResponseListener(this);
        requestsHandler.checkoutSetDateRequest(RequestsHelper.getCheckoutDateParams(cartModel));
    }

    private void setSubmitCashRequestHandler() {
        requestsHandler.setView(findViewById(R.id.activity_checkout_frame_layout));
        requestsHandler.setResponseListener(this);
        requestsHandler.checkoutSubmitCashRequest();
    }

    private void setSubmitCreditRequestHandler() {
        requestsHandler.setView(findViewById(R.id.activity_checkout_frame_layout));
        requestsHandler.setResponseListener(this);
        // orderId is 0 unless the activity was opened for an existing order.
        requestsHandler.checkoutSubmitCardRequest(RequestsHelper.getCheckoutCardParams(this, cartModel.getCardModel(), orderId));
    }

    private void setTransactionRequestHandler() {
        requestsHandler.setView(findViewById(R.id.activity_checkout_frame_layout));
        requestsHandler.setResponseListener(this);
        // The transaction id comes from the payment model stored when the card submit reply was
        // handled.
        requestsHandler.checkoutTransactionRequest(RequestsHelper.getTransactionParams(cartModel.getPaymentModel().getTransactionId()));
    }

    private void displayView(int position) {
        // A fragment already in the manager under this position's tag is reused, else a new one is
        // made.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(position));

        switch (position) {
            case Constants.FRAGMENT_TIME:
                if (fragment == null) {
                    fragment = new CheckoutTimeFragment();
                }
                break;

            case Constants.FRAGMENT_PAYMENT:
                if (fragment == null) {
                    fragment = new CheckoutPaymentFragment();
                }
                break;

            case Constants.FRAGMENT_SUMMARY:
                if (fragment == null) {
                    fragment = new CheckoutSummaryFragment();
                }
                break;
        }

        // Arguments are rebuilt on every display, so the step sees the cart and mode as they are
        // now.
        fragment.setArguments(getArguments());

        setSelectedFragmentPosition(position);

        replaceFragment(fragment, position);
    }

    private void setSelectedFragmentPosition(int position) {
        // Everything tinted below follows from this value; for example at FRAGMENT_PAYMENT the
        // time end line, payment start line and payment dot are green while the payment end line,
        // summary dot and summary start line stay gray, and at FRAGMENT_SUMMARY all six are green.
        currentPosition = position;

        setupSummaryColors(timeEndLineView, currentPosition > Constants.FRAGMENT_TIME);

        setupSummaryColors(paymentStartLineView, currentPosition > Constants.FRAGMENT_TIME);
        setupSummaryColors(paymentDotView, currentPosition > Constants.FRAGMENT_TIME);
        setupSummaryColors(paymentEndLineView, currentPosition > Constants.FRAGMENT_PAYMENT);

        setupSummaryColors(summaryDotView, currentPosition > Constants.FRAGMENT_PAYMENT);
        setupSummaryColors(summaryStartLineView, currentPosition > Constants.FRAGMENT_PAYMENT);

        toolbarFunctions.setupTitle(getResources().getStringArray(R.array.checkout_titles)[currentPosition], true);
        if (currentPosition == Constants.FRAGMENT_SUMMARY) {
            // Only the last step names the payment kind; earlier steps show "next".
            submitTV.setText(cartModel.isCashOnDelivery() ? R.string.checkout_submit_cash : R.string.checkout_submit_online);
        } else {
            submitTV.setText(R.string.next);
        }
    }

    private void setData() {
        // The breakdown is filled only in cart mode; in order mode just the total is shown.
        if (!isOrder) {
            subtotalTV.setText(cartModel.getSubtotal());
            shippingTV.setText(cartModel.getShipping());
            taxTV.setText(cartModel.getTax());
            discountTV.setText(cartModel.getDiscount());

            if (cartModel.getRepeatModel() != null) {
                // Locale.ENGLISH keeps the formatted week count in Western digits whatever the
                // device locale; 1 and 2 weeks then replace it with their own strings, while 3
                // weeks keeps the formatted one.
                String repeat = String.format(Locale.ENGLISH, getResources().getString(R.string.cart_repeat_count), cartModel.getRepeatModel().getWeeks());

                if (cartModel.getRepeatModel().getWeeks() == 1) {
                    repeat = getResources().getString(R.string.cart_repeat_count_once);
                } else if (cartModel.getRepeatModel().getWeeks() == 2) {
                    repeat = getResources().getString(R.string.cart_repeat_count_twice);
                }

                repeatTV.setText(repeat);
            }
        }

        totalTV.setText(cartModel.getTotal());
        // The repeat row shows only when a repeat model exists and is on, in either mode.
        repeatLayout.setVisibility(cartModel.getRepeatModel() != null && cartModel.getRepeatModel().isOn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClickRow(Object... objects) {
        // The first argument's type decides which cart field is set; any other type is ignored.
        Object object = objects[0];

        if (object instanceof DateModel) {
            DateModel dateModel = (DateModel) object;
            cartModel.setDateModel(dateModel);
        } else if (object instanceof TimeModel) {
            TimeModel timeModel = (TimeModel) object;
            cartModel.setTimeModel(timeModel);
        } else if (object instanceof RepeatModel) {
            RepeatModel repeatModel = (RepeatModel) object;
            cartModel.setRepeatModel(repeatModel);
        } else if (object instanceof PaymentModel) {
            PaymentModel paymentModel = (PaymentModel) object;
            // For a payment model the second argument must be the cash-on-delivery flag as a
            // Boolean.
            boolean isCashOnDelivery = (boolean) objects[1];

            cartModel.setCashOnDelivery(isCashOnDelivery);
            cartModel.setPaymentModel(paymentModel);

            if (isCashOnDelivery) {
                // Choosing cash drops any card picked earlier, so it is not sent later.
                cartModel.setCardModel(null);
            }
        }
    }

    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        try {
            // A false status shows the server's message and leaves the step unchanged.
            if (status) {
                if (requestCode == Constants.ACTION_CHECKOUT_SET_DATE) {
                    // Only the amounts are copied from the reply; the date, time and repeat
                    // choices already in the cart are kept.
                    CartModel model = ModelsHelper.getCartModel(functions, response);

                    cartModel.setSubtotal(model.getSubtotal());
                    cartModel.setShipping(model.getShipping());
                    cartModel.setTax(model.getTax());
                    cartModel.setDiscount(model.getDiscount());
                    cartModel.setTotal(model.getTotal());

                    setData();

                    displayView(Constants.FRAGMENT_PAYMENT);
                } else if (requestCode == Constants.ACTION_CHECKOUT_SUBMIT_CASH || requestCode == 24) {
                    int orderId = response.getInt("order_id");

                    navigationHandler.toDoneActivity(orderId);

                    finish();
                } else if (requestCode == Constants.ACTION_CHECKOUT_SUBMIT_CARD) {
                    // The card submit reply carries a submit URL and a "parms" object parsed into
                    // a payment model, which is kept so a later transaction request can read its
                    // transaction id.
                    String submitUrl = response.getString("submit_url");
                    JSONObject parms = response.getJSONObject("parms");
                    PaymentModel paymentModel = ModelsHelper.getPaymentModel(parms, 0);

                    cartModel.setPaymentModel(paymentModel);

                    navigationHandler.toPaymentOnlineActivity(this, submitUrl, cartModel.getPaymentModel());
                }
            } else {
                AlertFunctions.showWaringAlert(this, ModelsHelper.handleMessage(response));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit overwrites the notes with the full current text.
        cartModel.setConductorNotes(s.toString());
    }

    private void setupSummaryColors(View view, boolean isCurrent) {
        // SRC_ATOP tints the view's background drawable, so each progress view needs a background;
        // green marks a reached step, light gray one not yet reached.
        view.getBackground().setColorFilter(ContextCompat.getColor(this, isCurrent ? R.color.green : R.color.grayLight), PorterDuff.Mode.SRC_ATOP);
    }

    private void replaceFragment(Fragment fragment, int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // The position string is both the fragment tag and the back-stack name; displayView finds
        // reusable fragments by it and onBackPressed reads it back to restore the step.
        transaction.replace(R.id.activity_checkout_container_layout, fragment, String.valueOf(position));
        transaction.addToBackStack(String.valueOf(position));
        transaction.commit();
    }

    private Bundle getArguments() {
        Bundle bundle = new Bundle();

        bundle.putSerializable("model", cartModel);
        // The boolean is boxed, so fragments read "is_order" as a serializable Boolean.
        bundle.putSerializable("is_order", isOrder);

        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.REQUEST_RESULT_CARD) {
                CardModel cardModel = (CardModel) data.getSerializableExtra("model");

                this.cartModel.setCardModel(cardModel);

                // The card is stored in the cart, then the result is passed on to the step
                // fragment shown in the container so it can react too.
                getSupportFragmentManager().findFragmentById(R.id.activity_checkout_container_layout).onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == Constants.REQUEST_RESULT_ONLINE_PAYMENT) {
                // A result without a "status" extra counts as success and triggers the transaction
                // request.
                if (data.getBooleanExtra("status", true)) {
                    setTransactionRequestHandler();
                } else {
                    // On a reported failure a dialog is shown and the checkout stays on its
                    // current step.
                    PaymentFailedFragment paymentFailedFragment = new PaymentFailedFragment();

                    paymentFailedFragment.show(getSupportFragmentManager(), "");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only collapses an open breakdown.
        if (summaryLayout.getVisibility() == View.VISIBLE) {
            summaryLayout.setVisibility(View.GONE);
        } else {
            // With one entry left, back finishes the activity instead of emptying the container.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStackImmediate();
            } else {
                finish();
            }

            // popBackStackImmediate has already swapped the fragment, so its tag gives the step to
            // restore title, tint and button text for.
            setSelectedFragmentPosition(Integer.parseInt(getSupportFragmentManager().findFragmentById(R.id.activity_checkout_container_layout).getTag()));
        }
    }

    @Override
    public void toolbarOnActionStartClick() {
        // The toolbar's start action behaves exactly like the hardware back button.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The shared fetcher's pending request is cancelled when the activity is torn down.
        requestsHandler.getFetchData().cancelRequest();
    }
}
