/*
 * Holds a single Zan value, which is set and read through its accessors.
 */
package com.easemob.easeui.bean.dto.onroad;

/**
 * 获取帖子点赞排名列表
 */

public class ZanList {
    private Zan zan;

    public void setZan(Zan zan) {
        this.zan = zan;
    }

    public Zan getZan() {
        return zan;
    }
}
