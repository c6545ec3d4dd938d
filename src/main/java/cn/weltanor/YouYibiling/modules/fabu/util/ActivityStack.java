package cn.weltanor.YouYibiling.modules.fabu.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖选图流程共用的状态：流程中打开的页面，以及一次最多可选的图片数
 */
public class ActivityStack {

    /**
     * Static and shared by every page of the flow; each page adds itself on create and removes
     * itself on destroy.
     */
    public static List<Activity> activities = new ArrayList<Activity>();

    /** 一条帖子最多 18 张图（与选图器的上限一致） */
    public static int maxImageCount = 18;
}
