/*
 * Lets the user set a new login password. The two fields are checked when the confirm button is
 * tapped, and only a matching, non-empty pair is sent to the server through an Rx call on an IO
 * thread. A successful reply shows a toast and restarts MainActivity in a fresh task. The link
 * view goes to MainActivity without sending any request.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.AppChangePwdResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import info.hoang8f.widget.FButton;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingPwActivity extends AppCompatActivity {
    /**
     * 确定按钮
     */
    private FButton okButton;
    /**
     * 返回首页
     */
    private TextView turnToView;
    /**
     * 确认密码
     */
    private EditText pwConfirmEdit;
    /**
     * 密码
     */
    private EditText pwEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pw);
        initViews();

    }
    /**
     * 初始化视图
     */
    private void initViews() {

        // Views must be looked up after setContentView in onCreate, because the listeners below
        // read these fields.
        okButton = (FButton) findViewById(R.id.bt_ok);
        turnToView = (TextView) findViewById(R.id.tv_turnto);
        pwConfirmEdit = (EditText) findViewById(R.id.et_pw2);
        pwEdit = (EditText) findViewById(R.id.et_pw);

        PreferenceManager.getInstance().getCurrentuserUsrid();
        //点击跳转首页监听器
        turnToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //跳转首页
                Intent intent = new Intent(SettingPwActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        });

        //点击确定按钮监听器
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both inputs are trimmed, so "  " counts as empty and " abc" equals "abc".
                String pw = pwEdit.getText().toString().trim();
                String pwConfirm = pwConfirmEdit.getText().toString().trim();

                // Checks run in this order and only the first failure is toasted. For example, an
                // empty password with a filled confirm field reports only the empty password.
                if (TextUtils.isEmpty(pw)) {
                    Toast.makeText(SettingPwActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(pwConfirm)) {
                    Toast.makeText(SettingPwActivity.this, "确认密码不能为空", Toast.LENGTH_LONG).show();
                } else if (!TextUtils.equals(pw, pwConfirm)) {
                    Toast.makeText(SettingPwActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                } else {
                    /**
                     * 请求服务器修改密码
                     */
                    appChangePwd(pw);
                }

            }
        });

    }

    private void appChangePwd(String pwd) {


            // The request runs on Schedulers.io() and its result is delivered on the main thread,
            // which the toast and startActivity calls in onPwdChanged need.
            YouYibilingFactory.getYYBLSingeleton()
                .appChangePwd(pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                        // The Observer is raw, so each emitted item is cast to AppChangePwdResult
                        // here.
                        onPwdChanged((AppChangePwdResult) o);
                    }

                    private void onPwdChanged(AppChangePwdResult result) {
                        // A result that is not successful leaves the screen as it is, with no
                        // message.
                        if (result.isSuccess()) {
                            Toast.makeText(SettingPwActivity.this, "登录密码设置成功!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SettingPwActivity.this,MainActivity.class);
                            // NEW_TASK with CLEAR_TASK removes the existing activities of the
                            // task, so Back from MainActivity cannot return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                });

    }
}
