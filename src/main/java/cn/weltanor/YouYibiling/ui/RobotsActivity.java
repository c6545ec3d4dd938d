/*
 * Shows the robot users and opens a chat with the one that is tapped. At start it takes the robot
 * map cached in AppManager2 if there is one; otherwise it shows the progress bar and loads, and
 * pulling down to refresh also loads. loadRobots calls fetchRobots, which queries the chat server
 * on a new thread and reports to a callback. The callback posts to the UI thread, which refills
 * robotUsers, updates the cache and the UserDao store, and notifies the adapter. robotUsers is the
 * shared state: the adapter reads it, and only the initial fill and handleRobots change it.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.db.UserDao;
import cn.weltanor.YouYibiling.domain.RobotUser;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityFragmentInject(
        contentViewId = R.layout.em_fragment_robots
)
public class RobotsActivity extends MBaseActivity {

    public static final String tag = RobotsActivity.class.getSimpleName();

    private ListView listView;
    /**
     * The adapter's backing list; it is refilled in place, never reassigned, so the adapter built
     * over it sees every reload after notifyDataSetChanged.
     */
    private List<RobotUser> robotUsers = new ArrayList<RobotUser>();
    private InputMethodManager inputMethodManager;
    private View progressBar;
    private RobotAdapter adapter;
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.em_fragment_robots);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        listView = (ListView) findViewById(R.id.list);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        progressBar = findViewById(R.id.progress_bar);

        // Either callback branch stops the refresh spinner, so a failed pull does not leave it
        // spinning.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadRobots();

            }
        });

        Map<String, RobotUser> robotMap = AppManager2.getInstance().getRobotList();
        // Any non-null cached map, even an empty one, skips the network; only a null map triggers
        // the first load with the progress bar.
        if (robotMap != null) {
            robotUsers.addAll(robotMap.values());
        } else {
            progressBar.setVisibility(View.VISIBLE);
            loadRobots();
        }

        // This runs before any load result can be used: results are posted to the UI thread and
        // run only after onCreate returns, so adapter is set when handleRobots notifies it.
        // getView inflates its own row, so the resource argument 1 plays no part in drawing rows.
        adapter = new RobotAdapter(this, 1, robotUsers);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RobotUser user = (RobotUser) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.setClass(RobotsActivity.this, ChatActivity.class);
                // The robot's user name is passed as userId to ChatActivity.
                intent.putExtra("userId", user.getUsername());
                startActivity(intent);
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on any touch of the list when the keyboard may be up and some
                // view has focus; returning false leaves scrolling and item clicks working.
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        && getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(RobotsActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
    }

    private void loadRobots() {
        // The callback is a raw EMValueCallBack, so onSuccess receives Object and casts it back to
        // the contact list that fetchRobots passes.
        fetchRobots(new EMValueCallBack() {

            @Override
            public void onSuccess(Object value) {
                List<EMContact> robotList = (List<EMContact>) value;
                handleRobots(robotList);
            }

            @Override
            public void onError(int error, String errorMsg) {
                // Both callbacks run on the fetch thread, so view changes are posted to the UI
                // thread; on failure the current list and cache stay as they were.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

            /**
             * 加载后台返回的机器人
             */
            public void handleRobots(final List<EMContact> contactList) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);
                        // Keyed by user name, so two contacts with the same name become one entry,
                        // the later one winning; HashMap order means rows need not follow the
                        // server's order.
                        Map<String, RobotUser> robotList = new HashMap<String, RobotUser>();
                        for (EMContact contact : contactList) {
                            RobotUser user = new RobotUser(contact.getUsername());
                            user.setNick(contact.getNick());
                            user.setInitialLetter("#");
                            robotList.put(contact.getUsername(), user);
                        }
                        // Clearing and refilling keeps the list reference that the adapter holds.
                        robotUsers.clear();
                        robotUsers.addAll(robotList.values());
                        // Caching the map lets the next onCreate show robots without a network
                        // call.
                        AppManager2.getInstance().setRobotList(robotList);

                        UserDao dao = new UserDao(RobotsActivity.this);
                        // The database save runs inside the posted runnable, so it happens on the
                        // UI thread before the list redraws.
                        dao.saveRobotUser(robotUsers);

                        adapter.notifyDataSetChanged();
                    }
                });

            }
        });
    }

    /**
     * 从后台获取所有机器人用户
     */
    private void fetchRobots(final EMValueCallBack<List<EMContact>> callback) {
        // Each call starts its own thread, so overlapping refreshes each post a result and the
        // last one to arrive sets the list.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    List<EMContact> contacts = EMChatManager.getInstance().getRobotsFromServer();
                    callback.onSuccess(contacts);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    // Only EaseMobException is caught; its error code and text are passed to
                    // onError.
                    callback.onError(e.getErrorCode(), e.toString());
                }

            }
        }).start();
    }

    @Override
    protected void initView() {

    }

    /**
     * Draws each robot as a row from em_row_robots that shows the robot's nick.
     */
    class RobotAdapter extends ArrayAdapter<RobotUser> {

        private LayoutInflater mInflater;

        public RobotAdapter(Context context, int resource, List<RobotUser> objects) {
            super(context, resource, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A recycled convertView is reused as is, and its name text is reset for the new
                // position on each call.
                convertView = mInflater.inflate(R.layout.em_row_robots, null);
            }
            final RobotUser user = getItem(position);
            TextView tv_name = (TextView) convertView.findViewById(R.id.name);
            tv_name.setText(user.getNick());
            return convertView;
        }

    }
}
