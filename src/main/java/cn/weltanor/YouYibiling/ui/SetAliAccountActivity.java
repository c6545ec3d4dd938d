/*
 * Form for adding a new account. setBt_save validates the input and passes it to saveAliAccount,
 * which sends it to the server on an io thread and handles the reply on the main thread. A
 * successful save posts a LabelledFlag carrying the account and true, which the account picker
 * listens for to reload its list, then closes this screen. A failed save shows a toast and keeps
 * the form open.
 */
package cn.weltanor.YouYibiling.ui;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.LabelledFlag;
import cn.weltanor.YouYibiling.utils.PhoneValidator;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.AddCardResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置新的支付宝号
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_set_ali_account)
public class SetAliAccountActivity extends MBaseActivity {


    @Bind(R.id.et_account)
    EditText et_account;

    @Override
    protected void initView() {

        ButterKnife.bind(this);
    }

    @OnClick(R.id.bt_save)
    public void setBt_save() {
        // Checks run in order: a stored login account must exist, the trimmed input must be
        // non-empty, and PhoneValidator must accept it. With no stored account, any input only
        // gets the bind-phone hint.
        if (TextUtils.isEmpty(PreferenceManager.getInstance().getCurrentuserAccount())) {
            Toast.makeText(this, "请先绑定手机号", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(et_account.getText().toString().trim())) {
            if (!PhoneValidator.isValidAccount(et_account.getText().toString().trim())) {
                Toast.makeText(this, "请输入正确账号", Toast.LENGTH_SHORT).show();
            } else {
                saveAliAccount(et_account.getText().toString().trim());
            }

        } else {
            Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveAliAccount(final String account) {
        String uid = PreferenceManager.getInstance().getCurrentuserUsrid();
        Observable observable = YouYibilingFactory.getYYBLSingeleton().saveCard(uid, account, 0);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure of the request itself shows a generic try-later toast and the
                        // form stays open.
                        Toast.makeText(SetAliAccountActivity.this,"保存失败，请稍后再试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSaveResult((AddCardResult) o);
                    }

                    public void handleSaveResult(AddCardResult result){
                        // Both outcomes show the server's message; only success posts the event
                        // and finishes.
                        if (result.getSuccess()){
                            Toast.makeText(SetAliAccountActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
                            LabelledFlag labelledFlag=new LabelledFlag(account,true);
                            EventBus.getDefault().post(labelledFlag);
                            finish();
                        }else {
                            Toast.makeText(SetAliAccountActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
}
