/*
 * Shows each consultant's name and avatar. The avatar URL is built by putting the server root
 * Contants.HTTP_Url in front of the path stored in ConsultantsDao.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.ConsultantsDao;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import java.util.List;

/**
 * 我的顾问列表：头像和名字
 */
public class ConsultantsAdapter extends BaseAdapter {
	private List<ConsultantsDao> list;
	private Context context;

	public ConsultantsAdapter(List<ConsultantsDao> list, Context context) {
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
	public View getView(int position, View currentView, ViewGroup parent) {
		if (currentView == null) {
			// A null parent drops the root layout params of consultants_item; the list assigns
			// defaults.
			currentView = LayoutInflater.from(context).inflate(R.layout.consultants_item, null);
		}
		ConsultantsDao dao = list.get(position);
		((TextView) currentView.findViewById(R.id.tv_name)).setText(dao.getName());
		// The loader is fetched through ToolImage on every row rather than held in a field. The
		// stored image path has to be relative, since the server root is always prepended, and
		// head_one fills all three fade placeholder slots.
		ToolImage.initImageLoader(context).displayImage(Contants.HTTP_Url + dao.getImg(),
				(ImageView) currentView.findViewById(R.id.iv_consultants),
				ToolImage.getFadeOptions(R.drawable.head_one, R.drawable.head_one, R.drawable.head_one));
		return currentView;
	}
}
