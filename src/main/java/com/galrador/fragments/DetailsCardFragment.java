/*
 * Shows a bottom sheet form for adding or editing a payment card. newInstance stores a CardModel.
 * A nonzero id fills in the fields, and a positive id sends an update request instead of an
 * insert. Save checks the fields in order and then sends the request through the host MyActivity's
 * request handler, with this sheet as the listener. Any response closes the sheet, and closing it
 * refreshes the host when that host is a CardsActivity.
 */
package com.galrador.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.activities.CardsActivity;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.models.CardModel;

import org.json.JSONObject;

public class DetailsCardFragment extends BottomSheetDialogFragment implements View.OnClickListener,
        APIResponseListener {

    private View mainView;
    private EditText nameET, numberET, expiresET;
    private CardView saveCV;
    private CardModel cardModel;

    public static DetailsCardFragment newInstance(CardModel cardModel) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("model", cardModel);
        DetailsCardFragment fragment = new DetailsCardFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_details_card,
                container, false);
        // initialization
        initializing();
        // setup details
        setup();

        return mainView;
    }

    // initialization
    private void initializing() {
        cardModel = (CardModel) getArguments().getSerializable("model");

        nameET = mainView.findViewById(R.id.fragment_details_card_name_edit);
        numberET = mainView.findViewById(R.id.fragment_details_card_number_edit);
        expiresET = mainView.findViewById(R.id.fragment_details_card_expires_edit);

        saveCV = mainView.findViewById(R.id.fragment_details_card_saved_card);
    }

    // setup details
    private void setup() {
        getActy().functions.applyViewRadius(nameET);
        getActy().functions.applyCardRadius(saveCV);

        // The activity supplies watchers that format the number and expiry fields as they are
        // typed. Validation and the request both strip spaces from the number, so a spaced number
        // is accepted.
        numberET.addTextChangedListener(getActy().functions.setCreditCardFormat(numberET));
        expiresET.addTextChangedListener(getActy().functions.setDateFormat(expiresET));

        saveCV.setOnClickListener(this);

        // An id of 0 is treated as a new card, so the fields are left blank.
        if (cardModel.getId() != 0) setData();

    }

    @Override
    public void onClick(View view) {
        if (view == saveCV) {
            // The first field that fails gets focus and a warning, and the later fields are not
            // checked. For example, "4111 1111 1111 1111" passes as 16 digits, while an expiry of
            // "1/25" fails because it has 4 characters.
            if (nameET.getText().toString().isEmpty())
                getActy().functions.requestFocusAndShowKeyboard(getActy(), nameET, R.string.card_details_name_warning);
            else if (numberET.getText().toString().replace(" ", "").length() != 16)
                getActy().functions.requestFocusAndShowKeyboard(getActy(), numberET, R.string.card_details_number_warning);
            else if (expiresET.getText().toString().length() != 5)
                getActy().functions.requestFocusAndShowKeyboard(getActy(), expiresET, R.string.card_details_expires_warning);
            else setRequestHandler();
        }

    }

    // set request handler
    private void setRequestHandler() {
        // set content view
        getActy().requestsHandler.setView(mainView.findViewById(R.id.fragment_details_card_frame_layout));
        // set response listener
        getActy().requestsHandler.setResponseListener(this);
        // update card request
        getActy().requestsHandler.cardUpdateRequest(cardModel.getId() > 0 ? "update_user_card" : "insert_user_card",
                RequestsHelper.getUpdateCardParams(cardModel.getId(), false, nameET.getText().toString().trim(),
                        numberET.getText().toString().replaceAll(" ", ""), expiresET.getText().toString().trim()));
    }

    // set data
    private void setData() {
        nameET.setText(cardModel.getHolderName());
        numberET.setText(cardModel.getNumber());
        // The stored month and year are joined with a slash to fill the 5-character expiry field.
        expiresET.setText(String.format("%s/%s", cardModel.getMonth(), cardModel.getYear()));
    }

    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        // The sheet closes on every response, whatever its status.
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a CardsActivity host is refreshed, and any other host is left as it is.
        if (getActivity() instanceof CardsActivity)
            ((CardsActivity) getActivity()).onRefresh();
    }

    /**
     * This cast throws ClassCastException unless the host extends MyActivity.
     */
    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }

}
