package cn.weltanor.base.yybl.utils;

import java.math.BigDecimal;

/**
 * 金额显示：保留两位小数，四舍五入
 */
public class DoubleUtils {

    public static String getTwoDigit(double value) {
        // Goes through String.valueOf so 2.675 rounds to 2.68; new BigDecimal(2.675) holds
        // 2.67499… and would give 2.67.
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
