/*
 * Adapts a list of CPLBDao products to rows that show an image, name, price and a shipping label.
 * Inflated rows are reused through a ViewHolder stored as the view's tag. Each image is loaded
 * through the adapter's ImageLoader, with empty_photo passed for every placeholder slot.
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
import cn.zenlalio.yinhuatang.dao.CPLBDao;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 功   能：产品列表适配器
 */
public class CPLBAdapter extends BaseAdapter{
	
	private List<CPLBDao> list;
	private Context context;
	/**
	 * One holder field is shared across calls. It is reassigned on every getView and points at the
	 * holder of the row bound most recently.
	 */
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;
	
	public CPLBAdapter(List<CPLBDao> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chanpinliebiao_item, null);
			viewHolder.cplb_iv = (ImageView) convertView.findViewById(R.id.cplb_iv);
			viewHolder.cplb_name_tv = (TextView) convertView.findViewById(R.id.cplb_name_tv);
			viewHolder.cplb_price_tv = (TextView) convertView.findViewById(R.id.cplb_price_tv);
			viewHolder.cplb_by_tv = (TextView) convertView.findViewById(R.id.cplb_by_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(list.get(position).getCplb_img(), viewHolder.cplb_iv,ToolImage.getFadeOptions(R.drawable.empty_photo,R.drawable.empty_photo,R.drawable.empty_photo));
		viewHolder.cplb_name_tv.setText(list.get(position).getCplb_name());
		viewHolder.cplb_price_tv.setText(list.get(position).getCplb_price());
		
		//判断是否包邮       0为包邮    
		if (list.get(position).getFreeShipping().equals("0")) {
			viewHolder.cplb_by_tv.setText("包邮");
		}else {
			viewHolder.cplb_by_tv.setText("运费:  ￥"+list.get(position).getFreight());
		}
		return convertView;
	}
	
	class ViewHolder{
		private ImageView cplb_iv;
		private TextView cplb_name_tv;
		private TextView cplb_price_tv;
		private TextView cplb_by_tv;
	}
}
