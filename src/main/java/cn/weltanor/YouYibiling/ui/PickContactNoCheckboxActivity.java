/*
 * Shows the contacts in a list indexed by a sidebar, with no checkboxes, and returns the tapped
 * contact's username to the caller as the "username" extra. Contacts come from AppManager2's
 * contact map, minus four reserved keys, and are sorted by initial letter and then by nickname.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.adapter.EaseContactAdapter;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseSidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 选人页面
 *
 */
@ActivityFragmentInject(
		contentViewId = R.layout.em_activity_pick_contact_no_checkbox
)
public class PickContactNoCheckboxActivity extends MBaseActivity {
	protected EaseContactAdapter contactAdapter;
	private List<EaseUser> contacts;
	private ListView listView;
	private EaseSidebar sidebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		listView = (ListView) findViewById(R.id.list);
		sidebar = (EaseSidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		contacts = new ArrayList<EaseUser>();
		// The list is filled before the adapter is created, and the adapter is given this same
		// list instance.
		loadContacts();
		// 设置adapter
		contactAdapter = new EaseContactAdapter(this, R.layout.ease_row_contact, contacts);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnSelectedUser(position);
			}
		});
	}
	

	protected void returnSelectedUser(int position) {
		// The result is RESULT_OK with the username of the contact at the tapped position in the
		// sorted list.
		setResult(RESULT_OK, new Intent().putExtra("username", contactAdapter.getItem(position).getUsername()));
		finish();
	}


    @Override
    public void back(View view) {
        finish();
    }

	@Override
	protected void initView() {

	}


	private void loadContacts() {
		contacts.clear();
		Map<String, EaseUser> users = AppManager2.getInstance().getContactList();
		for (Map.Entry<String, EaseUser> entry : users.entrySet()) {
			// Entries under these four keys are left out of the list that can be picked.
			if (!entry.getKey().equals("item_new_friends")
					&& !entry.getKey().equals("item_groups") 
					&& !entry.getKey().equals("item_chatroom") 
					&& !entry.getKey().equals("item_robots")) {
				// The initial letter must be set before sorting, because the comparator reads it.
				EaseCommonUtils.setInitialLetter(entry.getValue());
				contacts.add(entry.getValue());
			}
		}
		
        // 排序
        Collections.sort(contacts, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                // Contacts with the same letter are ordered by nickname. Different letters put "#"
                // last and otherwise compare the letters: "A" against "#" gives -1, so A comes
                // first, and "B" against "C" gives a negative result.
                if(lhs.getInitialLetter().equals(rhs.getInitialLetter())){
                    return lhs.getNick().compareTo(rhs.getNick());
                    
                }else{
                    if("#".equals(lhs.getInitialLetter())){
                        return 1;
                    }else if("#".equals(rhs.getInitialLetter())){
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }
            }
            
        });
	}

}
