/*
 * Shows the user's contacts with checkboxes so new members can be picked for a group. When a
 * "groupId" extra is given, that group's current members appear checked and cannot be unchecked.
 * Contacts are filtered, sorted and given to PickContactsAdapter, whose checkedStates array holds
 * one flag per row at the same index as the sorted list. Row clicks toggle the checkbox, whose
 * listener writes checkedStates. save reads those flags to return the usernames and display names
 * of newly checked contacts who are not already members.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.adapter.EaseContactAdapter;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseSidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@ActivityFragmentInject(
contentViewId = R.layout.em_activity_group_pick_contacts)
public class GroupPickContactsActivity extends MBaseActivity {
	protected boolean isCreatingGroup;
	private boolean singleChoice;
	private ListView listView;
	private PickContactsAdapter adapter;
	private List<String> existingMembers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.em_activity_group_pick_contacts);

	    // 获取已有成员
	    String groupId = getIntent().getStringExtra("groupId");
	    // No group id means a new group is being created; otherwise the current member list is
	    // read from the group manager.
	    if (groupId == null)
	        isCreatingGroup = true;
	    else
	        existingMembers = EMGroupManager.getInstance().getGroup(groupId).getMembers();

	    // An empty list replaces null so later contains checks need no null guard.
	    if (existingMembers == null) {
	        existingMembers = new ArrayList<String>();
	    }

	    List<EaseUser> alluser = new ArrayList<EaseUser>();
		// Skips four placeholder entries in the contact map and computes each remaining user's
		// initial letter, which the sort and the sidebar rely on.
		for (EaseUser u : AppManager2.getInstance().getContactList().values()) {
			if (!u.getUsername().equals("item_new_friends")
					&& !u.getUsername().equals("item_groups")
					&& !u.getUsername().equals("item_chatroom")
					&& !u.getUsername().equals("item_robots")) {
				EaseCommonUtils.setInitialLetter(u);
                alluser.add(u);
            }
        }
	    // 对list进行排序
	    Collections.sort(alluser, new Comparator() {
	        @Override
	        public int compare(Object arg0, Object arg1) {
	            return compareUsers((EaseUser) arg0,(EaseUser) arg1);
	        }
	        // With the same initial, users are ordered by nick. With different initials, "#" goes
	        // last and other letters compare as strings, so "A" comes before "B", which comes
	        // before "#". If either initial is null, the pair counts as equal.
	        public int compareUsers(EaseUser u1, EaseUser u2) {
	            if (u1.getInitialLetter() != null && u2.getInitialLetter() != null) {
	                if (u1.getInitialLetter().equals(u2.getInitialLetter())){
	                    return u1.getNick().compareTo(u2.getNick());
	                }else {
	                    if ("#".equals(u1.getInitialLetter())){
	                        return 1;
	                    }else if("#".equals(u2.getInitialLetter())){
	                        return -1;
	                    }
	                    return u1.getInitialLetter().compareTo(u2.getInitialLetter());
	                }
	            } else {
	                return 0;
	            }
	        }
	    });
	    listView = (ListView) findViewById(R.id.list);
	    // checkedStates is sized from this list, so it must be the same sorted list the rows
	    // display.
	    adapter = new PickContactsAdapter(this, R.layout.em_row_contact_with_checkbox, alluser);
	    listView.setAdapter(adapter);
	    
	    EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
	    sidebar.setListView(listView);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position,
	                long id) {
	            CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
	            // Toggling fires the checkbox listener, which records the new state in
	            // checkedStates.
	            checkBox.toggle();
	        }
	    });
	}

	public void save(View view) {
	    List<String> members = getSelectedUsernames();
	    if(members == null || members.size() == 0){
	    	Toast.makeText(this, "还没选择用户", Toast.LENGTH_SHORT).show();
	    	return;
	    }
	    
	    // Both arrays are built with the same filter in the same order, so newmembers[i] and
	    // names[i] describe the same contact. For example, checked rows 0 and 2, with row 2
	    // already a member, give one entry in each array.
	    String[] newmembers = members.toArray(new String[0]);
	    String[] names=getSelectedNicknames().toArray(new String[0]);
	    Intent intent = new Intent().putExtra("newmembers", newmembers).putExtra("names",names);
	    setResult(RESULT_OK, intent);
	    finish();
	}

	private List<String> getSelectedUsernames() {
	    List<String> names = new ArrayList<String>();
	    
	    // Loops over every row index. A flag counts only when it is set and the username is not
	    // already a member, so pre-checked members are never returned.
	    for (int i = 0, l = adapter.checkedStates.length; i < l; i++) {
	    	String username = adapter.getItem(i).getUsername();
	    	if (adapter.checkedStates[i]  && !existingMembers.contains(username)) {
				names.add(username);
	        }
	    }
	    
	    return  names;

	}

	private List<String> getSelectedNicknames() {
		List<String> names = new ArrayList<String>();

		for (int i = 0, l = adapter.checkedStates.length; i < l; i++) {
			String nickName=adapter.getItem(i).getNickName();
			String nick=adapter.getItem(i).getNick();
			String username = adapter.getItem(i).getUsername();
			if (adapter.checkedStates[i]  && !existingMembers.contains(username)) {
				// Prefers the nick; an empty nick falls back to getNickName.
				if (!TextUtils.isEmpty(nick)){
					names.add(nick);
				}else {
					names.add(nickName);
				}
			}
		}

		return  names;

	}
	private class PickContactsAdapter extends EaseContactAdapter{
	
		private boolean[] checkedStates;

		public PickContactsAdapter(Context context, int resource,
				List<EaseUser> objects) {
			super(context, resource, objects);
			checkedStates = new boolean[objects.size()];
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		    View view = super.getView(position, convertView, parent);
		    final String username = getItem(position).getUsername();
		    final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		    ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
		    TextView nameView = (TextView) view.findViewById(R.id.name);
		    ImageView doctor=(ImageView) view.findViewById(R.id.icon_doctor);


		    EaseUserUtils.setUserNickAndAvatar(username, nameView, avatar,GroupPickContactsActivity.this,doctor,false);

		    // Members already in the group get the gray checkbox drawable.
		    if(checkBox != null){
		        if(existingMembers != null && existingMembers.contains(username)){
		            checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_gray_selector);
		        }else{
		            checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
		        }
		        
		        // The listener is replaced before setChecked below, so a callback fired while
		        // rebinding a recycled row writes to this row's position rather than the one the
		        // view showed before.
		        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		                
		                // Forces existing members back to checked, so they cannot be deselected.
		                if(existingMembers.contains(username)){
		                    checkBox.setChecked(true);
		                    isChecked = true;
		                }
		                checkedStates[position] = isChecked;
		                
		                // In single-choice mode, checking one row clears every other flag and
		                // refreshes the list so the other boxes redraw unchecked.
		                if (singleChoice && isChecked) {
		                    // 单选情况下
		                    for (int i = 0; i < checkedStates.length; ++i) {
		                        if (i != position) {
		                         checkedStates[i] = false;
		                        } 
		                    }
		                    adapter.notifyDataSetChanged();
		                }
		            }
		        });
		        
		        if(existingMembers.contains(username)){
		            checkBox.setChecked(true);
		            checkedStates[position] = true;
		        }else{
		            checkBox.setChecked(checkedStates[position]);
		        }
		    }
		    return view;
		}
	}

	@Override
	public void back(View view) {
	    finish();
	}

    @Override
    protected void initView() {

    }
}
