/*
 * Pages a ViewPager through a caller-supplied list of fragments, held by reference.
 */
package cn.weltanor.YouYibiling.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment>fragments;  
	
	public FragmentListPagerAdapter(FragmentManager fm,List<Fragment>fragments){  
        super(fm);
        this.fragments= fragments;
    }

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page counts as changed on notifyDataSetChanged, so the pager rebuilds them all.
		return POSITION_NONE; 
	}
	
	/**
	 * The empty body skips the base class's detach, so fragments scrolled out of range stay
	 * attached.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
