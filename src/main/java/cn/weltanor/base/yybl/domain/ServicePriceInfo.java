package cn.weltanor.base.yybl.domain;

import cn.weltanor.base.yybl.bean.entity.DoctorsServicePriceLst;

import java.util.List;

/**
 * 医生的服务定价列表
 */
public class ServicePriceInfo {
    private boolean success;
    private String message;
    private int total;
    private List<RowsEntity> rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    /**
     * 一项服务的定价
     */
    public static class RowsEntity extends DoctorsServicePriceLst {
    }
}
