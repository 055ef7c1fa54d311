/*
 * Holds the app's server address and tenant id in private preferences and derives the four RP
 * endpoint URLs from the address. The URLs are static fields, filled once when the class loads
 * from the address stored under MyApplication's context, and rebuilt by storeHttpUrl. The class
 * must therefore not be loaded before MyApplication.onCreate has stored that context.
 */
package com.meltera.newcas.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltera.newcas.application.MyApplication;
import com.meltera.newcas.constants.Constants;

import java.util.HashMap;
import java.util.Map;

public class NetService {
    private static final String PREFS_NAME = "net_service";
    private static final String KEY_HTTP_URL = "http_url";
    private static final String KEY_TENANT_ID = "tenant_id";

    public static String RP_LOGIN_URL;
    public static String REGISTER_URL;
    public static String RP_TOKEN_LOGIN_URL;
    public static String WEB_LOGIN_URL;

    static {
        // With nothing stored, getHttpUrl returns an empty string, so the URLs are bare paths such
        // as /rp/login.
        buildUrls(getHttpUrl(MyApplication.getContext()));
    }

    private static void buildUrls(String httpUrl) {
        RP_LOGIN_URL = httpUrl + "/rp/login";
        REGISTER_URL = httpUrl + "/rp/register";
        RP_TOKEN_LOGIN_URL = httpUrl + "/rp/tokenLogin";
        WEB_LOGIN_URL = httpUrl + "/rp/webLogin";
    }

    /**
     * stores the app's server; the URLs above follow it
     */
    public static void storeHttpUrl(Context context, String httpUrl) {
        getPreferences(context).edit().putString(KEY_HTTP_URL, httpUrl).commit();
        // The preferences are written before the fields are rebuilt, so the next class load after
        // a restart produces the same URLs.
        buildUrls(httpUrl);
    }

    public static String getHttpUrl(Context context) {
        return getPreferences(context).getString(KEY_HTTP_URL, "");
    }

    public static void storeTenantId(Context context, String tenantId) {
        getPreferences(context).edit().putString(KEY_TENANT_ID, tenantId).commit();
    }

    public static String getTenantId(Context context) {
        // Falls back to Constants.tenantId until a tenant id has been stored.
        return getPreferences(context).getString(KEY_TENANT_ID, Constants.tenantId);
    }

    public static String getIDSUrl(Context context) {
        // The context is not used; the result is always the constant.
        return Constants.IDS_URL;
    }

    /**
     * the headers that carry an RP token
     */
    public static Map<String, String> getHostAuthHeader(String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        return headers;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
