/*
 * Opens each screen of the app from one MyActivity. Each method builds an explicit Intent, adds
 * the extras the target screen reads under fixed keys such as "phone", "type", "model" and
 * "order_id", and starts it. Most methods use the stored activity. The card and online-payment
 * methods take a caller activity and use startActivityForResult, so the result returns to that
 * caller under Constants.REQUEST_RESULT_CARD or REQUEST_RESULT_ONLINE_PAYMENT. The dial and web
 * methods hand off to the system dialer and a Custom Tab.
 */
package com.galrador.handlers;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.galrador.MyActivity;
import com.galrador.activities.ActivationActivity;
import com.galrador.activities.AddressesActivity;
import com.galrador.activities.CardsActivity;
import com.galrador.activities.ChatActivity;
import com.galrador.activities.CheckoutActivity;
import com.galrador.activities.CheckoutCardActivity;
import com.galrador.activities.DetailsAccountActivity;
import com.galrador.activities.DetailsAddressActivity;
import com.galrador.activities.DetailsOrderActivity;
import com.galrador.activities.DoneActivity;
import com.galrador.activities.HelpActivity;
import com.galrador.activities.LoginActivity;
import com.galrador.activities.MainActivity;
import com.galrador.activities.OnboardingActivity;
import com.galrador.activities.OrderLogsActivity;
import com.galrador.activities.PaymentOnlineActivity;
import com.galrador.activities.RegistrationActivity;
import com.galrador.activities.SettingsActivity;
import com.galrador.activities.SplashActivity;
import com.galrador.common.Constants;
import com.galrador.models.AddressModel;
import com.galrador.models.CardModel;
import com.galrador.models.CartModel;
import com.galrador.models.PaymentModel;

public class NavigationHandler {

    private static NavigationHandler instance;

    private MyActivity activity;

    public NavigationHandler(MyActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the first call builds the instance. Later calls return it with the activity it was
     * built with and ignore their argument. The public constructor instead gives a fresh object
     * bound to any activity.
     */
    public static NavigationHandler getInstance(MyActivity activity) {
        if (instance == null) {
            instance = new NavigationHandler(activity);
        }
        return instance;
    }

    public void toSplashActivity() {
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
    }

    public void toMainActivity() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    public void toOnboardingActivity() {
        Intent intent = new Intent(activity, OnboardingActivity.class);
        activity.startActivity(intent);
    }

    public void toLoginActivity() {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    public void toActivationActivity(String phone) {
        Intent intent = new Intent(activity, ActivationActivity.class);
        // The key strings here must match what each target activity reads, so renaming a key on
        // one side breaks the hand-off.
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    public void toRegistrationActivity() {
        Intent intent = new Intent(activity, RegistrationActivity.class);
        activity.startActivity(intent);
    }

    public void toAddressesActivity(int type) {
        Intent intent = new Intent(activity, AddressesActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public void toDetailsAddressActivity(AddressModel addressModel, int type) {
        Intent intent = new Intent(activity, DetailsAddressActivity.class);
        // Intent extras accept only Serializable or Parcelable objects, so AddressModel is one of
        // these; the same holds for the other models passed below.
        intent.putExtra("model", addressModel);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public void toOrderLogsActivity(int order_id) {
        Intent intent = new Intent(activity, OrderLogsActivity.class);
        intent.putExtra("order_id", order_id);
        activity.startActivity(intent);
    }

    public void toOrderDetailsActivity(int order_id) {
        Intent intent = new Intent(activity, DetailsOrderActivity.class);
        intent.putExtra("order_id", order_id);
        activity.startActivity(intent);
    }

    public void toChatActivity(int order_id) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("order_id", order_id);
        activity.startActivity(intent);
    }

    public void toAccountDetailsActivity() {
        Intent intent = new Intent(activity, DetailsAccountActivity.class);
        activity.startActivity(intent);
    }

    /**
     * With a null contextActivity, the list opens from the stored activity and no result is
     * expected. Otherwise the given activity waits for a result under REQUEST_RESULT_CARD. The
     * "type" extra here is a boolean, unlike the int "type" in the address methods, so
     * CardsActivity must read it as a boolean.
     */
    public void toCardsActivity(AppCompatActivity contextActivity, boolean isFromCheckout) {
        Intent intent = new Intent(contextActivity == null ? activity : contextActivity, CardsActivity.class);
        intent.putExtra("type", isFromCheckout);
        if (contextActivity == null)
            activity.startActivity(intent);
        else
            contextActivity.startActivityForResult(intent, Constants.REQUEST_RESULT_CARD);
    }

    /**
     * The parameter hides the field, so this launch and its result use the caller's activity, not
     * the stored one.
     */
    public void toCheckoutCardsActivity(AppCompatActivity activity, CardModel model) {
        Intent intent = new Intent(activity, CheckoutCardActivity.class);
        intent.putExtra("model", model);
        activity.startActivityForResult(intent, Constants.REQUEST_RESULT_CARD);
    }

    /**
     * As with the card checkout, the caller's activity launches and receives the result. The
     * submit URL and payment model are passed as given.
     */
    public void toPaymentOnlineActivity(AppCompatActivity activity, String submit_url, PaymentModel model) {
        Intent intent = new Intent(activity, PaymentOnlineActivity.class);
        intent.putExtra("submit_url", submit_url);
        intent.putExtra("model", model);
        activity.startActivityForResult(intent, Constants.REQUEST_RESULT_ONLINE_PAYMENT);
    }

    public void toSettingsActivity() {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    public void toCheckoutActivity(CartModel cartModel) {
        Intent intent = new Intent(activity, CheckoutActivity.class);
        intent.putExtra("model", cartModel);
        activity.startActivity(intent);
    }

    /**
     * This overload sends an order id and three amount strings instead of a cart model, so
     * CheckoutActivity receives one set of extras or the other.
     */
    public void toCheckoutActivity(int order_id, String shippingFare, String vat, String total) {
        Intent intent = new Intent(activity, CheckoutActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("shipping_fare", shippingFare);
        intent.putExtra("vat", vat);
        intent.putExtra("total", total);
        activity.startActivity(intent);
    }

    public void toDoneActivity(int order_id) {
        Intent intent = new Intent(activity, DoneActivity.class);
        intent.putExtra("order_id", order_id);
        activity.startActivity(intent);
    }

    public void toHelpActivity() {
        Intent intent = new Intent(activity, HelpActivity.class);
        activity.startActivity(intent);
    }

    public void toDialActivity(String phone) {
        // For example, phone "12345" gives the URI tel:12345. ACTION_DIAL only fills in the dialer
        // and needs no call permission.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", phone))));
    }

    public void toWebView(String url) {
        // The URL is parsed exactly as given and opened in a Custom Tab on top of the stored
        // activity.
        new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url));
    }

}
