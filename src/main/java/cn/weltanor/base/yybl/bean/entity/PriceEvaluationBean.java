/*
 * A price settings record keyed by an int id plus a user level and role. It holds minimum and
 * maximum bounds for expert consultation, follow-up visit, video and voice prices, along with a
 * sort key, a validity value and a creation time. Every bound, the sort key and the validity value
 * are Strings, so numeric comparison needs parsing by the caller. The class does not enforce that
 * a minimum stays at or below its maximum.
 */
package cn.weltanor.base.yybl.bean.entity;

/**
 * 价格控制数据库对应实体
 *
 */
    public class PriceEvaluationBean {
    //价格的id
    private int id;
    //创建时间
    private Long createIme;
    //专家会诊最大区间值
    private String expertMeetMax;
    //专家会诊最小区间值
    private String expertMeetMin;
    //复诊的最大区间值
    private String hospitalRegisterMax;
    //复诊的最小区间值
    private String hospitalRegisterMin;
    //排序
    private String sort;
    //用户级别
    private String userLevel;
    //用户角色
    private String userRole;
    //是否有效
    private String valid;
    //视频价格的最大区间
    private String videoPriceMax;
    //视频价格的最小区间
    private String videoPriceMin;
    //语音价格最大区间
    private String viocePriceMax;
    //语音价格最小区间
    private String viocePriceMin;



    /**
     * The id is a primitive int, so an unset id reads as 0.
     */
    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }
    /**
     * The property is named createIme in both accessors, so code that expects createTime on this
     * class must use that name instead.
     */
    public void setCreateIme(Long createIme) {
        this.createIme = createIme;
    }
    public Long getCreateIme() {
        return createIme;
    }
    /**
     * The bounds are Strings, so compared as text "100" sorts before "90". Parse both ends to
     * numbers before checking whether a price falls in the range.
     */
    public void setExpertMeetMax(String expertMeetMax) {
        this.expertMeetMax = expertMeetMax;
    }
    public String getExpertMeetMax() {
        return expertMeetMax;
    }
    public void setExpertMeetMin(String expertMeetMin) {
        this.expertMeetMin = expertMeetMin;
    }
    public String getExpertMeetMin() {
        return expertMeetMin;
    }
    public void setHospitalRegisterMax(String hospitalRegisterMax) {
        this.hospitalRegisterMax = hospitalRegisterMax;
    }
    public String getHospitalRegisterMax() {
        return hospitalRegisterMax;
    }
    public void setHospitalRegisterMin(String hospitalRegisterMin) {
        this.hospitalRegisterMin = hospitalRegisterMin;
    }
    public String getHospitalRegisterMin() {
        return hospitalRegisterMin;
    }
    /**
     * As text, "10" sorts before "9", so parse the value before using it for numeric ordering.
     */
    public void setSort(String sort) {
        this.sort = sort;
    }
    public String getSort() {
        return sort;
    }
    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }
    public String getUserLevel() {
        return userLevel;
    }
    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
    public String getUserRole() {
        return userRole;
    }
    /**
     * A free-form String; this class defines no accepted values for it.
     */
    public void setValid(String valid) {
        this.valid = valid;
    }
    public String getValid() {
        return valid;
    }
    public void setVideoPriceMax(String videoPriceMax) {
        this.videoPriceMax = videoPriceMax;
    }
    public String getVideoPriceMax() {
        return videoPriceMax;
    }
    public void setVideoPriceMin(String videoPriceMin) {
        this.videoPriceMin = videoPriceMin;
    }
    public String getVideoPriceMin() {
        return videoPriceMin;
    }

    /**
     * The property is spelled viocePrice in all four voice accessors, and callers must use that
     * exact name.
     */
    public void setViocePriceMax(String viocePriceMax) {
        this.viocePriceMax = viocePriceMax;
    }
    public String getViocePriceMax() {
        return viocePriceMax;
    }
    public void setViocePriceMin(String viocePriceMin) {
        this.viocePriceMin = viocePriceMin;
    }
    public String getViocePriceMin() {
        return viocePriceMin;
    }
}
