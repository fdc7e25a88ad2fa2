/*
 * Calls lazyLoad() whenever the user-visible hint turns true, so subclasses load data only when
 * shown. It runs again on every such switch, not just the first.
 */
package cn.zenlalio.yinhuatang.fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载Fragment：可见时调用lazyLoad()
 */
public abstract class BaseFragment extends Fragment {
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = getUserVisibleHint();
		if (isVisible) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
