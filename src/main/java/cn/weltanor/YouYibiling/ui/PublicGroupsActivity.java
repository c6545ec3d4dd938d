package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;

import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开群聊列表：点击进入群简介页，可申请或直接加入
 */
public class PublicGroupsActivity extends BaseActivity {
    private ListView listView;
    /**
     * Click positions index into this list, so it must be in step with the adapter's names.
     */
    private List<EMGroupInfo> groups = new ArrayList<EMGroupInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_public_groups);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMGroupInfo group = groups.get(position);
                startActivity(new Intent(PublicGroupsActivity.this, GroupSimpleDetailActivity.class)
                        .putExtra("name", group.getGroupName()).putExtra("id", group.getGroupId()));
            }
        });
        loadGroups();
    }

    private void loadGroups() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Blocking server call, so it runs on its own thread.
                    final List<EMGroupInfo> list = EMGroupManager.getInstance().getAllPublicGroupsFromServer();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // groups and the adapter's names are replaced together, so a tapped
                            // position maps to the same group.
                            groups = list;
                            List<String> names = new ArrayList<String>();
                            for (EMGroupInfo group : list) {
                                names.add(group.getGroupName());
                            }
                            listView.setAdapter(new ArrayAdapter<String>(PublicGroupsActivity.this,
                                    R.layout.em_row_public_group, R.id.name, names));
                        }
                    });
                } catch (final EaseMobException e) {
                    // The exception is final so the UI runnable can read its message.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(PublicGroupsActivity.this, getString(R.string.Failed_to_get_group_chat_information) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 按群号查找公开群
     */
    public void search(View view) {
        startActivity(new Intent(this, PublicGroupsSeachActivity.class));
    }
}
