package cn.weltanor.YouYibiling.db;

import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 城市库中的一条（名称及其拼音），供输入拼音或汉字查找
 */
public class Contacts {
    private String name;
    private String pinyin = "";
    private String initials = "";

    public Contacts(String name) {
        this.name = name;
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
        for (HanziToPinyin.Token token : tokens) {
            // Tokens with an empty target are skipped.
            if (token.target != null && token.target.length() > 0) {
                pinyin += token.target.toLowerCase(Locale.ROOT);
                // Each token adds its first letter. Tokens "bei" and "jing" give pinyin "beijing"
                // and initials "bj".
                initials += token.target.substring(0, 1).toLowerCase(Locale.ROOT);
            }
        }
    }

    public String getName() {
        return name;
    }

    /** 汉字包含输入，或全拼、首字母以输入开头 */
    public boolean matches(String input) {
        String key = input.toLowerCase(Locale.ROOT);
        // The name is matched against the input as typed. Pinyin and initials are matched against
        // the lowercased input. input must not be null.
        return name.contains(input) || pinyin.startsWith(key) || initials.startsWith(key);
    }
}
