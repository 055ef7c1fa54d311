/*
 * Keeps the logged-in user in a private preferences file. storeUserInfo writes the name and login
 * count taken from a server response, deleteUserInfo clears both, and each write is followed by a
 * local broadcast so that every BaseLoadAndToolbarActivity hears of the change. A user counts as
 * logged in when a non-empty name is stored; nothing else is checked.
 */
package com.meltera.newcas.module;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

public class User {
    /**
     * sent inside the app whenever the stored user is stored or deleted
     */
    public static final String ACTION_LOGIN_STATE_CHANGED = "com.meltera.newcas.LOGIN_STATE_CHANGED";
    private static final String PREFS_NAME = "user";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_LOGIN_TIME = "loginTime";

    public String username;
    /**
     * Stored exactly as the server sends it; nothing in this class counts logins.
     */
    public int loginTime;

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getUserAccount(context));
    }

    public static int getLoginTimes(Context context) {
        return getPreferences(context).getInt(KEY_LOGIN_TIME, 0);
    }

    public static String getUserAccount(Context context) {
        return getPreferences(context).getString(KEY_USERNAME, null);
    }

    public static void storeUserInfo(Context context, User user) {
        getPreferences(context).edit()
                .putString(KEY_USERNAME, user.username)
                .putInt(KEY_LOGIN_TIME, user.loginTime)
                .commit();
        notifyLoginStateChanged(context);
    }

    public static void deleteUserInfo(Context context) {
        // clear removes every key, so afterwards getUserAccount returns null and getLoginTimes
        // returns 0.
        getPreferences(context).edit().clear().commit();
        notifyLoginStateChanged(context);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void notifyLoginStateChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOGIN_STATE_CHANGED));
    }
}
