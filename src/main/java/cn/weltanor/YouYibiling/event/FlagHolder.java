/*
 * The field initialiser false is always replaced by the constructor argument.
 */
package cn.weltanor.YouYibiling.event;

public class FlagHolder {
    boolean flag = false;
    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
    public boolean isFlag() {
        return flag;
    }
}
