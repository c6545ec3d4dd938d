/*
 * Wraps one ready boolean, set by the constructor and read through isReady.
 */
package cn.weltanor.YouYibiling.event;

public class ReadyFlag {
    boolean ready;
    public boolean isReady() {
        return ready;
    }
    public ReadyFlag(boolean ready) {
        this.ready = ready;
    }
}
