/*
 * Shows the agreement page in a WebView, with a progress bar. onCreate inflates the layout, looks
 * up both views and then loads the host constant plus a fixed path. Links opened inside the page
 * stay in the same WebView, and the bar follows load progress until it reaches 100. initView is
 * empty, so all setup happens in onCreate.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;

@ActivityFragmentInject(contentViewId = R.layout.agreement_activity)
public class AgreeMentActivitiy extends MBaseActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_activity);
        // Must come before loadAgreement, which dereferences webView and progressBar.
        findViews();
        // 加载协议页面
        loadAgreement();
    }

    @Override
    protected void initView() {

    }

    private void loadAgreement() {
        webView.loadUrl(YouYibilingConstant.HOST_URL+"/yyblweixin/jsp/app/protocol.jsp");
        // 覆写 shouldOverrideUrlLoading 实现内部显示网页
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // 覆写 WebChromeClient 更新加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // This is the Activity's window-level progress indicator, which is separate from
                // the progressBar view updated on the next line.
                setProgressBarVisibility(true);
                progressBar.setProgress(newProgress);
                // The view is hidden only at exactly 100, and nothing here makes it visible again
                // for later page loads.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void findViews() {
        webView = (WebView) findViewById(R.id.wb_agreement);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

}
