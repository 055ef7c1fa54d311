/*
 * Reads a required string from a JSON object and turns both a missing key and an empty value into
 * a JSONException, so callers handle the two cases the same way.
 */
package com.meltera.newcas.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUtil {
    /**
     * the string under key; throws when it is missing or empty
     */
    public static String check(String key, JSONObject jsonObject) throws JSONException {
        String value = jsonObject.getString(key);
        if (TextUtils.isEmpty(value)) {
            throw new JSONException(key + " is empty");
        }
        return value;
    }
}
