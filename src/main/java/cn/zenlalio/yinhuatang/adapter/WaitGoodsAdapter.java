/*
 * Shows shipment tracking entries; each wlxx_item row holds the date and description from a
 * WaitDao.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.WaitDao;

import java.util.List;

/**
 * 物流信息列表
 */
public class WaitGoodsAdapter extends BaseAdapter {
	private List<WaitDao> list;
	private Context context;

	public WaitGoodsAdapter(List<WaitDao> list, Context context) {
		this.list = list;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null parent drops the root layout params of wlxx_item; the list supplies defaults.
			convertView = LayoutInflater.from(context).inflate(R.layout.wlxx_item, null);
		}
		((TextView) convertView.findViewById(R.id.wlxx_date_tv)).setText(list.get(position).getWlxx_date());
		((TextView) convertView.findViewById(R.id.wlxx_content_tv)).setText(list.get(position).getWlxx_content());
		return convertView;
	}
}
