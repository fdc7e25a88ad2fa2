/*
 * Shows the signed-in user's delivery addresses, lets the user delete one with a long press and
 * send a chosen one to the server as the default. requestAllAddress loads the list into
 * addressDaos and rebuilds the adapter, and it runs again on every onResume so the list is current
 * after returning from AddAddressActivity. The long-press delete, the adapter's check callback
 * (getChoiceData) and the confirm button all use addressDaos positions, so list order and adapter
 * rows must stay aligned. Delete and default requests send AES-encrypted JSON in paramInfo with an
 * MD5 sign.
 */
package cn.zenlalio.yinhuatang.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.AddressAdapter;
import cn.zenlalio.yinhuatang.dao.AddressDao;
import cn.zenlalio.yinhuatang.mine.AddAddressActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MyDialog;
import cn.zenlalio.yinhuatang.utils.MyListView;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllAddressActivity extends Activity implements AddressAdapter.onCheckedChanged,View.OnClickListener {

	private Button bt_back;
	private MyListView address_lv;
	private TextView tv_title;
	/**
	 * Shared by the load callback, the delete callback and the confirm button; index i here is row
	 * i in the adapter and key i in its selection table.
	 */
	private List<AddressDao> addressDaos;
	private AddressAdapter adapter;
	private Button address_btn;
	private Button im_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_all);
		// Created before initView and the first request because the callbacks clear and fill this
		// list and never create it.
		addressDaos=new ArrayList<AddressDao>();
		initView();
		requestAllAddress();
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		
			// onResume also follows onCreate, so this reloads on the first display and on every
			// return, including from AddAddressActivity.
			requestAllAddress();
	}



	private void requestAllAddress() {

		// The dialog opened here is closed in both the success and failure callbacks.
		MyDialog.createDialog(this, true);
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		String userId=MySPUtils.getString(getApplicationContext(), "userId", "");
		params.put("userId", userId);
		String randomString=RandomString.getRandomString(20);
		// Signature text is userId, the random string, the request URL and Contants.key joined in
		// that order, then MD5-hashed; the same randomString is sent as a parameter.
		String sign=userId+randomString+(Contants.findAll_address)+Contants.key;
		sign=MD5Encryption.string2MD5(sign);
		
		params.put("randomString", randomString);
		params.put("sign", sign);
		
		client.post(Contants.findAll_address, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				MyDialog.closeDialog();
				Toast.makeText(AllAddressActivity.this, "请求网络失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				MyDialog.closeDialog();
				try {
					// Only status "1001" replaces the list; any other status leaves the old rows
					// and adapter showing.
					if(response.getString("status").equals("1001")){
						// Clearing before refilling keeps repeated loads (onCreate then onResume)
						// from duplicating rows.
						if(addressDaos!=null&&addressDaos.size()>0){
							addressDaos.clear();
						}
						JSONArray array=response.getJSONArray("info");
						
						for(int i=0;i<array.length();i++){
							JSONObject object=array.getJSONObject(i);
							AddressDao dao=new AddressDao();
							dao.setId(object.getString("id"));
							dao.setAddress_dh(object.getString("phone"));
							dao.setAddress_name(object.getString("name"));
							dao.setAddress_dz(object.getString("addressInDetail"));
							dao.setArea(object.getString("area"));
							dao.setDefaultset(object.getString("default"));
							addressDaos.add(dao);

						}
						// A new adapter is built on each load, so the selection state starts over
						// and the check listener must be attached again.
						adapter=new AddressAdapter(AllAddressActivity.this, addressDaos);
						adapter.setOnCheckedChanged(AllAddressActivity.this);
						address_lv.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		});
		
	}


	private void initView() {
		bt_back=(Button) findViewById(R.id.back_btn);
		bt_back.setOnClickListener(this);
		im_title=(Button) findViewById(R.id.im_title);
		im_title.setOnClickListener(this);
		address_lv=(MyListView) findViewById(R.id.address_lv);
		address_btn=(Button) findViewById(R.id.address_btn);
		address_btn.setOnClickListener(this);
		address_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long rowId) {
				
				AlertDialog.Builder builder=new AlertDialog.Builder(AllAddressActivity.this);
				builder.setTitle("是否压迫删除")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AsyncHttpClient client=new AsyncHttpClient();
								RequestParams params=new RequestParams();
								String userId=MySPUtils.getString(getApplicationContext(), "userId", "");
								params.put("userId", userId);
								// Unix time in seconds, sent as a parameter and also part of the
								// signed text.
								String timestamp=System.currentTimeMillis()/1000+"";
								String randomString=RandomString.getRandomString(20);
								params.put("timestamp", timestamp);
								params.put("randomString", randomString);
								JSONObject jsonObject=new JSONObject();
								try {
									String token=MySPUtils.getString(getApplicationContext(), "token", "");
									jsonObject.put("token", token);
									// position is the long-pressed row and is also used in the
									// delete callback; the list must not be reloaded in between or
									// it can point at a different address.
									jsonObject.put("ids", addressDaos.get(position).getId());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								String info=jsonObject.toString();
								String iv="9502385083048238";
								try {
									// The AES key is the first 16 characters of the 20-character
									// random string; if encryption throws, the plain JSON is sent
									// and signed instead.
									info=AESOperate.Encrypt(info, randomString.substring(0,16), iv);
									
								} catch (Exception e) {
									e.printStackTrace();
								}
								params.put("paramInfo", info);
								// Signed text is the encrypted info, random string, URL, timestamp
								// and key, in that order.
								String sign=(info+randomString+(Contants.delete_address)+timestamp+Contants.key);
								sign=MD5Encryption.string2MD5(sign);
								params.put("sign", sign);
								client.post(Contants.delete_address, params, new JsonHttpResponseHandler(){

									

									@Override
									public void onSuccess(int statusCode,
											JSONObject response) {
										super.onSuccess(statusCode, response);
										try {
											// The server's info message is shown whether or not
											// the delete succeeded.
											Toast.makeText(AllAddressActivity.this,response.getString("info"), Toast.LENGTH_SHORT).show();
											if(response.getString("status").equals("1001")){
												// The row is dropped locally only on status "1001",
												// and the same adapter is refreshed instead of
												// reloading from the server.
												addressDaos.remove(position);
												adapter.notifyDataSetChanged();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
									
								});
								
							}
						})
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						})
						.create();
				builder.show();
				// Returning false leaves the long press unconsumed, so a normal item click can
				// still follow.
				return false;
			}
		});
		
	}



	@Override
	public void getChoiceData(int position, boolean ischioce) {
		// Enforces a single choice: with 3 rows and position 1 checked, the table becomes
		// {0:false, 1:true, 2:false}; an uncheck (ischioce false) leaves the table unchanged.
		if(ischioce){
			for(int i=0;i<adapter.getSelected().size();i++){
				if(i==position){
					adapter.getSelected().put(i, true);
				}else{
					adapter.getSelected().put(i, false);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends an edit for one address carrying only its id, "default" and the token; the other
	 * fields go as empty strings.
	 */
	private void RequestDefault(int addressId){
		AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		String userId=MySPUtils.getString(getApplicationContext(), "userId", "");
		params.put("userId", userId);
		String timestamp=(System.currentTimeMillis()/1000)+"";
		params.put("timestamp", timestamp);
		String randomString=RandomString.getRandomString(20);
		params.put("randomString", randomString);
		
		String token=MySPUtils.getString(getApplicationContext(), "token", "");
		JSONObject object=new JSONObject();
		try {
			object.put("id", addressId+"");
			// "0" is the same value EditAddressActivity sends when its default checkbox is
			// checked.
			object.put("default", "0");
			object.put("name", "");
			object.put("phone", "");
			object.put("addressInDetail", "");
			object.put("token", token);
			object.put("area", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String info=object.toString();
		String iv="9502385083048238";
		try {
			info=AESOperate.Encrypt(info, randomString.substring(0,16), iv);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("paramInfo", info);
		String sign=(info+randomString+(Contants.edit_address)+timestamp+Contants.key);
		sign=MD5Encryption.string2MD5(sign);
		params.put("sign", sign);
		asyncHttpClient.post(Contants.edit_address, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// Any successful HTTP response shows the raw JSON and closes the screen, without
				// checking status.
				Toast.makeText(AllAddressActivity.this,response.toString(), Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_title:{
			Intent addressIntent=new Intent(this,AddAddressActivity.class);
			// No onActivityResult is defined here; the new address appears through the reload in
			// onResume.
			startActivityForResult(addressIntent, 100);
		}
			break;
		case R.id.back_btn:{
			finish();
		}
			
			break;
		case R.id.address_btn:{
			// adapter is null until the first successful load, and an empty table means no rows,
			// so both fall to the prompt to add an address.
			if(adapter!=null&&adapter.getSelected().size()>=1){
				for(int i=0;i<adapter.getSelected().size();i++){
					if(adapter.getSelected().get(i)){
						// Each checked row triggers its own request; getChoiceData keeps at most
						// one checked. Integer.parseInt throws NumberFormatException if the server
						// id is not numeric.
						RequestDefault(Integer.parseInt(addressDaos.get(i).getId()));
					}
				}
			}else{
				T.showShort(getApplicationContext(), "请添加收货地址");
			}
		}
		default:
			break;
		}
	}
}
