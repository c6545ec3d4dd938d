/*
 * Shows a withdrawal outcome from two Intent extras: "result" chooses success or failure text, and
 * on failure "message" is shown unless it is null or empty.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

@ActivityFragmentInject(contentViewId = R.layout.activity_get_cash_result)
public class GetCashResultActivity extends MBaseActivity {

    @Bind(R.id.tv_result)
    TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_result);
        ButterKnife.bind(this);
        String result = getIntent().getStringExtra("result");
        String message = getIntent().getStringExtra("message");
        // The result extra must be present, since equals on null throws NullPointerException; any
        // value other than "success" is treated as failure.
        if(result.equals("success")){
            tv_result.setText("申请提现成功，请耐心等待！");
        } else {
            if (message == null || message.equals("")) {
                tv_result.setText("申请提现失败，请稍后重试！");
            } else {
                tv_result.setText(message);
            }
        }
    }

    @Override
    protected void initView() {
    }
}
