/*
 * Confirmation screen shown after an order is placed; its single button opens that order's details
 * and closes this screen.
 */
package com.galrador.activities;

import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.functions.ToolbarFunctions;

public class DoneActivity extends MyActivity implements View.OnClickListener {

    private CardView submitCV;
    private int orderId;
    private ToolbarFunctions toolbarFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_done);
        // setup finds the views before init styles them, so these two calls cannot swap.
        setup();
        init();
    }

    private void setup() {
        // Falls back to 0 when the intent carries no "order_id".
        orderId = getIntent().getIntExtra("order_id", 0);
        submitCV = findViewById(R.id.activity_done_submit_card);
        toolbarFunctions = new ToolbarFunctions(this, true);
    }

    private void init() {
        functions.applyCardRadius(submitCV);
        submitCV.setOnClickListener(this);
        setToolbarFunctions();
    }

    private void setToolbarFunctions() {
        toolbarFunctions.setupActionStart();
        toolbarFunctions.setupTitle(R.string.done_title, true);
    }

    @Override
    public void onClick(View view) {
        if (view == submitCV) {
            navigationHandler.toOrderDetailsActivity(orderId);
            // Finishing removes this screen, so Back from the details does not return here.
            finish();
        }
    }
}
