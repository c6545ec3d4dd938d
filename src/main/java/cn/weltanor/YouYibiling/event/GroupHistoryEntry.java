/*
 * Couples a boolean flag with a GroupMsgHistoryInfo record. Both are set only by the constructor,
 * since no setters exist, and the getters return the stored reference.
 */
package cn.weltanor.YouYibiling.event;

import cn.weltanor.base.yybl.domain.GroupMsgHistoryInfo;

public class GroupHistoryEntry {
    boolean flag;
    GroupMsgHistoryInfo history;

    public GroupHistoryEntry(boolean flag, GroupMsgHistoryInfo history) {
        this.flag = flag;
        this.history = history;
    }

    public boolean isFlag() {
        return flag;
    }

    public GroupMsgHistoryInfo getHistory() {
        return history;
    }
}
