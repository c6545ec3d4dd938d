/*
 * Wraps a single Zan object, null until setZan is called.
 */
package cn.weltanor.base.yybl.bean.dto.onroad;

public class ZanList {

    private Zan zan;

    public void setZan(Zan zan) {
        this.zan = zan;
    }

    public Zan getZan() {
        return zan;
    }

}
