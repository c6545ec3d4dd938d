package cn.weltanor.YouYibiling.widget;

import android.support.v4.view.ViewPager;

/**
 * 翻页监听的接口类
 */

public interface PageChangeListener extends ViewPager.OnPageChangeListener {

}
