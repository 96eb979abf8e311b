// Stands in for com.aurelhubert.ahbottomnavigation.AHBottomNavigation (the served versions need
// the pre-androidx support library): a row of tabs, each an icon with a badge over its title.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    /**
     * Only ALWAYS_SHOW exists here; the real library's enum also has SHOW_WHEN_ACTIVE and
     * ALWAYS_HIDE.
     */
    public enum TitleState {
        ALWAYS_SHOW
    }

    public interface OnTabSelectedListener {
        /**
         * Returning false keeps the tab selected before the tap.
         */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private int accentColor = Color.BLACK, inactiveColor = Color.GRAY, currentItem = -1;
    private Typeface titleTypeface;
    private OnTabSelectedListener tabSelectedListener;

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(AHBottomNavigationItem item) {
        int position = items.size();

        ImageView icon = new ImageView(getContext());
        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setCornerRadius(dp(8));
        badgeBackground.setColor(Color.RED);
        badge.setBackground(badgeBackground);
        badge.setVisibility(GONE);
        FrameLayout iconFrame = new FrameLayout(getContext());
        iconFrame.addView(icon, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));
        iconFrame.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.END));

        TextView title = new TextView(getContext());
        title.setText(item.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.addView(iconFrame, new LayoutParams(dp(44), dp(30)));
        tab.addView(title);
        tab.setOnClickListener(view -> setCurrentItem(position, true));
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        items.add(item);
        icons.add(icon);
        titles.add(title);
        badges.add(badge);
        refresh();
    }

    public void setAccentColor(int color) {
        accentColor = color;
        refresh();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        refresh();
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setTitleTypeface(Typeface typeface) {
        titleTypeface = typeface;
        refresh();
    }

    public void setTitleState(TitleState titleState) {
        // Titles are always shown, the only state there is.
    }

    public void setBehaviorTranslationEnabled(boolean enabled) {
        // The bar never slides away on scroll, so there is nothing to switch.
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * -1 selects no tab. With useCallback the listener is asked first, and a false answer keeps
     * the current tab.
     */
    public void setCurrentItem(int position, boolean useCallback) {
        if (useCallback && tabSelectedListener != null
                && !tabSelectedListener.onTabSelected(position, position == currentItem)) {
            return;
        }
        currentItem = position;
        refresh();
    }

    /**
     * An empty text hides the badge.
     */
    public void setNotification(String text, int position) {
        TextView badge = badges.get(position);
        badge.setText(text);
        badge.setVisibility(text.isEmpty() ? GONE : VISIBLE);
    }

    private void refresh() {
        for (int i = 0; i < items.size(); i++) {
            boolean selected = i == currentItem;
            int color = selected ? accentColor : inactiveColor;
            icons.get(i).setImageResource(selected ? items.get(i).selectedIcon : items.get(i).icon);
            icons.get(i).setColorFilter(color);
            titles.get(i).setTextColor(color);
            titles.get(i).setTypeface(titleTypeface);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
