/*
 * Collects a name and an ID card number for identity checking. onCreate binds the two inputs and,
 * when the intent's isAuth extra is true, fills them from the username and idcard extras. next
 * rejects empty trimmed input with a toast; otherwise validateIdCard shows a progress dialog and
 * sends only the ID number to validIdCard on an IO thread. The ValidateCardResult is handled on
 * the main thread: success opens GetCodeSaveAuthInfoActivity with the name and ID number and
 * closes this screen, and failure shows a toast.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.ValidateCardResult;

import com.easemob.easeui.base.MBaseActivity;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 保存身份认证信息
 */
@ActivityFragmentInject(
        contentViewId = R.layout.activity_save_authinfo
)
public class SaveAuthInfoActivity extends MBaseActivity {

    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.et_idcard)
    EditText et_idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_authinfo);
        ButterKnife.bind(this);

        //如果是已经认证了
        if (getIntent().getBooleanExtra("isAuth", false)) {
            String name = getIntent().getStringExtra("username");
            String idcard = getIntent().getStringExtra("idcard");
            et_name.setText(name);
            et_idcard.setText(idcard);
        }
    }

    @Override
    protected void initView() {

    }

    @OnClick(R.id.bt_next)
    public void next() {
        String name = et_name.getText().toString().trim();
        String idcard = et_idcard.getText().toString().trim();
        // After trimming, a field holding only spaces becomes "" and is rejected here.
        if (name == null || name.equals("") || idcard == null || idcard.equals("")) {
            Toast.makeText(this, R.string.not_empty, Toast.LENGTH_SHORT).show();
        } else {
            validateIdCard(idcard, name);
        }
    }


    private void validateIdCard(final String idcard, final String name) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载...");
        progressDialog.show();
        // Touching outside the dialog does not dismiss it, so the user waits for the response.
        progressDialog.setCanceledOnTouchOutside(false);
        // Only the ID number is sent for checking; the name is just carried on to the next screen.
        YouYibilingFactory.getYYBLSingeleton().validIdCard(idcard).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // The dialog is dismissed on both the error and the result path, so it never
                // outlives the response.
                progressDialog.dismiss();
                Toast.makeText(SaveAuthInfoActivity.this, "网络出错，请稍后重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Object o) {
                // The raw Observer receives Object, so this cast relies on validIdCard emitting a
                // ValidateCardResult.
                handleValidateResult((ValidateCardResult) o);
            }

            public void handleValidateResult(ValidateCardResult result) {
                progressDialog.dismiss();
                if (result.getSuccess()) {
                    Intent intent = new Intent(SaveAuthInfoActivity.this, GetCodeSaveAuthInfoActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("idcard", idcard);
                    startActivity(intent);
                    // Finishing here means pressing back on the code screen skips this one.
                    finish();
                } else {
                    Toast.makeText(SaveAuthInfoActivity.this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
