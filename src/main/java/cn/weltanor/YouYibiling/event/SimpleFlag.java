/*
 * Holds one boolean that is fixed by the constructor and read back with isFlag.
 */
package cn.weltanor.YouYibiling.event;

public class SimpleFlag {
    boolean flag;
    public SimpleFlag(boolean flag) {
        this.flag = flag;
    }
    public boolean isFlag() {
        return flag;
    }
}
