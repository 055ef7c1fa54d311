/*
 * Thin wrapper that writes a message to the debug log under a tag.
 */
package com.meltera.newcas.utils;

import android.util.Log;

public class StatLog {
    public static void printLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
