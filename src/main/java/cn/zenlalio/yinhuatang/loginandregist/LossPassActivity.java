/*
 * Lets a user reset a forgotten password using a phone number. A verification code is requested
 * over HTTPS on a worker thread with a signed form. The confirm button checks the four fields and
 * then starts ChangeThread. That thread AES-encrypts the telephone, code and MD5 password, signs
 * the request, posts it and stores the server status. The handler then runs on the main thread and
 * either opens LoginActivity on "1001" or shows the status text.
 */
package cn.zenlalio.yinhuatang.loginandregist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MyCountTimer;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;
import cn.zenlalio.yinhuatang.utils.https.PostSSLHttps;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LossPassActivity extends Activity implements
        android.view.View.OnClickListener {
    private TextView tv_title;
    private Button bt_confirm, bt_getCode, bt_back;
    private LinearLayout rl_login;
    private EditText et_telNumber, et_getCode, et_pass, et_repass;
    /**
     * Created anew with the code button on every code request in getCode.
     */
    MyCountTimer myCount;
    /**
     * Shared by the focus listener, onClick, getCode and ChangeThread; ChangeThread sends whatever
     * num was last stored here and never rereads the phone field.
     */
    private String num, identyfyCode, inputPass, inputRepass;
    /**
     * Written by ChangeThread from the server response just before it posts to handler, and read
     * in handleMessage; null until the first reset response has been parsed.
     */
    private String status;
    /**
     * Kept as a field so the sign built after the encrypt block can include the ciphertext.
     */
    private String paramsInfoAES;
    InputMethodManager manager;

    /**
     * Built on the main thread while the activity is constructed, so handleMessage runs there and
     * may show toasts and start activities; the message itself carries nothing and only status is
     * read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            // "1001" is the only status treated as success; any other value is shown to the user
            // verbatim.
            if (status.equals("1001")) {
                T.showShort(getApplicationContext(), "修改成功");
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from the login page does not return
                // here.
                finish();
            } else {
                T.showShort(getApplicationContext(), status);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏activity的title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loose_pass);
        initView();
        // initView already registered this activity as the back button's listener; this call
        // replaces it, and both paths only finish.
        bt_back.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View arg0) {
                                           finish();
                                       }
                                   }
        );
        /**输入手机号码格式*/
        et_telNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        /** 输入手机号码有误判断*/
        et_telNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates only when the field loses focus, so the warning appears after the user
                // moves on and does not block any later step.
                if (!hasFocus) {
                    num = et_telNumber.getText().toString().trim();
                    if (!isMobileNum(num)) {
                        Toast.makeText(getApplicationContext(), "您输入的手机号码有误",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * 利用正则表达式判断手机号是否有效
     *
     * @param mobiles
     * @return true 合法
     * @return false 不合法
     */
    public static boolean isMobileNum(String mobiles) {
        // Accepts an optional plus sign with one digit, then 1, one of 3/4/5/7/8 and nine more
        // digits at the very end.
        Pattern p = Pattern.compile("(\\+\\d)?1[34578]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        // find() is not anchored at the start, but $ pins the match to the end: "13812345678"
        // passes, "a13812345678" also passes, "12812345678" fails on the second digit, and
        // "138123456789" fails because its last 11 characters start with 3.
        return m.find();
    }

    // 查找xml控件
    private void initView() {
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("忘记密码");
        et_telNumber = (EditText) findViewById(R.id.et_phoneNum);
        et_getCode = (EditText) findViewById(R.id.et_identify_code);
        bt_getCode = (Button) findViewById(R.id.bt_getCode);
        et_pass = (EditText) findViewById(R.id.et_pass);
        et_repass = (EditText) findViewById(R.id.et_repass);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_back = (Button) findViewById(R.id.bt_back);
        rl_login = (LinearLayout) findViewById(R.id.rl_login);
        rl_login.setBackgroundResource(R.drawable.bg_login);
        bt_getCode.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
        bt_back.setOnClickListener(this);
    }

    /**
     * 输入法点击空白处消失的监听
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no child view consumed, so tapping the background hides
        // the keyboard while tapping a field does not.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(this.getCurrentFocus().
                            getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_getCode:
                getCode();
                break;
            case R.id.bt_confirm:
                // The phone number is taken untrimmed here, and this is the value ChangeThread
                // sends.
                num = et_telNumber.getText().toString();
                identyfyCode = et_getCode.getText().toString().trim();
                inputPass = et_pass.getText().toString().trim();
                inputRepass = et_repass.getText().toString().trim();
                // Checks run in this order and stop at the first failure, so only one message
                // appears; both password fields must match exactly after trimming.
                if (num.equals("")) {
                    T.showLong(getApplicationContext(), "请输入手机号码");
                } else if (identyfyCode.equals("")) {
                    T.showLong(getApplicationContext(), "请输入验证码");
                } else if (inputPass.equals("")) {
                    T.showLong(getApplicationContext(), "请输入密码");
                } else if (inputRepass.equals("")) {
                    T.showLong(getApplicationContext(), "请重新输入密码");
                } else if (!inputRepass.equals(inputPass)) {
                    T.showLong(getApplicationContext(), "请重新确认密码");
                } else {
                    // The network work runs on ChangeThread, and its outcome comes back through
                    // handler.
                    ChangeThread changT = new ChangeThread();
                    changT.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Https验证码获取
     */
    // 因为涉及到网络的一些操作，不能直接在UI线程中进行，必须开启一个单独的线程
    private void getCode() {
        num = et_telNumber.getText().toString();
        if (num.equals("")) {
            T.showLong(getApplicationContext(), "手机号码不能为空");
        } else {
            if (!isMobileNum(num)) {
                Log.i("momo", "isMobileNum(num)==" + isMobileNum(num));
                Toast.makeText(getApplicationContext(), "您输入的手机号码有误",
                        Toast.LENGTH_LONG).show();
            }
            // Starts a fresh countdown of 60000 ms with a 1000 ms step, bound to the code button,
            // before the request goes out.
            myCount = new MyCountTimer(60000, 1000, bt_getCode);
            myCount.start();
            identyfyCode = et_getCode.getText().toString();
            // 在子线程中访问网络
            //获取现在系统时间
            String timestamp = System.currentTimeMillis() / 1000 + "";
            //获取随机数
            String randomString = RandomString.getRandomString(20);
            //获取sign
            String sign = num + timestamp + randomString + Contants.GET_Code
                    + Contants.key;
            // The sign is the MD5 of phone, timestamp, random string, endpoint URL and key,
            // concatenated in exactly this order. ChangeThread uses a different order, so the two
            // must not be swapped.
            sign = MD5Encryption.string2MD5(sign);

            // HTTPS setup happens before the thread starts; a failure is only printed and the
            // request is still attempted.
            try {
                // 设置SSLSocketFactory
                PostSSLHttps.initHttpsURLConnection(getApplicationContext());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Final so the anonymous Runnable below can capture it.
            final Map<String, String> createMap = new HashMap<String, String>();
            // 拼装https
            createMap.put("timestamp", timestamp);
            createMap.put("randomString", randomString);
            createMap.put("sign", sign);
            createMap.put("telephone", num);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 利用https POST提交数据
                    final String result = PostSSLHttps.formUpload(
                            Contants.GET_Code, createMap, null);
                    // The response is handed back to the main thread for parsing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // UI线程中的代码
                            try {
                                JSONObject jb = new JSONObject(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    // 重置密码
    class ChangeThread extends Thread {
        @Override
        public void run() {
            // The code and password fields are reread on this worker thread; num keeps the value
            // stored by onClick.
            try {
                identyfyCode = et_getCode.getText().toString().trim();
                inputPass = et_pass.getText().toString().trim();
                inputRepass = et_repass.getText().toString().trim();
                MD5Encryption.string2MD5(num);
                // 加密码之前，先md5加密
                String md5NewPass = MD5Encryption.string2MD5(inputRepass);
                JSONObject paramsInfo = new JSONObject();
                paramsInfo.put("telephone", num);
                paramsInfo.put("code", identyfyCode);
                paramsInfo.put("password", md5NewPass);
                // Fixed 16-character IV, used together with the per-request key taken from
                // randomString.
                String ivParameter = "9502385083048238";
                //获取现在系统时间
                String timestamp = System.currentTimeMillis() / 1000 + "";
                //获取随机数
                String randomString = RandomString.getRandomString(20);
                String paramsJson = paramsInfo.toString();
                //paramInfo
                try {
                    // If encryption throws, the error is only printed and paramsInfoAES keeps its
                    // previous value, which is null on the first attempt.
                    paramsInfoAES = AESOperate.Encrypt(paramsJson,
                            randomString.substring(0, 16),
                            ivParameter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //获取sign
                String signTwo = paramsInfoAES
                        + timestamp
                        + randomString
                        + Contants.LosePass
                        + Contants.key;
                // The sign is the MD5 of ciphertext, timestamp, random string, endpoint URL and
                // key, in that order.
                String signs = MD5Encryption.string2MD5(signTwo);
                System.out.println("加密后字符串sign：" + signs);
                try {
                    // 使用https
                    PostSSLHttps.initHttpsURLConnection(getApplicationContext());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                Map<String, File> fileMap = new HashMap<String, File>();
                Map<String, String> createMap = new HashMap<String, String>();
                // 拼装Https内容
                createMap.put("timestamp", timestamp);
                createMap.put("randomString", randomString);
                createMap.put("paramInfo", paramsInfoAES);
                createMap.put("sign", signs);
                //利用Https进行提交
                String result = PostSSLHttps.formUpload(Contants.LosePass,
                        createMap, null);
                // A response that is not JSON, or lacks status or info, throws JSONException,
                // which is caught below. In that case no message reaches handler and the screen
                // stays as it was.
                JSONObject jn = new JSONObject(result);
                status = jn.getString("status");
                String info = jn.getString("info");
                System.out.println("info：" + info);
                handler.sendEmptyMessage(0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
}
