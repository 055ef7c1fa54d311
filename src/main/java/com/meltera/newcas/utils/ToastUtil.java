/*
 * Shows long toasts from one static Toast, so a new message cancels the one on screen instead of
 * waiting behind it. Both overloads do nothing when the context is null. The int overload turns
 * the resource id into text first.
 */
package com.meltera.newcas.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast sToast;
    public static void showToast(Context context, String msg){
        if(context != null){
            if(sToast != null){
                sToast.cancel();
            }
            sToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            sToast.show();
        }
    }

    public static void showToast(Context context, int resId){
        if(context != null){
            if(sToast != null){
                sToast.cancel();
            }
            sToast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG);
            sToast.show();
        }
    }

}
