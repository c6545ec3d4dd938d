package cn.weltanor.YouYibiling.domain;

/**
 * Pushed certification status of the doctor; obj is null when absent.
 */
public class DocStatusResult {

    private Integer obj;

    /**
     * Unboxing a null obj into an int throws NullPointerException.
     */
    public Integer getObj() {
        return obj;
    }
}
