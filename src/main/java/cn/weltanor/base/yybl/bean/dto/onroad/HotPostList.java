/*
 * Wraps a list of HotData under data, with a boolean held in message.
 */
package cn.weltanor.base.yybl.bean.dto.onroad;

import java.util.List;

public class HotPostList {

    /**
     * message is a boolean, not text, and reads false until set.
     */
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
