/*
 * Couples a boolean with a boxed Long timestamp, which may be null; both come from the
 * constructor.
 */
package cn.weltanor.YouYibiling.event;

public class TimedFlag {
    Long timestamp;
    boolean flag;

    public TimedFlag(boolean flag, Long timestamp) {
        this.flag = flag;
        this.timestamp = timestamp;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public boolean isFlag() {
        return flag;
    }
}
