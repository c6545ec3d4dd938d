/*
 * Holds one boolean that is supplied to the constructor and exposed through isFlag.
 */
package cn.weltanor.YouYibiling.event;

public class MarkFlag {
    boolean flag;
    public MarkFlag(boolean flag) {
        this.flag = flag;
    }
    public boolean isFlag() {
        return flag;
    }
}
