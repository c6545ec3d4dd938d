/*
 * Holds a boolean and boxed Double bounds, which start false and null here. Callers must check the
 * bounds for null before unboxing them.
 */
package cn.weltanor.YouYibiling.event;

public class RangeFlag {
    boolean flag;
    Double minValue;
    Double maxValue;

    public boolean isFlag() {
        return flag;
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }
}
