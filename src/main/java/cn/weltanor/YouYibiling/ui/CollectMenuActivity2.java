package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.weltanor.YouYibiling.R;

/**
 * 收藏的文本消息的菜单：删除、转发、编辑，分别以结果码 11、22、33 返回调用者
 */
public class CollectMenuActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_menu2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch not handled by a child view closes the menu without setResult, so the caller
        // receives RESULT_CANCELED.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        return true;
    }

    public void delete(View v) {
        close(11);
    }

    public void forward(View v) {
        close(22);
    }

    public void edit(View v) {
        close(33);
    }

    /**
     * Callers must match the codes 11, 22 and 33 exactly. Each path finishes with the same fade
     * transition as a plain dismiss.
     */
    private void close(int resultCode) {
        setResult(resultCode);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
