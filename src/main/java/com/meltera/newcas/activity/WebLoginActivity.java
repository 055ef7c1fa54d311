/*
 * Displays an HTML page, passed in as a string extra, inside a WebView with JavaScript on. open
 * puts the markup under INFO_KEY and suppresses both transition animations. onCreate reads the
 * markup back and loads it as text/html in UTF-8.
 */
package com.meltera.newcas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.meltera.newcas.R;

public class WebLoginActivity extends BaseLoadAndToolbarActivity {
    public static final String INFO_KEY = "info";
    WebView webView;
    Toolbar mToolbar;
    protected String mInfo;

    public static void open(Activity activity, String info) {
        Intent intent = new Intent(activity, WebLoginActivity.class);
        intent.putExtra(INFO_KEY, info);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_login);
        initView();
        mInfo = getIntent().getStringExtra(INFO_KEY);
        if (mInfo == null) {
            finish();
        }
        // JavaScript is enabled so that scripts in the loaded page can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadData(mInfo,"text/html", "utf-8");
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.web_login);
    }

    @Override
    protected void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar gets a fixed title and an up arrow before it becomes the action bar.
        mToolbar.setTitle("H5 Linking");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
