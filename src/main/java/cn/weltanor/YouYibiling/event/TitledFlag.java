/*
 * Exposes one boolean, set by the constructor and read through isFlag.
 */
package cn.weltanor.YouYibiling.event;

public class TitledFlag {
    boolean flag = false;
    String name;
    public boolean isFlag() {
        return flag;
    }
    public TitledFlag(boolean flag) {
        this.name = name;
        this.flag = flag;
    }
}
