/*
 * Groups UI and conversion helpers that the app's screens share through one lazily created
 * instance. logout resets stored user fields, several methods round cards or backgrounds once
 * layout has measured them, and others show errors, move focus and the soft keyboard, build map
 * marker icons, resolve media paths, and format card numbers and expiry dates while typing. The
 * rounding methods register a one-shot global layout listener, because a view's measured height is
 * still 0 before its first layout pass.
 */
package com.galrador.functions;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.loader.content.CursorLoader;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.galrador.MyActivity;
import com.galrador.R;

import java.util.Objects;

public class Functions {

    /**
     * Created on the first getInstance call and reused on every later one.
     */
    private static Functions instance = null;

    public static Functions getInstance() {
        if (instance == null) {
            instance = new Functions();
        }
        return instance;
    }

    public void logout(MyActivity activity) {
        // Each user field is reset to false or an empty string; callers clear any other stored
        // data themselves.
        activity.appModel.setUserLoggedIn(false);
        activity.appModel.setUserNew(false);
        activity.appModel.setUserToken("");
        activity.appModel.setUserFullName("");
        activity.appModel.setUserMobile("");
        activity.appModel.setUserEmail("");
        activity.appModel.setUserPicture("");
    }

    public int getSwipeRefreshLayoutColor(AppCompatActivity activity) {
        // Returns a resolved colour int rather than a resource id, which is what
        // setColorSchemeColors expects.
        return ContextCompat.getColor(activity, R.color.blue);
    }

    public boolean emailValid(CharSequence email) {
        // Null and empty input return false before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public int getScreenWidth() {
        // Resources.getSystem reports the whole display, independent of any activity or window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public int pxToDp(int px) {
        // Division truncates: 100 px at density 2.75 gives 36.36, returned as 36.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public int dpToPx(int dp) {
        // Also truncates: 15 dp at density 2.75 gives 41.25, returned as 41.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public Typeface getBoldFont(Context context) {
        return ResourcesCompat.getFont(context, R.font.janna_lt_bold);
    }

    public Typeface getRegularFont(Context context) {
        return ResourcesCompat.getFont(context, R.font.janna_lt_regular);
    }

    /**
     * Sets the error text from the given string resource, then focuses the field and asks for the
     * keyboard.
     */
    public void requestFocusAndShowKeyboard(AppCompatActivity activity, EditText editText, int errorResources) {
        editText.setError(activity.getResources().getString(errorResources));

        requestFocusAndShowKeyboard(activity, editText);
    }

    public void requestFocusAndShowKeyboard(AppCompatActivity activity, EditText editText) {
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
        // show it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void showErrorToView(MyActivity activity, View view, int resources) {
        // Both error helpers shake the view for one second; this one reports the message in a red
        // Alerter banner, the next in a long Toast.
        YoYo.with(Techniques.Shake).duration(1000).playOn(view);

        AlertFunctions.showWaringAlert(activity, activity.getResources().getString(resources));
    }

    public void showErrorToViewWithToast(MyActivity activity, View view, int resources) {
        YoYo.with(Techniques.Shake).duration(1000).playOn(view);
        Toast.makeText(activity, resources, Toast.LENGTH_LONG).show();
    }

    public void closeKeyboard(AppCompatActivity activity) {
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // The root view's window token is used, so the keyboard hides whichever field holds focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    public void applyCardRadius(final CardView cardView) {
        ViewTreeObserver vto = cardView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the radius is set once after the first
                // layout and not again on later passes.
                cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Half the height gives fully rounded ends, so a 48 px card gets radius 24; the
                // card is then made visible, which lets layouts keep it hidden until it is shaped.
                cardView.setRadius((float) cardView.getMeasuredHeight() / 2);
                cardView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void applyCardRadius(final CardView cardView, final boolean show) {
        ViewTreeObserver vto = cardView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                cardView.setRadius((float) cardView.getMeasuredHeight() / 2);

                // Visibility changes only when show is true; otherwise the card keeps whatever
                // visibility it already had.
                if (show) {
                    cardView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void applyCardRadius(final CardView cardView, final View viewPadding, final int padding) {
        ViewTreeObserver vto = cardView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = cardView.getMeasuredHeight();
                cardView.setRadius((float) height / 2);
                cardView.setVisibility(View.VISIBLE);
                // Bottom padding is the card height plus twice the padding: a 50 px card with
                // padding 10 gives 10, 10, 10, 70, leaving room below the content for the card.
                viewPadding.setPadding(padding, padding, padding, height + padding * 2);
            }
        });
    }

    public void applyViewRadius(final View view) {
        // The background must be a LayerDrawable whose layer with this id is a GradientDrawable;
        // otherwise the casts throw ClassCastException.
        final GradientDrawable mainShape = (GradientDrawable) ((LayerDrawable) view.getBackground()).findDrawableByLayerId(R.id.bg_drawable_item);

        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Integer division: a height of 45 gives radius 22.
                mainShape.setCornerRadius(view.getMeasuredHeight() / 2);
            }
        });
    }

    public void applyViewRadiusWithColor(final View view, final String color) {
        // mutate gives this view its own drawable state, so the colour set below is not shared
        // with other views built from the same background.
        final GradientDrawable mainShape = (GradientDrawable) ((LayerDrawable) view.getBackground().mutate()).findDrawableByLayerId(R.id.bg_drawable_color_item);

        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mainShape.setCornerRadius(view.getMeasuredHeight() / 2);
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on text it cannot parse.
                mainShape.setColor(Color.parseColor(color));
            }
        });
    }

    public void performHapticFeedback(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    public BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        // The bitmap takes the drawable's intrinsic size, so the drawable needs a positive
        // intrinsic width and height; it is then drawn into the bitmap at those bounds.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * A null URI, or one that the query finds no row for, returns "". loadInBackground runs the
     * query on the calling thread.
     */
    public String getRealPathFromURI(Context context, Uri contentURI) {
        String result = "";
        if (contentURI != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            CursorLoader cursorLoader = new CursorLoader(context, contentURI, projection, null, null, null);
            Cursor cursor = cursorLoader.loadInBackground();
            try {
                // getColumnIndexOrThrow throws if the result has no DATA column.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst())
                    result = cursor.getString(column_index);
            } finally {
                // The finally block closes the cursor even when the column lookup throws.
                cursor.close();
            }
        }
        return result;
    }

    public TextWatcher setCreditCardFormat(EditText numberET) {
        return new TextWatcher() {
            // Positions 4, 9 and 14 hold spaces, and each '#' stands for one typed character.
            private final String pattern = "#### #### #### ####";

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence oldS, int start, int before, int count) {
                // Text longer than the 19-character pattern makes charAt throw, and the catch
                // leaves such text as typed.
                try {
                    StringBuilder newS = new StringBuilder(oldS);
                    // count > 0 restricts reformatting to insertions, so deletions are left alone.
                    if (count > 0 && !isValid(newS.toString())) {
                        // Walks the text, inserting the pattern's space wherever another character
                        // sits in a space slot, so typing "12345" gives "1234 5"; newS grows
                        // during the loop, so later positions are checked against the shifted
                        // text.
                        for (int i = 0; i < newS.length(); ++i) {
                            char c = pattern.charAt(i);
                            if (c != '#' && c != newS.charAt(i)) {
                                newS.insert(i, c);
                            }
                        }

                        // setText fires this watcher again, but the new text already matches the
                        // pattern, so nothing more is inserted.
                        numberET.setText(newS);
                        numberET.setSelection(numberET.getText().length());
                    }
                } catch (StringIndexOutOfBoundsException ignore) {
                }
            }

            private boolean isValid(String cardNumber) {
                for (int i = 0; i < cardNumber.length(); i++) {
                    char c = pattern.charAt(i);
                    // Only space slots are checked; any character in a '#' slot passes.
                    if (c != '#' && c != cardNumber.charAt(i)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    public TextWatcher setDateFormat(EditText dateET) {
        return new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Only edits made while the field has focus are reformatted; text set while it is
                // unfocused stays as set.
                if (dateET.isFocused()) {
                    final int DIGIT_COUNT = 4, SEPARATOR_POSITION = 2, SEPARATOR_COUNT = 1;
                    final char SLASH = '/';
                    // In the formatted text the separator is the character after the first SEPARATOR_POSITION digits
                    boolean inputIsCorrect = isInputCorrect(s, SEPARATOR_COUNT + DIGIT_COUNT, SEPARATOR_POSITION + SEPARATOR_COUNT, SLASH);

                    if (!inputIsCorrect) {
                        // Rebuilds the text from its first four digits: "123" becomes "12/3" and
                        // "12a" becomes "12/". Replacing fires afterTextChanged again, and the
                        // rebuilt text then passes the check, so it stops there.
                        s.replace(0, s.length(), concatString(getDigitArray(s, DIGIT_COUNT), SEPARATOR_POSITION, SLASH));
                    }
                }
            }

            private boolean isInputCorrect(Editable s, int size, int seperatorPosition, char separator) {
                // With size 5 and separator position 3, text passes only if it has at most five
                // characters, index 2 holds the separator and every other character is a digit:
                // "12/34" passes, "123" does not.
                boolean isCorrect = s.length() <= size;

                for (int i = 0; i < s.length(); i++) {
                    if (i > 0 && (i + 1) % seperatorPosition == 0) {
                        isCorrect &= separator == s.charAt(i);
                    } else {
                        isCorrect &= Character.isDigit(s.charAt(i));
                    }
                }
                return isCorrect;
            }

            private String concatString(char[] digits, int seperatorPosition, char separator) {
                StringBuilder formatted = new StringBuilder();

                for (int i = 0; i < digits.length; i++) {
                    // Zero chars mark slots that getDigitArray left unfilled, and they are
                    // skipped.
                    if (digits[i] != 0) {
                        formatted.append(digits[i]);
                        // With position 2 and four slots, only index 1 qualifies, so the slash
                        // follows the second digit: "1234" gives "12/34" and "12" gives "12/".
                        if (i > 0 && i < (digits.length - 1) && (i + 1) % seperatorPosition == 0) {
                            formatted.append(separator);
                        }
                    }
                }
                return formatted.toString();
            }

            private char[] getDigitArray(final Editable s, final int size) {
                char[] digits = new char[size];
                int index = 0;
                // Non-digits are dropped and digits past the size are ignored: "1a2345" yields 1,
                // 2, 3, 4.
                for (int i = 0; i < s.length() && index < size; i++) {
                    char current = s.charAt(i);
                    if (Character.isDigit(current)) {
                        digits[index] = current;
                        index++;
                    }
                }
                return digits;
            }
        };
    }

    public boolean getBoolean(int value) {
        // Only 1 maps to true; 0, 2 and negative values give false.
        return value == 1;
    }

    public int getInt(boolean value) {
        return value ? 1 : 0;
    }
}
