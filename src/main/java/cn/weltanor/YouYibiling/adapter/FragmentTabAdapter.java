/*
 * Supplies a ViewPager with a fixed list of fragments and a matching list of tab titles, both held
 * by reference as given. The page count comes from the fragment list, so the title list needs at
 * least as many entries.
 */
package cn.weltanor.YouYibiling.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles=titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The body is empty and super is not called, so fragments that leave the visible range are
     * never detached by FragmentPagerAdapter and keep their views.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
