/*
 * Lists orders awaiting receipt using the order_item2 layout, with a red "查看商品" button and a
 * hidden delete button. Each row parses the order's price into TotalPrice and sums its items'
 * count strings into num, then shows both. The nested list uses WPOrderAdapter2 for the items.
 * Tapping an item starts WaitGoodsActivity with the order's details plus IntentFlag "isSend". num
 * and TotalPrice are fields shared by every getView call, so each call overwrites them before use.
 */
package cn.zenlalio.yinhuatang.myorderfragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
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

public class WSOrderAdapter extends BaseAdapter {

	private Context context;
	private List<OrderDao2> list;
	/**
	 * Must be 0 at the start of each bind. The reset after the count label is set keeps it that
	 * way.
	 */
	private int num = 0;
	/**
	 * Valid only during one getView call, because it is overwritten from the current order each
	 * time.
	 */
	private Double TotalPrice = 0.00;
	/**
	 * Points at the holder of the row being bound, and only during that call.
	 */
	private ViewHolder viewHolder;

	public WSOrderAdapter(List<OrderDao2> list, Context context) {
		this.list = list;
		this.context = context;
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
					R.layout.order_item2, null);
			viewHolder.lv_order_item = (MyListView) convertView
					.findViewById(R.id.lv_order_item);
			viewHolder.order_price = (TextView) convertView
					.findViewById(R.id.tv_yunfei);
			viewHolder.product_num = (TextView) convertView
					.findViewById(R.id.tv_count);
			viewHolder.bt_go = (TextView) convertView.findViewById(R.id.bt_g);
			viewHolder.bt_delete = (Button) convertView
					.findViewById(R.id.bt_delete);

			viewHolder.lv_order_item = (MyListView) convertView
					.findViewById(R.id.lv_order_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Restyled on each bind so that a recycled row always shows this list's label and the
		// red_btn background.
		viewHolder.bt_go.setText("查看商品");
		viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
		viewHolder.bt_go.setBackgroundResource(R.drawable.red_btn);
		viewHolder.bt_delete.setVisibility(View.GONE);

		// The inner items use WPOrderAdapter2, the same item adapter as the pay list.
		viewHolder.lv_order_item.setAdapter(new WPOrderAdapter2(context, list
				.get(position).getList()));
		// Sums item counts like the pay list. TotalPrice is the order-level price, so it does not
		// depend on the items. parseInt and parseDouble throw on non-numeric text.
		TotalPrice = Double.parseDouble(list.get(position).getProPrice());
		for (int i = 0; i < list.get(position).getList().size(); i++) {
			int m = Integer.parseInt(list.get(position).getList().get(i)
					.getCount());
			num += m;
			// Logs the same TotalPrice once per item, so an order with three items logs three
			// identical lines.
			Log.i("LOGCAT", "TotalPrice======"+TotalPrice);
		}
		viewHolder.product_num.setText("共" + num + "件商品");
		// TotalPrice prints through Double.toString. A price of "25" shows as "实付￥25.0 " with a
		// trailing space, where the pay list shows the raw string.
		viewHolder.order_price.setText("实付￥"
				+ (TotalPrice)+" ");
		
		// Clears the field so the next row's sum starts from zero.
		num =0;
		viewHolder.lv_order_item
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position1, long id) {
						// position1 is not read, so any tapped item opens the detail of the same
						// outer order.
						Intent intent = new Intent(context,
								WaitGoodsActivity.class);
						
						intent.putParcelableArrayListExtra("listdao",
								list.get(position).getCartDaos());
						intent.putExtra("sendee", list.get(position).getSendee());
						intent.putExtra("phoneNumber", list.get(position)
								.getPhoneNumber());
						intent.putExtra("address", list.get(position)
								.getAddress());
						intent.putExtra("orderId", list.get(position)
								.getOrderId());
						// Passes the order's own getCount value, the sum of its item counts.
						intent.putExtra("count", list.get(position).getCount()+"");
						intent.putExtra("price", list.get(position)
								.getProPrice());
						// Only this adapter, among those shown, sets the IntentFlag extra for the
						// launched screen.
						intent.putExtra("IntentFlag", "isSend");
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	/**
	 * Caches the row's views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		private MyListView lv_order_item;
		private ImageView order_image;
		private TextView order_name, order_price, product_num, bt_go,
				tv_capacity;
		private Button bt_delete;
	}

}
