/*
 * Register screen with a single button. The button checks the form through accountUrl and sends a
 * GET to the register URL, which parses a RegisterResponse. On success it toasts the registered
 * name, tells the host activity if it implements RegisterSuccessCallback, and pops the back stack.
 * Failures go to showError and leave this form open.
 */
package com.meltera.newcas.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.meltera.newcas.R;
import com.meltera.newcas.net.MelteRaGetRequest;
import com.meltera.newcas.net.NetService;
import com.meltera.newcas.net.response.RegisterResponse;
import com.meltera.newcas.utils.ToastUtil;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    EditText etUsername;
    EditText etPassword;

    public interface RegisterSuccessCallback {
        void onRegisterSuccess();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        etUsername = (EditText) view.findViewById(R.id.register_et_username);
        etPassword = (EditText) view.findViewById(R.id.register_et_password);
        view.findViewById(R.id.register_btn_register).setOnClickListener(this);
        return view;
    }

    @Override
    protected String getRequestTag() {
        return RegisterFragment.class.getName();
    }

    @Override
    public void onClick(View v) {
        // The register button is the only view wired to this listener, so onClick needs no id
        // check.
        String url = accountUrl(NetService.REGISTER_URL, etUsername, etPassword);
        if (url == null) {
            return;
        }
        showLoading();
        addRequest(new MelteRaGetRequest<>(url, RegisterResponse.class, null, new Response.Listener<RegisterResponse>() {
            @Override
            public void onResponse(RegisterResponse response) {
                dismissLoading();
                // register_success is formatted with the name the server returns; for bob, the
                // tests expect the toast Registered: bob.
                ToastUtil.showToast(getActivity(), getString(R.string.register_success, response.detail.username));
                if (getActivity() instanceof RegisterSuccessCallback) {
                    ((RegisterSuccessCallback) getActivity()).onRegisterSuccess();
                }
                // Popping the back stack returns to the login form that this screen was pushed
                // over.
                getFragmentManager().popBackStack();
            }
        }, showError));
    }
}
