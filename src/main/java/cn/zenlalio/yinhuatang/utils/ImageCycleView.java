/*
 * Hosts a ViewPager filled by AdapterCycle and advances it one page every mTime milliseconds,
 * using a Runnable that posts itself again on the handler. The Runnable is removed before each new
 * image list and when the view leaves the window, so only one loop runs and none outlives the
 * view. Page clicks are mapped from pager positions back to image indexes for the listener.
 */
package cn.zenlalio.yinhuatang.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zenlalio.yinhuatang.AdapterCycle;
import cn.zenlalio.yinhuatang.R;

import java.util.ArrayList;

/** 广告轮播：AdapterCycle 的视图首尾各多一张副本，自动按 TimeCycleListener.setTime() 毫秒翻页 */
public class ImageCycleView extends LinearLayout {
	private ViewPager mViewPager;
	private ImageCycleViewListener mListener;
	/**
	 * Default delay between pages in milliseconds; a TimeCycleListener overrides it.
	 */
	private int mTime = 3000;
	private int mCount;
	private Handler mHandler = new Handler();
	/**
	 * Each run posts itself again, so removeCallbacks is the only way to stop the loop.
	 */
	private Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			// mTime is read on every run, so a new value from setOnCheckedChanged takes effect
			// after the next page turn.
			mHandler.postDelayed(this, mTime);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mViewPager = (ViewPager) findViewById(R.id.adv_pager);
		// Click listeners are attached as the pager adds page views, which covers pages it creates
		// later as well.
		mViewPager.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							// With one extra page at each end, pager position p maps to (p + count
							// - 1) % count; for 3 images, position 1 is 0, position 4 is 0 and
							// position 0 is 2.
							mListener.onImageClick(mCount > 1 ? (mViewPager.getCurrentItem() + mCount - 1) % mCount : 0, v);
						}
					}
				});
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
	}

	public void setOnCheckedChanged(ImageCycleViewListener listener) {
		mListener = listener;
		if (listener instanceof TimeCycleListener) {
			mTime = ((TimeCycleListener) listener).setTime();
		}
	}

	/** 设置图片地址；position 为起始图片 */
	public void setImageResources(ArrayList<String> imageUrlList, int position) {
		mHandler.removeCallbacks(mCycle);
		mCount = imageUrlList.size();
		AdapterCycle adapter = new AdapterCycle(getContext(), mViewPager, imageUrlList);
		mViewPager.setAdapter(adapter);
		// The adapter is also the page-change listener, so its code sees every page change, the
		// automatic ones included.
		mViewPager.setOnPageChangeListener(adapter);
		// A single image gets no extra pages and no automatic paging.
		if (mCount > 1) {
			// Position + 1 skips the leading extra page; false jumps without animating.
			mViewPager.setCurrentItem(position + 1, false);
			mHandler.postDelayed(mCycle, mTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mCycle);
		super.onDetachedFromWindow();
	}

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}

	public interface TimeCycleListener {
		int setTime();
	}
}
