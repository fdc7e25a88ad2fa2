/*
 * Renders the comments on a community post: each row shows the commenter's avatar, name, text and
 * date from a SheQu_PLDao. The four child views are looked up once per inflated row and cached in
 * a ViewHolder stored as the row's tag.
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
import cn.zenlalio.yinhuatang.dao.SheQu_PLDao;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 社区详情的评论列表 */
public class SheQuDetailAdapter extends BaseAdapter {
	private List<SheQu_PLDao> list;
	private Context context;
	private ImageLoader imageLoader;

	public SheQuDetailAdapter(List<SheQu_PLDao> list, Context context) {
		this.list = list;
		this.context = context;
		imageLoader = ToolImage.initImageLoader(context);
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shequ_detail_item, null);
			holder.user_head = (ImageView) convertView.findViewById(R.id.user_head);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			// The else branch reads this tag back when the row is recycled, which is what lets it
			// skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SheQu_PLDao dao = list.get(position);
		// The avatar value is used as a complete URL; btn_head fills all three fade placeholder
		// slots.
		imageLoader.displayImage(dao.getUser_head(), holder.user_head,
				ToolImage.getFadeOptions(R.drawable.btn_head, R.drawable.btn_head, R.drawable.btn_head));
		holder.user_name.setText(dao.getUser_name());
		holder.content.setText(dao.getUser_content());
		holder.date.setText(dao.getUser_date());
		return convertView;
	}

	/**
	 * Holds only view references; one instance lives per inflated row.
	 */
	private class ViewHolder {
		ImageView user_head;
		TextView user_name, content, date;
	}
}
