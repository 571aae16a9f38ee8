/*
 * Screen where the user types a phone number to send a friend request, with an invite image and
 * share actions. The add button validates the number, then reads membership and numbered flags
 * from SharedUtil to pick one of three outcomes: a confirmation dialog that leads to sendfriend,
 * the permission dialog from showjurisdiction, or MembersActivity. sendfriend posts to
 * requestTwoFriend through Getmtdate and reports the reply with toasts and HomeFragment.getuid.
 * onResume reapplies the hint, button label and tip from stored strings each time the screen comes
 * back. The two dialog methods share the alertDialog field.
 */
package com.zenmerix.eagleeye.view.sonview.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.RequestFriend;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.NetWorkUtils;
import com.zenmerix.eagleeye.utils.ShareArticle;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.utils.Showdiog;
import com.zenmerix.eagleeye.view.main.activity.WelcomeActivity;
import com.zenmerix.eagleeye.view.main.fragment.HomeFragment;
import com.zenmerix.eagleeye.view.sonview.my.MembersActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.LoginActivity;

public class AddFriendActivity extends AppCompatActivity {
    private EditText phone;
    private TextView add_friend;
    /**
     * Holds whichever dialog showAddTextDialog or showjurisdiction built last. Their listeners
     * dismiss the dialog stored here at click time, so the two methods share this one slot.
     */
    private AlertDialog alertDialog;
    private TextView tishitext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        Window window = this.getWindow();
        // On Lollipop and later the status bar is drawn transparent over the layout; older
        // versions only get the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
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
        getIntent();
        phone = findViewById(R.id.phone);
        add_friend = findViewById(R.id.add_friend);
        add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is checked in order: first at least 11 characters, then
                // LoginActivity.isChinaMobile, and only then are any membership flags read. For
                // example, a 10-digit entry only shows the 11-digit toast.
                if (phone.getText().toString().length() >= 11) {
                    if (LoginActivity.isChinaMobile(phone.getText().toString())) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        // Members take this branch. Non-members are routed by the stored flags
                        // "205" and "206", ending in either the permission dialog or a redirect to
                        // MembersActivity.
                        if (SharedUtil.getBoolean("ismember")) {
                            if (SharedUtil.getBoolean("207") && !SharedUtil.getBoolean("ismember")) {
                                sendfriend();
                            } else {
                                showAddTextDialog();
                            }
                        } else if (SharedUtil.getBoolean("205")) {
                            Showdiog showdiog = new Showdiog();
                            showdiog.showlodebuffer(AddFriendActivity.this, new Showdiog.OnClickListeners() {
                                @Override
                                public void onCancel() {
                                    if (SharedUtil.getBoolean("206")) {
                                        showjurisdiction(phone.getText().toString());
                                    } else {
                                        startActivity(new Intent(AddFriendActivity.this, MembersActivity.class));
                                        Toast.makeText(AddFriendActivity.this, "您当前还未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void determine() {

                                }
                            });
                        } else {
                            // Without "205" the "206" test runs at once. If it is set, the
                            // permission dialog opens for the typed number; if not,
                            // MembersActivity opens with a toast.
                            if (SharedUtil.getBoolean("206")) {
                                showjurisdiction(phone.getText().toString());
                            } else {
                                startActivity(new Intent(AddFriendActivity.this, MembersActivity.class));
                                Toast.makeText(AddFriendActivity.this, "您当前还未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(AddFriendActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddFriendActivity.this, "请输入11位数手机号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //邀请好友
        ImageView ptly = findViewById(R.id.ptly);
        ptly.setVisibility(View.VISIBLE);
        // This pattern recurs throughout: getstr receives true only when the numbered flag is set
        // and the user is not a member, otherwise false, and it takes the paired "...str" value as
        // input.
        if (SharedUtil.getBoolean("201") && !SharedUtil.getBoolean("ismember")) {
            Glide.with(this).load(WelcomeActivity.getstr(SharedUtil.getString("201str"), true)).into(ptly);
        } else {
            Glide.with(this).load(WelcomeActivity.getstr(SharedUtil.getString("201str"), false)).into(ptly);
        }
        LinearLayout sharely = findViewById(R.id.sharely);
        // The share row is made visible only for members; otherwise it keeps the visibility set in
        // the layout.
        if (SharedUtil.getBoolean("ismember")) {
            sharely.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.shareweixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareArticle shareArticle = new ShareArticle();
                shareArticle.showDialog(AddFriendActivity.this);
            }
        });
        findViewById(R.id.shareurlweixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent textIntent = new Intent();
                textIntent.setAction(Intent.ACTION_SEND);
                // An Intent keeps one value per key, so this EXTRA_TEXT is replaced by the
                // putExtra call in the branch below.
                textIntent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
                textIntent.setType("text/plain");
                textIntent.putExtra(Intent.EXTRA_SUBJECT, "分享的标题");
                if (SharedUtil.getBoolean("352") && !SharedUtil.getBoolean("ismember")) {
                    textIntent.putExtra(Intent.EXTRA_TEXT, WelcomeActivity.getstr(SharedUtil.getString("352str"), true));
                } else {
                    textIntent.putExtra(Intent.EXTRA_TEXT, WelcomeActivity.getstr(SharedUtil.getString("352str"), false));
                }
                startActivity(Intent.createChooser(textIntent, "分享到"));
            }
        });
        tishitext = findViewById(R.id.tishitext);

    }

    /**
     * Runs on every return to the foreground, so the tip text, input hint and button label follow
     * the current ismember and flag values, for example after the user comes back from
     * MembersActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The tip is hidden when "204" is set for a non-member. In every other case it shows the
        // stored "204str" text as is, without passing it through getstr.
        if (SharedUtil.getBoolean("204") && !SharedUtil.getBoolean("ismember")) {
            tishitext.setVisibility(View.GONE);
        } else {
            Log.d("print", getClass().getSimpleName() + ">>>>----xxxxx--------->" + SharedUtil.getString("204str"));
            tishitext.setText(SharedUtil.getString("204str"));
            tishitext.setVisibility(View.VISIBLE);
        }
        if (SharedUtil.getBoolean("202") && !SharedUtil.getBoolean("ismember")) {
            phone.setHint(WelcomeActivity.getstr(SharedUtil.getString("202str"), true));
        } else {
            phone.setHint(WelcomeActivity.getstr(SharedUtil.getString("202str"), false));
        }
        if (SharedUtil.getBoolean("203") && !SharedUtil.getBoolean("ismember")) {
            add_friend.setText(WelcomeActivity.getstr(SharedUtil.getString("203str"), true));
        } else {
            add_friend.setText(WelcomeActivity.getstr(SharedUtil.getString("203str"), false));
        }
    }

    private void showAddTextDialog() {
        // A null userID is taken as logged out, and only a toast is shown.
        if (SharedUtil.getString("userID") == null) {
            Toast.makeText(this, "请登登录后再操作", Toast.LENGTH_SHORT).show();
        } else {
            View dialog_view = LayoutInflater.from(AddFriendActivity.this).inflate(R.layout.dialog_add_friend, null);
            TextView context = dialog_view.findViewById(R.id.context);
            // The stored text marks line breaks as the two characters "/n", and replaceAll turns
            // them into real newlines, so "a/nb" shows as two lines.
            context.setText(WelcomeActivity.getstr(SharedUtil.getString("207str"), false).replaceAll("/n", "\n"));
            dialog_view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            dialog_view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sendfriend starts the request and returns at once, so the dialog closes
                    // without waiting for the reply.
                    sendfriend();
                    alertDialog.dismiss();
                }
            });
            alertDialog = new AlertDialog.Builder(this, R.style.DialogTheme).setView(dialog_view).create();
            // The dialog is not cancelable, so only the cancel or agree button closes it.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Posts the trimmed phone number, the user token and friend group "1" to requestTwoFriend,
     * then reports the outcome with toasts.
     */
    public void sendfriend() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("friendGroup", "1");
        jsonObject.put("beinvitedPhone", phone.getText().toString().trim());

        Getmtdate.getmktdate("/Newtool/Positioning/requestTwoFriend", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String content) {
                Gson gson = new Gson();
                RequestFriend contentbean = gson.fromJson(content, RequestFriend.class);
                Log.d("print", getClass().getSimpleName() + ">>>>----数据--------->" + contentbean.toString());
                // Code 1 is success: the server message is shown and HomeFragment.getuid is called
                // with the trimmed number and "tianjia".
                if (contentbean.getCode() == 1) {
                    Toast.makeText(AddFriendActivity.this, contentbean.getMsg(), Toast.LENGTH_SHORT).show();
                    HomeFragment.getuid(phone.getText().toString().trim(), AddFriendActivity.this, "tianjia");
                } else {
                    // On any other code the typed number is first checked with contains against
                    // the stored phonenumber. Adding one's own number therefore gets its own toast
                    // instead of the share dialog and server message.
                    if (phone.getText().toString().trim().contains(SharedUtil.getString("phonenumber"))) {
                        Toast.makeText(AddFriendActivity.this, "不能添加自己为好友", Toast.LENGTH_SHORT).show();
                    } else {
                        ShareArticle shareArticle = new ShareArticle();
                        shareArticle.showDialogs(AddFriendActivity.this);
                        Toast.makeText(AddFriendActivity.this, contentbean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onCompleted() {

            }

            // A failed request leaves the screen unchanged and tells the user to check the network.
            @Override
            public void onError(Throwable e) {
                Toast.makeText(AddFriendActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //    开通权限提示
    public void showjurisdiction(String nuber) {
        // Builds the permission prompt for the given number. The whole dialog view is the click
        // target, and no separate buttons are wired.
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_jurisdiction, null);
        TextView textnamephone = dialog_view.findViewById(R.id.textnamephone);
        // The number is shown followed by "的位置", exactly as typed, including any surrounding
        // spaces.
        textnamephone.setText(nuber + "的位置");
        ImageView openvipimage = dialog_view.findViewById(R.id.openvipimage);
        Glide.with(this).load(WelcomeActivity.getstr(SharedUtil.getString("206str"), true)).into(openvipimage);
        dialog_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is always dismissed first. MembersActivity opens only when
                // NetWorkUtils reports a network; otherwise a toast asks the user to check it.
                alertDialog.dismiss();
                if (NetWorkUtils.isNetworkAvailable(AddFriendActivity.this)) {
                    startActivity(new Intent(AddFriendActivity.this, MembersActivity.class));
                } else {
                    Toast.makeText(AddFriendActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog = new AlertDialog.Builder(this, R.style.DialogTheme).setView(dialog_view).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
