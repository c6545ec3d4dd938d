/*
 * Lets the user pick a contact to forward an existing chat message to, without sending anything
 * itself. The message id arrives as the forward_msg_id extra. After the confirm dialog, any open
 * ChatActivity is closed and a new one is opened for the chosen contact with the same id passed
 * on, and then this picker finishes.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseAlertDialog;

/**
 * 转发消息
 */
@ActivityFragmentInject(
		contentViewId = R.layout.em_activity_pick_contact_no_checkbox)
public class ForwardMessageActivity extends PickContactNoCheckboxActivity {
	private EaseUser targetUser;
	private String forwardMsgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		forwardMsgId = getIntent().getStringExtra("forward_msg_id");
	}

	@Override
	protected void returnSelectedUser(int position) {
		targetUser = this.contactAdapter.getItem(position);

		new EaseAlertDialog(this, null, getString(
				R.string.confirm_forward_to, targetUser.getNick()), null,
				new EaseAlertDialog.AlertDialogUser() {

					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						if (confirmed) {
							if (targetUser != null) {
								try {
									// Exceptions here, such as no chat instance being set, are
									// ignored so the new chat still opens.
									ChatActivity.instance.finish();
								} catch (Exception e) {
								}

								// 跳转到聊天页面
								Intent intent = new Intent(
										ForwardMessageActivity.this,
										ChatActivity.class);

								intent.putExtra("userId",
										targetUser.getUsername());
								intent.putExtra("nick", targetUser.getNickName());
								// The id is passed on unchanged and is null if the launching
								// intent lacked it.
								intent.putExtra("forward_msg_id", forwardMsgId);
								startActivity(intent);
								finish();
							}

						}

					}
				}, true).show();
	}

}
