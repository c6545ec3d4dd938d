package cn.weltanor.base.yybl.event;

/**
 * 聊天页显示操作引导：show 为 1 时显示
 */
public class ShowcaseEvent {
    private int show;

    public ShowcaseEvent(int show) {
        this.show = show;
    }

    public int getShow() {
        return show;
    }
}
