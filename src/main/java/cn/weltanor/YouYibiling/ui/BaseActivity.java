package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.weltanor.base.yybl.base.AppManager;

/**
 * 不走 MBaseActivity 注解布局的页面的基类：子类自己 setContentView。
 * 页面登记在 AppManager 的栈中，以便按类关闭或整体退出。
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is registered after super.onCreate and removed after super.onDestroy, so the
        // AppManager stack only holds pages that are alive.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 标题栏返回按钮（布局里 android:onClick="back"）
     */
    public void back(View view) {
        // Any view whose layout uses onClick="back" lands here and finishes this page.
        finish();
    }
}
