/*
 * Pages through a fixed list of ready-made views. instantiateItem adds the view for a position to
 * the container and returns that same view as the page key, which is why isViewFromObject compares
 * identity and destroyItem simply removes the view.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** 社区三个页面（最新、最热、附近）的ViewPager适配器，每页是一个现成的View */
public class SheQuFragmentAdapter extends PagerAdapter {
	private List<View> views;

	public SheQuFragmentAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
