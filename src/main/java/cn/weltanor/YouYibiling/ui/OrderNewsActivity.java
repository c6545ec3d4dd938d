/*
 * Lists patients' questions, read 10 at a time from the local YouYibilingDBManager store, in a
 * RecyclerView with pull-to-refresh and load-more. Tapping an item opens a help dialog. On
 * confirmation it fetches the asker's profile on a background thread, claims the question on the
 * server through answerPatient, and opens ChatActivity if the claim succeeds. A long press
 * confirms, then deletes the question from the database and from the adapter. IntValue(1) and
 * IntValue(101) are posted on EventBus at creation.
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.AdapterCallbacks;
import cn.weltanor.YouYibiling.adapter.UserQuestionAdapter;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.AnswerResult;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.UserQuestion;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 病人提问的列表界面.
 * 1.点击item弹出帮助对话框
 * 2.长按item弹出删除对话框
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_order_news)
public class OrderNewsActivity extends MBaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterCallbacks.LoadMoreListener {
    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;
    @Bind(R.id.news_cycleview)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @Bind(R.id.tv_news)
    TextView tv_news;
    /**
     * Stays null when the first page is empty; onRefresh then calls initAdapter again to try to
     * create it.
     */
    private UserQuestionAdapter adapter;
    /**
     * Zero-based page index passed to getUserQuestionList with pageSize; onRefresh resets it to 0
     * and each loadMore raises it by one.
     */
    private int currentPage = 0;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_news);
        // Must run before any field use below, since it fills titleBar, mRecyclerView, swipeLayout
        // and tv_news.
        ButterKnife.bind(this);
        swipeLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
        // initAdapter already set the adapter when data existed; if the first page was empty,
        // adapter is still null here.
        mRecyclerView.setAdapter(adapter);
        titleBar.getRightLayout().setEnabled(false);
        EventBus.getDefault().post(new IntValue(1));
        EventBus.getDefault().post(new IntValue(101));
    }

    /**
     * 弹出帮助对话框.
     *
     * 1.询问是否要帮助点击的那个病人
     * 2.点击帮助他，回答成功后开启与病人的聊天界面
     * @param question 病人问题Bean
     */
    private void showHelpDialog(final UserQuestion question) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否帮助病人" + question.getNickName() + "?");
        builder.setTitle("提示");
        builder.setPositiveButton("帮助他", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The intent is created here, but its "userId" and "nick" extras are added only
                // after the answer call succeeds.
                final Intent intent = new Intent(OrderNewsActivity.this, ChatActivity.class);
                // execute() is a blocking network call, so it runs on a separate thread instead of
                // the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Call<GenernalUser> userInfoByUserId = YouYibilingFactory.getYYBLSingeleton().getUserInfoByUserId(question.getAskUserId());
                        try {
                            final GenernalUser user = userInfoByUserId.execute().body();
                            // A null body ends the thread quietly: no chat is opened and no
                            // message is shown.
                            if (user == null) {
                                return;
                            }
                            String userId = PreferenceManager.getInstance().getCurrentuserUsrid();
                            // The claim runs on the io scheduler and its result arrives on the
                            // main thread, so startActivity and Toast run on the UI thread.
                            YouYibilingFactory.getYYBLSingeleton().answerPatient(question.getId(), userId).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    // Each emitted item is cast to AnswerResult, so
                                    // answerPatient's stream must emit that type.
                                    handleAnswer((AnswerResult) o);
                                }

                                private void handleAnswer(AnswerResult result) {
                                    // When the claim is refused, the user is told that another
                                    // doctor has already taken the patient.
                                    if (result.isSuccess()) {
                                        intent.putExtra("userId", user.getThirdId());
                                        intent.putExtra("nick", user.getUsrName());
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(OrderNewsActivity.this, "病人已经被别的医生帮助了", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

        builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void initView() {

    }

    /**
     * 当用户拉列表进行刷新时，调用这个方法刷新列表上问题的显示.
     */
    @Override
    public void onRefresh() {
        // Always reloads the first page (page 0, pageSize items) and replaces the whole list with
        // it.
        List<UserQuestion> userQuestionList = YouYibilingDBManager.getInstance().getUserQuestionList(0, pageSize);
        // If no adapter exists yet, initAdapter runs its own query and may still leave adapter
        // null when the list stays empty; the null check below covers that case.
        if (adapter == null) {
            initAdapter();
        } else {
            adapter.setData(userQuestionList);
            adapter.openLoadMore(pageSize, true);
        }
        // Resets paging so the next loadMore asks for page 1.
        currentPage = 0;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Clears the spinner once the reload completes.
        swipeLayout.setRefreshing(false);
    }

    /**
     * 加载下一页的病人提问到列表，没有更多时在底部显示提示.
     */
    @Override
    public void loadMore() {
        // The work is posted to the RecyclerView's message queue, so it runs later on the main
        // thread instead of inside the load-more callback.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The page number goes up before the query, so after a refresh the first loadMore
                // fetches page 1.
                currentPage++;
                final List<UserQuestion> userQuestionList = YouYibilingDBManager.getInstance().getUserQuestionList(currentPage, pageSize);
                // An empty page ends load-more and adds the not_loading footer at the bottom of
                // the list.
                if (userQuestionList.size() != 0) {
                    adapter.addLoadedData((userQuestionList), true);
                } else {
                    adapter.finishLoadMore(false);
                    View notLoading = getLayoutInflater().inflate(
                            R.layout.not_loading, (ViewGroup) mRecyclerView.getParent(), false);
                    adapter.addFooterView(notLoading);
                }
            }
        });
    }

    /**
     * 初始化UserQuestionAdapter.
     *
     * 1.获取病人提问数据
     * 2.没有新病人提问时，提醒没有病人提问
     * 3.给病人提问分配adapter并设置adapter的点击触发事件，弹出帮助对话框，长点击弹出删除对话框
     */
    private void initAdapter() {
        List<UserQuestion> userQuestionList = YouYibilingDBManager.getInstance().getUserQuestionList(0, pageSize);
        // With no questions, tv_news is shown and adapter is left null, so no listeners are
        // attached.
        if (userQuestionList.size() == 0) {
            tv_news.setVisibility(View.VISIBLE);
        } else {
            adapter = new UserQuestionAdapter(userQuestionList);
            adapter.enableFooter();
            mRecyclerView.setAdapter(adapter);
            adapter.setOnLoadMoreListener(this);
            adapter.openLoadMore(pageSize, true);
            adapter.setOnItemClickListener(new AdapterCallbacks.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads from the adapter's current data, so positions reflect both the loaded
                    // pages and the removals.
                    UserQuestion userQuestion = adapter.getData().get(position);
                    showHelpDialog(userQuestion);

                }
            });

            adapter.setOnItemLongClickListener(new AdapterCallbacks.ItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, final int position) {
                    final UserQuestion userQuestion = adapter.getData().get(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderNewsActivity.this);
                    builder.setMessage("确认删除吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is removed from the database first, then from the adapter at
                            // the position captured when the long press happened.
                            YouYibilingDBManager.getInstance().deleteUserQuestion(userQuestion.getId());
                            adapter.remove(position);

                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                    return false;
                }
            });
        }
    }
}
