package cn.weltanor.YouYibiling.domain;

/**
 * Result of a praise count lookup or a praise.
 */
public class PraiseCount {

    /**
     * There are no setters, so both fields are filled only by reflection.
     */
    private boolean success;
    private int count;

    public boolean isSuccess() {
        return success;
    }

    public int getCount() {
        return count;
    }
}
