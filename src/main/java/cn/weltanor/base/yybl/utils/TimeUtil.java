/*
 * Formats a millisecond epoch value as text in the default time zone and locale, either as date
 * and time or as date only.
 */
package cn.weltanor.base.yybl.utils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;


public class TimeUtil {
    //把时间戳转化为字符串
    public static String TimestampToStr(long d) {
        Timestamp t = new Timestamp(d);
        //通过SimpleDateFormat格式化Timestamp
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // ts stays null if formatting throws, so callers get null instead of an exception.
        String ts = null;
        try {
            ts = df.format(t);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return ts;
    }
    //把时间戳转化为字符串
    public static String TimestampToStr2(long d) {
        Timestamp t = new Timestamp(d);
        //通过SimpleDateFormat格式化Timestamp
        DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        String ts = null;
        try {
            ts = df.format(t);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return ts;
    }}
