/*
 * Shows a group's name, owner, description and join state, and lets the user join it or open its
 * chat. onCreate takes the name and id from the intent. If no name is given, it uses
 * PublicGroupsSeachActivity.searchedGroup instead. Without a group object it fetches one from the
 * server on a worker thread. updateGroupInfo fills the views and sets isMember. addToGroup reads
 * isMember to choose between opening the chat, joining directly, requesting to join, or refusing a
 * private group.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

@ActivityFragmentInject(
        contentViewId = R.layout.em_activity_group_simle_details
)
public class GroupSimpleDetailActivity extends MBaseActivity {
	private TextView nameView;
	private TextView adminView;
	private Button joinButton;
	private EMGroup group;
	private TextView introductionView;
	private String groupId;
    private ProgressBar loadingBar;

	/**
	 * Set true by updateGroupInfo when the stored third id is among the members; stays false until
	 * group details arrive.
	 */
	private boolean isMember = false;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.em_activity_group_simle_details);
		nameView = (TextView) findViewById(R.id.name);
		adminView = (TextView) findViewById(R.id.tv_admin);
		joinButton = (Button) findViewById(R.id.btn_add_to_group);
		introductionView = (TextView) findViewById(R.id.tv_introduction);
		loadingBar = (ProgressBar) findViewById(R.id.loading);

		String groupName = getIntent().getStringExtra("name");
		groupId = getIntent().getStringExtra("id");
		
		// An empty or missing name switches to the group held by the public group search screen,
		// whose name and id then replace the intent's.
		if (TextUtils.isEmpty(groupName)) {
			//未传群名时使用公开群搜索页的群
			group = PublicGroupsSeachActivity.searchedGroup;
			if(group != null) {
				groupName = group.getGroupName();
				groupId = group.getGroupId();
			}
		}
		
        if (!TextUtils.isEmpty(groupName)) {
            //显示群名称
            nameView.setText(groupName);
        }


		if (group != null) {
			//显示群信息
			updateGroupInfo();
		} else {
			// With no group in hand, the group is loaded by groupId off the main thread and
			// rendered on the UI thread. On failure the loading bar hides and a toast appends the
			// exception message to the failure text.
			new Thread(new Runnable() {
				public void run() {

					try {
						//从服务器获取详情
                        group = EMGroupManager.getInstance().getGroupFromServer(groupId);

						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								updateGroupInfo();
							}
						});
						
					} catch (final EaseMobException e) {
						e.printStackTrace();
						final String str6 = getResources().getString(R.string.Failed_to_get_group_chat_information);
						runOnUiThread(new Runnable() {
							public void run() {
								loadingBar.setVisibility(View.INVISIBLE);
								Toast.makeText(GroupSimpleDetailActivity.this, str6 + e.getMessage(), Toast.LENGTH_LONG).show();
							}
						});
					}

				}
			}).start();
		}
	}

    @Override
    protected void initView() {

    }

    /**
     * Join button handler. It dereferences group, so updateGroupInfo must have run. Members open
     * ChatActivity with chatType 2 and the group id. A public group without approval is joined on
     * a worker thread, where errors are only printed. A members-only group opens
     * ApplyGroupMessageActivity. A private group shows a toast saying it cannot be joined.
     */
    public void addToGroup(View v){
		if (isMember) {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("chatType", 2);
			intent.putExtra("userId", group.getGroupId());
			startActivityForResult(intent, 0);
		} else {
			if (group.isPublic()) {
				if (!group.isMembersOnly()) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							//不需要验证，直接进群
							try {
								EMGroupManager.getInstance().joinGroup(groupId);
							} catch (EaseMobException e) {

								e.printStackTrace();
							}
						}
					}).start();
				} else{

					//需要验证
					Intent intent = new Intent(this,ApplyGroupMessageActivity.class);
					intent.putExtra("groupId", group.getGroupId());
					intent.putExtra("isMembersOnly", group.isMembersOnly());
					startActivity(intent);
				}
			}else{
				Toast.makeText(this, "私有群不能加入", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Requires a non-null group. The join button is enabled only when the chat manager's current
	 * user is not a member. The label becomes "apply to join" for members-only groups. Because the
	 * member loop runs afterwards, a match on the stored third id sets isMember and overrides the
	 * label with "enter group".
	 */
	private void updateGroupInfo() {
		loadingBar.setVisibility(View.INVISIBLE);

		if (!group.getMembers().contains(EMChatManager.getInstance().getCurrentUser()))
			joinButton.setEnabled(true);
		nameView.setText(group.getGroupName());
		EaseUserUtils.setUserNickAndAvatar(group.getOwner(), adminView,null, this, null, false );
		if(!TextUtils.isEmpty(group.getDescription())) {
			introductionView.setText(group.getDescription());
		}else {
			introductionView.setText("暂无简介");
		}
		if (group.isMembersOnly()) {
			joinButton.setText("申请加群");
		}

		List<String > membersName = group.getMembers();
		String string = PreferenceManager.getInstance().getCurrentThirdId();
		for (String s :  membersName) {
			if (s.equals(string)) {
				isMember = true;
				joinButton.setText("进群");
			}
		}
	}

	/**
	 * Closes the screen without setting a result.
	 */
	@Override
	public void back(View view){
		finish();
	}

}
