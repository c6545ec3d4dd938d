/*
 * Shows and changes one group's settings: public or private type, the join or invite rule, message
 * blocking and notification muting. initView binds the views, reads the group id and flags from
 * the launching intent, and refreshPermissionUi renders them. Tapping the block switch goes
 * through blockGroup to toggleBlockGroup, which calls the group manager on a worker thread.
 * Tapping the notify switch edits the chat options' list of groups with notifications disabled.
 * Each worker posts its switch change back with runOnUiThread, so a switch flips only after its
 * background call returns.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseSwitchButton;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 群设置activity
 * 
 */
@ActivityFragmentInject(
        contentViewId = R.layout.activity_group_setting
)
public class GroupSettingActivity extends MBaseActivity {
    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;
	@Bind(R.id.switch_btn_block)
    EaseSwitchButton switch_btn_block;
	@Bind(R.id.switch_btn_notify)
    EaseSwitchButton switch_btn_notify;
	@Bind(R.id.tv_permission)
    TextView tv_permission;
	@Bind(R.id.tv_invite_permission)
    TextView tv_invite_permission;
	@Bind(R.id.rl_switch_block_groupmsg)
    RelativeLayout rl_switch_block_groupmsg;

	
	/**
	 * Taken from the "groupId" extra and used as the key both for blocking and for the muted-group
	 * list; null if the extra is absent.
	 */
	String groupId;
	/**
	 * Read once in initView, each defaulting to false when its extra is missing; isPublic decides
	 * whether isMembersOnly or isAllowInvites drives the invite label.
	 */
	boolean isPublic;
	boolean isMsgBlocked;
	boolean isMembersOnly;
	boolean isAllowInvites;
	boolean isOwner;
	
	
	@Override
	protected void initView() {
        // Must run before refreshPermissionUi, which writes to the bound views.
        ButterKnife.bind(this);
		groupId = getIntent().getStringExtra("groupId");
		isPublic = getIntent().getBooleanExtra("isPublic", false);
		isMsgBlocked = getIntent().getBooleanExtra("isMsgBlocked", false);
		isMembersOnly = getIntent().getBooleanExtra("isMembersOnly", false);
		isAllowInvites = getIntent().getBooleanExtra("isAllowInvites", false);
		isOwner = getIntent().getBooleanExtra("isOwner", false);
		
		refreshPermissionUi();
	}
	/**
	 * Renders the intent flags. For example, isPublic=true with isMembersOnly=false shows a public
	 * group that anyone may join freely, while isPublic=false ignores isMembersOnly and shows
	 * whether members may invite.
	 */
	private void refreshPermissionUi() {
		if(isPublic) {
			tv_permission.setText("公开群");
			if(isMembersOnly  ){
				tv_invite_permission.setText("需要管理员审核");
			}else {
				tv_invite_permission.setText("自由加入");
			}
		}else {
			tv_permission.setText("私有群");
			if(isAllowInvites  ){
				tv_invite_permission.setText("允许成员邀请");
			}else {
				tv_invite_permission.setText("不允许成员邀请");
			}
		}
		if(isMsgBlocked) {
			switch_btn_block.openSwitch();
		}else {
			switch_btn_block.closeSwitch();
		}
		// The block row is hidden for the group owner and shown for everyone else.
		if(isOwner){
		    rl_switch_block_groupmsg.setVisibility(View.GONE);
		}else {
		    rl_switch_block_groupmsg.setVisibility(View.VISIBLE);
		}
		// The muted-group list is read off the main thread. The notify switch is only ever opened
		// here, when groupId is in that list, and is never closed, so otherwise it keeps its
		// initial state.
		new Thread(new Runnable() {
			public void run() {
				List<String> groups = EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled();
				if(groups != null){
					for(int i = 0; i < groups.size(); i++){
						if(groups.get(i).equals(groupId))
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									switch_btn_notify.openSwitch();
								}
							});
					}
				}
			}
		}).start();
		
	}


    @OnClick(R.id.switch_btn_block)
	public void blockGroup(){
		toggleBlockGroup();
	}

    /**
     * The action depends on the switch's current state. Closed means mute: add groupId to the
     * list, then open the switch. Open means unmute: remove it, then close the switch.
     */
    @OnClick(R.id.switch_btn_notify)
    public void notifyGroup(){
		//if off, disable notifications for this group
		if(!switch_btn_notify.isSwitchOpen()){
			new Thread(new Runnable() {
				public void run() {
					List<String> groups = EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled();
					// A null list is replaced by a new empty one so the add can proceed; groupId
					// is appended even if it is already present.
					if(groups == null)
						groups = new ArrayList<String>();
					
					groups.add(groupId);
					EMChatManager.getInstance().getChatOptions()
							.setGroupsOfNotificationDisabled(groups);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							switch_btn_notify.openSwitch();
						}
					});
					
				}
			}).start();
		}else{
		//else enable notifications for this group again
			new Thread(new Runnable() {
				public void run() {
					List<String> groups = EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled();
					if(groups != null){
						// Drops groupId from the fetched list by index before the list is written
						// back.
						for(int i = 0; i < groups.size(); i++){
							if(groups.get(i).equals(groupId))
								groups.remove(i);
						}
					}
					
					// The list is written back even when the fetch returned null.
					EMChatManager.getInstance().getChatOptions()
							.setGroupsOfNotificationDisabled(groups);
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							switch_btn_notify.closeSwitch();
						}
					});
				}
			}).start();
		}
	}
	
	/**
	 * The block switch's state picks the direction: open means unblock, closed means block. The
	 * switch flips only if the group manager call returns normally. On an exception it stays as it
	 * was and a toast is shown.
	 */
	private void toggleBlockGroup(){
		if(switch_btn_block.isSwitchOpen()){
			new Thread(new Runnable() {
				public void run() {
					try {
						EMGroupManager.getInstance().unblockGroupMessage(groupId);
						runOnUiThread(new Runnable() {
							public void run() {
								switch_btn_block.closeSwitch();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), R.string.remove_group_of, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}else{
			// The message is read on the main thread before the worker starts and captured as
			// final for the error toast.
			final String st2 = getResources().getString(R.string.group_of_shielding);
			new Thread(new Runnable() {
				public void run() {
					try {
						EMGroupManager.getInstance().blockGroupMessage(groupId);
						runOnUiThread(new Runnable() {
							public void run() {
								switch_btn_block.openSwitch();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}
	}

}
