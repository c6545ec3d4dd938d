package com.easemob.easeui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.AppManager;
import cn.weltanor.base.yybl.base.BasePresenter;

/**
 * 所有页面的基类：按 {@link ActivityFragmentInject} 设置布局，然后调用 initView()；
 * MVP 页面在 initView 里创建 mPresenter
 */
public abstract class MBaseActivity<T extends BasePresenter> extends AppCompatActivity {

    protected T mPresenter;

    /**
     * 布局id，-1 表示子类自己设置布局
     */
    protected int mContentViewId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every page is registered with AppManager here and removed in onDestroy.
        AppManager.getAppManager().addActivity(this);
        // The annotation's id overrides any mContentViewId a subclass set; with neither, initView
        // must set the layout itself.
        ActivityFragmentInject annotation = getClass().getAnnotation(ActivityFragmentInject.class);
        if (annotation != null) {
            mContentViewId = annotation.contentViewId();
        }
        if (mContentViewId != -1) {
            setContentView(mContentViewId);
        }
        // Runs after setContentView, so findViewById works inside initView.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    protected abstract void initView();

    /**
     * 标题栏返回按钮
     */
    public void back(View view) {
        finish();
    }

    // ---- wallet: what a presenter's view (BaseView) may call ----
    private ProgressDialog progressDialog;

    public void showProgress() {
        // Made once per page and reused by every later showProgress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing if the dialog was never made or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
