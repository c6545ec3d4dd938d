/*
 * Wraps one DetailData payload with a boolean message flag that reads false until setMessage runs.
 */
package com.easemob.easeui.bean.dto.onroad;

public class PostDetail {
    private boolean message;
    private DetailData data;

    public boolean getMessage() {
        return message;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }

    public DetailData getData() {
        return data;
    }

    public void setData(DetailData data) {
        this.data = data;
    }
}
