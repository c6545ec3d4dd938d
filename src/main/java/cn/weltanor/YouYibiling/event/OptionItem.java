package cn.weltanor.YouYibiling.event;

/**
 * Describes one option with a title, a count and visible and enabled flags, all set by the
 * constructor, plus a label that is assigned afterwards.
 */
public class OptionItem {

    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;

    private String title;
    private int count;
    private boolean visible;
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }


    /**
     * The constructor never sets the label, so it stays null until setLabel is called.
     */
    String label;

    public void setLabel(String label) {
        this.label = label;
    }

    public OptionItem(boolean enabled, boolean visible, int count, String title) {
        this.enabled = enabled;
        this.visible = visible;
        this.count = count;
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }
}
