/*
 * Binds a list of SheQuDao entries to shequ_item rows and keeps a like count for each row only in
 * memory. dianzanList runs parallel to the data list, with one map per position whose "item" key
 * holds the count as a string. initData pads it to the list's length before any row is bound.
 * Tapping a row's like area raises that stored count and its label, and the row button opens
 * SheQuDetailActivity.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.SheQuDao;
import cn.zenlalio.yinhuatang.shequ.SheQuDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheQuAdapter extends BaseAdapter {
	private List<SheQuDao> list;
	private Context context;
	private int num=0;
	/**
	 * Indexed by the same position as list; each map holds only the key "item", which starts at
	 * "0".
	 */
	private List<Map<String, String>> dianzanList = new ArrayList<Map<String, String>>();


	public SheQuAdapter(List<SheQuDao> list, Context context) {
		this.list = list;
		this.context = context;
		initData();
	}

	private void initData() {
		// Starts at the current size, so existing counts are kept and only new positions get "0";
		// entries are never removed when the list shrinks.
		for (int i = dianzanList.size(); i < list.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("item", "0");
			dianzanList.add(map);
		}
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
	public View getView(final int index, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Padding again here lets the data list grow after construction without
		// dianzanList.get(index) going out of range.
		initData();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shequ_item, null);
			holder.user_head = (ImageView) convertView
					.findViewById(R.id.user_head);
			holder.img_url = (ImageView) convertView.findViewById(R.id.img_url);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.user_distance = (TextView) convertView.findViewById(R.id.user_distance);
			holder.dianzan = (TextView) convertView
					.findViewById(R.id.xinxin_num_tv);
			holder.jishi_btn = (Button) convertView
					.findViewById(R.id.jishi_btn);
			holder.xinxi_ll = (LinearLayout) convertView
					.findViewById(R.id.xinxin_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.jishi_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Intent carries no extras, so every row opens the same screen.
				Intent intent = new Intent(context,SheQuDetailActivity.class);
				context.startActivity(intent);
			}
		});
		
		
		// The listener is attached again on every bind, so a recycled view updates the count for
		// the index it currently shows.
		holder.xinxi_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads and writes the stored count rather than the label text: a stored "2"
				// becomes 3, is saved back as "3" and shown as "3".
				num = Integer.parseInt(dianzanList.get(index).get("item")) + 1;//本行点赞数字本地+1
				dianzanList.get(index).put("item", String.valueOf(num));// 把改变点赞数字写回集合
				holder.dianzan.setText(num + "");
			}
		});
		
		
		// Runs on every bind, so a recycled view shows this position's stored count instead of the
		// previous row's.
		String item = dianzanList.get(index).get("item");
		if (item != null && !item.equals("")) {
			holder.dianzan.setText(item);
		}
		
		return convertView;
	}

	public class ViewHolder {
		ImageView user_head, img_url;
		TextView user_name, date, content,user_distance, dianzan;
		Button jishi_btn;
		LinearLayout xinxi_ll;
	}

}
