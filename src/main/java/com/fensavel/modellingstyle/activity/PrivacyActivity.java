/*
 * Shows the privacy policy in a WebView, loaded from a fixed web address, with a back row that
 * closes the activity when tapped.
 */
package com.fensavel.modellingstyle.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fensavel.modellingstyle.R;

public class PrivacyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        LinearLayout backLayout = findViewById(R.id.ll_privacy_back);
        WebView webView = findViewById(R.id.wv_privacy);
        backLayout.setOnClickListener(v -> finish());
        webView.loadUrl("http://policy-site.example/privacy.html");
    }
}
