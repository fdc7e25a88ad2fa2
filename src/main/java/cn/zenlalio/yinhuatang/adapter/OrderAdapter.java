/*
 * Binds OrderDao2 records to order rows. It picks the action button's label and background from
 * the record's type string and shows the paid price and item count. Rows are recycled through a
 * ViewHolder held in each view's tag, and the capacity text is hidden once, when a row is
 * inflated. The ViewHolder field is shared and refers to the holder of the row bound last.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.OrderDao2;
import cn.zenlalio.yinhuatang.utils.RoundImageView;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderAdapter extends BaseAdapter{
    private Context context;
    private List<OrderDao2> list;
    private ImageLoader imageLoader;
    private ViewHolder viewHolder;

    public OrderAdapter(List<OrderDao2> list, Context context) {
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
            viewHolder.order_image = (RoundImageView)convertView.findViewById(R.id.iv_pic);
            viewHolder.order_name = (TextView)convertView.findViewById(R.id.tv_pro_name);
            viewHolder.order_price = (TextView)convertView.findViewById(R.id.tv_yunfei);
            viewHolder.product_num = (TextView)convertView.findViewById(R.id.tv_count);
            viewHolder.tv_capacity = (TextView)convertView.findViewById(R.id.tv_capacity);

            // Hidden only at inflation time. Nothing in getView shows it again, so recycled rows
            // keep it hidden too.
            viewHolder.tv_capacity.setVisibility(View.INVISIBLE);
            viewHolder.bt_go = (TextView)convertView.findViewById(R.id.bt_g);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The five checks are separate ifs on the type strings "0" to "4", and at most one can
        // match. A type outside that range changes nothing, so a recycled row keeps the label and
        // background of the order it showed before.
        if (list.get(position).getType().equals("0")) {
            viewHolder.bt_go.setText("立即支付");
            // Every matched type sets the same white text, and only the label and background
            // drawable differ. For example, type "3" gets the red_btn background.
            viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.bt_go.setBackgroundResource(R.drawable.bg_01);
        }
        if (list.get(position).getType().equals("1")) {
            viewHolder.bt_go.setText("确认收货");
            viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.bt_go.setBackgroundResource(R.drawable.bg_03);
        }
        if (list.get(position).getType().equals("2")) {
            viewHolder.bt_go.setText("评价商品");
            viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.bt_go.setBackgroundResource(R.drawable.bg_04);
        }
        if (list.get(position).getType().equals("3")) {
            viewHolder.bt_go.setText("查看物流");
            viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.bt_go.setBackgroundResource(R.drawable.red_btn);
        }
        if (list.get(position).getType().equals("4")) {
            viewHolder.bt_go.setText("完成订单");
            viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.bt_go.setBackgroundResource(R.drawable.bg_05);
        }

        // The paid price goes into the view with id tv_yunfei. A proPrice of "99" shows 实付￥99, and
        // a count of 3 shows 共3件商品.
        viewHolder.order_price.setText("实付￥" + list.get(position).getProPrice());
        viewHolder.product_num.setText("共" + list.get(position).getCount() + "件商品");
        return convertView;
    }

    class ViewHolder {

        private RoundImageView order_image;
        private TextView order_name;
        private TextView tv_capacity;
        private TextView order_price;
        private TextView product_num;
        // 0 立即支付 1 确认收货 2 评价商品 3 查看物流 4 完成订单
        private TextView bt_go;
    }
}
