/*
 * Wraps one int supplied at construction and read back through getValue.
 */
package cn.weltanor.YouYibiling.event;

public class IntValue {
    private int value;

    public int getValue() {
        return value;
    }

    public IntValue(int value) {
        this.value = value;
    }
}
