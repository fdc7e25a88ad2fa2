/*
 * Lists city names from CityDao objects, one city_list_item text row per entry, reusing recycled
 * rows.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.CityDao;

import java.util.List;

/** 城市列表 */
public class CityAdapter extends BaseAdapter {
	private List<CityDao> list;
	private Context context;

	public CityAdapter(List<CityDao> list, Context context) {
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
		// The position doubles as the id, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the root layout params of city_list_item are not
			// applied and the list supplies defaults.
			convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.city_tv)).setText(list.get(position).getCity_name());
		return convertView;
	}
}
