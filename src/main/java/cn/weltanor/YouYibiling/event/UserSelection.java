/*
 * Pairs a GenernalUser with whether it is selected. Both come from the constructor, which always
 * overwrites the false initialiser.
 */
package cn.weltanor.YouYibiling.event;

import cn.weltanor.base.yybl.domain.GenernalUser;

public class UserSelection {
    boolean selected = false;
    GenernalUser user;

    public UserSelection(boolean selected, GenernalUser user) {
        this.selected = selected;
        this.user = user;
    }

    public boolean isSelected() {
        return selected;
    }

    public GenernalUser getUser() {
        return user;
    }
}
