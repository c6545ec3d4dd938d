package cn.weltanor.YouYibiling.model;

import cn.weltanor.YouYibiling.model.callback.CashCallback;

/**
 * 提现账户数据
 */
public interface CashRepository {

    /**
     * 用户的提现账户列表
     */
    void getCashNumList(String userId, CashCallback callback);

    /**
     * 用户的默认提现账户
     */
    void getDefaultAliAccount(String userId, CashCallback callback);
}
