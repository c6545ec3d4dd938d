/*
 * Lets the signed-in user change their password. onCreate binds the three password inputs, the
 * confirm button, the SMS link and the title bar. The SMS link opens ForgetPwdActivity and closes
 * this screen, and the title bar's left area also closes it. onClick trims the three inputs and
 * toasts the first failed check. If all checks pass, it calls ChangePwd with the stored user id on
 * an IO thread and handles the ForgetPwdResult on the main thread, where the progress dialog is
 * dismissed and either success closes the screen or the server message is shown.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.ForgetPwdResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 重置密码
 */
@ActivityFragmentInject(
        contentViewId = R.layout.activity_reset_password
)
public class ResetPasswordActivity extends MBaseActivity {

    @Bind(R.id.et_old_psw)
    EditText etOldPsw;
    @Bind(R.id.et_new_psw)
    EditText etNewPsw;
    @Bind(R.id.et_repeat_psw)
    EditText etRepeatPsw;
    @Bind(R.id.button_ok)
    Button buttonOk;
    /**
     * Set by onClick from the trimmed inputs just before validation and the request.
     */
    String oldPassword, newPassword, repeatPassword;
    @Bind(R.id.tv_resetpw_sms)
    TextView tv_resetpw_sms;
    @Bind(R.id.title_bar)
    EaseTitleBar title_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Must follow setContentView so the ids can be found; this also attaches the button_ok
        // click to onClick.
        ButterKnife.bind(this);
        tv_resetpw_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ResetPasswordActivity.this, ForgetPwdActivity.class);
                intent.putExtra("ResetPassword_to_Forget","ResetPassword_to_Forget");
                startActivity(intent);
                // Finishing after the start means pressing back on the forgot-password screen does
                // not return here.
                finish();
            }
        });

        title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {

    }


    @OnClick(R.id.button_ok)
    public void onClick() {
        // A new dialog is built on every click but shown only when all checks pass; the observer
        // captures it so the response can dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);

        oldPassword = etOldPsw.getText().toString().trim();
        newPassword = etNewPsw.getText().toString().trim();
        repeatPassword = etRepeatPsw.getText().toString().trim();
        // Checks run in order and only the first failure is toasted. For example, old "a", new "b"
        // and repeat "c" pass the three emptiness checks and fail only on the mismatch. Because of
        // the trim, input made only of spaces counts as empty.
        if (TextUtils.isEmpty(oldPassword)) {
            Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(this, "请正确输入新密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(repeatPassword)) {
            Toast.makeText(this, "请正确输入密码", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.equals(newPassword, repeatPassword)) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog.setMessage("正在修改中...");
            progressDialog.show();
            // subscribeOn(Schedulers.io()) keeps the request off the UI thread, and
            // observeOn(mainThread()) runs onNext and onError where the dialog and toasts may be
            // touched.
            YouYibilingFactory.getYYBLSingeleton().ChangePwd(PreferenceManager.getInstance().getCurrentuserUsrid(), oldPassword, newPassword).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The inputs are left as typed so the user can retry.
                    Toast.makeText(ResetPasswordActivity.this, "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(Object o) {
                    // The raw Observer receives Object, so this cast relies on ChangePwd emitting
                    // a ForgetPwdResult.
                    handleResult((ForgetPwdResult) o);
                }

                public void handleResult(ForgetPwdResult result) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Success closes the screen; otherwise the server's message is shown and the
                    // inputs stay for another try.
                    if (result.getSuccess()) {
                        Toast.makeText(ResetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ResetPasswordActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
