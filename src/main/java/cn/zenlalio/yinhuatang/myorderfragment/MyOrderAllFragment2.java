/*
 * Loads the signed-in user's complete order list from the server and shows it in a ListView, with
 * an empty-state layout and a button that returns to MainActivity. onCreateView inflates the
 * layout, init wires the views, then isPrepred is set and lazyLoad runs, which calls getOrderInfo
 * only when the views are ready, isVisible holds and mHasLoadedOnce is false. getOrderInfo posts a
 * signed request and turns each order into an OrderDao2 holding OrderDao3 item rows and matching
 * CartDao copies, then binds a new AllOrderAdapter. onActivityResult repeats the load whenever a
 * result arrives with data.
 */
package cn.zenlalio.yinhuatang.myorderfragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.CartDao;
import cn.zenlalio.yinhuatang.dao.OrderDao;
import cn.zenlalio.yinhuatang.dao.OrderDao2;
import cn.zenlalio.yinhuatang.dao.OrderDao3;
import cn.zenlalio.yinhuatang.fragment.BaseFragment;
import cn.zenlalio.yinhuatang.myorderfragment.adapter.AllOrderAdapter;
import cn.zenlalio.yinhuatang.myorderfragment.adapter.WSOrderAdapter2;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MyDialog;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部
 */
public class MyOrderAllFragment2 extends BaseFragment {
    private LinearLayout shopping_cart_ll;
    private View view;
    private ListView lv_item1;
    private List<OrderDao> listDao;
    /**
     * Orders shown by adapter2; the same list instance is handed to the adapter, cleared and
     * refilled on each successful load.
     */
    private List<OrderDao2> list2;
    /**
     * Reassigned for every parsed order, so each OrderDao2 keeps its own item list rather than a
     * shared one.
     */
    private List<OrderDao3> list3;

    private AllOrderAdapter adapter2;
    private WSOrderAdapter2 adapter3;
    private OrderDao orderDao;
    /**
     * Holds the total of the most recently parsed order only; it is overwritten on every loop
     * pass.
     */
    private Double totalPrice;
    private Button goto_gg_btn;
    private boolean ispay = true;
    private String sendee;
    private String phoneNumber;
    private String address;
    private RelativeLayout rl;
    private OrderDao2 orderDao2;
    private OrderDao3 orderDao3;
    private String commodityNumber;
    /**
     * Like list3, replaced per order so every OrderDao2 gets a separate CartDao list.
     */
    private ArrayList<CartDao> cartDaos;
    /**
     * Becomes true only after init has found the views, so lazyLoad cannot start a load that would
     * write to null views.
     */
    private boolean isPrepred = false;
    /**
     * When true, lazyLoad skips the request.
     */
    private boolean mHasLoadedOnce;
    static final String TAG = "LOGCAT";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order_item1, null);
        //实例化控件
        init();
        // Set before lazyLoad so that the first check in lazyLoad can pass from within
        // onCreateView.
        isPrepred = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 实例化控件
     */
    private void init() {
        // Lists are created before any request, so the size checks in the response callback never
        // see null.
        listDao = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        cartDaos = new ArrayList<>();
        lv_item1 = (ListView) view.findViewById(R.id.lv_item1);
        goto_gg_btn = (Button) view.findViewById(R.id.goto_gg_btn);
        // Starts MainActivity with the is_shopcast flag and finishes the host activity, so going
        // back does not return to this screen.
        goto_gg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("is_shopcast", true);
                startActivity(intent);
                getActivity().finish();
            }
        });
        shopping_cart_ll = (LinearLayout) view.findViewById(R.id.shopping_cart_ll);
        // The ListView shows shopping_cart_ll by itself whenever no adapter is set or the adapter
        // is empty.
        lv_item1.setEmptyView(shopping_cart_ll);
        Log.i(TAG, "全部");
    }


    /**
     * 获取全部订单
     */
    private void getOrderInfo() {
        try {
            // The progress dialog opened here is closed in the success path, the JSON error path
            // and the two-argument failure callback.
            MyDialog.createDialog(getActivity(), false);
            // 用户id
            String userId = MySPUtils.getString(getActivity(), "userId", "");
            System.out.println("用户id："+userId);
            //生成20位随机字符串
            String randomString = MD5Encryption.getRandomString(20);
            System.out.println("20位随机字符串："+randomString);

            //签名:md5(userId+随机字符串+key)
            String signs = userId + randomString + Contants.key;
            String signsMD5 = MD5Encryption.string2MD5(signs.trim());
            System.out.println("MD5加密："+signsMD5);
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            params.put("randomString", randomString);
            params.put("sign", signsMD5);

            // 30000 ms gives the request a 30-second timeout.
            asyncHttpClient.setTimeout(30000);
            System.out.println("params====" + params.toString());
            asyncHttpClient.post(Contants.getOrder, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        String status = response.getString("status");
                        // Only this status leads to parsing "info"; any other status just closes
                        // the dialog and leaves the current list untouched.
                        if (status.equals("1001")) {
                            MyDialog.closeDialog();
                            System.out.println("params====" + response.toString());
                            JSONArray jsonArray = response.getJSONArray("info");
                            // The adapter shares list2, so it is told about the clear before the
                            // list is rebuilt.
                            if (list2.size() > 0) {
                                list2.clear();
                                if (adapter2 != null) {
                                    adapter2.notifyDataSetChanged();
                                }
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String orderStatus = jsonObject.getString("orderStatus");
                                String orderId = jsonObject.getString("id");
                                String totalMoney = jsonObject.getString("totalMoney");
                                // The total is parsed to a Double and later written back as text,
                                // so "12" ends up as "12.0" in setProPrice.
                                totalPrice = Double.parseDouble(totalMoney);
                                sendee = jsonObject.getString("sendee");
                                phoneNumber = jsonObject.getString("phoneNumber");
                                address = jsonObject.getString("address");
                                JSONArray commodityInfo = jsonObject.getJSONArray("commodityInfo");
                                System.out.println("commodityInfo长度："+commodityInfo.length());
                                OrderDao2 orderDao2 = new OrderDao2();
                                orderDao2.setAddress(address);
                                orderDao2.setSendee(sendee);
                                orderDao2.setPhoneNumber(phoneNumber);
                                orderDao2.setType(orderStatus);
                                int allCount=0;
                                list3 = new ArrayList<OrderDao3>();
                                cartDaos = new ArrayList<CartDao>();
                                // One pass per item builds both a display row (OrderDao3) and a
                                // CartDao copy from the same JSON object, and adds its quantity to
                                // allCount.
                                for (int j = 0; j < commodityInfo.length(); j++) {
                                    JSONObject jsonObject2 = commodityInfo.getJSONObject(j);
                                    OrderDao3 orderDao3 = new OrderDao3();
                                    orderDao3.setCommodityId(jsonObject2.getString("commodityId"));
                                    orderDao3.setImage(Contants.HTTP_Url + jsonObject2.getString("commodityImg"));
                                    orderDao3.setType(orderStatus);
                                    orderDao3.setOrderId(orderId);
                                    orderDao3.setPrice(jsonObject2.getString("prizeNow"));
                                    commodityNumber = jsonObject2.getString("commodityNumber");
                                    orderDao3.setCount(jsonObject2.getString("commodityNumber"));
                                    int count = Integer.parseInt(commodityNumber);
                                    orderDao3.setProName(jsonObject2.getString("commodityName"));
                                    String status1 = jsonObject2.getString("status");
                                    orderDao3.setStatus(status1);
                                    list3.add(orderDao3);
                                    CartDao c_dao = new CartDao();
                                    // The CartDao id is the order id, not the commodity id, so all
                                    // items of one order share it.
                                    c_dao.setId(Integer.parseInt(orderId));
                                    c_dao.setFreight(jsonObject2.getString("freight"));
                                    c_dao.setNum(Integer.parseInt(jsonObject2.getString("commodityNumber")));
                                    c_dao.setCommodityId(jsonObject2.getString("commodityId"));
                                    c_dao.setImg(Contants.HTTP_Url + jsonObject2.getString("commodityImg"));
                                    c_dao.setName(jsonObject2.getString("commodityName"));
                                    c_dao.setProductPrice(jsonObject2.getString("prizeNow"));
                                    c_dao.setFreight(jsonObject2.getString("freight"));

                                    cartDaos.add(c_dao);
                                    allCount+=count;
                                }
                                // Item quantity is the sum of commodityNumber values, for example
                                // items with 2 and 3 give a count of "5".
                                orderDao2.setCount(allCount+"");
                                orderDao2.setProPrice("" + String.valueOf(totalPrice));
                                orderDao2.setOrderId(orderId);
                                orderDao2.setCartDaos(cartDaos);
                                orderDao2.setList(list3);

                                list2.add(orderDao2);
                                Log.i(TAG, "list2========" + list2.size());
                            }
                            // A new adapter is bound on every load; the empty layout is hidden or
                            // shown explicitly here as well as through the empty view.
                            if (list2.size() > 0) {
                                adapter2 = new AllOrderAdapter(list2, getActivity(),MyOrderAllFragment2.this);
                                shopping_cart_ll.setVisibility(View.GONE);
                                lv_item1.setAdapter(adapter2);
                            } else {
                                shopping_cart_ll.setVisibility(View.VISIBLE);
                            }
                        } else {
                            MyDialog.closeDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyDialog.closeDialog();
                    }
                }


                @Override
                public void onFailure(int statusCode, Throwable arg0, JSONObject arg1) {
                    super.onFailure(statusCode, arg0, arg1);
                    arg0.printStackTrace();
                }

                @Override
                public void onFailure(Throwable arg0, JSONObject arg1) {
                    super.onFailure(arg0, arg1);
                    MyDialog.closeDialog();
                    // getActivity returns null once the fragment is detached, so the Toast is
                    // skipped in that case.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void lazyLoad() {
        // Any one of these conditions stops the load: views not yet prepared, isVisible false, or
        // mHasLoadedOnce set.
        if (!isPrepred || !isVisible || mHasLoadedOnce) {
            return;
        }
        getOrderInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are ignored; any result that carries an Intent triggers a
        // full reload of the list.
        if (data != null) {
            getOrderInfo();
        }
    }

}
