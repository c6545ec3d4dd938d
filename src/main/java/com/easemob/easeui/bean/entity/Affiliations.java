/*
 * Holds one member string, which is set and read through plain accessors.
 */
package com.easemob.easeui.bean.entity;

public class Affiliations {
    private String member;

    public void setMember(String member) {
        this.member = member;
    }

    public String getMember() {
        return member;
    }

}
