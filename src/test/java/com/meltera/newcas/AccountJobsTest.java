/*
 * Tests of the account screens, run through MainActivity against the server that AppStart
 * prepares. They cover the start screen when logged out, registration, login with its welcome
 * text, logging out and in again, and refusals. Each test starts a fresh MainActivity, drives it
 * with JobTest's type, click and waitFor helpers, and checks what is shown, what is toasted or
 * what User has stored.
 */
package com.meltera.newcas;

import android.widget.TextView;

import com.meltera.newcas.activity.MainActivity;
import com.meltera.newcas.module.User;
import com.meltera.stubs.AppStart;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountJobsTest extends JobTest {

    private static String userInfo(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_user_info)).getText().toString();
    }

    @Test
    public void startShowsLoginFormWhenLoggedOut() {
        MainActivity activity = startMain();
        assertTrue(shown(activity, R.id.login_et_username));
        assertFalse(shown(activity, R.id.main_ll_root));
        // Only the login fragment is added at start, so the fragment manager holds exactly one
        // fragment.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void registerShowsNameAndReturnsToLoginForm() throws Exception {
        MainActivity activity = startMain();
        click(activity, R.id.login_btn_register);
        type(activity, R.id.register_et_username, "bob");
        type(activity, R.id.register_et_password, "pw");
        click(activity, R.id.register_btn_register);
        // The server answers over the network, so the test waits for the toast and then for the
        // pop back to the login form.
        waitForToast("Registered: bob");
        waitFor(() -> shown(activity, R.id.login_et_username));
    }

    @Test
    public void loginShowsWelcomeAndServerCount() throws Exception {
        MainActivity activity = startMain();
        logIn(activity, AppStart.PASSWORD);
        waitFor(() -> shown(activity, R.id.tv_user_info));
        // The count comes from the server's response, so alice's first login reads 1 times.
        assertEquals("Welcome, alice\n Now you have logged in 1 times!", userInfo(activity));
        assertFalse(shown(activity, R.id.login_et_username));
    }

    @Test
    public void logoutShowsLoginFormAndNextLoginCountsOn() throws Exception {
        MainActivity activity = startMain();
        logIn(activity, AppStart.PASSWORD);
        waitFor(() -> shown(activity, R.id.bt_logout));
        click(activity, R.id.bt_logout);
        // These checks come straight after the click with no waiting, so they expect logout to
        // take effect synchronously.
        assertNull(User.getUserAccount(activity));
        assertTrue(shown(activity, R.id.login_et_username));
        logIn(activity, AppStart.PASSWORD);
        waitFor(() -> shown(activity, R.id.tv_user_info));
        // The second login reports 2 even though logout cleared the preferences, so the count is
        // kept by the server.
        assertTrue(userInfo(activity).endsWith("logged in 2 times!"));
    }

    @Test
    public void refusedLoginAndRegisterShowTheErrorAndStoreNothing() throws Exception {
        MainActivity activity = startMain();
        logIn(activity, "wrong");
        waitForToast("wrong user name or password");
        assertFalse(User.isLogin(activity));

        // An empty name is caught before any request is sent, so the toast is checked right after
        // the click without waiting.
        type(activity, R.id.login_et_username, "");
        click(activity, R.id.login_btn_login);
        assertEquals(activity.getString(R.string.username_empty), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.login_btn_register);
        type(activity, R.id.register_et_username, AppStart.USER);
        click(activity, R.id.register_btn_register);
        waitForToast("user name alice is taken");
        // A refused registration leaves the register form on screen, because only a success pops
        // it.
        assertTrue(shown(activity, R.id.register_et_username));
    }
}
