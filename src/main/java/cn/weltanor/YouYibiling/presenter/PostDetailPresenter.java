/*
 * The list flows share the category, filter, page and refreshing fields. Each list success is
 * posted through the handler, so the view is updated on the thread that created the presenter,
 * which needs a Looper for new Handler() to work. refreshing is read when the posted runnable
 * runs, not when the request starts, so whichever list call set it last picks the load type passed
 * to showPostList. The detail and comment flows keep their own state and never touch the list
 * fields.
 */
package cn.weltanor.YouYibiling.presenter;

import android.os.Handler;

import cn.weltanor.YouYibiling.model.PostRepository;
import cn.weltanor.YouYibiling.model.PostRepositoryImpl;
import cn.weltanor.YouYibiling.model.callback.PostListCallback;
import cn.weltanor.YouYibiling.view.PostDetailView;
import cn.weltanor.YouYibiling.utils.MapWrapper;
import cn.weltanor.base.yybl.base.BasePresenter;
import cn.weltanor.base.yybl.base.DataLoadType;
import cn.weltanor.base.yybl.bean.entity.CommentsBbs;
import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.domain.PostListResult;

import java.util.List;

/**
 * Presenter for the post list, post detail and comments. loadPosts stores category, filter and
 * page so that refreshPosts and loadMorePosts can repeat the same query.
 */
public class PostDetailPresenter implements BasePresenter {
    public static Integer PAGE_SIZE = 20;
    private PostRepository repository;
    private PostDetailView view;
    private Handler handler;

    private int category;
    private MapWrapper filter;
    /**
     * Picks TYPE_REFRESH_SUCCESS when true and TYPE_LOAD_MORE_SUCCESS when false. loadPosts and
     * refreshPosts set it to true; loadMorePosts sets it to false.
     */
    private boolean refreshing = true;
    /**
     * Nothing in this class changes it, so showComments always receives TYPE_REFRESH_SUCCESS.
     */
    private boolean commentRefreshing=true;
    private Integer page = 0;
    private Integer commentPage=0;

    public PostDetailPresenter(PostDetailView view) {
        handler = new Handler();
        this.view = view;
        repository = new PostRepositoryImpl();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Reports its page as a refresh, so the list is replaced, even after a load-more.
     */
    public void loadPosts(final int category, final MapWrapper filter, final Integer page) {
        // refreshPosts and loadMorePosts read these three fields. Before the first loadPosts they
        // hold category 0, a null filter and page 0.
        this.category = category;
        this.filter = filter;
        this.page = page;
        refreshing = true;
        view.showProgress();
        repository.getPostList(category, filter, page, new PostListCallback() {
            @Override
            public void onSuccess(final PostListResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showPostList(result, refreshing ? DataLoadType.TYPE_REFRESH_SUCCESS : DataLoadType.TYPE_LOAD_MORE_SUCCESS);
                        view.hideProgress();
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgress();
                    }
                });
                // showError runs right away on the callback's own thread, while hideProgress waits
                // in the handler queue. So the error can appear before progress is hidden.
                view.showError("");
            }
        });
    }

    /**
     * Resets to the first page and repeats the stored query. Unlike loadPosts, it neither shows
     * progress nor hides it on success; only the failure path calls hideProgress.
     */
    public void refreshPosts() {
        page = 0;
        refreshing = true;
        repository.getPostList(category, filter, page, new PostListCallback() {
            @Override
            public void onSuccess(final PostListResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showPostList(result, refreshing ? DataLoadType.TYPE_REFRESH_SUCCESS : DataLoadType.TYPE_LOAD_MORE_SUCCESS);
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgress();
                    }
                });
                view.showError("failed");
            }
        });
    }

    public void loadMorePosts() {
        // Increments before the request, so page 0 asks for page 1. The page is rolled back on
        // failure, so the next call asks for the same page again.
        final Integer requestedPage = ++page;
        // The request below passes page, which at this moment equals requestedPage.
        refreshing = false;
        repository.getPostList(category, filter, page, new PostListCallback() {
            @Override
            public void onSuccess(final PostListResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showPostList(result, refreshing ? DataLoadType.TYPE_REFRESH_SUCCESS : DataLoadType.TYPE_LOAD_MORE_SUCCESS);
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The rollback happens only if no other call has moved page in the
                        // meantime. Example: page 0 becomes request 1, which fails while page is
                        // still 1, so page goes back to 0. If refreshPosts had already reset page
                        // to 0, then 1 does not equal 0 and page is left alone.
                        if (requestedPage.equals(page)) {
                            page = requestedPage - 1;
                        }
                        view.hideProgress();
                        view.showError("failed");
                    }
                });
                view.showError("failed");
            }
        });
    }

    /**
     * This call shows no progress and posts nothing through the handler, so showPostDetail runs on
     * whatever thread the repository calls back on. userId is only passed through to the
     * repository.
     */
    public void loadPostDetail(final String postId,  String userId){
        repository.getPostDetail(postId,userId, new PostRepositoryImpl.PostDetailCallback() {
            @Override
            public void onSuccess(Post result) {
                view.showPostDetail(result);
            }

            @Override
            public void onFailure() {
                view.hideProgress();
            }
        });
    }

    public void loadComments(String postId,Integer p){
        commentPage=p;
        view.showProgress();
        // On failure only progress is hidden; no error reaches the view.
        repository.getComments(postId, p, new PostRepositoryImpl.CommentListCallback() {
            @Override
            public void onSuccess(final List<CommentsBbs> comments) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showComments(comments,commentRefreshing ? DataLoadType.TYPE_REFRESH_SUCCESS : DataLoadType.TYPE_LOAD_MORE_SUCCESS);
                        view.hideProgress();
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgress();
                    }
                });
            }
        });
    }
}
