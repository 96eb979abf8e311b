// Stands in for com.tapadoo.alerter.Alerter (not served): a banner shown at the top of the
// activity's content, hidden after its duration, by a sideways swipe or by hide().
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Alerter {

    private static View current;

    private final Activity activity;
    private final LinearLayout banner, buttons;
    private final ImageView icon;
    private final TextView text;
    private long duration = 3000;
    private boolean swipeToDismiss;

    private Alerter(Activity activity) {
        this.activity = activity;
        int padding = dp(16);

        icon = new ImageView(activity);
        icon.setVisibility(View.GONE);
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textParams.setMarginStart(padding);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        row.addView(text, textParams);

        buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        buttons.setVisibility(View.GONE);

        banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setPadding(padding, padding, padding, padding);
        banner.setBackgroundColor(Color.parseColor("#3F51B5"));
        banner.setElevation(dp(8));
        banner.addView(row);
        banner.addView(buttons);
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public static void hide() {
        if (current != null) {
            remove(current);
        }
    }

    private static void remove(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (current == view) {
            current = null;
        }
    }

    public Alerter setText(String value) {
        text.setText(value);
        return this;
    }

    public Alerter setText(int resource) {
        text.setText(resource);
        return this;
    }

    public Alerter setTextTypeface(Typeface typeface) {
        text.setTypeface(typeface);
        return this;
    }

    public Alerter setBackgroundColorRes(int resource) {
        banner.setBackgroundColor(ContextCompat.getColor(activity, resource));
        return this;
    }

    public Alerter setIcon(int resource) {
        icon.setImageResource(resource);
        icon.setVisibility(View.VISIBLE);
        return this;
    }

    public Alerter setIconColorFilter(int color) {
        icon.setColorFilter(color);
        return this;
    }

    public Alerter setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        swipeToDismiss = true;
        return this;
    }

    public Alerter addButton(String title, int style, View.OnClickListener listener) {
        Button button = new Button(activity, null, 0, style);
        button.setText(title);
        button.setOnClickListener(listener);
        buttons.addView(button);
        buttons.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Replaces any banner already shown.
     */
    public void show() {
        // Returns nothing, where the library returns the banner it shows.
        hide();
        if (swipeToDismiss) {
            banner.setOnTouchListener(new View.OnTouchListener() {
                private float downX;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            view.setTranslationX(event.getRawX() - downX);
                            return true;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // A swipe past a third of the width dismisses; a shorter one springs back.
                            if (Math.abs(view.getTranslationX()) > view.getWidth() / 3f) {
                                remove(view);
                            } else {
                                view.setTranslationX(0);
                            }
                            return true;
                    }
                    return false;
                }
            });
        }
        // The banner goes into the content view, below any window action bar, and appears and
        // leaves without animation; the library adds it to the window's decor view and slides it
        // in and out.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        current = banner;
        banner.postDelayed(() -> remove(banner), duration);
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
