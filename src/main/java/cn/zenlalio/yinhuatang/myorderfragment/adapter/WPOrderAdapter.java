/*
 * Lists unpaid orders as order_item2 rows, one per OrderDao2. Each row holds a nested MyListView
 * whose WPOrderAdapter2 shows that order's items. getView reuses the ViewHolder stored as the
 * row's tag, fills in the paid price and an item total summed from the items' count strings, and
 * hides the delete button. Tapping any item of the nested list starts PayActivity with the outer
 * order's receiver, address, id, cart entries, price and the item-count text shown on the row.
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
import cn.zenlalio.yinhuatang.dao.CartDao;
import cn.zenlalio.yinhuatang.dao.OrderDao2;
import cn.zenlalio.yinhuatang.myorderfragment.PayActivity;
import cn.zenlalio.yinhuatang.utils.MyListView;

import java.util.ArrayList;
import java.util.List;

public class WPOrderAdapter extends BaseAdapter {

	private Context context;
	private List<OrderDao2> list;
	private ArrayList<CartDao> cartDaos;
	/**
	 * Running total used only inside getView. It must be 0 when a row starts binding, and the
	 * reset after the count label is set keeps it that way.
	 */
	private int num = 0;

	public WPOrderAdapter(List<OrderDao2> list, Context context,
			ArrayList<CartDao> cartDaos) {
		this.list = list;
		this.context = context;
		this.cartDaos = cartDaos;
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

		// Views are looked up once per inflated row and cached in its tag. A recycled row reuses
		// them, so every shown value below is set again on each call, replacing what a previous
		// order left there.
		ViewHolder viewHolder = null;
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
		// The action view is restyled on each bind: the text "立即支付" in white on bg_01.
		viewHolder.bt_go.setText("立即支付");
		viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
		viewHolder.bt_go.setBackgroundResource(R.drawable.bg_01);
		
		viewHolder.order_price.setText("实付￥"
				+ list.get(position).getProPrice());
		// Each item's count is a string parsed with Integer.parseInt. For example, items "1" and
		// "2" give num 3 and the label "共3件商品". A non-numeric count throws NumberFormatException
		// out of getView.
		for (int i = 0; i < list.get(position).getList().size(); i++) {
			int m = Integer.parseInt(list.get(position).getList().get(i)
					.getCount());
			num += m;
		}
		viewHolder.bt_delete.setVisibility(View.GONE);
		viewHolder.product_num.setText("共" + num + "件商品");
		// num is a field, not a local, so it is cleared here to let the next row's sum start from
		// zero.
		num = 0;

		// A new inner adapter is built on each bind, so the nested list always shows the items of
		// the current position.
		viewHolder.lv_order_item.setAdapter(new WPOrderAdapter2(context, list
				.get(position).getList()));
		// The anonymous listener reads the holder through this final copy and reads position
		// through the final parameter.
		final ViewHolder holder = viewHolder;
		viewHolder.lv_order_item
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position1, long id) {
						// position1 is not read. Whichever item row is tapped, the extras describe
						// the whole outer order at position.
						Intent intent = new Intent(context, PayActivity.class);
						
						intent.putParcelableArrayListExtra("listdao",
								list.get(position).getCartDaos());
						intent.putExtra("sendee", list.get(position).getSendee());
						intent.putExtra("phoneNumber", list.get(position)
								.getPhoneNumber());
						intent.putExtra("address", list.get(position)
								.getAddress());
						intent.putExtra("orderId", list.get(position)
								.getOrderId());
						// The count extra is the label's full text, such as "共3件商品", not a bare
						// number.
						intent.putExtra("count", holder.product_num
								.getText().toString());
						intent.putExtra("price", list.get(position)
								.getProPrice());
						
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	/**
	 * Caches the views found in getView so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		private MyListView lv_order_item;
		private ImageView order_image;
		private TextView order_name, order_price, product_num, bt_go,
				tv_capacity;
		private Button bt_delete;
	}

}
