/*
 * Renders recharge records, one czjl_item row per CZJLDao, showing the amount after a yuan sign,
 * the channel and the time.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.CZJLDao;

import java.util.List;

/** 充值记录列表 (czjl_item) */
public class CZJLAdapter extends BaseAdapter {
	private List<CZJLDao> list;
	private Context context;

	public CZJLAdapter(List<CZJLDao> list, Context context) {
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
			// Only new rows are inflated; recycled rows are refilled below, so every field is set
			// on each call to avoid showing a previous record's values.
			convertView = LayoutInflater.from(context).inflate(R.layout.czjl_item, parent, false);
		}
		CZJLDao dao = list.get(position);
		((TextView) convertView.findViewById(R.id.cz_je)).setText("￥" + dao.getCount());
		((TextView) convertView.findViewById(R.id.cz_qd)).setText(dao.getQuDao());
		((TextView) convertView.findViewById(R.id.cz_sj)).setText(dao.getTime());
		return convertView;
	}
}
