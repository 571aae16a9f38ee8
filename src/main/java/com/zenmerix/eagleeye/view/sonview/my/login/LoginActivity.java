/*
 * Runs the sign-in screen, which offers two ways in: an SMS-code form, and a one-tap carrier login
 * through JVerificationInterface. Both paths send a JSON form through Getmtdate.getmktdate. When
 * the server returns code 1, either path stores the returned user token and several flags in
 * SharedUtil and posts a sticky FirstsEvent. It then runs MainActivity.getUserInfo, isshowadgetab
 * and shieldphone in that order before finishing. The static helpers build device descriptors for
 * the request forms: a network label, the Wi-Fi IP, an identifier built from the stored android_id
 * and build-string lengths, and the package version. In that chain shieldphone's clearing of the
 * numbered SharedUtil switches lands after isshowadgetab has written them, so it wins.
 */
package com.zenmerix.eagleeye.view.sonview.my.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.api.ApiRetrofit;
import com.zenmerix.eagleeye.entity.AbStatusVestentity;
import com.zenmerix.eagleeye.entity.Codeentity;
import com.zenmerix.eagleeye.entity.FirstsEvent;
import com.zenmerix.eagleeye.entity.Loginentity;
import com.zenmerix.eagleeye.entity.Versionentity;
import com.zenmerix.eagleeye.utils.AppUtils;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.OnMultiClickListener;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.utils.Showbuffer;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;
import com.zenmerix.eagleeye.view.main.activity.MainActivity;
import com.zenmerix.eagleeye.view.main.activity.WebViewActivity;
import com.zenmerix.eagleeye.view.main.activity.WelcomeActivity;
import com.zhihu.matisse.Devices;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class LoginActivity extends BaseActivity {
    private EditText phonenumber;
    private EditText code;
    private TextView getcode;
    private String numerphone;
    private Button sure;

    /**
     * Created while the activity is being built on the main thread, so the countdown thread's
     * posts through it run on the UI thread, where touching getcode is allowed.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left in the resend countdown. Only the countdown thread changes it, and that thread
     * puts it back to 60 when it ends, so the next countdown starts fresh.
     */
    int countdown = 60;
    /**
     * True while a codeRegister request from putphonecode is in flight.
     */
    boolean submitting = false;
    private CheckBox protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Window window = getWindow();
        // From Lollipop on, the layout draws under a transparent status bar. Older devices get a
        // translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // This second call replaces the whole visibility value set above, so it has to repeat
            // LAYOUT_FULLSCREEN alongside LIGHT_STATUS_BAR.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //浅色状态栏（深色图标）
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The close icon simply finishes the activity and stores nothing.
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // Both policy links open WebViewActivity, passing a title and a URL from string resources
        // as the extras "title" and "url".
        findViewById(R.id.userPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", getString(R.string.userPolicy));
                startActivity(intent);
            }
        });
        findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        });
        protocol = findViewById(R.id.protocol);
        phonenumber = findViewById(R.id.phonenumber);
        // getcode and sure are assigned further down in onCreate. These watchers only fire on
        // later edits, by which time both fields are set.
        phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 11 or more characters a valid number marks getcode selected, which is the
                // state its click handler requires. An invalid one only shows a toast and leaves
                // the selected state as it was. For example, "13800000000" selects getcode, while
                // "12345678901" shows the toast.
                if (s.length() >= 11) {
                    if (isChinaMobile(phonenumber.getText().toString())) {//验证手机号码
                        getcode.setSelected(true);
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Dropping below 11 characters deselects getcode, so tapping it shows the
                    // "enter 11 digits" toast instead of sending.
                    getcode.setSelected(false);
                }
            }
        });
        code = findViewById(R.id.code);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A code of 4 or more characters selects sure only when the phone is also valid.
                // Otherwise sure keeps its previous state. Submit still insists on exactly 4
                // characters.
                if (s.length() >= 4) {
                    if (isChinaMobile(phonenumber.getText().toString())) {//验证手机号码
                        sure.setSelected(true);
                    }
                } else {
                    sure.setSelected(false);
                }
            }
        });
        getcode = findViewById(R.id.getcode);
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed number is saved into numerphone on each tap, whether or not a request
                // goes out.
                numerphone = phonenumber.getText().toString();
                // countingDown stays true while the countdown thread runs, so taps during it do
                // nothing. Only the end of the thread clears it.
                if (!countingDown) {
                    // Three checks must pass in turn: no countdown running, getcode selected by
                    // the phone watcher, and the number matching isChinaMobile. Only then is the
                    // code requested and the countdown thread started.
                    if (getcode.isSelected()) {
                        if (isChinaMobile(numerphone)) {//验证手机号码
                            countingDown = true;
                            code.requestFocus();
                            getcode.setSelected(true);
                            // The code request starts before the countdown. A failed request shows
                            // "网络故障" from getphonecode, but the countdown still runs its full
                            // length.
                            getphonecode(numerphone);
                            new Thread() {
                                @Override
                                public void run() {
                                    while (true) {
                                        // countdown is decremented before each label update, so
                                        // the label runs from 59s down to 0s with a one-second
                                        // sleep between steps, about 59 seconds in all. At 0 the
                                        // loop exits without sleeping.
                                        countdown--;
                                        int seconds = countdown;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getcode.setText(seconds + "s");
                                            }
                                        });
                                        if (countdown == 0) {
                                            break;
                                        } else {
                                            try {
                                                sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // Reset before the label is restored, so a tap right after the
                                    // final post starts counting from 60 again.
                                    countdown = 60;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getcode.setText("发送");
                                            getcode.setSelected(true);
                                        }
                                    });
                                    // Cleared last, after the final label post is queued, so a new
                                    // countdown cannot begin while this thread is still changing
                                    // countdown.
                                    countingDown = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(LoginActivity.this, "电话号码不正确", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入11位数电话号码", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        // Checks run in a fixed order, and the first failure shows its toast: valid phone,
        // non-empty code, code of exactly 4 characters, protocol box ticked. For example, a
        // 5-character code gets the "请输入验证码" toast even though the watcher already selected sure.
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                numerphone = phonenumber.getText().toString();
                String codetsr = code.getText().toString();
                if (isChinaMobile(numerphone)) {//验证手机号码
                    if (!TextUtils.isEmpty(codetsr)) {
                        if (codetsr.length() == 4) {
                            if (protocol.isChecked()) {
                                putphonecode(numerphone, codetsr);
                            } else {
                                Toast.makeText(LoginActivity.this, "请同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "请获取验证码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "电话号码不正确", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The one-tap login button uses verifyEnable, which is set below. Clicks can only arrive
        // after onCreate returns, so the flag is already set by then.
        findViewById(R.id.loginnumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyEnable) {
                    loginAuth(false);
                } else {
                    Toast.makeText(LoginActivity.this, "当前网络环境不支持认证", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Asked once per onCreate. If network conditions change while the screen is open, the flag
        // does not update.
        verifyEnable = JVerificationInterface.checkVerifyEnable(this);
        phonenumber.requestFocus();
        // Reports the launch each time this screen is created, which also starts a shieldphone
        // check.
        addOpenAPP("启动APP", LoginActivity.this);
    }

    /**
     * 正则表达式:验证手机号
     */
    public static boolean isChinaMobile(String num) throws PatternSyntaxException {
        // Returns false for null and for any length other than 11. Otherwise the number must be 1,
        // then a digit from 3 to 9, then eight more digits. For example, "13912345678" passes and
        // "12912345678" fails. The pattern is compiled again on every call.
        if (num == null) return false;
        if (num.length() != 11) {
            return false;
        } else {
            String REGEX_MOBILE = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(17[0-9])|(19[0-9]))\\d{8}$";
            Pattern p = Pattern.compile(REGEX_MOBILE);
            Matcher m = p.matcher(num);
            return m.matches();
        }
    }

    //获取验证码
    private void getphonecode(String phone) {
        Base64.encodeToString(phone.getBytes(), Base64.DEFAULT);
        // Sends the join type, the phone number and the type "jiguang" to sendCode. The reply is
        // parsed as a Codeentity: code 1 is silent, and any other code shows the server's msg as a
        // toast.
        JSONObject formdata = new JSONObject();
        formdata.put("joinType", getString(R.string.joinType));
        formdata.put("phone", phone);
        formdata.put("type", "jiguang");
        Getmtdate.getmktdate("/Publicapi/User/sendCode", formdata.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Codeentity codeentity = new Gson().fromJson(s, Codeentity.class);
                if (codeentity.getCode() != 1) {
                    Toast.makeText(LoginActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //提交验证码
    boolean countingDown;

    /**
     * Sends the typed phone and code along with device details to codeRegister. A reply with code
     * 1 signs the user in. Code -2 is ignored without a message, and any other code shows the
     * server's msg.
     */
    private void putphonecode(String phone, String codestr) {
        Base64.encodeToString(phone.getBytes(), Base64.DEFAULT);
        // submitting blocks a second submit while codeRegister is in flight. Both onCompleted and
        // onError clear it, so the next tap works after either.
        if (submitting) return;
        submitting = true;
        JSONObject formdata = new JSONObject();
        formdata.put("phone", phone);
        formdata.put("codeNum", codestr);
        // appStore joins the stored store name, the app name and the version name with no
        // separators.
        formdata.put("appStore", SharedUtil.getString("appStore") + getString(R.string.app_name) + getPackageInfo(LoginActivity.this).versionName);
        formdata.put("facilityNum", getPesudoUniqueID());
        formdata.put("joinType", getString(R.string.joinType));
        formdata.put("operatingSystem", "Android 版本:" + android.os.Build.VERSION.RELEASE);
        // networkingWay is the label from getnetwork followed directly by the stored city.
        formdata.put("networkingWay", getnetwork(LoginActivity.this) + SharedUtil.getString("city"));
        formdata.put("resolutionRatio", SharedUtil.getString("widthheight"));
        formdata.put("appversionNum", getPackageInfo(LoginActivity.this).versionName);
        formdata.put("laiyuan", SharedUtil.getString("appStore"));
        formdata.put("facilityName", getPesudoUniqueID());
        formdata.put("downloadSource", SharedUtil.getString("appStore"));
        formdata.put("OAID", SharedUtil.getString("OAID"));
        formdata.put("serial", SharedUtil.getString("android_id"));
        Getmtdate.getmktdate("/Publicapi/User/codeRegister", formdata.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                submitting = false;
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                submitting = false;
                Toast.makeText(LoginActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Loginentity loginentity = new Gson().fromJson(s, Loginentity.class);
                System.out.println(loginentity);
                // On success it stores the phone number and the user token, sets the three flags,
                // and posts the sticky event, which subscribers that register later still receive.
                // It then hides the keyboard and runs getUserInfo, isshowadgetab and shieldphone
                // before finishing.
                if (loginentity.getCode() == 1) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    SharedUtil.putString("phonenumber", phone);
                    SharedUtil.putString("userID", loginentity.getInfo().getUserToken());
                    SharedUtil.putBoolean("isaddlocation", true);
                    EventBus.getDefault().postSticky(new FirstsEvent("permissions"));
                    SharedUtil.putBoolean("showOnekeylook", true);
                    SharedUtil.putBoolean("updateapk", true);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(code.getWindowToken(), 0); //强制隐藏键盘
                    MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                        @Override
                        public void onOk() {
                            isshowadgetab(LoginActivity.this, new MainActivity.OnClickListeners() {
                                @Override
                                public void onOk() {
                                    shieldphone();
                                    finish();
                                }
                            });

                        }
                    });

                } else if (loginentity.getCode() != -2) {
                    Toast.makeText(LoginActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static String getlocalip(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0) return null;
        return ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "." + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));
    }

    /**
     * Returns "断网" when no network is active and "WIFI" for Wi-Fi. Mobile networks get a label by
     * subtype, and any other connection type keeps "未知".
     */
    public static String getnetwork(Context context) {
        String netType = "未知";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (networkInfo == null) {
            return "断网";
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            // The switch uses the TelephonyManager network type, while the fallback in the default
            // branch uses the subtype name from NetworkInfo.
            int nSubType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
            String subTypeName = networkInfo.getSubtypeName();
            switch (nSubType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    netType = "联通2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    netType = "移动2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    netType = "电信2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = "4G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    netType = "联通3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    netType = "电信3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netType = "3G";
                    break;
                default:
                    // TD-SCDMA、WCDMA、CDMA2000 三种3G制式
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName
                            .equalsIgnoreCase("CDMA2000")) {
                        netType = "3G";
                    } else {
                        netType = subTypeName;
                    }

                    break;
            }

        }
        return netType;
    }

    //更新版本号
    public static void setversion(int versionCode) {
        // Sends the version code as a string, fixed release-note text, and a fixed id. When the
        // reply arrives, it calls getversion to read the stored entry back and print it.
        ApiRetrofit.getInstance().getApiService().setversion(versionCode + "", "本次更新内容 \n1、解决了一些已知bug。", "39").subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(String s) {
                        System.out.println(s.toString());
                        LoginActivity.getversion();
                    }
                }
        );

    }

    //获取版本号
    public static void getversion() {
        // Only prints the Versionentity it receives. It stores nothing and changes no UI.
        ApiRetrofit.getInstance().getApiService().getversion("39").subscribe(new Subscriber<Versionentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xxx");

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);

                    }

                    @Override
                    public void onNext(Versionentity versionentity) {
                        System.out.println(versionentity.toString());
                    }

                }
        );
    }

    public static String getPesudoUniqueID() {
        // The stored android_id followed by 13 single digits, each the length of one Build field
        // modulo 10. For example, a BOARD of "msm8998" adds '7'. The result stays the same across
        // calls as long as the stored android_id and the build do not change.
        return SharedUtil.getString("android_id")+(Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) +
                (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        // Returns null if the lookup throws. Every caller in this class reads versionName from the
        // result.
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    //一键登录功能
    private ProgressDialog mProgressDialog;
    /**
     * Set in onCreate from checkVerifyEnable and checked before a one-tap login starts.
     */
    private boolean verifyEnable;//判断当前网络环境（移动，联通，电信三网）是否支持
    /**
     * Shows a spinner, applies the custom auth-page config, then opens the carrier auth page. The
     * result callback switches to the UI thread before closing the spinner. Only code 6000 moves
     * on to putphonetoken with the returned token.
     */
    private void loginAuth(final boolean isSMSLogin) {
        showLoadingDialog("正在唤起授权页");

        setUIConfig(isSMSLogin);
        JVerificationInterface.loginAuth(this,true, new VerifyListener() {
            @Override
            public void onResult(final int code, final String content, final String operator) {
                // 成功时 content 为登录令牌，不写入日志
                Log.d("print", "[" + code + "]message=" + (6000 == code ? "***" : content) + ", operator=" + operator);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        if (6000 == code) {//成功
                            // showbuffer must be assigned before putphonetoken runs, because that
                            // request's onCompleted and onError both close it.
                            showbuffer =new Showbuffer().showdialog(LoginActivity.this);
                            putphonetoken(content);
                        }
                    }
                });
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String message) {
                Log.d("print", "[onEvent]. [" + cmd + "]message=" + message);
            }
        });
    }

    /* 自定义授权界面 */
    private void setUIConfig(boolean isSMSLogin) {
        // Must run before JVerificationInterface.loginAuth so the auth page opens with this
        // configuration.
        JVerificationInterface.setCustomUIWithConfig(getPortraitConfig(isSMSLogin));
    }

    /**
     * Builds the auth-page configuration: one privacy entry linking to the privacy policy URL, a
     * yellow nav bar, and fixed Y offsets for the logo, number, slogan and button. The privacy box
     * starts unticked. A "短信登录" text view is added 400dp from the top, and tapping it just closes
     * the auth page, which returns the user to this activity's SMS form.
     */
    private JVerifyUIConfig getPortraitConfig(boolean isSMSLogin) {
        /***** 隐私条款的设置和拼接 *****/
        List<PrivacyBean> privacyList = new ArrayList<>();
        //开发者隐私条款：协议名称、协议URL、分隔符
        privacyList.add(new PrivacyBean("《隐私协议》", getString(R.string.privacyPolicy), "和"));

        TextView mSmsLogin = new TextView(this);
        RelativeLayout.LayoutParams smsLoginLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(this, 50f));
        smsLoginLP.setMargins(0, AppUtils.dp2px(this, 400f), 0, 0);
        smsLoginLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mSmsLogin.setText("短信登录");
        mSmsLogin.setTextColor(Color.BLACK);
        mSmsLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mSmsLogin.setLayoutParams(smsLoginLP);

        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        // Colors are ARGB ints, so 0xFFFFE300 is an opaque color with alpha FF. Image paths are
        // drawable resource names given as strings.
        builder.setStatusBarColorWithNav(true)
                .setStatusBarHidden(false)
                .setNavColor(0xFFFFE300)
                .setNavText("登录")
                .setNavTextColor(0xFFFFFFFF)
                .setNavReturnImgPath("umcsdk_return_bg")
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoHidden(false)
                .setLogoOffsetY(50)
                .setLogoImgPath("logo_cm")// 设置logo图片路径
                .setNumberColor(0xFF333333)
                .setLogBtnImgPath("umcsdk_login_btn_bg")// 设置登录按钮图片路径
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setNeedCloseAnim(false)
                .setNeedStartAnim(false)

                /***** 隐私条款的设置和拼接 *****/
                .setPrivacyNameAndUrlBeanList(privacyList)
                .setPrivacyWithBookTitleMark(true)//隐私条款名称是否加《》
                .setPrivacyUnderlineText(false)//隐私条款是否要下划线，false表示不需要
                .setPrivacyText("我已阅读并同意"," ")
                .setPrivacyNavColor(0xFFFFE300)// 设置隐私条款页面导航栏颜色
                .setPrivacyVirtualButtonTransparent(true)
                .setPrivacyStatusBarColorWithNav(true)
                .setAppPrivacyColor(0xFF666666, 0xFF0085D0)
                .setUncheckedImgPath("icon_uncheck")// 设置默认状态下checkbox图片
                .setCheckedImgPath("icon_check")  // 设置选中状态下checkbox图片
                .setPrivacyCheckboxSize(20)
                .setPrivacyOffsetX(30)
                .setPrivacyOffsetY(30)
                .setSloganTextColor(0xFF999999)
                .setNumFieldOffsetY(170)
                .setSloganOffsetY(230)
                .setLogBtnOffsetY(254)
                .setNumberSize(18)
                .setPrivacyState(false)//隐私条款是否需要默认全选同意状态，false表示不默认勾选
                .setNavTransparent(false)
                .addCustomView(mSmsLogin, true, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        JVerificationInterface.dismissLoginAuthActivity();
                    }
                });

        return builder.build();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The dialog is created once and then reused. Each call replaces its message and shows it
     * again. Users can dismiss it with back because it is cancelable.
     */
    public  void showLoadingDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(true);

        mProgressDialog.show();
    }

    public  void hideLoadingDialog() {
        // Safe to call before showLoadingDialog, because it does nothing when no dialog exists
        // yet.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
//一键登录
private void putphonetoken(String token) {
    // Trades the carrier token for a user token at quickLogin, with the same device fields as
    // putphonecode plus type "jiguang". facilityNum here is brand, model and the identifier joined
    // together. appStore adds "一键登录" before the version.
    JSONObject formdata = new JSONObject();
    formdata.put("access_token", token);
    formdata.put("appStore", SharedUtil.getString("appStore") + getString(R.string.app_name) + "一键登录" + getPackageInfo(LoginActivity.this).versionName);
    formdata.put("facilityNum", android.os.Build.BRAND+android.os.Build.MODEL+getPesudoUniqueID());
    formdata.put("joinType", getString(R.string.joinType));
    formdata.put("operatingSystem", "Android 版本:" + android.os.Build.VERSION.RELEASE);
    formdata.put("networkingWay", getnetwork(LoginActivity.this) + SharedUtil.getString("city"));
    formdata.put("resolutionRatio", SharedUtil.getString("widthheight"));
    formdata.put("appversionNum", getPackageInfo(LoginActivity.this).versionName);
    formdata.put("laiyuan", SharedUtil.getString("appStore"));
    formdata.put("facilityName", getPesudoUniqueID());
    formdata.put("downloadSource",  SharedUtil.getString("appStore"));
    formdata.put("OAID",  SharedUtil.getString("OAID"));
    formdata.put("serial",  SharedUtil.getString("android_id"));
    formdata.put("type", "jiguang");
    Getmtdate.getmktdate("/Publicapi/User/quickLogin", formdata.toString(), new Getmtdate.OndateListener() {
        @Override
        public void onCompleted() {
            showbuffer.closedialog();
        }

        @Override
        public void onError(Throwable e) {
            showbuffer.closedialog();
            System.out.println(e);
            Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNext(String s) {
            Loginentity loginentity = new Gson().fromJson(s, Loginentity.class);
            // The success path matches putphonecode, except that no phone number is stored, so the
            // shieldphone call that follows reads whatever phonenumber was saved earlier.
            if (loginentity.getCode() == 1) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                SharedUtil.putString("userID", loginentity.getInfo().getUserToken());
                SharedUtil.putBoolean("isaddlocation", true);
                SharedUtil.putBoolean("updateapk", true);
                SharedUtil.putBoolean("showOnekeylook", true);
                EventBus.getDefault().postSticky(new FirstsEvent("permissions"));
                MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                    @Override
                    public void onOk() {
                        isshowadgetab(LoginActivity.this, new MainActivity.OnClickListeners() {
                            @Override
                            public void onOk() {
                                shieldphone();
                                finish();
                            }
                        });
                    }
                });
            } else if (loginentity.getCode() != -2) {
                Toast.makeText(LoginActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    });
}
    /**
     * The loading overlay shown for the quickLogin request. It is assigned in loginAuth and closed
     * by putphonetoken's callbacks.
     */
    Showbuffer showbuffer;

    //上传用户打开app
    public static void addOpenAPP(String str, Context context) {
        // Static so it can run with any Context. It reports a status string with the user token
        // and device details, registers the device through Devices.adddevices, and then starts a
        // shieldphone check. The reply is only logged.
        JSONObject formdata = new JSONObject();
        formdata.put("userToken", SharedUtil.getString("userID"));
        formdata.put("appStore", SharedUtil.getString("appStore") + context.getString(R.string.app_name) + getPackageInfo(context).versionName);
        formdata.put("status", str);
        formdata.put("sourceName", context.getString(R.string.app_name));
        formdata.put("source", context.getString(R.string.joinType));
        formdata.put("version", getPackageInfo(context).versionName);
        // Null when Wi-Fi has no address, as described in getlocalip.
        formdata.put("ip", getlocalip(context));
        formdata.put("model", android.os.Build.BRAND+android.os.Build.MODEL);
        formdata.put("equipmentNo", getPesudoUniqueID());
        formdata.put("operatingSystem", "Android 版本:" + android.os.Build.VERSION.RELEASE);
        formdata.put("networkingWay", getnetwork(context));
        formdata.put("resolutionRatio", SharedUtil.getString("widthheight"));
        formdata.put("OAID", SharedUtil.getString("OAID"));
        formdata.put("serial", SharedUtil.getString("android_id"));
        Getmtdate.getmktdate("/Newtool/Log/addOpenNewAPP", formdata.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                System.out.println("xx");
            }

            @Override
            public void onError(Throwable e) {
                Log.d("printaddOpenAPP", getClass().getSimpleName() + ">>>>------统计状态------->" + e);
                System.out.println(e);

            }

            @Override
            public void onNext(String s) {
                System.out.println(s.toString());
                Log.d("printaddOpenAPP", getClass().getSimpleName() + ">>>>------统计状态------->" + str + Build.SERIAL);

            }
        });

        Devices.adddevices(context, SharedUtil.getString("android_id"), SharedUtil.getString("widthheight"),
                Build.VERSION.RELEASE, Build.BRAND + Build.MODEL, context.getString(R.string.app_name),
                getPackageInfo(context).versionName, SharedUtil.getString("appStore"),
                context.getString(R.string.joinType));//我的设备
       // Runs at once, without waiting for the addOpenAPP request to answer.
       shieldphone();//判断屏蔽
    }

    /**
     * Does nothing when the stored ismember flag is true. Otherwise it sends the stored phone,
     * OAID, stored ip and device identifier. When the reply's msg contains "true", it sets a fixed
     * list of numbered switches to false.
     */
    public static void shieldphone() {
        if(SharedUtil.getBoolean("ismember")){
            return;
        }
        Log.d("print", ">>>>-------xxxx------>" + SharedUtil.getString("phonenumber"));
        JSONObject formdata = new JSONObject();
        formdata.put("joinType", "ALL");
        formdata.put("facilityNum", getPesudoUniqueID());
        formdata.put("phone", SharedUtil.getString("phonenumber"));
        formdata.put("OAID", SharedUtil.getString("OAID"));
        // Sends the "ip" value held in SharedUtil, not the result of getlocalip.
        formdata.put("appIPaddres", SharedUtil.getString("ip"));
        Getmtdate.getmktdate("/Newtool/Positioning/isPingbi", formdata.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Log.d("print", getClass().getSimpleName() + ">>>>----查看排除逻辑--------->" + e);
            }

            @Override
            public void onNext(String s) {
                Codeentity codeentity = new Gson().fromJson(s, Codeentity.class);
                Log.d("print", getClass().getSimpleName() + ">>>>----查看排除逻辑--------->" + s);
                // Checks the msg text only, not the reply code. The list set to false here does
                // not include 806, 1001 or 1002, so those keep whatever isshowadgetab wrote.
                if (codeentity.getMsg().contains("true")) {
                    SharedUtil.putBoolean("001", false);
                    SharedUtil.putBoolean("002", false);
                    SharedUtil.putBoolean("003", false);
                    SharedUtil.putBoolean("101", false);
                    SharedUtil.putBoolean("102", false);
                    SharedUtil.putBoolean("201", false);
                    SharedUtil.putBoolean("202", false);
                    SharedUtil.putBoolean("203", false);
                    SharedUtil.putBoolean("204", false);
                    SharedUtil.putBoolean("205", false);
                    SharedUtil.putBoolean("206", false);
                    SharedUtil.putBoolean("207", false);
                    SharedUtil.putBoolean("301", false);
                    SharedUtil.putBoolean("302", false);
                    SharedUtil.putBoolean("303", false);
                    SharedUtil.putBoolean("304", false);
                    SharedUtil.putBoolean("305", false);
                    SharedUtil.putBoolean("306", false);
                    SharedUtil.putBoolean("351", false);
                    SharedUtil.putBoolean("352", false);
                    SharedUtil.putBoolean("361", false);
                    SharedUtil.putBoolean("362", false);
                    SharedUtil.putBoolean("363", false);
                    SharedUtil.putBoolean("701", false);
                    SharedUtil.putBoolean("702", false);
                    SharedUtil.putBoolean("703", false);
                    SharedUtil.putBoolean("801", false);
                    SharedUtil.putBoolean("802", false);
                    SharedUtil.putBoolean("803", false);
                    SharedUtil.putBoolean("804", false);
                    SharedUtil.putBoolean("805", false);
                    SharedUtil.putBoolean("807", false);
                    SharedUtil.putBoolean("999", false);
                }
            }
        });
    }
    /**
     * Fetches the switch states for this join type, version and download source, stores them in
     * SharedUtil, and then calls onOk. onOk also fires when the request fails, so the login chain
     * goes on to shieldphone and finish either way.
     */
    public static void isshowadgetab(Context context, MainActivity.OnClickListeners onClickListeners) {
       JSONObject formdata = new JSONObject();
        formdata.put("joinType", context.getString(R.string.joinType));
        formdata.put("version", getPackageInfo(context).versionName);
        formdata.put("downloadSource", SharedUtil.getString("appStore"));
        Getmtdate.getmktdate("/Newtool/Onoff/getOnAbStatus", formdata.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                onClickListeners.onOk();
            }

            @Override
            public void onNext(String s) {
                AbStatusVestentity.InfoBean infoBean= new Gson().fromJson(s,AbStatusVestentity.class).getInfo();
                // When the global flag is true, each numbered key copies its status, along with
                // its instruction text under the key plus "str" where there is one. Keys 101, 102,
                // 205, 303 to 306, 702, 806 and 999 are plain booleans with no text.
                if(infoBean.isQuanju()){
                    SharedUtil.putBoolean("001",infoBean.getC001().isStatus());
                          SharedUtil.putString("001str",infoBean.getC001().getInstructions());
                    SharedUtil.putBoolean("002",infoBean.getC002().isStatus());
                    SharedUtil.putString("002str",infoBean.getC002().getInstructions());
                    SharedUtil.putBoolean("003",infoBean.getC003().isStatus());
                    SharedUtil.putString("003str",infoBean.getC003().getInstructions());
                    SharedUtil.putBoolean("101",infoBean.isC101());
                    SharedUtil.putBoolean("102",infoBean.isC102());
                    SharedUtil.putBoolean("201",infoBean.getC201().isStatus());
                    SharedUtil.putString("201str",infoBean.getC201().getInstructions());
                    SharedUtil.putBoolean("202",infoBean.getC202().isStatus());
                    SharedUtil.putString("202str",infoBean.getC202().getInstructions());
                    SharedUtil.putBoolean("203",infoBean.getC203().isStatus());
                    SharedUtil.putString("203str",infoBean.getC203().getInstructions());
                    SharedUtil.putBoolean("204",infoBean.getC204().isStatus());
                    // In this branch only, the 204 instruction is passed through
                    // WelcomeActivity.getstr with false before it is stored. The else branch
                    // stores it unchanged.
                    SharedUtil.putString("204str", WelcomeActivity.getstr(infoBean.getC204().getInstructions(),false));
                    SharedUtil.putBoolean("205",infoBean.isC205());
                    SharedUtil.putBoolean("206",infoBean.getC206().isStatus());
                    SharedUtil.putString("206str",infoBean.getC206().getInstructions());
                    SharedUtil.putBoolean("207",infoBean.getC207().isStatus());
                    SharedUtil.putString("207str",infoBean.getC207().getInstructions());
                    SharedUtil.putBoolean("301",infoBean.getC301().isStatus());
                    SharedUtil.putString("301str",infoBean.getC301().getInstructions());
                    SharedUtil.putBoolean("302",infoBean.getC302().isStatus());
                    SharedUtil.putString("302str",infoBean.getC302().getInstructions());
                    SharedUtil.putBoolean("303",infoBean.isC303());
                    SharedUtil.putBoolean("304",infoBean.isC304());
                    SharedUtil.putBoolean("305",infoBean.isC305());
                    SharedUtil.putBoolean("306",infoBean.isC306());
                    SharedUtil.putBoolean("351",infoBean.getC351().isStatus());
                    SharedUtil.putString("351str",infoBean.getC351().getInstructions());
                    SharedUtil.putBoolean("352",infoBean.getC352().isStatus());
                    SharedUtil.putString("352str",infoBean.getC352().getInstructions());
                    SharedUtil.putBoolean("361",infoBean.getC361().isStatus());
                    SharedUtil.putString("361str",infoBean.getC361().getInstructions());
                    SharedUtil.putBoolean("362",infoBean.getC362().isStatus());
                    SharedUtil.putString("362str",infoBean.getC362().getInstructions());
                    SharedUtil.putBoolean("363",infoBean.getC363().isStatus());
                    SharedUtil.putString("363str",infoBean.getC363().getInstructions());
                    SharedUtil.putBoolean("701",infoBean.getC701().isStatus());
                    SharedUtil.putString("701str",infoBean.getC701().getInstructions());
                    SharedUtil.putBoolean("702",infoBean.isC702());
                    SharedUtil.putBoolean("703",infoBean.getC703().isStatus());
                    SharedUtil.putString("703str",infoBean.getC703().getInstructions());
                    SharedUtil.putBoolean("801",infoBean.getC801().isStatus());
                    SharedUtil.putString("801str",infoBean.getC801().getInstructions());
                    SharedUtil.putBoolean("802",infoBean.getC802().isStatus());
                    SharedUtil.putString("802str",infoBean.getC802().getInstructions());
                    SharedUtil.putBoolean("803",infoBean.getC803().isStatus());
                    SharedUtil.putString("803str",infoBean.getC803().getInstructions());
                    SharedUtil.putBoolean("804",infoBean.getC804().isStatus());
                    SharedUtil.putString("804str",infoBean.getC804().getInstructions());
                    SharedUtil.putBoolean("805",infoBean.getC805().isStatus());
                    SharedUtil.putString("805str",infoBean.getC805().getInstructions());
                    SharedUtil.putBoolean("806",infoBean.isC806());
                    SharedUtil.putBoolean("807",infoBean.getC807().isStatus());
                    SharedUtil.putString("807str",infoBean.getC807().getInstructions());
                    SharedUtil.putBoolean("999",infoBean.isC999());
                    SharedUtil.putBoolean("1001",infoBean.getC1001().isStatus());
                    SharedUtil.putString("1001str",infoBean.getC1001().getInstructions());
                    SharedUtil.putBoolean("1002",infoBean.getC1002().isStatus());
                    SharedUtil.putString("1002str",infoBean.getC1002().getInstructions());

                }else{
                    // When the global flag is false, every switch written in the branch above is
                    // set to false, but the instruction texts are still refreshed from the reply.
                    SharedUtil.putBoolean("001",false);
                    SharedUtil.putBoolean("002",false);
                    SharedUtil.putBoolean("003",false);
                    SharedUtil.putBoolean("101",false);
                    SharedUtil.putBoolean("102",false);
                    SharedUtil.putBoolean("201",false);
                    SharedUtil.putBoolean("202",false);
                    SharedUtil.putBoolean("203",false);
                    SharedUtil.putBoolean("204",false);
                    SharedUtil.putBoolean("205",false);
                    SharedUtil.putBoolean("206",false);
                    SharedUtil.putBoolean("207",false);
                    SharedUtil.putBoolean("301",false);
                    SharedUtil.putBoolean("302",false);
                    SharedUtil.putBoolean("303",false);
                    SharedUtil.putBoolean("304",false);
                    SharedUtil.putBoolean("305",false);
                    SharedUtil.putBoolean("306",false);
                    SharedUtil.putBoolean("351",false);
                    SharedUtil.putBoolean("352",false);
                    SharedUtil.putBoolean("361",false);
                    SharedUtil.putBoolean("362",false);
                    SharedUtil.putBoolean("363",false);
                    SharedUtil.putBoolean("701",false);
                    SharedUtil.putBoolean("702",false);
                    SharedUtil.putBoolean("703",false);
                    SharedUtil.putBoolean("801",false);
                    SharedUtil.putBoolean("802",false);
                    SharedUtil.putBoolean("803",false);
                    SharedUtil.putBoolean("804",false);
                    SharedUtil.putBoolean("805",false);
                    SharedUtil.putBoolean("806",false);
                    SharedUtil.putBoolean("807",false);
                    SharedUtil.putBoolean("999",false);
                    SharedUtil.putBoolean("1001",false);
                    SharedUtil.putBoolean("1002",false);
                    SharedUtil.putString("001str",infoBean.getC001().getInstructions());
                    SharedUtil.putString("002str",infoBean.getC002().getInstructions());
                    SharedUtil.putString("003str",infoBean.getC003().getInstructions());
                    SharedUtil.putString("201str",infoBean.getC201().getInstructions());
                    SharedUtil.putString("202str",infoBean.getC202().getInstructions());
                    SharedUtil.putString("203str",infoBean.getC203().getInstructions());
                    SharedUtil.putString("204str",infoBean.getC204().getInstructions());
                    SharedUtil.putString("206str",infoBean.getC206().getInstructions());
                    SharedUtil.putString("207str",infoBean.getC207().getInstructions());
                    SharedUtil.putString("301str",infoBean.getC301().getInstructions());
                    SharedUtil.putString("302str",infoBean.getC302().getInstructions());
                    SharedUtil.putString("351str",infoBean.getC351().getInstructions());
                    SharedUtil.putString("352str",infoBean.getC352().getInstructions());
                    SharedUtil.putString("361str",infoBean.getC361().getInstructions());
                    SharedUtil.putString("362str",infoBean.getC362().getInstructions());
                    SharedUtil.putString("363str",infoBean.getC363().getInstructions());
                    SharedUtil.putString("701str",infoBean.getC701().getInstructions());
                    SharedUtil.putString("703str",infoBean.getC703().getInstructions());
                    SharedUtil.putString("801str",infoBean.getC801().getInstructions());
                    SharedUtil.putString("802str",infoBean.getC802().getInstructions());
                    SharedUtil.putString("803str",infoBean.getC803().getInstructions());
                    SharedUtil.putString("804str",infoBean.getC804().getInstructions());
                    SharedUtil.putString("805str",infoBean.getC805().getInstructions());
                    SharedUtil.putString("807str",infoBean.getC807().getInstructions());
                    SharedUtil.putString("1001str",infoBean.getC1001().getInstructions());
                    SharedUtil.putString("1002str",infoBean.getC1002().getInstructions());

                    }
                // Runs after either branch has finished writing, so the next step reads the
                // updated switches.
                onClickListeners.onOk();
                }
        });
    }
    /**
     * A single-method callback that marks the end of an asynchronous step.
     */
    public interface OnClickListeners {
        /**
         * 成功
         */
        void onOk();
    }
    public static void main(String[] args) {

    }
}
