/*
 * Event carrying a user and a save flag; EaseUserUtils posts it with the flag true.
 */
package com.easemob.easeui.event;

import com.easemob.easeui.domain.EaseUser;

public class SaveToLocalEvent {
    public EaseUser user;
    public boolean isSaveToLocal;
    public SaveToLocalEvent(EaseUser user,boolean isSaveToLocal){
        this.user = user;
        this.isSaveToLocal = isSaveToLocal;
    }
}
