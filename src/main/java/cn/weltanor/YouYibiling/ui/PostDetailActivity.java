package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.CommentAdapter;
import cn.weltanor.YouYibiling.adapter.PostPhotoAdapter;
import cn.weltanor.YouYibiling.presenter.PostDetailPresenter;
import cn.weltanor.YouYibiling.view.PostDetailView;
import cn.weltanor.YouYibiling.widget.MyGridView;
import cn.weltanor.YouYibiling.widget.MyListView;
import cn.weltanor.YouYibiling.widget.tabview.TagCloudView;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.DataLoadType;
import cn.weltanor.base.yybl.bean.entity.CommentsBbs;
import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.bean.entity.PostPicture;
import cn.weltanor.base.yybl.bean.entity.PraiseBbs;
import cn.weltanor.base.yybl.domain.PostListResult;
import cn.weltanor.base.yybl.utils.DateUtils;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.easeui.utils.EaseSmileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情：作者、正文、图片（点开大图）、点赞的人和评论。打开时传入的 "post" 可以只带 id，
 * 详情和评论都向服务器重新取
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_post_detail)
public class PostDetailActivity extends com.easemob.easeui.base.MBaseActivity implements PostDetailView {

    private PostDetailPresenter presenter;
    private String postId;
    private final List<CommentsBbs> comments = new ArrayList<CommentsBbs>();
    private CommentAdapter commentAdapter;

    @Override
    protected void initView() {
        // Only the passed post's id is used; everything shown comes from the presenter's replies.
        Post post = (Post) getIntent().getSerializableExtra("post");
        postId = post == null ? null : post.getId();
        commentAdapter = new CommentAdapter(this, comments);
        ((MyListView) findViewById(R.id.lv_comments)).setAdapter(commentAdapter);
        // Without an id, the not-found hint is shown and no request is made, so presenter stays
        // null.
        if (TextUtils.isEmpty(postId)) {
            showError("");
            return;
        }
        presenter = new PostDetailPresenter(this);
        presenter.loadPostDetail(postId, PreferenceManager.getInstance().getCurrentuserUsrid());
        // Loads comment page 0. showComments replaces the list rather than appending to it.
        presenter.loadComments(postId, 0);
    }

    @Override
    public void showPostDetail(final Post post) {
        // Hides the not-found hint in case an earlier error showed it.
        findViewById(R.id.tv_refresh).setVisibility(View.GONE);
        // Disk caching is off, so the avatar is fetched from the server whenever it is not in
        // memory.
        Glide.with(this).load(EaseConstant.base_url + "psnPhoto/showImpl/" + post.getUsrId())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.shape_head_circle_default)
                .transform(new GlideCircleTransform(this))
                .into((ImageView) findViewById(R.id.iv_avator));
        findViewById(R.id.iv_avator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager2.getInstance().openUserCard(PostDetailActivity.this, post.getUsrId(), post.getThirdId(), post.getUsrType());
            }
        });
        ((TextView) findViewById(R.id.tv_nickname)).setText(TextUtils.isEmpty(post.getUsrName()) ? "匿名" : post.getUsrName());
        if (post.getCreateTime() != null) {
            ((TextView) findViewById(R.id.tv_time)).setText(DateUtils.fromToday2(post.getCreateTime()));
        }
        TextView content = (TextView) findViewById(R.id.tv_post_content);
        // A null message becomes empty text. Trimming happens before URL decoding.
        String msg = post.getUsrMsg() == null ? "" : post.getUsrMsg().trim();
        try {
            // 帖子正文按 UTF-8 URL 编码保存
            msg = URLDecoder.decode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The content view is hidden only when nothing is left after trimming and decoding.
        content.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        content.setText(EaseSmileUtils.getSmiledText(this, msg));

        List<PostPicture> pictures = post.getPhotosBbsList() == null ? new ArrayList<PostPicture>() : post.getPhotosBbsList();
        // urls follows pictures by index, so the tapped position opens the same photo in the
        // viewer.
        final ArrayList<String> urls = new ArrayList<String>();
        for (PostPicture picture : pictures) {
            urls.add(picture.getPhoUrl());
        }
        MyGridView grid = (MyGridView) findViewById(R.id.myGrid);
        // A single picture spans the full width; otherwise the grid shows three per row.
        grid.setNumColumns(pictures.size() == 1 ? 1 : 3);
        grid.setAdapter(new PostPhotoAdapter(this, pictures));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PostDetailActivity.this, ViewPhotoActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("pictures", urls);
                startActivity(intent);
            }
        });

        // Tag positions match praises by index, so a tap opens that person's card.
        final List<PraiseBbs> praises = post.getPraiseBbsList() == null ? new ArrayList<PraiseBbs>() : post.getPraiseBbsList();
        List<String> names = new ArrayList<String>();
        for (PraiseBbs praise : praises) {
            names.add(praise.getUsrName());
        }
        TagCloudView zanUsers = (TagCloudView) findViewById(R.id.tag_zan_user);
        zanUsers.setTags(names);
        zanUsers.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                PraiseBbs praise = praises.get(position);
                AppManager2.getInstance().openUserCard(PostDetailActivity.this, praise.getUsrId(), praise.getThirdId(), praise.getUsrType());
            }
        });
        ((TextView) findViewById(R.id.tv_zan)).setText(String.valueOf(post.getPraiseTotal() == null ? 0 : post.getPraiseTotal()));
        ((ImageView) findViewById(R.id.iv_zan)).setBackgroundResource(post.getCurrUsrPraiseBbsId() != null ? R.drawable.ic_zan_yes : R.drawable.ic_zan_no);
    }

    /**
     * Replaces the list, and the count shown is the number of comments loaded, not a server total.
     */
    @Override
    public void showComments(List<CommentsBbs> data, DataLoadType type) {
        comments.clear();
        if (data != null) {
            comments.addAll(data);
        }
        ((TextView) findViewById(R.id.tv_comment)).setText(String.valueOf(comments.size()));
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String hint) {
        // The hint argument is not used; every error shows the same not-found text.
        TextView refresh = (TextView) findViewById(R.id.tv_refresh);
        refresh.setVisibility(View.VISIBLE);
        refresh.setText("帖子不存在或已删除");
    }

    @Override
    public void showPostList(PostListResult result, DataLoadType type) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
