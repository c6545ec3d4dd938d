/*
 * Creates a chat group. The user enters a name and an introduction and sets two switches. One
 * switch chooses a public or private group; the meaning of the other switch depends on that
 * choice. save checks the name and starts GroupPickContactsActivity for a result. A RESULT_OK
 * result starts a background thread that creates the group through EMGroupManager. On the UI
 * thread the activity then sends a notice message to the new group listing the invited names, and
 * finishes with RESULT_OK. If creation throws an EaseMobException, the progress dialog is
 * dismissed and a toast shows the error text.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.utils.ChatMessageUtil;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.MValueCallBack;
import cn.weltanor.base.yybl.utils.MyDialogUtil;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseSwitchButton;
import com.easemob.exceptions.EaseMobException;

/**
 * 聊天群创建
 */
@ActivityFragmentInject(contentViewId = R.layout.em_activity_new_group)
public class NewGroupActivity extends MBaseActivity {

    /**
     * Read again on the worker thread in onActivityResult, so the name used is the one in the
     * field at that moment.
     */
    private EditText groupNameInput;
    private EditText introInput;
    private ProgressDialog progressDialog;

    @Bind(R.id.sb_public)
    EaseSwitchButton sb_public;
    @Bind(R.id.sb_allow_everyone)
    EaseSwitchButton sb_allow_everyone;
    @Bind(R.id.tv_second_state)
    TextView tv_second_state;


    @Override
    protected void initView() {
        // Fills sb_public, sb_allow_everyone and tv_second_state; the switch handlers and
        // onActivityResult need them.
        ButterKnife.bind(this);
        groupNameInput = (EditText) findViewById(R.id.edit_group_name);
        introInput = (EditText) findViewById(R.id.edit_group_introduction);
    }


    @OnClick(R.id.sb_public)
    public void sb_public() {
        // The switch is flipped by hand here. tv_second_state is relabelled, because the second
        // switch's meaning changes between a public and a private group.
        if (sb_public.isSwitchOpen()) {//变成封闭
            sb_public.closeSwitch();
            tv_second_state.setText("禁止群成员邀请");
            Toast.makeText(this, "私有群", Toast.LENGTH_SHORT).show();
        } else {
            sb_public.openSwitch();
            tv_second_state.setText("允许任何人加群");
            Toast.makeText(this, "公开群", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.sb_allow_everyone)
    public void sb_allow_everyone() {
        // The toast shown depends on sb_public as well. In a public group this switch decides
        // between needing approval and open joining; in a private group it decides whether members
        // may invite.
        if (sb_allow_everyone.isSwitchOpen())//变成封闭
        {
            sb_allow_everyone.closeSwitch();
            if (sb_public.isSwitchOpen())
                Toast.makeText(this, "需要申请加群", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, "允许群成员邀请", Toast.LENGTH_SHORT).show();
        } else {
            sb_allow_everyone.openSwitch();
            if (sb_public.isSwitchOpen())
                Toast.makeText(this, "允许任何人加群", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, "禁止群成员邀请", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void back(View view) {
        finish();
    }

    /**
     * An empty name only shows a dialog whose callbacks do nothing. Otherwise the contact picker
     * starts with request code 0 and receives the name as "groupName".
     */
    public void save(View view) {
        String str1 = groupNameInput.getText().toString();
        if (TextUtils.isEmpty(str1)) {
            MyDialogUtil.showMySingleDialog(this, "提示", "群组名称不能为空", "确定",
                    new MValueCallBack<Boolean>() {
                        @Override
                        public void onSuccess(Boolean bool) {
                        }

                        @Override
                        public void onError(int code, String errorMessage) {
                        }
                    });
        } else {
            // select contacts
            startActivityForResult(new Intent(this, GroupPickContactsActivity.class).putExtra("groupName", str1), 0);
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, final Intent intent) {
        super.onActivityResult(arg0, arg1, intent);
        final String st1 = getResources().getString(R.string.Is_to_create_a_group_chat);
        final String st2 = getResources().getString(R.string.Failed_to_create_groups);
        // Only the result code is checked; the request code is not compared.
        if (arg1 == RESULT_OK) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(st1);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Group creation runs on a plain thread. Every UI change is posted back through
            // runOnUiThread.
            new Thread(new Runnable() {
                public void run() {
                    String groupName = groupNameInput.getText().toString().trim();
                    String desc = introInput.getText().toString();
                    // Member ids come from "newmembers" and display names from "names"; only the
                    // ids are passed to group creation.
                    String[] members = intent.getStringArrayExtra("newmembers");
                    final String[] names = intent.getStringArrayExtra("names");
                    try {
                        EMGroup group = null;
                        if (sb_public.isSwitchOpen()) {
                            // The fourth argument is the inverse of sb_allow_everyone. An open
                            // switch gives false, a closed one gives true.
                            group = EMGroupManager.getInstance().createPublicGroup(groupName, desc, members, sb_allow_everyone.isSwitchOpen() ? false : true, 200);
                        } else {
                            group = EMGroupManager.getInstance().createPrivateGroup(groupName, desc, members, sb_allow_everyone.isSwitchOpen() ? false : true, 200);
                        }
                        final String group_id = group.getGroupId();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // Joins the names with commas, and substring below drops the
                                // trailing comma. For example, {"A","B"} gives "A,B," and then
                                // "A,B".
                                String member = "";
                                for (String printString : names) {
                                    member += printString + ",";
                                }
                                // The text uses the stored nickname when there is one, and
                                // otherwise AppManager2's user name. The message is addressed to
                                // the new group's id.
                                EMMessage sendMessage = EMMessage.createTxtSendMessage(PreferenceManager.getInstance().getUserNickName() == null ? AppManager2.getInstance().getUserName() + "邀请了" + member.substring(0, member.length() - 1) + "加入了群聊" : PreferenceManager.getInstance().getUserNickName() + "邀请了" + member.substring(0, member.length() - 1) + "加入群聊", group_id);
                                // The em_is_notice attribute is set to true on the invitation
                                // message.
                                sendMessage.setAttribute("em_is_notice", true);
                                ChatMessageUtil.sendMessageWithCallback(sendMessage, 2, new EMCallBack() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(int i, String s) {

                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        setResult(RESULT_OK);
                        finish();
                    } catch (final EaseMobException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(NewGroupActivity.this, st2 + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
