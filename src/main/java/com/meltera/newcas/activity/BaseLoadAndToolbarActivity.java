/*
 * Base activity that gives subclasses a shared blocking progress dialog, sets the layout's toolbar
 * as the action bar whenever setContentView(int) runs, and turns the in-app login-state broadcast
 * from User into calls to the onLoginStateChanged hook. The receiver is registered in onCreate and
 * unregistered in onDestroy, so each instance listens only between those two calls. Fragments
 * reach the same dialog through BaseFragment.showLoading and dismissLoading.
 */
package com.meltera.newcas.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.meltera.newcas.R;
import com.meltera.newcas.module.User;

public class BaseLoadAndToolbarActivity extends AppCompatActivity {
    private ProgressDialog mLoadingDialog;
    /**
     * Kept as a final field so that onDestroy unregisters the very object that onCreate
     * registered.
     */
    private final BroadcastReceiver mLoginStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLoginStateChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(mLoginStateReceiver,
                new IntentFilter(User.ACTION_LOGIN_STATE_CHANGED));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is inflated, because findViewById in initToolbar can find the
        // toolbar only once the content view exists; only this int overload does it.
        initToolbar();
    }

    /**
     * the layout's toolbar as the support action bar
     */
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    public void showLoading() {
        // The dialog is created once, on first use, and then reused; because it is not cancelable,
        // only dismissLoading closes it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * called whenever the stored user is stored or deleted
     */
    protected void onLoginStateChanged() {
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginStateReceiver);
        // Closing the dialog before the activity is destroyed means no shown dialog outlives its
        // window.
        dismissLoading();
        super.onDestroy();
    }
}
