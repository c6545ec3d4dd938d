/*
 * The constructor argument always overrides the false initialiser, and isFlag reads it back.
 */
package cn.weltanor.YouYibiling.event;

public class OptionalFlag {
    boolean flag = false;
    public boolean isFlag() {
        return flag;
    }
    public OptionalFlag(boolean flag) {
        this.flag = flag;
    }
}
