package cn.weltanor.base.yybl.bean.entity;

/**
 * 医生的一项服务定价
 */
public class DoctorsServicePriceLst {
    /**
     * Filled from JSON by field name, so renaming a field such as infactPrice or flag breaks
     * parsing.
     */
    private String id;
    private String doctorId;
    /**
     * 服务编码
     */
    private String serviceCode;
    private String serviceType;
    private String unit;
    /**
     * 单价
     */
    private double unitPrice;
    /**
     * 实际价格
     */
    private double infactPrice;
    /**
     * -1 与 0 表示服务未开通
     */
    private int flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getInfactPrice() {
        return infactPrice;
    }

    public void setInfactPrice(double infactPrice) {
        this.infactPrice = infactPrice;
    }

    /**
     * A missing flag key leaves 0, so such a row reads as not offered; missing prices read as 0.0.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
