package cn.weltanor.YouYibiling.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电话相关
 */
public class PhoneUtil {

    /** 文本中的手机号：前后不紧挨其他数字的 11 位 1[3-9] 号码 */
    private static final Pattern MOBILE_IN_TEXT = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");

    /**
     * 打开拨号界面并填好号码，由用户确认拨出
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only pre-fills the dialer, so no call permission is needed. NEW_TASK lets a
        // non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 按出现顺序取出文本里的手机号（去重），没有时为空列表
     */
    public static List<String> extractPhoneNumbers(String text) {
        List<String> numbers = new ArrayList<String>();
        if (text == null) {
            return numbers;
        }
        // The lookarounds reject matches inside longer digit runs; "8613912345678" yields nothing.
        // Repeats are skipped, and first-seen order is kept.
        Matcher matcher = MOBILE_IN_TEXT.matcher(text);
        while (matcher.find()) {
            if (!numbers.contains(matcher.group())) {
                numbers.add(matcher.group());
            }
        }
        return numbers;
    }
}
