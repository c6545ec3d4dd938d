/*
 * Shows a feature-introduction web page in a WebView: the doctor page when the stored user type is
 * "0", and the patient page for any other value. initWebView runs first because loadPage needs the
 * WebView, and a progress dialog tracks loading until it reaches 100.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;

/**
 * 功能介绍
 *
 */

@ActivityFragmentInject(contentViewId = R.layout.functionintroduce_activity)
public class IntroduceActivity extends MBaseActivity {

	private WebView webView;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.functionintroduce_activity);
		initWebView();
		loadUrlByUserType();
	}

	@Override
	protected void initView() {

	}

	private void loadUrlByUserType() {
		if (PreferenceManager.getInstance().getCurrentuserType().equals("0")) {
			loadPage(YouYibilingConstant.HOST_URL + "/yyblweixin/jsp/app/doctor.jsp");
		} else {
			loadPage(YouYibilingConstant.HOST_URL + "/yyblweixin/jsp/app/patient.jsp");
		}
	}

	private void loadPage(String url) {
		// A new dialog is created on every loadPage call; a max of 100 matches the 0–100
		// percentages that onProgressChanged reports.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("努力加载中...");
		progressDialog.show();
		progressDialog.setMax(100);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each clicked link in this same WebView and returns true to mark the URL as
				// handled here.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressDialog.setProgress(newProgress);
				// The isShowing check keeps a second report of 100 from dismissing an already
				// closed dialog.
				if (newProgress == 100 && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.wb_introduce);
	}

}
