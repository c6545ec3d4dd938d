/*
 * Lets the signed-in user bind a phone number in three steps. A captcha image is fetched at start
 * and again on each tap. The SMS button checks the number and the captcha text, then asks the
 * server to send a code. The OK button sends the typed SMS code and the stored user id to bind the
 * number. Every network call runs on the io scheduler and delivers on the main thread, where
 * dialogs, toasts and the countdown button are updated. phoneNumber carries the number from the
 * SMS step to the bind step.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.utils.PhoneValidator;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.BindingPhone;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.utils.MyUtils;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.easemob.easeui.base.MBaseActivity;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//绑定手机
@ActivityFragmentInject(
        contentViewId = R.layout.bindingtelephone_activity)
public class BindingPhoneActivity extends MBaseActivity implements View.OnClickListener {

    @Bind(R.id.et_imgcode)
    EditText et_imgcode;
    @Bind(R.id.iv_imgcode)
    ImageView iv_imgcode;
    @Bind(R.id.et_tel)
    EditText etTel;
    @Bind(R.id.btn_ok)
    Button btn_ok;
    @Bind(R.id.et_yzm)
    EditText et_yzm;
    @Bind(R.id.btn_getyzm)
    Button btn_yzm;
    /**
     * Set only in onClick for the SMS button, before any validation runs, and null until that
     * button is first tapped. The bind call sends this value, not the current text of etTel.
     */
    String phoneNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindingtelephone_activity);
        // Must come after setContentView and before setupListeners and loadImageCode, because both
        // dereference the bound view fields.
        ButterKnife.bind(this);
        setupListeners();
        // Shows a captcha right away. It uses the same AppManager2 captcha key that the SMS
        // request later sends, so the image and the check refer to one key.
        loadImageCode();
    }


    @Override
    protected void initView() {

    }

    /**
     * The captcha image and the SMS button share this activity's onClick, which switches on view
     * id; the OK button gets its own listener that performs the bind.
     */
    private void setupListeners(){
        final Context activity=this;
        iv_imgcode.setOnClickListener(this);
        btn_yzm.setOnClickListener(this);

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only checks that the SMS code is non-empty. The phone number is not re-validated
                // here and comes from the last SMS-button tap.
                if (TextUtils.isEmpty(et_yzm.getText().toString())){
                    Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    // A new dialog is made per tap and is dismissed in onError or
                    // handleBindResult.
                    final ProgressDialog dialog = new ProgressDialog(activity);
                    dialog.setMessage("绑定中...");
                    dialog.show();
                    if (!TextUtils.isEmpty(et_yzm.getText().toString())) {
                        // The Observable emits Object, so onNext casts the item to BindingPhone
                        // before handling it.
                        YouYibilingFactory.getYYBLSingeleton().BindPhoneNumber(PreferenceManager.getInstance().getCurrentuserUsrid(), phoneNumber, et_yzm.getText().toString())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (dialog.isShowing()) dialog.dismiss();
                                        Toast.makeText(activity, "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        BindingPhone bp = (BindingPhone) o;
                                        handleBindResult(bp);
                                    }

                                    public void handleBindResult(BindingPhone bp) {
                                        if (dialog.isShowing()) dialog.dismiss();

                                        // On success the bound number becomes the stored current
                                        // account and the screen closes. On failure the server's
                                        // message is shown and the screen stays open for another
                                        // try.
                                        if (bp.isSuccess()) {
                                            Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
                                            PreferenceManager.getInstance().setCurrentuserAccount(phoneNumber);
                                            finish();
                                        } else {
                                            Toast.makeText(activity, bp.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } else {
                        Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Errors are ignored here, so a failed fetch leaves whatever image was shown before, or none.
     */
    private void loadImageCode() {
        YouYibilingFactory.getYyblLoginSingleTon().getImgCode(AppManager2.getInstance().getCaptchaKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        ResponseBody rbody = (ResponseBody) o;
                        showImageCode(rbody);
                    }

                    public void showImageCode(ResponseBody rbody) {
                        // The whole body is read into a byte array first, then Glide decodes it.
                        // dontAnimate swaps the image without a transition on each refresh. An
                        // IOException is only logged.
                        InputStream is = rbody.byteStream();
                        byte[] image = null;
                        try {
                            image = MyUtils.input2byte(is);
                            Glide.with(BindingPhoneActivity.this)
                                    .load(image)
                                    .dontAnimate()
                                    .into(iv_imgcode);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_getyzm:
                phoneNumber = etTel.getText().toString();
                // Length is checked before PhoneValidator. For example, a 12-digit entry fails
                // here with the first toast, while an 11-character entry that PhoneValidator
                // rejects gets the second toast.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The captcha text is trimmed but the phone number is not, so spaces count toward
                // the 11 characters.
                final String imgCode = et_imgcode.getText().toString().trim();
                if (!PhoneValidator.isPhoneNumber(phoneNumber)) {
                    Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(imgCode)) {
                    Toast.makeText(this, "图形验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                final ProgressDialog dialog = new ProgressDialog(this);
                // Outside touches cannot close the dialog; it closes only when the request
                // succeeds or fails.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("正在发送短信验证码...");
                dialog.show();
                YouYibilingFactory.getYYBLSingeleton()
                        .getSmsCode(phoneNumber, imgCode, AppManager2.getInstance().getCaptchaKey())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (dialog.isShowing()) dialog.dismiss();
                                // After a failed send a fresh captcha is loaded, while et_imgcode
                                // keeps the old text.
                                loadImageCode();
                                Toast.makeText(BindingPhoneActivity.this, "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(Object o) {
                                SmsOrPayResult result = (SmsOrPayResult) o;
                                handleSmsResult(result);
                            }

                            public void handleSmsResult(SmsOrPayResult result) {
                                // Success closes the dialog and starts the countdown with no
                                // toast. Failure also reloads the captcha and shows the server's
                                // message.
                                if (result.isSuccess()) {
                                    if (dialog.isShowing()) dialog.dismiss();
                                    startCountdown();
                                } else {
                                    if (dialog.isShowing()) dialog.dismiss();
                                    loadImageCode();
                                    Toast.makeText(BindingPhoneActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
            case R.id.iv_imgcode:
                loadImageCode();
                break;
            default:
                break;
        }
    }

    /**
     * Disables the SMS button for 120000 ms with a tick every 1000 ms. Each tick shows whole
     * seconds left by integer division, so 119500 ms shows 119. onFinish re-enables the button
     * with the retry label.
     */
    private void startCountdown() {
        btn_yzm.setEnabled(false);
        // The white background with dark text marks the disabled state; onFinish restores the main
        // color with white text.
        btn_yzm.setBackgroundColor(getResources().getColor(R.color.color_white));

        btn_yzm.setTextColor(getResources().getColor(R.color.black_deep));
        new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_yzm.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                btn_yzm.setEnabled(true);
                btn_yzm.setText("重新获取");
                btn_yzm.setBackgroundColor(getResources().getColor(R.color.main_color));
                btn_yzm.setTextColor(getResources().getColor(R.color.color_white));
            }
        }.start();
    }
}
