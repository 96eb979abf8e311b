/*
 * Shows a bottom sheet with edit and delete actions for one card passed in through the arguments.
 * newInstance stores the card under "model", and initializing reads it back in onCreateView before
 * setup styles the two action cards and wires their clicks. Edit closes this sheet and opens the
 * details sheet for the same card. Delete points the activity's shared request handler at this
 * sheet and sends the update request, and any response routed back to successAPIResponse closes
 * the sheet. Every dismissal then asks a hosting CardsActivity to refresh.
 */
package com.galrador.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.activities.CardsActivity;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.models.CardModel;

import org.json.JSONObject;

public class CardActionsFragment extends BottomSheetDialogFragment implements View.OnClickListener, APIResponseListener {

    private View mainView;
    private CardModel cardModel;
    private CardView editCV, deleteCV;

    /**
     * Use this factory rather than the constructor. The card is kept as a Serializable argument,
     * so the framework restores it when it re-creates the fragment.
     */
    public static CardActionsFragment newInstance(CardModel cardModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", cardModel);

        CardActionsFragment fragment = new CardActionsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog exists by this point but is still null in onCreate, so the window animation
        // is set here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run in onCreate, before the dialog is built, or the style does not
        // apply.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_card_actions, container, false);

        initializing();
        setup();

        return mainView;
    }

    // fun to initializing
    private void initializing() {
        cardModel = (CardModel) getArguments().getSerializable("model");

        editCV = mainView.findViewById(R.id.fragment_card_actions_edit_card);
        deleteCV = mainView.findViewById(R.id.fragment_card_actions_delete_card);
    }

    // fun to setup
    private void setup() {
        getActy().functions.applyCardRadius(editCV);
        getActy().functions.applyCardRadius(deleteCV);

        editCV.setOnClickListener(this);
        deleteCV.setOnClickListener(this);
    }

    // fun to handle on click
    @Override
    public void onClick(View view) {
        if (view == editCV) {
            // Dismissing first also runs onDismiss, so a CardsActivity host refreshes before the
            // details sheet appears.
            dismiss();
            DetailsCardFragment.newInstance(cardModel).show(getActy().getSupportFragmentManager(), "");
        } else if (view == deleteCV) {
            setRequestHandler();
        }
    }

    // fun to set request handler
    private void setRequestHandler() {
        getActy().requestsHandler.setView(mainView.findViewById(R.id.fragment_card_actions_frame_layout));
        getActy().requestsHandler.setResponseListener(this);
        // Only the card id and the true flag carry data; the three remaining arguments are empty
        // strings.
        getActy().requestsHandler.cardUpdateRequest("delete_user_card", RequestsHelper.getUpdateCardParams(cardModel.getId(), true, "", "", ""));
    }

    // fun to handle success response
    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        // The status is not read, so any response that reaches here closes the sheet, and
        // onDismiss then triggers the refresh.
        dismiss();
    }

    // fun to handle dismiss
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Other hosts skip the refresh.
        if (getActivity() instanceof CardsActivity)
            ((CardsActivity) getActivity()).onRefresh();
    }

    // fun to get the hosting activity
    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }
}
