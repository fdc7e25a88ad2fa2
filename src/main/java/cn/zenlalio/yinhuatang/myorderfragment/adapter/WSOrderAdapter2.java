/*
 * Binds OrderDao3 items to order_item3 rows with an image, a count prefixed with "X", a price
 * prefixed with "￥" and the product name, and hides the bt_g action view. getView caches the views
 * in a ViewHolder tag and sets each shown field again on every call, so a recycled row never keeps
 * another item's values. The ImageLoader is obtained once per adapter instance from ToolImage.
 */
package cn.zenlalio.yinhuatang.myorderfragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.OrderDao3;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WSOrderAdapter2 extends BaseAdapter {

	private Context context;
	private List<OrderDao3> list;
	/**
	 * Reassigned at the start of each getView. It refers to the row being bound only for the
	 * length of that call.
	 */
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;

	public WSOrderAdapter2(Context context, List<OrderDao3> list) {
		this.context = context;
		this.list = list;
		// One loader lookup per adapter instance, reused for every row this adapter binds.
		imageLoader = ToolImage.initImageLoader(context);
	}

	@Override
	public int getCount() {
		return this.list.size();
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

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item3, null);

			viewHolder.order_image = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			viewHolder.order_name = (TextView) convertView
					.findViewById(R.id.tv_pro_name);
			viewHolder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.tv_capacity = (TextView) convertView
					.findViewById(R.id.tv_capacity);
			viewHolder.bt_go = (TextView) convertView.findViewById(R.id.bt_g);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Hidden on each bind, so a recycled order_item3 row never shows the action view here.
		viewHolder.bt_go.setVisibility(View.GONE);
		// The same empty_photo drawable is passed as all three arguments to getFadeOptions.
		imageLoader.displayImage(list.get(position).getImage(),
				viewHolder.order_image,
				ToolImage.getFadeOptions(R.drawable.empty_photo,
						R.drawable.empty_photo, R.drawable.empty_photo));
		// For example, a count of 3 and a price of "9.90" show as "X3" and "￥9.90". Values are
		// concatenated as they are.
		viewHolder.tv_count.setText("X" + list.get(position).getCount());
		viewHolder.tv_price.setText("￥" + list.get(position).getPrice());
		viewHolder.order_name.setText(list.get(position).getProName());
		return convertView;
	}

	class ViewHolder {
		private ImageView order_image;
		private TextView order_name, tv_count, tv_price, bt_go, tv_capacity;
	}

}
