/*
 * Lists promotion team members with their name, phone number, total recharge and a circular
 * avatar. When a member has no avatar URL, the bundled btn_head drawable is shown instead.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.DaiLiDao;
import cn.zenlalio.yinhuatang.imageutils.CircularImage;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 推广团队成员列表 (daili_item)：头像、昵称、手机号、充值总额 */
public class DaiLiAdapter extends BaseAdapter {
	private List<DaiLiDao> list;
	private Context context;
	private ImageLoader imageLoader;

	public DaiLiAdapter(List<DaiLiDao> list, Context context) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.daili_item, parent, false);
		}
		DaiLiDao dao = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(dao.getUserName());
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(dao.getPhoneNum());
		((TextView) convertView.findViewById(R.id.tv_money)).setText("￥" + dao.getTotalMoney());
		CircularImage iv = (CircularImage) convertView.findViewById(R.id.im_head);
		// 头像与上级头像一样是完整地址；没有头像时显示默认头像
		if (dao.getImg() == null || dao.getImg().equals("")) {
			iv.setImageResource(R.drawable.btn_head);
		} else {
			imageLoader.displayImage(dao.getImg(), iv, ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		}
		return convertView;
	}
}
