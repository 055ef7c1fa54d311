/*
 * Shows the configured endpoints and stored settings, each in its own text box as a label, a line
 * break and the value. The four URLs are NetService constants, while the tenant id, IDS URL and
 * HTTP URL are read from stored settings through the application context. All values are read once
 * in onCreate, so changes made elsewhere, such as by a QR scan, show only when the screen is
 * opened again.
 */
package com.meltera.newcas.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.meltera.newcas.R;
import com.meltera.newcas.application.MyApplication;
import com.meltera.newcas.net.NetService;

public class ShowInfoActivity extends BaseLoadAndToolbarActivity {

    private Toolbar mToolbar;
    private EditText et_login;
    private EditText et_web_login;
    private EditText et_register;
    private EditText et_token_login;
    private EditText et_tenantId;
    private EditText et_ids;
    private EditText et_httpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_info);
        // initToolbar and initView must follow setContentView, because findViewById looks up views
        // in that layout. initData needs initView first so the fields are not null.
        initToolbar();
        initView();
        initData();
    }

    private void initView() {
        et_login = (EditText) findViewById(R.id.et_show_login);
        et_web_login = (EditText) findViewById(R.id.et_show_web_login);
        et_register = (EditText) findViewById(R.id.et_show_register);
        et_token_login = (EditText) findViewById(R.id.et_show_token_login);
        et_tenantId = (EditText) findViewById(R.id.et_show_tenantId);
        et_ids = (EditText) findViewById(R.id.et_show_ids);
        et_httpUrl = (EditText) findViewById(R.id.et_show_httpUrl);

    }
    private void initData() {
        et_login.setText("RP_LOGIN:\n"+NetService.RP_LOGIN_URL);
        et_web_login.setText("WEB_LOGIN:\n"+ NetService.WEB_LOGIN_URL);
        et_register.setText("REGISTER:\n"+NetService.REGISTER_URL);
        et_token_login.setText("RP_TOKEN_LOGIN:\n"+NetService.RP_TOKEN_LOGIN_URL);
        et_tenantId.setText("TenantId:\n"+NetService.getTenantId(MyApplication.getContext()));
        et_ids.setText("ids_url:\n"+ NetService.getIDSUrl(MyApplication.getContext()));
        et_httpUrl.setText("HttpUrl:\n"+NetService.getHttpUrl(MyApplication.getContext()));
    }

    @Override
    protected void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.show_toolbar);

        setSupportActionBar(mToolbar);
    }

    /**
     * Closes the screen. A public method taking a View is the form that a layout onClick attribute
     * calls.
     */
    public void clickBtn(View view) {
        finish();
    }
}
