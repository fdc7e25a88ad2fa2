/*
 * Lists the signed-in user's orders fetched with status "0" and opens PayActivity for the order
 * the user taps. onCreateView inflates the layout and wires the button and list listeners through
 * init, then marks the view prepared. lazyLoad calls getOrderInfo only when the inherited
 * visibility flag and the prepared flag are both set. getOrderInfo posts a signed request; its
 * success callback rebuilds list2 with one OrderDao2 per order, each holding its OrderDao3 lines
 * and CartDao items, then binds a new WPOrderAdapter or shows the empty layout. When PayActivity
 * returns with result data, the orders are fetched again.
 */
package cn.zenlalio.yinhuatang.myorderfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.zenlalio.yinhuatang.myorderfragment.adapter.WPOrderAdapter;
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
 * 待付款
 */
public class WaitPayFragment2 extends BaseFragment {

    private View view;
    private ListView lv_item1;
    private List<OrderDao> listDao;
    private WPOrderAdapter adapter2;
    /**
     * Backs the list view row for row, so the click handler reads the order at the clicked
     * position; each successful fetch empties it and refills it in server order.
     */
    private List<OrderDao2> list2;
    private RelativeLayout rl;
    private List<OrderDao3> list3;
    //去购购物
    private Button goto_gg_btn;
    private LinearLayout shopping_cart_ll;

    private OrderDao orderDao;
    /**
     * sendee, phoneNumber and address are overwritten for every order parsed, so after a fetch
     * they hold the last order's values; each OrderDao2 keeps its own copy.
     */
    private String sendee;
    private String phoneNumber;
    private String address;
    private ArrayList<CartDao> cartDaos;
    /**
     * Set only after the layout is inflated and init has run; lazyLoad checks it so the fetch does
     * not run before lv_item1 and shopping_cart_ll exist.
     */
    private boolean isPrepred = false;
    /**
     * Sent to PayActivity as the "ispay" extra; nothing in this class changes it, so it stays
     * true.
     */
    private boolean ispay = true;
    /**
     * lazyLoad returns without fetching while this is true.
     */
    private boolean mHasLoadedOnce = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //布局加载
        view = inflater.inflate(R.layout.order_item1, null);
        // init calls view.findViewById, so view must be assigned before this call.
        init();
        isPrepred = true;
        return view;
    }

    private void init() {
        listDao = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        cartDaos = new ArrayList<>();


        //去购物按钮
        goto_gg_btn = (Button) view.findViewById(R.id.goto_gg_btn);
        goto_gg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with "is_shopcast" set to true and finishes the host
                // activity, so Back does not return to this list.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("is_shopcast",true);
                startActivity(intent);
                getActivity().finish();
            }
        });
        shopping_cart_ll = (LinearLayout) view.findViewById(R.id.shopping_cart_ll);
        lv_item1 = (ListView) view.findViewById(R.id.lv_item1);
        lv_item1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                // Passes the CartDao items built for the clicked order only, not the fragment-wide
                // cartDaos.
                intent.putParcelableArrayListExtra("listdao", list2.get(position).getCartDaos());
                // Adds up the per-item counts of the clicked order; counts "2" and "3" give num 5,
                // sent as "共5件商品".
                int num = 0;
                for (int i = 0; i < list2.get(position).getList().size(); i++) {
                    int m = Integer.parseInt(list2.get(position).getList().get(i).getCount());
                    num += m;


                }
                intent.putExtra("sendee", list2.get(position).getSendee());
                intent.putExtra("phoneNumber", list2.get(position).getPhoneNumber());
                intent.putExtra("address", list2.get(position).getAddress());
                intent.putExtra("count", "共" + num + "件商品");
                intent.putExtra("ispay", ispay);
                intent.putExtra("orderId", list2.get(position).getOrderId());
                intent.putExtra("price", list2.get(position).getProPrice());
                // Request code 100; onActivityResult refetches whenever the returned Intent is
                // non-null and does not check the code.
                startActivityForResult(intent, 100);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * 获取订单信息
     */
    private void getOrderInfo() {
        try {
            // Every callback path closes this dialog: success, non-"1001" status, JSON error and
            // network failure.
            MyDialog.createDialog(getActivity(), false);
            String userId = MySPUtils.getString(getActivity(), "userId", "");
            System.out.println("用户id：" + userId);
            // The sign is the MD5 of userId, then the 20-character random string, then
            // Contants.key, trimmed; the same random string is posted as randomString, so each
            // request's sign matches its own posted values.
            String random = MD5Encryption.getRandomString(20);
            System.out.println("20位随机字符串：" + random);
            String signs = userId + random + Contants.key;
            String signsMD5 = MD5Encryption.string2MD5(signs.trim());
            System.out.println("MD5加密：" + signsMD5);
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            params.put("randomString", random);
            // "0" is this fragment's filter value; WaitSendFragment2 posts "3" to the same
            // Contants.getOrder URL.
            params.put("status", "0");
            params.put("sign", signsMD5);
            asyncHttpClient.post(Contants.getOrder, params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    MyDialog.closeDialog();
                    // The response can arrive after the fragment is detached, when getActivity()
                    // is null; the toast is skipped then, but the dialog is still closed.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        // Old rows are cleared and the current adapter is notified before parsing,
                        // so if parsing fails the list shows nothing rather than stale orders.
                        if (list2.size() > 0) {
                            list2.clear();
                            if (adapter2 != null) {
                                adapter2.notifyDataSetChanged();
                            }
                        }
                        // Only "1001" counts as success; any other status closes the dialog and
                        // leaves list2 empty without changing the empty layout's visibility.
                        if (response.getString("status").equals("1001")) {
                            MyDialog.closeDialog();
                            JSONArray info = response.getJSONArray("info");
                            for (int i = 0; i < info.length(); i++) {
                                JSONObject jsonObject = info.getJSONObject(i);
                                String orderStatus = jsonObject.getString("orderStatus");
                                String orderId = jsonObject.getString("id");
                                System.out.println("订单id===="+orderId);
                                String totalMoney = jsonObject.getString("totalMoney");
                                sendee = jsonObject.getString("sendee");
                                phoneNumber = jsonObject.getString("phoneNumber");
                                address = jsonObject.getString("address");
                                String commodityInfos = jsonObject.getString("commodityInfo");
                                // commodityInfo is read as a string that holds a JSON array, so it
                                // is parsed a second time here.
                                JSONArray commodityInfo = new JSONArray(commodityInfos);
                                System.out.println("commodityInfo长度：" + commodityInfo.length());
                                int totalCount = 0;
                                // Fresh lists for each order, so every OrderDao2 keeps its own
                                // items instead of sharing one list.
                                list3 = new ArrayList<OrderDao3>();
                                cartDaos = new ArrayList<>();
                                for (int j = 0; j < commodityInfo.length(); j++) {
                                    JSONObject jsonInfo = commodityInfo.getJSONObject(j);
                                    OrderDao3 orderDao3 = new OrderDao3();
                                    orderDao3.setCommodityId(jsonInfo.getString("commodityId"));
                                    System.out.println("commodityId======" + jsonInfo.getString("commodityId"));
                                    orderDao3.setImage(Contants.HTTP_Url + jsonInfo.getString("commodityImg"));
                                    System.out.println("commodityImg======" + jsonInfo.getString("commodityImg"));
                                    orderDao3.setOrderId(orderId);
                                    orderDao3.setPrice(jsonInfo.getString("prizeNow"));
                                    orderDao3.setCount(jsonInfo.getString("commodityNumber"));
                                    int number = Integer.parseInt(jsonInfo.getString("commodityNumber"));
                                    orderDao3.setProName(jsonInfo.getString("commodityName"));
                                    orderDao3.setFreight(jsonInfo.getString("freight"));
                                    System.out.println("commodityName======" + jsonInfo.getString("commodityName"));
                                    orderDao3.setType(orderStatus);
                                    list3.add(orderDao3);
                                    CartDao dao = new CartDao();
                                    // The CartDao id is the order id parsed as an int, so every
                                    // item of one order carries the same id.
                                    dao.setId(Integer.parseInt(orderId));
                                    dao.setFreight(jsonInfo.getString("freight"));
                                    dao.setNum(Integer.parseInt(jsonInfo.getString("commodityNumber")));
                                    dao.setCommodityId(jsonInfo.getString("commodityId"));
                                    dao.setImg(Contants.HTTP_Url + jsonInfo.getString("commodityImg"));
                                    dao.setName(jsonInfo.getString("commodityName"));
                                    dao.setProductPrice(jsonInfo.getString("prizeNow"));
                                    dao.setFreight(jsonInfo.getString("freight"));
                                    cartDaos.add(dao);
                                    // Sums item quantities per order; commodityNumber values "1"
                                    // and "4" give totalCount 5, stored as "5".
                                    totalCount += number;
                                }
                                OrderDao2 orderDao2 = new OrderDao2();
                                orderDao2.setCount(totalCount + "");
                                orderDao2.setProPrice(totalMoney);
                                orderDao2.setList(list3);
                                orderDao2.setCartDaos(cartDaos);
                                orderDao2.setAddress(address);
                                orderDao2.setSendee(sendee);
                                orderDao2.setPhoneNumber(phoneNumber);
                                orderDao2.setOrderId(orderId);
                                list2.add(orderDao2);
                            }

                            if (list2.size() > 0) {
                                // A new adapter is built on every successful fetch; cartDaos at
                                // this point is the list built for the last order in info.
                                adapter2 = new WPOrderAdapter(list2, getActivity(), cartDaos);
                                lv_item1.setAdapter(adapter2);
                                shopping_cart_ll.setVisibility(View.GONE);
                            } else {
                                shopping_cart_ll.setVisibility(View.VISIBLE);
                            }

                        } else {
                            MyDialog.closeDialog();
                        }
                    } catch (JSONException e) {
                        // On malformed JSON, list2 may hold the orders parsed before the error,
                        // but the adapter is not rebound to them.
                        e.printStackTrace();
                        MyDialog.closeDialog();
                    }

                }
            });

        } catch (Exception e) {
            // Catches failures only while the request is being built and posted; callback errors
            // are handled inside the handler.
            e.printStackTrace();
        }

    }

    @Override
    protected void lazyLoad() {
        // Fetches only when visible, prepared and not yet marked as loaded.
        if (!isVisible || !isPrepred || mHasLoadedOnce) {
            return;
        }
        getOrderInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent skips the refetch.
        if (data != null) {
            getOrderInfo();
        }

    }
}
