package cn.weltanor.YouYibiling.model.callback;

import cn.weltanor.base.yybl.domain.CashNumListResult;
import cn.weltanor.base.yybl.domain.DefalutAliAccountResult;

/**
 * 提现账户请求的回调，在主线程调用
 */
public interface CashCallback {

    void onCashNumListLoaded(CashNumListResult result);

    void onDefaultAliAccountLoaded(DefalutAliAccountResult result);

    /**
     * Gets the throwable's message, which can be null.
     */
    void onError(String msg);
}
