/*
 * A single shared instance wraps one private SharedPreferences file named "app_sp", fetched from
 * the application context on every call, so the class holds no state of its own. Login is judged
 * only by a non-empty "token". saveUserInfo from a LoginResponse writes the token with the
 * profile, while the UserInfoDetailsBean form refreshes the profile and leaves the token as is.
 * clearUserInfo removes exactly the keys those writes use. Every write uses apply, which updates
 * memory at once and disk in the background.
 */
package com.ld.sport.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ld.sport.http.bean.UserInfoDetailsBean;
import com.ld.sport.ui.app.MyApplication;
import com.ld.sport.ui.login.LoginActivity;
import com.ld.sport.ui.login.LoginResponse;

import java.util.Set;

/**
 * The app's settings and login state in SharedPreferences. Keys of the user: "token",
 * "user_account", "nickName", "user_avatar" (1-based index into Constants.img_array), "phone",
 * "area_code_phone" ("AREACODE-NUMBER").
 */
public class AppSPUtils {
    private static final String NAME = "app_sp";
    private static final AppSPUtils INSTANCE = new AppSPUtils();

    private AppSPUtils() {
    }

    public static AppSPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return MyApplication.Companion.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public Set<String> getStringSet(String key) {
        // Returns null, not an empty set, when the key was never stored.
        return sp().getStringSet(key, null);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, Set<String> value) {
        sp().edit().putStringSet(key, value).apply();
    }

    public boolean isLogin() {
        // A missing token and an empty one both count as logged out.
        return !TextUtils.isEmpty(getString("token"));
    }

    /** true when logged in; otherwise opens the login screen and returns false. */
    public boolean isLoginAndShowDialog(Context context) {
        if (isLogin()) return true;
        // A null context skips the login screen but still reports false.
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            // Starting an activity from a non-Activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return false;
    }

    public void saveUserInfo(LoginResponse response) {
        SharedPreferences.Editor editor = sp().edit().putString("token", response.getToken());
        // Token and profile go through one editor and one apply, so readers never see the new
        // token beside the old profile.
        putUser(editor, response.getAccount(), response.getNickName(), response.getAvatar(),
                response.getPhone(), response.getAreaCodePhone());
        editor.apply();
    }

    public void saveUserInfo(UserInfoDetailsBean bean) {
        SharedPreferences.Editor editor = sp().edit();
        putUser(editor, bean.getAccount(), bean.getNickName(), bean.getAvatar(),
                bean.getPhone(), bean.getAreaCodePhone());
        editor.apply();
    }

    private static void putUser(SharedPreferences.Editor editor, String account, String nickName,
                                int avatar, String phone, String areaCodePhone) {
        editor.putString("user_account", account)
                .putString("nickName", nickName)
                .putString("phone", phone)
                .putString("area_code_phone", areaCodePhone);
        // An avatar of 0 or less is not written, so the stored avatar stays; otherwise it is kept
        // as a string, e.g. 3 becomes "3".
        if (avatar > 0) editor.putString("user_avatar", String.valueOf(avatar));
    }

    public void clearUserInfo() {
        sp().edit()
                .remove("token")
                .remove("user_account")
                .remove("nickName")
                .remove("user_avatar")
                .remove("phone")
                .remove("area_code_phone")
                .apply();
    }
}
