// Stands in for im.crisp.sdk.Crisp (not served): the support-chat service's settings and the
// user's details, kept for the session.
package im.crisp.sdk;

import android.content.Context;

public class Crisp {

    private static Crisp instance;

    private String websiteId, locale;

    /** Called at the app's start: a new process holds no user yet. */
    public static void initialize(Context context) {
        instance = new Crisp();
        User.email = User.nickname = User.avatar = User.phone = null;
    }

    public static Crisp getInstance() {
        return instance;
    }

    public void setWebsiteId(String websiteId) {
        this.websiteId = websiteId;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public static class User {

        static String email, nickname, avatar, phone;

        public static void setEmail(String email) {
            User.email = email;
        }

        public static void setNickname(String nickname) {
            User.nickname = nickname;
        }

        public static void setAvatar(String avatar) {
            User.avatar = avatar;
        }

        public static void setPhone(String phone) {
            User.phone = phone;
        }
    }
}
