/*
 * Holds a string value and a boolean; with no constructor here, they start as null and false.
 */
package cn.weltanor.YouYibiling.event;

public class ValueFlag {
    String value;
    boolean flag;
    public String getValue() {
        return value;
    }
    public boolean isFlag() {
        return flag;
    }
}
