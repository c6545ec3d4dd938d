/*
 * Shows a paged list of patient questions from a server search endpoint, with pull-to-refresh,
 * load-more when the list is scrolled to the bottom, and keyword search from the keyboard.
 * LoadPatientsTask calls requestPatients and parseResult on a background thread, then passes the
 * row maps to showPatients on the UI thread. showPatients appends them (load-more) or inserts them
 * at the top (refresh) into dataList, which the adapter displays. The task, the search listener
 * and the scroll listener share the fields pageIndex, keyWord and noDataToastShown. ToggleItem
 * events from EventBus change one row's flags in place; the fragment registers with EventBus in
 * onCreateView and unregisters in onDestroyView.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.PatientListAdapter;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.YouYibiling.event.ToggleItem;
import cn.weltanor.YouYibiling.utils.DistanceCalculator;
import cn.weltanor.base.yybl.domain.QuestionsResult;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.baidu.mapapi.model.LatLng;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.widget.EaseTitleBar;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DoctorDiscoverFragment2 extends Fragment {
    Context context;
    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;
    @Bind(R.id.et_search)
    EditText et_search;
    @Bind(R.id.lv_patient)
    ListView listView;
    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The code also passes the literals 1 and 2 where these modes are meant, and loadPatients
     * tests type == 1 directly, so the two values must stay 1 and 2.
     */
    private final int MODE_LOAD_MORE = 1;
    private final int MODE_REFRESH = 2;
    PatientListAdapter adapter;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Sent as pageSize on every request, so each page asks for at most 40 rows.
     */
    private int pageSize = 40;
    int pageIndex = 0;                  //pageIndex 是当前查询的页码，从0开始

    /**
     * Set once the toast has been shown, and cleared only when a fling ends more than three rows
     * above the end of the list.
     */
    boolean noDataToastShown = false;   //避免滚动到底部反复加载时多次弹出 "没有新的数据" 的Toast

    double latitude;
    double longitude;
    /**
     * Null until the first search; while it is null, requestPatients sends no keyWord field.
     */
    String keyWord; //搜索框中输入的关键字
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_patientlist, container, false);
        // Binding must come before initListView and initSearchView, because both use the bound
        // views.
        ButterKnife.bind(this, rootView);
        initListView();
        initSearchView();
        // context is read only inside the title bar click listener, which runs after this
        // assignment.
        context = rootView.getContext();
        // The guard avoids registering twice if the view is created again while the fragment is
        // still registered.
        if (!EventBus.getDefault().isRegistered(this))
        EventBus.getDefault().register(this);
        // The first load uses load-more mode with pageIndex 0, so page 0 is appended and pageIndex
        // becomes 1 if any rows come back.
        new LoadPatientsTask(1).execute(new Void[0]);
        return rootView;
    }

    /**
     * The switch has only a default branch, so every IntValue event is ignored.
     */
    public void onEventMainThread(IntValue value){
        switch (value.getValue()){
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events stop arriving once the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }
    private void initSearchView() {
        // Looks up the same id that ButterKnife already bound, so the field keeps pointing at the
        // same search box.
        et_search=(EditText)rootView.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new SearchEditorActionListener());
        // The right side of the title bar opens DoctorListViewActivity. Non-empty search text goes
        // under "keyWord_doc" inside the "Bundle" extra; empty text sends an empty bundle.
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(new Intent(context, DoctorListViewActivity.class));
                Bundle bundle=new Bundle();
                if(!et_search.getText().toString().equals("") && et_search.getText()!=null)
                {bundle.putString("keyWord_doc",et_search.getText().toString());}
                i.putExtra("Bundle",bundle);
                startActivity(i);
            }
        });
    }

    //键盘上的搜索键触发关键字搜索
    class SearchEditorActionListener implements TextView.OnEditorActionListener{

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is consumed; returning false for other actions leaves them to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //先隐藏键盘
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
                }
                loadLocation();
                // With an empty box nothing reloads and keyWord keeps its previous value. The
                // check uses the untrimmed text, so input of only spaces passes and makes keyWord
                // "".
                if(!et_search.getText().toString().equals("") && et_search.getText()!=null)
                {
                    keyWord=et_search.getText().toString().trim();
                    // A keyword search clears the list and starts paging again from page 0
                    // through the load-more path.
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 0;
                    new LoadPatientsTask(MODE_LOAD_MORE).execute(new Void[0]);
                }
                return true;
            }
            return false;
        }
    }

    private void loadLocation() {
        // This copies LocationService.longitude into latitude and latitude into longitude, crossed
        // over.
        latitude=LocationService.longitude;
        longitude=LocationService.latitude;
        LocationService.altitude=LocationService.altitude;
    }
    /**
     * type picks the page to request: 1 asks for pageIndex and can advance it, while any other
     * value always asks for page 0.
     */
    class LoadPatientsTask extends AsyncTask {
        int type;

        public LoadPatientsTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner goes on before the request starts; applyResult turns it off whatever the
            // result.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread, which the blocking network call in requestPatients needs.
            return loadPatients((Void[]) params);
        }


        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, so showPatients can touch dataList and the adapter here.
            applyResult((List) result);
        }


        protected List<Map<String, Object>> loadPatients(Void... arg0) {
            // This local list shadows the field, so the background thread builds a new list and
            // never changes the one the adapter shows.
            List<Map<String, Object>> dataList = null;

            // Every load, whatever its mode, first uploads the current position.
            LocationService.uploadPosition();

            Gson gson = new Gson();
            String result;
            QuestionsResult questionResult = null;
            // Example: with pageIndex 2, page 2 is requested. If 40 rows come back, pageIndex
            // becomes 3; if the result is null or empty, it stays 2 and the next load asks for
            // page 2 again.
            if (type == 1) {
                result = requestPatients(pageIndex, keyWord);

                //String -> Java Object
                questionResult = gson.fromJson(result, QuestionsResult.class);
                dataList = parseResult(questionResult);
                // The page counter moves only when the page brought rows back.
                if (dataList != null && dataList.size() > 0)
                    incrementPage(type);
            } else {
                // Refresh always requests page 0, and the incrementPage call below leaves
                // pageIndex unchanged because type is not MODE_LOAD_MORE.
                result = requestPatients(0, keyWord);
                //String -> Java Object
                questionResult = gson.fromJson(result, QuestionsResult.class);
                incrementPage(type);
                dataList = parseResult(questionResult);
            }

            return dataList;
        }

        protected void applyResult(List<Map<String, Object>> result) {
            showPatients(result, type);
            // The spinner is cleared even when the result is null after a failed request.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initListView() {

        adapter = new PatientListAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
//设置下拉刷新监听,下拉刷新只能是刷新新的数据
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh uses mode 2, which inserts new rows above the existing ones
                // instead of appending them.
                new LoadPatientsTask(2).execute(new Void[0]);
            }
        });


        //设置滚动监听，加载更多
        listView.setOnScrollListener(new InfiniteScrollListener(swipeRefreshLayout));
    }

    class InfiniteScrollListener implements AbsListView.OnScrollListener {

        SwipeRefreshLayout refreshLayout;

        public InfiniteScrollListener(SwipeRefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:       //松手后惯性滚动时


                    // Example: with 50 rows, a fling that ends with the last visible position at
                    // 45 (below 47) allows the "no data" toast again.
                    if (view.getLastVisiblePosition() < listView.getCount() - 3)
                        noDataToastShown = false;

                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:        //不滚动时
                    // Fires only when scrolling stops with the final row visible, e.g. position 39
                    // of 40 rows. Each such stop starts a new task.
                    if (view.getLastVisiblePosition() == listView.getCount() - 1) {
                        //滚动到底部时打开刷新进度条并加载更多
                        refreshLayout.setRefreshing(true);
                        new LoadPatientsTask(1).execute(new Void[0]);
                    }

                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    //显示获取的patients
    private void showPatients(final List<Map<String, Object>> list, int type) {
        // A null list, which comes from a failed request or parse, shows nothing and no toast; the
        // same happens once the fragment has no activity.
        if (list != null && getActivity() != null)
        {
            // An empty page shows the toast only once, until a fling far from the bottom clears
            // the flag.
            if (list.size() == 0)   //返回记录数为零，如果还没提示过，就提示。
            {
                if (!noDataToastShown)
                {   //加上判断条件 noDataToastShown ，就避免在滚动条滑到底部，反复加载数据，出现反复打印 "没有新的数据" 的Toast
                    Toast.makeText(getActivity(), "没有新的数据", Toast.LENGTH_SHORT).show();
                    noDataToastShown = true;
                }
            } else {
                if (type == MODE_LOAD_MORE) {   //加载更多
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);

                        dataList.add(map);
                    }
                    adapter.notifyDataSetChanged();
                } else {    //刷新列表
                    // Refresh compares only the id of the first row. If it matches the current
                    // first row, the whole page counts as not new.
                    if (isSameFirstItem(dataList, list)) {
                        Toast.makeText(getActivity(), "没有新数据", Toast.LENGTH_SHORT).show();
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> map = list.get(i);

                            // Each row is inserted at its own index, so the page keeps its order.
                            dataList.add(i, map);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                // The listener is set again after every non-empty result. It reads each row
                // through adapter.getItemAt(position).
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle bData = new Bundle();
                        Map<String, Object> map = adapter.getItemAt(position);

                        String patientID = (String) map.get("patientId");
                        String zhusu = (String) map.get("zhusu");
                        String xiangqing = (String) map.get("xiangqing");
                        Boolean haveFriend = (Boolean) map.get("isFriend");
                        Boolean clickStatus = (Boolean) map.get("clickStatus");
                        // parseResult stores distance as an int (-1 when there is no location), so
                        // this unboxing cast matches what it puts in.
                        int distance = (int) map.get("distance");
                        long createTime = (long) map.get("createTime");
                        bData.putString("patientId", patientID);
                        bData.putInt("distance", distance);
                        bData.putString("zhusu", zhusu);
                        bData.putString("xiangqing", xiangqing);
                        bData.putString("id", (String) map.get("id"));
                        bData.putLong("createTime", createTime);
                        // isFriend and clickStatus start as false in parseResult, and the
                        // ToggleItem handler may change them later.
                        bData.putBoolean("isYourFriend", haveFriend);
                        bData.putBoolean("clickStatus", clickStatus);
                        bData.putInt("position", position);
                        Intent intent = new Intent(getActivity(), PatientInfoActivity.class);
                        intent.putExtra("Bundle", bData);
                        startActivity(intent);
                    }
                });

            }

        }
    }


    //转换自定义的Json消息体为hashmap
    private List<Map<String, Object>> parseResult(QuestionsResult result) {
        // Stays null when the response or its rows are missing, but becomes an empty list for zero
        // rows; showPatients is silent on null and shows a toast on empty.
        List<Map<String, Object>> list = null;
        if (result == null || result.getRows() == null) {
            Log.e("DoctorDiscoverFragment2", "something wrong happened in network ");
        } else {
            if (result.getRows().size() == 0) {
                try {
                    // The exception is thrown and caught here only to print a stack trace.
                    // Execution continues and returns an empty list.
                    throw new Exception("the data is null");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            list = new ArrayList<Map<String, Object>>();
            for (int i=0;i<result.getRows().size();i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                QuestionsResult.RowsEntity row = result.getRows().get(i);
                map.put("patientId", row.getAskUserId());
                map.put("image", row.getPhotoId());
                // Gives -1 when the device has no location fix.
                map.put("distance", calcDistance(row.getPosX(), row.getPosY()));
                if(row.getAqTime()!=null)
                { map.put("zhusu", row.getAskQuestion() + row.getAqTime());}
                else {map.put("zhusu", row.getAskQuestion()); }

                map.put("xiangqing", row.getAskMemo());
                map.put("createTime", row.getCreateTime());
                map.put("id", row.getId());
                map.put("name", row.getUsrName());
                map.put("sex", row.getUseSex());
                // Every row starts unclicked and not a friend; only the ToggleItem handler changes
                // these flags.
                map.put("clickStatus", false);
                map.put("isFriend",false);
                map.put("isGetUserData",false);
                map.put("thirdId",row.getThirdId());

                list.add(map);
            }
        }

        return list;
    }


    private int calcDistance(double lat, double lang) {//病人的坐标，并且和自己的坐标放入DistanceCalculator进行计算，未定位时返回-1
        // NaN in LocationService means no fix, so distance can't be computed.
        if (Double.isNaN(LocationService.latitude) || Double.isNaN(LocationService.longitude))
            return -1;
        // posX is the longitude and posY the latitude, as LocationService uploads them.
        LatLng l = new LatLng(LocationService.latitude, LocationService.longitude);
        LatLng l2 = new LatLng(lang, lat);
        // The distance is cut down to an int, dropping any fraction.
        return (int) DistanceCalculator.distanceBetween(l, l2);
    }


    //根据参数向服务器发送请求，返回病人信息的json字符串
    private String requestPatients(int page, String uName) {
        String response = null;
        // The two branches differ only in the keyWord field; with a null keyword the server gets
        // no keyword at all.
        if (uName != null) {
            OkHttpClient client = OkHttpClientManager.getInstance().getClient();

            FormBody formBody = new FormBody.Builder()
                    .add("usrid", PreferenceManager.getInstance().getCurrentuserUsrid())
                    .add("page", page + "")
                    .add("pageSize", pageSize + "")
                    .add("keyWord", uName)
                    .build();
            Request request = new Request.Builder().url(YouYibilingConstant.PATIENTSEARCH).post(formBody).build();
            Response getResponse = null;
            try {
                // execute() blocks until the response arrives, so this method must be called only
                // from doInBackground.
                getResponse = client.newCall(request).execute();
                // A non-2xx status is thrown into the catch below, so response stays null and the
                // caller gets null.
                if (!getResponse.isSuccessful()) {
                    throw new IOException("Unexpected code " + getResponse);
                } else {
                    response = getResponse.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            OkHttpClient client = OkHttpClientManager.getInstance().getClient();

            FormBody formBody = new FormBody.Builder()
                    .add("usrid", PreferenceManager.getInstance().getCurrentuserUsrid())
                    .add("page", page + "")
                    .add("pageSize", pageSize + "")
                    .build();
            Request request = new Request.Builder().url(YouYibilingConstant.PATIENTSEARCH).post(formBody).build();
            Response getResponse = null;
            try {
                getResponse = client.newCall(request).execute();
                if (!getResponse.isSuccessful()) {
                    throw new IOException("Unexpected code " + getResponse);
                } else {
                    response = getResponse.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return response;
    }

    private void incrementPage(int type) {
        // Only load-more advances paging. Refresh never resets pageIndex; a keyword search sets
        // it back to 0 before loading.
        if (type == MODE_LOAD_MORE)
            pageIndex++;
    }

    //判断新获取的数据的第一条 是否 与已有数据的第一条重复，进而决定是否插入这些数据
    private boolean isSameFirstItem(List<Map<String, Object>> list1, List<Map<String, Object>> list2) {
        // An empty current list or empty new page counts as different, so a refresh then inserts
        // the rows.
        if (list1 == null || list1.size() == 0 || list2 == null || list2.size() == 0) {
            return false;
        } else {
            // Compares the "id" values that parseResult copied from each row.
            Object o1 = list1.get(0).get("id");
            Object o2 = list2.get(0).get("id");

            return o1.equals(o2);
        }
    }
    /**
     * toggleItem.getType() is used as the dataList index. Removing and adding back at the same
     * index keeps the row in its place. A null isChecked leaves isFriend as it was, while
     * clickStatus always becomes true.
     */
    public void onEventMainThread(ToggleItem toggleItem) {
        //直接修改对应位置的数据，然后刷新adapter
        Map<String, Object> map = dataList.remove(toggleItem.getType());

        map.put("clickStatus", true);
        Boolean isNewFriend = toggleItem.isChecked();
        if (isNewFriend != null)
            map.put("isFriend", isNewFriend);

        //更新到列表中去,（下标/索引）
        dataList.add(toggleItem.getType(), map);

        adapter.notifyDataSetChanged();
    }
}
