/*
 * A list adapter that draws one order's OrderDao3 line items into order_item3 rows, with image,
 * name, count and price. Its action button is hidden on every row. WDOrderAdapter sets it on the
 * nested list inside each order row.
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

public class WDOrderAdapter2 extends BaseAdapter{
	private	Context context;
	private	List<OrderDao3> list;
	/**
	 * Overwritten on every getView call; it refers only to the last row bound.
	 */
	private	ViewHolder viewHolder;	
	private ImageLoader imageLoader;
	
	public WDOrderAdapter2(Context context, List<OrderDao3> list) {
		this.context = context;
		this.list = list;
		imageLoader = ToolImage.initImageLoader(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// New rows inflate and cache their views in the tag; recycled rows reuse that holder.
		if (convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item3,null);
			viewHolder.order_image = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.order_name = (TextView) convertView.findViewById(R.id.tv_pro_name);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_capacity = (TextView) convertView.findViewById(R.id.tv_capacity);
			viewHolder.bt_go = (TextView) convertView.findViewById(R.id.bt_g);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Hidden on each bind, so none of these rows shows the action button.
		viewHolder.bt_go.setVisibility(View.GONE);
		// empty_photo fills all three image-option slots while the product image loads.
		imageLoader.displayImage(list.get(position).getImage(), viewHolder.order_image,ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		// A count of "2" shows as "X2", and a price of "9.9" shows as "￥9.9".
		viewHolder.tv_count.setText("X"+list.get(position).getCount());
		viewHolder.tv_price.setText("￥"+list.get(position).getPrice());
		viewHolder.order_name.setText((list.get(position).getProName()));
		return convertView;
	}
	class ViewHolder{
		private ImageView order_image; 
		private TextView order_name;
		private TextView tv_price;
		private TextView tv_capacity;
		private TextView tv_count;
		private TextView bt_go;
	}
}
