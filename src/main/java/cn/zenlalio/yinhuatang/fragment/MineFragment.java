/*
 * Builds the "mine" tab: it inflates the layout, wires each row to an activity, and on every
 * resume posts a signed request for the user's profile. The login state shared by all handlers is
 * the userId and token fields, read through MySPUtils in initView and again in onResume. An empty
 * userId sends most rows to LoginActivity instead. A successful profile response fills userName
 * and headImg, writes the returned fields back to preferences, computes an age with getAge and
 * updates the head image and login label. Since onResume runs after onCreateView, the view fields
 * exist before the response callback uses them.
 */
package cn.zenlalio.yinhuatang.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.MyApplication;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.imageutils.CircularImage;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import cn.zenlalio.yinhuatang.mine.IncomeActivity;
import cn.zenlalio.yinhuatang.mine.MyEvaluationActivity;
import cn.zenlalio.yinhuatang.mine.MyOrderActivity;
import cn.zenlalio.yinhuatang.mine.MyPakgeActivity;
import cn.zenlalio.yinhuatang.mine.PersonInfoActivity;
import cn.zenlalio.yinhuatang.mine.SettingActivity;
import cn.zenlalio.yinhuatang.mine.TestRecordActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.DIYListener;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.ToolImage;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for most rows; only the order row gets its own DIYListener.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private Button bt_back;
    private TextView tv_title;
    private TextView tv_name;
    private TextView bt_login;
    private RelativeLayout rl_person_info;
    private CircularImage im_head;
    private RelativeLayout rl_myorder;
    private RelativeLayout rl_income;
    private RelativeLayout rl_pack;
    private RelativeLayout rl_valued;
    private RelativeLayout rl_record;
    private RelativeLayout rl_setting;


    /**
     * An empty string, not null, is what marks a logged-out user here, because MySPUtils is asked
     * for "" as the default. Every row check and the request sign depend on it.
     */
    private String userId;
    private String token;

    DIYListener listener;
    View view;
    private SharedPreferences sharedPreferences;
    ImageLoader mImageLoader;

    /**
     * Set only by a successful profile response. On a first build both are null, so initView
     * leaves the layout's defaults; they take effect only if onCreateView runs again on the same
     * fragment instance.
     */
    String userName, headImg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so it is not attached to the container here;
        // returning it from onCreateView is what places it.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.mine_fm, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // This loader is used only for the head image in initView; the response handler uses the
        // application-wide loader.
        mImageLoader = ToolImage.initImageLoader(getActivity());

        initView();

        return view;
    }

    private void initView() {
        bt_back = (Button) view.findViewById(R.id.bt_back);
        // INVISIBLE rather than GONE, so the shared title bar keeps the back button's space and
        // the title stays where it is.
        bt_back.setVisibility(View.INVISIBLE);
        // Read here so the first clicks have a value; onResume reads both again before the
        // request.
        userId = MySPUtils.getString(getActivity(), "userId", "");
        token = MySPUtils.getString(getActivity(), "token", "");

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("我的");
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        if (userName != null && !userName.equals("")) {
            tv_name.setText(userName);
        }
        bt_login = (TextView) view.findViewById(R.id.bt_login);
        rl_person_info = (RelativeLayout) view.findViewById(R.id.rl_person_info);
        im_head = (CircularImage) view.findViewById(R.id.im_head);
        // headImg is joined after Contants.HTTP_Url, as in the response handler; the same
        // placeholder drawable is used for loading, empty and failed images.
        if (headImg != null && !headImg.equals("")) {
            mImageLoader.displayImage(Contants.HTTP_Url + headImg, im_head, ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
        }
        rl_myorder = (RelativeLayout) view.findViewById(R.id.rl_myorder);
        rl_income = (RelativeLayout) view.findViewById(R.id.rl_income);
        rl_pack = (RelativeLayout) view.findViewById(R.id.rl_pack);
        rl_valued = (RelativeLayout) view.findViewById(R.id.rl_valued);
        rl_record = (RelativeLayout) view.findViewById(R.id.rl_record);
        rl_setting =(RelativeLayout) view.findViewById(R.id.rl_setting);


        rl_person_info.setOnClickListener(this);
        // Same logged-in check as the other rows, but routed through DIYListener's singleClick
        // instead of the fragment's onClick.
        rl_myorder.setOnClickListener(new DIYListener() {

            @Override
            public void singleClick(View v) {
                if (userId != null && !userId.equals("")) {
                    Intent orderIntent = new Intent(getActivity(),
                            MyOrderActivity.class);
                    startActivity(orderIntent);
                } else {
                    Intent login = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(login);
                }

            }
        });
        rl_income.setOnClickListener(this);
        rl_valued.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_pack.setOnClickListener(this);
        // The head image and the login label both lead to login only when logged out; when logged
        // in, onClick does nothing for them.
        im_head.setOnClickListener(this);
        bt_login.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the profile is fetched again each time the tab comes back.
        // userId and token are read again here, so a login or logout since the view was built counts.
        userId = MySPUtils.getString(getActivity(), "userId", "");
        token = MySPUtils.getString(getActivity(), "token", "");
        requestInfo();
    }


    private void requestInfo() {
        // A new 20-character random string for each request, sent as randomString next to the sign
        // built from it.
        String random = MD5Encryption.getRandomString(20);
        System.out.println("20位随机字符串：" + random);
        // The digest covers userId, the random string, the request URL and Contants.key, in that
        // order. Changing the order or any part changes the value sent as sign. userId is the
        // value read in onResume, so it is empty when not logged in.
        String sign = userId + random + Contants.getUserInfo + Contants.key;

        // The digest is sent as sign; Contants.key itself is never put in the params, only folded
        // into this digest.
        String signsMD5 = MD5Encryption.string2MD5(sign);
        System.out.println("MD5加密字符串：" + signsMD5);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("randomString", random);
        params.put("sign", signsMD5);

        // The post is asynchronous: onSuccess runs later, possibly after the fragment has been
        // detached from its activity.
        asyncHttpClient.post(Contants.getUserInfo, params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Every write and view update below needs the activity, so a detached
                        // fragment skips the whole response.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            System.out.println("个人信息:" + response);
                            // Only status "1001" counts as a profile; any other status leaves
                            // fields and preferences unchanged. A missing key throws
                            // JSONException, which ends the update at that point and is only
                            // printed.
                            if (response.getString("status").equals("1001")) {
                                // info is read as a string and parsed again into its own object
                                // before its fields are read.
                                JSONObject jnInfo = new JSONObject(
                                        response.getString("info"));
                                 userName = jnInfo
                                        .getString("userName");
                                String telephone = jnInfo
                                        .getString("telephone");
                                String birthDate = jnInfo
                                        .getString("birthDate");
                                 headImg = jnInfo
                                        .getString("headImg");
                                String qqorwexin = jnInfo
                                        .getString("qqorwexin");
                                String qqwestatus = jnInfo
                                        .getString("qqwestatus");
                                String accountmoney = jnInfo.getString("accountmoney");
                                String deviceNumber = jnInfo.getString("deviceNumber");
                                MySPUtils.putString(getActivity(), "deviceNumber", deviceNumber);
                                // userId is stored back as it was sent, not taken from info.
                                MySPUtils.putString(getActivity(), "userId",
                                        userId);
                                // Preferences keep the full URL, while the headImg field keeps the
                                // bare path, which initView and the display call below prefix
                                // themselves.
                                MySPUtils.putString(getActivity(), "headImg",
                                        Contants.HTTP_Url
                                                + headImg);
                                MySPUtils.putString(getActivity(), "userName",
                                        userName);
                                MySPUtils.putString(getActivity(), "telephone",
                                        telephone);
                                MySPUtils.putString(getActivity(), "birthDate",
                                        birthDate);
                                MySPUtils.putString(getActivity(), "qqwestatus",
                                        qqwestatus);
                                MySPUtils.putString(getActivity(), "qqorwexin",
                                        qqorwexin);
                                MySPUtils.putString(getActivity(), "accountmoney",
                                        accountmoney);
                                // token is written back unchanged from what onResume read; this
                                // request never returns a new one.
                                MySPUtils.putString(getActivity(), "token",
                                        token);
                                // Age stays 0 when birthDate does not match yyyy-MM-dd or getAge
                                // throws; the exception is only printed and the rest of the update
                                // still runs.
                                int age = 0;
                                try {
                                    age = getAge(new SimpleDateFormat("yyyy-MM-dd").parse(birthDate));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                MySPUtils.putInt(getActivity(), "age",
                                        age);
                                // Uses the application-wide loader, not mImageLoader, with the
                                // same placeholder options as initView.
                                MyApplication.getImageLoader().displayImage(Contants.HTTP_Url
                                        + headImg, im_head, ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
                                System.out.println("用户头像：" + Contants.HTTP_Url
                                        + headImg);
                                // The name goes on the login label; tv_name is only set in
                                // initView from the field.
                                bt_login.setText(userName);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 根据时间返回年龄
     *
     * @return 年龄
     * @throws Exception
     */
    private int getAge(Date birthDay) throws Exception {
        // The current time is read first; the same Calendar is then reused for the birth date, so
        // the three current values must be copied out before setTime.
        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDay)) { // 出生日期晚于当前时间，无法计算
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR); // 当前年份
        int monthNow = cal.get(Calendar.MONTH); // 当前月份
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); // 当前日期
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) ;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // Starts as the plain year difference and is lowered by one when this year's birthday is
        // still ahead.
        int age = yearNow - yearBirth; // 计算整岁数

        // Worked example with a birth year 34 years back: now month index 2 day 10 against birth
        // month index 4 gives 33; same month with now day 10 against birth day 15 gives 33; same
        // month and day 10 against 10 keeps 34, so the birthday itself counts. Calendar months are
        // counted from 0, which does not matter since both sides use it.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {

                if (dayOfMonthNow < dayOfMonthBirth)
                    age--;// 当前日期在生日之前，年龄减一
            } else {
                age--;// 当前月份在生日之前，年龄减一
            }
        }
        System.out.println("age:" + age);
        return age;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; rl_myorder never arrives here because it has its own listener.
        switch (v.getId()) {

            case R.id.im_head:
                // Logged out opens LoginActivity; logged in, a tap on the head image does nothing.
                if (userId.equals("") || userId == null) {
                    Intent loginIntent = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.bt_login:
                if (userId.equals("") || userId == null) {
                    Intent loginIntent = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            // Passes userName and headImg from the last profile response; both are null if none
            // has arrived yet, and "pass" is sent as an empty string.
            case R.id.rl_person_info:
                if (userId != null && !userId.equals("")) {
                    Intent personInfoIntent = new Intent(getActivity(),
                            PersonInfoActivity.class);
                    personInfoIntent.putExtra("pass", "");
                    personInfoIntent.putExtra("userName", userName);
                    personInfoIntent.putExtra("headImg", headImg);
                    // setFlags replaces any other flags; with FLAG_ACTIVITY_CLEAR_TOP, an instance
                    // already in the task has the activities above it closed instead of another
                    // being stacked on top.
                    personInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(personInfoIntent);
                } else {
                    Intent login = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(login);
                }

                break;
            // Same logged-in check as the other rows, but started without FLAG_ACTIVITY_CLEAR_TOP.
            case R.id.rl_income:
                if (userId != null && !userId.equals("")) {
                    Intent incomeIntent = new Intent(getActivity(),
                            IncomeActivity.class);
                    startActivity(incomeIntent);
                } else {
                    Intent login = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(login);
                }
                break;

            // Package, evaluation and record rows all follow one pattern: logged in opens the
            // screen with FLAG_ACTIVITY_CLEAR_TOP, logged out opens LoginActivity.
            case R.id.rl_pack:
                if (userId != null && !userId.equals("")) {
                    Intent packageIntent = new Intent(getActivity(),
                            MyPakgeActivity.class);
                    packageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(packageIntent);
                } else {
                    Intent login = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(login);
                }
                break;

            case R.id.rl_valued:
                if (userId != null && !userId.equals("")) {
                    Intent evaluationIntent = new Intent(getActivity(),
                            MyEvaluationActivity.class);
                    evaluationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(evaluationIntent);
                } else {
                    Intent login = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(login);
                }
                break;

            case R.id.rl_record:
                if (userId != null && !userId.equals("")) {
                    Intent recordIntent = new Intent(getActivity(),
                            TestRecordActivity.class);
                    recordIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(recordIntent);
                } else {
                    Intent login = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(login);
                }
                break;

            // Settings is the only row that opens while logged out; it receives userId as an
            // extra, which is the empty string in that case.
            case R.id.rl_setting:
                Intent settingIntent = new Intent(getActivity(),
                        SettingActivity.class);
                settingIntent.putExtra("userId", userId);
                settingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settingIntent);
                break;
        }

    }
}
