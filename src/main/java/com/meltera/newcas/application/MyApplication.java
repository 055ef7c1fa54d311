/*
 * At startup, keeps the application context in a static field for code that has no context of its
 * own, such as NetService's static initializer. It also initialises the SSO library with this
 * application.
 */
package com.meltera.newcas.application;

import android.app.Application;
import android.content.Context;

import com.meltera.ssosublibrary.RpSSOApi;

public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        RpSSOApi.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
