/*
 * Client entry point for getting RP tokens from a sign-on host app. init must run first to store a
 * Context. getApplicationContext throws when it has not. A token request puts the caller's
 * callback in RPTokenReceiver's static field. It then builds an intent with the username, tenant
 * id and this app's facet id, and checks that some host can take it. Last, it either broadcasts
 * the intent under a permission or starts a host activity. The answer comes back later to that
 * callback. Because there is one static slot, a newer request replaces the callback of an earlier
 * one that is still pending.
 */
package com.meltera.ssosublibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.meltera.ssosublibrary.interfaces.Constants;
import com.meltera.ssosublibrary.interfaces.ErrorConstants;
import com.meltera.ssosublibrary.interfaces.TokenResultCallback;
import com.meltera.ssosublibrary.receiver.RPTokenReceiver;

import java.util.List;

import org.apache.http.client.HttpClient;

import unnamed.AppIdentity;
import unnamed.Logger;
import unnamed.RequestConfig;
import unnamed.RpTokenRequest;

public class RpSSOApi {

    private static final String TAG = RpSSOApi.class.getSimpleName();
    /**
     * Null until init runs. Every method that uses getApplicationContext needs it set.
     */
    private static Context applicationContext;

    /**
     * 初始化 sdk
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("init context can not be null");
        }

        // The context is stored as given, and a later call to init replaces it.
        RpSSOApi.applicationContext = context;
    }


    /**
     * 设置 ids 主机地址
     */
    public static void setIdsUrl(Context context, String idsUrl) {
        RequestConfig.setIdsUrl(context, idsUrl);
    }


    /**
     * 获取当前的 ids 主机地址
     */
    public static String getIdsUrl(Context context) {
        String idsUrl = null;
        try {
            // Any exception from RequestConfig is swallowed. A null result can therefore mean the
            // address was never set or the read failed.
            idsUrl = RequestConfig.getIdsUrl(context);
        } catch (Exception e) {
        }
        return idsUrl;
    }


    /**
     * 发送请求获取 rpToken
     *
     * @param username ids 中注册的用户名
     * @param tenantId ids 中的租户 id
     */
    public static int requestToken(String tenantId, String username, TokenResultCallback callback) {
        // This check comes before the callback is stored. Empty input returns
        // ERROR_REQUEST_USER_EMPTY and leaves any earlier callback in place.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(tenantId)) {
            return ErrorConstants.ERROR_REQUEST_USER_EMPTY;
        }
        // The callback is replaced before the host check, so it is replaced even when
        // ERROR_NO_HOST_FIND is returned below.
        RPTokenReceiver.callback = callback;
        String facetId = AppIdentity.getAppIdentifier(getApplicationContext());
        Logger.log(TAG, "request token username: " + username + " facetId: " + facetId);

        Intent intent = new Intent(Constants.ACTION_REQUEST_TOKEN);
        intent.putExtra(Constants.RP_USERNAME_KEY, username);
        intent.putExtra(Constants.TENANT_ID_KEY, tenantId);
        intent.putExtra(Constants.FACET_ID_KEY, facetId);

        // Looks for broadcast receivers that match the action. If none are found, the method
        // returns no-host and sends nothing.
        List<ResolveInfo> infos = getApplicationContext().getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_INTENT_FILTERS);
        if (infos == null || infos.size() <= 0) {
            return ErrorConstants.ERROR_NO_HOST_FIND;
        }
        // Only receivers holding PERMISSION_REQUEST_TOKEN get the broadcast. SUCCESS means it was
        // sent, not that a token will arrive.
        getApplicationContext().sendBroadcast(intent, Constants.PERMISSION_REQUEST_TOKEN);
        return ErrorConstants.SUCCESS;
    }

    /**
     * 发送请求获取 rpToken，需要用户确认授权
     *
     * @param tenantId ids 中的租户 id
     * @param username ids 中注册的用户名
     */
    public static int requestTokenWithConfirm(Activity activity, String tenantId, String username, String rpApplicationName, TokenResultCallback callback) {
        // This path uses the given activity for the facet id and for the lookup, not the stored
        // context, so it does not go through getApplicationContext.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(tenantId)) {
            return ErrorConstants.ERROR_REQUEST_USER_EMPTY;
        }
        RPTokenReceiver.callback = callback;
        String facetId = AppIdentity.getAppIdentifier(activity);

        Intent intent = new Intent(Constants.ACTION_REQUEST_TOKEN);
        intent.putExtra(Constants.APP_NAME_KEY, rpApplicationName);
        intent.putExtra(Constants.RP_USERNAME_KEY, username);
        intent.putExtra(Constants.TENANT_ID_KEY, tenantId);
        intent.putExtra(Constants.FACET_ID_KEY, facetId);
        // 检查是否有对应的 Activity
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return ErrorConstants.ERROR_NO_HOST_FIND;
        }
        activity.startActivity(intent);

        return ErrorConstants.SUCCESS;
    }

    /**
     * 请求 token 共享数据
     */
    public static void requestTokenShareData(HttpClient client, String cipherData, String facetId, TokenResultCallback callback) {
        // The three overloads differ only in the arguments they pass to RpTokenRequest. The result
        // reaches the callback through that request.
        new RpTokenRequest(client, facetId, cipherData, callback).request();
    }


    /**
     * 请求 token 共享数据
     */
    public static void requestTokenShareData(HttpClient client, String cipherData, TokenResultCallback callback) {
        new RpTokenRequest(client, cipherData, callback).request();
    }


    /**
     * 请求 token 共享数据
     */
    public static void requestTokenShareData(String cipherData, TokenResultCallback callback) {
        new RpTokenRequest(cipherData, callback).request();
    }

    /**
     * 发送通知给 ids ，执行全局注销操作
     */
    public static void logoutOverall() {
        Logger.log(TAG, "slo");
        // A plain broadcast with no extras and no permission. It needs init, like the other
        // broadcast paths.
        Intent intent = new Intent(Constants.ACTION_RP_SLO);
        getApplicationContext().sendBroadcast(intent);
    }


    /**
     * return facetId
     */
    public static String getFacetId() {
        // Needs init, because it reads the stored context.
        return AppIdentity.getAppIdentifier(getApplicationContext());
    }

    /**
     * return applicationContext
     */
    public static Context getApplicationContext() {
        // Every broadcast path and getFacetId pass through here, so all of them throw until init
        // has run.
        if (applicationContext == null) {
            throw new IllegalStateException("you must init RpSDK in your custom Application, see RpSSOApi.init(Context)");
        }
        return applicationContext;
    }

}
