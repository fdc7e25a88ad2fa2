/*
 * Fills a grid of product categories, each variety_item showing a name and an image whose URL is
 * made absolute when the server returns a relative path.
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
import cn.zenlalio.yinhuatang.dao.VarietyDao;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 产品分类格子 */
public class Product_VarietyAdapter extends BaseAdapter {
	private Context context;
	private List<VarietyDao> list;
	private ImageLoader imageLoader;

	public Product_VarietyAdapter(Context context, List<VarietyDao> list) {
		this.context = context;
		this.list = list;
		// Loader obtained once and shared by every cell.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.variety_item, null);
		}
		VarietyDao dao = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_variety)).setText(dao.getName());
		// classificationImg 未加服务器前缀
		String url = dao.getUrl().startsWith("http") ? dao.getUrl() : Contants.HTTP_Url + dao.getUrl();
		imageLoader.displayImage(url, (ImageView) convertView.findViewById(R.id.iv_variety),
				ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		return convertView;
	}
}
