/*
 * Renders withdrawal records in lv_tx_item rows, showing the amount after a yuan sign, the channel
 * and the time, with the same view ids as the recharge list.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.TXDao;

import java.util.List;

/** 提现记录列表 (lv_tx_item) */
public class TXAdapter extends BaseAdapter {
	private List<TXDao> list;
	private Context context;

	public TXAdapter(List<TXDao> list, Context context) {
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
			// Only new rows are inflated; every text is rewritten below so recycled rows do not
			// keep old values.
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_tx_item, parent, false);
		}
		TXDao dao = list.get(position);
		((TextView) convertView.findViewById(R.id.cz_je)).setText("￥" + dao.getMoney());
		((TextView) convertView.findViewById(R.id.cz_qd)).setText(dao.getQuDao());
		((TextView) convertView.findViewById(R.id.cz_sj)).setText(dao.getTime());
		return convertView;
	}
}
