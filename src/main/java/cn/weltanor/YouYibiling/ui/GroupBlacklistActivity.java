/*
 * Lists the users blocked from one chat group, whose id arrives as the "groupId" extra, and lets
 * the user unblock them from a long-press context menu. The blocked list is fetched on a worker
 * thread and sorted. It is then wrapped in BlacklistAdapter and handed to the ListView on the UI
 * thread, where the progress bar is hidden. Choosing the remove item asks the group manager to
 * unblock the user and, on success, drops the name from the adapter so the row disappears.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.exceptions.EaseMobException;

import java.util.Collections;
import java.util.List;

@ActivityFragmentInject(
contentViewId = R.layout.em_activity_group_blacklist)
public class GroupBlacklistActivity extends MBaseActivity {
	private ProgressBar progressBar;
	private BlacklistAdapter adapter;
	private ListView listView;
	private String groupId;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_group_blacklist);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.list);
        
        groupId = getIntent().getStringExtra("groupId");
        
        // Long-pressing a row opens the menu inflated in onCreateContextMenu.
        registerForContextMenu(listView);
        
        // Resolved on the UI thread before the worker starts, so the failure callback only needs
        // the final string.
        final String st1 = getResources().getString(R.string.get_failed_please_check);
        
        new Thread(new Runnable() {
            public void run() {
            	
                try {
                    //获取黑名单人名单
                    List<String> userNames = EMGroupManager.getInstance().getBlockedUsers(groupId);
                    // A null result sets no adapter and leaves the progress bar visible.
                    if(userNames != null) {
                        // Sorts in place by String natural order, which is case-sensitive: "Bob"
                        // sorts before "alice".
                        Collections.sort(userNames);
                    	adapter = new BlacklistAdapter(GroupBlacklistActivity.this, 1, userNames);
    					// The ListView and ProgressBar may only be touched on the UI thread, so
    					// results are posted back here.
    					runOnUiThread(new Runnable() {
    					    public void run() {
    					    	listView.setAdapter(adapter);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } catch (EaseMobException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), st1, Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void initView() {

	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.em_remove_from_blacklist, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	if (item.getItemId() == R.id.remove) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // info.position indexes the adapter, which holds the sorted names, so it maps straight
            // to the long-pressed user.
            String tobeDeleteUser = adapter.getItem(info.position);
            // 移出黑民单
            removeFromBlacklist(tobeDeleteUser);
            return true;
    	}
        return super.onContextItemSelected(item);
    }
    
    /**
     * Runs the unblock call synchronously on the calling thread, which from the context menu is
     * the UI thread. The row is removed only if no EaseMobException is thrown; otherwise a toast
     * reports the failure.
     */
    void removeFromBlacklist(final String tobeDeleteUser) {
        final String st6 = getResources().getString(R.string.Removed_from_the_failure);
        try {
            EMGroupManager.getInstance().unblockUser(groupId, tobeDeleteUser);
            // ArrayAdapter.remove also notifies the ListView, so the row vanishes without a manual
            // refresh.
            adapter.remove(tobeDeleteUser);
        } catch (EaseMobException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), st6, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private class BlacklistAdapter extends ArrayAdapter<String> {
    	
    	public BlacklistAdapter(Context context, int resource, List<String> users) {
    		super(context, resource, users);
    	}
    	
    	@Override
        public View getView(int position, View convertView, ViewGroup parent) {
    		// Reuses a recycled row when given one and inflates ease_row_contact only for a new
    		// row. The name and avatar are reset every time, since a recycled row still shows its
    		// previous user.
    		if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.ease_row_contact, null);
            }
            String username = getItem(position);
            
            EaseUserUtils.setUserNickAndAvatar(username, (TextView) convertView.findViewById(R.id.name),
                    (ImageView) convertView.findViewById(R.id.avatar), getContext(), null,false);
            
    		return convertView;
    	}
    }

}
