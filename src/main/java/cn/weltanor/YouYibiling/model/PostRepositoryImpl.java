package cn.weltanor.YouYibiling.model;

import cn.weltanor.YouYibiling.model.callback.PostListCallback;
import cn.weltanor.YouYibiling.presenter.PostDetailPresenter;
import cn.weltanor.YouYibiling.utils.MapWrapper;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.bean.dto.onroad.CommentListResult;
import cn.weltanor.base.yybl.bean.dto.onroad.PostDetailResult;
import cn.weltanor.base.yybl.bean.entity.CommentsBbs;
import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.domain.PostListResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通过 YouYibilingAPi 取帖子数据；结果在主线程回调。服务器答复 success 为 false 时按失败处理
 */
public class PostRepositoryImpl implements PostRepository {

    /**
     * Callback for one post; onFailure carries no reason.
     */
    public interface PostDetailCallback {
        void onSuccess(Post result);

        void onFailure();
    }

    public interface CommentListCallback {
        void onSuccess(List<CommentsBbs> comments);

        void onFailure();
    }

    /**
     * category 即排序方式（orderByFlag）；筛选条件里的 "sn" 是时间点，"lat"/"lng" 是目的地坐标
     */
    @Override
    public void getPostList(int category, MapWrapper filter, Integer page, final PostListCallback callback) {
        // A null filter or a null map means no filter: sn, lat and lng all stay null.
        Map data = filter == null ? null : filter.getData();
        // sn is read through its string form, so "1500" and 1500L both give 1500. A non-numeric
        // value throws NumberFormatException here, before any request is made.
        Long sn = data == null || data.get("sn") == null ? null : Long.valueOf(String.valueOf(data.get("sn")));
        String lat = data == null || data.get("lat") == null ? null : String.valueOf(data.get("lat"));
        String lng = data == null || data.get("lng") == null ? null : String.valueOf(data.get("lng"));
        // The user id comes from preferences, not from the caller. The page size is the shared
        // PostDetailPresenter.PAGE_SIZE.
        YouYibilingFactory.getYYBLSingeleton().getPostListOnRoad(PreferenceManager.getInstance().getCurrentuserUsrid(),
                null, null, lat, lng, page, PostDetailPresenter.PAGE_SIZE, category, sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PostListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(PostListResult result) {
                        // A null answer or success false is reported the same way as a network
                        // error.
                        if (result != null && result.isSuccess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    @Override
    public void getPostDetail(String postId, String userId, final PostDetailCallback callback) {
        YouYibilingFactory.getYYBLSingeleton().getPostDetail(postId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PostDetailResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(PostDetailResult result) {
                        // A successful answer without obj also counts as failure, so onSuccess
                        // always gets a non-null Post.
                        if (result != null && result.isSuccess() && result.getObj() != null) {
                            callback.onSuccess(result.getObj());
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    @Override
    public void getComments(String postId, Integer page, final CommentListCallback callback) {
        YouYibilingFactory.getYYBLSingeleton().findCommentById(postId, page, PostDetailPresenter.PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(CommentListResult result) {
                        if (result != null && result.isSuccess()) {
                            // getRows() is passed on without a null check.
                            callback.onSuccess(result.getRows());
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }
}
