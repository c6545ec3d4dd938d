// Stands in for EaseUI's EaseCommonUtils (com.easemob.easeui.utils).
package com.easemob.easeui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import cn.weltanor.base.yybl.domain.GenernalUser;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.util.HanziToPinyin;

public class EaseCommonUtils {

    /**
     * A null context throws here, unlike EaseUI's version, which returns false for it.
     */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Sets the user's list letter from the nick (or the username): the first pinyin letter
     * upper-cased, or "#" for anything that is not a to z.
     */
    public static void setInitialLetter(EaseUser user) {
        String name = !TextUtils.isEmpty(user.getNick()) ? user.getNick() : user.getUsername();
        user.setInitialLetter(initialLetterOf(name));
    }

    public static void setGeneralUserInitialLetter(GenernalUser user) {
        String name = !TextUtils.isEmpty(user.getNickName()) ? user.getNickName() : user.getUsrName();
        user.setInitialLetter(initialLetterOf(name));
    }

    private static String initialLetterOf(String name) {
        if (TextUtils.isEmpty(name) || Character.isDigit(name.charAt(0))) {
            return "#";
        }
        String letter = name.substring(0, 1);
        java.util.ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(letter);
        if (tokens != null && tokens.size() > 0 && !TextUtils.isEmpty(tokens.get(0).target)) {
            letter = tokens.get(0).target.substring(0, 1);
        }
        letter = letter.toUpperCase();
        char c = letter.charAt(0);
        return c < 'A' || c > 'Z' ? "#" : letter;
    }
}
