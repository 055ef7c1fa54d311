/*
 * Handles token-result broadcasts and ignores every action other than ACTION_RECEIVE_TOKEN. A
 * result goes to the one-shot static callback when one is set; otherwise a successful token is
 * rebroadcast within the app's own package. The error extra defaults to SUCCESS, so a broadcast
 * without it counts as a success.
 */
package com.meltera.ssosublibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltera.ssosublibrary.data.RPToken;
import com.meltera.ssosublibrary.interfaces.Constants;
import com.meltera.ssosublibrary.interfaces.ErrorConstants;
import com.meltera.ssosublibrary.interfaces.TokenResultCallback;

import unnamed.Logger;

public class RPTokenReceiver extends BroadcastReceiver {
    private static final String tag = RPTokenReceiver.class.getSimpleName();

    /**
     * The callback is cleared after one delivery, so each registered callback gets at most one
     * result.
     */
    public static TokenResultCallback callback;//值只能在发送请求后立即设置，是一个临时的变量，只能用于接收回调

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Logger.d(tag, "token receiver received action: " + action);

        if (Constants.ACTION_RECEIVE_TOKEN.equals(action)) {
            handleTokenIntent(context, intent);
        }
    }

    private void handleTokenIntent(Context context, Intent intent) {
        int error = intent.getIntExtra(Constants.ERROR_KEY, ErrorConstants.SUCCESS);
        if (callback != null) {
            Logger.d(tag, "has token callback,error: " + error);

            // Delivery and the nulling of the static field both happen under the lock on the
            // callback, so a later broadcast finds null and takes the rebroadcast path.
            synchronized (callback) {
                if (error == ErrorConstants.SUCCESS) {
                    String tokenString = intent.getStringExtra(Constants.TOKEN_KEY);
                    RPToken rpToken = RPToken.fromJson(tokenString);
                    Logger.d(tag, "get token: " + rpToken);
                    callback.requestSuccess(rpToken);
                } else {
                    callback.requestError(error);
                }

                callback = null;
            }
        } else {
            // With no callback, errors are dropped and only the raw token string is forwarded,
            // unparsed.
            if (error == ErrorConstants.SUCCESS) {
                String tokenString = intent.getStringExtra(Constants.TOKEN_KEY);
                Intent i = new Intent(Constants.ACTION_RP_TOKEN_RECEIVED);
                i.putExtra(Constants.TOKEN_KEY, tokenString);
                i.setPackage(context.getPackageName());
                context.sendBroadcast(i);
            }
        }
    }
}
