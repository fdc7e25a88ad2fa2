/*
 * Shows a skin-test summary for one body part, with averages in three ring gauges and a 15-slot
 * line chart below them. The part spinner, the before/after-care radio group and the
 * day/month/year tabs each change one filter field (buweis, result or dateState) and then call
 * getTestRecord. That method posts a signed request and, in its JSON callback, averages the
 * returned records. It then calls countMean to spread them over the chart arrays and rebuilds the
 * chart view. Only the reply to the latest request is drawn.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.SpinnerAdapter;
import cn.zenlalio.yinhuatang.dao.TestDao;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RoundProgressBar1;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;
import cn.zenlalio.yinhuatang.utils.zhexian.Month_zhexian;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合数据分析界面
 */
public class AllDataAnalyzeActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Spinner labels; their order matches the integer "buwei" extra, so index 0 to 3 gives the
	 * same part name in the spinner and in buweis.
	 */
	private List<String> part_list;
	private Spinner sp_part;
	
	private RadioButton rb_before_huli,rb_after_huli;
	private RelativeLayout rl_day,rl_month,rl_year;
	private ImageView iv_day,iv_month,iv_year;
	private LinearLayout line1;
	
	/**
	 * Static, so every instance of this activity shares the last measured width.
	 */
	static int width;//屏幕的宽
	int height;//屏幕的高
	
	private RadioGroup rg_huli;
	private TextView tv_after_huli,tv_before_huli;

	private RoundProgressBar1 mRoundProgressBar1,mRoundProgressBar2,mRoundProgressBar3; // 自定义圆环
	
	private Button bt_back;
	private TextView tv_title;
	
	private TestDao testDao;
	/**
	 * A fresh list is made for each request; the callback compares its captured list with this
	 * field to tell whether a newer request has started since.
	 */
	private List<TestDao> listdDaos;
	private String userId;  //用户ID
	private String dateTime;//需要加载的日期或年月
	private String buweis;//每次加载的部位
	private int dateState=0; //用来接收是按照哪种日期方式加载的标志，0代表按日期加载， 1代表按月加载，2代表按年加载
	private String result="0";//护理状态：0为护理前，1为护理后
	
	/**
	 * Chart series with 15 slots each, filled by countMean or zeroed when the reply has no
	 * records, then passed to Month_zhexian to draw.
	 */
	private double[] dwater,doil,dflex;//储存水分等数据
	private GraphicalView lineView1;
	
	/**
	 * Only builds the part list and wires views; no data is fetched here, because loading starts
	 * from the listeners set up in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.all_data_analyze);
		
		part_list=new ArrayList<String>();
		part_list.add("眼尾");
		part_list.add("脸颊");
		part_list.add("颈部");
		part_list.add("手臂");
		
		initView();
	}



	/**
	 * Reads the screen size, binds views and attaches the listeners that trigger reloads. The part
	 * index from the intent sets both the spinner selection and buweis; an index other than 0 to 3
	 * leaves buweis null.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		
		/*得到屏幕的宽和高*/
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width=dm.widthPixels;
		height=dm.heightPixels;
		
		Log.i("系统信息", "该设备的分辨是："+width+"*"+height);
		
		rb_before_huli=(RadioButton) findViewById(R.id.rb_before_huli);
		rb_after_huli=(RadioButton) findViewById(R.id.rb_after_huli);
		
		rl_day=(RelativeLayout) findViewById(R.id.rl_day);
		rl_month=(RelativeLayout) findViewById(R.id.rl_month);
		rl_year=(RelativeLayout) findViewById(R.id.rl_year);
		rl_day.setOnClickListener(this);
		rl_month.setOnClickListener(this);
		rl_year.setOnClickListener(this);
		iv_day=(ImageView) findViewById(R.id.iv_day);
		iv_month=(ImageView) findViewById(R.id.iv_month);
		iv_year=(ImageView) findViewById(R.id.iv_year);
		
		line1=(LinearLayout) findViewById(R.id.zhexian);	
		
		rg_huli=(RadioGroup) findViewById(R.id.rg_huli);
		// Each change of the care-state radio sets result and reloads with the current dateState,
		// so the date tab already chosen stays in force.
		rg_huli.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rb_before_huli.getId()==checkedId){  //护理前
					result="0";
					System.out.println("执行1");
					getTestRecord(dateState);
				}else{  //护理后
					result="1";
					System.out.println("执行3");
					getTestRecord(dateState);
				}
			}
		});
		
		tv_before_huli=(TextView) findViewById(R.id.tv_before_huli);
		tv_after_huli=(TextView) findViewById(R.id.tv_after_huli);
		tv_before_huli.setOnClickListener(this);
		tv_after_huli.setOnClickListener(this);
		
		mRoundProgressBar1 = (RoundProgressBar1) findViewById(R.id.roundProgressBar1);
		mRoundProgressBar2=(RoundProgressBar1) findViewById(R.id.roundProgressBar2);
		mRoundProgressBar3=(RoundProgressBar1) findViewById(R.id.roundProgressBar3);
		
		bt_back=(Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("综合数据分析");
		
		sp_part=(Spinner) findViewById(R.id.sp_part);
		int buwei=getIntent().getIntExtra("buwei", 0);
		
		sp_part.setAdapter(new SpinnerAdapter(part_list,AllDataAnalyzeActivity.this,buwei));
		sp_part.setSelection(buwei);
		
		if(buwei==0){
			buweis="眼尾";
		}
		
		if(buwei==1){
			buweis="脸颊";
		}
		if(buwei==2){
			buweis="颈部";
		}
		if(buwei==3){
			buweis="手臂";
		}
		
		//默认按日是选中状态
		setImagev(iv_day, iv_month, iv_year);
		
		// Maps the chosen label back to the same string in buweis and reloads; the four branches
		// differ only in the string they store.
		sp_part.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				String buweiss=part_list.get(position);
				 System.out.println("选中的部位1："+buweiss);
				if(buweiss.equals("眼尾")){
					buweis="眼尾";
					getTestRecord(dateState);
				}
				if(buweiss.equals("脸颊")){
					buweis="脸颊";
					getTestRecord(dateState);
				}
				if(buweiss.equals("颈部")){
					buweis="颈部";
					getTestRecord(dateState);
				}
				if(buweiss.equals("手臂")){
					buweis="手臂";
					System.out.println("执行2");
					getTestRecord(dateState);
				}
				System.out.println("选中的部位2："+buweis);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		
	}

	/**
	 * The day/month/year tabs set dateState before fetching, so later reloads from the spinner or
	 * radio group reuse that period.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The text labels only toggle the radio buttons; the reload comes from the radio group's
		// checked-change listener, not from here.
		case R.id.tv_before_huli:
			rb_before_huli.setChecked(true);
			rb_after_huli.setChecked(false);
			break;
		case R.id.tv_after_huli:
			rb_after_huli.setChecked(true);
			rb_before_huli.setChecked(false);
			break;
		case R.id.rl_day:
			setImagev(iv_day, iv_month, iv_year);
			dateState=0;
			System.out.println("执行4");
			getTestRecord(0);
			break;
		case R.id.rl_month:
			setImagev(iv_month, iv_day, iv_year);
			dateState=1;
			getTestRecord(1);
			break;
		case R.id.rl_year:
			setImagev(iv_year, iv_day, iv_month);
			dateState=2;
			getTestRecord(2);
			break;
		case R.id.bt_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 控制日/月/年视图的显示状态，只有一个是选中状态
	 * @param iv1 选中的视图
	 * @param iv2 未选中的视图
	 * @param iv3 未选中的视图
	 */
	private void setImagev(ImageView iv1,ImageView iv2,ImageView iv3){
		iv1.setBackgroundResource(R.drawable.btn_date_pre);
		iv2.setBackgroundResource(R.drawable.btn_date);
		iv3.setBackgroundResource(R.drawable.btn_date);
	}
	
	/**
	 * 向服务器发送拉取该用户的某个部位下的历史测试数据的请求
	 * @param dateState 0按日，1按月，2按年
	 */
	private void getTestRecord(final int dateState) {
		// The new list replaces the old one, which makes any callback still pending for an earlier
		// request fail its identity check and draw nothing.
		listdDaos=new ArrayList<TestDao>();
		final List<TestDao> asked=listdDaos;
		userId=MySPUtils.getString(getApplicationContext(), "userId", "");//获取本地登陆的用户ID
		// Read afresh on every call, because the month and year branches below overwrite dateTime
		// with a truncated copy, and reusing it would cut an already shortened value.
		dateTime=RecordActivity.dateTime;   //获取需要拉去的日期或月份

		try {
			if(listdDaos.size()>0){
				listdDaos.clear();
			}
			String random = MD5Encryption.getRandomString(20);   //生成20位随机字符串
			System.out.println("20位随机字符串："+random);
			// The signature is the MD5 of user ID, the 20-character random string, the endpoint
			// URL and the shared key joined in that order; the server gets the random string and
			// the signature, not the key.
			String sign=userId+random+Contants.getTestRecord+Contants.key;
			String signsMD5=MD5Encryption.string2MD5(sign.trim());
			System.out.println("MD5加密："+signsMD5);
			
			System.out.println("用户ID："+userId);
			
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			RequestParams params=new RequestParams();
			params.put("userId", userId);
			params.put("randomString", random);
			params.put("sign", signsMD5);
			
			// Exactly one of the three date parameters is sent: the full dateTime for days, its
			// first seven characters as yearMonth, or its first four as year.
			if(dateState==0){   //按日加载
				params.put("dateTime", dateTime); //加载哪一天的数据
			}
			if(dateState==1){   //按月加载
				dateTime=dateTime.substring(0,7);
				System.out.println("查询年月:"+dateTime);
				params.put("yearMonth", dateTime);//加载哪一月的数据
			}
			if(dateState==2){   //按年加载
				dateTime=dateTime.substring(0,4);
				System.out.println("查询年:"+dateTime);
				params.put("year", dateTime);
			}
			System.out.println("时间："+dateTime);
			params.put("skinPosition", buweis);//查询某个部位
			params.put("nursingStatus", result);//查询护理前,result=0时为护理前；否则为护理后
			System.out.println("护理前后:"+result);
			// Everything after the post runs later in the callback; only a reply whose status is
			// "1001" updates the gauges or chart, and any other status leaves the screen
			// unchanged.
			asyncHttpClient.post(Contants.getTestRecord, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// A later request has made its own list, and its reply is the one to show.
					if(asked!=listdDaos){
						return;
					}
					try {
						System.out.println("综合数据分析记录信息:"+response);
						if(response.getString("status").equals("1001")){
							JSONArray array=response.getJSONArray("info");
							for(int i=0;i<array.length();i++){
								testDao=new TestDao();
								JSONObject jsons=array.getJSONObject(i);
								testDao.setDate(jsons.getString("addDateTime"));//增加时间
								testDao.setWater(jsons.getString("waterContent"));//水分
								testDao.setOil(jsons.getString("skinOil"));  //油分
								testDao.setElastic(jsons.getString("skinElasticity")); //弹性
								// listdDaos is still the list created for this request.
								listdDaos.add(testDao);
							}
							
							// The gauges show plain means over all records, odd hours or days
							// included, e.g. water values 40 and 50 give 45.
							double water=0,oil=0,elastic=0;
							if(listdDaos.size()>0){
								System.out.println("大小1"+listdDaos.size());
								for (int i = 0; i < listdDaos.size(); i++) {
									water=water+Double.valueOf(listdDaos.get(i).getWater());  //水分相加求平均值
									oil=oil+Double.valueOf(listdDaos.get(i).getOil());  //油分相加求平均值
									elastic=elastic+Double.valueOf(listdDaos.get(i).getElastic());//弹性相加求平均值
								}
								water=water/listdDaos.size();//水分平均值
								oil=oil/listdDaos.size();//油分平均值
								elastic=elastic/listdDaos.size();//弹性平均值
								// Only elasticity is rounded for its gauge, for example 2.25
								// becomes 2.3; water and oil keep full precision.
								elastic=cutDouble(elastic);//取小数点后一位
								
								mRoundProgressBar1.setProgress((float)water,0);
								mRoundProgressBar2.setProgress((float)oil,1);
								mRoundProgressBar3.setProgress((float)elastic,2);
								
								countMean();//填充折线图数据
							}else{
								// With no records, the chart still gets redrawn from these
								// all-zero series, and a toast says there is no test record.
								dwater=new double[]{0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
								doil=new double[]{0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
								dflex=new double[]{0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
								
								mRoundProgressBar1.setProgress(0,0);
								mRoundProgressBar2.setProgress(0,0);
								mRoundProgressBar3.setProgress(0,0);
								
								Toast.makeText(getApplicationContext(), "暂无测试记录", Toast.LENGTH_LONG).show();
							}
							// The old chart is removed before the new one is added, so the
							// container holds a single chart; the new one is 500 pixels high.
							line1.removeAllViews();
							lineView1=new Month_zhexian().CreateView(AllDataAnalyzeActivity.this, dwater, doil, dflex,dateState);
							line1.addView(lineView1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,500));
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				

					
				}});

			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Resets the three series, then places each record into a slot chosen by a two-digit field cut
	 * from its date string. The date must be at least 19 characters long, or substring throws.
	 * When two records share a slot, the later one in the list overwrites the earlier.
	 */
	private void countMean(){  //按小时、日或月把测试数据放入折线图数组
		
		dwater=new double[]{0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
		doil=new double[]{0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
		dflex=new double[]{0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
		
		int tiems=0;//时间，无论日、月或年
		
		  System.out.println("大小2："+listdDaos.size());
		// The cut positions assume a layout like yyyy-MM-dd HH:mm:ss: characters 11 to 12 give the
		// hour in day mode, 8 to 9 the day in month mode, and 5 to 6 the month in year mode.
		for(int i=0;i<listdDaos.size();i++){
			String time=listdDaos.get(i).getDate();//时间
			if(dateState==0){  //按日加载
				time=time.substring(11,19).substring(0,2);
			}
			if(dateState==1){  //按月加载
				time=time.substring(8,19).substring(0,2);
			}
			// Year mode keeps every month: months 1 to 12 fill slots 0 to 11, and slots 12 to 14
			// stay zero.
			if(dateState==2){
				time=time.substring(5,19).substring(0,2);
				System.out.println("截取的时间 月："+time);
				tiems=Integer.parseInt(time);
				
				double water=Double.valueOf(listdDaos.get(i).getWater());
				double oil=Double.valueOf(listdDaos.get(i).getOil());
				double elastic=Double.valueOf(listdDaos.get(i).getElastic());
				elastic=cutDouble(elastic); //保留一位小数
				
				// The chart's elasticity is the one-decimal value times ten, e.g. 6.47 becomes 6.5
				// and then 65.0, while the gauge shows the unscaled mean.
				elastic=elastic*10;
				
				insertYearArr(tiems, water, oil, elastic);
				
			}else{   //按日或者按月加载，只取偶数的小时或日期
				tiems=Integer.parseInt(time);
				// Day and month modes keep only even values, so a test at hour 13 is counted in
				// the gauges but never plotted; value 0 is even but insertArr has no slot for it.
				if(tiems%2==0){  //若为双号，说明该数据符合给画坐标表的数据
					
					double water=Double.valueOf(listdDaos.get(i).getWater());
					double oil=Double.valueOf(listdDaos.get(i).getOil());
					double elastic=Double.valueOf(listdDaos.get(i).getElastic());
					elastic=cutDouble(elastic); //保留一位小数
					
					elastic=elastic*10;
					
					System.out.println("截取的时间 天："+tiems+",水分："+water);
					insertArr(tiems, water, oil, elastic);
				}
			
			}
			
			
			
		}
		
		

	}

	/**
	 * 按日或按月插入到数组中
	 * @param tiem 小时或日期
	 */
	private void insertArr(int tiem,double water,double oil,double elastic){
		// An even value v goes to slot v/2 - 1, so 2 maps to slot 0 and 30 to slot 14; any value
		// without a case is dropped.
		switch (tiem) {
		case 2:
			dwater[0]=water;
			doil[0]=oil;
			dflex[0]=elastic;
			break;
		case 4:
			dwater[1]=water;
			doil[1]=oil;
			dflex[1]=elastic;
			break;
		case 6:
			dwater[2]=water;
			doil[2]=oil;
			dflex[2]=elastic;
			break;
		case 8:
			dwater[3]=water;
			doil[3]=oil;
			dflex[3]=elastic;
			break;
		case 10:
			dwater[4]=water;
			doil[4]=oil;
			dflex[4]=elastic;
			break;
		case 12:
			dwater[5]=water;
			doil[5]=oil;
			dflex[5]=elastic;
			break;
		case 14:
			dwater[6]=water;
			doil[6]=oil;
			dflex[6]=elastic;
			break;
		case 16:
			dwater[7]=water;
			doil[7]=oil;
			dflex[7]=elastic;
			break;
		case 18:
			dwater[8]=water;
			doil[8]=oil;
			dflex[8]=elastic;
			break;
		case 20:
			dwater[9]=water;
			doil[9]=oil;
			dflex[9]=elastic;
			break;
		case 22:
			dwater[10]=water;
			doil[10]=oil;
			dflex[10]=elastic;
			break;
		case 24:
			dwater[11]=water;
			doil[11]=oil;
			dflex[11]=elastic;
			break;
		case 26:
			dwater[12]=water;
			doil[12]=oil;
			dflex[12]=elastic;
			break;
		case 28:
			dwater[13]=water;
			doil[13]=oil;
			dflex[13]=elastic;
			break;
		case 30:
			System.out.println("截取的时间 天1："+tiem+",水分："+water);
			dwater[14]=water;
			doil[14]=oil;
			dflex[14]=elastic;
			break;
		}
		
		// Slot 14 is the last slot, which only the value 30 can fill.
		System.out.println("数组长度："+dwater.length+",第14位数据："+dwater[14]);
		
	}
	
	/**
	 * 插入按年数组
	 * @param tiem 月份
	 */
	private void insertYearArr(int tiem,double water,double oil,double elastic){
		// Month m goes to slot m - 1; values outside 1 to 12 leave the arrays unchanged.
		switch (tiem) {
		case 1:
			dwater[0]=water;
			doil[0]=oil;
			dflex[0]=elastic;
			break;
		case 2:
			dwater[1]=water;
			doil[1]=oil;
			dflex[1]=elastic;
			break;
		case 3:
			dwater[2]=water;
			doil[2]=oil;
			dflex[2]=elastic;
			break;
		case 4:
			dwater[3]=water;
			doil[3]=oil;
			dflex[3]=elastic;
			break;
		case 5:
			dwater[4]=water;
			doil[4]=oil;
			dflex[4]=elastic;
			break;
		case 6:
			dwater[5]=water;
			doil[5]=oil;
			dflex[5]=elastic;
			break;
		case 7:
			dwater[6]=water;
			doil[6]=oil;
			dflex[6]=elastic;
			break;
		case 8:
			dwater[7]=water;
			doil[7]=oil;
			dflex[7]=elastic;
			break;
		case 9:
			dwater[8]=water;
			doil[8]=oil;
			dflex[8]=elastic;
			break;
		case 10:
			dwater[9]=water;
			doil[9]=oil;
			dflex[9]=elastic;
			break;
		case 11:
			dwater[10]=water;
			doil[10]=oil;
			dflex[10]=elastic;
			break;
		case 12:
			dwater[11]=water;
			doil[11]=oil;
			dflex[11]=elastic;
			break;
		}
		
	}
	
	
	
	/**
	 * 自定义格式化double取小数点后一位
	 * @param dou 
	 * @return
	 */
	private double cutDouble(double dou){
		// new BigDecimal(double) takes the exact binary value before HALF_UP rounding, so a value
		// stored slightly below a .x5 boundary rounds down. NaN or an infinite input throws
		// NumberFormatException.
		BigDecimal b = new BigDecimal(dou);
		return b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

	}
}
