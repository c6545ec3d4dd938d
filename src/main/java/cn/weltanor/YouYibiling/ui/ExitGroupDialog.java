/*
 * A confirmation sheet for leaving a group. It reuses the logout action-sheet layout, relabels its
 * hint and button, and reports the user's choice only through the activity result.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;

public class ExitGroupDialog extends BaseActivity {
    private TextView hintText;
    private Button exitButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_logout_actionsheet);
        hintText = (TextView) findViewById(R.id.tv_text);
        exitButton = (Button) findViewById(R.id.btn_exit);
        hintText.setText(R.string.exit_group_hint);
        String deleteToast = getIntent().getStringExtra("deleteToast");
        // A "deleteToast" extra replaces the default hint set just above.
        if(deleteToast != null){
            hintText.setText(deleteToast);
        }
        exitButton.setText(R.string.exit_group);
    }

    public void logout(View view){
        // Only this path sets RESULT_OK; cancel and touches finish with the default cancelled
        // result.
        setResult(RESULT_OK);
        finish();
    }

    public void cancel(View view){
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view consumes closes the sheet as a cancel; returning true marks the
        // event as handled.
        finish();
        return true;
    }
}
