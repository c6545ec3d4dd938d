/*
 * Lists the user's groups with a search box and pull-to-refresh, and routes taps to the new-group,
 * public-group or chat screens. onCreate wires the search filter and builds a GroupListAdapter
 * over the group manager's local groups. It also sets up refresh and item-click handling. onResume
 * and the handler's success message both call reloadGroups, which builds a fresh adapter.
 * Pull-to-refresh asks the server for groups asynchronously and reports through handler, which
 * stops the spinner and then reloads or shows an error toast.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.GroupListAdapter;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.base.MBaseActivity;

import java.util.List;

@ActivityFragmentInject(
        contentViewId = R.layout.em_fragment_groups
)
public class GroupsActivity extends MBaseActivity {

	protected List<EMGroup> groups;
	private ListView listView;
	private GroupListAdapter adapter;
	/**
	 * Points at the live screen from onCreate until onDestroy, and is null at other times.
	 */
	public static GroupsActivity instance;
	private InputMethodManager inputMethodManager;
	private SwipeRefreshLayout refreshLayout;
    private EditText searchInput;
    private ImageButton clearButton;

    /**
     * Moves server callback results onto the thread that created the activity. Message 0 reloads
     * the list and message 1 shows a failure toast; the refresh spinner is stopped first in both
     * cases.
     */
    Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			refreshLayout.setRefreshing(false);
			switch (msg.what) {
			case 0:
				reloadGroups();
				break;
			case 1:
				Toast.makeText(GroupsActivity.this, R.string.Failed_to_get_group_chat_information, Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

    @Override
    protected void initView() {

    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        //搜索事件
        searchInput = (EditText)findViewById(R.id.query);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the adapter field at call time, so it filters whichever adapter
                // reloadGroups installed last. The clear button shows only while there is text.
                adapter.getFilter().filter(s);
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged with empty text, which hides the button and filters
                // with an empty string.
                searchInput.getText().clear();

            }
        });

		instance = this;
		inputMethodManager = (InputMethodManager) getSystemService(
		        Context.INPUT_METHOD_SERVICE);
		//获取到群数组的实例
		groups = EMGroupManager.getInstance().getAllGroups();
		
		listView = (ListView) findViewById(R.id.list);
		
		// 设置adapter
		adapter = new GroupListAdapter(this, 1, groups);
		listView.setAdapter(adapter);
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
	            R.color.holo_orange_light, R.color.holo_red_light);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//获取到所有的群组
				EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {

					
					@Override
					public void onSuccess(List<EMGroup> value) {
						onGroupsLoaded(value);
					}
					
					@Override
					public void onError(int error, String errorMsg) {
						handler.sendEmptyMessage(1);
					}
					
					public void onGroupsLoaded(List<EMGroup> groups){
						handler.sendEmptyMessage(0);
					}
				});
				
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions 1 and 2 are fixed entries for a new group and the public group list.
				// Other positions index the adapter at position minus 3, so tapping position 5
				// opens the chat for item 2.
				if (position == 1) {
					// 新建群聊
					startActivityForResult(new Intent(GroupsActivity.this, NewGroupActivity.class), 0);
				} else if (position==2){
					// 进入公开群聊列表
					startActivityForResult(new Intent(GroupsActivity.this, PublicGroupsActivity.class), 0);
				}else {
					String currentuserType = PreferenceManager.getInstance().getCurrentuserType();
					String currentuserUsrid = PreferenceManager.getInstance().getCurrentuserUsrid();

					// 进入群聊
					Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
					intent.putExtra("chatType", 2);
					intent.putExtra("userId", adapter.getItem(position - 3).getGroupId());
					startActivityForResult(intent, 0);
				}
			}
		});
		// Any touch on the list hides the soft keyboard when the window's input mode is not
		// already hidden and a view has focus. Returning false lets the list still scroll and
		// handle clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if(getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

    }
	
	/**
	 * 进入公开群聊列表
	 */
	public void onPublicGroups(View view){
		startActivity(new Intent(this, PublicGroupsActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onResume() {
		// Reloading on every resume makes changes made while another screen was on top show up on
		// return.
		super.onResume();
		//重新加载
        reloadGroups();
	}

	//加载所有的群组
	private void reloadGroups() {
		//获取到群数组的实例
		groups = EMGroupManager.getInstance().getAllGroups();
		// 设置adapter
		adapter = new GroupListAdapter(this, 1, groups);
		// A brand-new adapter is installed each time, so a filter applied to the previous adapter
		// does not carry over even though the search text remains.
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void back(View view){
    	finish();
	}


}
