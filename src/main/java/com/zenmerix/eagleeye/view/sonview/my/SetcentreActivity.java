/*
 * Settings screen: each row opens a policy web page, the permission page or the frequency picker,
 * or starts an account action. Login state is the stored userID string, where null means logged
 * out, and it gates the sign-out button in onResume and the cancellation and version rows.
 * Sign-out and account cancellation each show a dialog that cannot be cancelled from outside its
 * buttons and is held in the shared alertDialog field. Both then null the same set of stored
 * profile keys, disconnect the default web socket and finish, and cancellation does this only
 * after the server answers with code 1.
 */
package com.zenmerix.eagleeye.view.sonview.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.Codeentity;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;
import com.zenmerix.eagleeye.view.main.activity.WebViewActivity;
import com.zenmerix.eagleeye.view.main.activity.WelcomeActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.OneKeyLoginActivity;
import com.zhangke.websocket.WebSocketHandler;

public class SetcentreActivity extends BaseActivity {
    /**
     * Kept as a field so onResume can hide or show it each time the screen comes back, for example
     * after logging in through OneKeyLoginActivity.
     */
    private TextView signout;
    /**
     * Holds whichever dialog was built last; showdiogsignout and showcancellations both overwrite
     * it, and their button listeners dismiss it through this field.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcentre);
        Window window = getWindow();
        // From API 21 the layout is drawn under a transparent status bar; from API 23 the second
        // visibility call replaces the first and adds the light-status-bar flag so the bar icons
        // draw dark. Older versions fall back to the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetcentreActivity.this, WebViewActivity.class);
                // The title is the app name plus a fixed suffix, and the page address comes from a
                // string resource rather than from this class.
                intent.putExtra("title", getString(R.string.app_name)+"用户协议");
                intent.putExtra("url", getString(R.string.userPolicy));
                startActivity(intent);
            }
        });
        findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetcentreActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_name)+"隐私政策");
                intent.putExtra("url", getString(R.string.privacyPolicy));
                startActivity(intent);

            }
        });
        findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetcentreActivity.this, WebViewActivity.class);
                // Unlike the rl1 and rl2 rows, this title does not include the app name.
                intent.putExtra("title", "会员服务协议");
                intent.putExtra("url", getString(R.string.vipPolicy));
                startActivity(intent);

            }
        });
        findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null userID counts as logged out, so the user is sent to one-key login and the
                // cancellation dialog is not shown.
                if (SharedUtil.getString("userID") != null) {
                    showcancellations();
                } else {
                    startActivity(new Intent(SetcentreActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(SetcentreActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();

                }
            }
        });
        findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users only get a fixed up-to-date notice; nothing here looks up a
                // version.
                if (SharedUtil.getString("userID") != null) {
                    Toast.makeText(SetcentreActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(SetcentreActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(SetcentreActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.rl6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetcentreActivity.this, PermissionActivity.class));
            }
        });

        signout = findViewById(R.id.signout);
        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the confirmation dialog; the stored login data is cleared by that
                // dialog's confirm button.
                showdiogsignout();
                //退出登录

            }
        });

        TextView versionnametext = findViewById(R.id.versionnametext);


        // The version label is a prefix chosen by the stored appStore value followed by the
        // package versionName, so "OSS" with a versionName v shows "oss" then v. A value that
        // matches no case leaves the label as the layout set it.
        switch (SharedUtil.getString("appStore")) {
            case "OSS":
                versionnametext.setText("oss" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "华为":
                versionnametext.setText("h" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "百度":
                versionnametext.setText("b" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "应用宝":
                versionnametext.setText("y" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "三星":
                versionnametext.setText("s" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "vivo":
                versionnametext.setText("v" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "oppo":
                versionnametext.setText("o" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "小米":
                versionnametext.setText("x" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "酷派":
                versionnametext.setText("kou" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "联想":
                versionnametext.setText("lx" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "魅族":
                versionnametext.setText("mei" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "荣耀":
                versionnametext.setText("rong" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "MKT-BAIDU":
                versionnametext.setText("MKT" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "豌豆荚":
                versionnametext.setText("w" + WelcomeActivity.getPackageInfo(this).versionName);
                break;
        }

        //采样频率
        findViewById(R.id.rl8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both frequency rows open the same picker: type 1 edits the value stored as
                // collecttime and type 2 the value stored as uploadtime.
                Intent intent = new Intent(SetcentreActivity.this, SettimeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);

            }
        });
        findViewById(R.id.rl9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetcentreActivity.this, SettimeActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so logging in on another screen and coming back
        // shows the button again.
        if (SharedUtil.getString("userID") == null) {
            signout.setVisibility(View.GONE);
        } else {
            signout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh dialog on each call and stores it in alertDialog; setCancelable(false) means
     * only the cancel and confirm buttons close it.
     */
    public void showdiogsignout() {
        View inflate = LayoutInflater.from(SetcentreActivity.this).inflate(R.layout.dialog_out_login, null);
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first, then reset login data: userID becomes null, which onResume and
                // the row listeners read as logged out, and the ismember and Discount flags go
                // back to false.
                alertDialog.dismiss();
                //退出登录
                SharedUtil.putString("userID", null);
                SharedUtil.putString("headimgurl", null);
                SharedUtil.putString("username", null);
                SharedUtil.putBoolean("ismember", false);
                SharedUtil.putString("phonenumber", null);
                SharedUtil.putBoolean("Discount", false);
                SharedUtil.putString("membershipduetime", null);
                SharedUtil.putString("memberstate", null);
                // Closes the shared socket connection before the screen finishes.
                WebSocketHandler.getDefault().disConnect();
                finish();
            }
        });

        alertDialog = new AlertDialog.Builder(SetcentreActivity.this, R.style.TransparentDialog).setView(inflate).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows the cancellation confirmation with the stored phone number masked: characters 0 to 2
     * and 7 to 10 are kept and the middle four are replaced, so "12345678901" shows as
     * "123****8901". The two substring calls need a stored number at least 11 characters long.
     */
    private void showcancellations() {
        View dialog = View.inflate(this, R.layout.dialog_cancellation, null);
        TextView textcontent = dialog.findViewById(R.id.textcontent);
        String phonenumber = SharedUtil.getString("phonenumber");
        String head = phonenumber.substring(0, 3);
        String tail = phonenumber.substring(7, 11);
        String masked = head + "****" + tail;
        textcontent.setText("您是否确认注销账户(" + masked + ")，注销后需要您重新注册才可使用，若您已购买会员服务注销后将清除您的会员服务权益。");
        dialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed straight after the request is started, without waiting
                // for the listener callbacks.
                dingweiCancellation();

                alertDialog.dismiss();

            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(dialog).create();
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    //注销账户
    public void dingweiCancellation() {
        // Sends the stored token to the cancellation endpoint. A code 1 reply clears the local
        // account like sign-out does; another code shows the server's message, and a failed
        // request a network notice, and both leave the user logged in locally.
        JSONObject jsonObject = new JSONObject();
        // The stored userID value is sent under the key userToken.
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        Getmtdate.getmktdate("/Newtool/Positioning/dingweiCancellation", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String result) {
                // Only getCode and getMsg of the parsed reply are read.
                Codeentity codeentity = new Gson().fromJson(result, Codeentity.class);
                if (codeentity.getCode() != 1) {
                    Toast.makeText(SetcentreActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                //退出登录
                SharedUtil.putString("userID", null);
                SharedUtil.putString("headimgurl", null);
                SharedUtil.putString("username", null);
                SharedUtil.putBoolean("ismember", false);
                SharedUtil.putString("phonenumber", null);
                SharedUtil.putBoolean("Discount", false);
                SharedUtil.putString("membershipduetime", null);
                SharedUtil.putString("memberstate", null);
                WebSocketHandler.getDefault().disConnect();
                finish();
                // The toast is shown after finish(), so the notice appears while the screen
                // closes.
                Toast.makeText(SetcentreActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
            }

            // Nothing to do on completion; replies are handled in onNext and failures in onError.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(SetcentreActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
