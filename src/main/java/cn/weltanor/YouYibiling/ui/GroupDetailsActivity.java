/*
 * Shows one chat group's name, description, id and member grid, and lets the user rename it, edit
 * its description, invite or remove members, block its messages, clear its history, or exit or
 * dissolve it. onCreate loads the group behind a progress dialog and only then calls setupViews,
 * which wires the views, registers a listener that closes the page on removal or group
 * destruction, and starts a server refresh. Screens opened for a result come back through
 * onActivityResult keyed by request code. Slow SDK calls run on new threads and post UI changes
 * back with runOnUiThread, sharing the progressDialog field.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.utils.ChatMessageUtil;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.MValueCallBack;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.event.FreshNameEvent;
import cn.weltanor.base.yybl.utils.MyDialogUtil;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.ui.EaseGroupRemoveListener;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.easeui.widget.EaseExpandGridView;
import com.easemob.easeui.widget.EaseSwitchButton;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 群组详情页，显示群信息及群成员
 */
@ActivityFragmentInject(
        contentViewId = R.layout.em_activity_group_details
)
public class GroupDetailsActivity extends MBaseActivity implements View.OnClickListener {
    /**
     * Points at this activity only between setupViews and onDestroy; it stays null if the group
     * never loads.
     */
    public GroupDetailsActivity currentActivity;
    /**
     * Null until the load started in onCreate delivers a group. setupViews, the member adapter and
     * every click handler wired in setupViews read it, so none of them may run before the load
     * succeeds.
     */
    private EMGroup group;
    @Bind(R.id.rl_group_setting)
    RelativeLayout rl_group_setting;

    private EaseExpandGridView memberGrid;
    @Bind(R.id.tv_group_detail)
    TextView tv_group_detail;
    @Bind(R.id.tv_group_name)
    TextView tv_group_name;
    /**
     * Feeds the member grid. Its list is copied from the group's members and rebuilt by
     * refreshMemberList after every membership change.
     */
    private MemberAdapter memberAdapter;
    private String groupId;
    private TextView memberCountText;
    private Button exitButton;
    private Button exitDeleteButton;
    /**
     * Created lazily by onActivityResult or toggleGroupMessages and then reused by both, which is
     * why each caller sets the message again before showing it.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout clearHistoryLayout;
    private RelativeLayout blacklistLayout;
    private RelativeLayout changeNameLayout;
    private RelativeLayout blockMsgLayout;
    private RelativeLayout groupIdLayout;
    private RelativeLayout groupDetailLayout;
    private TextView groupIdValue;
    private EaseSwitchButton blockMsgSwitch;

    /**
     * 群组成员权限管理
     */
    private boolean allowInvites = false;
    /**
     * Kept so onDestroy can unregister the exact instance registered in setupViews; it stays null
     * if setupViews never ran.
     */
    private RemovedFromGroupListener groupChangeListener;
    String peopleText = "";
    private RelativeLayout groupCodeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_group_details);
        // Fills the three @Bind fields through the ViewBinder; it must follow setContentView so
        // that the ids can be found in the inflated layout.
        ButterKnife.bind(GroupDetailsActivity.this);
        // The group id from the launching intent; every SDK call on this screen uses it, and it is
        // shown as the group id value.
        groupId = getIntent().getStringExtra("groupId");
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("加载中...");
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key's press keeps back from cancelling the dialog, so the
                // user waits until the load callback dismisses it.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        dialog.show();
        // The callbacks switch to the UI thread with runOnUiThread before they touch the dialog or
        // any view.
        cn.weltanor.YouYibiling.AppManager2.getInstance().loadGroup(groupId, new EMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                showGroup((EMGroup) o);
            }

            public void showGroup(final EMGroup o) {
                final EMGroup showgroup = o;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // A null group closes the page. A real group is stored in the field first,
                        // because setupViews reads it throughout.
                        if (showgroup != null) {
                            group = showgroup;
                            setupViews();
                        } else {
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                // On error only the dialog closes. setupViews is not called, so the screen stays
                // without listeners and group stays null.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * Runs once per successful load. It copies allowInvites for the adapter's tile count, finds
     * the remaining views, fills texts, sets the entries that depend on ownership, registers the
     * group listener, builds the member grid and then starts the server refresh.
     */
    private void setupViews() {
        allowInvites = group.isAllowInvites();
        currentActivity = this;
        peopleText = getResources().getString(R.string.people);

        // 清空聊天记录
        clearHistoryLayout = (RelativeLayout) findViewById(R.id.clear_all_history);
        memberGrid = (EaseExpandGridView) findViewById(R.id.gridview);
        memberCountText = (TextView) findViewById(R.id.tv_peoplenumber);
        exitButton = (Button) findViewById(R.id.btn_exit_grp);
        exitDeleteButton = (Button) findViewById(R.id.btn_exitdel_grp);
        blacklistLayout = (RelativeLayout) findViewById(R.id.rl_blacklist);
        changeNameLayout = (RelativeLayout) findViewById(R.id.rl_change_group_name);
        groupIdLayout = (RelativeLayout) findViewById(R.id.rl_group_id);
        groupIdLayout.setVisibility(View.VISIBLE);
        groupIdValue = (TextView) findViewById(R.id.tv_group_id_value);
        groupCodeLayout = (RelativeLayout) findViewById(R.id.group_code);
        groupDetailLayout = (RelativeLayout) findViewById(R.id.rl_group_detail);

        blockMsgLayout = (RelativeLayout) findViewById(R.id.rl_switch_block_groupmsg);
        blockMsgSwitch = (EaseSwitchButton) findViewById(R.id.switch_btn);
        blockMsgLayout.setOnClickListener(this);
        if (!TextUtils.isEmpty(group.getDescription())) {
            tv_group_detail.setText(group.getDescription());
        }
        groupIdValue.setText(groupId);
        // A group with no owner counts as not owned. Non-owners lose the exit, dissolve, blacklist
        // and rename entries here, and loadGroupFromServer shows the exit button to them again
        // once its refresh succeeds.
        if (group.getOwner() == null || "".equals(group.getOwner())
                || !group.getOwner().equals(EMChatManager.getInstance().getCurrentUser())) {
            // 非群主隐藏退群、解散、黑名单及改名入口
            exitButton.setVisibility(View.GONE);
            exitDeleteButton.setVisibility(View.GONE);
            blacklistLayout.setVisibility(View.GONE);
            changeNameLayout.setVisibility(View.GONE);
        }
        // The owner gets the dissolve button in place of the exit button, so at most one of the
        // two is visible.
        if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
            // 显示解散按钮
            exitButton.setVisibility(View.GONE);
            exitDeleteButton.setVisibility(View.VISIBLE);
        }
        // 监听群组变动
        groupChangeListener = new RemovedFromGroupListener();
        EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
        ((TextView) findViewById(R.id.group_name)).setText(group.getGroupName());

        // The copy gives the adapter its own list, which refreshMemberList can clear and refill
        // without touching the group's member collection.
        List<String> members = new ArrayList<String>();
        members.addAll(group.getMembers());
        // Shows the member count over the group's capacity. For example, 12 members in a group of
        // 200 reads "12 / 200".
        memberCountText.setText(members.size() + " / " + group.getMaxUsers());
        memberAdapter = new MemberAdapter(this, R.layout.em_grid, members);
        // 设置Adapter
        memberGrid.setAdapter(memberAdapter);
        // Started only after the adapter exists, because its UI step calls refreshMemberList.
        loadGroupFromServer();

        // 设置OnTouchListener
        memberGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;
                // A touch-down on the grid while delete mode is on turns delete mode off and
                // redraws the grid. The delete badges then disappear and the add and remove tiles
                // come back.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (memberAdapter.deleteMode) {
                            memberAdapter.deleteMode = false;
                            memberAdapter.notifyDataSetChanged();
                            res = true;
                        }
                        break;
                    default:
                        break;
                }
                return res;
            }
        });

        clearHistoryLayout.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        changeNameLayout.setOnClickListener(this);
        rl_group_setting.setOnClickListener(this);
        groupCodeLayout.setOnClickListener(this);
        groupDetailLayout.setOnClickListener(this);

        // Here ownership is checked against PreferenceManager's username rather than
        // EMChatManager's current user. The owner loses the block-messages row but may edit the
        // description; for everyone else the description row is disabled.
        if (PreferenceManager.getInstance().getCurrentUsername().equals(group.getOwner())) {
            blockMsgLayout.setVisibility(View.GONE);
            groupDetailLayout.setEnabled(true);
        } else {
            groupDetailLayout.setEnabled(false);
        }
        // 只有公开群才显示群二维码
        if (!group.isPublic()) {
            groupCodeLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String beingAdded = getResources().getString(R.string.being_added);
        final String isQuitTheGroupChat = getResources().getString(R.string.is_quit_the_group_chat);
        final String chattingIsDissolution = getResources().getString(R.string.chatting_is_dissolution);
        final String areEmptyGroupOfNews = getResources().getString(R.string.are_empty_group_of_news);
        final String isModifyTheGroupName = getResources().getString(R.string.is_modify_the_group_name);
        final String ModifyTheGroupNameSuccessful = getResources().getString(R.string.Modify_the_group_name_successful);
        final String changeTheGroupNameFailedPlease = getResources().getString(R.string.change_the_group_name_failed_please);
        // Only RESULT_OK results act, so a cancelled picker or dialog changes nothing. The strings
        // above are read on every call, whatever the request code.
        if (resultCode == RESULT_OK) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(beingAdded);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            switch (requestCode) {
                // 新增成员
                case 0:
                    // Request code 0 comes from the add tile's contact picker. The picker returns
                    // member ids in "newmembers" and display names in "names", and addMembers
                    // needs both.
                    String[] newmembers = data.getStringArrayExtra("newmembers");
                    String[]names= data.getStringArrayExtra("names");
                    progressDialog.setMessage(beingAdded);
                    progressDialog.show();
                    addMembers(newmembers,names);
                    break;
                // 退群
                case 1:
                    // Request code 1 comes from exitGroup's confirmation. onGroupExited only
                    // reports the exit back to the caller.
                    progressDialog.setMessage(isQuitTheGroupChat);
                    progressDialog.show();
                    onGroupExited();
                    break;
                // 解散群
                case 2:
                    // Request code 2 comes from exitDeleteGroup's confirmation; dissolveGroup then
                    // works on a worker thread while this dialog stays up.
                    progressDialog.setMessage(chattingIsDissolution);
                    progressDialog.show();
                    dissolveGroup();
                    break;
                //编辑群名称
                case 5:
                    // Request code 5 returns the edited name in "data"; an empty or missing name
                    // leaves the group unchanged.
                    final String newName = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(newName)) {
                        progressDialog.setMessage(isModifyTheGroupName);
                        progressDialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A blocking server call on this worker thread. The two name
                                    // views and the in-memory group change only after it succeeds.
                                    EMGroupManager.getInstance().changeGroupName(groupId, newName);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((TextView) findViewById(R.id.group_name)).setText(newName);
                                            tv_group_name.setText(newName);
                                            group.setGroupName(newName);
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), ModifyTheGroupNameSuccessful, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // Posted only when changeGroupName succeeded, so EventBus
                                    // subscribers receive the new name only after a real rename.
                                    EventBus.getDefault().post(new FreshNameEvent(newName, true));
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), changeTheGroupNameFailedPlease, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                            }
                        }).start();
                    }
                    break;
                //变更群介绍
                case 6:
                    // Request code 6 returns the edited description. This branch changes only the
                    // on-screen text and the in-memory group; an empty result keeps the old
                    // description.
                    String editedDescription = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(editedDescription)) {
                        tv_group_detail.setText(editedDescription);
                        group.setDescription(editedDescription);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 把用户移入到黑名单
     */
    protected void moveToBlacklist(final String username) {
        // Each call shows its own dialog. blockUser runs on a worker thread, and on success the
        // grid is rebuilt from the group's current member list.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.Are_moving_to_blacklist));
        dialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMGroupManager.getInstance().blockUser(groupId, username);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            refreshMemberList();
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.Move_into_blacklist_success, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (EaseMobException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.failed_to_move_into, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Clears and refills the adapter from the group's members, then redraws. The add and remove
     * tiles need no entries, because getCount appends them. Every caller reaches this on the UI
     * thread.
     */
    private void refreshMemberList() {
        memberAdapter.clear();
        List<String> members = new ArrayList<String>();
        members.addAll(group.getMembers());
        memberAdapter.addAll(members);
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * 退出群组
     *
     * @param view
     */
    public void exitGroup(View view) {
        // Request code 1 routes the confirmation's OK back to the exit branch of onActivityResult.
        startActivityForResult(new Intent(this, ExitGroupDialog.class), 1);
    }

    /**
     * 解散群组
     *
     * @param view
     */
    public void exitDeleteGroup(View view) {
        // Request code 2 routes the confirmation's OK back to the dissolve branch; the
        // "deleteToast" extra gives the dialog its dissolve hint text.
        startActivityForResult(new Intent(this, ExitGroupDialog.class).putExtra("deleteToast",getString(R.string.dissolution_group_hint)), 2);

    }

    /**
     * 清空群聊天记录
     */
    private void clearChatHistory() {
        // Clears the stored conversation for this group id only; membership and group settings are
        // untouched.
        EMChatManager.getInstance().clearConversation(group.getGroupId());
        Toast.makeText(this, R.string.messages_are_empty, Toast.LENGTH_SHORT).show();

    }

    /**
     * 退出群组
     */
    private void onGroupExited() {
        // Makes no SDK call itself. It hands groupId back to the caller with result code 1 and
        // closes the page.
        final String st6 = getResources().getString(R.string.Exit_the_group_chat_failure);
        progressDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        setResult(1, intent);
        finish();
    }

    /**
     * 解散群组
     */
    private void dissolveGroup() {
        // exitAndDeleteGroup runs on a worker thread, while the progress dialog shown by
        // onActivityResult stays up. On success this page closes with RESULT_OK, and so does any
        // open ChatActivity. On failure the toast appends the exception message to the failure
        // text.
        final String st7 = getResources().getString(R.string.Dissolve_group_chat_tofail);
        new Thread(new Runnable() {

            public void run() {
                try {
                    EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                            if (ChatActivity.instance != null) {
                                ChatActivity.instance.finish();
                            }
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), st7 + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 增加群成员
     *
     * @param newMembers 新增成员集合
     * @param names      新增名称
     */
    private void addMembers(final String[]newMembers, final String[]names) {
        final String st6 = getResources().getString(R.string.Add_group_members_fail);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 创建者调用add方法
                    if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
                        // Only the owner adds the users directly. Other members go through
                        // inviteUser, and the grid refresh below follows either call.
                        EMGroupManager.getInstance().addUsersToGroup(groupId, newMembers);
                    } else {
                        // 一般成员调用invite方法
                        EMGroupManager.getInstance().inviteUser(groupId, newMembers, null);
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            refreshMemberList();
                            ((TextView) findViewById(R.id.group_name)).setText(group.getGroupName());
                            tv_group_name.setText(group.getGroupName());
                            // Joins the names with commas and then drops the last character. For
                            // example, ["A","B"] builds "A,B," and substring(0, 4 - 1) gives
                            // "A,B". names must therefore hold at least one entry.
                            String namess = "";
                            for (String name : names) {
                                namess += name + ",";
                            }
                            // The notice names the inviter by nickname when one is stored,
                            // otherwise by AppManager2's current user name, and is addressed to
                            // this group's id.
                            EMMessage message = EMMessage.createTxtSendMessage(
                                    PreferenceManager.getInstance().getUserNickName() != null ?
                                            PreferenceManager.getInstance().getUserNickName() + "邀请了" + namess.substring(0, namess.length() - 1) + "加入群聊"
                                            : cn.weltanor.YouYibiling.AppManager2.getInstance().getCurrentUserName() + "邀请了" + namess.substring(0, namess.length() - 1) + "加入了群聊", groupId);
                            message.setAttribute("em_is_notice", true);
                            ChatMessageUtil.sendMessageWithCallback(message, 2, new EMCallBack() {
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
                            // Dismissed as soon as the send is started, without waiting for the
                            // send callbacks.
                            progressDialog.dismiss();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), st6 + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Screens that report back use the request codes onActivityResult expects: 5 for the name
        // editor and 6 for the description editor. The other entries open screens without
        // expecting a result.
        switch (v.getId()) {
            case R.id.rl_switch_block_groupmsg:
                toggleGroupMessages();
                break;
            case R.id.group_code:  //群二维码
                Intent intent = new Intent(this, QRCodeGroupActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("name", group.getGroupName());
                intent.putExtra("Description", group.getDescription());
                startActivity(intent);
                break;
            case R.id.rl_change_group_name:  //编辑群名称
                startActivityForResult(new Intent(this, EditActivity.class).putExtra("data", group.getGroupName()), 5);
                break;
            case R.id.rl_group_setting: //跳转去群设置页面
                Intent intent1 = new Intent(this, GroupSettingActivity.class);
                intent1.putExtra("groupId", groupId);
                // Hands the settings screen the group's current flags plus whether the current
                // user owns it, so that screen does not need to load the group itself.
                intent1.putExtra("isPublic", group.isPublic());
                intent1.putExtra("isMsgBlocked", group.isMsgBlocked());
                intent1.putExtra("isMembersOnly", group.isMembersOnly());// approval
                intent1.putExtra("isAllowInvites", group.isAllowInvites());// invite
                if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
                    intent1.putExtra("isOwner", true);
                } else {
                    intent1.putExtra("isOwner", false);
                }
                startActivity(intent1);
                break;
            case R.id.rl_group_detail://编辑群简介
                startActivityForResult(new Intent(this, GroupDescriptionEditActivity.class).
                        putExtra("groupId", group.getGroupId()).putExtra("data", group.getDescription()), 6);
                break;
            case R.id.clear_all_history://清除聊天记录
                // Shows a yes/no dialog whose callback delivers a Boolean; history is cleared only
                // when it is true.
                MyDialogUtil.showMyYesNoDialog(this, "提示", getResources().getString(R.string.sure_to_empty_this), new MValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        onConfirm((Boolean) o);
                    }

                    public void onConfirm(Boolean s) {
                        if (s) {
                            clearChatHistory();
                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
                break;
            case R.id.rl_blacklist:
                startActivity(new Intent(this, GroupBlacklistActivity.class).putExtra("groupId", groupId));
                break;
            default:
                break;
        }

    }

    /**
     * 屏蔽或取消屏蔽群组
     */
    private void toggleGroupMessages() {
        // An open switch means messages are currently blocked, so tapping unblocks them. The
        // switch flips only after the SDK call succeeds, so after a failure it still shows the old
        // state.
        if (blockMsgSwitch.isSwitchOpen()) {
            EMLog.d("GroupDetailsActivity", "change to unblock group msg");
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(getString(R.string.Is_unblock));
            progressDialog.show();

            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMGroupManager.getInstance().unblockGroupMessage(groupId);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                blockMsgSwitch.closeSwitch();
                                progressDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), R.string.remove_group_of, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        } else {
            // Blocking takes the same path in reverse: the switch opens only after
            // blockGroupMessage succeeds, and a failure shows the toast and leaves the switch
            // closed.
            final String st12 = getResources().getString(R.string.group_is_blocked);
            final String st13 = getResources().getString(R.string.group_of_shielding);
            EMLog.d("GroupDetailsActivity", "change to block group msg");
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(st12);
            progressDialog.show();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMGroupManager.getInstance().blockGroupMessage(groupId);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                blockMsgSwitch.openSwitch();
                                progressDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), st13, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    // 群组成员gridview的适配器
    private class MemberAdapter extends ArrayAdapter<String> {

        /**
         * The layout resource inflated for each new grid cell.
         */
        private int res;
        /**
         * Turned on by tapping the owner's remove tile. While on, member cells show delete badges
         * and a tap removes that member. A touch-down on the grid or a successful removal turns it
         * off.
         */
        public boolean deleteMode;
        private List<String> objects;

        public MemberAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            res = textViewResourceId;
            deleteMode = false;
        }

        /**
         * Cells follow getCount's layout: members first, then the add tile, then the owner's
         * remove tile. For example, an owner with 5 members gets 7 cells: positions 0–4 are
         * members, 5 is add and 6 is remove. A non-owner who may invite gets 6 cells, with the add
         * tile at 5.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberViewHolder holder = null;
            // Cells are recycled, so a new cell caches its child views in a holder stored as its
            // tag, and a reused cell reads the holder back.
            if (convertView == null) {
                holder = new MemberViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(res, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.deleteBadge = (ImageView) convertView.findViewById(R.id.badge_delete);
                holder.avatarButton = (LinearLayout) convertView.findViewById(R.id.button_avatar);
                convertView.setTag(holder);
            } else {
                holder = (MemberViewHolder) convertView.getTag();
            }

            // For the owner the last position is always the remove tile, so getItem is never
            // called for it.
            if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner()) && position == getCount() - 1) {
                // 设置成删除按钮
                holder.nameText.setText("");
                holder.avatar.setImageResource(R.drawable.em_smiley_minus_btn);

                if (!EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) { // 如果不是群主，隐藏
                    convertView.setVisibility(View.GONE);
                } else { // 如果是群主，显示删除按钮
                    // In delete mode both extra tiles are hidden, which leaves only member cells
                    // with their badges.
                    if (deleteMode) { // 正处于删除模式下，隐藏删除按钮
                        convertView.setVisibility(View.GONE);
                    } else { // 正常模式
                        convertView.setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
                    }
                    final String deleteHint = getResources().getString(R.string.The_delete_button_is_clicked);
                    holder.avatarButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EMLog.d("GroupDetailsActivity", deleteHint);
                            // Switching delete mode on and redrawing puts a badge on every member
                            // cell and hides the two tiles.
                            deleteMode = true;
                            notifyDataSetChanged();
                        }
                    });
                }
            } else if ((EMChatManager.getInstance().getCurrentUser().equals(group.getOwner()) && position == getCount() - 2) ||
                    (allowInvites && position == getCount() - 1)) {
                // 设置成加好友按钮
                holder.nameText.setText("");
                holder.avatar.setImageResource(R.drawable.em_smiley_add_btn);

                // 非群主且不允许邀请时隐藏
                if (!allowInvites
                        && !EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
                    convertView.setVisibility(View.GONE);
                } else {
                    if (deleteMode) { // 正处于删除模式下，隐藏添加按钮
                        convertView.setVisibility(View.GONE);
                    } else { // 正常模式
                        convertView.setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
                    }
                    final String addHint = getResources().getString(R.string.Add_a_button_was_clicked);
                    holder.avatarButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EMLog.d("GroupDetailsActivity", addHint);
                            // 进入选人页面
                            startActivityForResult(
                                    (new Intent(GroupDetailsActivity.this,
                                            GroupPickContactsActivity.class)).putExtra("groupId", groupId),
                                    0);
                        }
                    });
                }
            } else { // 普通成员，显示昵称和头像
                final String username = getItem(position);
                // A recycled cell may have been hidden as an add or remove tile, so its visibility
                // is reset before a member is shown in it.
                convertView.setVisibility(View.VISIBLE);
                holder.avatarButton.setVisibility(View.VISIBLE);
                Log.e("groupTab", position + "");
                EaseUserUtils.setUserNickAndAvatar(username, holder.nameText, holder.avatar,
                        getContext(), null, false);

                if (deleteMode) {
                    convertView.findViewById(R.id.badge_delete).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
                }
                final String notDeleteMsg = getResources().getString(R.string.not_delete_myself);
                final String removedMsg = getResources().getString(R.string.Are_removed);
                final String deleteFailedMsg = getResources().getString(R.string.Delete_failed);
                final String confirmMsg = getResources().getString(R.string.confirm_the_members);
                holder.avatarButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (deleteMode) {
                            // 如果是删除自己，return
                            if (EMChatManager.getInstance().getCurrentUser().equals(username)) {
                                new EaseAlertDialog(GroupDetailsActivity.this, notDeleteMsg).show();
                                return;
                            }
                            if (!NetUtils.hasNetwork(getApplicationContext())) {
                                Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            removeMember(username);
                        } else { // 正常情况下点击user，进入用户详情页面
                            // Outside delete mode, one's own cell opens one's own profile. User
                            // type "0" opens Doc_infoActivity with a Bundle; any other type opens
                            // UserProfileActivity.
                            if (PreferenceManager.getInstance().getCurrentUsername().equals(username)) {
                                if (PreferenceManager.getInstance().getCurrentuserType().equals("0")) {
                                    Intent intent = new Intent(GroupDetailsActivity.this, Doc_infoActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("doctorId", PreferenceManager.getInstance().getCurrentuserUsrid());
                                    bundle.putBoolean("isFriend", false);
                                    bundle.putCharSequence("username", PreferenceManager.getInstance().getCurrentUsername());
                                    intent.putExtra("Bundle", bundle);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(GroupDetailsActivity.this, UserProfileActivity.class);
                                    intent.putExtra("username", PreferenceManager.getInstance().getCurrentUsername());
                                    startActivity(intent);
                                }

                            } else {
                                // Contacts and non-contacts both load a GenernalUser on the io
                                // scheduler and handle it on the main thread. The two branches
                                // differ only in that the non-contact one also passes the loaded
                                // user as the "stranger" extra to UserProfileActivity.
                                if (cn.weltanor.YouYibiling.AppManager2.getInstance().getContactList().containsKey(username)) {
                                    YouYibilingFactory.getYYBLSingeleton().getGeneralUser(username).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Toast.makeText(GroupDetailsActivity.this, "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onNext(Object o) {
                                                    openUserPage((GenernalUser) o);
                                                }

                                                /**
                                                 * 打开用户页面
                                                 */
                                                public void openUserPage(GenernalUser user) {
                                                    if (user.getUsrType().equals("0")) {
                                                        Intent intent = new Intent(GroupDetailsActivity.this, Doc_infoActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("doctorId", user.getId());
                                                        bundle.putBoolean("isFriend", false);
                                                        bundle.putCharSequence("username", user.getThirdId());
                                                        intent.putExtra("Bundle", bundle);
                                                        startActivity(intent);
                                                    } else {
                                                        startActivity(new Intent(GroupDetailsActivity.this, UserProfileActivity.class).putExtra("username", username));
                                                    }
                                                }
                                            });
                                } else {
                                    YouYibilingFactory.getYYBLSingeleton().getGeneralUser(username).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Toast.makeText(GroupDetailsActivity.this, "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onNext(Object o) {
                                                    openUserPage((GenernalUser) o);
                                                }

                                                /**
                                                 * 打开陌生人的用户页面
                                                 */
                                                public void openUserPage(GenernalUser user) {
                                                    if (user.getUsrType().equals("0")) {
                                                        Intent intent = new Intent(GroupDetailsActivity.this, Doc_infoActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("doctorId", user.getId());
                                                        bundle.putBoolean("isFriend", false);
                                                        bundle.putCharSequence("username", user.getThirdId());
                                                        intent.putExtra("Bundle", bundle);
                                                        startActivity(intent);
                                                    } else {
                                                        startActivity(new Intent(GroupDetailsActivity.this, UserProfileActivity.class).putExtra("username", username).putExtra("stranger", user));
                                                    }
                                                }
                                            });
                                }

                            }

                        }
                    }

                    // Removes the member on the server first and then from the in-memory group, so
                    // refreshMemberList, which reads the group, no longer lists them. Delete mode
                    // is reset so the grid returns to its normal layout.
                    protected void removeMember(final String username) {
                        final ProgressDialog dialog = new ProgressDialog(GroupDetailsActivity.this);
                        dialog.setMessage(removedMsg);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        new Thread(new Runnable() {

                            public void run() {
                                try {
                                    EMGroupManager.getInstance().removeUserFromGroup(groupId, username);
                                    group.removeMember(username);
                                    deleteMode = false;
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            dialog.dismiss();
                                            refreshMemberList();
                                            ((TextView) findViewById(R.id.group_name)).setText(group.getGroupName());
                                            tv_group_name.setText(group.getGroupName());
                                        }
                                    });
                                } catch (final Exception e) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            dialog.dismiss();
                                            Toast.makeText(getApplicationContext(), deleteFailedMsg + e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            }
                        }).start();
                    }
                });

                // A long press on one's own cell is consumed and does nothing. For the owner it
                // opens a confirmation dialog, and only a confirmed dialog calls moveToBlacklist.
                holder.avatarButton.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (EMChatManager.getInstance().getCurrentUser().equals(username)) {
                            return true;
                        }
                        // 只有是群主才可以踢人
                        if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
                            // 把群成员移到黑名单中
                            new EaseAlertDialog(GroupDetailsActivity.this, null, confirmMsg, null, new EaseAlertDialog.AlertDialogUser() {

                                @Override
                                public void onResult(boolean confirmed, Bundle bundle) {
                                    if (confirmed) {
                                        moveToBlacklist(username);
                                    }
                                }
                            }, true).show();
                        }

                        return false;
                    }
                });
            }

            return convertView;
        }

        /**
         * Appends the action tiles to the member count: 2 for the owner, 1 for a non-owner when
         * invites are allowed, and none otherwise. For example, 5 members gives 7, 6 or 5 cells
         * respectively.
         */
        @Override
        public int getCount() {
            if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) { // 群主 显示添加和删除按钮
                return super.getCount() + 2;
            } else {
                if (allowInvites) {
                    // 群成员 只显示添加按钮
                    return super.getCount() + 1;
                } else {
                    // 群成员 不能邀请，there is no button show
                    return super.getCount();
                }
            }
        }
    }

    /**
     * Child views of one grid cell, kept in the cell's tag so reused cells skip the lookups.
     */
    private static class MemberViewHolder {
        ImageView avatar;
        TextView nameText;
        ImageView deleteBadge;
        LinearLayout avatarButton;
    }

    /**
     * 被移出群组或群组解散时关闭页面
     */
    private class RemovedFromGroupListener extends EaseGroupRemoveListener {

        /**
         * Registered in setupViews and unregistered in onDestroy; both callbacks close the page.
         */
        @Override
        public void onUserRemoved(String groupId, String groupName) {
            finish();
        }


        @Override
        public void onGroupDestroy(String s, String s1) {
            finish();
        }
    }

    /**
     * 获取群详情 更新界面
     */
    protected void loadGroupFromServer() {
        // Fetches the group on a worker thread and stores it locally. The UI step then refreshes
        // the names, the member grid, the exit and dissolve buttons and the block switch from the
        // group field. Any exception is dropped, which leaves the screen as setupViews left it.
        new Thread(new Runnable() {
            public void run() {
                try {
                    //获取到最新的group
                    EMGroup localGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
                    //将最新的群存入本地
                    EMGroupManager.getInstance().createOrUpdateLocalGroup(localGroup);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ((TextView) findViewById(R.id.group_name)).setText(group.getGroupName());
                            tv_group_name.setText(group.getGroupName());
                            refreshMemberList();
                            // Exactly one of the exit and dissolve buttons is left visible. For
                            // non-owners this brings back the exit button that setupViews had
                            // hidden.
                            if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
                                // 显示解散按钮
                                exitButton.setVisibility(View.GONE);
                                exitDeleteButton.setVisibility(View.VISIBLE);
                            } else {
                                // 显示退群按钮
                                exitButton.setVisibility(View.VISIBLE);
                                exitDeleteButton.setVisibility(View.GONE);

                            }
                            EMLog.d("GroupDetailsActivity", "group msg is blocked:" + group.getMsgBlocked());

                            // The switch mirrors the group's blocked state, and
                            // toggleGroupMessages reads it as the current state when choosing
                            // between blocking and unblocking.
                            if (group.isMsgBlocked()) {
                                blockMsgSwitch.openSwitch();
                            } else {
                                blockMsgSwitch.closeSwitch();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    @Override
    public void back(View view) {
        // The toolbar back returns RESULT_OK, the same as the back key below.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentActivity = null;
        // The listener is null when setupViews never ran, as when the load failed or returned no
        // group, so there is nothing to unregister.
        if (groupChangeListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
        }
    }

    @Override
    protected void initView() {

    }
}
