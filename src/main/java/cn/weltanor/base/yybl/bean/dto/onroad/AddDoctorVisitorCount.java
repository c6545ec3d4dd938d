package cn.weltanor.base.yybl.bean.dto.onroad;

/**
 * 医生访问数+1
 */
public class AddDoctorVisitorCount {
}
