/*
 * Asks a user who is signing in for a referral code, either typed in or filled from a
 * UserSelection event, and checks it with the server before moving on. setBtn_next reads the login
 * details passed in the intent, shows a progress dialog and calls validateReferCode, which runs
 * the check on an I/O thread and reports back on the main thread through an EMValueCallBack. A
 * valid code opens ChooseUserTypeActivity with the login details and the code, then closes
 * FirstLoginOrRegisterActivity and this screen; an invalid one shows a toast. EventBus
 * registration in initView is paired with unregistration in onDestroy.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.UserSelection;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.AppManager;
import cn.weltanor.base.yybl.domain.CheckRefeCodeResult;

import com.easemob.EMValueCallBack;
import com.easemob.easeui.base.MBaseActivity;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import de.greenrobot.event.EventBus;

@ActivityFragmentInject(contentViewId = R.layout.activity_recommend_code)
public class RecommendCodeActivity extends MBaseActivity {


    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.btn_next)
    Button btn_next;
    @Bind(R.id.iv_scan)
    ImageView iv_scan;


    @Override
    protected void initView() {

        // Binding must come first so et_code exists before any UserSelection event is delivered to
        // onEventMainThread.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the activity is destroyed stops EventBus from holding it and
        // calling onEventMainThread on dead views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.btn_next)
    void setBtn_next(){
        // Any of these extras may be absent; getStringExtra then yields null, which the isEmpty
        // checks below treat like an empty value.
        Intent intent = getIntent();
        final String openid = intent.getStringExtra("openid");
        final String type = intent.getStringExtra("type");
        final String token = intent.getStringExtra("token");
        final String usrId = intent.getStringExtra("usrId");
        final String phone = intent.getStringExtra("phone");
        final String code = et_code.getText().toString();
        if(TextUtils.isEmpty(code)){
            Toast.makeText(this, "推荐码不能为空", Toast.LENGTH_SHORT).show();
        }else{
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("正在加载...");
            dialog.show();
            // Touching outside does not dismiss the dialog; each callback path below dismisses it
            // instead.
            dialog.setCanceledOnTouchOutside(false);

            validateReferCode(code, new EMValueCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean value) {
                    handleReferResult(value);
                }

                public void handleReferResult(Boolean value){
                    if(value){
                        // The three type branches differ only in that the last one, taken for any
                        // type other than wechat or qq including null, also forwards phone; for
                        // example type "qq" with phone set passes no phone extra.
                        if(type != null && type.equals("wechat")){
                            dialog.dismiss();
                            Intent intent = new Intent(RecommendCodeActivity.this, ChooseUserTypeActivity.class);

                            // Empty or null values are left out rather than passed on as empty
                            // extras.
                            if(!TextUtils.isEmpty(type)){
                                intent.putExtra("type", type);
                            }
                            if(!TextUtils.isEmpty(token)){
                                intent.putExtra("token", token);
                            }
                            if(!TextUtils.isEmpty(openid)){
                                intent.putExtra("openid", openid);
                            }
                            if(!TextUtils.isEmpty(usrId)){
                                intent.putExtra("usrId", usrId);
                            }
                            intent.putExtra("refeCode", code);
                            startActivity(intent);

                            AppManager.getAppManager().finishActivity(FirstLoginOrRegisterActivity.class);
                            finish();
                        }else if(type != null && type.equals("qq")){
                            dialog.dismiss();
                            Intent intent = new Intent(RecommendCodeActivity.this, ChooseUserTypeActivity.class);

                            if(!TextUtils.isEmpty(type)){
                                intent.putExtra("type", type);
                            }
                            if(!TextUtils.isEmpty(token)){
                                intent.putExtra("token", token);
                            }
                            if(!TextUtils.isEmpty(openid)){
                                intent.putExtra("openid", openid);
                            }
                            if(!TextUtils.isEmpty(usrId)){
                                intent.putExtra("usrId", usrId);
                            }
                            intent.putExtra("refeCode", code);
                            startActivity(intent);

                            AppManager.getAppManager().finishActivity(FirstLoginOrRegisterActivity.class);
                            finish();
                        }else{
                            dialog.dismiss();
                            Intent intent = new Intent(RecommendCodeActivity.this, ChooseUserTypeActivity.class);

                            if(!TextUtils.isEmpty(type)){
                                intent.putExtra("type", type);
                            }
                            if(!TextUtils.isEmpty(token)){
                                intent.putExtra("token", token);
                            }
                            if(!TextUtils.isEmpty(openid)){
                                intent.putExtra("openid", openid);
                            }
                            if(!TextUtils.isEmpty(usrId)){
                                intent.putExtra("usrId", usrId);
                            }
                            if(!TextUtils.isEmpty(phone)){
                                intent.putExtra("phone", phone);
                            }
                            intent.putExtra("refeCode", code);
                            startActivity(intent);

                            AppManager.getAppManager().finishActivity(FirstLoginOrRegisterActivity.class);
                            finish();

                        }
                    }else {
                        // A false result keeps the user on this screen with the typed code so it
                        // can be corrected.
                        dialog.dismiss();
                        Toast.makeText(RecommendCodeActivity.this, "请输入正确推荐码", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    // A network or parsing failure only hides the dialog; no message is shown and
                    // the user can press next again.
                    dialog.dismiss();
                }
            });

        }
    }

    @OnClick(R.id.iv_scan)
    void setIv_scan(){
        startActivity(new Intent(this, SmallCaptureActivity.class));
    }


    /**
     * EventBus calls a method of this name on the main thread for each posted UserSelection while
     * the activity is registered; a selected user with a non-empty referral code overwrites
     * whatever is in et_code.
     */
    public void onEventMainThread(UserSelection event) {
        if(event.isSelected() && event.getUser() != null){
            if(!TextUtils.isEmpty(event.getUser().getRefeCode())){
                et_code.setText(event.getUser().getRefeCode());
            }
        }
    }

    /**
     * Subscribing on Schedulers.io keeps the request off the UI thread, and observing on the main
     * thread lets the callback dismiss the dialog, start activities and show toasts directly.
     */
    private void validateReferCode(String code, final EMValueCallBack<Boolean> callback){
        YouYibilingFactory.getYYBLSingeleton().validReferCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are reported with code 0 and the exception message, which may be
                        // null.
                        callback.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Observer is untyped, so the emitted item is cast; the server's
                        // success flag becomes the callback value, and onCompleted adds nothing
                        // after it.
                        handleResult((CheckRefeCodeResult)o);
                    }

                    public void handleResult(CheckRefeCodeResult result){
                        callback.onSuccess(result.getSuccess());
                    }
                });
    }
}
