package cn.weltanor.YouYibiling.event;

/**
 * The {@link ToggleItem} sent back to a list: the row position as type, and whether the person is
 * now a friend as checked.
 */
public class PatientStatusEvent extends ToggleItem {

    public PatientStatusEvent(int position) {
        super(position);
    }

    /**
     * The friend status is kept as ToggleItem's checked flag, so the two are one value.
     */
    public void setFriend(boolean friend) {
        setChecked(friend);
    }
}
