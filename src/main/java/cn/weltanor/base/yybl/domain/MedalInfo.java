package cn.weltanor.base.yybl.domain;

/**
 * 一种锦旗及其数量
 */
public class MedalInfo {
    private String sbType;
    private int sbNum;

    public String getSbType() {
        return sbType;
    }

    public void setSbType(String sbType) {
        this.sbType = sbType;
    }

    public int getSbNum() {
        return sbNum;
    }

    public void setSbNum(int sbNum) {
        this.sbNum = sbNum;
    }
}
