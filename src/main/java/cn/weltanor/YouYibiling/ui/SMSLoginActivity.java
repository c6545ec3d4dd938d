/*
 * Collects a phone number for SMS login. initView binds et_phone and makes the title bar's right
 * area check the trimmed number with PhoneValidator. An invalid number gets a toast; a valid one
 * opens YZMCheckActvity with the number as the "tel" extra.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.utils.PhoneValidator;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

@ActivityFragmentInject(contentViewId = R.layout.activity_sms_login)
public class SMSLoginActivity extends MBaseActivity {

    private EaseTitleBar titleBar;
    @Bind(R.id.et_phone)
    EditText et_phone;
    String phone;

    @Override
    protected void initView() {
        // ButterKnife.bind needs the content view already in place, so initView has to run after
        // it is set, or the views will not be found.
        ButterKnife.bind(this);
        titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = et_phone.getText().toString().trim();
                if(!PhoneValidator.isPhoneNumber(phone)){//手机号码不正确
                    Toast.makeText(SMSLoginActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(SMSLoginActivity.this, YZMCheckActvity.class);
                    intent.putExtra("tel", phone);
                    // This screen is not finished, so pressing back returns here with the number
                    // still filled in.
                    startActivity(intent);
                }
            }
        });
    }
}
