/*
 * The start: runs the app under Robolectric, its host here (mvn -q test -Dtest=AppStart). It starts
 * the stub server, gives the app its signing certificate, installs the SSO host stand-in with one
 * signed-in user, points the app at the stub server through NetService's stored server url (as a
 * QR code or the SSO form sets it), creates MyApplication and MainActivity and prints the screen.
 */
package com.meltera.stubs;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meltera.newcas.activity.MainActivity;
import com.meltera.newcas.net.NetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static final String USER = "alice";
    public static final String PASSWORD = "alice-password";

    /** Everything the app needs before its MainActivity starts. */
    public static StubServer prepare() throws IOException {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Device.signApp(app);
        server.addAccount(USER, PASSWORD);
        SsoHost.install(app, server.idsUrl(), USER, PASSWORD);
        NetService.storeHttpUrl(app, server.url());
        return server;
    }

    @Test
    public void start() throws IOException {
        StubServer server = prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("app server " + server.url() + ", SSO host signed in as " + USER);
        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
