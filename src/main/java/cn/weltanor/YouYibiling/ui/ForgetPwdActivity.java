/*
 * Resets the account password through a two-step check: an image code, fetched from the server for
 * this client id, gates sending an SMS code, and the SMS code plus the new password are then
 * submitted. refreshImgCode loads the image and runs on start, on tap, and after any failed SMS
 * request. A successful SMS response starts a 120-second lockout of the send button, and any SMS
 * response sets codeSent, the flag the submit button needs before it calls the server. Network
 * calls are Rx observables run on the io scheduler with callbacks on the main thread, and each
 * click creates its own progress dialog, which the callbacks close.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.utils.PhoneValidator;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.ForgetPwdResult;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.utils.MyUtils;

import com.bumptech.glide.Glide;
import com.easemob.easeui.base.MBaseActivity;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The annotation names the layout, and the base class calls initView to bind views.
 */
@ActivityFragmentInject(contentViewId = R.layout.forget_pwd)
public class ForgetPwdActivity extends MBaseActivity implements View.OnClickListener {

    private EditText phoneInput, newPasswordInput, confirmPasswordInput,codeInput;
    private TextView titleView;
    /**
     * Hold the most recent input read by onClick; the Rx callbacks run later but do not read them.
     */
    String phone, newPassword, confirmPassword, code;
    Button fButton;

    @Override
    protected void initView() {
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        // When the launcher passes "ResetPassword_to_Forget" with that same value, the title
        // changes to the SMS password-change label; otherwise the layout's title stays.
        String isChangePwd = getIntent().getStringExtra("ResetPassword_to_Forget");
        if (!TextUtils.isEmpty(isChangePwd)) {
            if (isChangePwd.equals("ResetPassword_to_Forget")) {
                titleView.setText("短信修改密码");
            }
        }
        fButton = (Button) findViewById(R.id.btn_getyzm);
        FButton nextBtn = (FButton) findViewById(R.id.btn_next);
        phoneInput = (EditText) findViewById(R.id.et_tel);
        codeInput = (EditText) findViewById(R.id.et_yzm);
        newPasswordInput = (EditText) findViewById(R.id.et_new_psw);
        confirmPasswordInput = (EditText) findViewById(R.id.et_reset_psw);
        imgCodeInput = (EditText) findViewById(R.id.et_imgcode);
        imgCode = (ImageView) findViewById(R.id.iv_imgcode);
        imgCode.setOnClickListener(this);
        fButton.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        // Fetches the first image code as soon as the views are bound.
        refreshImgCode();
    }

    /**
     * Greys out and disables the SMS button so no second code can be requested during the
     * countdown.
     */
    private void startCountdown() {
        fButton.setBackgroundColor(getResources().getColor(R.color.secondary));
        fButton.setEnabled(false);
        // Counts 120 seconds in one-second ticks; onFinish restores the label, colour and enabled
        // state.
        new CountDownTimer(120000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division; for example, 65400 ms remaining
                // shows "65秒".
                fButton.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                fButton.setText("获取验证码");
                fButton.setBackgroundColor(getResources().getColor(R.color.background_main));
                fButton.setEnabled(true);
            }
        }.start();
    }

    /**
     * Requests a new image code tied to the app's client id and draws the returned bytes into
     * imgCode.
     */
    private void refreshImgCode() {
        YouYibilingFactory.getYyblLoginSingleTon()
                .getImgCode(AppManager2.getInstance().getClientId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onNext(Object response) {
                        handleBody((ResponseBody) response);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Errors are ignored, so a failed fetch leaves the previous image, or none, on
                    // screen.
                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleBody(ResponseBody body) {
                        InputStream is = body.byteStream();
                        try {
                            // Reads the whole response body into a byte array so Glide can decode
                            // it as an in-memory image.
                            byte[] data = MyUtils.input2byte(is);
                            Glide.with(ForgetPwdActivity.this).load(data).dontAnimate().into(imgCode);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }


    private EditText imgCodeInput;
    /**
     * Set by any SMS response, success or not; until then the submit button only validates input
     * and does nothing more.
     */
    boolean codeSent = false;
    private ImageView imgCode;

    @Override
    public void onClick(View view) {
        // A fresh dialog per click; the anonymous observers below capture it and dismiss it when
        // their result arrives.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        switch (view.getId()) {
            case R.id.btn_next:
                code = codeInput.getText().toString().trim();
                newPassword =  newPasswordInput.getText().toString().trim();
                confirmPassword =  confirmPasswordInput.getText().toString().trim();
                phone = phoneInput.getText().toString().trim();
                // Checks run in order (code, new password, confirmation, phone, then a match), and
                // the first one that fails shows its toast and stops the click.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "输入的验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    Toast.makeText(this, "请正确输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    Toast.makeText(this, "请正确输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请正确输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.equals(newPassword, confirmPassword)) {
                    Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (codeSent) {
                    progressDialog.setMessage("正在修改中...");
                    progressDialog.show();
                    // Submits phone, new password and SMS code; the confirmation field is only
                    // compared locally.
                    YouYibilingFactory.getYYBLSingeleton().getForgerPwdResult(phone, newPassword, code)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer() {

                                @Override
                                public void onNext(Object response) {
                                    handleResult((ForgetPwdResult) response);
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(ForgetPwdActivity.this, "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                                }

                                public void handleResult(ForgetPwdResult result) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // On success the app goes to the login screen and finishes
                                    // this activity, removing it from the back stack; otherwise
                                    // the server's message is shown.
                                    if (result.getSuccess()) {
                                        Toast.makeText(ForgetPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                        ForgetPwdActivity.this.startActivity(new Intent(ForgetPwdActivity.this,
                                                FirstLogin2Activity.class));
                                        ForgetPwdActivity.this.finish();
                                    } else {
                                        Toast.makeText(ForgetPwdActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
                break;
            case R.id.btn_getyzm:
                // The phone is checked with PhoneValidator before the image code, so an invalid
                // number never reaches the SMS request.
                phone = phoneInput.getText().toString();
                String imgCodeStr = imgCodeInput.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    if (!PhoneValidator.isValid(phone)) {
                        Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (TextUtils.isEmpty(imgCodeStr)) {
                            Toast.makeText(this, "图形验证码不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        progressDialog.setMessage("正在发送验证码...");
                        progressDialog.show();
                        // The SMS request sends the phone, the typed image code and the client id
                        // that the image code was fetched for.
                        YouYibilingFactory.getYYBLSingeleton()
                                .getSmsCode(phone, imgCodeStr, AppManager2.getInstance().getClientId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {

                                    @Override
                                    public void onNext(Object response) {
                                        handleSmsResult((SmsOrPayResult) response);
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        // A transport error also refreshes the image code so the
                                        // user gets a new one to retry with.
                                        refreshImgCode();
                                        Toast.makeText(ForgetPwdActivity.this, "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }

                                    public void handleSmsResult(SmsOrPayResult result) {
                                        codeSent = true;
                                        // Only a successful send starts the countdown, and only
                                        // while the dialog is still showing.
                                        if (result.isSuccess()) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                                startCountdown();
                                            }
                                        } else {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            // A rejected request fetches a new image code before
                                            // showing the server's message.
                                            refreshImgCode();
                                            Toast.makeText(ForgetPwdActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                });
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // An empty phone field sends no request; the dialog was never shown on this
                    // path.
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            // Tapping the image requests a new image code.
            case R.id.iv_imgcode:
                refreshImgCode();
                break;
        }
    }
}
