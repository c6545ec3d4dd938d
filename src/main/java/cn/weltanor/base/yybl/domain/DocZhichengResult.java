/*
 * Carries the outcome of a positional-title lookup: a success flag, a list of ZhiCheng entries and
 * a message, each set and read on its own.
 */
package cn.weltanor.base.yybl.domain;

import cn.weltanor.base.yybl.bean.entity.ZhiCheng;

import java.util.List;

public class DocZhichengResult {
    private boolean success;
    private List<ZhiCheng> positionalTitles;
    private String message;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The boolean accessor is named with get rather than is; it returns false until setSuccess is
     * called.
     */
    public boolean getSuccess() {
        return this.success;
    }


    public void setPositionalTitles(List<ZhiCheng> positionalTitles) {
        this.positionalTitles = positionalTitles;
    }

    public List<ZhiCheng> getPositionalTitles() {
        return this.positionalTitles;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
