/*
 * Names the doctorcharge table and its columns for DbOpenHelper's CREATE statement; id is the
 * primary key, so doctorid may repeat across rows.
 */
package cn.weltanor.YouYibiling.db;

public class DoctorChargeDao {
    public static final String DOCTOR_CHARGE_TABLE_NAME = "doctorcharge";


    public static final String COLUMN_DOCTOR_CHARGE_ID = "doctorid";
    public static final String COLUMN_DOCTOR_CHARGE_CODE = "servicecode";
    public static final String COLUMN_DOCTOR_CHARGE_RECORD_ID = "id";
    public static final String COLUMN_DOCTOR_CHARGE_UNIT = "unit";
    public static final String COLUMN_DOCTOR_CHARGE_TYPE = "serivcetype";
    public static final String COLUMN_DOCTOR_CHARGE_INFACTPRICE = "infactPrice";
    public static final String COLUMN_DOCTOR_CHARGE_UNIT_PRICE ="unitprice";
}
