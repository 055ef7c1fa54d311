/*
 * Login screen whose three buttons log in, swap to the register screen, or swap to the SSO
 * step-one screen in the same container. Logging in builds the login URL from the form, shows the
 * dialog and sends a GET that parses a UserResponse. On success the returned user is written
 * through User.storeUserInfo, which also broadcasts the login-state change, and then the optional
 * callback runs. Failures go to BaseFragment's showError.
 */
package com.meltera.newcas.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.meltera.newcas.R;
import com.meltera.newcas.module.User;
import com.meltera.newcas.net.MelteRaGetRequest;
import com.meltera.newcas.net.NetService;
import com.meltera.newcas.net.response.UserResponse;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    EditText etUsername;
    EditText etPassword;
    /**
     * Set only by getInstance and not kept in the fragment's arguments, so a fragment that the
     * framework recreates has a null callback; the success path checks for this.
     */
    private LoginSuccessCallback callback;

    public interface LoginSuccessCallback {
        void onLoginSuccess();
    }

    public static LoginFragment getInstance(LoginSuccessCallback callback) {
        LoginFragment fragment = new LoginFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        etUsername = (EditText) view.findViewById(R.id.login_et_username);
        etPassword = (EditText) view.findViewById(R.id.login_et_password);
        view.findViewById(R.id.login_btn_login).setOnClickListener(this);
        view.findViewById(R.id.login_btn_register).setOnClickListener(this);
        view.findViewById(R.id.login_btn_sso).setOnClickListener(this);
        return view;
    }

    @Override
    protected String getRequestTag() {
        // A fixed tag that differs from RegisterFragment's, so stopping this fragment cancels only
        // its own requests.
        return LoginFragment.class.getName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_login:
                login();
                break;
            case R.id.login_btn_register:
                show(new RegisterFragment());
                break;
            case R.id.login_btn_sso:
                show(StepOneFragment.getInstance());
                break;
        }
    }

    private void show(BaseFragment fragment) {
        // Replacing the content and adding the change to the back stack lets Back return to the
        // login form. commitAllowingStateLoss lets the swap happen even after state has been
        // saved, but the swap can then be lost on restore.
        getFragmentManager().beginTransaction().replace(R.id.rl_content_main, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    private void login() {
        String url = accountUrl(NetService.RP_LOGIN_URL, etUsername, etPassword);
        // Null means the name was empty and accountUrl has already shown the toast, so nothing is
        // sent.
        if (url == null) {
            return;
        }
        showLoading();
        addRequest(new MelteRaGetRequest<>(url, UserResponse.class, null, new Response.Listener<UserResponse>() {
            @Override
            public void onResponse(UserResponse response) {
                dismissLoading();
                // Uses the application context because the preferences write and the broadcast do
                // not depend on this activity.
                User.storeUserInfo(getActivity().getApplicationContext(), response.detail);
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }
        }, showError));
    }
}
