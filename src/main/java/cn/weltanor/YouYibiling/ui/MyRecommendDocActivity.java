/*
 * Lists recommended doctors for the current user from getRecommendDoctorList, with a filterable
 * search box, pull-to-refresh, and loading of the next page when the list is scrolled to the
 * bottom. onCreate reads the intent, finds the views, starts the first load, attaches the search
 * listeners and posts IntValue(103) to the default EventBus. loadDoctors reads the user id from
 * preferences on each call and delivers results on the main thread. While firstLoad is set, a
 * non-empty result builds the grouped, sorted list through setupList; otherwise it is appended to
 * doctors. A pull resets pageIndex and firstLoad so the next result replaces the adapter, while
 * scrolling to the end advances the page instead.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Build;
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

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.ContactListAdapter;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.RecommendPerson;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 推荐医生列表页
 */
@ActivityFragmentInject(
        contentViewId = R.layout.focus_me
)
public class MyRecommendDocActivity extends MBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView contactListView;
    /**
     * Backs the adapter; setupList replaces it, and later pages grow it in place.
     */
    private List<GenernalUser> doctors;
    private ContactListAdapter adapter;
    private ImageButton clearButton;
    private EditText searchEdit;
    private SwipeRefreshLayout swipeLayout;
    private TextView titleView;
    /**
     * Launch intent, stored in onCreate before initViews reads its "title" extra.
     */
    Intent intent;
    /**
     * Zero-based page sent with each request; scrolling to the end increments it and a pull sets
     * it back to 0.
     */
    int pageIndex = 0;
    int pageSize = 10000;
    /**
     * True until setupList runs and set again by onRefresh; chooses between rebuilding the list
     * and appending to it.
     */
    boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.focus_me);
        intent = getIntent();
        // initViews must come before loadDoctors because loadDoctors reads swipeLayout
        // immediately.
        initViews();
        loadDoctors();
        bindListeners();
        de.greenrobot.event.EventBus.getDefault().post(new IntValue(103));
    }

    @Override
    protected void initView() {

    }

    /**
     * Connects the search text to the adapter's filter and toggles the clear button on whether any
     * text is present.
     */
    private void bindListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Null until the first non-empty result, so typing before then filters nothing.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text triggers onTextChanged, which resets the filter and hides the
                // button.
                searchEdit.getText().clear();
            }
        });
    }

    /**
     * Type "0" users go to the first group and type "1" or null users to the second; any other
     * type is dropped. Both groups go through sortByInitialLetter and are concatenated. Example:
     * types "0", "2", null yield the "0" user followed by the null-type user.
     */
    private List<GenernalUser> groupByType(List<GenernalUser> generalUserList) {
        List<GenernalUser> docList = new ArrayList<GenernalUser>();
        List<GenernalUser> patList = new ArrayList<GenernalUser>();
        for (int i = 0; i < generalUserList.size(); i++) {
            if (generalUserList.get(i).getType() != null) {
                if (!generalUserList.get(i).getType().equals("1")) {
                    if (generalUserList.get(i).getType().equals("0")) {
                        docList.add(generalUserList.get(i));
                    }
                } else {
                    patList.add(generalUserList.get(i));
                }
            } else {
                patList.add(generalUserList.get(i));
            }
        }
        sortByInitialLetter(docList);
        sortByInitialLetter(patList);
        docList.addAll(patList);
        return docList;
    }

    /**
     * Initial letters are set before sorting because the comparator reads them. The order is by
     * initial letter as a string with "#" after all others, then by nickname when letters match.
     * Example: C with nickname b, "#", and C with nickname a sort to C(a), C(b), #.
     */
    private void sortByInitialLetter(List<GenernalUser> generalUserList) {
        for (int i = 0; i < generalUserList.size(); i++) {
            EaseCommonUtils.setGeneralUserInitialLetter(generalUserList.get(i));
        }
        Collections.sort(generalUserList, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareUsers((GenernalUser) o1, (GenernalUser) o2);
            }
            public int compareUsers(GenernalUser user01, GenernalUser user02) {
                return user01.getInitialLetter().equals(user02.getInitialLetter()) ? user01.getNickName().compareTo
                        (user02.getNickName()) : "#".equals(user01.getInitialLetter()) ? 1 : "#".equals(user02
                        .getInitialLetter()) ? -1 : user01.getInitialLetter().compareTo(user02.getInitialLetter());
            }
        });
    }

    /**
     * Called for the first non-empty result after creation or after a pull. It builds a fresh
     * adapter over the grouped list and attaches new scroll and click listeners.
     */
    private void setupList(List<GenernalUser> users) {
        firstLoad = false;
        doctors = groupByType(users);
        adapter = new ContactListAdapter(this, doctors);
        contactListView.setAdapter(adapter);
        contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last row visible, the spinner is shown and the
                // next page is requested. loadDoctors then skips its own setRefreshing because the
                // spinner is already on.
                if (view.getLastVisiblePosition() == adapter.getCount() - 1 && scrollState == SCROLL_STATE_IDLE) {
                    swipeLayout.setRefreshing(true);
                    pageIndex += 1;
                    loadDoctors();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GenernalUser user = adapter.getUserAt(position);
                // Both branches open Doc_infoActivity with the doctor id; only the isFriend flag
                // differs, and it is true when the third id is in the contact list.
                if (AppManager2.getInstance().getContactList().containsKey(user.getThirdId())) {
                    Intent intent = new Intent(MyRecommendDocActivity.this, Doc_infoActivity.class);
                    Bundle bundle = new Bundle();
                    // The extras are nested in a Bundle stored under the key "Bundle". They carry
                    // the user's id, not the third id used for the contact check.
                    bundle.putString("doctorId", user.getId());
                    bundle.putBoolean("isFriend", true);
                    intent.putExtra("Bundle", bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyRecommendDocActivity.this, Doc_infoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("doctorId", user.getId());
                    bundle.putBoolean("isFriend", false);
                    intent.putExtra("Bundle", bundle);
                    startActivity(intent);
                }
            }
        });
    }


    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.query);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        titleView = (TextView) findViewById(R.id.tv_title);
        // Depends on intent having been set in onCreate before this method runs.
        titleView.setText(intent.getStringExtra("title"));
        contactListView = (ListView) findViewById(R.id.lv_contact);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // The holo colors exist from API 14; older versions get a single color resource instead.
        if (Build.VERSION.SDK_INT >= 14) {
            swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
        } else {
            swipeLayout.setColorSchemeResources(R.color.fbutton_color_midnight_blue);
        }
        swipeLayout.setOnRefreshListener(this);
    }

    public void loadDoctors() {
        // Only turns the spinner on if a pull or scroll has not already done so.
        if (!swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(true);
        }
        // Read from preferences on every call, so each load uses whoever is the current user at
        // that moment.
        String userId = PreferenceManager.getInstance().getCurrentuserUsrid();
        YouYibilingFactory.getYYBLSingeleton().getRecommendDoctorList(userId, pageIndex, pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request hides the spinner and shows a failed-to-fetch toast; pageIndex
                // and firstLoad are left as they were.
                swipeLayout.setRefreshing(false);
                Toast.makeText(MyRecommendDocActivity.this, "获取数据失败...", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Object o) {
                handleRecommendList((RecommendPerson) o);
            }

            // Both outcomes hide the spinner. Rows build the list when firstLoad is set and are
            // otherwise appended unsorted. An empty result shows a no-more toast; after a pull,
            // the old list stays in place because firstLoad remains true until a non-empty result
            // arrives.
            private void handleRecommendList(RecommendPerson result) {
                if (result.getRows().size() != 0) {
                    if (firstLoad) {
                        setupList(result.getRows());
                    } else {
                        doctors.addAll(result.getRows());
                        adapter.notifyDataSetChanged();
                    }
                    swipeLayout.setRefreshing(false);
                } else {
                    swipeLayout.setRefreshing(false);
                    Toast.makeText(MyRecommendDocActivity.this, "没有更多了", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 0 and rebuilds the list.
        pageIndex = 0;
        // With firstLoad set, the next non-empty result goes through setupList, so page 0 replaces
        // the old rows instead of being added after them.
        firstLoad = true;
        loadDoctors();
    }
}
