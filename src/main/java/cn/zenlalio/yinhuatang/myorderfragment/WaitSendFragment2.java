/*
 * Lists the signed-in user's orders fetched with status "3" and opens WaitGoodsActivity for the
 * order the user taps. onCreateView inflates the shared order_item1 layout, wires listeners in
 * init, then marks the view prepared; lazyLoad fetches only when the inherited visibility flag and
 * the prepared flag are set. getOrderInfo posts a signed request, and its callback rebuilds list2
 * with one OrderDao2 per order plus its OrderDao3 lines and CartDao items, then binds a new
 * WSOrderAdapter or shows the empty layout. Any return through onActivityResult fetches the orders
 * again.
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
import cn.zenlalio.yinhuatang.myorderfragment.adapter.WSOrderAdapter;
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

public class WaitSendFragment2 extends BaseFragment {

    private View view;
    private ListView lv_item1;
    private WSOrderAdapter adapter2;
    private RelativeLayout rl;
    //去购购物
    private Button goto_gg_btn;
    private LinearLayout shopping_cart_ll;

    /**
     * Scratch values overwritten for each item while parsing; they hold only the last item's
     * values afterwards.
     */
    private String commodityNumber;
    /**
     * Total of the order being parsed, as a Double; its string form becomes the order's proPrice.
     */
    private Double totalPrice;
    /**
     * Quantity of the current item only; allCount accumulates the order's sum.
     */
    private int totalCount;
    private List<OrderDao> listDao;
    /**
     * Backs the list view row for row; the click handler indexes it by the clicked position.
     */
    private List<OrderDao2> list2;
    private List<OrderDao3> list3;
    private ArrayList<CartDao> list_cart;
    private ListView lv_order_item;
    private String sendee;
    private String phoneNumber;
    private String address;
    /**
     * Sent to WaitGoodsActivity as the "ispay" extra; it is never reassigned here.
     */
    private boolean ispay = true;
    /**
     * Defaults to false; lazyLoad skips fetching only when it is true.
     */
    private boolean mHasLoadedOnce;
    /**
     * Set after inflation and init so lazyLoad never fetches before the views are found.
     */
    private boolean isPrepred = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //布局加载
        view = inflater.inflate(R.layout.order_item1, null);
        // init reads views through view, so the inflate must come first.
        init();
        isPrepred = true;
        return view;
    }

    private void init() {
        listDao = new ArrayList<>();
        list2 = new ArrayList<>();
        lv_item1 = (ListView) view.findViewById(R.id.lv_item1);

        //去购物按钮
        goto_gg_btn = (Button) view.findViewById(R.id.goto_gg_btn);
        goto_gg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity flagged with "is_shopcast" and finishes the host activity so
                // Back does not return here.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("is_shopcast",true);
                startActivity(intent);
                getActivity().finish();
            }
        });
        shopping_cart_ll = (LinearLayout) view.findViewById(R.id.shopping_cart_ll);
        lv_item1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Started with startActivity, so no result comes back from this screen; the
                // refetch in onActivityResult comes from other results.
                Intent intent = new Intent(getActivity(), WaitGoodsActivity.class);
                intent.putParcelableArrayListExtra("listdao", list2.get(position).getCartDaos());
                // Sums the clicked order's item counts; "1" and "2" give num 3, sent as the bare
                // string "3" rather than a sentence as in WaitPayFragment2.
                int num = 0;
                for (int i = 0; i < list2.get(position).getList().size(); i++) {
                    int m = Integer.parseInt(list2.get(position).getList().get(i).getCount());
                    num += m;
                }
                intent.putExtra("sendee", list2.get(position).getSendee());
                intent.putExtra("phoneNumber", list2.get(position).getPhoneNumber());
                intent.putExtra("address", list2.get(position).getAddress());
                // "IntentFlag" set to "isSend" marks the launch as coming from this list.
                intent.putExtra("IntentFlag", "isSend");
                intent.putExtra("count", num + "");
                intent.putExtra("ispay", ispay);
                intent.putExtra("price", list2.get(position).getProPrice());
                intent.putExtra("orderId",list2.get(position).getOrderId());
                startActivity(intent);
            }
        });

    }


    /**
     * 获取订单信息
     */
    private void getOrderInfo() {
        try {
            // The dialog is closed on every callback path, including status mismatch and JSON
            // errors.
            MyDialog.createDialog(getActivity(), false);
            String userId = MySPUtils.getString(getActivity(), "userId", "");
            System.out.println("用户id：" + userId);
            // Sign is the MD5 of userId + 20-character random string + Contants.key, trimmed; the
            // random string is also posted as randomString so the sign matches this request's own
            // values.
            String random = MD5Encryption.getRandomString(20);
            System.out.println("20位随机字符串：" + random);
            String signs = userId + random + Contants.key;
            String signsMD5 = MD5Encryption.string2MD5(signs.trim());
            System.out.println("MD5加密：" + signsMD5);
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            params.put("randomString", random);
            // "3" is this fragment's filter value; WaitPayFragment2 posts "0" to the same URL.
            params.put("status", "3");
            params.put("sign", signsMD5);
            asyncHttpClient.post(Contants.getOrder, params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    MyDialog.closeDialog();
                    // The fragment may already be detached when the failure arrives; the toast is
                    // skipped when getActivity() is null.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        // Clears the previous rows and notifies the old adapter before parsing, so
                        // a failed parse leaves an empty list rather than stale orders.
                        if (list2.size() > 0) {
                            list2.clear();
                            if (adapter2 != null) {
                                adapter2.notifyDataSetChanged();
                            }
                        }
                        // Any status other than "1001" closes the dialog and leaves the cleared
                        // list in place.
                        if (response.getString("status").equals("1001")) {
                            MyDialog.closeDialog();
                            JSONArray info = response.getJSONArray("info");
                            for (int i = 0; i < info.length(); i++) {
                                JSONObject jsonObject = info.getJSONObject(i);
                                String orderStatus = jsonObject.getString("orderStatus");
                                String orderId=jsonObject.getString("id");
                                String totalMoney = jsonObject.getString("totalMoney");
                                // Double.parseDouble changes the text: "12" becomes 12.0, so
                                // proPrice reads "12.0", while setTotalMoney keeps the raw "12".
                                totalPrice = Double.parseDouble(totalMoney);
                                sendee = jsonObject.getString("sendee");
                                phoneNumber = jsonObject.getString("phoneNumber");
                                address = jsonObject.getString("address");
                                String commodityInfos = jsonObject.getString("commodityInfo");
                                // commodityInfo arrives as a string holding a JSON array and is
                                // parsed again here.
                                JSONArray commodityInfo = new JSONArray(commodityInfos);
                                System.out.println("commodityInfo长度：" + commodityInfo.length());
                                // New lists for each order so every OrderDao2 owns its items.
                                list3 = new ArrayList<OrderDao3>();
                                list_cart = new ArrayList<>();
                                int allCount = 0;
                                for (int j = 0; j < commodityInfo.length(); j++) {
                                    JSONObject jsonInfo = commodityInfo.getJSONObject(j);
                                    OrderDao3 orderDao3 = new OrderDao3();
                                    orderDao3.setCommodityId(jsonInfo.getString("commodityId"));
                                    System.out.println("commodityId======" + jsonInfo.getString("commodityId"));
                                    orderDao3.setImage(Contants.HTTP_Url + jsonInfo.getString("commodityImg"));
                                    System.out.println("commodityImg======" + jsonInfo.getString("commodityImg"));
                                    orderDao3.setOrderId(orderId);
                                    orderDao3.setPrice(jsonInfo.getString("prizeNow"));
                                    commodityNumber = jsonInfo.getString("commodityNumber");
                                    orderDao3.setCount(jsonInfo.getString("commodityNumber"));
                                    orderDao3.setProName(jsonInfo.getString("commodityName"));
                                    System.out.println("commodityName======" + jsonInfo.getString("commodityName"));
                                    // totalCount keeps only this item's quantity, and allCount
                                    // adds it up; quantities 2 and 5 give allCount 7, stored as
                                    // "7".
                                    totalCount = Integer.parseInt(commodityNumber);
                                    orderDao3.setType(orderStatus);
                                    list3.add(orderDao3);
                                 // These CartDao items get no id, unlike the ones built in
                                 // WaitPayFragment2.
                                 CartDao cartDao= new CartDao();
                                    cartDao.setCommodityId(jsonInfo.getString("commodityId"));
                                    cartDao.setImg(Contants.HTTP_Url + jsonInfo.getString("commodityImg"));
                                    cartDao.setNum(totalCount);
                                    cartDao.setName(jsonInfo.getString("commodityName"));
                                    cartDao.setProductPrice(jsonInfo.getString("prizeNow"));
                                    cartDao.setFreight(jsonInfo.getString("freight"));
                                    list_cart.add(cartDao);
                                    allCount += totalCount;
                                }
                                OrderDao2 orderDao2 = new OrderDao2();
                                orderDao2.setAddress(address);
                                orderDao2.setSendee(sendee);
                                orderDao2.setPhoneNumber(phoneNumber);
                                orderDao2.setCount(allCount + "");
                                orderDao2.setProPrice("" + totalPrice + "");
                                orderDao2.setTotalMoney(totalMoney);
                                orderDao2.setList(list3);
                                orderDao2.setCartDaos(list_cart);
                                orderDao2.setOrderId(orderId);
                                list2.add(orderDao2);
                            }

                            if (list2.size() > 0) {
                                // The adapter is rebuilt on every successful fetch from list2
                                // alone, without a cart list.
                                adapter2 = new WSOrderAdapter(list2, getActivity());
                                shopping_cart_ll.setVisibility(View.GONE);
                                lv_item1.setAdapter(adapter2);
                            } else {
                                // Shown only when info was empty; an error or a non-"1001" status
                                // leaves visibility as it was.
                                shopping_cart_ll.setVisibility(View.VISIBLE);
                            }

                        } else {
                            MyDialog.closeDialog();
                        }
                    } catch (JSONException e) {
                        // On malformed JSON, the orders parsed so far stay in list2 but are not
                        // rebound to the list.
                        e.printStackTrace();
                        MyDialog.closeDialog();
                    }

                }
            });

        } catch (Exception e) {
            // Covers only building and posting the request; callback exceptions other than
            // JSONException are not caught here.
            e.printStackTrace();
        }

    }

    @Override
    protected void lazyLoad() {
        // Requires visibility and a prepared view, and no prior load mark, before fetching.
        if (!isVisible || !isPrepred || mHasLoadedOnce) {
            return;
        }
        getOrderInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches on every result, whatever the request code, result code or data.
        getOrderInfo();
    }
}
