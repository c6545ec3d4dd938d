/*
 * Shows a web page in a WebView, taking its URL and title from the "url" and "title" intent
 * extras. Links opened inside the page load in the same view. A progress bar tracks loading and is
 * hidden at 100, and the WebView is destroyed in onDestroy.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

/**
 * 显示webview
 *
 */
@ActivityFragmentInject(contentViewId = R.layout.show_webview_activity)
public class ShowWebViewActivitiy extends MBaseActivity {
	private WebView webView;
	private ProgressBar progressBar;
	@Bind(R.id.titlebar)
     EaseTitleBar titlebar;

	@Override
	protected void initView() {
		// Binding must happen before titlebar is used a few lines below.
		ButterKnife.bind(this);
		initViews();
		String  url = getIntent().getStringExtra("url");
		String  title = getIntent().getStringExtra("title");
		titlebar.setTitle(title);
		loadWebPage(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.removeAllViews();
		webView.destroy();
	}

	private void loadWebPage(String url) {
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		// Loading the URL here and returning true keeps navigation inside this WebView instead of
		// handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar is only hidden and never made visible again, so later page loads show no
				// progress.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.wb_agreement);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}
}
