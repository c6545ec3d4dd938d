/*
 * Holds a list of GenernalUser rows with a separate total count; the list is stored by reference,
 * and total is never checked against its size.
 */
package cn.weltanor.YouYibiling.domain;

import cn.weltanor.base.yybl.domain.GenernalUser;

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
