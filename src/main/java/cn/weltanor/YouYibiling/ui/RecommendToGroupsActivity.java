/*
 * Lists every group held by the chat SDK and, when one is tapped, shares a card into a chat and
 * closes. initView reads two flags from the launching intent and hands the group list to
 * loadGroups. The click handler in loadGroups takes one of three paths. With isFromChat set, it
 * sends a group-card message to the thirdId conversation. Otherwise it opens ChatActivity on the
 * tapped group, carrying either group-card extras or doctor-card extras.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.RecommendGroupAdapter;
import cn.weltanor.YouYibiling.utils.ChatMessageUtil;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.AppManager;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.List;

@ActivityFragmentInject(
        contentViewId = R.layout.activity_recommend_to_groups
)
public class RecommendToGroupsActivity extends MBaseActivity {
    /**
     * Null until ButterKnife.bind runs in initView, and null again after unbind.
     */
    @Bind(R.id.rv_friends)
    RecyclerView rv_friends;
    @Bind(R.id.title_bar)
    EaseTitleBar title_bar;
    /**
     * Read from the launching intent in initView. When true, a tap sends the message directly
     * instead of opening ChatActivity.
     */
    private boolean isFromChat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Only consulted when isFromChat is false. It chooses between forwarding group-card extras and
     * doctor-card extras.
     */
    boolean isGroupCard;

    @Override
    protected void initView() {
        // Must run before title_bar and rv_friends are touched below, since both stay null until
        // bound.
        ButterKnife.bind(this);
        isFromChat = getIntent().getBooleanExtra("isFromChat", false);
        isGroupCard = getIntent().getBooleanExtra("em_is_group_card", false);
        // The right side of the title bar only closes this screen; nothing is sent.
        title_bar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same list object is captured by the click handler, so an adapter position indexes
        // straight into it.
        loadGroups(EMGroupManager.getInstance().getAllGroups());
    }

    private void loadGroups(final List<EMGroup> groups) {
        RecommendGroupAdapter groupAdapter = new RecommendGroupAdapter(groups, this);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        rv_friends.setLayoutManager(lm);
        rv_friends.setItemAnimator(new DefaultItemAnimator());
        groupAdapter.setListener(new RecommendGroupAdapter.OnGroupItemClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }

            @Override
            public void onItemClick(int position) {
                // add is 0, so the row position is the list index: tapping row 2 picks
                // groups.get(2).
                int add = 0;
                    final EMGroup emGroup = groups.get(position + add);
                    if (isFromChat) {
                        String thirdId = getIntent().getStringExtra("thirdId");
                        // Defaults to -1 when the caller passed no chatType, and is handed to
                        // sendMessage2 unchanged.
                        int chatType = getIntent().getIntExtra("chatType", -1);
                        // The body is a fixed label. The tapped group's name and id travel as
                        // attributes, and em_is_group_card marks the message as a card.
                        final EMMessage message = EMMessage.createTxtSendMessage("[群名片]",thirdId);
                        String groupName = emGroup.getGroupName();
                        String groupId = emGroup.getGroupId();

                        message.setAttribute("groupName", groupName);
                        message.setAttribute("groupId", groupId);
                        message.setAttribute("groupPic", "default");
                        message.setAttribute("extension", "default");
                        message.setAttribute("em_is_group_card", true);
                        ChatMessageUtil.sendMessage2(message, chatType);
                        // On all three paths, RecommendFriendsActivity is ended through
                        // AppManager, and then this activity finishes.
                        AppManager.getAppManager().finishActivity(RecommendFriendsActivity.class);
                        finish();
                    }else {
                        if (isGroupCard) {
                            //发送群名片
                            Intent intent = new Intent(RecommendToGroupsActivity.this, ChatActivity.class);
                            // The chat opens on the tapped group, but the group* and extension
                            // extras are copied from the incoming intent, not taken from emGroup.
                            intent.putExtra("nick", emGroup.getGroupName());
                            intent.putExtra("userId", emGroup.getGroupId());
                            intent.putExtra("groupName", getIntent().getStringExtra("groupName"));
                            intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
                            intent.putExtra("groupPic", getIntent().getStringExtra("groupPic"));
                            intent.putExtra("extension", getIntent().getStringExtra("extension"));
                            intent.putExtra("em_is_group_card", true);
                            startActivity(intent);
                            AppManager.getAppManager().finishActivity(RecommendFriendsActivity.class);
                            finish();
                        } else {
                            //发送医生卡片
                            Intent intent = new Intent(RecommendToGroupsActivity.this, ChatActivity.class);
                            intent.putExtra("nick", emGroup.getGroupName());
                            intent.putExtra("userId", emGroup.getGroupId());
                            // chatType is fixed at 2 on this path only; the group-card path sets
                            // none.
                            intent.putExtra("chatType", 2);
                            intent.putExtra("doctorUserId", getIntent().getStringExtra("doctorUserId"));
                            intent.putExtra("doctorUsername", getIntent().getStringExtra("doctorUsername"));
                            intent.putExtra("doctorThirdId", getIntent().getStringExtra("doctorThirdId"));
                            intent.putExtra("isSendCard", true);
                            intent.putExtra("headPic", getIntent().getStringExtra("headPic"));
                            String usertype = getIntent().getStringExtra("userType");
                            // Forwarded only when present and non-empty, so otherwise ChatActivity
                            // receives no userType extra.
                            if (!TextUtils.isEmpty(usertype)) {
                                intent.putExtra("userType", usertype);
                            }

                            startActivity(intent);
                            AppManager.getAppManager().finishActivity(RecommendFriendsActivity.class);
                            finish();
                        }
                    }
            }
        });
        // Attached after the listener is set, so taps work from the first layout.
        rv_friends.setAdapter(groupAdapter);
    }
}
