/*
 * Binds a toolbar with a title and two action icons from the activity's layout. All three start
 * INVISIBLE, and clicks on both icons go through this object's onClick. Callers then fill and show
 * the parts they need; a visibility flag maps true to VISIBLE and false to GONE. A start click
 * with no listener finishes the activity, so the plain back-arrow setup acts as a back button
 * without any callback.
 */
package com.galrador.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.galrador.R;
import com.galrador.interfaces.ToolbarOnClickListener;

public class ToolbarFunctions implements View.OnClickListener {

    private AppCompatActivity activity;

    private View toolbar;
    private TextView titleTV;
    private ImageView startIV;
    private ImageView endIV;

    private ToolbarOnClickListener.ActionStartClickListener actionStartClickListener;
    private ToolbarOnClickListener.ActionEndClickListener actionEndClickListener;

    public ToolbarFunctions(AppCompatActivity activity, boolean elevation) {
        this.activity = activity;
        setupToolbar(elevation);
    }

    private void setupToolbar(boolean elevation) {
        toolbar = activity.findViewById(R.id.toolbar);
        titleTV = activity.findViewById(R.id.view_toolbar_title_text);
        startIV = activity.findViewById(R.id.view_toolbar_start_image);
        endIV = activity.findViewById(R.id.view_toolbar_end_image);
        // setElevation takes pixels, so 10 here is 10 px of shadow under the toolbar. Without the
        // flag the layout's own elevation is left as it is.
        if (elevation) ViewCompat.setElevation(toolbar, 10f);
        // INVISIBLE keeps the space reserved until a setup call, whereas the setup methods hide
        // with GONE.
        titleTV.setVisibility(View.INVISIBLE);
        startIV.setVisibility(View.INVISIBLE);
        endIV.setVisibility(View.INVISIBLE);
        // One listener serves both icons, and onClick tells them apart by identity.
        startIV.setOnClickListener(this);
        endIV.setOnClickListener(this);
    }

    public void setupTitle(int text, boolean visibility) {
        titleTV.setVisibility(visibility ? View.VISIBLE : View.GONE);
        setTitleText(activity.getResources().getString(text));
    }

    public void setupTitle(String text, boolean visibility) {
        titleTV.setVisibility(visibility ? View.VISIBLE : View.GONE);
        setTitleText(text);
    }

    /**
     * Only the text changes here; visibility stays as set. The String overload is private, so
     * outside code passes resource ids or uses setupTitle.
     */
    public void setTitleText(int text) {
        setTitleText(activity.getResources().getString(text));
    }

    private void setTitleText(String text) {
        titleTV.setText(text);
    }

    public void setupActionStart(ToolbarOnClickListener.ActionStartClickListener toolbarActionListener, int drawable, boolean visibility) {
        actionStartClickListener = toolbarActionListener;
        startIV.setImageDrawable(ContextCompat.getDrawable(activity, drawable));
        changeVisibilityActionStart(visibility);
    }

    public void setupActionStart(ToolbarOnClickListener.ActionStartClickListener toolbarActionListener) {
        actionStartClickListener = toolbarActionListener;
        startIV.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_back));
        changeVisibilityActionStart(true);
    }

    /**
     * Shows the back icon but keeps any listener already stored; with none stored, a click
     * finishes the activity.
     */
    public void setupActionStart() {
        startIV.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_back));
        changeVisibilityActionStart(true);
    }

    public void changeVisibilityActionStart(boolean visibility) {
        startIV.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setupActionEnd(ToolbarOnClickListener.ActionEndClickListener actionEndClickListener, int drawable, boolean visibility) {
        this.actionEndClickListener = actionEndClickListener;
        endIV.setImageDrawable(ContextCompat.getDrawable(activity, drawable));
        changeVisibilityActionEnd(visibility);
    }

    public void changeVisibilityActionEnd(boolean visibility) {
        endIV.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by reference against the two bound icons, and any other
        // view is ignored.
        if (v == startIV) {
            if (actionStartClickListener == null) {
                activity.finish();
            } else {
                actionStartClickListener.toolbarOnActionStartClick();
            }
        } else if (v == endIV) {
            actionEndClickListener.toolbarOnActionEndClick();
        }
    }

}
