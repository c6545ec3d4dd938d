/*
 * Carries a boxed Float ratio, which may be null, and a boolean; both are set by the constructor.
 */
package cn.weltanor.YouYibiling.event;

public class RatedFlag {

    Float ratio;
    boolean flag = false;
    public Float getRatio() {
        return ratio;
    }
    public boolean isFlag() {
        return flag;
    }
    public RatedFlag(Float ratio, boolean flag) {
        this.ratio = ratio;
        this.flag = flag;
    }
}
