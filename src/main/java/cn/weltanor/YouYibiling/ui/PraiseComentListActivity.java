/*
 * Lists praise and comment notifications from the local database. initView loads the unread ones,
 * marks every entry read, posts IntValue(10) on EventBus and, if there were any unread entries,
 * shows them with a footer whose tap appends the read entries. Tapping an item opens
 * PostDetailActivity for that post. Views are bound in initView and unbound in onDestroy.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.AdapterCallbacks;
import cn.weltanor.YouYibiling.adapter.PraiseCommentAdapter;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.bean.entity.PraiseComments;

import com.easemob.EMValueCallBack;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 评论点赞通知
 *
 */
@ActivityFragmentInject(
		contentViewId = R.layout.activity_praise_comment
)
public class PraiseComentListActivity extends MBaseActivity implements AdapterCallbacks.LoadMoreListener {
	@Bind(R.id.tv_news)
	TextView tv_news;

	@Bind(R.id.news_cycleview)
	RecyclerView mRecyclerView;

	@Bind(R.id.title_bar)
	EaseTitleBar titleBar;
	//当前页面
	private int pageIndex = 0;
	// 每次加载的数量
	private int pageSize = 10;
	private PraiseCommentAdapter adapter;
	//未读消息数量
	private int commentNum;
	//帖子的id
	private String postId;


	@Override
	protected void initView() {
		ButterKnife.bind(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// commentNum defaults to -1 when the extra is absent, which makes the refresh loop in
		// showReadComments run zero times.
		commentNum = getIntent().getIntExtra("num", -1);
		postId = getIntent().getStringExtra("id");
		// The callback runs synchronously at the end of loadPraiseComments, so the footer is added
		// right after the adapter is created.
		loadPraiseComments(new EMValueCallBack() {
			@Override
			public void onSuccess(Object value) {
				// adapter stays null when there were no unread entries, so an empty list gets no
				// footer and only tv_news is shown.
				if (adapter == null) {
					return;
				}
				mRecyclerView.setAdapter(adapter);
				final View footerView = PraiseComentListActivity.this.getLayoutInflater().inflate(R.layout.message_listview_footer, null);
				adapter.addFooterView(footerView);
				footerView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showReadComments();
						footerView.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void onError(int error, String errorMsg) {

			}
		});

	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void showReadComments() {
		// Appends the read entries to the adapter and then refreshes the first commentNum
		// positions; commentNum 3 refreshes items 0, 1 and 2.
		List<PraiseComments> praiseComments = YouYibilingDBManager.getInstance().getPraiseCommentListByIsRead(1);
		adapter.addData(praiseComments);
		for (int i=0;i<commentNum;i++){
			adapter.refreshItem(i);
		}
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void loadMore() {
		mRecyclerView.post(new Runnable() {

			@Override
			public void run() {
			}

		});
	}
	private void loadPraiseComments(EMValueCallBack callback){
		// The unread list is fetched before setPraiseCommentListReaded runs, so it still holds the
		// entries that were unread when the screen opened.
		final List<PraiseComments> praiseComments= YouYibilingDBManager.getInstance().getPraiseCommentListByIsRead(0);
		YouYibilingDBManager.getInstance().setPraiseCommentListReaded();
		EventBus.getDefault().post(new IntValue(10));
		// With no unread entries only the empty-state text is shown; the callback still runs and
		// returns early.
		if(praiseComments.size() == 0){
			tv_news.setVisibility(View.VISIBLE);
		}else {
			if (adapter == null) {
				adapter = new PraiseCommentAdapter(praiseComments, this);
				adapter.openLoadMore();
				mRecyclerView.setAdapter(adapter);
				adapter.setOnLoadMoreListener(this);
				adapter.setOnItemClickListener(new AdapterCallbacks.ItemClickListener() {
					//数据跳转到详情页面
					@Override
					public void onItemClick(View view, int position) {
						PraiseComments praiseComments = (PraiseComments) adapter.getData().get(position);
						// The post id comes from the praised post if there is one, otherwise from
						// the commented post. With neither, bbsId stays null and the detail screen
						// gets a Post with a null id.
						String bbsId = null;
						if (praiseComments.getPraiseBbs() != null) {
							bbsId = praiseComments.getPraiseBbs().getBbsId();
						} else if (praiseComments.getCommentsBbs() != null) {
							bbsId = praiseComments.getCommentsBbs().getBbsId();
						}

						Bundle bundle = new Bundle();
						Intent intent = new Intent(PraiseComentListActivity.this, PostDetailActivity.class);
						// Only the id is set on the Post, and the detail screen receives it under
						// the "post" key.
						Post post = new Post();
						post.setId(bbsId);//详情需要传id进去
						bundle.putSerializable("post", post);
						intent.putExtras(bundle);
						PraiseComentListActivity.this.startActivity(intent);


					}
				});
			}  else {
				adapter.setNewData(praiseComments);
			}
		}
		callback.onSuccess(null);

	}




}
