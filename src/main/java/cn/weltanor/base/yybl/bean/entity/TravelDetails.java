/*
 * Plain data holder for one travel record: a start point and an end point, each an address string
 * plus two BigDecimal coordinates, a home point in the same form, date and vehicle flags, and user
 * display fields. Each field is read and written only through its own getter and setter, with no
 * logic across fields, so nothing keeps begin, end and home consistent. Some String setters trim
 * their input and others store it unchanged, which decides whether stored text may keep
 * surrounding whitespace.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class TravelDetails implements Serializable {
    /**
     * The setters for id, usrId, beginAddr, endAddr, travelMainAddrs, carSys and carType trim
     * their input, so "  a1 " is stored as "a1", a blank string becomes "" rather than null, and
     * null stays null.
     */
    private String id;

    private String usrId;

    private String beginAddr;

    /**
     * Coordinates may be null, and BigDecimal.equals treats 1.50 and 1.5 as different, so compare
     * points with compareTo.
     */
    private BigDecimal beginXpos;

    private BigDecimal beginYpos;

    private String endAddr;

    private BigDecimal endXpos;

    private BigDecimal endYpos;

    private Long sn;

    private String travelMainAddrs;
    //出行的时间
    private Date beginDate;
    //出行间隔的天数
    private Integer evalDates;
    //本人是否带车
    private Boolean driveCar;
    //本人是否有本
    private Boolean travelCar;
    //车的型号
    private String carSys;
    //车的类型
    private String carType;
    //本人是否和同行人一起走
    private Boolean travelPeople;

    private String thirdId;
    //创建时间
    private Date createTime;

    private String usrName;

    /**
     * useSex accepts any Integer, null included, with no range check.
     */
    private Integer useSex;

    //出行的地址
    private String homeAddr;
    /**
     * homeXpos and homeYpos pair with homeAddr as beginXpos and beginYpos pair with beginAddr, but
     * no setter checks that all three are set together.
     */
    private BigDecimal homeXpos;
    private BigDecimal homeYpos;
    //绑定的距离---单位米
    private Integer jwDist;
    //头像地址
    private String phoUrl;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? null : id.trim();
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId == null ? null : usrId.trim();
    }

    public String getBeginAddr() {
        return beginAddr;
    }

    public void setBeginAddr(String beginAddr) {
        this.beginAddr = beginAddr == null ? null : beginAddr.trim();
    }

    public BigDecimal getBeginXpos() {
        return beginXpos;
    }

    public void setBeginXpos(BigDecimal beginXpos) {
        this.beginXpos = beginXpos;
    }

    public BigDecimal getBeginYpos() {
        return beginYpos;
    }

    public void setBeginYpos(BigDecimal beginYpos) {
        this.beginYpos = beginYpos;
    }

    public String getEndAddr() {
        return endAddr;
    }

    public void setEndAddr(String endAddr) {
        this.endAddr = endAddr == null ? null : endAddr.trim();
    }

    public BigDecimal getEndXpos() {
        return endXpos;
    }

    public void setEndXpos(BigDecimal endXpos) {
        this.endXpos = endXpos;
    }

    public BigDecimal getEndYpos() {
        return endYpos;
    }

    public void setEndYpos(BigDecimal endYpos) {
        this.endYpos = endYpos;
    }

    public Long getSn() {
        return sn;
    }

    public void setSn(Long sn) {
        this.sn = sn;
    }

    public String getTravelMainAddrs() {
        return travelMainAddrs;
    }

    public void setTravelMainAddrs(String travelMainAddrs) {
        this.travelMainAddrs = travelMainAddrs == null ? null : travelMainAddrs.trim();
    }

    public Date getBeginDate() {
        return beginDate;
    }

    /**
     * The Date is stored by reference, so a caller that later calls setTime on the object it
     * passed also changes this record; setCreateTime behaves the same way.
     */
    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Integer getEvalDates() {
        return evalDates;
    }

    /**
     * Any Integer is stored unchanged, including null or a negative number.
     */
    public void setEvalDates(Integer evalDates) {
        this.evalDates = evalDates;
    }

    /**
     * The Boolean flags are boxed, so each can be true, false or null when never set, and unboxing
     * a null one into a boolean throws NullPointerException.
     */
    public Boolean getDriveCar() {
        return driveCar;
    }

    public void setDriveCar(Boolean driveCar) {
        this.driveCar = driveCar;
    }

    public String getCarSys() {
        return carSys;
    }

    public void setCarSys(String carSys) {
        this.carSys = carSys == null ? null : carSys.trim();
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType == null ? null : carType.trim();
    }

    public Boolean getTravelPeople() {
        return travelPeople;
    }

    public void setTravelPeople(Boolean travelPeople) {
        this.travelPeople = travelPeople;
    }

    public Boolean getTravelCar() {
        return travelCar;
    }

    public void setTravelCar(Boolean travelCar) {
        this.travelCar = travelCar;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getUsrName() {
        return usrName;
    }

    /**
     * Unlike the trimming setters above, setUsrName, setThirdId, setHomeAddr and setPhoUrl store
     * the String as given, so leading and trailing spaces are kept.
     */
    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    public Integer getUseSex() {
        return useSex;
    }

    public void setUseSex(Integer useSex) {
        this.useSex = useSex;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getHomeAddr() {
        return homeAddr;
    }

    public void setHomeAddr(String homeAddr) {
        this.homeAddr = homeAddr;
    }

    public BigDecimal getHomeXpos() {
        return homeXpos;
    }

    public void setHomeXpos(BigDecimal homeXpos) {
        this.homeXpos = homeXpos;
    }

    public BigDecimal getHomeYpos() {
        return homeYpos;
    }

    public void setHomeYpos(BigDecimal homeYpos) {
        this.homeYpos = homeYpos;
    }

    public Integer getJwDist() {
        return jwDist;
    }

    /**
     * jwDist is stored with no range check, and null means it was never set.
     */
    public void setJwDist(Integer jwDist) {
        this.jwDist = jwDist;
    }

    public String getPhoUrl() {
        return phoUrl;
    }

    public void setPhoUrl(String phoUrl) {
        this.phoUrl = phoUrl;
    }

}
