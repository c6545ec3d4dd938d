package cn.weltanor.base.yybl.utils;

/**
 * 给 Html.fromHtml 用的文本处理
 */
public class HtmlUtil {

    /**
     * 把换行符换成 &lt;br&gt;，否则 Html.fromHtml 会把它当空白吞掉
     */
    public static String newLine(String text) {
        if (text == null) {
            return null;
        }
        // "\r\n" goes first, otherwise its "\n" alone would be replaced and leave a stray "\r".
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
    }
}
