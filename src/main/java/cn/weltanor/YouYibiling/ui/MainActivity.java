package cn.weltanor.YouYibiling.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

/**
 * 主页：底部的标签切换发现、问答、优医圈三个页面
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_main)
public class MainActivity extends MBaseActivity implements View.OnClickListener {

    private static final int TAB_DISCOVER = 0;
    private static final int TAB_QUESTIONS = 1;
    private static final int TAB_ONROAD = 2;

    private View[] tabs;
    private Fragment[] fragments = new Fragment[3];
    private int currentTab = -1;

    @Override
    protected void initView() {
        tabs = new View[]{findViewById(R.id.tab_discover), findViewById(R.id.tab_questions), findViewById(R.id.tab_onroad)};
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(TAB_DISCOVER);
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
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && fragments[currentTab] != null) {
            ft.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            if (fragments[index] != null) {
                ft.add(R.id.main_content, fragments[index]);
            }
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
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
