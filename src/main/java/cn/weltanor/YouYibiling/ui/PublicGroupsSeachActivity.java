package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

/**
 * 按群号查找公开群；找到的群存入 searchedGroup，交给群简介页显示
 */
public class PublicGroupsSeachActivity extends BaseActivity {
    /**
     * Static hand-off to the group detail page. It is cleared on each create so an earlier search
     * result is not shown.
     */
    public static EMGroup searchedGroup;
    private EditText idEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_public_groups_search);
        idEdit = (EditText) findViewById(R.id.et_search_id);
        searchedGroup = null;
    }

    public void searchGroup(View view) {
        final String groupId = idEdit.getText().toString().trim();
        // Blank input sends no request.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    final EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A private group stops here, and searchedGroup is left unchanged.
                            if (!group.isPublic()) {
                                Toast.makeText(PublicGroupsSeachActivity.this, "私有群不能加入", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            searchedGroup = group;
                            startActivity(new Intent(PublicGroupsSeachActivity.this, GroupSimpleDetailActivity.class));
                        }
                    });
                } catch (EaseMobException e) {
                    // Any server error is reported as the group not being found.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(PublicGroupsSeachActivity.this, "找不到这个群", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
