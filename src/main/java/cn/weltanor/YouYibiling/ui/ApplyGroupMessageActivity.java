/*
 * Sends a request to join a chat group, either as an application with a message or as a direct
 * join. initView reads the group id and the members-only flag from the intent and wires the title
 * bar's right button to sendJoinRequest. That method shows a progress dialog and makes the group
 * call on a new thread. On success it returns to the UI thread to dismiss the dialog, show a
 * toast, close GroupSimpleDetailActivity and finish. On failure it only dismisses the dialog and
 * shows an error toast.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.AppManager;

import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.exceptions.EaseMobException;

@ActivityFragmentInject(contentViewId = R.layout.activity_apply_group_message)
public class ApplyGroupMessageActivity extends MBaseActivity {
	@Bind(R.id.et_message)
	EditText et_message;
	@Bind(R.id.titlebar)
	EaseTitleBar titlebar;
	String groupId;
	boolean membersOnly;
	@Override
	protected void initView() {
		ButterKnife.bind(this);
		groupId = getIntent().getStringExtra("groupId");
		// If the extra is missing it defaults to false, which sends the request down the direct
		// joinGroup path.
		membersOnly = getIntent().getBooleanExtra("isMembersOnly", false);
		titlebar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String message = et_message.getText().toString().trim();
                sendJoinRequest(message);
			}
		});
	}
	private void sendJoinRequest(final String message){
		// The strings are resolved here on the UI thread and captured as finals for the worker
		// thread and the UI callbacks.
		final String st5 = getResources().getString(R.string.Request_to_join);
		final String st6 = getResources().getString(R.string.send_the_request_is);
		final String st7 = getResources().getString(R.string.Join_the_group_chat);
		final String st8 = getResources().getString(R.string.Failed_to_join_the_group_chat);
		final ProgressDialog progressDialog = new ProgressDialog(ApplyGroupMessageActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("加载中");
		progressDialog.show();
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Pressing back while the dialog is showing finishes the activity, and returning
				// false still lets the dialog handle the key. The worker thread is not stopped.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					finish();
				}
				return false;
			}
		});

		new Thread(new Runnable() {
			public void run() {
				try {
					// 如果是membersOnly的群，需要申请加群，发送请求消息，否则直接加群
					if (membersOnly) {

						// An empty message falls back to the default request text st5.
						if (message.equals("") || message == null) {
							EMGroupManager.getInstance().applyJoinToGroup(groupId, st5);
						} else {
							EMGroupManager.getInstance().applyJoinToGroup(groupId, message);
						}
					} else {
						EMGroupManager.getInstance().joinGroup(groupId);
					}
					// Dialog and toast work has to be posted back through runOnUiThread because
					// this code runs on the background thread.
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							if (membersOnly) {
								Toast.makeText(ApplyGroupMessageActivity.this, st6, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ApplyGroupMessageActivity.this, st7, Toast.LENGTH_LONG).show();
							}
							// GroupSimpleDetailActivity is closed through AppManager before this
							// activity finishes, so the user does not land back on it.
							AppManager.getAppManager().finishActivity(GroupSimpleDetailActivity.class);
							finish();
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(ApplyGroupMessageActivity.this, st8 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
}
