/*
 * Shows a web page in an in-app WebView, taking the address from the "url" extra and the title-bar
 * text from "thdTitle". A progress bar follows page loading, and every link the page follows is
 * loaded in the same WebView.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

@ActivityFragmentInject(
        contentViewId = R.layout.activity_coverit_live
)
public class CoveritLIveActivity extends MBaseActivity {

    WebView webView;
    EaseTitleBar titleBar;

    private String url = "";
    private String title = "";
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coverit_live);
        // initWebView looks up its views, so it must run after setContentView.
        initWebView();
    }

    @Override
    protected void initView() {

    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("thdTitle");
        titleBar.setTitle(title);
        // JavaScript and DOM storage are turned on so pages that need scripts and HTML5 local
        // storage work; LOAD_DEFAULT lets cache use follow the HTTP cache headers.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);//html5的数据存储true
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example 40 shows the bar if it was hidden and sets it to 40, while 100 hides
                // it; if the activity is finishing, 100 falls to the else branch and only sets the
                // value.
                if (newProgress == 100 && !isFinishing()) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility() && !isFinishing()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);

            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning true after loading the link here keeps navigation inside this WebView
                // instead of handing it to another app.
                webView.loadUrl(s);
                return true;
            }
        });
        webView.loadUrl(url);
    }
}
