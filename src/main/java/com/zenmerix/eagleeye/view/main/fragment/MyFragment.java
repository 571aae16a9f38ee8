/*
 * Builds the account page of the app's main screen: it shows the stored login, profile and
 * membership state, refreshes it from the server, and sends taps to the login, membership, help,
 * sharing, contact, feedback, refund and settings screens. Login state is the presence of a
 * non-null "userID" string in SharedUtil, which every click handler checks first. onResume either
 * fetches user info or resets the views to the logged-out look, rebuilds the grid items from
 * boolean flags "301" to "306", and registers for EventBus events, which onPause unregisters.
 * getUserInfo posts the stored token through Getmtdate, writes the returned profile fields back
 * into SharedUtil and updates the views. A pull-to-refresh or a FirstEvent whose message is
 * "MyFragment" repeats that fetch.
 */
package com.zenmerix.eagleeye.view.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.adapter.ItemAdapter;
import com.zenmerix.eagleeye.entity.FirstEvent;
import com.zenmerix.eagleeye.entity.Myitementity;
import com.zenmerix.eagleeye.entity.UserInfoentity;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.NetWorkUtils;
import com.zenmerix.eagleeye.utils.ShareArticle;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.utils.Showbuffer;
import com.zenmerix.eagleeye.utils.Showdiog;
import com.zenmerix.eagleeye.view.main.activity.WebViewActivity;
import com.zenmerix.eagleeye.view.main.activity.WelcomeActivity;
import com.zenmerix.eagleeye.view.sonview.my.ContactmeActivity;
import com.zenmerix.eagleeye.view.sonview.my.FeedbackActivity;
import com.zenmerix.eagleeye.view.sonview.my.MembersActivity;
import com.zenmerix.eagleeye.view.sonview.my.OptimizationActivity;
import com.zenmerix.eagleeye.view.sonview.my.SetcentreActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.OneKeyLoginActivity;
import com.zenmerix.eagleeye.view.sonview.my.refund.RefundexplainActivity;
import com.zenmerix.eagleeye.wxapi.WXEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment holding the account page; most of its state lives in SharedUtil keys rather than
 * fields, so other screens read the values it writes, such as "ismember", "test", "Discount" and
 * "InvitationUrl".
 */
public class MyFragment extends Fragment {

    private View mView;
    /**
     * Created on each wxLogin call; null until the first one.
     */
    private IWXAPI api;
    private ItemAdapter adapter;
    /**
     * nologin and myphonely are switched as a pair: nologin visible means logged out, myphonely
     * visible means a profile was loaded; the avatar click handlers read nologin's visibility to
     * decide what to do.
     */
    private LinearLayout nologin,myphonely,openmemberbtnly;
    private Button openmemberbtn;
    private ImageView imagemyheard;
    private TextView memberdatenumber,membertext,mynumber,mynametext,myphone;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Waiting dialog shown after an authorization request is sent in wxLogin and closed in
     * onResume once a userID is stored, so it stays up until the user returns logged in.
     */
    private Showbuffer showbuffer;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up once here; onResume and the network callbacks later write to these
        // same fields, so they must be assigned before either can run.
        mView = inflater.inflate(R.layout.fragment_my, container, false);
        memberdatenumber = mView.findViewById(R.id.memberdatenumber);
        membertext = mView.findViewById(R.id.membertext);
        openmemberbtn = mView.findViewById(R.id.openmemberbtn);
        openmemberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null stored "userID" counts as logged in; otherwise the login screen opens
                // and a toast asks the user to log in first.
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(),MembersActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        openmemberbtnly = mView.findViewById(R.id.openmemberbtnly);
        // The banner layout around the button has the same behaviour as the button itself.
        openmemberbtnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(),MembersActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        imagemyheard = mView.findViewById(R.id.imagemyheard);
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads nologin at click time, so it is safe that nologin is looked up further
                // down in this method.
                if (nologin.getVisibility()==View.VISIBLE){
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                }else {
                    // The marker string checked here is the one getUserInfo stores as "username"
                    // when the server nickname is a placeholder; only then does tapping the avatar
                    // start the authorization in wxLogin.
                    if (SharedUtil.getString("username")!=null){
                        if (SharedUtil.getString("username").contains("绑定微信")){
                            wxLogin();
                        }
                    }
                }
            }
        });
        mynumber = mView.findViewById(R.id.mynumber);
        // Fills the views from values cached by an earlier getUserInfo call, so the page shows
        // something before the network answer arrives; null keys leave the layout text unchanged.
        if (SharedUtil.getString("artifact")!=null){
            mynumber.setText("账号："+SharedUtil.getString("artifact"));
        }
        mynametext = mView.findViewById(R.id.mynametext);
        // A stored placeholder marker is shown as-is, while a real nickname gets the label prefix.
        if (SharedUtil.getString("username")!=null){
            if (SharedUtil.getString("username").contains("绑定微信")){
                mynametext.setText("绑定微信");
            }else {
                mynametext.setText("昵称："+SharedUtil.getString("username"));
            }
        }
        myphone = mView.findViewById(R.id.myphone);
        if (SharedUtil.getString("phonenumber")!=null){
            myphone.setText(SharedUtil.getString("phonenumber"));
        }
        // Found after the click listeners above are attached; those listeners only use it when
        // clicked, by which time this assignment has run.
        nologin = mView.findViewById(R.id.nologin);
        myphonely = mView.findViewById(R.id.myphonely);
        // The whole header area reacts to taps in the same way as the avatar image.
        mView.findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (nologin.getVisibility()==View.VISIBLE){
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                }else {
                    if (SharedUtil.getString("username")!=null){
                        if (SharedUtil.getString("username").contains("绑定微信")){
                            wxLogin();
                        }
                    }
                }
            }
        });
        //下拉刷新
        swipeRefreshLayout = mView.findViewById(R.id.srl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // The spinner starts at 50 pixels from the top and is pulled down to at most 150.
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        // A pull only refetches user info; the spinner is stopped in getUserInfo's onError or
        // onCompleted callback.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo();
            }
        });
        mView.findViewById(R.id.rl7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(),SetcentreActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        RecyclerView rely = mView.findViewById(R.id.rely);
        // Four items per row in the tools grid; the items themselves are set in onResume.
        rely.setLayoutManager(new GridLayoutManager(getContext(),4));
        adapter = new ItemAdapter(getContext());
        rely.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int number) {
               // The cases use the same numbers the items are built with in onResume: 1 help, 2
               // questions, 3 location tuning, 4 sharing, 5 contact, 6 feedback, 7 refund.
               switch (number){
                   case 1:
                       if (SharedUtil.getString("userID")!=null){
                           // When flag "301" is false the help page opens in a WebView with the
                           // URL stored under "301str"; when it is true the contact screen opens
                           // instead.
                           if (!SharedUtil.getBoolean("301")){
                               Intent intent = new Intent(getActivity(), WebViewActivity.class);
                               intent.putExtra("title","帮助教程");
                               intent.putExtra("url",SharedUtil.getString("301str"));
                               startActivity(intent);
                           }else {
                               startActivity(new Intent(getContext(), ContactmeActivity.class));
                           }
                       }else {
                           startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                           Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                       }
                       break;
                   case 2:
                       // Same pattern as case 1, using flag "302" and the URL stored under
                       // "302str".
                       if (SharedUtil.getString("userID")!=null){
                           if (!SharedUtil.getBoolean("302")){
                               Intent intent = new Intent(getActivity(), WebViewActivity.class);
                               intent.putExtra("title","常见问题");
                               intent.putExtra("url",SharedUtil.getString("302str"));
                               startActivity(intent);
                           }else {
                               startActivity(new Intent(getContext(), ContactmeActivity.class));
                           }
                       }else {
                           startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                           Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                       }
                       break;
                   case 3:
                       // Opens the location tuning screen for logged-in users only.
                       if (SharedUtil.getString("userID")!=null){
                           startActivity(new Intent(getActivity(), OptimizationActivity.class));
                       }else {
                           startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                           Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                       }
                       break;
                   case 4:
                       if (SharedUtil.getString("userID")!=null){
                           // Sharing shows a dialog from ShareArticle in place of starting an
                           // activity.
                           ShareArticle shareArticle = new ShareArticle();
                           shareArticle.showDialog(getActivity());
                       }else {
                           startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                           Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                       }
                       break;
                   case 5:
                       if (SharedUtil.getString("userID")!=null){
                           startActivity(new Intent(getActivity(), ContactmeActivity.class));
                       }else {
                           startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                           Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                       }
                       break;
                   case 6:
                       if (SharedUtil.getString("userID")!=null){
                           // Feedback needs a connection; without one only a toast is shown and
                           // nothing opens.
                           if (NetWorkUtils.isNetworkAvailable(getContext())) {
                               startActivity(new Intent(getContext(), FeedbackActivity.class));
                           } else {
                               Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                           }
                       }else {
                           startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                           Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                       }
                       break;
                   case 7:
                       if (SharedUtil.getString("userID")!=null){
                           // The refund page opens only when "test" is false and "ismember" is
                           // true; both flags are written by getUserInfo, so they reflect the last
                           // successful fetch, and every other case shows the non-member dialog.
                           if (SharedUtil.getBoolean("test")){
                               Showdiog showdiog = new Showdiog();
                               showdiog.shownovip(getContext());
                       }else {
                               if (SharedUtil.getBoolean("ismember")){
                                   startActivity(new Intent(getContext(), RefundexplainActivity.class));
                               }else {
                                   Showdiog showdiog = new Showdiog();
                                   showdiog.shownovip(getContext());
                               }
                           }
                       }else {
                           startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                           Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                       }
                       break;
               }
            }
        });

        TextView versionnametext = mView.findViewById(R.id.versionnametext);
     // The shown version gets a prefix chosen by the channel stored under "appStore", followed by
     // the package versionName; for example the "oppo" channel shows "o" plus the versionName.
     switch (SharedUtil.getString("appStore")){
            case "vivo":
                versionnametext.setText("v"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "华为":
                versionnametext.setText("h" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "百度":  //百度
                versionnametext.setText("b" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "应用宝": //应用宝
                versionnametext.setText("y" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "三星": //三星
                versionnametext.setText("s" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "OSS":
                versionnametext.setText("oss" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "oppo":
                versionnametext.setText("o" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "小米":
                versionnametext.setText("x" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "酷派":
                versionnametext.setText("kou" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "联想":
                versionnametext.setText("lx" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "魅族":
                versionnametext.setText("mei" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "荣耀":
                versionnametext.setText("rong" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "MKT-BAIDU":
                versionnametext.setText("MKT" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "豌豆荚":  //豌豆荚
                versionnametext.setText("w" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            // An unlisted channel leaves the version text as the layout defines it.
            default:
                break;
        }
        return mView;

    }

    public void wxLogin() {
        // The app id comes from WXEntryActivity, the class that receives the SDK's answer to the
        // request sent below.
        api = WXAPIFactory.createWXAPI(getContext(), WXEntryActivity.WX_APP_ID, true);     // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api.registerApp(WXEntryActivity.WX_APP_ID);     // 将应用的appId注册到微信
        // When the app is not installed the method stops after a toast, so no request is sent and
        // no waiting dialog appears.
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(getContext(), "用户未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope; the state string is sent along with the request so the answer
        // can be matched to this login flow.
        req.scope = "snsapi_userinfo";      //获取用户信息权限
        req.state = "diandi_wx_login";
        api.sendReq(req);
            // The dialog reference is kept so onResume can close it when the user comes back after
            // authorizing.
            showbuffer = new Showbuffer().showdialog(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged in: close any pending authorization dialog and refresh the profile; logged out:
        // reset avatar, header and membership banner to their defaults.
        if (SharedUtil.getString("userID")!=null) {
            if (showbuffer != null) {
                showbuffer.closedialog();
            }
            getUserInfo();
        }else {
            Glide.with(getContext()).load(R.drawable.icon_headimg).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            memberdatenumber.setText("尊贵会员");
            membertext.setText("可享受实时定位、历史轨迹等功能");
            openmemberbtn.setText("马上开通");
        }
        //注册事件接收
        EventBus.getDefault().register(this);
        StatService.onPageStart(getContext(), "MyFragment");

        // The grid list is rebuilt on each resume, so changes to flags "301" to "306" show up the
        // next time the page comes back.
        List<Myitementity> data = new ArrayList<>();
        Myitementity helpItem = new Myitementity("帮助教程", R.drawable.icon_use,1);
        Myitementity faqItem = new Myitementity("常见问题", R.drawable.icon_problem,2);
        Myitementity optimizationItem = new Myitementity("位置优化", R.drawable.icon_optimization,3);
        Myitementity shareItem = new Myitementity("分享好友", R.drawable.icon_myshare,4);
        Myitementity contactItem = new Myitementity("联系我们", R.drawable.icon_mycontact,5);
        Myitementity feedbackItem = new Myitementity("意见反馈", R.drawable.icon_myfeedback,6);
        Myitementity refundItem = new Myitementity("我想退款", R.drawable.icon_my08,7);

        Log.d("print",getClass().getSimpleName()+">>>>-------查看ab------>"+ SharedUtil.getBoolean("301"));
        // Each of flags "301" to "306" hides one item when true; sharing has no flag and is always
        // listed, so the grid holds between one and seven items.
        if (!SharedUtil.getBoolean("301")){
            data.add(helpItem);
        }
        if (!SharedUtil.getBoolean("302")){
            data.add(faqItem);
        }
        if (!SharedUtil.getBoolean("303")){
            data.add(optimizationItem);
        }
        data.add(shareItem);

        if (!SharedUtil.getBoolean("304")){
            data.add(contactItem);
        }
        if (!SharedUtil.getBoolean("305")){
            data.add(feedbackItem);
        }
        if (!SharedUtil.getBoolean("306")){
            data.add(refundItem);
        }
        // Replaces the adapter's whole list with the freshly built one.
        adapter.setDatas(data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume.
        EventBus.getDefault().unregister(this);

        // Ends the page-time measurement started in onResume under the same page name.
        StatService.onPageEnd(getContext(), "MyFragment");
    }

    /**
     * EventBus接收
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Only events whose message is exactly "MyFragment" trigger a refetch; others are ignored.
        if (event.getMsg().equals("MyFragment")){
            getUserInfo();
        }
    }

    /**
     * Fetches the profile for the stored token and fans the answer out into SharedUtil keys and
     * the views; the server code decides the path: 1 fills everything, -2 logs the user out, any
     * other code only stops the refresh spinner.
     */
    public void getUserInfo() {
        Log.d("print",getClass().getSimpleName()+">>>>------------->"+ (SharedUtil.getString("userID") != null));
        JSONObject jsonObject = new JSONObject();
        // If no userID is stored the token is put as null; onResume only calls this when one is
        // stored.
        jsonObject.put("userToken",SharedUtil.getString("userID"));
        jsonObject.put("joinType",getString(R.string.joinType));

        // Sends the JSON body to the user-info endpoint; the listener methods run back on this
        // fragment and touch its views.
        Getmtdate.getmktdate("/Newtool/Wtypro/obtainUserInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                // Errors are only printed; the page keeps its current content.
                System.out.println(e);
                swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onCompleted() {
                swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onNext(String dates) {
                Gson gson = new Gson();
                // The whole reply is mapped onto UserInfoentity with Gson before the code is
                // checked.
                UserInfoentity userInfoentity = gson.fromJson(dates, UserInfoentity.class);
                Log.d("printw",getClass().getSimpleName()+">>>>---个人信息---我的页面--查询余额----->"+userInfoentity.toString());
                // Success: switch the header to the logged-in look before filling the fields.
                if (userInfoentity.getCode()==1){
                    myphonely.setVisibility(View.VISIBLE);
                    nologin.setVisibility(View.GONE);

                    // A nickname containing the placeholder text is stored as the marker that
                    // makes avatar taps start wxLogin; an empty nickname leaves the stored name
                    // untouched.
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getNickname())){
                        if (!userInfoentity.getInfo().getNickname().contains("普通用户")){
                            SharedUtil.putString("username",userInfoentity.getInfo().getNickname());
                            mynametext.setText("昵称："+userInfoentity.getInfo().getNickname());
                        }else {
                            SharedUtil.putString("username","绑定微信");
                            mynametext.setText("点击获取微信头像");
                        }
                    }
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getHeadTmg())){
                        SharedUtil.putString("headimgurl",userInfoentity.getInfo().getHeadTmg());
                        //默认头像替换掉
                        if (!userInfoentity.getInfo().getHeadTmg().contains("icon_groupsendheard")){
                            // Any other non-empty image URL is loaded into the avatar; the URL is
                            // cached under "headimgurl" either way.
                            Glide.with(getContext()).load(userInfoentity.getInfo().getHeadTmg()).into(imagemyheard);
                        }
                    }
                    // "test" is true only if the testing field contains the character 1; an empty
                    // field resets it to false.
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getTesting())){
                        if (userInfoentity.getInfo().getTesting().contains("1")){
                            SharedUtil.putBoolean("test",true);
                        }else {
                            SharedUtil.putBoolean("test",false);
                        }
                    }else {
                        SharedUtil.putBoolean("test",false);
                    }
                    // The invitation link is stored only when the server sends one, and for a
                    // channel containing "oppo" the link from resources replaces it.
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getInvitationUrl())){
                        if (SharedUtil.getString("appStore").contains("oppo")){
                            SharedUtil.putString("InvitationUrl",getString(R.string.shareurl));
                        }else {
                            SharedUtil.putString("InvitationUrl",userInfoentity.getInfo().getInvitationUrl());
                        }
                    }
                    // The account and its label are updated together and cached under "artifact"
                    // for the next onCreateView.
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getAccount())){
                        SharedUtil.putString("artifact",userInfoentity.getInfo().getAccount());
                        mynumber.setText("账号："+userInfoentity.getInfo().getAccount());
                    }
                    // The server id is kept under "userIDS", a key apart from the "userID" token
                    // used as the login check.
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getId())){
                        SharedUtil.putString("userIDS",userInfoentity.getInfo().getId());
                    }
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getPhone())){
                        // The phone number arrives Base64-encoded; it is decoded to bytes and
                        // turned into a String with the platform default charset before it is
                        // cached and shown.
                        String value = new String(Base64.decode(userInfoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT));
                        SharedUtil.putString("phonenumber",value);
                        myphone.setText(value);
                    }

                    // The vtype value is stored on every successful reply, even when it is absent
                    // from the JSON and Gson leaves its default.
                    SharedUtil.putInt("memberstate",userInfoentity.getInfo().getVtype());
                    // "ismember" is true while the due time lies in the future; a due time that
                    // fails to parse leaves the previous flag in place.
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())){
                        SharedUtil.putString("membershipduetime",userInfoentity.getInfo().getDueTime());
                        try {
                            // Parsed in the device's default time zone, in the form year-month-day
                            // hour:minute:second.
                            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date=sdf.parse(SharedUtil.getString("membershipduetime"));//需要进行比较的日期
                            long data = date.getTime()-new Date().getTime();
                            if (data>0){
                                SharedUtil.putBoolean("ismember",true);
                            }else {
                                SharedUtil.putBoolean("ismember",false);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // "Discount" is true for the first 24 hours after registration: registered 10
                    // hours ago gives 86400000 ms minus 36000000 ms elapsed, a positive 50400000
                    // ms, so it is true.
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getRegTime())){
                        SharedUtil.putString("registertime",userInfoentity.getInfo().getRegTime());
                        try {
                            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date=sdf.parse(SharedUtil.getString("registertime"));//需要进行比较的日期
                            long data = date.getTime()+86400000-new Date().getTime();//24小时->86400000
                            if (data>0){
                                SharedUtil.putBoolean("Discount",true);
                            }else {
                                SharedUtil.putBoolean("Discount",false);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Sets the banner text and style from the time left until the due date.
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())){
                        SharedUtil.putString("membershipduetime",userInfoentity.getInfo().getDueTime());
                        try {
                            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date=sdf.parse(SharedUtil.getString("membershipduetime"));//需要进行比较的日期
                            long data = date.getTime()-new Date().getTime();
                            if (data>0){
                                // Whole days are truncated and one is added for display: 36 hours
                                // left gives daynumber 1 and shows 2 days.
                                int daynumber =(int) (data / 1000 / 60 / 60 / 24);

                                membertext.setText("会员有效期："+(daynumber+1)+"天");
                                // Under one day the text switches to hours, also rounded up by
                                // one: 5.5 hours left gives 5 plus 1, showing 6 hours.
                                if (daynumber==0){
                                    membertext.setText("会员有效期："+((int) (data / 1000 / 60 / 60)+1)+"小时");
                                }

                                openmemberbtn.setText("马上续费");
                                openmemberbtn.setBackgroundResource(R.drawable.shape_member_open);
                                openmemberbtnly.setBackgroundResource(R.drawable.icon_vipbanner);
                                // More than 712 whole days left replaces the day count with the
                                // fixed text and changes the button label.
                                if (daynumber>712){
                                    membertext.setText("尊敬的永久版会员，您好~");
                                    openmemberbtn.setText("查看权益");
                                }
                            }else {
                                // A past due date gives the same non-member banner as a missing
                                // one.
                                membertext.setText("享受众多会员权益");
                                openmemberbtn.setText("马上开通");
                                openmemberbtn.setBackgroundResource(R.drawable.shape_member_opens);
                                openmemberbtnly.setBackgroundResource(R.drawable.icon_vipbanners);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else {
                        membertext.setText("享受众多会员权益");
                        openmemberbtn.setText("马上开通");
                        openmemberbtn.setBackgroundResource(R.drawable.shape_member_opens);
                        openmemberbtnly.setBackgroundResource(R.drawable.icon_vipbanners);
                    }

                }else if (userInfoentity.getCode()==-2){
                    // Code -2 clears the token and cached profile keys so every later login check
                    // fails, then opens the login screen.
                    SharedUtil.putString("userID",null);
                    SharedUtil.putString("headimgurl",null);
                    SharedUtil.putString("username",null);
                    SharedUtil.putString("phonenumber",null);
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                }
            }
        });

    }


}
