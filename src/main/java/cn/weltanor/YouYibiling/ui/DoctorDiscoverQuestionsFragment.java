/*
 * Shows a paged list of questions sent to the current doctor, with pull-to-refresh, a search box
 * and load-more. initView binds the views, sets up the list (which starts the first fetch) and
 * registers on EventBus; onDestroy unregisters and cancels pending requests. Both refreshQuestions
 * and loadMore go through fetchQuestions, which reads the search box and the user id, requests one
 * page and hands the reply to a callback. toQuestionMaps turns each row into a map whose keys the
 * item click reads back. pageIndex is shared between them: a refresh resets it to 0 and each
 * load-more adds one.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.AdapterCallbacks;
import cn.weltanor.YouYibiling.adapter.PatientAdapter;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.YouYibiling.event.ReadyFlag;
import cn.weltanor.YouYibiling.utils.DistanceCalculator;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.BaseFragment;
import cn.weltanor.base.yybl.domain.QuestionsResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.baidu.mapapi.model.LatLng;
import com.easemob.EMValueCallBack;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import de.greenrobot.event.EventBus;

/**
 *医生接收提问
 * */
@ActivityFragmentInject(contentViewId = R.layout.fragment_patientlist)
public class DoctorDiscoverQuestionsFragment extends BaseFragment implements AdapterCallbacks.LoadMoreListener{
    /**
     * These view fields are filled by ButterKnife.bind in initView, so they are null until
     * initView has run.
     */
    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;
    @Bind(R.id.news_cycleview)
    RecyclerView mRecyclerView;
    @Bind(R.id.tv_news)
    TextView tv_news;
    @Bind(R.id.et_search)
    EditText et_search;
    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set only in initView and read only when the title bar's right layout is clicked.
     */
    Context context;
    /**
     * Stays null until the first fetch answers, with success or error; later replies reuse it.
     */
    private PatientAdapter adapter;

    /**
     * pageIndex is the page last requested; every request asks for pageSize, 40 rows.
     */
    private int pageIndex = 0;
    private int pageSize = 40;
    double latitude;
    double longitude;
    /**
     * fetchQuestions overwrites this from the search box on every request, so the value sent is
     * always the box's current trimmed text.
     */
    String searchKeyword;
    /**
     * Collects the subscription of each page request so onDestroy can cancel them all at once.
     */
    private CompositeSubscription questionSubscriptions = new CompositeSubscription();


    @Override
    protected void initView(View view) {
        // Binding must come first because setupRecyclerView and setupListeners use the bound views
        // at once.
        ButterKnife.bind(this, view);
        setupRecyclerView();
        setupListeners();
        // Assigning context after the listeners works because it is only read later, when the
        // title bar is clicked.
        context=getActivity();
        // greenrobot EventBus raises an error when the same subscriber registers twice, so
        // registration is skipped if this instance is already registered.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

    }


    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first page is requested while adapter is still null; the reply, or an error, creates
        // it.
        refreshQuestions();

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );


        // A pull-down gesture reloads from page 0 with whatever the search box holds.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshQuestions();
            }
        });
    }

    private void refreshQuestions() {
        // Resetting to 0 makes this reply replace the list and makes the next loadMore ask for
        // page 1.
        pageIndex = 0;
        // 显示下拉刷新
        swipeRefreshLayout.setRefreshing(true);
        fetchQuestions(pageIndex, pageSize, new EMValueCallBack() {
            @Override
            public void onSuccess(Object value) {
                QuestionsResult result = (QuestionsResult) value;
                handleResult(result);
            }

            private void handleResult(QuestionsResult result) {
                swipeRefreshLayout.setRefreshing(false);
                List<Map<String, Object>> questionList = toQuestionMaps(result);
                // An empty first page shows tv_news, and an adapter is still created so the list
                // has one. On later refreshes, an empty result clears the adapter's old items, and
                // a non-empty one hides tv_news again.
                if(questionList.size()==0){
                    tv_news.setVisibility(View.VISIBLE);
                   if(adapter==null){
                       setupAdapter(questionList);
                   }else {
                       adapter.setTotalCount(questionList.size());
                       adapter.setItems(questionList);
                   }
                }else {
                    tv_news.setVisibility(View.GONE);
                    if(adapter==null){
                        setupAdapter(questionList);
                    }else {
                        adapter.setTotalCount(questionList.size());
                        adapter.setItems(questionList);
                    }

                }



            }

            @Override
            public void onError(int error, String errorMsg) {
                swipeRefreshLayout.setRefreshing(false);
                // A failed first fetch still creates an empty adapter so the list and load-more
                // exist; an adapter already shown keeps its old items.
                if (adapter == null) {
                    setupAdapter(new ArrayList<Map<String, Object>>());
                }
            }
        });
    }

    /**
     * Called only while adapter is null; it attaches the new adapter, makes this fragment its
     * load-more listener and starts totalCount at the first list's size.
     */
    private void setupAdapter(List<Map<String, Object>> questionList) {
        adapter = new PatientAdapter(questionList, getActivity());
        adapter.init();
        mRecyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(this);
        adapter.setLoadMoreEnabled(true);
        adapter.setTotalCount(questionList.size());

        adapter.setItemClickListener(new AdapterCallbacks.ItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                Bundle bundle = new Bundle();
                // The casts below rely on toQuestionMaps: isFriend and clickStatus are stored as
                // Boolean, distance as Integer, and createTime must be stored as a Long, or the
                // unboxing cast throws.
                Map<String,Object> map=(Map<String, Object>) adapter.getItem(position);
                String patientId=(String)map.get("patientId");
                Object zhusu =map.get("zhusu");
                Object xiangqing=map.get("xiangqing");
                boolean isFriend=(boolean)map.get("isFriend");
                boolean clickStatus=(boolean)map.get("clickStatus");
                int distance=(int)map.get("distance");
                long createTime = (long) map.get("createTime");
                bundle.putString("patientId", patientId);
                bundle.putInt("distance", distance);

                // zhusu and xiangqing are passed as they are; a row without them (a question
                // without a memo) opens with PatientInfoActivity's "无描述".
                bundle.putString("zhusu", (String) zhusu);
                bundle.putString("xiangqing", (String) xiangqing);
                bundle.putString("id", (String)map.get("id"));
                bundle.putLong("createTime", createTime);
                bundle.putBoolean("isYourFriend", isFriend);
                bundle.putBoolean("clickStatus", clickStatus);
                bundle.putInt("position",position);

                // PatientInfoActivity receives all the values above inside one Bundle under the
                // extra key "Bundle".
                Intent intent = new Intent(getActivity(), PatientInfoActivity.class);
                intent.putExtra("Bundle", bundle);
                startActivity(intent);
            }
        });


    }

    /**
     * The pageIndex and pageSize parameters shadow the fields, so the request uses the values
     * passed in.
     */
    private void fetchQuestions(int pageIndex, int pageSize, final EMValueCallBack<QuestionsResult> callBack) {

        // Read on every call, refresh or load-more, so later pages use whatever the box holds at
        // that moment.
        searchKeyword=et_search.getText().toString().trim();
        if(searchKeyword==null){
            searchKeyword="";
        }
        // The list is requested for the logged-in user's id as saved in preferences.
        String id = PreferenceManager.getInstance().getCurrentuserUsrid();
        // The request runs on the io scheduler, and the results come back on the main thread, so
        // callbacks may touch views. A reply that comes after the fragment is destroyed calls
        // neither callback.
        questionSubscriptions.add(YouYibilingFactory.getYYBLSingeleton().getQuestionListByDoc(id, pageIndex, pageSize,searchKeyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request reports code 0 with the throwable's message, then shows
                        // a toast.
                        callBack.onError(0, e.getMessage());
                        Toast.makeText(getActivity(), "访问出错", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((QuestionsResult) o);
                    }

                    private void handleResult(QuestionsResult values) {
                        // A reply whose success flag is false also counts as an error with code 0;
                        // here the toast shows before the callback runs.
                        if (values.getSuccess()) {
                            callBack.onSuccess(values);
                        } else {
                            Toast.makeText(getActivity(), "访问出错", Toast.LENGTH_SHORT).show();
                            callBack.onError(0, "访问出错");
                        }
                    }
                }));
    }

    /**
     * Returns an empty list when the result or its rows are null, and when the rows are empty.
     * The thrown exception is caught at once and only logged.
     */
    private List<Map<String, Object>> toQuestionMaps(QuestionsResult result){
        List<Map<String, Object>> questionList = new ArrayList<>();
        if (result != null && result.getRows() != null) {
            if (result.getRows().size() == 0) {
                try {
                    throw new Exception("the data is null");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            questionList = new ArrayList<>();
            for (int i = 0; i < result.getRows().size(); i++) {
                Map<String, Object> map = new HashMap<>();
                QuestionsResult.RowsEntity row = result.getRows().get(i);
                map.put("patientId", row.getAskUserId());
                map.put("image", row.getPhotoId());  // 图像id
                // distance comes from calculateDistance and is -1 when the device position is not
                // yet known.
                map.put("distance", calculateDistance(row.getPosX(), row.getPosY()));  // 距离
                // When aqTime is present it is appended to the question text with no separator;
                // question "A" with aqTime "B" gives "AB".
                if (row.getAqTime() != null) {
                    map.put("zhusu", row.getAskQuestion()+row.getAqTime());  //症 ，询问的问题
                } else {
                    map.put("zhusu", row.getAskQuestion());
                }
                map.put("xiangqing", row.getAskMemo());
                map.put("createTime", row.getCreateTime());  // 创建时间
                map.put("id", row.getId());  // 这一次询问的服务器端id
                map.put("name", row.getUsrName());
                map.put("sex", row.getUseSex());
                // clickStatus and isFriend always start false here; the item click reads both and
                // passes them on.
                map.put("clickStatus", false); // 点击状态，是否已经被点击

                map.put("isFriend", false);  //首先默认咨询方为非好友
                map.put("isGetUserData", false);
                map.put("thirdId",row.getThirdId());

                questionList.add(map);
            }
        } else {
            Log.e("DoctorDiscoverFragment2", "something wrong happened in network ");
        }
        return questionList;
    }



    private void setupListeners() {
        // Only the keyboard's search action starts a new query; typing alone does not.
        et_search.setOnEditorActionListener(new SearchEditorActionListener());
        /**
         * 设置TitleBar的右部图标点击事件监听
         */
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(new Intent(context,DoctorListViewActivity.class));
                Bundle bundle=new Bundle();
                intent.putExtra("Bundle", bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * Handles only IME_ACTION_SEARCH: it hides the keyboard, reads the location and reloads from
     * page 0. Any other action returns false, so the editor keeps its default handling.
     */
    class SearchEditorActionListener implements TextView.OnEditorActionListener{
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean isSuccess = false;
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    InputMethodManager inputManager = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only while the input method is active.
                    if (inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // 更新当前位置
                    updateLocation();
                    // 更新查询
                    if( et_search.getText().toString().equals("") || et_search.getText() == null)
                    {
                        searchKeyword = "";
                    }else{
                        searchKeyword = et_search.getText().toString().trim();
                    }
                    // refreshQuestions reads the search box again, so the query sent is the
                    // trimmed text of the box.
                    refreshQuestions();
                    isSuccess = true;
                    break;
            }

            return isSuccess;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering and cancelling the subscriptions before the base teardown stops events and
        // late replies from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        questionSubscriptions.unsubscribe();
        super.onDestroy();
    }

    public void onEventMainThread(IntValue value) {
        switch (value.getValue()) {
            default:
                break;
        }
    }
    /**
     * A ReadyFlag with ready true scrolls the list back to the top; the onEventMainThread name
     * makes EventBus deliver it on the main thread, where view calls are allowed.
     */
    public void onEventMainThread(ReadyFlag readyFlag) {
        if (readyFlag.isReady()) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * 加载更多患者
     */
    @Override
    public void loadMore() {
        // Posting to the RecyclerView runs the request on the main thread after the current pass,
        // not inside the adapter's own call.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // 加载更多
                pageIndex++;
                // pageIndex has already moved on when the request starts; the empty error callback
                // below leaves it and the adapter unchanged.
                fetchQuestions(pageIndex, pageSize, new EMValueCallBack() {
                    @Override
                    public void onSuccess(Object value) {
                        QuestionsResult result = (QuestionsResult) value;
                        handleResult(result);
                    }

                    private void handleResult(QuestionsResult result) {
                        // An empty page, or one without rows, ends paging: hasMore is set to
                        // false, and a "not loading" footer is appended.
                        if (result.getRows() != null && result.getRows().size() != 0) {
                            // totalCount becomes this page's row count, not a running total; pages
                            // of 40 then 12 leave it at 12.
                            adapter.setTotalCount(result.getRows().size());
                            // Rows go through the same toQuestionMaps, so appended items carry the
                            // keys the item click reads.
                            adapter.appendItems(toQuestionMaps(result), true);
                        } else {
                            adapter.setHasMore(false);
                            // The list's parent is passed only for layout parameters; attachToRoot
                            // false leaves the footer unattached until the adapter adds it.
                            View footer = getActivity().getLayoutInflater().inflate(
                                    R.layout.not_loading,
                                    (ViewGroup) mRecyclerView.getParent(),
                                    false);
                            adapter.addFooter(footer);
                        }
                    }

                    @Override
                    public void onError(int code, String error) {

                    }
                });
            }
        });
    }


    private void updateLocation() {
        latitude=LocationService.longitude;
        longitude=LocationService.latitude;
    }
    /**
     * Reads the device position from LocationService's static fields on each call; NaN in either
     * field yields -1. The int cast drops the fraction, so 1234.9 becomes 1234.
     */
    private int calculateDistance(double lat, double lng) {
        double lateNew = LocationService.latitude;
        double lngNew = LocationService.longitude;
        int distance = -1;
        if (!Double.isNaN(lateNew)&&!Double.isNaN(lngNew)) {
            distance = (int)DistanceCalculator.distanceBetween(new LatLng(lateNew, lngNew), new LatLng(lng, lat));
        }
        return distance;
    }
}
