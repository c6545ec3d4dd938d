/*
 * Settings screen for chat and account options. onCreate finds the views, makes the activity the
 * single click listener for every row, and sets each switch from the stored ChatSettings. Each tap
 * flips a switch and writes the new value back to ChatSettings; the chatroom owner option is also
 * written to EMChatOptions. The group-send history is loaded from the local database in onCreate,
 * on every onResume, and when a GroupHistoryEntry event with a true flag arrives, so the
 * group-send row always reads a fresh copy. Logout goes through AppManager2 and, on success,
 * clears local data and returns to SplashActivity.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;
import cn.jpush.android.api.JPushInterface;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.ChatSettings;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.event.GroupHistoryEntry;
import cn.weltanor.YouYibiling.event.MarkFlag;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GroupMsgHistoryInfo;
import cn.weltanor.base.yybl.utils.ACache;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseSwitchButton;
import com.easemob.easeui.widget.EaseTitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

@ActivityFragmentInject(contentViewId = R.layout.em_fragment_conversation_settings)
public class SettingsActivity extends MBaseActivity implements View.OnClickListener {

	/**
	 * Filled by ButterKnife.bind in onCreate and cleared by ButterKnife.unbind in onDestroy.
	 */
	@Bind(R.id.title_bar)
	EaseTitleBar titleBar;
	/**
	 * 退出按钮
	 */
    private Button logoutButton;
	/**
	 * 新消息通知开关
	 */
    private RelativeLayout notificationLayout;
	/**
	 * 声音开关
	 */
	private RelativeLayout soundLayout;
	/**
	 * 震动开关
	 */
	private RelativeLayout vibrateLayout;
	/**
	 * 扬声器开关
	 */
	private RelativeLayout speakerLayout;

	/**
	 * 新消息通知开关
	 */
	private EaseSwitchButton notificationSwitch;
	/**
	 * 声音开关
	 */
	private EaseSwitchButton soundSwitch;
	/**
	 * 震动开关
	 */
	private EaseSwitchButton vibrateSwitch;
	/**
	 * 扬声器开关
	 */
	private EaseSwitchButton speakerSwitch;
	/**
	 * 群主退出开关
	 */
	private EaseSwitchButton ownerLeaveSwitch;

	/**
	 * 账号与安全 布局
	 */
	private LinearLayout safeLayout;

	private TextView notifyHint1;
	private TextView notifyHint2;
	private LinearLayout noisyproofLayout;
	private LinearLayout multiSendLayout;
	/**
	 * Shared settings store taken from AppManager2. Switch states are read from it on start and
	 * written to it on every toggle.
	 */
	private ChatSettings chatSettings;
	/**
	 * Chat SDK options. Only the chatroom owner leave option is written to them here.
	 */
	private EMChatOptions chatOptions;

	/**
	 * Group-send history from the local database. When it is null or empty, the group-send row
	 * opens contact picking instead of the history screen.
	 */
	List<GroupMsgHistoryInfo> groupMsgHistory;

	@Override
	protected void initView() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		// Paired with unregister in onDestroy. Without this registration, onEventMainThread would
		// never receive GroupHistoryEntry events.
		EventBus.getDefault().register(this);
		groupMsgHistory = YouYibilingDBManager.getInstance()
				.getGroupMsgHistory();

		// initViews must run before the setOnClickListener calls below, because they use the
		// fields it fills.
		initViews();
		LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.ll_abouttyybl); // “关于”布局
		LinearLayout ll_black_list = (LinearLayout) findViewById(R.id.ll_black_list);
		// 群主退出开关
		RelativeLayout rl_switch_chatroom_owner_leave = (RelativeLayout) findViewById(R.id.rl_switch_chatroom_owner_leave);
		// 自定义昵称
		final LinearLayout nickLayout = (LinearLayout) findViewById(R.id.ll_set_push_nick);

		chatSettings = AppManager2.getInstance().getChatSettings();
		chatOptions= EMChatManager.getInstance().getChatOptions();

		ll_black_list.setOnClickListener(this);
		noisyproofLayout.setOnClickListener(this);
		// 新消息通知
		notificationLayout.setOnClickListener(this);
		soundLayout.setOnClickListener(this);
		vibrateLayout.setOnClickListener(this);
		speakerLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		safeLayout.setOnClickListener(this);
		multiSendLayout.setOnClickListener(this);
		nickLayout.setOnClickListener(this);
		rl_switch_chatroom_owner_leave.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		// Each switch mirrors its stored value, so the screen opens showing the last saved
		// choices.
		if (chatSettings.isMsgNotificationEnabled()) {
			notificationSwitch.openSwitch();
		} else {
			notificationSwitch.closeSwitch();
		}

		if (chatSettings.isMsgSoundEnabled()) {
			soundSwitch.openSwitch();
		} else {
			soundSwitch.closeSwitch();
		}

		if (chatSettings.isMsgVibrateEnabled()) {
			vibrateSwitch.openSwitch();
		} else {
			vibrateSwitch.closeSwitch();
		}

		if (chatSettings.isSpeakerEnabled()) {
			speakerSwitch.openSwitch();
		} else {
			speakerSwitch.closeSwitch();
		}
		if (chatSettings.isChatroomOwnerLeaveAllowed()) {
			ownerLeaveSwitch.openSwitch();
		} else {
			ownerLeaveSwitch.closeSwitch();
		}
		// The title bar's right area is disabled, so taps on it do nothing.
		titleBar.getRightLayout().setEnabled(false);

	}

	private void initViews() {
		notificationLayout = (RelativeLayout) findViewById(R.id.rl_switch_notification);
		soundLayout = (RelativeLayout) findViewById(R.id.rl_switch_sound);
		vibrateLayout = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);
		speakerLayout = (RelativeLayout) findViewById(R.id.rl_switch_speaker);
		safeLayout = (LinearLayout) findViewById(R.id.ll_safe);

		notificationSwitch = (EaseSwitchButton) findViewById(R.id.switch_notification);
		soundSwitch = (EaseSwitchButton) findViewById(R.id.switch_sound);
		vibrateSwitch = (EaseSwitchButton) findViewById(R.id.switch_vibrate);
		speakerSwitch = (EaseSwitchButton) findViewById(R.id.switch_speaker);
		ownerLeaveSwitch = (EaseSwitchButton) findViewById(R.id.switch_owner_leave);

		logoutButton = (Button) findViewById(R.id.btn_logout);
		// The logout label is set only when the chat SDK reports a current user; otherwise the
		// text from the layout stays.
		if (!TextUtils.isEmpty(EMChatManager.getInstance().getCurrentUser())) {
			logoutButton.setText(getString(R.string.button_logout));
		}

		notifyHint1 = (TextView) findViewById(R.id.textview1);
		notifyHint2 = (TextView) findViewById(R.id.textview2);

		noisyproofLayout = (LinearLayout) findViewById(R.id.ll_noisyproof);
		multiSendLayout = (LinearLayout) findViewById(R.id.ll_muti_send);
	}

	/**
	 * 事件订阅者方法
	 *
	 * @param groupHistoryEntry
	 */
	public void onEventMainThread(GroupHistoryEntry groupHistoryEntry) {
		// A false flag leaves the held list unchanged.
		if (groupHistoryEntry.isFlag()) {
			// 获取群发历史记录
			groupMsgHistory = YouYibilingDBManager.getInstance()
					.getGroupMsgHistory();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取群发历史记录
		groupMsgHistory = YouYibilingDBManager.getInstance()
				.getGroupMsgHistory();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_switch_notification:
			// Turning notifications off also hides the sound and vibrate rows and both hint texts.
			// Turning them on shows all four again.
			if (notificationSwitch.isSwitchOpen()) {
				notificationSwitch.closeSwitch();
				soundLayout.setVisibility(View.GONE);
				vibrateLayout.setVisibility(View.GONE);
				notifyHint1.setVisibility(View.GONE);
				notifyHint2.setVisibility(View.GONE);
				chatSettings.setMsgNotificationEnabled(false);
			} else {
				notificationSwitch.openSwitch();
				soundLayout.setVisibility(View.VISIBLE);
				vibrateLayout.setVisibility(View.VISIBLE);
				notifyHint1.setVisibility(View.VISIBLE);
				notifyHint2.setVisibility(View.VISIBLE);
				chatSettings.setMsgNotificationEnabled(true);
			}
			break;
		case R.id.rl_switch_sound:
			if (soundSwitch.isSwitchOpen()) {
				soundSwitch.closeSwitch();
				chatSettings.setMsgSoundEnabled(false);
			} else {
				soundSwitch.openSwitch();
				chatSettings.setMsgSoundEnabled(true);
			}
			break;

		case R.id.rl_switch_vibrate:
			if (vibrateSwitch.isSwitchOpen()) {
				vibrateSwitch.closeSwitch();
				chatSettings.setMsgVibrateEnabled(false);
			} else {
				vibrateSwitch.openSwitch();
				chatSettings.setMsgVibrateEnabled(true);
			}
			break;

		case R.id.rl_switch_speaker:
			if (speakerSwitch.isSwitchOpen()) {
				speakerSwitch.closeSwitch();
				chatSettings.setSpeakerEnabled(false);
			} else {
				speakerSwitch.openSwitch();
				chatSettings.setSpeakerEnabled(true);
			}
			break;

		case R.id.ll_black_list:
			startActivity(new Intent(SettingsActivity.this,
					BlacklistActivity.class));
			break;
		case R.id.ll_noisyproof:
			// 免打扰
			startActivity(new Intent(this, NonoisyActivity.class));
			break;
		case R.id.ll_muti_send:

			// The dialog ignores taps outside it while the VIP check runs, and both callbacks
			// dismiss it before acting.
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(
					R.string.Is_sending_a_request));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			String hxid = PreferenceManager.getInstance().getCurrentuserUsrid();
			// Status is read before the async check so the callback can use it as a final local.
			final Integer status = PreferenceManager.getInstance().getMyDoctorInfo().getStatus();
			AppManager2.getInstance().checkVipStatus(hxid, null, new EMValueCallBack() {

				@Override
				public void onError(int error, String errorMsg) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(Object value) {
					Boolean isVip = (Boolean) value;
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// 普通用户不可执行群发功能
					if (!isVip && status != 1) {
						Toast.makeText(SettingsActivity.this, "VIP会员才能使用群发功能", Toast.LENGTH_SHORT).show();
					} else {
						if (groupMsgHistory == null
								|| groupMsgHistory.size() == 0) {
							Intent intent = new Intent(SettingsActivity.this,
									MutiMessagePickContactsActivity.class);
							// The isHistoryEmpty extra is set to 0 on this path.
							intent.putExtra("isHistoryEmpty", 0);
							startActivity(intent);
						} else {
							Intent intent = new Intent(SettingsActivity.this,
									HistoryOfMassActivity.class);
							// The held list is passed as a Serializable extra for the history
							// screen.
							intent.putExtra("list",
									(Serializable) groupMsgHistory);
							startActivity(intent);
						}
					}
				}
			});

			break;

		case R.id.ll_safe:
			startActivity(new Intent(this, AccountAndSafeActivity.class));
			break;
		case R.id.ll_abouttyybl:
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_set_push_nick:
			startActivity(new Intent(this, OfflinePushNickActivity.class));
			break;
		case R.id.rl_switch_chatroom_owner_leave:
			// 是否允许群主退出
			if (ownerLeaveSwitch.isSwitchOpen()) {
				ownerLeaveSwitch.closeSwitch();
				chatSettings.setChatroomOwnerLeaveAllowed(false);
				chatOptions.allowChatroomOwnerLeave(false);
			} else {
				ownerLeaveSwitch.openSwitch();
				chatSettings.setChatroomOwnerLeaveAllowed(true);
				chatOptions.allowChatroomOwnerLeave(true);
			}
			break;
		case R.id.btn_logout:
			// logout
			logout();
			break;

		default:
			break;
		}

	}

	void logout() {
		final ProgressDialog pd = new ProgressDialog(this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.show();
		// false is passed as the first argument to AppManager2.logout. Both outcomes switch to the
		// UI thread with runOnUiThread before touching the dialog or views.
		AppManager2.getInstance().logout(false,new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {

						MobclickAgent.onProfileSignOff();

						// Messages are deleted for the user id read from PreferenceManager, and
						// this happens before the cache is cleared below.
						YouYibilingDBManager.getInstance().deleteAllMessage(
								PreferenceManager.getInstance()
										.getCurrentuserUsrid());
						// MarkFlag(true) is posted on EventBus for any subscriber that listens for
						// it.
						EventBus.getDefault().post(new MarkFlag(true));
						ACache.get(SettingsActivity.this).clear();
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								SplashActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						pd.dismiss();
						finish();
						// After the screen finishes, the listener held in
						// AppManager2.connectionListener is removed from the chat manager and
						// JPush is stopped.
						EMChatManager.getInstance().removeConnectionListener(AppManager2.connectionListener);
						JPushInterface.stopPush(SettingsActivity.this);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						// On failure the dialog closes and the user stays on this screen with a
						// short toast.
						pd.dismiss();
						Toast.makeText(SettingsActivity.this,
								"unbind devicetokens failed", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unbinding clears titleBar, and unregistering stops event delivery to this destroyed
		// activity.
		ButterKnife.unbind(this);
		EventBus.getDefault().unregister(this);
	}
}
