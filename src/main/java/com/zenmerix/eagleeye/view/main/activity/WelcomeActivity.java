package com.zenmerix.eagleeye.view.main.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapsInitializer;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.google.gson.Gson;
import com.zenmerix.eagleeye.MyApplication;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.AbStatusVestentity;
import com.zenmerix.eagleeye.entity.Cityentity;
import com.zenmerix.eagleeye.entity.Codeentity;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.utils.Showdiog;
import com.zenmerix.eagleeye.utils.SignUtil;
import com.zenmerix.eagleeye.view.sonview.my.login.LoginActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WelcomeActivity extends BaseActivity {
    private AlertDialog privacyDialog;
    private Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getips();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(visibility);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | visibility);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;  
        int height = dm.heightPixels;
        String widthheight = width+"*"+height;
        SharedUtil.putString("widthheight",widthheight);

        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(
                    Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        TextView sourceid = findViewById(R.id.sourceid);
        Log.d("print",getClass().getSimpleName()+">>>>------------->"+SignUtil.getAppSignatureMD5(this,getApplicationContext().getPackageName()));
        if (!SignUtil.getAppSignatureMD5(this,getApplicationContext().getPackageName()).equals("8a5961ac2804ad916188885c10c1b855")){
            Toast.makeText(this,"请勿篡改app",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        //----渠道商号----------------------------------------------------------------------------------------------//
        switch (SharedUtil.getString("appStore")){
            case "应用宝":
                sourceid.setText("y"+getPackageInfo(this).versionName);
                break;
            case "百度":
                sourceid.setText("b"+getPackageInfo(this).versionName);
                break;
            case "小米":
                sourceid.setText("x"+getPackageInfo(this).versionName);
                break;
            case "联想":
                sourceid.setText("lx"+getPackageInfo(this).versionName);
                break;
            case "oppo":
                sourceid.setText("o"+getPackageInfo(this).versionName);
                break;
            case "vivo":
                sourceid.setText("v"+getPackageInfo(this).versionName);
                break;
            case "荣耀":
                sourceid.setText("rong"+getPackageInfo(this).versionName);
                break;
            case "豌豆荚":
                sourceid.setText("w"+getPackageInfo(this).versionName);
                break;
            case "魅族":
                sourceid.setText("mei"+getPackageInfo(this).versionName);
                break;
            case "三星":
                sourceid.setText("s"+getPackageInfo(this).versionName);
                break;
            case "OSS":
                sourceid.setText("oss"+getPackageInfo(this).versionName);
                break;
            case "华为":
                sourceid.setText("h"+getPackageInfo(this).versionName);
                break;
            case "MKT-BAIDU":
                sourceid.setText("MKT"+getPackageInfo(this).versionName);
                break;
            case "酷派":
                sourceid.setText("kou"+getPackageInfo(this).versionName);
                break;
        }
        //----渠道商号---------------------------------------------------------------------------------------------//
        showprivacy();

        SharedUtil.putBoolean("showOnekeylook",true);
        if (isRoot()){
            Toast.makeText(this,"手机已经Root",Toast.LENGTH_SHORT).show();
            finish();
            handler.removeCallbacks(runnable);
        }
        boolean wifiProxy = isWifiProxy(this);
        if (wifiProxy||checkVPN(this)){
            Toast.makeText(this,"检测到手机开启vpn或者代理",Toast.LENGTH_SHORT).show();
            finish();
            handler.removeCallbacks(runnable);
        }else {
            SharedUtil.putBoolean("updateapk",true);
        }
    }

    public String execShell(String cmd) {
        StringBuilder stringBuilder=new StringBuilder();
        try {
            Process p = Runtime.getRuntime().exec(cmd);
            // 获取返回内容
            InputStream in = p.getInputStream();
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(in));
            try {
                p.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String result = null;
            while((result = bufferedReader.readLine()) != null){
                stringBuilder.append(result).append("\n");
            }
            in.close();
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
    public static boolean isWifiProxy(Context context) {
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = android.net.Proxy.getHost(context);
            proxyPort = android.net.Proxy.getPort(context);
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }
    public static boolean checkVPN(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        if (networkInfo == null) { return false; }
        return networkInfo.isConnected();
    }
    private boolean isRoot() {
        boolean bool = false;
        try {
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (Exception e) {

        }
        return bool;
    }
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    @Override
    protected void onResume(){
        super.onResume();

    }
    public void showprivacy(){
        if (SharedUtil.getBoolean("privacy")==false){
            MapsInitializer.updatePrivacyShow(this,true,true);
            getString(R.string.app_name).length();
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
            TextView textView = view.findViewById(R.id.textservice);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("尊敬的用户，您好，感谢您信任并使用本产品。我们将严格遵守监管部门的各项规定，为您提供更优质的服务，请您在使用前仔细阅读<用户协议>和<隐私政策>。为了向您提供更好的服务，我们将会以弹窗形式向您征求授权后获取以下权限和信息：\n" +
                    "01.拍照:经授权，我们会在您使用拍照等对应服务时使用您的相机功能或信息。\n" +
                    "02.相册:经授权，我们会在您使用照片及视频上传、保存等对应服务是使用您的相册功能或信息。\n" +
                    "03.网络:经授权，我们会在您使用移动网络、wifi、wlan热点等对应服务是使用您的网络功能或信息。\n" +
                    "04.存储:经授权，我们会在您使用照片及视频上传、保存等对应服务是使用您的存储功能或信息。\n" +
                    "05.wifi:经授权，我们会在您使用移动网络、wifi、wlan热点等对应服务是使用您的wifi功能或信息。\n" +
                    "06.位置:经授权，我们会在您使用wifi、gps、移动基站位置等对应服务是使用您的位置功能或信息。\n" +
                    "07.设备信息:经授权，我们会收集您的设备信息以保障系统运行和您的账号安全、数据分析、BUG统计等。\n" +
                    "08.前台服务:经授权，我们会在您使用软件在后台运行时避免系统误杀进程等对应服务是使用您的前台服务功能或信息。\n" +
                    "特此说明：\n" +
                    "01.为了您可以更好地使用本软件，我们将会根据您授权的内容，收集和使用必要信息(例如您的联系电话、位置信息、设备信息等)，您还可以通过在中详细查阅;\n" +
                    "02.您注册成功后，我们将为您开通一个用户账户，请您自行保管;\n" +
                    "03.您可以对上述信息进行访问、更正、删除以及注销账户，我们也提供了专门的个人信息保护联系方式;\n" +
                    "04.未经您的允许，我们不会向其他第三方提供您的信息，并且会采用业界先进的安全措施保护您的个人信息安全；\n" +
                    "05.基于您的明示授权，我们才会向您所指定的好友提供共享的位置和轨迹等信息，用于守护您的安全，您也可以拒绝共享或删除好友解除共享；\n" +
                    "06.本产品需要结合手机设备使用，您保证您为所使用手机设备和注册账号的合法拥有者，否则请立即停止并将手机设备归还给设备所有人；\n" +
                    "07.本产品功能需要双方下载安装并同意授权后方可使用，您和亲友均需购买付费会员服务，仅限用于亲友之间的安全守护，不涉及侵犯个人隐私问题；\n" +
                    "08.请您审慎阅读以上协议，点击\"同意\"即表示您自觉同意并遵守以上协议或条款。");
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent=new Intent(WelcomeActivity.this,WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.app_name)+"用户协议");
                    intent.putExtra("url", getString(R.string.userPolicy));
                    startActivity(intent);
                }
            }, 60, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableStringBuilder);

            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent=new Intent(WelcomeActivity.this,WebViewActivity.class);
                    intent.putExtra("title",getString(R.string.app_name)+"隐私政策");
                    intent.putExtra("url",getString(R.string.privacyPolicy));
                    startActivity(intent);

                }
            }, 67, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannableStringBuilder);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.themeColor)),  60, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableStringBuilder);

            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.themeColor)),  67, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableStringBuilder);

            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.themeColor)),  spannableStringBuilder.length() - 22, spannableStringBuilder.length() - 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableStringBuilder);
            textView.setHighlightColor(Color.parseColor("#00000000"));

            view.findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapsInitializer.updatePrivacyAgree(WelcomeActivity.this,false);
                    finish();
                }
            });
            view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyDialog.dismiss();
                    SharedUtil.putBoolean("privacy",true);
                    MapsInitializer.updatePrivacyAgree(WelcomeActivity.this,true);
                    SharedUtil.putString("android_id",Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

                    MdidSdkHelper.InitSdk(WelcomeActivity.this, true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean isSupport, IdSupplier supplier) {
                            if(supplier != null && supplier.isSupported()){
                                SharedUtil.putString("OAID", supplier.getOAID());
                            }else {
                                SharedUtil.putString("OAID", "**");
                            }
                            getips();
                        }
                    });

                }
            });

            privacyDialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .create();
            privacyDialog.setCancelable(false);
            privacyDialog.show();
            privacyDialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 6 * 5,ActionBar.LayoutParams.WRAP_CONTENT);
            SharedUtil.putInt("collecttime",1);
            SharedUtil.putInt("uploadtime",5);
        }else {
            handler.postDelayed(runnable, 200);//200毫秒后执行一次runnable

        }
    }

    public void getips(){
        Request request = new Request.Builder().url(getString(R.string.ip_url)).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("print",getClass().getSimpleName()+">>>>---xx---------->"+e);
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        new Showdiog().showtoast(WelcomeActivity.this, new Showdiog.OnClickListeners() {
                            @Override
                            public void determine() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                   String string = response.body().string();
                   int index = string.indexOf("{");
                    String object = string.substring(index,string.length()-1);
                    Gson gson=new Gson();
                    Cityentity cityentity = gson.fromJson(object, Cityentity.class);

                    SharedUtil.putString("city",cityentity.getCname());
                    SharedUtil.putString("ip",cityentity.getCip());



                    System.out.println("服务器的返回响应---->"+string);


                }catch (Exception e){

                }
                isshowad();
            }

        });
    }

    public static void getip(){
        Request request = new Request.Builder().url(MyApplication.getContext().getString(R.string.ip_url)).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    int index = string.indexOf("{");
                    String object = string.substring(index,string.length()-1);
                    Gson gson=new Gson();
                    Cityentity cityentity = gson.fromJson(object, Cityentity.class);

                    SharedUtil.putString("city",cityentity.getCname());
                    SharedUtil.putString("ip",cityentity.getCip());

                    System.out.println("服务器的返回响应---->"+string);


                }catch (Exception e){

                }
            }

        });
    }
    public void isshowad(){
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("joinType",getString(R.string.joinType));
        jsonObject.put("version",getPackageInfo(this).versionName);
        jsonObject.put("downloadSource",SharedUtil.getString("appStore"));
        Getmtdate.getmktdate("/Newtool/Onoff/getOnAbStatus", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                System.out.println("xx");
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Log.d("print",getClass().getSimpleName()+">>>>------请求超时，请检查您的网络状态------->");
                Log.d("print",getClass().getSimpleName()+">>>>-----xxxx-------->"+e);
                shieldphone();
            }

            @Override
            public void onNext(String val) {
                Log.d("print",getClass().getSimpleName()+">>>>------------->"+val);
                Gson gson = new Gson();
                AbStatusVestentity abStatusVestentity = gson.fromJson(val, AbStatusVestentity.class);
                AbStatusVestentity.InfoBean info = abStatusVestentity.getInfo();
                if (info.isQuanju()){
                    SharedUtil.putBoolean("001",info.getC001().isStatus());
                    SharedUtil.putString("001str",info.getC001().getInstructions());
                    SharedUtil.putBoolean("002",info.getC002().isStatus());
                    SharedUtil.putString("002str",info.getC002().getInstructions());
                    SharedUtil.putBoolean("003",info.getC003().isStatus());
                    SharedUtil.putString("003str",info.getC003().getInstructions());

                    SharedUtil.putBoolean("101",info.isC101());
                    SharedUtil.putBoolean("102",info.isC102());

                    SharedUtil.putBoolean("201",info.getC201().isStatus());
                    SharedUtil.putString("201str",info.getC201().getInstructions());
                    SharedUtil.putBoolean("202",info.getC202().isStatus());
                    SharedUtil.putString("202str",info.getC202().getInstructions());
                    SharedUtil.putBoolean("203",info.getC203().isStatus());
                    SharedUtil.putString("203str",info.getC203().getInstructions());
                    SharedUtil.putBoolean("204",info.getC204().isStatus());
                    SharedUtil.putString("204str",getstr(info.getC204().getInstructions(),false));
                    SharedUtil.putBoolean("205",info.isC205());
                    SharedUtil.putBoolean("206",info.getC206().isStatus());
                    SharedUtil.putString("206str",info.getC206().getInstructions());
                    SharedUtil.putBoolean("207",info.getC207().isStatus());
                    SharedUtil.putString("207str",info.getC207().getInstructions());

                    SharedUtil.putBoolean("301",info.getC301().isStatus());
                    SharedUtil.putString("301str",info.getC301().getInstructions());
                    SharedUtil.putBoolean("302",info.getC302().isStatus());
                    SharedUtil.putString("302str",info.getC302().getInstructions());
                    SharedUtil.putBoolean("303",info.isC303());

                    SharedUtil.putBoolean("304",info.isC304());

                    SharedUtil.putBoolean("305",info.isC305());


                    SharedUtil.putBoolean("306",info.isC306());

                    SharedUtil.putBoolean("351",info.getC351().isStatus());
                    SharedUtil.putString("351str",info.getC351().getInstructions());
                    SharedUtil.putBoolean("352",info.getC352().isStatus());
                    SharedUtil.putString("352str",info.getC352().getInstructions());

                    SharedUtil.putBoolean("361",info.getC361().isStatus());
                    SharedUtil.putString("361str",info.getC361().getInstructions());
                    SharedUtil.putBoolean("362",info.getC362().isStatus());
                    SharedUtil.putString("362str",info.getC362().getInstructions());
                    SharedUtil.putBoolean("363",info.getC363().isStatus());
                    SharedUtil.putString("363str",info.getC363().getInstructions());

                    SharedUtil.putBoolean("701",info.getC701().isStatus());
                    SharedUtil.putString("701str",info.getC701().getInstructions());

                    SharedUtil.putBoolean("702",info.isC702());

                    SharedUtil.putBoolean("703",info.getC703().isStatus());
                    SharedUtil.putString("703str",info.getC703().getInstructions());

                    SharedUtil.putBoolean("801",info.getC801().isStatus());
                    SharedUtil.putString("801str",info.getC801().getInstructions());
                    SharedUtil.putBoolean("802",info.getC802().isStatus());
                    SharedUtil.putString("802str",info.getC802().getInstructions());
                    SharedUtil.putBoolean("803",info.getC803().isStatus());
                    SharedUtil.putString("803str",info.getC803().getInstructions());
                    SharedUtil.putBoolean("804",info.getC804().isStatus());
                    SharedUtil.putString("804str",info.getC804().getInstructions());
                    SharedUtil.putBoolean("805",info.getC805().isStatus());
                    SharedUtil.putString("805str",info.getC805().getInstructions());
                    SharedUtil.putBoolean("806",info.isC806());
                    SharedUtil.putBoolean("807",info.getC807().isStatus());
                    SharedUtil.putString("807str",info.getC807().getInstructions());



                    SharedUtil.putBoolean("999",info.isC999());

                    SharedUtil.putBoolean("1001",info.getC1001().isStatus());
                    SharedUtil.putString("1001str",info.getC1001().getInstructions());
                    SharedUtil.putBoolean("1002",info.getC1002().isStatus());
                    SharedUtil.putString("1002str",info.getC1002().getInstructions());
                }else {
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

                    SharedUtil.putString("001str",info.getC001().getInstructions());
                    SharedUtil.putString("002str",info.getC002().getInstructions());
                    SharedUtil.putString("003str",info.getC003().getInstructions());
                    SharedUtil.putString("201str",info.getC201().getInstructions());
                    SharedUtil.putString("202str",info.getC202().getInstructions());
                    SharedUtil.putString("203str",info.getC203().getInstructions());
                    SharedUtil.putString("204str",info.getC204().getInstructions());
                    SharedUtil.putString("206str",info.getC206().getInstructions());
                    SharedUtil.putString("207str",info.getC207().getInstructions());
                    SharedUtil.putString("301str",info.getC301().getInstructions());
                    SharedUtil.putString("302str",info.getC302().getInstructions());
                    SharedUtil.putString("351str",info.getC351().getInstructions());
                    SharedUtil.putString("352str",info.getC352().getInstructions());
                    SharedUtil.putString("361str",info.getC361().getInstructions());
                    SharedUtil.putString("362str",info.getC362().getInstructions());
                    SharedUtil.putString("363str",info.getC363().getInstructions());
                    SharedUtil.putString("701str",info.getC701().getInstructions());
                    SharedUtil.putString("703str",info.getC703().getInstructions());
                    SharedUtil.putString("801str",info.getC801().getInstructions());
                    SharedUtil.putString("802str",info.getC802().getInstructions());
                    SharedUtil.putString("803str",info.getC803().getInstructions());
                    SharedUtil.putString("804str",info.getC804().getInstructions());
                    SharedUtil.putString("805str",info.getC805().getInstructions());
                    SharedUtil.putString("807str",info.getC807().getInstructions());
                    SharedUtil.putString("1001str",info.getC1001().getInstructions());
                    SharedUtil.putString("1002str",info.getC1002().getInstructions());
                }

                shieldphone();
            }
        });
    }

    public void shieldphone(){
        if (SharedUtil.getBoolean("ismember")){
            startmain();
        }else {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("joinType","ALL");
            jsonObject.put("facilityNum", LoginActivity.getPesudoUniqueID());
            jsonObject.put("phone",SharedUtil.getString("phonenumber"));
            jsonObject.put("OAID",SharedUtil.getString("OAID"));
            jsonObject.put("appIPaddres",SharedUtil.getString("ip"));
            Getmtdate.getmktdate("/Newtool/Positioning/isPingbi", jsonObject.toString(), new Getmtdate.OndateListener() {
                @Override
                public void onCompleted() {
                    System.out.println("xx");
                }

                @Override
                public void onError(Throwable e) {
                    System.out.println(e);

                    Log.d("print",getClass().getSimpleName()+">>>>----查看排除逻辑--------->"+e);
                    startmain();
                }

                @Override
                public void onNext(String val) {
                    Gson gson = new Gson();
                    Codeentity codeentity = gson.fromJson(val, Codeentity.class);
                    Log.d("print",getClass().getSimpleName()+">>>>----查看排除逻辑--------->"+val);

                    Log.d("print",getClass().getSimpleName()+">>>>-----003-------->"+SharedUtil.getBoolean("003"));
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
                        SharedUtil.putBoolean("806", false);
                        SharedUtil.putBoolean("807", false);

                        SharedUtil.putBoolean("999", false);
                        SharedUtil.putBoolean("1001", false);
                        SharedUtil.putBoolean("1002", false);

                    }
                    startmain();
                }
            });
        }

    }

    public static String getstr(String ad,boolean isjump){
        ad=ad.replace("&quot;","\"");
        String value;
        if (isjump){
            String appstore = SharedUtil.getString("appStore");
            String key = getkey(appstore, ad);
            if (!TextUtils.isEmpty(key)){
                return key;
            }
            value = getkey("all-b", ad);
        }else {
            value = getkey("all-a",ad);
        }
        return value;
    }

    public static String getkey(String appstore,String ad){
        if (ad.contains(appstore)) {
            int keyStart = ad.indexOf(appstore);
            String fromKey = ad.substring(keyStart);
            int valueStart = appstore.length() + 4;
            int searchFrom = appstore.length() + 6;
            int valueEnd = fromKey.indexOf("\"", searchFrom);
            return fromKey.substring(valueStart, valueEnd);
        }else {
            return "";
        }
    }

    private void startmain() {
        if (SharedUtil.getString("userID")==null){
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

        }
        LoginActivity.addOpenAPP("启动APP",this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
