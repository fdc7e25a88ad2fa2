/*
 * Lists group entries by name for a popup, using the qq_pop_item layout with WxDao objects as the
 * data, one text row per entry.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.WxDao;

import java.util.List;

/**
 * qq群列表，每行显示群名
 */
public class QQAdapter extends BaseAdapter {
	private Context context;
	private List<WxDao> list;

	public QQAdapter(Context context, List<WxDao> list) {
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
	public View getView(int position, View currentView, ViewGroup parent) {
		if (currentView == null) {
			// A recycled view is reused as is and only its name text is replaced, so the layout
			// should hold nothing else that varies by row.
			currentView = LayoutInflater.from(context).inflate(R.layout.qq_pop_item, null);
		}
		((TextView) currentView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
		return currentView;
	}
}
