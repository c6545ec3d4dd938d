/*
 * Lets the user tick contacts from the app's contact map and hands them to MutiSendMessageActivity
 * as recipients of one shared message. onCreate binds views, loads and sorts the contacts into a
 * checkbox list, and wires the title bar's right button to save. Tick state lives only in the
 * adapter's checkedStates array, indexed by list position, and save, getCheckedUsernames and
 * getCheckedNicknames all read that array. save sends two parallel extras: usernames as a String[]
 * and nicknames as one comma-joined string, both in list order.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.adapter.EaseContactAdapter;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseSidebar;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@ActivityFragmentInject(contentViewId = R.layout.activity_muti_message_pick_contacts)
public class MutiMessagePickContactsActivity extends MBaseActivity {

    private ListView listView;
    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;
    private CheckableContactAdapter adapter;
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muti_message_pick_contacts);
        ButterKnife.bind(this);
        // A missing extra reads as 1, so the picker stays open under the send screen unless the
        // caller passes 0 explicitly.
        final int historyEmpty = getIntent().getIntExtra("isHistoryEmpty", 1);
        loadContacts();
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 0 the picker finishes after save; finish also runs when save returned early
                // because nothing was ticked.
                if (historyEmpty == 0){
                    save(v);
                    finish();
                }else {
                    save(v);
                }

            }
        });
    }

    /**
     * Copies every user from AppManager2's contact map except four reserved usernames, sorts them,
     * and installs the checkable adapter, the sidebar and the row-tap handler.
     */
    private void loadContacts(){
        List<EaseUser> contactList = new ArrayList<>();
        Map<String, EaseUser> users = AppManager2.getInstance().getContactList();
        for (EaseUser user : users.values()) {
            // The non-short-circuit & still evaluates all four equals calls; a user is kept only
            // when its username matches none of the reserved names.
            if (!user.getUsername().equals("item_new_friends") & !user.getUsername().equals("item_groups")
                    & !user.getUsername().equals("item_chatroom") & !user.getUsername().equals("item_robots")) {
                // Sets the initial letter before sorting, because compareContacts orders by
                // getInitialLetter.
                EaseCommonUtils.setInitialLetter(user);
                contactList.add(user);
            }
        }

        // 排序
        Collections.sort(contactList, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                return compareContacts(lhs, rhs);
            }

            // Same initial compares nicknames, so "A"/Ann sorts before "A"/Bob. "#" always sorts
            // last: "B" against "#" gives -1. Other initials compare as strings. If either initial
            // is null the pair counts as equal.
            public int compareContacts(EaseUser user1, EaseUser user2) {
                int result;
                if (user1.getInitialLetter() != null && user2.getInitialLetter() != null) {
                    if (user1.getInitialLetter().equals(user2.getInitialLetter())) {
                        result = user1.getNick().compareTo(user2.getNick());
                    } else {
                        if ("#".equals(user1.getInitialLetter())) {
                            result = 1;
                        } else if ("#".equals(user2.getInitialLetter())) {
                            result = -1;
                        } else {
                            result = user1.getInitialLetter().compareTo(user2.getInitialLetter());
                        }
                    }
                } else {
                    result = 0;
                }
                return result;
            }
        });

        // The sidebar gets the same ListView, so it scrolls the sorted list this adapter fills.
        listView = (ListView) findViewById(R.id.list);
        adapter = new CheckableContactAdapter(this, R.layout.item_muti_contact_with_checkbox,
                contactList);
        listView.setAdapter(adapter);
        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping anywhere on a row toggles its checkbox, and the checkbox listener set in
                // getView then writes the new state into checkedStates.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                checkBox.toggle();
            }
        });

    }

    /**
     * checkedStates is sized once from the list passed to the constructor and is indexed by the
     * same positions as getItem, so the list must not change length afterwards.
     */
    private class CheckableContactAdapter extends EaseContactAdapter {
        private boolean[] checkedStates;

        public CheckableContactAdapter(Context context, int resource,
                List<EaseUser> users) {
            super(context, resource, users);
            checkedStates = new boolean[users.size()];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The superclass builds or recycles the row. A recycled convertView still carries the
            // previous row's listener and tick, so both are reset below for every call.
            View contactView = super.getView(position, convertView, parent);
            String username = getItem(position).getUsername();
            CheckBox checkBox = (CheckBox) contactView.findViewById(R.id.checkbox);
            ImageView avatar = (ImageView) contactView.findViewById(R.id.avatar);
            TextView nameView = (TextView) contactView.findViewById(R.id.name);
            ImageView picture = (ImageView) contactView.findViewById(R.id.icon_doctor);
            // Fills the name, avatar and icon_doctor image for this row's username through
            // EaseUserUtils.
            EaseUserUtils.setUserNickAndAvatar(username,nameView,avatar, MutiMessagePickContactsActivity.this,picture,false);

            if(checkBox != null){
                // 选择框checkbox
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checkedStates[position] = isChecked;
                    }
                });
                // Runs after the new listener is attached. Calling setChecked first on a recycled
                // row would fire the old row's listener and write this row's state into the old
                // position's slot.
                checkBox.setChecked(checkedStates[position]);
            }

            return contactView;
        }
    }

    /**
     * Returns silently when nothing is ticked. Otherwise it starts the send screen with "members"
     * as the ticked usernames and "names" as their comma-joined nicknames.
     */
    public void save(View view) {
        List<String> nameL = getCheckedUsernames();
        if (nameL == null || nameL.size() == 0) {
            return;
        }
        // The earlier size check means names is never empty here, so the toast branch below is not
        // reached through this path.
        String[] names = nameL.toArray(new String[0]);
        if (names.length > 0) {
            Intent intent = new Intent(MutiMessagePickContactsActivity.this,MutiSendMessageActivity.class);
            intent.putExtra("members", names);
            intent.putExtra("names",getCheckedNicknames());
            startActivity(intent);
        } else{
            Toast.makeText(MutiMessagePickContactsActivity.this, "还没选择好友", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks every position and keeps the usernames whose checkedStates entry is true, preserving
     * the sorted list order.
     */
    private List<String> getCheckedUsernames(){
        List<String> checkedNames = new ArrayList<>();
        int len = adapter.checkedStates.length;
        for(int i = 0; i < len; i++){
            String name = adapter.getItem(i).getUsername();
            if(adapter.checkedStates[i]){
                checkedNames.add(name);
            }
        }
        return checkedNames;
    }

    /**
     * Appends each ticked nickname plus a comma, then deletes the last character: Ann and Bob give
     * "Ann,Bob," and then "Ann,Bob".
     */
    private String getCheckedNicknames(){
        StringBuilder checkedNames = new StringBuilder();
        int len = adapter.checkedStates.length;
        for(int i = 0; i < len; i++){
            String name = adapter.getItem(i).getNickName();
            if(adapter.checkedStates[i]){
                checkedNames.append(name+",");
            }
        }
        // At least one name must be ticked; on an empty builder, deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException. save guarantees this by checking the usernames first.
        return checkedNames.deleteCharAt(checkedNames.length() - 1).toString();
    }

}
