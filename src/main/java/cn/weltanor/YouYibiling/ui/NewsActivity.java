/*
 * Lists stored news items from the local database with pull-to-refresh and paged loading. onCreate
 * binds the views, loads the first pageSize items, and posts an IntValue(1) event. An empty first
 * load shows tv_news and leaves adapter null until a refresh creates it. Tapping an item opens an
 * order or detail page chosen by its type. A long press asks for confirmation, then deletes the
 * item from both the adapter data and the database. loadMore fetches the next page each time until
 * one comes back empty, and then disables loading and adds a footer.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.AdapterCallbacks;
import cn.weltanor.YouYibiling.adapter.NewsAdapter;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.domain.News;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.List;

import de.greenrobot.event.EventBus;

@ActivityFragmentInject(contentViewId = R.layout.news_activity)
public class NewsActivity extends MBaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterCallbacks.LoadMoreListener {

    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;
    @Bind(R.id.news_cycleview)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @Bind(R.id.tv_news)
    TextView tv_news;
    /**
     * Reset to 0 by onRefresh and increased by loadMore; passed as the first argument of
     * getNewsList.
     */
    int pageIndex = 0;
    int pageSize = 10;
    NewsAdapter adapter;

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity);
        ButterKnife.bind(this);
        swipeLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        initNewsList();
        // Disables the title bar's right-hand area.
        titleBar.getRightLayout().setEnabled(false);
        // Posts IntValue(1) to the default EventBus each time this activity is created.
        EventBus.getDefault().post(new IntValue(1));
    }


    private void initNewsList() {
        final List<News> newsList = YouYibilingDBManager.getInstance().getNewsList(0, pageSize);
        // On an empty list no adapter is set, so adapter stays null. onRefresh checks for that
        // case.
        if (newsList.size() == 0) {
            tv_news.setVisibility(View.VISIBLE);
        } else {
            adapter = new NewsAdapter(newsList);
            adapter.setup();
            adapter.setLoadMoreListener(this);
            adapter.setPaging(pageSize, true);
            mRecyclerView.setAdapter(adapter);
            setupItemListeners();
        }
    }

    /**
     * Sets the tap and long-press handlers on the current adapter.
     */
    private void setupItemListeners() {
            adapter.setOnItemClickListener(new AdapterCallbacks.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    News news = adapter.getItem(position);
                    // Concatenating with "" turns the type into a string, for example 3 into "3".
                    final String type = "" + news.getType();

                    if (type != null) {
                        // Types "0" to "2", and any value not listed here, open nothing.
                        if (type.equals("0") || type.equals("1") || type.equals("2")) {
                            // these types open nothing
                        } else if (type.equals("3")) {
                            Intent intent = new Intent(NewsActivity.this, OrderListSwitchActivity.class);
                            intent.putExtra("fuwu", true);
                            startActivity(intent);
                        } else if (type.equals("4")) {
                            // For type "4", a current user type of "0" opens
                            // OrderListSwitchActivity with fuwu false. Any other user type opens
                            // PatientOrderSwitchListActivity.
                            if (PreferenceManager.getInstance().getCurrentuserType().equals("0")) {
                                Intent intent = new Intent(NewsActivity.this, OrderListSwitchActivity.class);
                                intent.putExtra("fuwu", false);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(NewsActivity.this, PatientOrderSwitchListActivity.class);
                                startActivity(intent);
                            }

                        } else if (type.equals("5")) {

                            AppManager2.getInstance().openDetail(NewsActivity.this);
                        }

                    }
                }
            });
            adapter.setOnItemLongClickListener(new AdapterCallbacks.ItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, final int position) {
                    // The item is read from the adapter, so it matches the list currently shown.
                    final News news = adapter.getItem(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewsActivity.this);
                    builder.setTitle("提示：").setMessage("是否删除该消息").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is removed from the adapter's list by position, and the
                            // database row is deleted by the item's order id before the adapter is
                            // refreshed.
                            adapter.getData().remove(position);
                            YouYibilingDBManager.getInstance().deleteNews(news.getOrderId());
                            adapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("取消", null);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                    // Returning true consumes the long press.
                    return true;
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);

    }

    @Override
    public void onRefresh() {

        // A refresh always reloads the first page. It either creates the adapter, if the first
        // load was empty, or replaces its data.
        List<News> newsList = YouYibilingDBManager.getInstance().getNewsList(0, pageSize);

        if (adapter == null) {
            adapter = new NewsAdapter(newsList);
            adapter.setup();
            adapter.setLoadMoreListener(this);
            adapter.setPaging(pageSize, true);
            mRecyclerView.setAdapter(adapter);
            setupItemListeners();
        } else {
            adapter.setNews(newsList);
            adapter.setPaging(pageSize, true);
        }

        // Resetting the page counter makes the next loadMore fetch page 1 again.
        pageIndex = 0;
        adapter.notifyDataSetChanged();
        // Stops the spinner that SwipeRefreshLayout started for this pull.
        swipeLayout.setRefreshing(false);
    }


    @Override
    public void loadMore() {

        // post runs the adapter change in a later main-thread message, not inside the adapter's
        // load-more callback.
        mRecyclerView.post(new Runnable() {
            public void run() {
                pageIndex++;
                List<News> newsList = YouYibilingDBManager.getInstance().getNewsList(pageIndex, pageSize);

                // A non-empty page is appended. An empty page turns load-more off and adds the
                // not_loading footer. pageIndex keeps its incremented value either way.
                if (newsList.size() != 0) {
                    adapter.appendNews(newsList, true);
                } else {
                    adapter.setLoadMoreEnabled(false);
                    // The inflate call uses the RecyclerView's parent for layout params and does
                    // not attach the view; the adapter adds it as a footer.
                    View itemView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) mRecyclerView.getParent(), false);
                    adapter.addFooter(itemView);
                }
            }
        });
    }


}
