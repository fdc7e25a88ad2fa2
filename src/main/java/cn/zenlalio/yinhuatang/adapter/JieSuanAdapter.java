/*
 * Fills the checkout list with one row per CartDao, showing name, image, unit price, quantity and
 * freight, plus a free-shipping note. Rows are recycled through a HolderView kept in each view's
 * tag. Images go through the shared loader from MyApplication, with empty_photo for each
 * placeholder slot. getView only reads from the list, so data changes appear after the adapter is
 * notified.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.MyApplication;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.CartDao;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/*
 *  结算页面的listview adapter
 */

public class JieSuanAdapter extends BaseAdapter {
    private Context context;
    private List<CartDao> list;
    private int num;
    private ImageLoader imageLoader;
    private ListView lv;
    /**
     * Held as a field rather than a local, so after each getView it refers to the holder of the
     * last row bound.
     */
    private HolderView holderView = null;
    private boolean clickState = false;
    private int price_num = 0;

    public JieSuanAdapter(Context context, List<CartDao> list) {
        this.context = context;
        this.list = list;
        num = 1;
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
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.jiesuan_item, null);
            holderView.name_tv = (TextView) convertView
                    .findViewById(R.id.js_item_name_iv);
            holderView.img_iv = (ImageView) convertView
                    .findViewById(R.id.js_item_iv);
            holderView.single_price_tv = (TextView) convertView
                    .findViewById(R.id.js_item_price_iv);
            holderView.num_tv = (TextView) convertView
                    .findViewById(R.id.js_item_num_iv);
            holderView.yunfei_tv = (TextView) convertView
                    .findViewById(R.id.js_item_yf_iv);
            holderView.sfby_tv = (TextView) convertView
                    .findViewById(R.id.js_item_sfby_tv);
            convertView.setTag(holderView);
        } else {

            holderView = (HolderView) convertView.getTag();
        }

        holderView.name_tv.setText(list.get(position).getName());
        MyApplication.getImageLoader().displayImage(
                list.get(position).getImg(),
                holderView.img_iv,
                ToolImage.getFadeOptions(R.drawable.empty_photo,
                        R.drawable.empty_photo, R.drawable.empty_photo));
        // Price and count are shown with prefixes: a productPrice of "25" gives ￥25, and a
        // getNum() of 2 gives X2.
        holderView.single_price_tv.setText("￥"
                + list.get(position).getProductPrice());

        holderView.num_tv.setText("X" + list.get(position).getNum());

        // The freight string is shown as it is, so a free-shipping item displays 0 here as well as
        // the note below.
        holderView.yunfei_tv.setText(list.get(position).getFreight());
        // 判断是否包邮 0为包邮
        if (list.get(position).getFreight().equals("0")) {
            holderView.sfby_tv.setVisibility(View.VISIBLE);
            holderView.sfby_tv.setText("(本件商品包邮)");
        } else {
            // Hiding the note in this branch matters because rows are recycled. Without it, a row
            // reused from a free-shipping item would keep showing the note.
            holderView.sfby_tv.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class HolderView {
        private ImageView img_iv;
        private TextView name_tv;
        private TextView single_price_tv;
        private TextView num_tv;
        private TextView yunfei_tv;
        private TextView sfby_tv;
        private RelativeLayout js_item_fp_ll;
    }

}
