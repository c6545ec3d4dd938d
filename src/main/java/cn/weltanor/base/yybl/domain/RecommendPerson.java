/*
 * Holds a total and a list of GenernalUser rows. total is set on its own and is not derived from
 * the list's size.
 */
package cn.weltanor.base.yybl.domain;

import java.util.List;

public class RecommendPerson {
    private int total;
    private List<GenernalUser> rows;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRows(List<GenernalUser> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public List<GenernalUser> getRows() {
        return rows;
    }

}
