/*
 * Serves a ViewPager's pages straight from the fragment list it is given, in list order.
 */
package cn.zenlalio.yinhuatang.utils.splashutils;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 引导页适配器，按顺序显示引导页
 */
public class ADPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public ADPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// Keeps the caller's list itself, not a copy; getItem expects position to be below its
		// size.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
