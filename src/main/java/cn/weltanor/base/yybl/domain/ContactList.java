/*
 * Holds a page of GenernalUser rows with a total count; the list goes in through setGeneralUsers
 * and comes back through getRows.
 */
package cn.weltanor.base.yybl.domain;

import java.util.List;

public class ContactList {
    private List<GenernalUser> rows;
    private int total;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setGeneralUsers(List<GenernalUser> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public List<GenernalUser> getRows() {
        return rows;
    }
}
