/*
 * Holds one contact entry as a mutable bean: a name, phone, sort key and numeric id, plus flags,
 * profile fields (avatar, nick, hxid) and an attached ContactRows.RowsEntity. Each method only
 * reads or writes one field, with no validation or derived values, so callers fill whichever
 * fields they need and read them back.
 */
package cn.weltanor.YouYibiling.domain;

import cn.weltanor.base.yybl.domain.ContactRows;

public class LocalContacts {
    private String ContactName;
    private String ContatPhone;

    //排序使用的字段
    private String SortKey;
    //联系人ID
    private int ContactId;

    /**
     * Written by both setRegistered and setIsRegistered, so either setter changes the value that
     * isRegistered() returns.
     */
    private boolean isRegistered;
    /**
     * Primitive int, so it reads 0 until set, while String fields such as Avatar read null.
     */
    private int AvatarId;
    private String Avatar;
    private String Nick;
    private String hxid;
    private boolean isAdded;
    /**
     * Refers to a ContactRows.RowsEntity from the base package; stored as given and null until
     * setRowsEntity is called.
     */
    private ContactRows.RowsEntity rowsEntity;

    public ContactRows.RowsEntity getRowsEntity() {
        return rowsEntity;
    }

    public void setRowsEntity(ContactRows.RowsEntity rowsEntity) {
        this.rowsEntity = rowsEntity;
    }

    public void setRegistered(boolean registered) {
        isRegistered = registered;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public String getHxid() {
        return hxid;
    }

    public void setHxid(String hxid) {
        this.hxid = hxid;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public int getAvatarId() {
        return AvatarId;
    }

    public void setAvatarId(int avatarId) {
        AvatarId = avatarId;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getSortKey() {
        return SortKey;
    }

    public void setSortKey(String sortKey) {
        SortKey = sortKey;
    }

    public int getContactId() {
        return ContactId;
    }

    public void setContactId(int contactId) {
        ContactId = contactId;
    }

    public String getContatPhone() {
        return ContatPhone;
    }

    public void setContatPhone(String contatPhone) {
        ContatPhone = contatPhone;
    }
}
