/*
 * Binds a list of AddressDao records to rows that each hold a checkbox, the address_name,
 * address_dh and address_dz values, and an edit button. A map from row position to checked state
 * keeps checkbox state across view recycling. initData fills it with false for every position at
 * construction and on each refresh, and getSelected hands that same map to callers. Checking a box
 * stores the state and reports the position to the listener set through setOnCheckedChanged. The
 * edit button opens EditAddressActivity with the row's fields and id.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.chanpin.EditAddressActivity;
import cn.zenlalio.yinhuatang.dao.AddressDao;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {
	private Context context;
	private List<AddressDao> list;
	private ImageLoader imageLoader;
	// 数量
	private int num;
	private int num1;
	private ListView lv;
	private boolean clickState = false;
	/**
	 * Keyed by list position. It is rebuilt only by initData, so its keys match the list only
	 * after construction or refresh.
	 */
	private Map<Integer, Boolean> isSelected;
	private onCheckedChanged listener;

	public AddressAdapter(Context context, List<AddressDao> list) {
		this.context = context;
		this.list = list;
		num = 1;
		isSelected = new HashMap<Integer, Boolean>();
		imageLoader = ToolImage.initImageLoader(context);
		initData();
	}

	/**
	 * Puts false for positions 0 to size-1, so a three-item list gives {0=false, 1=false,
	 * 2=false}. Keys beyond the new size, left from an earlier and longer list, stay in the map.
	 */
	private void initData() {
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Replaces the list and resets every selection to false before redrawing.
	 */
	public void refresh(List<AddressDao> list) {
		this.list = list;
		initData();
		this.notifyDataSetChanged();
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

	/**
	 * Returns the field itself rather than a copy, so changes made by callers show up in the next
	 * getView.
	 */
	public Map<Integer, Boolean> getSelected() {
		return isSelected;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.address_item, null);
			holderView.address_cb = (CheckBox) convertView
					.findViewById(R.id.address_cb);
			holderView.address_xm_tv = (TextView) convertView
					.findViewById(R.id.address_xm_tv);
			holderView.address_dh_tv = (TextView) convertView
					.findViewById(R.id.address_dh_tv);
			holderView.address_dz_tv = (TextView) convertView
					.findViewById(R.id.address_dz_tv);
			holderView.address_btn = (Button) convertView
					.findViewById(R.id.address_btn);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// Listeners are reattached on every bind because the holder is reused for other positions.
		// The final position captured here decides which record is edited.
		holderView.address_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditAddressActivity.class);
				intent.putExtra("xm", list.get(position).getAddress_name());
				intent.putExtra("dh", list.get(position).getAddress_dh());
				intent.putExtra("dz", list.get(position).getAddress_dz());
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});

		holderView.address_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking only records false; the listener is told about checks only.
						isSelected.put(position, isChecked);
						if (isChecked) {
							listener.getChoiceData(position, true);
						}
					}
				});
		// The checkbox listener is set before this restore. When a recycled box flips to a stored
		// true state, onCheckedChanged runs, writes the same value back and calls getChoiceData
		// for this position again.
		holderView.address_cb.setChecked(isSelected.get(position));
		holderView.address_xm_tv.setText(list.get(position).getAddress_name());
		holderView.address_dh_tv.setText(list.get(position).getAddress_dh());
		holderView.address_dz_tv.setText(list.get(position).getAddress_dz());
		return convertView;
	}

	public class HolderView {
		private TextView address_xm_tv;
		private TextView address_dh_tv;
		private TextView address_dz_tv;
		private CheckBox address_cb;
		private Button address_btn;
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	// 传递友点击的位置
	public interface onCheckedChanged {
		/**
		 * Called with the checked position and true whenever a box becomes checked.
		 */
		public void getChoiceData(int position, boolean ischeck);
	}

}
