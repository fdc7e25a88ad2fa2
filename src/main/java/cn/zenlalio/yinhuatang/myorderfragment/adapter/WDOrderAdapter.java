/*
 * A list adapter that draws OrderDao2 orders into order_item2 rows. Each row has a nested
 * MyListView that a WDOrderAdapter2 fills with that order's OrderDao3 items. The row shows the
 * paid price and item count, a fixed action-button label and a hidden delete button. Tapping any
 * nested item opens WaitGoodsActivity with the order's details and its summed piece count.
 */
package cn.zenlalio.yinhuatang.myorderfragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.OrderDao2;
import cn.zenlalio.yinhuatang.myorderfragment.WaitGoodsActivity;
import cn.zenlalio.yinhuatang.utils.MyListView;

import java.util.List;

public class WDOrderAdapter extends BaseAdapter {
	private	Context context;
	private	List<OrderDao2> list;
	/**
	 * Refers only to the holder from the most recent getView call.
	 */
	private	ViewHolder viewHolder;
	public WDOrderAdapter(List<OrderDao2> list, Context context) {
		this.list = list;
		this.context = context;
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
		if (convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item2,null);
			viewHolder.lv_order_item = (MyListView) convertView.findViewById(R.id.lv_order_item);
			viewHolder.order_price = (TextView) convertView.findViewById(R.id.tv_yunfei);
			viewHolder.product_num = (TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.bt_go = (TextView) convertView.findViewById(R.id.bt_g);
			viewHolder.bt_delete = (Button) convertView.findViewById(R.id.bt_delete);
			viewHolder.lv_order_item = (MyListView) convertView.findViewById(R.id.lv_order_item);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.bt_go.setText("确认收货");
		viewHolder.bt_go.setTextColor(Color.parseColor("#ffa500"));
		// Overrides the color set just before it, so the text ends up white.
		viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
		viewHolder.bt_go.setBackgroundResource(R.drawable.bg_03);
		viewHolder.bt_delete.setVisibility(View.GONE);
		// A proPrice of "12.0" shows as "实付￥12.0".
		viewHolder.order_price.setText("实付￥"+list.get(position).getProPrice());
		viewHolder.product_num.setText("共"+list.get(position).getCount()+"件商品");
		// A new nested adapter on every bind, so a recycled row shows the line items of its
		// current position.
		WDOrderAdapter2 adapter = new WDOrderAdapter2(context, list.get(position).getList());
		viewHolder.lv_order_item.setAdapter(adapter);
		// The listener is replaced on each bind and captures this row's position. The tapped
		// nested index (arg2) is ignored, so every item opens the same order.
		viewHolder.lv_order_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(context,WaitGoodsActivity.class);
				intent.putParcelableArrayListExtra("listdao",list.get(position).getCartDaos());
				// Recomputes the total from the line counts; "2" and "3" give "5".
				// Integer.parseInt throws on non-numeric counts.
				int count = 0;
				for (int i = 0; i < list.get(position).getList().size(); i++) {
					int gCount = Integer.parseInt(list.get(position).getList().get(i).getCount());
					count = count+gCount;
				}
				// These extras are passed to WaitGoodsActivity under these keys, with count sent
				// as a string.
				intent.putExtra("sendee",list.get(position).getSendee());
				intent.putExtra("phoneNumber",list.get(position).getPhoneNumber());
				intent.putExtra("address",list.get(position).getAddress());
				intent.putExtra("IntentFlag", "isDelive");
				intent.putExtra("count",count+"");
				intent.putExtra("price", list.get(position).getProPrice());
				intent.putExtra("orderId", list.get(position).getOrderId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder{
		private ImageView order_image; 
		private TextView order_name;
		private TextView order_price;		
		private TextView product_num;
		private TextView tv_capacity;
		private TextView bt_go;
		private Button bt_delete;
		private MyListView lv_order_item;
	}
}
