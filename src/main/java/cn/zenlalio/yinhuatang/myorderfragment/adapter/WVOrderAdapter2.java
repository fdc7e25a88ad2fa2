/*
 * Binds one order's OrderDao3 items to order_item3 rows with image, count, price and name, and
 * turns the bt_g view into a review badge. Status "1" shows "已评价" on a gray background and
 * disables the view. Any other status shows "待评价" on bg_04 and enables it. WVOrderAdapter builds
 * one of these per order row and uses the same "1" test to refuse a further review.
 */
package cn.zenlalio.yinhuatang.myorderfragment.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class WVOrderAdapter2 extends BaseAdapter {

	private Context context;
	private List<OrderDao3> list;
	/**
	 * Reassigned at the start of each getView. It refers to the row being bound only during that
	 * call.
	 */
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;

	public WVOrderAdapter2(Context context, List<OrderDao3> list) {
		this.context = context;
		this.list = list;
		// One loader lookup per adapter instance. WVOrderAdapter creates an instance on every
		// order-row bind.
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
		// Both branches set the text, colour, background and enabled state, so a recycled row that
		// showed "已评价" is fully reset when it binds an unreviewed item. The status must be
		// non-null, because equals is called on it.
		if(list.get(position).getStatus().equals("1")){
			viewHolder.bt_go.setText("已评价");
			viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.bt_go.setBackgroundResource(R.drawable.gray);
			viewHolder.bt_go.setEnabled(false);//设置不能点击
		}else{
			viewHolder.bt_go.setText("待评价");
			viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.bt_go.setBackgroundResource(R.drawable.bg_04);
			viewHolder.bt_go.setEnabled(true);
		}
		// The same empty_photo drawable is passed as all three arguments to getFadeOptions.
		imageLoader.displayImage(list.get(position).getImage(),
				viewHolder.order_image,
				ToolImage.getFadeOptions(R.drawable.empty_photo,
						R.drawable.empty_photo, R.drawable.empty_photo));
		// For example, a count of 2 and a price of "30" show as "X2" and "￥30". Values are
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
