/*
 * Data holder for one stop of a route: an address with BigDecimal coordinates, tied to id, usrId
 * and sn, and placed among other stops by idx.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.math.BigDecimal;

public class TravelLine {
    private String id;

    private String usrId;

    private Long sn;

    private String addr;

    private BigDecimal addrXpos;

    private BigDecimal addrYpos;
    //序号
    private Integer idx;

    public String getId() {
        return id;
    }

    /**
     * setId, setUsrId and setAddr trim their input, so " x " becomes "x" and null stays null; the
     * numeric setters store values unchanged, nulls included.
     */
    public void setId(String id) {
        this.id = id == null ? null : id.trim();
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId == null ? null : usrId.trim();
    }

    public Long getSn() {
        return sn;
    }

    public void setSn(Long sn) {
        this.sn = sn;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr == null ? null : addr.trim();
    }

    public BigDecimal getAddrXpos() {
        return addrXpos;
    }

    public void setAddrXpos(BigDecimal addrXpos) {
        this.addrXpos = addrXpos;
    }

    public BigDecimal getAddrYpos() {
        return addrYpos;
    }

    public void setAddrYpos(BigDecimal addrYpos) {
        this.addrYpos = addrYpos;
    }

    public Integer getIdx() {
        return idx;
    }

    /**
     * idx is not checked for gaps or duplicates here, so two lines may hold the same value.
     */
    public void setIdx(Integer idx) {
        this.idx = idx;
    }
}
