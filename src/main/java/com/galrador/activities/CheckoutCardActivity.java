/*
 * Collects card details for checkout and returns them as a CardModel under "model" with RESULT_OK.
 * The form can be prefilled from an incoming "model" extra or from a card picked on the
 * saved-cards screen, whose result arrives in onActivityResult. Submit checks the fields in order
 * and focuses the first failing one with its warning; only when all pass is setupCardModel run and
 * the result set.
 */
package com.galrador.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.common.Constants;
import com.galrador.functions.ToolbarFunctions;
import com.galrador.models.CardModel;

public class CheckoutCardActivity extends MyActivity implements View.OnClickListener {

    private CardView savedCV;
    private CardView submitCV;
    private EditText nameET;
    private EditText numberET;
    private EditText dateET;
    private EditText cvvET;
    private SwitchCompat saveSwitch;

    /**
     * Null until a card is passed in or picked; setupCardModel creates it only if still null, so
     * any other values an existing card carries are kept.
     */
    private CardModel cardModel;

    private ToolbarFunctions toolbarFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkout_card);

        setup();

        init();
    }

    private void setup() {
        if (getIntent().hasExtra("model")) {
            cardModel = (CardModel) getIntent().getSerializableExtra("model");
        }

        savedCV = findViewById(R.id.activity_checkout_card_cards_card);
        submitCV = findViewById(R.id.activity_checkout_card_submit_card);

        nameET = findViewById(R.id.activity_checkout_card_name_edit);
        numberET = findViewById(R.id.activity_checkout_card_number_edit);
        dateET = findViewById(R.id.activity_checkout_card_expires_edit);
        cvvET = findViewById(R.id.activity_checkout_card_cvv_edit);

        saveSwitch = findViewById(R.id.activity_checkout_card_save_switch);

        toolbarFunctions = new ToolbarFunctions(this, true);
    }

    private void init() {
        functions.applyCardRadius(savedCV);
        functions.applyCardRadius(submitCV);
        functions.applyViewRadius(nameET);

        numberET.addTextChangedListener(functions.setCreditCardFormat(numberET));
        dateET.addTextChangedListener(functions.setDateFormat(dateET));

        savedCV.setOnClickListener(this);
        submitCV.setOnClickListener(this);

        setToolbarFunctions();

        if (cardModel != null) {
            setData();
        }
    }

    private void setToolbarFunctions() {
        toolbarFunctions.setupActionStart();
        toolbarFunctions.setupTitle(R.string.checkout_card_title, true);
    }

    @Override
    public void onClick(View v) {
        if (v == savedCV) {
            // Opens the saved-cards list; a chosen card comes back under REQUEST_RESULT_CARD.
            navigationHandler.toCardsActivity(this, true);
        } else if (v == submitCV) {
            if (nameET.getText().toString().isEmpty()) {
                functions.requestFocusAndShowKeyboard(this, nameET, R.string.card_details_name_warning);
            } else if (numberET.getText().toString().replace(" ", "").length() != 16) {
                functions.requestFocusAndShowKeyboard(this, numberET, R.string.card_details_number_warning);
            } else if (dateET.getText().toString().length() != 5) {
                functions.requestFocusAndShowKeyboard(this, dateET, R.string.card_details_expires_warning);
            } else if (cvvET.getText().toString().length() != 3) {
                functions.requestFocusAndShowKeyboard(this, cvvET, R.string.card_details_cvv_warning);
            } else {
                setupCardModel();

                Intent intent = new Intent();

                intent.putExtra("model", cardModel);

                // CheckoutActivity reads this intent under REQUEST_RESULT_CARD and stores the card
                // in its cart.
                setResult(RESULT_OK, intent);

                finish();
            }
        }
    }

    private void setData() {
        nameET.setText(cardModel.getHolderName());
        numberET.setText(cardModel.getNumber());
        // Month and year are joined back into the form's layout, for example "08" and "27" give
        // "08/27".
        dateET.setText(String.format("%s/%s", cardModel.getMonth(), cardModel.getYear()));
        cvvET.setText(cardModel.getCvv());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked card replaces the current one and refills every field.
        if (requestCode == Constants.REQUEST_RESULT_CARD && resultCode == RESULT_OK) {
            cardModel = (CardModel) data.getSerializableExtra("model");

            setData();

            // After the fields are filled, focus moves to the CVV field 100 ms later through a
            // Handler on the current thread's looper.
            new Handler().postDelayed(() -> {
                functions.requestFocusAndShowKeyboard(this, cvvET);
            }, 100);
        }
    }

    private void setupCardModel() {
        if (cardModel == null) {
            cardModel = new CardModel();
        }

        cardModel.setHolderName(nameET.getText().toString().trim());
        cardModel.setNumber(numberET.getText().toString().replaceAll(" ", ""));
        // For "08/27" the split gives ["08", "27"], so year is "27" and month "08".
        cardModel.setYear(dateET.getText().toString().split("/")[1]);
        cardModel.setMonth(dateET.getText().toString().split("/")[0]);
        cardModel.setCvv(cvvET.getText().toString());
        // The save flag is taken from the switch as it stands when submit is pressed.
        cardModel.setSave(saveSwitch.isChecked());
    }
}
