/*
 * Shows the current user's orders in two swipeable tabs, unpaid first and paid second. Each tab is
 * an OrderListFragment3 whose arguments hold a different key, "no_pay" or "payed". onCreate fills
 * titles before calling setupTabs, because FragmentTabAdapter is built from the fragments and
 * titles lists together. The starting tab comes from the "fuwu" extra, and an IntValue(3) event is
 * posted once the tabs exist.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.FragmentTabAdapter;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@ActivityFragmentInject(contentViewId = R.layout.mylistorder)
public class PatientOrderSwitchListActivity extends MBaseActivity{
	ViewPager viewPager;
	List<Fragment> fragments = new ArrayList<Fragment>();
	List<String> titles = new ArrayList<String>();
	private FragmentTabAdapter pagerAdapter;
	String orderUserId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("OrderList",PreferenceManager.getInstance().getCurrentuserUsrid());
		setContentView(R.layout.mylistorder);
		orderUserId = getIntent().getStringExtra("orderUserId");
		titles.add("未支付的订单");
		titles.add("已支付的订单");


		setupTabs();
		EventBus.getDefault().post(new IntValue(3));
	}

	private void setupTabs() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		// A limit of 2 keeps both pages' fragments alive when the user switches tabs.
		viewPager.setOffscreenPageLimit(2);
		OrderListFragment3 unpaidOrdersFragment = new OrderListFragment3();
		OrderListFragment3 paidOrdersFragment = new OrderListFragment3();
		Bundle bundles1 = new Bundle();
		bundles1.putString("no_pay", "no_pay");
		unpaidOrdersFragment.setArguments(bundles1);
		Bundle bundles2 = new Bundle();
		bundles2.putString("payed", "payed");
		paidOrdersFragment.setArguments(bundles2);
		fragments.add(unpaidOrdersFragment);
		fragments.add(paidOrdersFragment);

		pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),fragments,titles);
		viewPager.setAdapter(pagerAdapter);


		// Each color is resolved through AppCompatResources and reduced to its default color,
		// because these TabLayout setters take plain ints.
		tabLayout.setSelectedTabIndicatorColor(AppCompatResources.getColorStateList(this, R.color.background_main).getDefaultColor());
		tabLayout.setTabTextColors(AppCompatResources.getColorStateList(this, R.color.primary_text).getDefaultColor(),
				AppCompatResources.getColorStateList(this, R.color.background_main).getDefaultColor());
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabsFromPagerAdapter(pagerAdapter);

		// A missing "fuwu" extra counts as true and opens the unpaid tab; false opens the paid
		// tab.
		boolean fuwu = getIntent().getBooleanExtra("fuwu",true);
		if(fuwu)
			viewPager.setCurrentItem(0);
		else
   			viewPager.setCurrentItem(1);
   			// Only the setCurrentItem call above belongs to the else, so this check runs for
   			// either value of fuwu.
   			if(orderUserId != null && orderUserId.equals(PreferenceManager.getInstance().getCurrentuserUsrid())){
				viewPager.setCurrentItem(2);
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initView() {

	}
}
