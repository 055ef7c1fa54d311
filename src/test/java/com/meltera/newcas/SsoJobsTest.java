package com.meltera.newcas;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltera.newcas.activity.MainActivity;
import com.meltera.newcas.activity.WebLoginActivity;
import com.meltera.ssosublibrary.data.RPToken;
import com.meltera.ssosublibrary.interfaces.Constants;
import com.meltera.ssosublibrary.interfaces.ErrorConstants;
import com.meltera.ssosublibrary.receiver.RPTokenReceiver;
import com.meltera.stubs.AppStart;
import com.meltera.stubs.SsoHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SsoJobsTest extends JobTest {

    private MainActivity loggedIn() throws InterruptedException {
        MainActivity activity = startMain();
        logIn(activity, AppStart.PASSWORD);
        waitFor(() -> shown(activity, R.id.bt_web_login));
        return activity;
    }

    @Test
    public void webLoginShowsThePageOfTheTokensAccount() throws Exception {
        MainActivity activity = loggedIn();
        click(activity, R.id.bt_web_login);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebLoginActivity.class.getName(), page.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(WebLoginActivity.class, page).setup().get().findViewById(R.id.web_login);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Signed in as alice"));
    }

    @Test
    public void globalLogoutSignsTheHostOutSoTheNextTokenRequestShowsItsError() throws Exception {
        MainActivity activity = loggedIn();
        click(activity, R.id.bt_all_logout);
        click(activity, R.id.bt_web_login);
        waitForToast(activity.getString(R.string.request_rp_token_failed_not_login));
    }

    /** Opens the SSO form, fills it and presses one of its buttons. */
    private MainActivity requestToken(int button, String username) {
        MainActivity activity = startMain();
        click(activity, R.id.login_btn_sso);
        type(activity, R.id.step_login_et_server, server.url());
        type(activity, R.id.step_login_et_username, username);
        click(activity, button);
        return activity;
    }

    /** The token reaches MainActivity as the new intent that StepOneFragment starts. */
    private void finishSsoLogin(MainActivity activity) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        main.newIntent(shadowOf(app).getNextStartedActivity());
        waitFor(() -> shown(activity, R.id.tv_user_info));
        assertTrue(((TextView) activity.findViewById(R.id.tv_user_info)).getText().toString().startsWith("Welcome, alice"));
    }

    @Test
    public void ssoLoginByBroadcast() throws Exception {
        finishSsoLogin(requestToken(R.id.step_login_btn_request_token, AppStart.USER));
    }

    @Test
    public void ssoLoginThroughTheHostsConfirmScreen() throws Exception {
        MainActivity activity = requestToken(R.id.step_login_btn_request_confirm_token, AppStart.USER);
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(Constants.ACTION_REQUEST_TOKEN, confirm.getAction());
        ViewGroup content = Robolectric.buildActivity(SsoHost.ConfirmActivity.class, confirm).setup().get()
                .findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
        finishSsoLogin(activity);
    }

    @Test
    public void ssoFormRefusesAnEmptyNameAndAMissingHost() {
        requestToken(R.id.step_login_btn_request_token, "");
        assertEquals("Please enter a user name", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(SsoHost.PACKAGE);
        requestToken(R.id.step_login_btn_request_token, AppStart.USER);
        assertEquals("No SSO host app is installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiverWithNoCallbackForwardsTokensInsideTheAppAndDropsErrors() {
        Application app = RuntimeEnvironment.getApplication();
        RPTokenReceiver.callback = null;
        Intent error = new Intent(Constants.ACTION_RECEIVE_TOKEN).putExtra(Constants.ERROR_KEY, ErrorConstants.ERROR_HOST_NOT_LOGIN);
        new RPTokenReceiver().onReceive(app, error);
        assertNull(shadowOf(app).getNextStartedActivity());
        String token = new RPToken("rp", "id").toJson();
        new RPTokenReceiver().onReceive(app, new Intent(Constants.ACTION_RECEIVE_TOKEN).putExtra(Constants.TOKEN_KEY, token));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(Constants.ACTION_RP_TOKEN_RECEIVED, sent.get(0).getAction());
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
        assertEquals(token, sent.get(0).getStringExtra(Constants.TOKEN_KEY));
    }
}
