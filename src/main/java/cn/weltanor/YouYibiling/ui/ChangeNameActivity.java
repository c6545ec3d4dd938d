/*
 * Edits the remark name shown for one friend. The field is pre-filled from the "nickName" extra,
 * and "friendId" names the friend to change. Save rejects empty input and closes without any
 * request if the name is unchanged. Otherwise it shows a progress dialog and sends the change off
 * the main thread. On a result whose "success" is true it refreshes the contact list, posts two
 * events with the new name, writes the name to the local database and closes. On false it shows an
 * error toast and stays open.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.event.TaggedFlag;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.event.FreshNameEvent;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;

import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(contentViewId = R.layout.activity_change_friend_name)
public class ChangeNameActivity extends MBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_friend_name);
        setupViews();
    }

    @Override
    protected void initView() {

    }

    private void setupViews() {
        // Declared final because the click listeners below read it.
        final EditText nameInput = (EditText) findViewById(R.id.et_name);
        TextView saveView = (TextView) findViewById(R.id.tv_save);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        Intent intent = getIntent();
        final String nickName = intent.getStringExtra("nickName");
        final String friendId = intent.getStringExtra("friendId");
        nameInput.setText(nickName);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String newName = nameInput.getText().toString().trim();
                if (newName == null || newName.equals("")) {
                    Toast.makeText(ChangeNameActivity.this, R.string.not_empty, Toast.LENGTH_SHORT).show();

                    return;
                }

                // Read when the user clicks, so it is the user logged in at that moment.
                String userId = PreferenceManager.getInstance().getCurrentuserUsrid();

                // An unchanged name closes the screen without a network call.
                if (newName.equals(nickName)) {
                    finish();
                } else {
                    // A new dialog is made on each save click. Touching outside the dialog does
                    // not close it, so it stays up until the request reports back.
                    final ProgressDialog dialog = new ProgressDialog(ChangeNameActivity.this);
                    dialog.setMessage("正在修改备注名...");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    // The request runs on the io scheduler and its callbacks run on the main
                    // thread, so the dialog, toasts and finish are all called on the UI thread.
                    YouYibilingFactory.getYYBLSingeleton().changeFriendName(userId, friendId, newName)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer() {
                                @Override
                                public void onCompleted() {
                                    // onNext normally runs first and has already dismissed the
                                    // dialog, so the check avoids dismissing it twice.
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // An error only closes the dialog. No toast is shown and the
                                    // screen stays open, so the user can try again.
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onNext(Object o) {
                                    handleResult((Map) o);
                                }

                                private void handleResult(Map map) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // Expects a Boolean under "success". A missing key makes this
                                    // unboxing cast fail.
                                    boolean isSuccess = (boolean) map.get("success");
                                    if (isSuccess) {
                                        AppManager2.getInstance().refreshContactList();
                                        Toast.makeText(ChangeNameActivity.this, "修改备注名成功", Toast.LENGTH_SHORT).show();

                                        // Both events carry the new name and true, so listeners of
                                        // either event type can update their views.
                                        TaggedFlag change = new TaggedFlag(newName, true);
                                        EventBus.getDefault().post(change);
                                        EventBus.getDefault().post(new FreshNameEvent(newName, true));

                                        // Writing to the local database matters because
                                        // ChatActivity.loadUser reads a contact from the database,
                                        // so an open chat then shows the new name.
                                        ContentValues values = new ContentValues();
                                        values.put("nickname", newName);
                                        YouYibilingDBManager.getInstance().updateEaseUser(friendId, values);
                                        // Finishes only on success; after a failure the edited
                                        // text is kept for another try.
                                        finish();
                                    } else {
                                        Toast.makeText(ChangeNameActivity.this, "修改备注名出错", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });
    }
}
