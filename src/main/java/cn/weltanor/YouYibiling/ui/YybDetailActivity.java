/*
 * Shows the current user's wallet detail rows in a list that loads more pages as the user scrolls.
 * onCreate binds views, shows the refresh spinner and requests page 0; the first non-empty
 * response creates the adapter and a scroll listener that requests the next page when the last row
 * is visible as a drag starts. The shared fields page, loading and firstLoad tie these requests
 * together: firstLoad splits the first result from appended ones, loading blocks a second page
 * request while one is pending, and page is rolled back when a later page fails. Pull to refresh
 * sends its own page-0 request, and onDestroy cancels both subscriptions.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.YybAdapter;

import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.WalletDetail;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/****
 * 优益币详情
 *
 */
public class YybDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    YybAdapter adapter;
    List<WalletDetail.RowsEntity> walletRows ;
    LinearLayoutManager layoutManager ;
    /**
     * page is the zero-based page index sent with each request, and pageSize is the row count
     * asked for per page.
     */
    int page = 0 ;
    int pageSize = 15 ;
    Handler handler = new Handler();
    /**
     * firstLoad only becomes false once a non-empty first page has installed the adapter; an empty
     * first page leaves it true.
     */
    boolean firstLoad = true ;
    /**
     * loading is set before a follow-up page request and cleared on success or error.
     */
    boolean loading = false ;
    Subscription loadSubscription ;
    Subscription refreshSubscription ;

    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout ;

    @Bind(R.id.recycle_view)
    RecyclerView recycleView ;

    @Bind(R.id.tv_word)
    TextView tv_word ;

    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yybl_activity);
        ButterKnife.bind(this);
        initView();
        loadWalletDetails();
    }

    private void initView(){
        titleBar.getRightLayout().setEnabled(false);
        layoutManager = new LinearLayoutManager(this);
        if(Build.VERSION.SDK_INT>=14){
            swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,android.R.color.holo_orange_light,android.R.color.holo_red_light);
        }
        swipeLayout.setOnRefreshListener(this);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        // Posting defers setRefreshing to a later main-thread message instead of calling it
        // directly during onCreate.
        handler.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    private void loadWalletDetails(){
         // The request uses page as it stands at call time, so the scroll listener increments page
         // before calling here.
         loadSubscription = YouYibilingFactory.getYYBLSingeleton().getWalletDetailList(PreferenceManager.getInstance().getCurrentuserUsrid(),page,pageSize)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Observer() {
                     @Override
                     public void onCompleted() {

                     }

                     @Override
                     public void onError(Throwable e) {
                         Toast.makeText(YybDetailActivity.this,"出错啦，请稍后再试",Toast.LENGTH_SHORT).show();
                         swipeLayout.setRefreshing(false);
                         // After a failed later page, page goes back one so the next drag asks for
                         // the same page again, e.g. a failed page 2 resets page to 1 and the
                         // retry requests 2; a failed first load keeps page at 0.
                         if (!firstLoad) {
                             page = page - 1;
                         }
                         loading = false;
                     }

                     @Override
                     public void onNext(Object o) {
                         // loading is cleared before the rows are handled, so a further drag can
                         // start the next request.
                         loading = false;
                         handleWalletDetail((WalletDetail)o);
                     }

                     public void handleWalletDetail(WalletDetail yybDetails){
                         if(firstLoad) {
                             walletRows = yybDetails.getRows() ;
                             // 当没有任何记录的时候
                             if (walletRows.size() == 0) {
                                 // An empty first page shows the empty-state text and installs
                                 // neither adapter nor scroll listener.
                                 tv_word.setVisibility(View.VISIBLE);
                                 swipeLayout.setRefreshing(false);
                             } else {
                                 // Later pages are appended to walletRows and announced to this
                                 // adapter, so both must stay the same objects after this point.
                                 adapter = new YybAdapter(walletRows);
                                 recycleView.setAdapter(adapter);
                                 // The listener is added only once, because firstLoad turns false
                                 // right after.
                                 recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                     @Override
                                     public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                         super.onScrollStateChanged(recyclerView, newState);
                                         if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                             int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                                             // Fires when the last row is visible and the user
                                             // drags again, unless the previous request has not
                                             // returned.
                                             if (!loading && lastVisibleItem + 1 == adapter.getItemCount()) {
                                                 // With 15 rows loaded, the last visible position 14
                                                 // gives 14 + 1 == 15 and starts a request for page
                                                 // 1; loading is set first so further drags start no
                                                 // second request.
                                                 loading = true;
                                                 swipeLayout.setRefreshing(true);
                                                 // 加载更多数据
                                                 page = page + 1;
                                                 loadWalletDetails();
                                             }
                                         }
                                     }
                                 });
                                 swipeLayout.setRefreshing(false);
                                 firstLoad= false ;
                             }
                         }else{
                             // 加载更多的时候
                             if(yybDetails.getRows().size()!=0) {
                                 // New rows are appended after the current last row.
                                 int start = walletRows.size();
                                 // start is taken before addAll, so with 15 existing and 15 new
                                 // rows the adapter is told of 15 inserts at position 15.
                                 walletRows.addAll(yybDetails.getRows());
                                 adapter.notifyItemRangeInserted(start, yybDetails.getRows().size());
                                 swipeLayout.setRefreshing(false);
                             }else{
                                 // 已经没有更多数据了
                                 Toast.makeText(YybDetailActivity.this,"没有更多了",Toast.LENGTH_SHORT).show();
                                 // An empty later page keeps page at its increased value, so the
                                 // next drag at the end asks for the page after it.
                                 swipeLayout.setRefreshing(false);
                             }
                         }
                     }
                 });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps pending callbacks from reaching views after the activity is
        // destroyed.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        // 刷新数据
        refreshSubscription = YouYibilingFactory.getYYBLSingeleton().getWalletDetailList(PreferenceManager.getInstance().getCurrentuserUsrid(),0,pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    // Refresh always asks for page 0 and leaves page, firstLoad and loading as
                    // they are; the spinner stops in onCompleted or onError.
                    @Override
                    public void onCompleted() {
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeLayout.setRefreshing(false);
                        Toast.makeText(YybDetailActivity.this,"出错啦，请稍后再试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleWalletDetail((WalletDetail)o);
                    }

                    public void handleWalletDetail(WalletDetail yybDetails){

                    }
                });
    }
}
