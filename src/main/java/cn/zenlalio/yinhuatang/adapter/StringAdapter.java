/*
 * Shows one text row per BrandDao in the string_item layout, taking the text from getBrand;
 * recycled rows are refilled rather than inflated again.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.BrandDao;

import java.util.List;

/** 文字列表（选择年龄） */
public class StringAdapter extends BaseAdapter {
	private Context context;
	private List<BrandDao> list;

	public StringAdapter(Context context, List<BrandDao> list) {
		this.context = context;
		this.list = list;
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
			// Inflated with parent but not attached, so the list adds the row itself and the root
			// layout params still apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.string_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_string)).setText(list.get(position).getBrand());
		return convertView;
	}
}
