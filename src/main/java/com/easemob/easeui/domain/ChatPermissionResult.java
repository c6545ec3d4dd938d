/*
 * Plain holder that pairs an EaseUser with a ValidateResult; it is filled through its setters, and
 * both fields start null.
 */
package com.easemob.easeui.domain;

import cn.weltanor.base.yybl.domain.ValidateResult;

public class ChatPermissionResult {
    private EaseUser easeUser;
    private ValidateResult validateResult;

    public EaseUser getEaseUser() {
        return easeUser;
    }

    public void setEaseUser(EaseUser easeUser) {
        this.easeUser = easeUser;
    }

    public ValidateResult getValidateResult() {
        return validateResult;
    }

    public void setValidateResult(ValidateResult validateResult) {
        this.validateResult = validateResult;
    }
}
