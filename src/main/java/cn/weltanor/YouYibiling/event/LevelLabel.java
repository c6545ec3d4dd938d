/*
 * Holds an int level and a label; with no constructor or setter here, they start as 0 and null.
 */
package cn.weltanor.YouYibiling.event;

public class LevelLabel {
    int level;
    String label;

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }
}
