/*
 * Drives a shared placeholder layout of an icon, a title and a description found under one root
 * view. Construction looks up the three views and hides them all with GONE. Each setup call then
 * shows only the piece it fills, so pieces that are never set take no space. Resource-id overloads
 * resolve through getContext, which prefers the activity when one was given.
 */
package com.galrador.functions;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galrador.R;

public class OtherViewFunctions {

    private AppCompatActivity activity;
    private Context context;
    private View view;
    private ImageView imageView;
    private TextView titleTV;
    private TextView descriptionTV;

    public OtherViewFunctions(Context context, View view) {
        this.context = context;
        this.view = view;
        initializeView();
    }

    public OtherViewFunctions(AppCompatActivity activity) {
        this.activity = activity;
        // The activity's content root is searched, so the three placeholder ids must be in the
        // activity's own layout before this constructor runs.
        this.view = activity.findViewById(android.R.id.content);
        initializeView();
    }

    private void initializeView() {
        imageView = view.findViewById(R.id.view_other_icon_image);
        titleTV = view.findViewById(R.id.view_other_title_text);
        descriptionTV = view.findViewById(R.id.view_other_description_text);
        setupView();
    }

    private void setupView() {
        // GONE rather than INVISIBLE, so unused pieces leave no gap in the layout.
        imageView.setVisibility(View.GONE);
        titleTV.setVisibility(View.GONE);
        descriptionTV.setVisibility(View.GONE);
    }

    public void setupImage(int image) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), image));
    }

    public void setupTitle(int text) {
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText(getContext().getResources().getString(text));
    }

    public void setupTitle(String text) {
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText(text);
    }

    public void setupDescription(int text) {
        descriptionTV.setVisibility(View.VISIBLE);
        descriptionTV.setText(getContext().getResources().getString(text));
    }

    public void setupDescription(String text) {
        descriptionTV.setVisibility(View.VISIBLE);
        descriptionTV.setText(text);
    }

    /**
     * The view-based constructor leaves activity null and the activity constructor leaves context
     * null, so exactly one is set and this returns it.
     */
    private Context getContext() {
        return activity == null ? context : activity;
    }

}
