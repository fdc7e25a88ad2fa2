/*
 * Lists users whose test records can be viewed; each test_record_item row shows a name and a head
 * image loaded from the DAO's URL as is.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.MyApplication;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.TestRecordDao;

import java.util.List;

/** 可查看测试记录的用户：头像与名字 */
public class TestRecordAdapter extends BaseAdapter {
	private List<TestRecordDao> list;
	private Context context;

	public TestRecordAdapter(List<TestRecordDao> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.test_record_item, parent, false);
		}
		TestRecordDao dao = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(dao.getName());
		// Goes through the application's static accessor, which calls ToolImage.initImageLoader on
		// every row and relies on MyApplication.onCreate having set the instance. No display
		// options are passed, so the loader's defaults apply.
		MyApplication.getImageLoader().displayImage(dao.getUrl(),
				(ImageView) convertView.findViewById(R.id.iv_head));
		return convertView;
	}
}
