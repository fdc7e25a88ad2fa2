/*
 * Shows the orders still awaiting payment as list rows and lets each row start checkout. getView
 * reuses recycled rows through a ViewHolder kept in the view tag and fills image, name, paid price
 * and item count from the OrderDao at that position. It then attaches a click listener to the
 * row's button. When tapped, the listener builds a fresh list_cart and opens JieSuanActivity,
 * passing the order's price and that list as extras.
 */
package cn.zenlalio.yinhuatang.myorderfragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.chanpin.JieSuanActivity;
import cn.zenlalio.yinhuatang.dao.CartDao;
import cn.zenlalio.yinhuatang.dao.OrderDao;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//待支付的adapter
public class WaitPayOrderAdapter extends BaseAdapter{
	private List<OrderDao> list;
	/**
	 * Replaced by a new ArrayList on each tap; its contents become the checkCartDaos extra.
	 */
	private List<CartDao> list_cart;
	private Context context;
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;
	/**
	 * The list is kept by reference, so later changes to it appear once the list view rebinds.
	 */
	public WaitPayOrderAdapter(List<OrderDao> list,Context context) {
		super();
		this.list = list;
		this.context = context;
		imageLoader=ToolImage.initImageLoader(context);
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
		// Ids are positions, not order identifiers.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// Inflate and look up child views only for a new row; recycled rows carry their holder in
		// the tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.order_item, null);
			viewHolder.order_image=(ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.order_name=(TextView) convertView.findViewById(R.id.tv_pro_name);
			viewHolder.order_price=(TextView) convertView.findViewById(R.id.tv_yunfei);
			viewHolder.product_num=(TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.tv_capacity=(TextView) convertView.findViewById(R.id.tv_capacity);
			viewHolder.bt_go=(TextView) convertView.findViewById(R.id.bt_g);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();	
		}
		viewHolder.bt_go.setText("立即支付");
		viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
		viewHolder.bt_go.setBackgroundResource(R.drawable.bg_01);
		// Loads asynchronously; empty_photo fills each of the three drawable arguments given to
		// ToolImage.
		imageLoader.displayImage(list.get(position).getImage(), viewHolder.order_image,ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		viewHolder.order_name.setText(list.get(position).getProName());
		// The price is appended after 实付￥ exactly as getProPrice returns it.
		viewHolder.order_price.setText("实付￥"+list.get(position).getProPrice());
		viewHolder.product_num.setText("共"+list.get(position).getCount()+"件商品");
		// A new listener is set on every bind and replaces the one from the row's previous
		// position, so a recycled row opens checkout for the order it now shows.
		viewHolder.bt_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Created here on each tap and stored in the field, so successive taps do not
				// share one list.
				list_cart=new ArrayList<CartDao>();
				Intent intent=new Intent(context,JieSuanActivity.class);
				// Read from the list at tap time using the captured position, so the price
				// reflects the list as it is when tapped.
				intent.putExtra("total_price", list.get(position).getProPrice());
				// The cast depends on list_cart being an ArrayList; putParcelableArrayListExtra
				// requires a list of Parcelable elements.
				intent.putParcelableArrayListExtra("checkCartDaos", (ArrayList<? extends Parcelable>) list_cart);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder{
		private ImageView order_image;
		private TextView order_name,order_price,product_num,tv_capacity,bt_go;
	}
}
