package cn.weltanor.YouYibiling.model;

import cn.weltanor.YouYibiling.model.callback.CashCallback;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.CashNumListResult;
import cn.weltanor.base.yybl.domain.DefalutAliAccountResult;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 从服务器读取提现账户，结果在主线程回调
 */
public class CashRepositoryImpl implements CashRepository {

    @Override
    public void getCashNumList(String userId, final CashCallback callback) {
        // The request runs on the io scheduler and is delivered on the main thread, so callback
        // methods may touch views.
        YouYibilingFactory.getYYBLSingeleton().getCardAccountList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CashNumListResult>() {
                    // Completion is ignored. The callback hears only of a result or an error,
                    // never of a separate end.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the message is passed on, and it is null for exceptions created
                        // without one.
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(CashNumListResult result) {
                        callback.onCashNumListLoaded(result);
                    }
                });
    }

    @Override
    public void getDefaultAliAccount(String userId, final CashCallback callback) {
        YouYibilingFactory.getYYBLSingeleton().defaultCard2(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DefalutAliAccountResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(DefalutAliAccountResult result) {
                        // Passed through as is; unlike the post requests, no success flag is
                        // checked here.
                        callback.onDefaultAliAccountLoaded(result);
                    }
                });
    }
}
