/*
 * Stores the user's session and settings in the preference store held by Constants, through one
 * lazily created shared instance. Each getter reads one key and falls back to a default when the
 * key is absent. Each setter writes through Constants.PREFERENCES_EDITOR and commits at once, so
 * the value is stored before it returns. The object caches nothing itself: the preferences are the
 * only state, which means every instance sees the same values. Constants.PREFERENCES and its
 * editor must be set up before any method here is called.
 */
package com.galrador.models;

import com.galrador.common.Constants;

import java.util.UUID;

public class AppModel {

    private static AppModel instance;

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static AppModel getInstance() {

        if (instance == null) {

            instance = new AppModel();
        }

        return instance;
    }

    /**
     * Reads true until setFirstLaunch has stored a value, so a fresh install counts as a first
     * launch.
     */
    public boolean isFirstLaunch() {

        return Constants.PREFERENCES.getBoolean("user_first_launch", true);
    }

    public void setFirstLaunch(boolean isFirstLaunch) {

        Constants.PREFERENCES_EDITOR.putBoolean("user_first_launch", isFirstLaunch);
        Constants.PREFERENCES_EDITOR.commit();
    }


    /**
     * Reads false until setUserLoggedIn(true) is stored, so a fresh install starts logged out.
     */
    public boolean isUserLoggedIn() {

        return Constants.PREFERENCES.getBoolean("user_logged_in", false);
    }

    public void setUserLoggedIn(boolean isUserLoggedIn) {

        Constants.PREFERENCES_EDITOR.putBoolean("user_logged_in", isUserLoggedIn);
        Constants.PREFERENCES_EDITOR.commit();
    }


    /**
     * Like the first-launch flag, this reads true until a value is stored.
     */
    public boolean isUserNew() {

        return Constants.PREFERENCES.getBoolean("user_new", true);
    }

    public void setUserNew(boolean isUserNew) {

        Constants.PREFERENCES_EDITOR.putBoolean("user_new", isUserNew);
        Constants.PREFERENCES_EDITOR.commit();
    }


    /**
     * Falls back to "ar" when no language was ever saved.
     */
    public String getUserLanguage() {

        return Constants.PREFERENCES.getString("user_language", "ar");
    }

    public void setUserLanguage(String userLanguage) {

        Constants.PREFERENCES_EDITOR.putString("user_language", userLanguage);
        Constants.PREFERENCES_EDITOR.commit();
    }

    public String getUserMobileId() {

        // Until setUserMobileId runs, a random UUID is stored on the first call, so later calls
        // return the same id.
        if (!Constants.PREFERENCES.contains("user_mobile_id"))
            setUserMobileId(UUID.randomUUID().toString());
        // The empty default is not reached in practice, because the branch above stores an id
        // whenever the key is missing.
        return Constants.PREFERENCES.getString("user_mobile_id", "");
    }

    /**
     * A stored value replaces the generated id, and later calls to getUserMobileId return it.
     */
    public void setUserMobileId(String userMobileId) {

        Constants.PREFERENCES_EDITOR.putString("user_mobile_id", userMobileId);
        Constants.PREFERENCES_EDITOR.commit();
    }


    /**
     * Reads an empty string when no token is stored; FetchData sends whatever this returns as
     * "api_token" on every request.
     */
    public String getUserToken() {

        return Constants.PREFERENCES.getString("user_token", "");
    }

    public void setUserToken(String userToken) {

        Constants.PREFERENCES_EDITOR.putString("user_token", userToken);
        Constants.PREFERENCES_EDITOR.commit();
    }

    public int getUserId() {

        // Reads 0 when no id has been stored.
        return Constants.PREFERENCES.getInt("user_id", 0);
    }

    public void setUserId(int userId) {

        Constants.PREFERENCES_EDITOR.putInt("user_id", userId);
        Constants.PREFERENCES_EDITOR.commit();
    }

    public String getUserFullName() {

        return Constants.PREFERENCES.getString("user_full_name", "");
    }

    public void setUserFullName(String userFullName) {

        Constants.PREFERENCES_EDITOR.putString("user_full_name", userFullName);
        Constants.PREFERENCES_EDITOR.commit();
    }

    public String getUserEmail() {

        return Constants.PREFERENCES.getString("user_email", "");
    }

    public void setUserEmail(String userEmail) {

        Constants.PREFERENCES_EDITOR.putString("user_email", userEmail);
        Constants.PREFERENCES_EDITOR.commit();
    }

    public String getUserMobile() {

        return Constants.PREFERENCES.getString("user_mobile", "");
    }

    public void setUserMobile(String userMobile) {

        Constants.PREFERENCES_EDITOR.putString("user_mobile", userMobile);
        Constants.PREFERENCES_EDITOR.commit();
    }

    public String getUserPicture() {

        return Constants.PREFERENCES.getString("user_picture", "");
    }

    public void setUserPicture(String userPicture) {

        Constants.PREFERENCES_EDITOR.putString("user_picture", userPicture);
        Constants.PREFERENCES_EDITOR.commit();
    }
}
