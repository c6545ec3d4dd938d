package cn.weltanor.YouYibiling.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.YouYibiling.event.MarkFlag;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 主页：底部的标签切换发现、问答、优医圈、我的四个页面；退出登录（MarkFlag）时关闭
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_main)
public class MainActivity extends MBaseActivity implements View.OnClickListener {

    private static final int TAB_DISCOVER = 0;
    private static final int TAB_QUESTIONS = 1;
    private static final int TAB_ONROAD = 2;
    private static final int TAB_MINE = 3;

    private View[] tabs;
    private View mineDot;
    private Fragment[] fragments = new Fragment[4];
    /**
     * -1 so the first showTab(TAB_DISCOVER) is not skipped by the same-tab check.
     */
    private int currentTab = -1;

    @Override
    protected void initView() {
        tabs = new View[]{findViewById(R.id.tab_discover), findViewById(R.id.tab_questions), findViewById(R.id.tab_onroad),
                findViewById(R.id.tab_mine)};
        mineDot = findViewById(R.id.tab_mine_dot);
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
        EventBus.getDefault().register(this);
        // 我的 页一开始就加上（先隐藏），未打开时也能收到各行的红点
        for (int i = 0; i < fragments.length; i++) {
            // After the activity is recreated, fragments are found again by their "tab"+i tags, so
            // existing ones are reused instead of added twice.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        if (fragments[TAB_MINE] == null) {
            fragments[TAB_MINE] = new MineFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragments[TAB_MINE], "tab" + TAB_MINE)
                    .hide(fragments[TAB_MINE]).commit();
        }
        showTab(TAB_DISCOVER);
    }

    /**
     * 推送的新消息（0）在未打开的我的标签上显示红点
     */
    public void onEventMainThread(IntValue value) {
        // Only value 0 sets this dot. Other values are left to the rows inside MineFragment.
        if (value.getValue() == 0 && currentTab != TAB_MINE) {
            mineDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 退出登录后不留主页
     */
    public void onEventMainThread(MarkFlag flag) {
        if (flag.isFlag()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    /**
     * 显示第 index 个标签的页面，首次显示时创建
     */
    private void showTab(int index) {
        // Tapping the current tab again does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        // createTab returns null for TAB_MINE. That tab is always present from initView, so it
        // takes the show() branch.
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            if (fragments[index] != null) {
                ft.add(R.id.main_content, fragments[index], "tab" + index);
            }
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        if (index == TAB_MINE) {
            // Opening the Mine tab clears its dot; the dot is set again only while another tab is
            // showing.
            mineDot.setVisibility(View.GONE);
        }
        currentTab = index;
    }

    /**
     * 各标签的页面
     */
    private Fragment createTab(int index) {
        switch (index) {
            case TAB_DISCOVER:
                return new DoctorDiscoverFragment2();
            case TAB_QUESTIONS:
                return new DoctorDiscoverQuestionsFragment();
            case TAB_ONROAD:
                return OnRoadFragment.newInstance(this, null);
            default:
                return null;
        }
    }
}
