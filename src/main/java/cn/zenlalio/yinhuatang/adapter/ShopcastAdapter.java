/*
 * Adapts a list of CartDao cart entries to shopcast_item rows, each with a checkbox, name, image,
 * unit price, quantity and plus and minus buttons. Each position's quantity is kept as a decimal
 * string under "list_item" in mData, starting at "1", and its checked flag is kept both in
 * isSelected and on the CartDao. The plus and minus handlers update the row's text, mData and the
 * item's num, while checkbox changes update isSelected and the item. After such changes,
 * getToatlePrice and getToatleNum recount the checked items, and the totals go to the
 * onCheckedChanged listener. That listener is called without a null check, so setOnCheckedChanged
 * must run before rows are shown or clicked.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.CartDao;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 购物车 item 项适配器 */
public class ShopcastAdapter extends BaseAdapter {

	private Context context;// 上下文
	private List<CartDao> list;// 数据集合
	private ListView lv;// 数据列表
	/**
	 * One map per position of list, whose "list_item" key holds that row's quantity as a decimal
	 * string. getView, both total methods and the click handlers all read it by position.
	 */
	private List<Map<String, String>> mData;// 其他自定义数据集合
	/**
	 * Checked state per position. Built in the constructor and again by refresh, so it covers every
	 * position of list.
	 */
	private Map<Integer, Boolean> isSelected;// 多功能按钮下的标记数组
	/**
	 * Receives the recomputed totals from the checkbox and button handlers.
	 */
	private onCheckedChanged listener;
	private boolean clickState = false;
	private ImageLoader imageLoader;
	/**
	 * Left holding the last result of getToatlePrice, because that method uses this field as its
	 * accumulator.
	 */
	private int num;
	/**
	 * Left holding the last result of getToatleNum. The click handlers declare a local num1 that
	 * hides this field.
	 */
	private int num1;

	/**
	 * 构造适配器 <br>
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            数据集合
	 */
	public ShopcastAdapter(Context context, List<CartDao> list) {
		this.context = context;
		this.list = list;
		this.num = 1;
		mData = new ArrayList<Map<String, String>>();
		isSelected = new HashMap<Integer, Boolean>();// 多功能按钮下的标记数组
		imageLoader = ToolImage.initImageLoader(context);
		initData();// 用多功能按钮下的标记初始化 数组
	}

	/** 用多功能按钮下的标记初始化 标记 数组 */
	private void initData() {
		// Every position starts unchecked with quantity "1". For example, a list of 3 gives
		// isSelected {0=false, 1=false, 2=false} and three maps with list_item "1".
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("list_item", "1");
			mData.add(data);
		}
	}

	/**
	 * 刷新数据的方法
	 * 
	 * @param list
	 *            最新的数据
	 */
	public void refresh(List<CartDao> list) {
		// mData and isSelected are rebuilt for the new list, as the constructor builds them, so no
		// row reads an entry of another item or none.
		this.list = list;
		mData.clear();
		isSelected.clear();
		initData();
		notifyDataSetChanged();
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
		// The row index doubles as the id, so ids are not stable across refresh.
		return position;
	}

	/** 多功能按钮选中标记 */
	public Map<Integer, Boolean> getSelected() {
		// Returns the adapter's own map, not a copy, so changes made by a caller affect the
		// checkbox state applied in getView.
		return isSelected;
	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {
		HolderView view = null;
		if (currentView == null) {
			view = new HolderView();
			currentView = LayoutInflater.from(context).inflate(
					R.layout.shopcast_item, null);
			// 多功能按钮选中
			view.cb_choice = (CheckBox) currentView
					.findViewById(R.id.cb_choice);
			// 名字
			view.tv_name = (TextView) currentView
					.findViewById(R.id.shopcast_namt_tv);
			// 商品图片
			view.niv = (ImageView) currentView
					.findViewById(R.id.shopcast_item_iv);
			// 单价
			view.price = (TextView) currentView
					.findViewById(R.id.shopcast_price_tv);
			// 购买数量
			view.tv_num = (TextView) currentView.findViewById(R.id.tv_num);
			// The tag records which position this row shows, so the plus handler can find its
			// mData entry. It is set again at reuse because a recycled row may show another
			// position.
			view.tv_num.setTag(position);
			// +
			view.plus = (Button) currentView.findViewById(R.id.plus);
			// -
			view.blow = (Button) currentView.findViewById(R.id.blow);
			// Non-focusable buttons keep focus with the list row rather than taking it inside the
			// item.
			view.plus.setFocusable(false);
			view.plus.setFocusableInTouchMode(false);
			view.blow.setFocusable(false);
			view.blow.setFocusableInTouchMode(false);
			// 总价
			view.shopcast_total_price_tv = (TextView) currentView
					.findViewById(R.id.shopcast_total_price_tv);
			// 总数量
			view.shopcast_num_tv = (TextView) currentView
					.findViewById(R.id.shopcast_num_tv);
			view.shopcast_rl_tv = (TextView) currentView
					.findViewById(R.id.shopcast_rl_tv);
			currentView.setTag(view);
		} else {
			view = (HolderView) currentView.getTag();
			view.tv_num.setTag(position);
		}
		final HolderView holderView = view;
		// 增加商品数量
		holderView.plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				num++;
				// 该条目的多选按钮没勾选，数量加一并选中它
				if (!holderView.cb_choice.isChecked()) {
					int pos = (Integer) holderView.tv_num.getTag();
					int num1 = Integer.parseInt(holderView.tv_num.getText()
							.toString());
					holderView.tv_num.setText(num1 + 1 + "");
					holderView.shopcast_num_tv.setText("共" + (num1 + 1)
							+ "件商品");
					holderView.shopcast_total_price_tv.setText(""
							+ ((num1 + 1) * Integer.parseInt(holderView.price
									.getText().toString())));
					mData.get(pos).put("list_item", String.valueOf(num1 + 1));
					list.get(position).setIschioced(true);
					list.get(position).setNum(num1 + 1);
					holderView.cb_choice.setChecked(true);
				}
				// 该条目已选中，数量加一并通知总价和总数
				else {
					int pos = (Integer) holderView.tv_num.getTag();
					int num1 = Integer.parseInt(holderView.tv_num.getText()
							.toString());
					holderView.tv_num.setText(num1 + 1 + "");
					holderView.shopcast_num_tv.setText("共" + (num1 + 1)
							+ "件商品");
					holderView.shopcast_total_price_tv.setText(""
							+ ((num1 + 1) * Integer.parseInt(holderView.price
									.getText().toString())));
					mData.get(pos).put("list_item", String.valueOf(num1 + 1));
					list.get(position).setNum(num1 + 1);
					listener.getonClickData(getToatlePrice(), getToatleNum());
				}
			}
		});
		// 减少商品数量
		holderView.blow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int num1 = Integer.parseInt(holderView.tv_num.getText()
						.toString());
				// Quantities of 1 or less are left as they are, so minus never takes a row below
				// 1.
				if (num1 >= 2) {
					if (!holderView.cb_choice.isChecked()) {
						holderView.tv_num.setText(num1 - 1 + "");
						holderView.shopcast_num_tv.setText("共" + (num1 - 1)
								+ "件商品");
						holderView.shopcast_total_price_tv.setText(""
								+ ((num1 - 1) * Integer
										.parseInt(holderView.price.getText()
												.toString())));
						mData.get(position).put("list_item", String.valueOf(num1 - 1));
						list.get(position).setIschioced(true);
						list.get(position).setNum(num1 - 1);
						holderView.cb_choice.setChecked(true);
					} else {
						holderView.tv_num.setText(num1 - 1 + "");
						holderView.shopcast_num_tv.setText("共" + (num1 - 1)
								+ "件商品");
						holderView.shopcast_total_price_tv.setText(""
								+ ((num1 - 1) * Integer
										.parseInt(holderView.price.getText()
												.toString())));
						mData.get(position).put("list_item", String.valueOf(num1 - 1));
						list.get(position).setNum(num1 - 1);
						listener.getonClickData(getToatlePrice(),
								getToatleNum());
					}
				}
			}
		});
		// 设置多功能（选中）按钮状态改变的监听事件
		holderView.cb_choice
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isSelected.put(position, isChecked);
						CartDao data = list.get(position);
						data.setIschioced(isChecked);
						listener.getChoiceData(getToatlePrice(),
								getToatleNum());
					}
				});

		// 设置值
		Object objects = mData.get(position).get("list_item");
		if (objects != null && !"".equals(objects)) {
			holderView.tv_num.setText(objects.toString());
			list.get(position).setNum(Integer.parseInt(objects.toString()));
			holderView.shopcast_num_tv.setText("共" + objects.toString() + "件商品");
		}
		// The new listener is already attached here, so if a recycled checkbox changes state, the
		// callback fires for this position with its stored value.
		holderView.cb_choice.setChecked(isSelected.get(position)); // 设置CheckBox
																	// 状态
		holderView.tv_name.setText(list.get(position).getName());
		// 设置总价格
		holderView.shopcast_total_price_tv
				.setText(""
						+ (Integer.parseInt(list.get(position)
								.getProductPrice()) * Integer
								.parseInt(objects.toString())));
		holderView.price.setText(list.get(position).getProductPrice());
		// 异步加载图片
		imageLoader.displayImage(list.get(position).getImg(), holderView.niv,
				ToolImage.getFadeOptions(R.drawable.empty_photo,
						R.drawable.empty_photo, R.drawable.empty_photo));

		return currentView;
	}

	// 获取总价
	protected int getToatlePrice() {
		// Adds price × quantity from mData over checked items only. For example, checked items
		// (10, qty 2) and (5, qty 3) give 35, and an empty list gives 0.
		num = 0;
		for (int i = 0; i < list.size(); i++) {
			CartDao data = list.get(i);
			if (data.isIschioced()) {
				num += Integer.parseInt(data.getProductPrice())
						* Integer.parseInt(mData.get(i).get("list_item"));
			}
		}
		return num;
	}

	// 获取总数
	protected int getToatleNum() {
		// Adds the mData quantities of the checked items. With the same example this gives 5.
		num1 = 0;
		for (int i = 0; i < list.size(); i++) {
			CartDao data = list.get(i);
			if (data.isIschioced()) {
				num1 += Integer.parseInt(mData.get(i).get("list_item"));
			}
		}
		return num1;
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	/**
	 * getChoiceData fires after a checkbox change, and getonClickData fires after plus or minus on
	 * an already checked row.
	 */
	public interface onCheckedChanged {
		void getChoiceData(int toatlePrice, int toatleNum);

		void getonClickData(int toatlePrice, int toatleNum);
	}
	
	/** item view 用于数据赋值 名字 图片 stock 价格等 */
	public class HolderView {
		private TextView tv_name;// 商品名称
		private ImageView niv;// 显示商品图片
		private TextView price;// 商品单价
		private TextView tv_num;// 商品数量
		private TextView shopcast_total_price_tv;// 商品总价
		private TextView shopcast_num_tv;// 商品总数量
		private TextView shopcast_rl_tv;
		private CheckBox cb_choice;// 多功能按钮
		private Button plus, blow;// +  - 增加，减少商品
	}
}
