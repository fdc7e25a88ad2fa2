/*
 * Feeds a nested grid with the image URLs of one evaluation, sizing each cell from the screen
 * width and the number of images. Every cell loads its URL through MyApplication's shared loader.
 * Its click handler passes the tapped URL together with the whole list to the next screen.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenlalio.yinhuatang.MyApplication;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.shequ.GridViewActivity;
import cn.zenlalio.yinhuatang.utils.MyGridView;
import cn.zenlalio.yinhuatang.utils.ScreenUtils;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one evaluation's images. Tapping an image opens GridViewActivity.
 */
public class MoreEvalutedShop_GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private ImageLoader mImageLoader;
	private MyGridView more_evaluted_gv;

	public MoreEvalutedShop_GridViewAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
		mImageLoader = ToolImage.initImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.more_evalutedshop_img, null);
			viewHolder.more_evaluted_img_imageview = (ImageView) convertView.findViewById(R.id.more_evaluted_img_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 单张图片占满宽度，多张图片按数量平分宽度
		float width = ScreenUtils.getScreenWidth(context);
		// The size depends on the whole list and not on the position, so every cell in one grid
		// gets the same dimensions.
		int size = list.size();
		if (size == 1) {
			// With one image on a screen 1080 pixels wide, the cell is 1080 by 540, because the
			// cast to int happens before the division by 2.
			viewHolder.more_evaluted_img_imageview.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) width/2));
		}else {
			// The cast applies before the division, so the division is between ints. Three images
			// on a screen 1080 pixels wide give (1080 - 50) / 3 = 343 pixels square, and the
			// remainder is dropped.
			viewHolder.more_evaluted_img_imageview.setLayoutParams(new LinearLayout.LayoutParams((int) (width-50)/size, (int) (width-50)/size));
		}

		MyApplication.getImageLoader().displayImage(
				list.get(position),
				viewHolder.more_evaluted_img_imageview,
				ToolImage.getFadeOptions(R.drawable.empty_photo,
						R.drawable.empty_photo, R.drawable.empty_photo));
		viewHolder.more_evaluted_img_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GridViewActivity.class);
				intent.putExtra("img", list.get(position));
				// The cast requires the list given to the constructor to be an ArrayList. The
				// receiving screen gets the full list next to the tapped URL in "img".
				intent.putStringArrayListExtra("list", (ArrayList<String>)list);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView more_evaluted_img_imageview;

	}

}
