/*
 * Lists recommended users for the current user, fetched through getRecommendPatientList, with a
 * search box that filters the list, pull-to-refresh, and loading when the list is scrolled to the
 * bottom. onCreate reads the launch intent, finds the views, reads the user id once from
 * preferences, starts the first load and only then attaches the search listeners. loadPatients
 * runs the request on an IO thread and handles the result on the main thread. The first non-empty
 * result builds the list through setupList, which splits it into two sorted groups, and later
 * results are appended unsorted to the same list. pageIndex, firstLoad, patients and adapter are
 * shared between these callbacks.
 */
package cn.weltanor.YouYibiling.ui;

import android.annotation.SuppressLint;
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

@ActivityFragmentInject(
        contentViewId = R.layout.focus_me
)
public class MyRecommandPatientActivity extends MBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView contactListView;
    /**
     * Backs the adapter; stays null until the first non-empty result, after which later pages are
     * appended to it in place.
     */
    private List<GenernalUser> patients;
    private ContactListAdapter adapter;
    private ImageButton clearButton;
    private EditText searchEdit;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Zero-based page number sent with each request; scrolling and pulling both increment it
     * before loading, and nothing in this screen sets it back to 0.
     */
    int pageIndex = 0;
    int pageSize = 10000;
    /**
     * True until setupList runs; decides whether a result builds a new adapter or is appended to
     * patients.
     */
    boolean firstLoad = true;
    String userId;
    Intent intent ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.focus_me);
        // The intent has to be stored before initViews, which sets the title from its "title"
        // extra.
        intent = getIntent();
        initViews();
        // Read once here and reused by every later request.
        userId = PreferenceManager.getInstance().getCurrentuserUsrid();
        // loadPatients must come after initViews because it touches swipeLayout right away.
        loadPatients();
        bindListeners();
        // Posts IntValue(105) to the default EventBus once setup is done; the doctor list posts
        // 103 at the same point.
        de.greenrobot.event.EventBus.getDefault().post(new IntValue(105));
    }

    @Override
    protected void initView() {

    }

    /**
     * Connects the search box to the adapter's filter and shows the clear button only while there
     * is text.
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
                // adapter is null until the first non-empty result arrives, so text typed before
                // then does not filter anything.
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
                // Clearing the text fires onTextChanged with an empty sequence, which resets the
                // filter and hides this button.
                searchEdit.getText().clear();
            }
        });
    }

    /**
     * Users of type "0" go to the first group, users of type "1" or null to the second, and any
     * other type is dropped. Each group is sorted, then the second is appended to the first.
     * Example: types "1", "0", null, "2" give the "0" user, then the "1" and null users in sorted
     * order, and the "2" user is left out.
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
     * Sorts in place. Each user's initial letter is assigned first because the comparator reads
     * it. Different letters compare as strings, except that "#" always sorts after any other
     * letter. Equal letters fall back to the nickname. Example: letters "B", "#", "A" sort to A,
     * B, #.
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


    @SuppressLint("ResourceAsColor") private void initViews() {
        searchEdit = (EditText) findViewById(R.id.query);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        contactListView = (ListView) findViewById(R.id.lv_contact);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // The holo_* color resources used here exist from API 14 on.
        if (Build.VERSION.SDK_INT >= 14) {
            swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
        } else {
            swipeLayout.setColorSchemeColors(R.color.common_botton_bar_blue);
        }
        // This activity handles pull-to-refresh itself through onRefresh.
        swipeLayout.setOnRefreshListener(this);
        titleView.setText(intent.getStringExtra("title"));
    }

    /**
     * Runs only for the first non-empty result. It clears firstLoad, groups and sorts the rows
     * into patients, and attaches a new adapter together with the scroll and click listeners.
     */
    private void setupList(List<GenernalUser> users) {
        firstLoad = false;
        patients = groupByType(users);
        adapter = new ContactListAdapter(this, patients);
        contactListView.setAdapter(adapter);

        contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling stops with the adapter's last row visible, the next page is
                // requested.
                if (view.getLastVisiblePosition() == adapter.getCount() - 1 && scrollState == SCROLL_STATE_IDLE) {
                    pageIndex += 1;
                    loadPatients();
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
                // A user whose third id is already a key in the contact list opens the profile by
                // username only. Anyone else is also passed whole under "strangerRecommand".
                if (AppManager2.getInstance().getContactList().containsKey(user.getThirdId())) {
                    startActivity(new Intent(MyRecommandPatientActivity.this, UserProfileActivity.class).putExtra("username", user
                            .getThirdId()));
                } else {
                    startActivity(new Intent(MyRecommandPatientActivity.this, UserProfileActivity.class).putExtra
                            ("strangerRecommand", user).putExtra("username", user
                            .getThirdId()));
                }
            }
        });
    }

    public void loadPatients() {
        // Turns the spinner on for loads that were not started by a pull, since a pull already
        // shows it.
        if (!swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(true);
        }
        // userId, pageIndex and pageSize are read when the request is made, so the caller picks
        // the page by setting pageIndex beforehand.
        YouYibilingFactory.getYYBLSingeleton().getRecommendPatientList(userId, pageIndex, pageSize)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the spinner is hidden and a failed-to-fetch toast is shown; pageIndex
                // keeps its incremented value.
                swipeLayout.setRefreshing(false);
                Toast.makeText(MyRecommandPatientActivity.this, "获取数据失败...", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Object o) {
                handleRecommendList((RecommendPerson) o);
            }

            // Non-empty rows either build the list on the first load or are appended unsorted, and
            // the adapter is told to redraw. An empty page only shows a no-more toast and leaves
            // the list as it was.
            public void handleRecommendList(RecommendPerson result) {
                swipeLayout.setRefreshing(false);
                if (result.getRows().size() != 0) {
                    if (firstLoad) {
                        setupList(result.getRows());
                    } else {
                        patients.addAll(result.getRows());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(MyRecommandPatientActivity.this, "没有更多了", Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        // A pull fetches the next page rather than page 0. Once the list exists, its rows are
        // appended.
        pageIndex += 1;
        loadPatients();
    }
}
