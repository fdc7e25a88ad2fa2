/*
 * Adapts a list of TestDao records to rows of the test_item layout, each showing date, water, oil
 * and elasticity text. The list is held by reference, so after the caller changes it,
 * notifyDataSetChanged must be called before the ListView shows the change.
 */
package cn.zenlalio.yinhuatang.fragment.myrecordfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.TestDao;

import java.util.List;

/** 某部位的测试记录：时间、水分、油分、弹性 */
public class YanWeiAdapter extends BaseAdapter {
	private List<TestDao> list;
	private Context context;

	public YanWeiAdapter(List<TestDao> list, Context context) {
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
		// Row ids are simply positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false keeps test_item's layout params
			// without adding the row twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.test_item, parent, false);
		}
		// Every text is set on every call, so a recycled row never keeps the previous record's
		// values.
		TestDao dao = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(dao.getDate());
		((TextView) convertView.findViewById(R.id.tv_warter)).setText(dao.getWater());
		((TextView) convertView.findViewById(R.id.tv_oil)).setText(dao.getOil());
		((TextView) convertView.findViewById(R.id.tv_elastic)).setText(dao.getElastic());
		return convertView;
	}
}
