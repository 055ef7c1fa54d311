package com.meltera.newcas.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.meltera.newcas.activity.BaseLoadAndToolbarActivity;
import com.meltera.newcas.net.RequestQueueHelper;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * tags this fragment's requests, which are cancelled when it stops
     */
    protected abstract String getRequestTag();

    protected void addRequest(Request<?> request) {
        request.setTag(getRequestTag());
        RequestQueueHelper.getInstance(getContext()).add(request);
    }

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
