/*
 * Shows the people who turned to the current user, fetched page by page from
 * ApiClient.getTurnToMeList with the stored user id. onCreate reads the title extra, wires the
 * views and starts the first load of page 0. Each pull-to-refresh asks for the next page and
 * appends its rows. Every request runs on a background thread, parses the JSON with Gson into
 * RecommendPerson, converts each row into a map, and hands the result back to the UI thread, which
 * fills the list and stops the spinner. The page counter is shared by both load paths.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.ApiClient;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.PersonListAdapter;
import cn.weltanor.base.yybl.domain.RecommendPerson;

import cn.weltanor.base.yybl.utils.PreferenceManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TurnToMeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private TextView titleView;

    private ListView listView;
    private List<Map<String,Object>> items;
    private PersonListAdapter adapter;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Starts at 0 for the first load. Each pull raises it by one before the request, and a failed
     * pull lowers it again.
     */
    int page=0;//加载页面的页码数
    int pageSize=15;//每一页的数据容量
    /**
     * Set in onCreate so that initViews can read its "title" extra.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.focus_me);
        // The order is required: initViews reads intent, and loadRecommendations uses swipeLayout,
        // which initViews looks up.
        intent=getIntent();
        initViews();
        loadRecommendations();
    }
    /**
     * Replaces items and builds a new adapter on every call. onRefresh later appends to items and
     * notifies this adapter instead of calling here again.
     */
    private void populateList(List<Map<String,Object>> list){
        items =list;
        adapter = new PersonListAdapter(this,items);
        listView.setAdapter(adapter);
        //只负责查看，点击条目不做处理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
    private void initViews() {
        titleView=(TextView)findViewById(R.id.tv_title);
        titleView.setText(intent.getStringExtra("title"));
        listView = (ListView) findViewById(R.id.lv_contact);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeLayout.setOnRefreshListener(this);
    }

    public void loadRecommendations(){
        // Posted to the view's queue so the spinner is switched on from the UI thread once the
        // view is ready, not directly during onCreate.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
        // The network call and parsing run off the main thread. All view changes go back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Map<String,Object>> list=new ArrayList<>();
                    String doctorId= PreferenceManager.getInstance().getCurrentuserUsrid();
                    // On the first call page is 0 and pageSize is 15, so this asks for rows 0–14
                    // if pages hold pageSize rows each.
                    String s= ApiClient.getTurnToMeList(doctorId,page,pageSize);
                    Gson gson=new Gson();
                    RecommendPerson recommendation = gson.fromJson(s,RecommendPerson.class);
                    // Decided by the reported total, not by the row count. A total of 0 leaves
                    // items untouched and only shows a toast.
                    if (recommendation.getTotal()!=0){
                        for (int i = 0; i <recommendation.getRows().size(); i++) {
                            // Each row becomes a map with the photo id under "avatar" and the user
                            // name under "usernickname".
                            Map<String,Object> map = new HashMap<>();
                            map.put("avatar",recommendation.getRows().get(i).getPhotoId());
                            map.put("usernickname",recommendation.getRows().get(i).getUsrName());
                            list.add(map);
                        }
                        TurnToMeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateList(list);
                                swipeLayout.setRefreshing(false);
                            }
                        });
                    }else{
                        TurnToMeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipeLayout.setRefreshing(false);
                                Toast.makeText(TurnToMeActivity.this,"没有求助过我的人",Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    TurnToMeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                            Toast.makeText(TurnToMeActivity.this,"获取数据失败...",Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onRefresh() {
        // Raised on the UI thread before the worker starts, so the request below reads the new
        // page number.
        page++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Map<String,Object>> list=new ArrayList<>();
                    String doctorId= PreferenceManager.getInstance().getCurrentuserUsrid();
                    String s= ApiClient.getTurnToMeList(doctorId,page,pageSize);
                    System.out.println(s);
                    Gson gson=new Gson();
                    RecommendPerson recommendation = gson.fromJson(s,RecommendPerson.class);
                    // An empty page is taken as the end of the data. page stays advanced, so the
                    // next pull asks for the page after it.
                    if (recommendation.getRows().size()!=0){
                        for (int i = 0; i < recommendation.getRows().size(); i++) {
                            Map<String,Object> map = new HashMap<>();
                            map.put("avatar",recommendation.getRows().get(i).getPhotoId());
                            map.put("usernickname",recommendation.getRows().get(i).getUsrName());
                            list.add(map);
                        }
                        TurnToMeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // items is still null when the first load found nothing or failed.
                                // In that case the first successful pull builds the adapter
                                // instead of appending.
                                if (items == null) {
                                    populateList(list);
                                } else {
                                    items.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                                swipeLayout.setRefreshing(false);
                            }
                        });
                    }else {
                        TurnToMeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TurnToMeActivity.this,"没有更多了",Toast.LENGTH_SHORT).show();
                                swipeLayout.setRefreshing(false);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    TurnToMeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Undoes the increment so the same page is retried. For example, a
                            // failed pull from page 0 to 1 returns page to 0, and the next pull
                            // asks for page 1 again.
                            page--;
                            swipeLayout.setRefreshing(false);
                            Toast.makeText(TurnToMeActivity.this,"获取数据失败...",Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

}
