/*
 * Wraps a list of HotData entries with a boolean message flag. The flag defaults to false and the
 * list to null.
 */
package com.easemob.easeui.bean.dto.onroad;

import java.util.List;

/**
 * 热门帖子列表
 */

public class HotPostList {
    private boolean message;
    private List<HotData> data;

    public void setMessage(boolean message) {
        this.message = message;
    }

    public boolean getMessage() {
        return message;
    }

    public void setData(List<HotData> data) {
        this.data = data;
    }

    public List<HotData> getData() {
        return data;
    }
}
