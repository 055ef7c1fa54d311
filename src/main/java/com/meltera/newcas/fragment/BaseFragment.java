/*
 * Base for the account screens. Subclasses build their view, tag their Volley requests through
 * getRequestTag and hand them to the shared queue through addRequest; the queue cancels them by
 * that tag when the fragment stops. accountUrl checks the form and appends the name and password
 * to a URL. showError reports a failed request as a toast, and showLoading and dismissLoading
 * reach the host's dialog only when the host is a BaseLoadAndToolbarActivity.
 */
package com.meltera.newcas.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.newcas.R;
import com.meltera.newcas.activity.BaseLoadAndToolbarActivity;
import com.meltera.newcas.net.RequestQueueHelper;
import com.meltera.newcas.utils.ToastUtil;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates wholly to the abstract createContentView, so subclasses build their view there
        // rather than in onCreateView.
        return createContentView(inflater, container, savedInstanceState);
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * tags this fragment's requests, which are cancelled when it stops
     */
    protected abstract String getRequestTag();

    protected void addRequest(Request<?> request) {
        // The tag must equal the one cancelAll uses in onStop; otherwise the request could still
        // deliver its result after the fragment has stopped.
        request.setTag(getRequestTag());
        RequestQueueHelper.getInstance(getContext()).add(request);
    }

    /**
     * url with the form's name and password; null, with R.string.username_empty shown, when the name is empty
     */
    protected String accountUrl(String url, EditText etUsername, EditText etPassword) {
        // The name is trimmed, so a name of only spaces counts as empty, while the password is
        // sent as typed, untrimmed and possibly empty. For example, base/rp/login with bob and pw
        // becomes base/rp/login?username=bob&password=pw, with both values encoded by Uri.Builder.
        String username = etUsername.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(getActivity(), R.string.username_empty);
            return null;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("username", username)
                .appendQueryParameter("password", etPassword.getText().toString())
                .build().toString();
    }

    /**
     * shows a refused request's error
     */
    protected final Response.ErrorListener showError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Dismisses the dialog first so that a failed request never leaves the screen blocked.
            // The toast shows whatever message the VolleyError carries, such as the server's
            // detail passed on by the GET request class.
            dismissLoading();
            ToastUtil.showToast(getActivity(), error.getMessage());
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        RequestQueueHelper.getInstance(getContext()).cancelAll(getRequestTag());
    }

    public void showLoading() {
        if (getActivity() instanceof BaseLoadAndToolbarActivity) {
            ((BaseLoadAndToolbarActivity) getActivity()).showLoading();
        }
    }

    public void dismissLoading() {
        if (getActivity() instanceof BaseLoadAndToolbarActivity) {
            ((BaseLoadAndToolbarActivity) getActivity()).dismissLoading();
        }
    }
}
