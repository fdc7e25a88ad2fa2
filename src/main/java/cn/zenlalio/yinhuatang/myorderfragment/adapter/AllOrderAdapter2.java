/*
 * A list adapter that draws OrderDao3 line items into order_item3 rows. It caches the row's views
 * in a ViewHolder stored as the row's tag. The action button's text and background are chosen from
 * the item's type string, but only type "2" makes the button visible. For that type, status "1"
 * gives a disabled gray button and any other status gives an enabled one. Product images load
 * through ImageLoader with a placeholder drawable.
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

public class AllOrderAdapter2 extends BaseAdapter{
	private	Context context;
	private	List<OrderDao3> list;
	/**
	 * Holds only the holder from the latest getView call and is overwritten on every bind.
	 */
	private	ViewHolder viewHolder;	
	private ImageLoader imageLoader;
	
	public AllOrderAdapter2(Context context, List<OrderDao3> list) {
		this.context = context;
		this.list = list;
		// One ImageLoader, obtained once for each adapter instance.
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
		// A recycled row already holds its ViewHolder in its tag; only new rows inflate and look
		// up views.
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
		System.out.println("type======="+list.get(position).getType());
		// Hidden first so a recycled row does not keep an earlier position's visibility. Types
		// "0", "1", "3" and "4" set text and background, but the button stays hidden.
		viewHolder.bt_go.setVisibility(View.GONE);
		// Separate checks, not else-if. A type matching none of them leaves whatever text a
		// recycled row had, with the button hidden.
		if(list.get(position).getType().equals("0")){
			viewHolder.bt_go.setText("立即支付");
			viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.bt_go.setBackgroundResource(R.drawable.bg_01);
		}
		if(list.get(position).getType().equals("1")){
			viewHolder.bt_go.setText("确认收货");
			viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.bt_go.setBackgroundResource(R.drawable.bg_03);
		}
		if(list.get(position).getType().equals("2")){
			viewHolder.bt_go.setVisibility(View.VISIBLE);
			// setEnabled is set in both branches, so a recycled disabled button is turned back on
			// for status values other than "1".
			if(list.get(position).getStatus().equals("1")){
				viewHolder.bt_go.setText("已评价");
				viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
				viewHolder.bt_go.setBackgroundResource(R.drawable.gray);
				viewHolder.bt_go.setEnabled(false);
			}
			else{
				viewHolder.bt_go.setText("待评价");
				viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
				viewHolder.bt_go.setBackgroundResource(R.drawable.bg_04);
				viewHolder.bt_go.setEnabled(true);
			}
		}
		if(list.get(position).getType().equals("3")){
			viewHolder.bt_go.setText("查看物流");
			viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.bt_go.setBackgroundResource(R.drawable.red_btn);
		}
		if(list.get(position).getType().equals("4")){
			viewHolder.bt_go.setText("完成订单");
			viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.bt_go.setBackgroundResource(R.drawable.bg_05);
		}
		// empty_photo is passed for all three image-option slots.
		imageLoader.displayImage(list.get(position).getImage(), viewHolder.order_image,ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		// A count of "3" shows as "X3"; the price is prefixed with ￥ the same way.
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
