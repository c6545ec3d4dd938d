/*
 * Wraps one boolean that is passed to the constructor and read back via isFlag.
 */
package cn.weltanor.YouYibiling.event;

public class BoolHolder {
    boolean flag;
    public BoolHolder(boolean flag) {
        this.flag = flag;
    }
    public boolean isFlag() {
        return flag;
    }
}
