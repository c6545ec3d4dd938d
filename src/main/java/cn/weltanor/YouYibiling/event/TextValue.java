/*
 * Wraps one text string given to the constructor.
 */
package cn.weltanor.YouYibiling.event;

public class TextValue {
    String text;

    public TextValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
