/*
 * Builds an image carousel for a ViewPager from a list of image URLs. The constructor creates
 * every ImageView once and loads each one through the image loader with a placeholder. It wraps
 * the real images between a copy of the last and a copy of the first, so three URLs A, B, C give
 * five pages: C, A, B, C, A. The pager methods add and remove these same prebuilt views. When this
 * object receives page changes, onPageSelected jumps silently from either copy to the real page it
 * mirrors, so swiping past an end seems to loop.
 */
package cn.zenlalio.yinhuatang;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class AdapterCycle extends PagerAdapter implements
		ViewPager.OnPageChangeListener {

	private Context mContext;
	private List<Drawable> mList;
	/**
	 * Every page view in page order; pager positions index straight into it, and views are reused,
	 * never rebuilt.
	 */
	private LinkedList<View> mViews;
	private LayoutInflater mInflater;
	private ViewPager mViewPager;
	private ImageLoader imageLoader;
	
	public AdapterCycle(Context context, ViewPager vp, List<String> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mViewPager = vp;
		if (null != list) {
			mViews = new LinkedList<View>();
			// leading copy of the last image, for endless cycling
			ImageView iv = new ImageView(context);
			// The last URL is read before any size check, so the list needs at least one entry;
			// with exactly one URL only this view is built and the carousel is a single fixed
			// page.
			String image_url = list.get(list.size() - 1);
			imageLoader = ToolImage.initImageLoader(context);
			imageLoader.displayImage(image_url, iv, ToolImage.getFadeOptions(R.drawable.empty_photo,R.drawable.empty_photo,R.drawable.empty_photo));
			iv.setClickable(true);
			iv.setScaleType(ScaleType.CENTER_CROP);
			iv.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mViews.add(iv);
			if (list.size() > 1){
				for (String address : list) {
					ImageView cycleImage= new ImageView(context);
					imageLoader = ToolImage.initImageLoader(context);
					imageLoader.displayImage(address, cycleImage, ToolImage.getFadeOptions(R.drawable.empty_photo,R.drawable.empty_photo,R.drawable.empty_photo));
					cycleImage.setClickable(true);
					cycleImage.setScaleType(ScaleType.CENTER_CROP);
					cycleImage.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					mViews.add(cycleImage);
				}
				// trailing copy of the first image
				ImageView iv1 = new ImageView(context);
				imageLoader = ToolImage.initImageLoader(context);
				imageLoader.displayImage(list.get(0), iv1, ToolImage.getFadeOptions(R.drawable.empty_photo,R.drawable.empty_photo,R.drawable.empty_photo));
				iv1.setClickable(true);
				iv1.setScaleType(ScaleType.CENTER_CROP);
				iv1.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				mViews.add(iv1);
			}
		}
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Removes the stored view for this position, which is the same object that instantiateItem
	 * added and returned.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(mViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mViews.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// With five pages C, A, B, C, A, landing on 0 jumps to 3 (size - 2, the real C), and
		// landing on 4 jumps to 1 (the real A); false skips the animation so the jump is not seen.
		// A single page has no copies, so nothing happens.
		if (mViews.size() > 1){
			if (position < 1) {
				position = mViews.size() - 2;
				mViewPager.setCurrentItem(position, false);
			} else if (position > mViews.size() - 2) {
				position = 1;
				mViewPager.setCurrentItem(position, false);
			}
		}
	}

}
