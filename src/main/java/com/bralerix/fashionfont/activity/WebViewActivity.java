package com.bralerix.fashionfont.activity;

import android.webkit.WebView;
import android.widget.TextView;

import com.bralerix.fashionfont.R;
import com.bralerix.fashionfont.base.BaseActivity;

/** A title bar with back, and a WebView that loads the extra "url" under the extra "title". */
public class WebViewActivity extends BaseActivity {
    public WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews() {
        initTitleBar(R.id.title_bar, 0);
        findViewById(R.id.back_but).setOnClickListener(v -> finish());
        webView = findViewById(R.id.web_view);
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
