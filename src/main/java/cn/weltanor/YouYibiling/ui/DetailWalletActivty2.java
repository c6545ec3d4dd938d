/*
 * Shows the current user's wallet transaction history as a paged list with pull-to-refresh and
 * load-more. onCreate binds the views, configures the refresh control and the list, then requests
 * page 0; each response arrives on the main thread and either builds the adapter and scroll
 * listener (first page) or appends rows. Dragging the list while its last row is visible
 * increments pageIndex and requests the next page through the same method. Pull-to-refresh
 * requests page 0 again and replaces the adapter's items, or takes the first-page path if no
 * adapter exists yet. The fields rows, adapter, pageIndex and firstPage are shared between these
 * callbacks.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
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

@ActivityFragmentInject(contentViewId = R.layout.wallet_detail)
public class DetailWalletActivty2 extends MBaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * pageIndex starts at 0, grows as the list is scrolled to its end and returns to 0 on refresh;
     * pageSize is the row count per request.
     */
    int pageIndex = 0;
    int pageSize = 15;
    /**
     * Stays true until a non-empty page has been shown, so an empty first response leaves the next
     * load on the first-page path again.
     */
    boolean firstPage = true;

    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipelayout;

    @Bind(R.id.rv_wallet)
    RecyclerView rv_wallet;

    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;

    LinearLayoutManager layoutManager;

    WalletDetailAdapter adapter;

    /**
     * The list handed to the adapter; later pages are appended to it, and refresh replaces it with
     * page 0's list.
     */
    List<WalletDetail.RowsEntity> rows;

    @Override
    protected void initView() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_detail);
        // Views must be bound before setupViews and loadWalletDetails, since both dereference
        // swipelayout, rv_wallet and titleBar.
        ButterKnife.bind(this);
        setupViews();
        loadWalletDetails();
    }

    /*获取交易明细*/
    private void loadWalletDetails() {

        // The spinner is turned on only if it is not already showing, and the call is posted to
        // the view's queue rather than made directly, so it runs after the current pass, for
        // example after onCreate returns.
        if (!swipelayout.isRefreshing()) {
            swipelayout.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     swipelayout.setRefreshing(true);
                                 }
                             }
            );
        }
        // Fetches page pageIndex of pageSize rows for the stored user id; the work and the
        // unsubscription run on the io scheduler and results are observed on the main thread, so
        // the callbacks below can touch views.
        YouYibilingFactory.getYYBLSingeleton().getWalletDetailList(PreferenceManager.getInstance().getCurrentuserUsrid(), pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WalletDetail>() {
                    @Override
                    public void onNext(WalletDetail walletDetail) {
                        showDetails(walletDetail);

                    }

                    @Override
                    public void onCompleted() {
                        // swipelayout is null once onDestroy has unbound the views, so the spinner
                        // call is skipped for a response that arrives after that.
                        if (swipelayout != null) {
                            swipelayout.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Views are touched only while the activity is not finishing; pageIndex
                        // keeps the value the failed request used.
                        if (!isFinishing()) {
                            swipelayout.setRefreshing(false);
                            Toast.makeText(DetailWalletActivty2.this, "网络请求出错啦，请稍后在试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void showDetails(WalletDetail data) {
                        //第一次开启界面
                        if (firstPage) {
                            rows = data.getRows();

                            // An empty first page creates no adapter, so a later pull-to-refresh
                            // takes onRefresh's adapter == null branch and retries this path.
                            if (rows.size() != 0) {
                                adapter = new WalletDetailAdapter(rows);
                                rv_wallet.setAdapter(adapter);
                                rv_wallet.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                            // The last row is visible when its position plus one
                                            // equals the item count: with 15 items and index 14
                                            // visible, 14 + 1 == 15, so pageIndex goes from 0 to 1
                                            // and page 1 is requested. The check runs when a drag
                                            // begins, not on every scroll frame.
                                            if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                                                //到达底部,加载下一页数据
                                                swipelayout.setRefreshing(true);
                                                pageIndex++;
                                                loadWalletDetails();
                                            }

                                        }

                                    }
                                });
                                // Cleared only here, after the listener is attached, so the
                                // listener is added once.
                                firstPage = false;

                            } else {
                                Toast.makeText(DetailWalletActivty2.this, "没有交易记录", Toast.LENGTH_SHORT).show();
                            }

                            //加载下一页数据
                        } else {
                            if (data.getRows().size() != 0) {
                                rows.addAll(data.getRows());
                                // The inserted range starts at the item count minus the new row
                                // count: if getItemCount reports 30 after 15 rows were appended,
                                // positions 15 to 29 are announced. An empty later page changes
                                // nothing.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - data.getRows().size(), data.getRows().size());
                            }

                        }


                    }
                });

    }


    /*初始化控件*/
    private void setupViews() {

//        设置刷新控件颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Four holo colors cycle in the spinner on API 14 and up; older versions use a single
            // app color.
            swipelayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
        } else {
            swipelayout.setColorSchemeResources(R.color.fbutton_color_midnight_blue);
        }

        // Registers this activity so a pull gesture calls onRefresh.
        swipelayout.setOnRefreshListener(this);

        //设置充值
        titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar's right area opens RechargeActivity.
                Intent intent = new Intent(DetailWalletActivty2.this, RechargeActivity.class);
                startActivity(intent);

            }
        });

        layoutManager = new LinearLayoutManager(this);

        rv_wallet.setLayoutManager(layoutManager);
        rv_wallet.setItemAnimator(new DefaultItemAnimator());
    }


    @Override
    public void onRefresh() {
        // No adapter means no non-empty page has been shown yet, so the full first-page load is
        // used instead of replacing items.
        if (adapter == null) {
            loadWalletDetails();
            return;
        }
        // Always asks for page 0 with the same page size; pageIndex is reset once page 0
        // arrives and firstPage keeps its current value.
        YouYibilingFactory.getYYBLSingeleton().getWalletDetailList(PreferenceManager.getInstance().getCurrentuserUsrid(), 0, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WalletDetail>() {
                    @Override
                    public void onNext(WalletDetail walletDetail) {
                        showDetails(walletDetail);
                    }

                    @Override
                    public void onCompleted() {
                        if (swipelayout != null) {
                            swipelayout.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isFinishing()) {
                            swipelayout.setRefreshing(false);
                            Toast.makeText(DetailWalletActivty2.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void showDetails(WalletDetail walletDetail) {

                        List<WalletDetail.RowsEntity> rows = walletDetail.getRows();

                        pageIndex = 0;
                        DetailWalletActivty2.this.rows = rows;
                        // The adapter receives the fresh list and the rows field points to it as
                        // well, so later pages are appended to this new list.
                        adapter.setItems(rows);
                    }
                });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields, which the onCompleted null checks depend on.
        ButterKnife.unbind(this);
    }
}
