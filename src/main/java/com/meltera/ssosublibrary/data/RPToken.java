/*
 * Pairs an RP token with an id token, with no setters. Gson turns it to and from JSON, using the
 * field names rpToken and idToken as keys.
 */
package com.meltera.ssosublibrary.data;

import com.google.gson.Gson;

public class RPToken {
    private String rpToken;
    private String idToken;

    public RPToken(String rpToken, String idToken) {
        this.rpToken = rpToken;
        this.idToken = idToken;
    }

    public String getRpToken() {
        return rpToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static RPToken fromJson(String json) {
        return new Gson().fromJson(json, RPToken.class);
    }
}
