package cn.weltanor.base.yybl.domain;

import java.util.List;

/**
 * 用户钱包信息
 */
public class Money {
    private boolean success;
    private String message;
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

    public List<RowsEntity> getRows() {
        return rows;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public static class RowsEntity {
        private float rmbMoney;
        private float repMoney;

        public float getRmbMoney() {
            return rmbMoney;
        }

        public void setRmbMoney(float rmbMoney) {
            this.rmbMoney = rmbMoney;
        }

        public float getRepMoney() {
            return repMoney;
        }

        public void setRepMoney(float repMoney) {
            this.repMoney = repMoney;
        }
    }
}
