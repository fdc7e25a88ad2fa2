/*
 * Supplies a ViewPager with pages taken in order from a fixed list of fragments: the page count is
 * the list's size, and page i is element i.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyOrderFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public MyOrderFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int i) {
		return list.get(i);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
