/*
 * Lets the user edit one piece of text and hands it back to the activity that started this one.
 * After the views are bound, the int extra "Action" picks the title: 3 also pre-fills the field
 * with the "nick" extra, 5 only changes the title, and any other value keeps the layout's
 * defaults. The confirm button returns the trimmed input under "result" with RESULT_OK, or shows a
 * toast and stays open if the input is empty.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

/**
 * 更改姓名/个性签名
 */
@ActivityFragmentInject(contentViewId = R.layout.change_name)
public class ChangeInfoActivity extends MBaseActivity {
    private TextView titleView;
    private Button confirmButton;
    private Intent launchIntent;
    private TextInputLayout inputLayout;
    private String inputValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_name);

        bindViews();

        // Must be stored before applyActionTitle runs, because that method reads it.
        launchIntent = getIntent();
        applyActionTitle();
    }

    @Override
    protected void initView() {

    }

    private void applyActionTitle() {
        // The launching intent must carry extras; a missing "Action" reads as 0, which matches no
        // case.
        switch (launchIntent.getExtras().getInt("Action")) {
            case 3:
                titleView.setText("更改昵称");
                inputLayout.getEditText().setText(launchIntent.getStringExtra("nick"));
                break;
            case 5:
                titleView.setText("更改个性签名");
                break;
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_change);
        confirmButton = (Button) findViewById(R.id.btn_ok);
        inputLayout = (TextInputLayout) findViewById(R.id.et_information);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Trimming makes input made only of spaces count as empty.
                inputValue = inputLayout.getEditText().getText().toString().trim();
                if (inputValue.isEmpty()) {
                    Toast.makeText(ChangeInfoActivity.this, "更新的信息不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("result", inputValue);
                    // Leaving any other way, such as with the back key, sets no result here, so
                    // the caller gets RESULT_CANCELED.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
