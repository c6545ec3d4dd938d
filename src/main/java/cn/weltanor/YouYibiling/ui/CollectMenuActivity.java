/*
 * Shows a menu screen whose buttons close it and report a choice to the caller as a result code, 1
 * for delete and 2 for forward. A touch anywhere else closes it without setting a result. Every
 * exit uses a fade transition.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.weltanor.YouYibiling.R;

public class CollectMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_menu);
        int collectType = getIntent().getIntExtra("collectType", -1);
    }

    /**
     * Receives touches that no child view consumed, so tapping empty space closes the menu and the
     * caller gets the default canceled result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        return true;
    }

    /**
     * Public with a single View parameter, the shape android:onClick handlers take.
     */
    public void delete(View v) {
        setResult(1);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void forward(View v) {
        setResult(2);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
