package cn.weltanor.YouYibiling;

import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.bean.dto.onroad.SaveCommentListResult;

import com.easemob.EMValueCallBack;

import java.util.Map;

import okhttp3.RequestBody;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 以回调方式调用的接口，回调在主线程
 */
public class ApiManager {

    private static ApiManager instance;

    /**
     * Synchronized so that two first calls made at once still create a single instance.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * 批量保存用户评价（appraiseAnswers[i].* 表单项）：保存成功 onSuccess(SaveCommentListResult)，否则 onError(-1, 原因)
     */
    public void saveCommentList(Map<String, RequestBody> params, final EMValueCallBack callback) {
        YouYibilingFactory.getYYBLSingeleton().saveComment(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SaveCommentListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null exception message into the text "null", so
                        // the callback never gets a null reason.
                        callback.onError(-1, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(SaveCommentListResult result) {
                        // A response that arrives but reports failure gets the same code -1 as a
                        // transport failure; only the message tells them apart.
                        if (result.isSuccess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(-1, result.getMessage());
                        }
                    }
                });
    }
}
