/*
 * Shows two tabbed order lists: orders the user served (OrderListFragment, index 0) and orders the
 * user paid (OrderListFragment3, index 1). The intent extras choose which tab opens first. An
 * IntValue(3) event is posted on EventBus once the views are set up.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.content.res.AppCompatResources;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.FragmentTabAdapter;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单切换界面.
 * 1.我服务的订单
 * 2.我支付的订单
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_order_list_switch)
public class OrderListSwitchActivity extends MBaseActivity {

    private FragmentTabAdapter pagerAdapter;

    ViewPager viewPager;

    List<Fragment> fragments = new ArrayList<>();

    List<String> titles = new ArrayList<>();

    String orderUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_switch);
        // This is null when the caller passes no "orderUserId" extra; the check in setupViews
        // allows for that.
        orderUserId = getIntent().getStringExtra("orderUserId");
        // The title order must match the fragment order in setupViews, because the adapter pairs
        // titles and fragments by index.
        titles.add("我服务的订单");
        titles.add("我支付的订单");
        setupViews();

        // Posted only after setupViews, so the pager and its fragments already exist when
        // subscribers run.
        EventBus.getDefault().post(new IntValue(3));
    }

    @Override
    protected void initView() {

    }

    /**
     * 初始化界面控件.
     *
     * 1.设置ViewPager的标题，使用TabLayout
     * 2.给ViewPager设置Adapter
     */
    private void setupViews() {

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        EaseTitleBar titleBar = (EaseTitleBar) this.findViewById(R.id.title_bar);
        // A limit of 2 covers both pages, so neither fragment is torn down while the user swipes.
        viewPager.setOffscreenPageLimit(2);

        OrderListFragment3 paidOrdersFragment = new OrderListFragment3();
        OrderListFragment servedOrdersFragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("currentUserTpye", "doctor");
        bundle.putString("payed", "payed");
        paidOrdersFragment.setArguments(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putString("doctorServiceOrder", "doctorServiceOrder");
        servedOrdersFragment.setArguments(bundle2);

        // The served list is added first and the paid list second, matching titles index 0 and 1.
        fragments.add(servedOrdersFragment);
        fragments.add(paidOrdersFragment);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        // The indicator and the selected tab text use background_main; unselected tab text uses
        // primary_text.
        tabLayout.setSelectedTabIndicatorColor(AppCompatResources.getColorStateList(this, R.color.background_main).getDefaultColor());
        tabLayout.setTabTextColors(AppCompatResources.getColorStateList(this, R.color.primary_text).getDefaultColor(), AppCompatResources.getColorStateList(this, R.color.background_main).getDefaultColor());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        // "fuwu" defaults to true, so an intent without that extra opens the served-orders tab.
        if (getIntent().getBooleanExtra("fuwu", true)) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
        // ViewPager clamps an index past the last page, so with two pages setCurrentItem(2) lands
        // on index 1, the paid-orders tab.
        if (orderUserId != null) {
            if (orderUserId.equals(PreferenceManager.getInstance().getCurrentuserUsrid())) {
                viewPager.setCurrentItem(2);
            }
        }
    }
}
