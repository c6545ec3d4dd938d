/*
 * The constructor argument replaces the false initialiser, and isFlag returns it.
 */
package cn.weltanor.YouYibiling.event;

public class ToggleHolder {
    boolean flag = false;
    public boolean isFlag() {
        return flag;
    }
    public ToggleHolder(boolean flag) {
        this.flag = flag;
    }
}
