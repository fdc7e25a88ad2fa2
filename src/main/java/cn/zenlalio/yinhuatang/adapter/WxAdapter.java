/*
 * Shows each WxDao as a wx_pop_item row with its name and an image loaded asynchronously. The
 * image address is the item's url appended to Contants.HTTP_Url. Inflated rows are reused through
 * the HolderView kept in each view's tag.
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
import cn.zenlalio.yinhuatang.dao.WxDao;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The row count and item lookup read the list given to the constructor directly, so changes to
 * that list appear after notifyDataSetChanged.
 */
public class WxAdapter extends BaseAdapter {
	private Context context;// 上下文
	private List<WxDao> list;// 数据集合
	private ImageLoader imageLoader;

	/**
	 * 构造适配器 <br>
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            数据集合
	 */
	public WxAdapter(Context context, List<WxDao> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View currentView, ViewGroup parent) {
		HolderView view = null;
		// A new row is inflated only when the ListView has no view to recycle. Otherwise the
		// cached holder is taken from the tag.
		if (currentView == null) {
			view = new HolderView();
			currentView = LayoutInflater.from(context).inflate(
					R.layout.wx_pop_item, null);
			view.tv_name = (TextView) currentView.findViewById(R.id.tv_name);
			view.iv_wx = (ImageView) currentView.findViewById(R.id.iv_wx);
			currentView.setTag(view);
		} else {
			view = (HolderView) currentView.getTag();
		}
		view.tv_name.setText(list.get(position).getName());
		// The relative url is appended to the base address with no separator added. empty_photo is
		// passed for all three image options.
		imageLoader
				.displayImage(Contants.HTTP_Url + list.get(position).getUrl(),
						view.iv_wx, ToolImage.getFadeOptions(
								R.drawable.empty_photo,
								R.drawable.empty_photo, R.drawable.empty_photo));
		return currentView;
	}

	/** list view Item 布局 view 用于避免重复的 findViewById 的多次查询 */
	public class HolderView {
		private TextView tv_name;
		private ImageView iv_wx;
	}
}
