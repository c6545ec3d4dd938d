package cn.weltanor.YouYibiling.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验：中国大陆手机号，11 位数字，1 开头、第二位 3~9。
 * 支付宝账号可以是手机号或邮箱。
 */
public class PhoneValidator {

    /**
     * Example: "13812345678" matches; "12812345678" fails on the second digit; 10 or 12 digits
     * fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * isValid, isMobileNumber and isValidPhone are aliases of isPhoneNumber.
     */
    public static boolean isValid(String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isMobileNumber(String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    /**
     * 支付宝账号：手机号或邮箱
     */
    public static boolean isValidAccount(String account) {
        // The email check requires a top-level part of at least two letters.
        return isPhoneNumber(account) || (account != null && EMAIL.matcher(account).matches());
    }
}
