/*
 * Shows a doctor's comments in a list, fetched page by page from the appraisal endpoint.
 * onActivityCreated wires up the views and requests page 0. loadPage sends the request on a
 * background thread and passes the parsed DocInfoComment back to the main thread through handler,
 * where addComments appends rows to items and the adapter refreshes. In mode 1 only the first two
 * rows are kept, the total is posted on EventBus and the list is sized to its content; in mode 2,
 * reaching the bottom of the list requests the next page. The mode and the page counter are static
 * fields shared by every instance.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.DocCommentAdapter;
import cn.weltanor.YouYibiling.domain.DocInfoComment;
import cn.weltanor.YouYibiling.event.CountHolder;
import cn.weltanor.YouYibiling.widget.LoadingView;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;

import com.easemob.easeui.YouYibilingConstant;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OrderListFragment2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OrderListFragment2 extends Fragment {
    /**
     * Display mode: 1 keeps at most two rows and sizes the list to them, and 2 appends every row
     * and enables load-more. It is static, so the fragment created last decides it for all
     * instances.
     */
    public static int option = 0;
    /**
     * Guards showLoading: the overlay is shown only while this is false, and it is set true at
     * that moment.
     */
    private boolean    loading;
    /**
     * Zero-based index of the next page to request. It is static like option, reset to 0 when the
     * view is set up, and advanced after each loadPage call.
     */
    public static int page = 0;
    Context context;
    String doctorId;
    RelativeLayout rootLayout;
    SwipeRefreshLayout  swipeLayout;
    ListView listView;
    LoadingView loadingOverlay;
    DocCommentAdapter adapter;
    Handler handler;
    /**
     * Backing list handed to the adapter; each entry holds one comment row under the key
     * "rowEntity". addComments only appends, so pages accumulate.
     */
    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    public OrderListFragment2() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param doctorId 医生ID.
     * @return A new instance of fragment OrderListFragment2.
     */
    public static OrderListFragment2 newInstance(String doctorId, int option) {
        // The values go into the arguments bundle because the framework re-creates fragments
        // through the empty constructor and restores their arguments; onCreate reads them back.
        OrderListFragment2 fragment = new OrderListFragment2();
        Bundle args = new Bundle();
        args.putString("doctorId", doctorId);
        args.putInt("option", option);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            doctorId = (String)getArguments().get("doctorId");
            // get returns Object, so the cast unboxes an Integer; newInstance always stores both
            // keys. This also overwrites the static option for every instance.
            option = (int)getArguments().get("option");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts again at the first page whenever the view is built: the load below uses 0, and
        // page then becomes 1 for the first load-more.
        page = 0;
        rootLayout = (RelativeLayout) getView().findViewById(R.id.root_layout);
        swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);

        // handle refresh
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; it reloads nothing.
                swipeLayout.setRefreshing(false);
            }
        });

        // handle scroll
        listView = (ListView) getView().findViewById(R.id.lv_orderlist);
        // The listener receives the swipe layout so it can show its spinner while a further page
        // loads.
        listView.setOnScrollListener(new LoadMoreListener(swipeLayout));

        // This must exist before loadPage runs, since showLoading uses it.
        loadingOverlay = new LoadingView(getActivity(), rootLayout);
        adapter = new DocCommentAdapter(items, getActivity());
        listView.setAdapter(adapter);
        // Bound to the main looper so the worker thread in loadPage can hand its results to the UI
        // thread.
        handler = new Handler(getActivity().getMainLooper());
        loadPage(option, page, doctorId);
        page++;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Requests one page of comments; the parameters shadow the fields of the same names. Network
     * work runs on a new thread, and every UI change is posted back through handler.
     */
    private void loadPage(int option, int page, String doctorId){
        if (!loading) {
            showLoading();
            loading = true;
        }

        // Final copies for the anonymous Runnable. They hold the page number as of this call, so
        // the caller's later page++ does not change this request.
        final int mode = option;
        final int p = page;
        final String id = doctorId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = OkHttpClientManager.getInstance().getClient();
                // Form fields: doctorId, the zero-based page and a fixed page size of 15 rows.
                FormBody postBody = new FormBody.Builder()
                        .add("doctorId", id)
                        .add("page", p+"")
                        .add("pageSize", 15+"")
                        .build();

                Request request = new Request.Builder().url(YouYibilingConstant.FINDVIEWAPPRAISE).post(postBody).build();
                try{
                    // execute blocks until the reply arrives, which is why this runs off the main
                    // thread.
                    Response response = client.newCall(request).execute();
                    // A non-success status skips parsing: items stay unchanged and only the
                    // finally block runs.
                    if (response.isSuccessful()) {
                        String jsonStr = response.body().string();
                        final Gson gson = new Gson();
                        // Gson returns null for an empty body; addComments and the mode-1 block
                        // both accept a null comment.
                        final DocInfoComment comment = gson.fromJson(jsonStr, DocInfoComment.class);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the mode captured for this request, while the sizing test
                                // below reads the static option.
                                addComments(mode, comment);
                                adapter.notifyDataSetChanged();
                                if (swipeLayout.isRefreshing()) {
                                    swipeLayout.setRefreshing(false);
                                }

                                // 在View刚创建初始化化时，需要及时更新总评论数，并手动测量listview和swipelayout
                                if(OrderListFragment2.option == 1 && comment != null){
                                    // 通知更新评论总数
                                    EventBus.getDefault().post(new CountHolder(comment.getTotal()));

                                    // 手动测量listview和swipelayout
                                    int length = adapter.getCount();

                                    int totalHeight = 0;
                                    // Measures each row with a spec of 0, meaning unspecified
                                    // size, and sums the heights; for example, two rows of 80 px
                                    // give 160.
                                    for (int i = 0; i < length; i++) {
                                        View listItem = adapter.getView(i, null, listView);
                                        listItem.measure(0, 0); // 计算子项View 的宽高
                                        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
                                    }

                                    ViewGroup.LayoutParams listParams = listView.getLayoutParams();
                                    // Height is rows plus dividers between them, e.g. two rows of
                                    // 80 px with a 1 px divider give 161. With zero rows the
                                    // divider count is held at zero.
                                    listParams.height = totalHeight + (listView.getDividerHeight() * Math.max(0, length - 1)); // listview.getDividerHeight()获取子项间分隔符占用的高度
                                    // params.height最后得到整个ListView完整显示需要的高度
                                    listView.setLayoutParams(listParams);

                                    // The swipe layout gets the same height so it wraps the fully
                                    // expanded list.
                                    ViewGroup.LayoutParams slParams = swipeLayout.getLayoutParams();
                                    slParams.height = totalHeight + (listView.getDividerHeight() * Math.max(0, length - 1));
                                    swipeLayout.setLayoutParams(slParams);
                                }
                            }
                        });
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }catch (Exception e){
                    // Also catches runtime errors such as a Gson parse failure; like I/O errors,
                    // they are only printed and items stay as they were.
                    e.printStackTrace();
                }finally {
                    // Runs for success and failure alike, so the overlay always goes away. It is
                    // posted after the success Runnable on the same handler, so it runs after the
                    // rows have been added.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * 加载数据
     * @param option 加载方式：2（添加全部数据）, 1（最多添加前两条数据）
     * @param comment 新数据源
     */
    private void addComments(int option, DocInfoComment comment){
        // A response with no rows, no rows list or no body leaves items untouched.
        if(comment != null && comment.getRows() != null && comment.getRows().size() > 0){
            // Mode 1 appends the first two rows, or all rows if there are fewer; any other mode
            // appends every row. For example, five rows give two items in mode 1 and five
            // otherwise.
            List<DocInfoComment.RowsEntity> rows = comment.getRows();
            if(1 == option){
                if(rows.size() >= 2){
                    for(int i=0; i<2; i++){
                        Map<String, Object> map = new HashMap<>();
                        map.put("rowEntity", rows.get(i));
                        items.add(map);
                    }
                }else{
                    for(int i=0; i<rows.size(); i++){
                        Map<String, Object> map = new HashMap<>();
                        map.put("rowEntity", rows.get(i));
                        items.add(map);
                    }
                }
            }else{
                for(int i=0; i<rows.size(); i++){
                    Map<String, Object> map = new HashMap<>();
                    map.put("rowEntity", rows.get(i));
                    items.add(map);
                }
            }
        }
    }

    /**
     * Listview滚动监听器
     */
    class LoadMoreListener implements AbsListView.OnScrollListener {

        SwipeRefreshLayout refreshLayout;

        public LoadMoreListener(SwipeRefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Triggers the next page only in mode 2, and only when scrolling stops or flings with
            // the last row visible.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Idle at the bottom: with 15 rows loaded, last visible position 14 equals
                    // count minus 1, so the next page is requested.
                    if (view.getLastVisiblePosition() ==
                            listView.getCount() - 1 && OrderListFragment2.option == 2) {
                        refreshLayout.setRefreshing(true);
                        // Passes the current static page and then advances it, so successive loads
                        // ask for pages 1, 2, 3 and so on.
                        loadPage(OrderListFragment2.option, OrderListFragment2.page, doctorId);
                        OrderListFragment2.page++;
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // A fling loads only when the last row is already on screen, which also meets
                    // the within-three test.
                    if (view.getLastVisiblePosition() >= listView.getCount() - 3
                            && view.getLastVisiblePosition() == listView.getCount() - 1
                            && OrderListFragment2.option == 2) {
                        refreshLayout.setRefreshing(true);
                        loadPage(OrderListFragment2.option, OrderListFragment2.page, doctorId);
                        OrderListFragment2.page++;
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * The list is hidden while the overlay is up.
     */
    private void showLoading() {
        loadingOverlay.show();
        listView.setVisibility(View.GONE);
    }

    /**
     * Reverses showLoading; it is called from the finally block in loadPage.
     */
    private void hideLoading() {
        loadingOverlay.hide();
        listView.setVisibility(View.VISIBLE);
    }
}
