/*
 * Shows a web page in a WebView whose address carries the integer "type" extra from the launching
 * Intent and this app's package name.
 */
package com.telredex.app.lockscreen.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.telredex.app.lockscreen.R;

public class AgreementBrowserActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a "type" extra the page is requested with p_type=1.
        int type = getIntent().getIntExtra("type",1);
        String url = String.format("http://app.example/app_etc/provision?p_type=%d&p_pack=%s",type, getPackageName());
        setContentView(R.layout.activity_agreement_browser);

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.loadUrl(url);
    }

}
