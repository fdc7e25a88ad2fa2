/*
 * Lists the orders waiting to be reviewed, one row per OrderDao record. The list view sizes itself
 * with getCount and calls getView for each visible row. getView inflates order_item only for a new
 * row and keeps its child views in a ViewHolder stored as the row tag. Each call writes the image,
 * product name, paid price and item count of the order at that position into the row. Images load
 * through an ImageLoader built when the adapter is constructed.
 */
package cn.zenlalio.yinhuatang.myorderfragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.OrderDao;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//待评价的adapter
public class WaitValuateAdapter extends BaseAdapter{
	/**
	 * Kept by reference; every getCount and getView reads it directly, so it must be non-null.
	 */
	private List<OrderDao> list;
	private Context context;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;
	public WaitValuateAdapter(List<OrderDao> list,Context context) {
		super();
		this.list = list;
		this.context = context;
		imageLoader=ToolImage.initImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position is used as its id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Without a recycled view, inflate one and cache its children in a new holder; with one,
		// fetch the cached holder from its tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.order_item, null);
			viewHolder.order_image=(ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.order_name=(TextView) convertView.findViewById(R.id.tv_pro_name);
			viewHolder.order_price=(TextView) convertView.findViewById(R.id.tv_yunfei);
			viewHolder.product_num=(TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.tv_capacity=(TextView) convertView.findViewById(R.id.tv_capacity);
			viewHolder.bt_go=(TextView) convertView.findViewById(R.id.bt_g);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();	
		}
		// Applied on every bind, with the bg_04 background for this list.
		viewHolder.bt_go.setText("评价商品");
		viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
		viewHolder.bt_go.setBackgroundResource(R.drawable.bg_04);
		// Image loads asynchronously; empty_photo is given for each of the three drawables passed
		// to getFadeOptions.
		imageLoader.displayImage(list.get(position).getImage(), viewHolder.order_image,ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		viewHolder.order_name.setText(list.get(position).getProName());
		// The prefix 实付￥ is followed by getProPrice's value as returned, without formatting.
		viewHolder.order_price.setText("实付￥"+list.get(position).getProPrice());
		// A count of 5 shows as 共5件商品.
		viewHolder.product_num.setText("共"+list.get(position).getCount()+"件商品");
		return convertView;
	}
	class ViewHolder{
		private ImageView order_image;
		private TextView order_name,order_price,product_num,tv_capacity,bt_go;
	}
}
