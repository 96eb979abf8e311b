/*
 * Static helpers that show top-of-screen Alerter banners in the app's bold font, each dismissible
 * by swipe: a plain message, a red warning with an info icon, and a logout confirmation with yes
 * and no buttons.
 */
package com.galrador.functions;

import androidx.core.content.ContextCompat;

import com.galrador.MyActivity;
import com.galrador.R;
import com.tapadoo.alerter.Alerter;

public class AlertFunctions {

    public static void showAlert(MyActivity activity, String title) {
        Alerter.create(activity)
                .setText(title)
                .setTextTypeface(activity.functions.getBoldFont(activity))
                .enableSwipeToDismiss()
                .show();
    }

    public static void showWaringAlert(MyActivity activity, String title) {
        Alerter.create(activity)
                .setText(title)
                .setBackgroundColorRes(R.color.red)
                .setTextTypeface(activity.functions.getBoldFont(activity))
                .setIcon(R.drawable.ic_info)
                .setIconColorFilter(ContextCompat.getColor(activity, R.color.white))
                .enableSwipeToDismiss()
                .show();
    }

    public static void showLogoutAlert(MyActivity activity) {
        Alerter.create(activity)
                .setText(R.string.logout_conform)
                .setTextTypeface(activity.functions.getBoldFont(activity))
                .setBackgroundColorRes(R.color.purple)
                .setIcon(R.drawable.ic_logout)
                .setDuration(30000)
                .enableSwipeToDismiss()
                .addButton(activity.getResources().getString(R.string.yes), R.style.cartRowDeleteBtn, view -> {
                    // On yes, the banner hides, the stored user fields are reset, the current
                    // address and settings rows are deleted, and the app returns to the splash
                    // screen. finish removes this activity so that back does not return to it.
                    Alerter.hide();
                    activity.functions.logout(activity);

                    activity.roomDB.getAddressesDao().deleteCurrentAddress();
                    activity.roomDB.getSettingsDao().delete();

                    activity.navigationHandler.toSplashActivity();
                    activity.finish();
                })
                .addButton(activity.getResources().getString(R.string.no), R.style.cartRowDeleteBtn, view -> Alerter.hide())
                .show();
    }
}
