/*
 * Shows the chat SDK's blacklist and lets the user remove entries from a long-press context menu.
 * onCreate reads the usernames, sorts them and hands them to BlacklistAdapter, which draws each
 * row with the user's nickname and avatar. Removal runs the SDK call on a worker thread. It then
 * returns to the UI thread to close the progress dialog and either drop the name from the adapter
 * or show a failure toast.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.chat.EMContactManager;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.exceptions.EaseMobException;

import java.util.Collections;
import java.util.List;

/**
 * 黑名单列表页面
 * 
 */
@ActivityFragmentInject(
        contentViewId = R.layout.em_activity_black_list)

public class BlacklistActivity extends MBaseActivity {
    private ListView listView;
    private BlacklistAdapter adapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.em_activity_black_list);
        listView = (ListView) findViewById(R.id.list);
        // 获取黑名单
        List<String> blacklist = EMContactManager.getInstance().getBlackListUsernames();
        // When the SDK returns null, no adapter is set and the list stays empty.
        if(blacklist!=null){
            // Sorts the list in place into natural String order. The adapter wraps this same list,
            // so row positions follow the sorted order.
            Collections.sort(blacklist);
             adapter = new BlacklistAdapter(this, 1, blacklist);
            listView.setAdapter(adapter);
        }

        // Lets a long press on a row open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.em_remove_from_blacklist, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.remove){
            // The menu info's position is the long-pressed row's index, which getItem maps back to
            // the username in the adapter's list.
            removeFromBlacklist(adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position));
            return true;
          }
        return super.onContextItemSelected(item);
    }
    
    void removeFromBlacklist(final String username) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.be_removing));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The SDK call runs off the main thread. The dialog and adapter may only be touched from
        // the UI thread, hence the runOnUiThread blocks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 移出黑名单
                    EMContactManager.getInstance().deleteUserFromBlackList(username);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // Removing from the adapter also notifies the ListView, so the row
                            // disappears without reloading the blacklist.
                            adapter.remove(username);
                        }
                    });
                } catch (final EaseMobException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.Removed_from_the_failure, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }).start();
    }
    
    
    
    
    /**
     * adapter
     *
     */
    private class BlacklistAdapter extends ArrayAdapter<String> {

        /**
         * The resource id passed to super is only used by ArrayAdapter's default getView, which is
         * overridden below, so rows come from ease_row_contact.
         */
        public BlacklistAdapter(Context context, int res, List<String> objects) {
            super(context, res, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered; recycled rows are refilled for
            // their new username.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.ease_row_contact, null);
            }
            String username = getItem(position);
            EaseUserUtils.setUserNickAndAvatar(username, (TextView)convertView.findViewById(R.id.name),
                    (ImageView)convertView.findViewById(R.id.avatar), getContext(),null,false);
            return convertView;
        }
    }
    
    /**
     * 返回
     * @param view
     */
    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void initView() {

    }
}
