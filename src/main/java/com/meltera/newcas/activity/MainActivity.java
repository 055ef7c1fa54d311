/*
 * Main screen that shows either a welcome summary for the stored user or an embedded
 * LoginFragment, chosen from the saved login state each time initData runs. It starts three flows.
 * A token handed in through the "token" extra is sent to the token-login endpoint by rpLogin. The
 * web-login button asks RpSSOApi for an RP token and then fetches an HTML page that
 * WebLoginActivity displays. The popup menu's QR scan stores a new server URL and tenant id.
 * Loading is shown before the network calls and dismissed on every success and error path.
 */
package com.meltera.newcas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.meltera.newcas.R;
import com.meltera.newcas.application.MyApplication;
import com.meltera.newcas.fragment.LoginFragment;
import com.meltera.newcas.fragment.RegisterFragment;
import com.meltera.newcas.module.User;
import com.meltera.newcas.net.MelteRaGetRequest;
import com.meltera.newcas.net.NetService;
import com.meltera.newcas.net.RequestQueueHelper;
import com.meltera.newcas.net.response.UserResponse;
import com.meltera.newcas.utils.CheckUtil;
import com.meltera.newcas.utils.ErrorCodeParser;
import com.meltera.newcas.utils.ToastUtil;
import com.meltera.ssosublibrary.RpSSOApi;
import com.meltera.ssosublibrary.data.RPToken;
import com.meltera.ssosublibrary.interfaces.TokenResultCallback;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class MainActivity extends BaseLoadAndToolbarActivity implements View.OnClickListener,
        LoginFragment.LoginSuccessCallback, RegisterFragment.RegisterSuccessCallback, TokenResultCallback {
    /**
     * Set as the tag on the token-login request, so requests queued by this screen can be matched
     * by tag in the shared queue.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Welcome panel for a logged-in user; initData keeps exactly one of this and rlLogin visible.
     */
    LinearLayout llRoot;
    TextView tvLogin;
    /**
     * Container that holds the LoginFragment while no user is logged in.
     */
    RelativeLayout rlLogin;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity. The token
     * extra is picked up in onPostCreate for a new instance, or in onNewIntent for an existing
     * one.
     */
    public static void open(Context context, String token) {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("token", token);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        initView();
        initData();

        // Hands the SSO library the IDS address held by NetService, so the web-login button's
        // token request goes to that address.
        RpSSOApi.setIdsUrl(getApplicationContext(), NetService.getIDSUrl(MyApplication.getContext()));

    }

    private void initView() {
        llRoot = (LinearLayout) findViewById(R.id.main_ll_root);
        tvLogin = (TextView) findViewById(R.id.tv_user_info);
        rlLogin = (RelativeLayout) findViewById(R.id.rl_content_main);
        findViewById(R.id.bt_web_login).setOnClickListener(this);
        findViewById(R.id.bt_logout).setOnClickListener(this);
        findViewById(R.id.bt_all_logout).setOnClickListener(this);

        String facetId = RpSSOApi.getFacetId();
        System.out.println(facetId);

    }

    private void initData() {

        // Branches on the saved login state. When logged in, the fragment container is hidden and
        // the account and its login count are printed, e.g. "Now you have logged in 3 times!".
        // Otherwise the container is shown and a LoginFragment replaces whatever it held, so
        // repeated calls never stack fragments.
        if (User.isLogin(getApplicationContext())) {
            rlLogin.setVisibility(View.GONE);
            llRoot.setVisibility(View.VISIBLE);
            int loginTimes = User.getLoginTimes(this);
            String username = User.getUserAccount(this);
            tvLogin.setText(getString(R.string.welcome) + username);
            tvLogin.append("\n Now you have logged in " + loginTimes + " times!");
        } else {
            rlLogin.setVisibility(View.VISIBLE);
            llRoot.setVisibility(View.GONE);
            // commitAllowingStateLoss does not throw when called after the state has been saved,
            // which matters because initData also runs from onPostCreate and onLoginStateChanged.
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content_main, LoginFragment.getInstance(this)).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem item = menu.findItem(R.id.action_more);
        // With an action view set, the tap lands on that view instead of the menu item, so the
        // listener below is what opens the popup.
        item.setActionView(R.layout.menu_item_view);
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
        return true;
    }

    public void showPopup(View v) {
        // The theme wrapper applies PopupStyle to the popup only, leaving the activity's own theme
        // unchanged.
        Context wrapper = new ContextThemeWrapper(this, R.style.PopupStyle);
        PopupMenu popup = new PopupMenu(wrapper, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_qr_code: {
                        // Scanning uses QRCaptureActivity as the camera screen, and the result
                        // comes back through onActivityResult.
                        IntentIntegrator integrator = new IntentIntegrator(MainActivity.this);
                        integrator.setCaptureActivity(QRCaptureActivity.class);
                        integrator.initiateScan(IntentIntegrator.QR_CODE_TYPES);
                    }
                    break;
                    case R.id.action_add_app:
                        startActivity(new Intent(getApplicationContext(), ShowInfoActivity.class));
                        break;
                }
                return true;
            }
        });
        // Reaches into PopupMenu's private mPopup field to force item icons to show. If the
        // reflection fails, the exception message is toasted and the menu still opens, just
        // without forced icons.
        try {
            Field mPopup = popup.getClass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            MenuPopupHelper mPopupHelper = (MenuPopupHelper) mPopup.get(popup);
            mPopupHelper.setForceShowIcon(true);
        } catch (Exception e) {
            ToastUtil.showToast(this, e.getMessage());
        }

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main_popup, popup.getMenu());
        popup.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner, so
        // other request codes fall through untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, intent);
        if (result != null) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = result.getContents();
                // The scanned text must be a JSON object. casRPServerUrl is stored before tenantId
                // is read, so a code lacking tenantId still changes the stored URL even though the
                // failure toast is shown. Any parse or missing-key exception, including one caused
                // by null contents, ends in that toast.
                try {
                    JSONObject jsonObject = new JSONObject(contents);
                    System.out.println(jsonObject.toString());
                    NetService.storeHttpUrl(getApplicationContext(), CheckUtil.check("casRPServerUrl",
                            jsonObject));
                    NetService.storeTenantId(getApplicationContext(), jsonObject.getString("tenantId"));
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.setting_success));
                } catch (Exception e) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.setting_failed));
                }
                System.out.println(contents);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_web_login:
                // Loading stays up until requestSuccess or requestError dismisses it.
                showLoading();
                webLogin();
                break;
            case R.id.bt_logout:
                User.deleteUserInfo(this);
                break;
            case R.id.bt_all_logout:
                RpSSOApi.logoutOverall();
                break;
        }
    }

    private void webLogin() {

        // Asks the SSO library for an RP token for the stored tenant and account; the answer
        // arrives in requestSuccess or requestError on this activity.
        RpSSOApi.requestToken(NetService.getTenantId(MyApplication.getContext()),
                User.getUserAccount(getApplicationContext()), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String token = intent.getStringExtra("token");
        if (!TextUtils.isEmpty(token)) {
            // An existing instance that receives a token drops the saved user before logging in
            // again with that token.
            User.deleteUserInfo(getApplicationContext());
            rpLogin(token);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData();
        // Token login runs only on a fresh creation. A recreated activity, which has saved state,
        // skips it so the same token is not sent again.
        if (savedInstanceState == null) {
            String token = getIntent().getStringExtra("token");
            if (!TextUtils.isEmpty(token)) {
                User.deleteUserInfo(getApplicationContext());
                showLoading();
                rpLogin(token);
            }
        }
    }

    /**
     * Sends the token to the token-login endpoint through the shared request queue, with an auth
     * header built from it. The parsed UserResponse's detail becomes the user, and a Volley
     * error's message becomes a failure toast.
     */
    private void rpLogin(String token) {
        RequestQueue requestQueue = RequestQueueHelper.getInstance(this);

        MelteRaGetRequest request = new MelteRaGetRequest(NetService.RP_TOKEN_LOGIN_URL, UserResponse.class,
                NetService.getHostAuthHeader(token), new Response.Listener<UserResponse>() {
            @Override
            public void onResponse(UserResponse response) {
                User user = response.detail;
                loginSuccess(user);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loginFailed(error.getMessage());
            }
        });
        request.setTag(TAG);
        requestQueue.add(request);
    }

    private void loginSuccess(User user) {
        // A response with no detail user counts as a server error, and loading is still dismissed
        // through loginFailed.
        if (user == null) {
            loginFailed(getString(R.string.server_error));
        } else {
            User.storeUserInfo(getApplicationContext(), user);
            dismissLoading();
            ToastUtil.showToast(this, getString(R.string.login_success));
        }
    }

    private void loginFailed(String msg) {
        dismissLoading();
        ToastUtil.showToast(this, msg);
    }

    @Override
    protected void onLoginStateChanged() {
        // Rebuilds the panels from the stored login state before the base class handles the
        // change.
        initData();
        super.onLoginStateChanged();
    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onRegisterSuccess() {

    }

    @Override
    public void requestSuccess(final RPToken rpToken) {
        RequestQueue requestQueue = RequestQueueHelper.getInstance(this);
        // GET to the web-login endpoint, authorized with the RP token; the response body is handed
        // to WebLoginActivity to be shown as HTML.
        StringRequest request = new StringRequest(Request.Method.GET, NetService.WEB_LOGIN_URL, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                WebLoginActivity.open(MainActivity.this, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                ToastUtil.showToast(getApplicationContext(), "Request failed");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new ArrayMap<>();
                map.put("Authorization", rpToken.getRpToken());
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Stores a new User with the current account and a login count parsed from the text after its
     * first five characters. For "abcde 12" the part " 12" is trimmed and parsed to 12. Text
     * shorter than five characters, or a non-number after them, throws. initData then shows the
     * new count.
     */
    private void updateUserAndUI(String time) {
        String username = User.getUserAccount(MyApplication.getContext());
        User user = new User();
        user.loginTime = Integer.parseInt(time.substring(5, time.length()).trim());
        user.username = username;
        User.storeUserInfo(getApplicationContext(), user);
        initData();
    }

    @Override
    public void requestError(int error) {
        dismissLoading();
        ToastUtil.showToast(getApplicationContext(), ErrorCodeParser.parseError(error));
    }
}
