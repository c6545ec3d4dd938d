/*
 * Edits a chat group's description. initView binds the text field and fills it with the current
 * text from the "data" extra. save sends changed text to the server through an Rx call that runs
 * on the IO scheduler and is observed on the main thread. On success the new text is returned as
 * the "data" result extra with RESULT_OK and the screen closes; on an error or an unsuccessful
 * result only the progress dialog is dismissed, so the user can try again.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.UpdateGroupDescripResult;

import com.easemob.easeui.base.MBaseActivity;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(
        contentViewId = R.layout.activity_edit_group_description)
public class GroupDescriptionEditActivity extends MBaseActivity {
    @Override
    protected void initView() {
        // Must run before the field is used, since it assigns et_group_description through the
        // generated ViewBinder.
        ButterKnife.bind(this);
        groupId=getIntent().getStringExtra("groupId");
        description=getIntent().getStringExtra("data");
        if (description!=null){
            et_group_description.setText(description);
            // Places the cursor after the last character.
            et_group_description.setSelection(et_group_description.length());
        }
    }
    @Bind(R.id.et_group_description)
    EditText et_group_description;
    String groupId;
    String description;
    public void save(View view){
        final String newDes=et_group_description.getText().toString();
        // Empty or unchanged text closes the screen without a request or a result, so the
        // description cannot be cleared here; for example, "abc" edited to "" just finishes.
        if(TextUtils.isEmpty(newDes)||newDes.equals(description)){
            finish();
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中");
        progressDialog.show();
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN closes the activity once per back press, and
                // returning false leaves the dialog's default key handling in place.
                if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
                    finish();
                }
                return false;
            }
        });
        YouYibilingFactory.getYYBLSingeleton().updateGroupDescription(groupId,newDes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((UpdateGroupDescripResult) o);
                    }

                    public void onResult(UpdateGroupDescripResult result){
                        progressDialog.dismiss();
                        if (result.isSuccess()){
                            setResult(RESULT_OK, new Intent().putExtra("data",newDes));
                            finish();
                        }
                    }
                });
    }

}
