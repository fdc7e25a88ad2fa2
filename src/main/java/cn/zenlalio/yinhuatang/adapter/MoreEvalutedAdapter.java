/*
 * Lists product evaluations. Each row shows the user's avatar, name, content and date above a
 * nested grid of that evaluation's images. getView binds the text and loads the avatar through the
 * adapter's ImageLoader. It then gives the row's MyGridView a fresh
 * MoreEvalutedShop_GridViewAdapter built from the evaluation's image list.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.MoreEvalutednShopDao;
import cn.zenlalio.yinhuatang.utils.MyGridView;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreEvalutedAdapter extends BaseAdapter {
	private Context context;
	private List<MoreEvalutednShopDao> list;
	/**
	 * Overwritten on every getView with the image list of the row being bound, so it carries no
	 * state from one row to the next.
	 */
	private List<String> list_img;
	private ImageLoader mImageLoader;

	public MoreEvalutedAdapter(List<MoreEvalutednShopDao> list, Context context) {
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// A local holder, so each call works on the holder of its own row.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.envaluted_item, null);
			viewHolder.more_evaluted_user_imageview = (ImageView) convertView
					.findViewById(R.id.more_evaluted_user_iv);
			viewHolder.more_evaluted_username = (TextView) convertView
					.findViewById(R.id.more_evaluted_user_tv);
			viewHolder.more_evaluted_content = (TextView) convertView
					.findViewById(R.id.more_evaluted_nr_tv);
			viewHolder.more_evaluted_date = (TextView) convertView
					.findViewById(R.id.more_evaluted_date_tv);
			viewHolder.more_evaluted_gv = (MyGridView) convertView
					.findViewById(R.id.more_evaluted_gv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mImageLoader.displayImage(
				list.get(position).getUser_img_url(),
				viewHolder.more_evaluted_user_imageview,
				ToolImage.getFadeOptions(R.drawable.empty_photo,
						R.drawable.empty_photo, R.drawable.empty_photo));

		viewHolder.more_evaluted_username.setText(list.get(position)
				.getUser_name());
		viewHolder.more_evaluted_content.setText(list.get(position)
				.getEvaluted_content());
		viewHolder.more_evaluted_date.setText(list.get(position).getDate());
		list_img = list.get(position).getList();
		// A new grid adapter is created on each bind. A recycled row's grid therefore switches to
		// the current evaluation's images instead of keeping the images of the row it last showed.
		viewHolder.more_evaluted_gv.setAdapter(new MoreEvalutedShop_GridViewAdapter(list_img, context));
		return convertView;
	}

	private class ViewHolder {
		ImageView more_evaluted_user_imageview;
		TextView more_evaluted_username;
		TextView more_evaluted_content;
		TextView more_evaluted_date;
		MyGridView more_evaluted_gv;
	}

	
}
