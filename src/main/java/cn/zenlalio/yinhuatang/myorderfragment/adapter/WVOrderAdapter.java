/*
 * Lists finished orders for review. Each order_item2 row shows the paid price and the order's own
 * count, hides the bt_g button and the delete button, and nests a WVOrderAdapter2 list that marks
 * each item as reviewed or awaiting review. Tapping a nested item checks that item's status. A
 * status of "1" shows a toast and stops; any other value starts PinLunActivity with the order's
 * receiver details and the tapped item's commodity id, image URL and name.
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
import cn.zenlalio.yinhuatang.myorderfragment.PinLunActivity;
import cn.zenlalio.yinhuatang.utils.MyListView;
import cn.zenlalio.yinhuatang.utils.T;

import java.util.List;

public class WVOrderAdapter extends BaseAdapter {

	private Context context;
	private List<OrderDao2> list;
	/**
	 * Reassigned at the start of each getView. It refers to the row being bound only during that
	 * call.
	 */
	private ViewHolder viewHolder;

	public WVOrderAdapter(List<OrderDao2> list, Context context) {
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
		// The button is hidden on each bind. The text and background set after this line do not
		// show while the button stays GONE.
		viewHolder.bt_go.setVisibility(View.GONE);
		viewHolder.bt_go.setText("评价商品");
		viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
		viewHolder.bt_go.setBackgroundResource(R.drawable.bg_04);
		viewHolder.bt_delete.setVisibility(View.GONE);

		
		viewHolder.order_price.setText("实付￥"
				+ list.get(position).getProPrice());
		// The count comes straight from the order's getCount rather than being summed from its
		// items. For example, 5 gives "共5件商品".
		viewHolder.product_num.setText("共"
				+ list.get(position).getCount() + "件商品");

		// A new WVOrderAdapter2 is built on each bind so that the status badges follow the current
		// order's items.
		viewHolder.lv_order_item.setAdapter(new WVOrderAdapter2(context, list
				.get(position).getList()));
		viewHolder.lv_order_item
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position1, long id) {
						// position1 indexes the tapped item within the outer order at position.
						// getStatus must not be null, because equals is called on it. Status "1"
						// is the same value WVOrderAdapter2 labels "已评价", and here it only shows a
						// long toast.
						if(list.get(position).getList().get(position1).getStatus().equals("1")){
							T.showLong(context, "该商品不能追加评论!");
						}else{
							Intent intent = new Intent(context,
									PinLunActivity.class);
							// Logs the size of the order's item list before the screen is
							// launched.
							Log.i("LOGCAT", "list长度"+list.get(position).getList().size());
							intent.putExtra("sendee",
									list.get(position).getSendee());
							intent.putExtra("phoneNumber",
									list.get(position).getPhoneNumber());
							intent.putExtra("address",
									list.get(position).getAddress());
							intent.putExtra("orderId",
									list.get(position).getOrderId());
							// Unlike the other lists, these extras identify the single tapped
							// item, so each launch carries one commodity.
							intent.putExtra("commodityId", list.get(position)
									.getList().get(position1).getCommodityId());
							intent.putExtra("image_url",
									list.get(position).getList().get(position1)
											.getImage());
							intent.putExtra("imageName",
									list.get(position).getList().get(position1)
											.getProName());
							context.startActivity(intent);
						}
						
					}
				});
		return convertView;
	}

	class ViewHolder {
		private MyListView lv_order_item;
		private ImageView order_image;
		private TextView order_name, order_price, product_num, bt_go,
				tv_capacity;
		private Button bt_delete;
	}

}
