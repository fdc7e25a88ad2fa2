/*
 * Inflates zuixin_fragment and attaches a SheQuAdapter, built over a freshly created empty
 * SheQuDao list, to its ListView, all inside onCreateView.
 */
package cn.zenlalio.yinhuatang.shequ;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.SheQuAdapter;
import cn.zenlalio.yinhuatang.dao.SheQuDao;

import java.util.ArrayList;
import java.util.List;

public class ZuiXinFragment extends Fragment {
	private ListView zuixin_lv;
	private List<SheQuDao> zuixinDaos;
	private SheQuAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout parameters from the XML are not resolved
		// against container.
		View view = inflater.inflate(R.layout.zuixin_fragment, null);
		zuixin_lv = (ListView) view.findViewById(R.id.zuixin_lv);
		zuixinDaos = new ArrayList<SheQuDao>();
		adapter = new SheQuAdapter(zuixinDaos, getActivity());
		zuixin_lv.setAdapter(adapter);
		return view;
	}
}
