/*
 * Lists the users who follow the current user, one page of rows at a time, with local text
 * filtering and taps that open a profile screen. loadFocusList fetches and parses a page on a
 * worker thread, then on the UI thread either builds the adapter through showUsers (first
 * non-empty page) or appends rows to the shared users list. The page counter is shared by
 * pull-to-refresh and the scroll listener, and both advance it before reloading. The search box
 * filters only rows already loaded, through the adapter's filter.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.FocusUserAdapter;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.RecommendPerson;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

@ActivityFragmentInject(contentViewId = R.layout.focus_me)
public class FocusMeActivity extends MBaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	private ListView contactList;
	private TextView titleView;
	private EditText searchInput;
	private ImageButton clearButton;

	private FocusUserAdapter adapter;
	/**
	 * Holds the same list instance the adapter was built with, so appending here and calling
	 * notifyDataSetChanged shows later pages without rebuilding the adapter.
	 */
	private List<GenernalUser> users;
	private SwipeRefreshLayout refreshLayout;
	Intent launchIntent;
	/**
	 * Zero-based page index sent to the server; it is only ever incremented, so page 0 is
	 * requested once, in onCreate.
	 */
	int page = 0;
	int pageSize = 15;
	/**
	 * Stays true until the first non-empty page arrives, so an empty or failed first load leaves
	 * adapter and users null.
	 */
	boolean firstLoad = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.focus_me);
		// Posts IntValue(21) on the event bus before any view is set up.
		EventBus.getDefault().post(new IntValue(21));
		launchIntent = getIntent();
		initViews();
		loadFocusList();
		bindSearchListeners();
	}

	@Override
	protected void initView() {
		

	}

	private void bindSearchListeners() {
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Before the first page loads there is no adapter, so typing then only toggles the
				// clear button.
				if (adapter != null) {
					adapter.getFilter().filter(s);
				}
				if(s.length() > 0){
					clearButton.setVisibility(View.VISIBLE);
				}else{
					clearButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchInput.getText().clear();
			}
		});
	}

	/**
	 * Replaces the adapter and installs the scroll and click listeners; it runs on the UI thread,
	 * only while firstLoad is true.
	 */
	private void showUsers(List<GenernalUser> users2) {
		firstLoad = false;
		users = users2;
		
		adapter = new FocusUserAdapter(FocusMeActivity.this, users);
		contactList.setAdapter(adapter);
		contactList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Loads the next page when the list comes to rest with its final row visible; for
				// example, with 15 rows loaded, a last visible position of 14 triggers page++ and
				// a fetch.
				if (view.getLastVisiblePosition() == adapter.getCount() - 1
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					refreshLayout.setRefreshing(true);
					page++;
					loadFocusList();

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final GenernalUser user = adapter.getUser(position);
				// Contacts are keyed by third id, so membership decides whether the user is
				// treated as a friend or as a stranger.
				if (AppManager2.getInstance().getContactList().containsKey(user.getThirdId())) {
					// Type "0" opens the doctor detail screen keyed by the internal id; any other
					// type opens the user profile keyed by the third id.
					if (user.getUsrType().equals("0")) {
						Intent intent = new Intent(FocusMeActivity.this,
								Doc_infoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("doctorId", user.getId());
						bundle.putBoolean("isFriend", true);
						intent.putExtra("Bundle", bundle);
						startActivity(intent);
					} else {
						startActivity(new Intent(FocusMeActivity.this,
								UserProfileActivity.class).putExtra("username",
								user.getThirdId()));
					}
				} else {
					if (user.getUsrType().equals("0")) {
						Intent intent = new Intent(FocusMeActivity.this,
								Doc_infoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("doctorId", user.getId());
						bundle.putBoolean("isFriend", false);
						intent.putExtra("Bundle", bundle);
						startActivity(intent);
					} else {
						// Strangers also pass the whole user object, which the friend branch above
						// does not.
						startActivity(new Intent(FocusMeActivity.this,
								UserProfileActivity.class).putExtra(
								"strangerRecommand", user).putExtra(
								"username", user.getThirdId()));
					}
				}
			}
		});
	}

	private void initViews() {
		searchInput = (EditText) findViewById(R.id.query);
		clearButton = (ImageButton) findViewById(R.id.search_clear);
		titleView = (TextView) findViewById(R.id.tv_title);
		// The title comes from the launching intent's "title" extra.
		titleView.setText(launchIntent.getStringExtra("title"));
		contactList = (ListView) findViewById(R.id.lv_contact);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		refreshLayout.setOnRefreshListener(this);
	}

	public void loadFocusList(){
		// Turns the spinner on for the initial load; the scroll path has already turned it on
		// itself.
		if(!refreshLayout.isRefreshing()){
			refreshLayout.setRefreshing(true);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs the request synchronously here, which is why the work sits on a new
					// thread rather than the UI thread.
					String string = YouYibilingConstant
							.FocusMe(PreferenceManager.getInstance().getCurrentuserUsrid(),page,pageSize);
					final RecommendPerson recommendPerson = new Gson().fromJson(
							string, RecommendPerson.class);
					// An empty row list means the page is past the end: the spinner stops and a
					// no-more-data toast is shown, with page already advanced.
					if(recommendPerson.getRows().size() != 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(firstLoad){
									showUsers(recommendPerson.getRows());
								}else {
									// Later pages are appended rather than replacing rows, so the
									// list grows with each page.
									users.addAll(recommendPerson.getRows());
									adapter.notifyDataSetChanged();
								}
								refreshLayout.setRefreshing(false);
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshLayout.setRefreshing(false);
								Toast.makeText(FocusMeActivity.this, "没有更多了", Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					// Any failure in fetching or parsing, including a null row list, ends here and
					// is reported with a toast on the UI thread.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshLayout.setRefreshing(false);
							Toast.makeText(FocusMeActivity.this,"获取数据失败...", Toast.LENGTH_LONG).show();
						}
					});
				}
			}

		}).start();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh requests the next page instead of reloading page 0, so new rows are
		// appended to the end.
		page++;
		loadFocusList();
	}
}
