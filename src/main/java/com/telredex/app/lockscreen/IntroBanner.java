/*
 * Shows a web page from the url extra as a full-screen banner until the user closes it or hides it
 * for the rest of the day. onCreate first compares today's yyyyMMdd string with the one saved by
 * the don't-show button, and finishes at once on a match. The WebView runs JavaScript and hands
 * every link the page follows to an external app. It shows a progress bar in place of the page
 * while loading. It exposes MyJavaScriptInterface to the page as jsi_pts, so the page can show
 * toasts, close the banner or start an activity.
 */
package com.telredex.app.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class IntroBanner extends Activity {
    private WebView mWebView;
    private ProgressBar mProgBar;
    /* 자바 스크립트 객체를 추가한다. */
    private MyJavaScriptInterface mJSI = new MyJavaScriptInterface();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.intro_banner);

        // check if is to day
        try{
            // The check and the save use the same pattern and locale, so the strings match for the
            // whole calendar day, not for 24 hours from the click.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            String today = sdf.format(Calendar.getInstance().getTime());

            // The loaded value is cast to String; if the load or the cast throws, the empty catch
            // skips the check and the banner is shown.
            String saved_yyyyMMdd = (String) Pref.load(this, "pref_today_yyyyMMdd");
            if(today.equals(saved_yyyyMMdd)){
                finish();
                return;
            }
        }catch (Exception e){
        }

        findViewById(R.id.intro_banner_close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.intro_banner_dont_show_while_a_day).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try{
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                    String today = sdf.format(Calendar.getInstance().getTime());
                    // The saved string suppresses the banner until the date changes.
                    Pref.save(IntroBanner.this, "pref_today_yyyyMMdd", today);
                }catch (Exception e){
                }
                finish();
            }
        });

        mProgBar = (ProgressBar) findViewById(R.id.prog_bar);

        mWebView = (WebView) findViewById(R.id.intro_banner_webview);

        initWebView(mWebView);

        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);

        mWebView.bringToFront();
        mWebView.requestFocus();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(final WebView wv) {
        // Clearing the cache including disk files makes each showing fetch the page fresh.
        wv.clearCache(true);
        WebSettings ws = wv.getSettings();

        // 웹뷰에 자바 스크립트 객체를 연결한다. 즉 자바의 임의의 메소드를 웹의
        // javascript 에서 실행할 수 있도록 만들어 준다. (@JavascriptInterface 참고하자)
        // 두 번째 인자에 의해 javascript 에서 본 객체의 이름이 결정된다.
        wv.addJavascriptInterface(mJSI, "jsi_pts");

        // 스크롤바를 콘텐츠 안쪽에 겹쳐 표시
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // 자바 스크립트를 사용하기 위한 설정이다.
        ws.setJavaScriptEnabled(true);

        wv.setWebViewClient(new WebViewClient() {
            // Every navigation the page starts is sent to an external app as a browsable VIEW
            // intent. Returning true keeps the WebView from loading it itself. If no app can
            // handle the link, it is dropped.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Tells the receiving browser which app opened the link.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                }
                return true;
            }

        });

        wv.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The page stays hidden until loading reaches 100 percent, with the progress bar
                // shown in its place.
                if (newProgress < 100) {
                    mProgBar.setVisibility(View.VISIBLE);

                    view.setVisibility(View.GONE);
                } else {
                    mProgBar.setVisibility(View.GONE);

                    view.setVisibility(View.VISIBLE);
                    view.bringToFront();
                    view.requestFocus();
                }
            }
        });
    }

    /**
     * @description 자바 스크립트 객체는 다음과 같이 클래스로 만든다.
     */
    public class MyJavaScriptInterface {
        /**
         * The page calls these methods on the WebView's JavaScript thread, not the UI thread, so
         * each one posts its work through runOnUiThread.
         */
        @JavascriptInterface public void toastMsg(final String message) {
            runOnUiThread(new Runnable() { // UI Thread 에서 직접 TOAST 를 실행해 주므로 가능한 한다.
                @Override public void run() {
                    Toast toast = Toast.makeText(IntroBanner.this, message, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }

        @JavascriptInterface public void finishIntroBanner(){
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    finish();
                }
            });
        }

        /**
         * Starts an activity by class name within this app's package, then closes the banner.
         */
        @JavascriptInterface public void startActivity(final String className){
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    Intent intent = new Intent();
                    intent.setClassName(IntroBanner.this, className);
                    IntroBanner.this.startActivity(intent);
                    finish();
                }
            });
        }
    }
}
