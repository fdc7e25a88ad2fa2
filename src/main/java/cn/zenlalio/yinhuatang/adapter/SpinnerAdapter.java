/*
 * Backs a drop-down with plain strings, each shown in an sp_item text view. Because
 * getDropDownView is not overridden, BaseAdapter reuses getView for the open list as well.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;

import java.util.List;

/** 测试部位下拉框 */
public class SpinnerAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public SpinnerAdapter(List<String> list, Context context, int buwei) {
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
			// Inflated against parent without attaching, so the root layout params of sp_item
			// still apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.sp_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sp_tv)).setText(list.get(position));
		return convertView;
	}
}
