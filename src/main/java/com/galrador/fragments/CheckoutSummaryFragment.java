/*
 * Shows a read-only checkout summary for the cart passed in the arguments: total, payment type,
 * delivery address and date. When "is_order" is true, the address and date rows and their titles
 * are hidden, though their text is still filled. The address comes from the current address in the
 * activity's database, and the date line joins the cart's day, month and time model name.
 */
package com.galrador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrador.R;
import com.galrador.activities.CheckoutActivity;
import com.galrador.models.CartModel;

public class CheckoutSummaryFragment extends Fragment {

    private View mainView;
    private boolean isOrder;
    private CartModel cartModel;
    private TextView totalTV, paymentTV, addressTV, dateTV;
    private TextView addressTitleTV, dateTitleTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_checkout_summary, container, false);

        initializing();
        setup();

        return mainView;
    }

    /**
     * Expects arguments holding "is_order" and a Serializable CartModel under "model". setup
     * dereferences the model without a check.
     */
    private void initializing() {
        this.isOrder = getArguments().getBoolean("is_order");
        this.cartModel = (CartModel) getArguments().getSerializable("model");

        this.totalTV = mainView.findViewById(R.id.fragment_checkout_summary_total_text);
        this.paymentTV = mainView.findViewById(R.id.fragment_checkout_summary_payment_text);
        this.addressTV = mainView.findViewById(R.id.fragment_checkout_summary_address_text);
        this.dateTV = mainView.findViewById(R.id.fragment_checkout_summary_date_text);
        this.addressTitleTV = mainView.findViewById(R.id.fragment_checkout_summary_address_title_text);
        this.dateTitleTV = mainView.findViewById(R.id.fragment_checkout_summary_date_title_text);
    }

    // fun to setup
    private void setup() {
        addressTV.setVisibility(isOrder ? View.GONE : View.VISIBLE);
        dateTV.setVisibility(isOrder ? View.GONE : View.VISIBLE);

        addressTitleTV.setVisibility(isOrder ? View.GONE : View.VISIBLE);
        dateTitleTV.setVisibility(isOrder ? View.GONE : View.VISIBLE);

        totalTV.setText(cartModel.getTotal());
        // The label depends only on the cash flag; anything other than cash on delivery is shown
        // as online.
        paymentTV.setText(cartModel.isCashOnDelivery() ? R.string.checkout_payment_cash : R.string.checkout_payment_online);

        // getCurrentAddress is called once for each field, and the title and description go on
        // separate lines.
        addressTV.setText(String.format("%s\n%s", getActy().roomDB.getAddressesDao().getCurrentAddress().getTitle(), getActy().roomDB.getAddressesDao().getCurrentAddress().getDescription()));
        // With day D, month M and time name T the text reads "D M، T". The separator after the
        // month is an Arabic comma.
        dateTV.setText(String.format("%s %s، %s", cartModel.getDateModel().getDay(), cartModel.getDateModel().getMonth(), cartModel.getTimeModel().getName()));
    }

    // fun to get the hosting activity
    private CheckoutActivity getActy() {
        return (CheckoutActivity) getActivity();
    }
}
