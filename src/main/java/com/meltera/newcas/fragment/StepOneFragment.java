/*
 * Login screen that reads a server address and a username, then asks a sign-on host app for an RP
 * token. A button click runs requestToken, which saves the server text through NetService and
 * calls RpSSOApi with this fragment as the TokenResultCallback. RpSSOApi returns a code at once.
 * Only the no-host code is reported at that point. The token itself arrives later, either through
 * requestSuccess, which opens MainActivity with the RP token string, or through requestError,
 * which shows a message chosen by ErrorCodeParser.
 */
package com.meltera.newcas.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meltera.newcas.R;
import com.meltera.newcas.activity.MainActivity;
import com.meltera.newcas.application.MyApplication;
import com.meltera.newcas.net.NetService;
import com.meltera.newcas.utils.ErrorCodeParser;
import com.meltera.newcas.utils.StatLog;
import com.meltera.newcas.utils.ToastUtil;
import com.meltera.newcas.utils.Utils;
import com.meltera.ssosublibrary.RpSSOApi;
import com.meltera.ssosublibrary.data.RPToken;
import com.meltera.ssosublibrary.interfaces.ErrorConstants;
import com.meltera.ssosublibrary.interfaces.TokenResultCallback;

public class StepOneFragment extends BaseFragment implements View.OnClickListener, TokenResultCallback {

    public static final String TAG = StepOneFragment.class.getSimpleName();
    EditText etServer;
    EditText etUsername;
    protected String mUsername;

    public static StepOneFragment getInstance() {
        StepOneFragment fragment = new StepOneFragment();
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stepone, container, false);
        initView(view);
        return view;
    }


    @Override
    protected String getRequestTag() {
        return StepOneFragment.class.getName();
    }

    /**
     * Both buttons share this fragment as their listener, and requestToken reads the two EditText
     * fields. This method must run before any click.
     */
    private void initView(View view) {
        etServer = (EditText) view.findViewById(R.id.step_login_et_server);
        etUsername = (EditText) view.findViewById(R.id.step_login_et_username);
        view.findViewById(R.id.step_login_btn_request_confirm_token).setOnClickListener(this);
        view.findViewById(R.id.step_login_btn_request_token).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.step_login_btn_request_confirm_token:
                Utils.closeInput(getActivity());
                requestToken(true);
                break;
            case R.id.step_login_btn_request_token:
                requestToken(false);
                break;
        }
    }

    /**
     * The username is trimmed first, so a value of only spaces counts as empty: the user sees a
     * toast and no request is made.
     */
    public void requestToken(boolean isConfirm) {
        mUsername = etUsername.getText().toString().trim();
        StatLog.printLog(TAG, getActivity().getLocalClassName());
        if (TextUtils.isEmpty(mUsername)) {
            ToastUtil.showToast(getActivity(), R.string.username_empty);
            return;
        }
        // The server text is stored on every attempt, even when it is empty, before the tenant id
        // is read back through NetService.
        NetService.storeHttpUrl(getActivity().getApplicationContext(), etServer.getText().toString().trim());
        int code;
        // The confirm path starts a host activity and passes it the app name. The other path sends
        // a broadcast.
        if (isConfirm) {
            code = RpSSOApi.requestTokenWithConfirm(getActivity(), NetService.getTenantId(MyApplication.getContext()), mUsername, getString(R.string.app_name), this);
        } else {
            code = RpSSOApi.requestToken(NetService.getTenantId(MyApplication.getContext()), mUsername, this);
        }

        // SUCCESS only means the request was sent. Any code other than ERROR_NO_HOST_FIND shows
        // nothing here.
        switch (code){
            case ErrorConstants.ERROR_NO_HOST_FIND:
                ToastUtil.showToast(getContext(), getActivity().getString(R.string.no_host));
                break;
        }
    }


    @Override
    public void requestSuccess(RPToken rpToken) {
        // Only the RP token string is passed on. The id token in rpToken is not used here.
        MainActivity.open(MyApplication.getContext(), rpToken.getRpToken());
    }

    @Override
    public void requestError(int errorCode) {
        // The SDK code becomes a string resource id. For example, ERROR_HOST_NOT_LOGIN shows the
        // not-logged-in message.
        dismissLoading();
        ToastUtil.showToast(getActivity(), ErrorCodeParser.parseError(errorCode));
    }
}
