/*
 * Lets the user choose online payment or cash on delivery during checkout. The cart arrives in the
 * arguments under "model", together with an "is_order" flag. On creation it checks the radios from
 * the cart's current payment and asks the checkout activity's request handler for payment methods.
 * The response refills paymentsArrayList in place and decides whether the cash option and the
 * online list are shown. Picking a method row stores it on cartModel, and both row picks and radio
 * changes are reported to the hosting CheckoutActivity through its row-click listener. A card
 * returned from another screen is stored on the cart and handed to the adapter.
 */
package com.galrador.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;
import com.galrador.activities.CheckoutActivity;
import com.galrador.adapters.PaymentsAdapter;
import com.galrador.common.Constants;
import com.galrador.helpers.ArraysHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.CardModel;
import com.galrador.models.CartModel;
import com.galrador.models.PaymentModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutPaymentFragment extends Fragment implements APIResponseListener, OnClickRowListeners.OnClickRowMultipleListener, CompoundButton.OnCheckedChangeListener {

    private View mainView;
    private boolean isOrder;
    private CartModel cartModel;

    /**
     * Never reassigned, because this same list object is given to the adapter's constructor.
     */
    private ArrayList<PaymentModel> paymentsArrayList;

    private RadioButton onlineRB, cashRB;
    private TextView cashDescriptionTV;
    private RecyclerView onlineTypesRV;
    private PaymentsAdapter paymentsAdapter;

    private OnClickRowListeners.OnClickRowMultipleListener onClickRowMultipleListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_checkout_payment, container, false);

        initializing();
        setup();

        return mainView;
    }

    // fun to initializing
    private void initializing() {
        this.isOrder = getArguments().getBoolean("is_order");
        this.cartModel = (CartModel) getArguments().getSerializable("model");

        this.paymentsArrayList = new ArrayList<>();

        this.onlineRB = mainView.findViewById(R.id.fragment_checkout_payment_online_radio);
        this.cashRB = mainView.findViewById(R.id.fragment_checkout_payment_cash_radio);
        this.cashDescriptionTV = mainView.findViewById(R.id.fragment_checkout_payment_cash_description_text);

        this.onlineTypesRV = mainView.findViewById(R.id.fragment_checkout_payment_online_types_recycler);

        paymentsAdapter = new PaymentsAdapter(getActy(), this, paymentsArrayList);

        // The hosting CheckoutActivity receives every payment choice.
        this.onClickRowMultipleListener = getActy();
    }

    // fun to setup
    private void setup() {
        onlineTypesRV.setAdapter(paymentsAdapter);
        paymentsAdapter.setCardModel(cartModel.getCardModel());

        // A payment id above zero checks the online radio, and the cash radio follows the cart's
        // cash flag. Both are set before the listeners are attached, so this restore reports
        // nothing.
        onlineRB.setChecked(cartModel.getPaymentModel().getId() > 0);
        cashRB.setChecked(cartModel.isCashOnDelivery());

        onlineRB.setOnCheckedChangeListener(this);
        cashRB.setOnCheckedChangeListener(this);

        setRequestHandler();
    }

    // fun to set request handler
    private void setRequestHandler() {
        // Progress and errors use the activity's frame layout rather than a view inside this
        // fragment.
        getActy().requestsHandler.setView(getActy().findViewById(R.id.activity_checkout_frame_layout));
        getActy().requestsHandler.setResponseListener(this);
        getActy().requestsHandler.paymentsRequest();
    }

    // fun to handle success response
    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        if (status) {
            try {
                paymentsArrayList.clear();
                // If payment_methods is missing, getJSONArray throws after clear has run. The list
                // is then left empty, and setData and the adapter refresh are skipped.
                paymentsArrayList.addAll(ArraysHelper.getPaymentsArrayList(response.getJSONArray("payment_methods"), cartModel.getPaymentModel().getId()));

                // Cash is offered only when the server allows it and this is not an order; a
                // missing or malformed flag offers no cash.
                setData(response.optBoolean("payment_when_recieving") && !isOrder);
                paymentsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // fun to set data
    private void setData(boolean showCash) {
        cashRB.setVisibility(showCash ? View.VISIBLE : View.GONE);
        cashDescriptionTV.setVisibility(showCash ? View.VISIBLE : View.GONE);

        // An empty methods array gives size 0, which hides both the online radio and its list.
        onlineRB.setVisibility(paymentsArrayList.size() > 0 ? View.VISIBLE : View.GONE);
        onlineTypesRV.setVisibility(paymentsArrayList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    // fun to handle on click row
    @Override
    public void onClickRow(Object... objects) {
        PaymentModel model = (PaymentModel) objects[0];

        // If the online radio was not checked yet, this fires onCheckedChanged, which reports a
        // PaymentModel(-1) before this method reports the chosen model.
        onlineRB.setChecked(true);

        cartModel.setPaymentModel(model);
        onClickRowMultipleListener.onClickRow(model, false);
    }

    // fun to handle on check change
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Reads both radios' current states, not the isChecked argument. Online reports a
        // PaymentModel(-1) placeholder. Cash deselects every selected row, clears the adapter's
        // card and reports an empty PaymentModel with true.
        if (onlineRB.isChecked()) {
            onClickRowMultipleListener.onClickRow(new PaymentModel(-1), false);
        } else if (cashRB.isChecked()) {
            for (int i = 0; i < paymentsArrayList.size(); i++) {
                if (paymentsArrayList.get(i).isSelected()) {
                    paymentsArrayList.get(i).setSelected(false);

                    // Only rows whose selection changed are redrawn.
                    paymentsAdapter.notifyItemChanged(i);
                }
            }
            paymentsAdapter.setCardModel(null);
            onClickRowMultipleListener.onClickRow(new PaymentModel(), true);
        }
    }

    // fun to handle activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful card result is handled. The intent's "model" extra becomes the cart's
        // card and the adapter shows it.
        if (requestCode == Constants.REQUEST_RESULT_CARD && resultCode == Activity.RESULT_OK) {
            cartModel.setCardModel((CardModel) data.getSerializableExtra("model"));
            paymentsAdapter.setCardModel(cartModel.getCardModel());
        }
    }

    // fun to get the hosting activity
    private CheckoutActivity getActy() {
        return (CheckoutActivity) getActivity();
    }
}
