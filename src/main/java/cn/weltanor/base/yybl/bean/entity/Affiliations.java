/*
 * Holds one mutable member string, read and written only through its getter and setter.
 */
package cn.weltanor.base.yybl.bean.entity;

public class Affiliations {
    private String member;

    public void setMember(String member) {
        this.member = member;
    }

    public String getMember() {
        return member;
    }
}
