/*
 * Inflates the fujin_fragment layout and binds its ListView to a SheQuAdapter over a list of
 * SheQuDao that starts empty every time the view is created.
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

/*创建附近碎片
 * */
public class FuJinFragment extends Fragment {

	private ListView fujin_lv;
	private List<SheQuDao> fujinDaos;
	private SheQuAdapter adapter;




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fujin_fragment, null);
		fujin_lv = (ListView) view.findViewById(R.id.fujin_lv);
		// A new list is made on each onCreateView, and the adapter keeps this exact reference, so
		// rows must be added to fujinDaos itself before notifying the adapter.
		fujinDaos = new ArrayList<SheQuDao>();
		adapter = new SheQuAdapter(fujinDaos, getActivity());
		fujin_lv.setAdapter(adapter);

		return view;
	}


}
