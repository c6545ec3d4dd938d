/*
 * Lets the user set the nickname used for offline push, prefilled from the stored local nickname.
 * Save trims the input, rejects an empty one and sends it to the chat server on a worker thread.
 * Back on the UI thread, it stores the nickname locally and closes only if the server accepted it;
 * that local value is also what MineFragment shows as the name.
 */
package cn.weltanor.YouYibiling.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.base.MBaseActivity;

/**
 * 离线推送时显示的昵称：保存到聊天服务器和本地
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_offline_push_nick)
public class OfflinePushNickActivity extends MBaseActivity {
    private EditText inputNickName;

    @Override
    protected void initView() {
        inputNickName = (EditText) findViewById(R.id.et_input_nickname);
        inputNickName.setText(PreferenceManager.getInstance().getUserNickName());
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nick = inputNickName.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected without a request.
                if (TextUtils.isEmpty(nick)) {
                    Toast.makeText(OfflinePushNickActivity.this, R.string.not_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // A blocking server call, hence the worker thread; the result is shown on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final boolean updated = EMChatManager.getInstance().updateCurrentUserNick(nick);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (updated) {
                                        // The local nickname changes only after the chat server
                                        // confirmed it; on failure the screen stays open with the
                                        // typed text for another try.
                                        PreferenceManager.getInstance().setUserNickName(nick);
                                        finish();
                                    } else {
                                        Toast.makeText(OfflinePushNickActivity.this, R.string.update_nick_failed, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }
}
