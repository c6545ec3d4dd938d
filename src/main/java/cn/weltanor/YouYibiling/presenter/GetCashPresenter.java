/*
 * Drives a GetCashView from a CashRepository. Each load method shows progress, then asks the
 * repository with a CashCallback, and the matching hook hides progress and hands the result to the
 * view. The hooks call the view directly, on whatever thread the repository invokes them, and
 * nothing is posted through the handler. Every error path hides progress and shows the same fixed
 * toast, ignoring the message passed to onError.
 */
package cn.weltanor.YouYibiling.presenter;

import android.os.Handler;

import cn.weltanor.YouYibiling.model.CashRepository;
import cn.weltanor.YouYibiling.model.CashRepositoryImpl;
import cn.weltanor.YouYibiling.model.callback.CashCallback;
import cn.weltanor.YouYibiling.view.GetCashView;
import cn.weltanor.base.yybl.base.BasePresenter;
import cn.weltanor.base.yybl.domain.CashNumListResult;
import cn.weltanor.base.yybl.domain.DefalutAliAccountResult;

public class GetCashPresenter implements BasePresenter {
    private CashRepository repository;
    private Handler handler;
    private GetCashView view;

    public GetCashPresenter(GetCashView view){
        handler=new Handler();
        this.view=view;
        repository=new CashRepositoryImpl();
    }

    /**
     * CashCallback carries hooks for both result types. Only the list hook and onError are filled
     * in here, so only they hide the progress that was shown before the request.
     */
    public void loadCashNums(String userId){
        view.showProgress();
        repository.getCashNumList(userId, new CashCallback() {
            @Override
            public void onCashNumListLoaded(CashNumListResult result) {
                view.hideProgress();
                view.showCashNumList(result);
            }

            @Override
            public void onDefaultAliAccountLoaded(DefalutAliAccountResult result) {

            }

            @Override
            public void onError(String msg) {
                view.hideProgress();
                view.toast("网络异常，请稍后重试！");
            }
        });
    }

    /**
     * Makes the same repository request as loadCashNums. The only difference is that a loaded list
     * goes to showCashNumListAlt instead of showCashNumList.
     */
    public void loadCashNumsAlt(String userId){
        view.showProgress();
        repository.getCashNumList(userId, new CashCallback() {
            @Override
            public void onCashNumListLoaded(CashNumListResult result) {
                view.hideProgress();
                view.showCashNumListAlt(result);
            }

            @Override
            public void onDefaultAliAccountLoaded(DefalutAliAccountResult result) {

            }

            @Override
            public void onError(String msg) {
                view.hideProgress();
                view.toast("网络异常，请稍后重试！");
            }
        });
    }

    public void loadDefaultAliAccount(String userId){
        view.showProgress();
        // The list hook is left empty here. Progress is cleared only by onDefaultAliAccountLoaded
        // or onError.
        repository.getDefaultAliAccount(userId, new CashCallback() {
            @Override
            public void onCashNumListLoaded(CashNumListResult result) {

            }

            @Override
            public void onDefaultAliAccountLoaded(DefalutAliAccountResult result) {
                view.hideProgress();
                // A null result still hides progress but leaves the view unchanged, and no toast
                // is shown.
                if (result!=null)
                    view.showDefaultAliAccount(result);
            }

            @Override
            public void onError(String msg) {
                view.hideProgress();
                view.toast("网络异常，请稍后重试！");
            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }
}
