/*
 * Returns fragments from a fixed list by index for a ViewPager. FragmentPagerAdapter keeps
 * fragments it has created in the manager, so the list has to stay unchanged after construction.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** 历史记录的四个部位页面 */
public class TestFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public TestFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
