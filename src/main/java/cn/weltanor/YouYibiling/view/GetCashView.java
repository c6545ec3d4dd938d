package cn.weltanor.YouYibiling.view;

import cn.weltanor.base.yybl.base.BaseView;
import cn.weltanor.base.yybl.domain.CashNumListResult;
import cn.weltanor.base.yybl.domain.DefalutAliAccountResult;

/**
 * 提现相关页面：显示提现账户列表和默认提现账户
 */
public interface GetCashView extends BaseView {

    /**
     * 账户列表（替换已显示的列表）
     */
    void showCashNumList(CashNumListResult result);

    /**
     * 账户列表（首次显示，选中默认账户）
     */
    void showCashNumListAlt(CashNumListResult result);

    /**
     * 默认提现账户
     */
    void showDefaultAliAccount(DefalutAliAccountResult result);
}
