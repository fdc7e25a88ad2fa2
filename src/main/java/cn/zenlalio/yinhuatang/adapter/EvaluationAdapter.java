/*
 * Renders the user's reviews: each evaluation_item row shows the review image, the user name in
 * the title view and the review text.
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
import cn.zenlalio.yinhuatang.dao.EvaluationDao;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的评论列表
 */
public class EvaluationAdapter extends BaseAdapter {
	private List<EvaluationDao> list;
	private Context context;
	private ImageLoader imageLoader;

	public EvaluationAdapter(List<EvaluationDao> list, Context context) {
		this.list = list;
		this.context = context;
		// One loader taken at construction serves every row.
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
		if (convertView == null) {
			// A null parent drops the root layout params of evaluation_item; the list view assigns
			// defaults.
			convertView = LayoutInflater.from(context).inflate(R.layout.evaluation_item, null);
		}
		EvaluationDao dao = list.get(position);
		// getImg is used as a complete URL with no server prefix; empty_photo fills all three fade
		// placeholder slots.
		imageLoader.displayImage(dao.getImg(), (ImageView) convertView.findViewById(R.id.iv_evaluation),
				ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		((TextView) convertView.findViewById(R.id.iv_title)).setText(dao.getUserName());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(dao.getContent());
		return convertView;
	}
}
