/*
 * Feeds a list with one image per CPDao, loading each commodity image URL into a recycled cp_item
 * row, with empty_photo passed for all three placeholder slots of the fade options.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.CPDao;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 推荐产品图片列表 */
public class CPAdapter extends BaseAdapter {
	private List<CPDao> list;
	private Context context;
	private ImageLoader imageLoader;

	public CPAdapter(List<CPDao> list, Context context) {
		this.list = list;
		this.context = context;
		// Obtained once here and reused for every row, rather than fetched on each getView call.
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
			// Inflated only when no recycled row is offered; passing parent with false applies the
			// root's layout params without attaching the row, which the list does itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.cp_item, parent, false);
		}
		ImageView cp_iv = (ImageView) convertView.findViewById(R.id.cp_iv);
		imageLoader.displayImage(list.get(position).getCommodityImg(), cp_iv,
				ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		return convertView;
	}
}
