/*
 * Lays out a post's image URLs in a grid whose cells are sized by how many images there are, and
 * opens a viewer when one is tapped. Each bind sizes the cell from the screen width and loads the
 * URL through the ImageLoader made in the constructor. On a tap it sends GridViewActivity the
 * tapped URL along with the whole list.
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

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.shequ.GridViewActivity;
import cn.zenlalio.yinhuatang.utils.MyGridView;
import cn.zenlalio.yinhuatang.utils.ScreenUtils;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SheQu_Detail_Item_GridViewAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private MyGridView more_evaluted_gv;
	private ImageLoader mImageLoader;

	public SheQu_Detail_Item_GridViewAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
		mImageLoader = ToolImage.initImageLoader(context);//图片异步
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.more_evalutedshop_img, null);
			holder.more_evaluted_img_imageview = (ImageView) convertView
					.findViewById(R.id.more_evaluted_img_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// One image gets a wide cell of (width − 50) by two-thirds of the width, so 1080 gives
		// 1030 × 720. Several images split (width − 50) into squares, and the cast happens before
		// the integer division, so three images on 1080 give 343 × 343. size is never zero here,
		// because getView only runs for existing positions.
		float screenWidth = ScreenUtils.getScreenWidth(context);// 屏幕宽度
		int size = list.size();
		if (size == 1) {
			holder.more_evaluted_img_imageview
					.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (screenWidth - 50), (int) (screenWidth * 2 / 3)));
		} else {
			holder.more_evaluted_img_imageview
					.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (screenWidth - 50) / size, (int) (screenWidth - 50)
									/ size));
		}

		mImageLoader.displayImage(list.get(position),
				holder.more_evaluted_img_imageview,
				ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));//单个图片异步

		holder.more_evaluted_img_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GridViewActivity.class);
				// The tapped URL goes under "img" and the full list under "list".
				intent.putExtra("img", list.get(position));
				// The cast needs the list given to the constructor to be an ArrayList; any other
				// List type throws ClassCastException on tap.
				intent.putStringArrayListExtra("list",(ArrayList<String>) list);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		ImageView more_evaluted_img_imageview;
	}
}
