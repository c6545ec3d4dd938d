/*
 * Exposes one boolean; with no constructor or setter here, it starts false.
 */
package cn.weltanor.YouYibiling.event;

public class PlainFlag {
    boolean flag;
    public boolean isFlag() {
        return flag;
    }
}
