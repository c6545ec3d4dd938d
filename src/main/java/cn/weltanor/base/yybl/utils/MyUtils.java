/*
 * Static helpers that join and split lists of picture URLs or IDs with a ", " separator, shorten
 * large counts with Chinese unit suffixes, and read a stream into bytes. Others make a trailing
 * part of a TextView clickable and pick a cache directory. The encode and decode pairs share
 * splitStr, so text joined by one splits back in the other as long as no item contains the
 * separator. No state is kept between calls.
 */
package cn.weltanor.base.yybl.utils;

import android.content.Context;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.weltanor.base.yybl.R;
import cn.weltanor.base.yybl.bean.entity.PostPicture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyUtils {
    /**
     * Separator shared by all the encode and decode methods. split() reads it as a regular
     * expression, which matches it literally because it has no special characters.
     */
    private static String splitStr = ", ";

    /**
     * 将一组图片地址组合成一个字符串
     * @param picList
     */
    public static String encodePicList(List<PostPicture> picList){
        // A null list gives null and an empty list gives an empty string. Only the URLs are kept,
        // so pictures with URLs a and b become "a, b".
        if (picList == null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (PostPicture i : picList){
            // The separator is added only when the builder already holds text, so none leads the
            // result.
            if (sb.length()==0){
                sb.append(i.getPhoUrl());
            } else {
                sb.append(splitStr+i.getPhoUrl());
            }
        }
        return sb.toString();
    }

    /**
     * 将一个字符串解码成图片链表
     * @param str
     * @return
     */
    public static List<PostPicture> decodePicList(String str){
        if (str == null){
            return null;
        } else {
            List<PostPicture> picList = new ArrayList<>();
            // An empty string yields an empty list rather than one picture with an empty URL.
            // split also drops trailing empty pieces, so "a, b, " gives two pictures.
            String numbers[] = str.isEmpty() ? new String[0] : str.split(splitStr);
            for (String i : numbers){
                // Each piece becomes a new PostPicture on which only the URL is set.
                PostPicture p = new PostPicture();
                p.setPhoUrl(i);
                picList.add(p);
            }
            return picList;
        }

    }

    /**
     * 将一组ID组合成一个字符串
     * @param picList
     */
    public static String encodeThirdIdList(String[] picList){
        // Joins raw strings the same way as encodePicList: {"x","y"} becomes "x, y", an empty
        // array gives "" and null gives null.
        if (picList == null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String i : picList){
            if (sb.length()==0){
                sb.append(i);
            } else {
                sb.append(splitStr+i);
            }
        }
        return sb.toString();
    }


    /**
     * 返回字符串类型
     *
     * @param count count
     */
    public static String formatCount(int count) {
        String numStr = "";
        // The thresholds are strict, so a count equal to a boundary falls to the next smaller
        // unit. For example, 15000 passes > 10000, divides to 1.5 and gives "1.5万", and 1234 gives
        // "1.2千". Counts of 1000 or less, including negatives, print as plain digits.
        if (count > 100000000) {
            numStr = String.format("%.1f", (double) count / 100000000) + "亿";
            // Strips ".0" so whole values read without a decimal, e.g. "2.0亿" becomes "2亿".
            numStr = numStr.replace(".0", "");
        } else if (count > 10000000) {
            numStr = String.format("%.1f", (double) count / 10000000) + "千万";
            numStr = numStr.replace(".0", "");
        } else if (count > 10000) {
            numStr = String.format("%.1f", (double) count / 10000) + "万";
            numStr = numStr.replace(".0", "");
        } else if (count > 1000) {
            numStr = String.format("%.1f", (double) count / 1000) + "千";
            numStr = numStr.replace(".0", "");
        } else {
            numStr = count + "";
        }
        return numStr;
    }

    /**
     * 将一个字符串解码成ID数组
     * @param str
     * @return
     */
    public static String[] decodeThirdIdList(String str){
        if (str == null){
            return null;
        } else {
            List<String> idList = new ArrayList<>();
            // Splits on the shared separator, so "x, y" gives {"x","y"}. The list is then copied
            // into an array of exactly that size.
            String ids[] = str.split(splitStr);
            for (String i : ids){
                idList.add(i);
            }
            String[] aId = new String[idList.size()];
            idList.toArray(aId);
            return aId;
        }

    }

    public static byte[] input2byte(InputStream inStream)
            throws IOException {
        // Copies the stream in 100-byte chunks until read returns 0 or -1. The stream is left open
        // for the caller to close, and read errors propagate as IOException.
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }


    /**
     * 设置显示中的内容可点击 如：登录，注册等
     * @param ctx 上下文
     * @param cansomethingView 对应控制View
     * @param str 显示全文
     * @param clickstr 可点击的内容
     * @param clickListener 点击类
     */
    public static void setClickableText(final Context ctx, TextView cansomethingView, String str, String clickstr,
                                         final View.OnClickListener clickListener) {
        // clickstr is appended after str, so the span runs from str.length() to the end. For
        // example, str "Have an account? " with clickstr "Log in" makes only "Log in" clickable.
        String ss = str + clickstr;
        SpannableString spannableString = new SpannableString(ss);
        // A transparent highlight keeps a pressed span from showing a colored background.
        cansomethingView.setHighlightColor(ctx.getResources().getColor(
                android.R.color.transparent));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clickListener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link drawing but removes the underline and paints the text in
                // the app's main_color.
                ds.setUnderlineText(false);
                ds.setColor(ctx.getResources()
                        .getColor(R.color.main_color));
            }
        };
        spannableString.setSpan(clickableSpan, str.length(), ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cansomethingView.setText(spannableString);
        // LinkMovementMethod makes the TextView pass taps to the ClickableSpan. Without it, the
        // span would not respond.
        cansomethingView
                .setMovementMethod(LinkMovementMethod
                        .getInstance());
    }


    /**
     * 获取磁盘缓存位置
     * @param context 上下文
     * @return String
     */
    public static String getDiskCacheDir(Context context) {
        // External cache is used when storage is mounted or not removable. getExternalCacheDir can
        // return null, and then the internal cache is used.
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            cachePath = externalCacheDir != null ? externalCacheDir.getPath() : context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

}
