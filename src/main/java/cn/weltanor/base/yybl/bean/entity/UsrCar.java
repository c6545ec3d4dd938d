package cn.weltanor.base.yybl.bean.entity;

/**
 * 用户车辆
 */
public class UsrCar {
}
