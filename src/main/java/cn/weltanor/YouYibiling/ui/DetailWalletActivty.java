/*
 * Shows the current user's wallet transactions in a paged list with pull-to-refresh. loadDetails
 * fetches one page on an IO thread and handles it on the main thread: the first non-empty page
 * creates the adapter, later pages are appended, and an empty later page ends paging with a
 * footer. The adapter calls back loadMore, which requests with the number held in page. onRefresh
 * reloads from 0 and resets page to 1. The fields page, firstLoad and adapter are shared by both
 * paths and by the adapter callback.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.AdapterCallbacks;
import cn.weltanor.YouYibiling.adapter.WalletDetailAdapter;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.WalletDetail;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(
        contentViewId = R.layout.wallet_detail
)
public class DetailWalletActivty extends MBaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterCallbacks.LoadMoreListener {

    @Bind(R.id.rv_wallet)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;
    LinearLayoutManager layoutManager;

    List<WalletDetail.RowsEntity> rows;
    WalletDetailAdapter adapter;
    /**
     * Passed as start to the next loadMore request; raised by one after every loadDetails response
     * and set to 1 by a refresh.
     */
    int page = 0;
    int pageSize = 15;
    /**
     * Stays true until a load returns at least one row; while true, loadDetails shows the spinner
     * and treats the response as the first page.
     */
    boolean firstLoad = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_detail);
        ButterKnife.bind(this);
        swipeLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        setupRefresh();
        // Requests start 0 and limit 15; the response sets page to 1 whatever its size.
        loadDetails(0,pageSize);

    }
    private void loadDetails(int start,int limit){
        if (!swipeLayout.isRefreshing() && firstLoad) {
            // Posted to the view's queue so the spinner is turned on after the layout is attached.
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(true);
                }
            });

        }
        // The request runs on an IO thread and its callbacks on the main thread, so they may touch
        // views directly.
        YouYibilingFactory
                .getYYBLSingeleton()
                .getWalletDetailList(PreferenceManager.getInstance().getCurrentuserUsrid(), start, limit)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        // swipeLayout is nulled by ButterKnife.unbind in onDestroy, so a response
                        // arriving after the screen closes skips the spinner.
                        if(swipeLayout!=null && swipeLayout.isRefreshing()) {

                            swipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(swipeLayout!=null &&  swipeLayout.isRefreshing()) {
                            swipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(false);
                                }
                            });
                        }
                        if(!isFinishing()) {
                            Toast.makeText(DetailWalletActivty.this, "网络请求出错啦，请稍后在试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleWalletDetail((WalletDetail) o);
                    }

                    public void handleWalletDetail(WalletDetail walletDetail) {
                        if (firstLoad) {
                            rows = walletDetail.getRows();
                            // An empty first page keeps firstLoad true and creates no adapter, so
                            // the next loadDetails takes this branch again; onRefresh can still
                            // build the adapter.
                            if (rows.size() != 0) {
                                adapter = new WalletDetailAdapter(rows);
                                adapter.prepare();
                                adapter.setOnLoadMoreListener(DetailWalletActivty.this);
                                // Uses the limit of this call, 15 from onCreate, as the load-more
                                // page size.
                                adapter.setLoadMore(limit,true);
                                mRecyclerView.setAdapter(adapter);
                                firstLoad = false;
                            }else {
                                Toast.makeText(DetailWalletActivty.this,"没有交易记录",Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Later pages are applied in a Runnable posted to the RecyclerView, so
                            // the change runs on a later turn of the main loop rather than inside
                            // this callback.
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(walletDetail.getRows().size()!=0) {
                                        adapter.addData(walletDetail.getRows(), true);
                                    }else{
                                        // 没有更多数据时显示底部提示
                                        adapter.setHasMore(false);
                                        // The footer is inflated with the list's parent for layout
                                        // params but not attached there; adding it is left to
                                        // addFooterView.
                                        View view = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) mRecyclerView.getParent(), false);
                                        adapter.addFooterView(view);
                                    }
                                }
                            });
                        }
                        // Incremented even when the page was empty. Trace: a first load of 15 rows
                        // makes page 1, so loadMore asks for start 1, limit 15, and that response
                        // makes page 2.
                        page ++;

                    }
                });
    }

    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(this);

    }

    @Override
    public void onRefresh() {
        // Always reloads from start 0 with the page size, no matter what page holds.
        YouYibilingFactory
                .getYYBLSingeleton()
                .getWalletDetailList(PreferenceManager.getInstance().getCurrentuserUsrid(), 0, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        if(swipeLayout!=null) {
                            swipeLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(!isFinishing()){
                            if(swipeLayout!=null){
                                swipeLayout.setRefreshing(false);
                            }

                           Toast.makeText(DetailWalletActivty.this,"加载失败，请稍后再试",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleWalletDetail((WalletDetail) o);
                    }
                    public void handleWalletDetail(WalletDetail walletDetail){
                        // The adapter is still null when every earlier load returned no rows; this
                        // path builds it, otherwise it replaces the data and resets load-more.
                        if (adapter == null) {
                            adapter = new WalletDetailAdapter(walletDetail.getRows());
                            adapter.prepare();
                            adapter.setOnLoadMoreListener(DetailWalletActivty.this);
                            adapter.setLoadMore(pageSize, true);
                            mRecyclerView.setAdapter(adapter);
                        } else {
                            adapter.setData(walletDetail.getRows());
                            adapter.setLoadMore(pageSize, true);
                        }
                        // The reloaded first page counts as one load, so the next loadMore asks
                        // for start 1, as after the first load.
                        page = 1;
                        adapter.notifyDataSetChanged();
                        if (swipeLayout != null) {
                            swipeLayout.setRefreshing(false);
                        }

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the bound views to null; network callbacks still pending then see swipeLayout as
        // null.
        ButterKnife.unbind(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void loadMore() {
        // Passes the current page counter as start and the fixed pageSize of 15 as limit.
        loadDetails(page,pageSize);
    }
}
