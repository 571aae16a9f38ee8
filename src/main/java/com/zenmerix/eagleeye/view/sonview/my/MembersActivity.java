/*
 * Runs the membership purchase screen. Each time it resumes, it fetches plan prices from the
 * server, merges the per-payment-type entries into one plan per goods name, and fills the list,
 * the price text and the countdown. The open button, once the protocol box is checked, hands the
 * selected plan to payment(), which offers WeChat (addPreTradingRecord) or Alipay (alipay); both
 * ask the server to create an order first. Alipay results come back through mHandler and WeChat
 * results through a sticky FirstEvent, and a success on either path runs showdiogsuccess, which
 * refreshes user info and closes the screen. The fields info and viptype are shared by the price
 * fetch, the list click handler and the open button, so purchases only work after a fetch has set
 * info.
 */
package com.zenmerix.eagleeye.view.sonview.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.adapter.MembersAdapter;
import com.zenmerix.eagleeye.entity.Alipayentity;
import com.zenmerix.eagleeye.entity.FirstEvent;
import com.zenmerix.eagleeye.entity.MemberPricesBean;
import com.zenmerix.eagleeye.entity.MemberPricessBean;
import com.zenmerix.eagleeye.entity.Wxplyentity;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.NetWorkUtils;
import com.zenmerix.eagleeye.utils.PayResult;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.utils.Sharepayment;
import com.zenmerix.eagleeye.utils.Showbuffer;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;
import com.zenmerix.eagleeye.view.main.activity.MainActivity;
import com.zenmerix.eagleeye.view.main.activity.WebViewActivity;
import com.zenmerix.eagleeye.view.main.activity.WelcomeActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.LoginActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.OneKeyLoginActivity;
import com.zenmerix.eagleeye.weight.CenterCropRoundCornerTransform;
import com.zenmerix.eagleeye.weight.CountdownsView;
import com.zenmerix.eagleeye.wxapi.WXEntryActivity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MembersActivity extends BaseActivity {
    /**
     * Message.what tag set by the Alipay worker thread so mHandler can recognise a payment result;
     * any other value falls into the default branch and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Holds the dialog most recently built by showdiogback or showdiogPrice; each dialog's close
     * listener dismisses whatever is stored here when the click happens.
     */
    private AlertDialog alertDialog;
    private TextView pricetext;
    private MembersAdapter adapter;
    /**
     * Null until the first successful price fetch, and the open button treats null as maintenance;
     * it is rebuilt on every resume.
     */
    private MemberPricesBean info;
    /**
     * Index into info's plan list of the selected plan; list clicks set it, and it survives
     * refetches so the selection is kept.
     */
    int viptype = 0;
    private LinearLayout datetimeidly;
    private CountdownsView countdownView;
    private CheckBox protocol;
    private TextView discountprice;
    private LinearLayout openmember;
    /**
     * Read from the launching intent; when non-null it is sent as beinvitedPhone in both the
     * Alipay and the WeChat order requests.
     */
    private String phone;
    private ConvenientBanner convenientBanner;
    /**
     * URL strings for the carousel pages, filled only when flag 802 is set.
     */
    private  List<String> localImages;
    /**
     * Created fresh for each WeChat order that the server accepts.
     */
    private IWXAPI api;
    /**
     * Builds the screen once: window styling, click handlers, the plan list, and the banner and
     * text panels chosen from SharedUtil flags. Prices are not loaded here; onResume does that, so
     * the list starts empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);
        Window window = getWindow();
         // On Lollipop and later the content is laid out behind a transparent status bar, and from
         // M the status bar icons are also drawn dark; KitKat only gets the translucent status
         // flag.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            //需要设置这个flag才能设置状态栏和导航栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        // The close icon takes the same path as the back key, so the first tap shows the retention
        // dialog instead of leaving.
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdiogback();
            }
        });

        TextView numberopentext = findViewById(R.id.numberopentext);
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = simpleDateFormat.parse("2021-12-01 00:00:00");
            // The shown count is the elapsed milliseconds since the parsed start moment divided by
            // 2000, so it grows by one every two seconds; one day after the start (86,400,000 ms)
            // it reads 43,200.
            long differ = new Date().getTime() - startDate.getTime();
            numberopentext.setText("已超过" + differ / (1000*2)+"用户开通会员");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        findViewById(R.id.picerbtton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdiogPrice();
            }
        });
        discountprice = findViewById(R.id.discountprice);
         pricetext = findViewById(R.id.pricetext);
        RecyclerView rl = findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(this));
         adapter = new MembersAdapter(this);
        // Stores the clicked index in viptype for the open button and later refetches, and shows
        // the plan price with the discount computed by subtract as original minus price, e.g. 30
        // and 18 show 12.
        adapter.setOnItemClickListener(new MembersAdapter.OnItemClickListener() {
            @Override
            public void onClick(MemberPricesBean.PersonalvipBean  infoBean, int position) {
                adapter.setPositions(position);
                viptype =position;
                pricetext.setText("￥"+infoBean.getPrice());
                discountprice.setText("已 优 惠 :￥"+subtract(infoBean.getOriginalPrice(),infoBean.getPrice()));
            }
        });
        rl.setAdapter(adapter);
         datetimeidly = findViewById(R.id.datetimeidly);
         countdownView = findViewById(R.id.datetimeid);
         protocol = findViewById(R.id.protocol);
         openmember = findViewById(R.id.openmember);
        // Requires a loaded plan list and a checked protocol box; the plan handed to payment is
        // info's entry at viptype.
        openmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info==null){
                    Toast.makeText(MembersActivity.this,"系统维护中",Toast.LENGTH_SHORT).show();
                }else{
                    if(protocol.isChecked()){
                        payment(info.getPersonalvip().get(viptype));
                    }else {
                        Toast.makeText(MembersActivity.this,"请先勾选服务条例",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Registered here and unregistered in onDestroy; because onMsgEvent is sticky, an event
        // already posted before this point is delivered on registration.
        EventBus.getDefault().register(this);
        phone = getIntent().getStringExtra("phone");

        findViewById(R.id.vipPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MembersActivity.this, WebViewActivity.class);
                intent.putExtra("title","会员服务条例");
                intent.putExtra("url",getString(R.string.vipPolicy));
                startActivity(intent);
            }
        });

        findViewById(R.id.userPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MembersActivity.this, WebViewActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url",getString(R.string.userPolicy));
                startActivity(intent);
            }
        });
        ImageView vipimagebanner = findViewById(R.id.vipimagebanner);
        convenientBanner = findViewById(R.id.convenientBanner);
        // Both branches show the single image and hide the carousel; they differ only in the
        // boolean passed to WelcomeActivity.getstr, which is true only when flag 801 is set and
        // the user is not a member.
        if(SharedUtil.getBoolean("801")&&!SharedUtil.getBoolean("ismember")){
            Glide.with(this).load(WelcomeActivity.getstr(SharedUtil.getString("801str"),true)).into(vipimagebanner);
            vipimagebanner.setVisibility(View.VISIBLE);
            convenientBanner.setVisibility(View.GONE);
        }else {
            Glide.with(this).load(WelcomeActivity.getstr(SharedUtil.getString("801str"),false)).into(vipimagebanner);
            vipimagebanner.setVisibility(View.VISIBLE);
            convenientBanner.setVisibility(View.GONE);
        }




        // With flag 802 set, the stored string is split on ### and its first three parts become
        // carousel pages that replace the single image; the stored value must hold at least three
        // parts or the index reads throw.
        if(SharedUtil.getBoolean("802")){
            vipimagebanner.setVisibility(View.GONE);
            String[] s = SharedUtil.getString("802str").split("###");
            localImages = new ArrayList<>();
            Log.d("print", this.getClass().getSimpleName() +">>>>------------->"+s[0]);
            localImages.add(s[0]);
            localImages.add(s[1]);
            localImages.add(s[2]);
            // Pages turn every 6000 ms with a centred indicator using the two page drawables.
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, localImages).startTurning(6000).setPageIndicator(new int[]{R.drawable.page_now, R.drawable.page})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                        }
                    });
            convenientBanner.setVisibility(View.VISIBLE);
        }

        // Runs after the 802 block, so for members the single image is shown again and the
        // carousel hidden whatever flag 802 says.
        if(SharedUtil.getBoolean("ismember")){
            Glide.with(this).load(WelcomeActivity.getstr(SharedUtil.getString("801str"),false)).into(vipimagebanner);
            vipimagebanner.setVisibility(View.VISIBLE);
            convenientBanner.setVisibility(View.GONE);
        }


        TextView textvip1 = findViewById(R.id.textvip1);
        // The text row is hidden only for non-members with flag 803 set; otherwise it shows the
        // stored 803 text.
        if(SharedUtil.getBoolean("803")&&!SharedUtil.getBoolean("ismember")) {
            textvip1.setVisibility(View.GONE);
        }else {
            textvip1.setText(WelcomeActivity.getstr(SharedUtil.getString("803str"),false));
            textvip1.setVisibility(View.VISIBLE);
        }


        LinearLayout wenxintextly = findViewById(R.id.wenxintextly);
        TextView wenxintext = findViewById(R.id.wenxintext);



        // Same rule as the 803 row: hidden for non-members with flag 805 set, otherwise filled
        // from the stored 805 text and left at its layout visibility.
        if(SharedUtil.getBoolean("805")&&!SharedUtil.getBoolean("ismember")) {
            wenxintextly.setVisibility(View.GONE);
        }else {

            String s = WelcomeActivity.getstr(SharedUtil.getString("805str"),false);
            Log.d("print", this.getClass().getSimpleName() +">>>>------------->"+s);
            // The server text encodes line breaks as the two characters "/n" and angle brackets as
            // &lt; and &gt;. They are converted before display.
            s = s.replaceAll("/n", "\n");

            // replaceAll takes a regular expression, but none of these patterns contain special
            // characters, so each is replaced literally.
            s = s.replaceAll("&lt;", "<");
            s = s.replaceAll("&gt;", ">");
            wenxintext.setText(s);
            Log.d("print", this.getClass().getSimpleName() +">>>>------------->"+s);
        }


    }


    /**
     * Stores the plan's vtype under "vtype" before anything else, then, when a network is
     * available, opens the payment picker. It stops early when info reports both channels off;
     * otherwise the picker receives the plan's own channel flags built in getprice. Choosing
     * WeChat leads to addPreTradingRecord and choosing Alipay leads to alipay.
     */
    public void payment(MemberPricesBean.PersonalvipBean infoBean){

        SharedUtil.putString("vtype",""+infoBean.getVtype());
         if( NetWorkUtils.isNetworkAvailable(this)){
             if(!info.isWxStatus()&&!info.isZfbStatus()){
                 Toast.makeText(this,"支付系统在维护",Toast.LENGTH_SHORT).show();
                 return;
             }
             Sharepayment sharepayment = new Sharepayment();
             sharepayment.showDialog(this, infoBean, infoBean.isWxStatus(), infoBean.isZfbStatus(), new Sharepayment.OnClicklistener() {
                 @Override
                 public void onClickwx() {
                     //微信
                     addPreTradingRecord(infoBean);
                 }

                 @Override
                 public void onClickzfb() {
                     //支付宝
                     alipay(infoBean);
                 }

                 @Override
                 public void onCancel() {

                 }
             });

         }else {
           Toast.makeText(this,"请检查网络",Toast.LENGTH_SHORT).show();
         }
    }



    /**
     * Refetches every time the screen comes to the front, including on return from a payment app
     * or a policy page, so prices and the countdown are rebuilt from current server data.
     */
    @Override
    public void onResume() {
        super.onResume();
        getprice();
    }

    /**
     * Pairs with the registration in onCreate so the destroyed activity no longer receives payment
     * events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts the user token, store and join type to the goods endpoint behind a loading dialog that
     * closes on completion or on error. On code 1 it sorts the entries by weight, collects
     * distinct goods names in that order and builds one plan per name from that name's wx and zfb
     * entries; any other code changes nothing on screen.
     */
    private void getprice(){
        Showbuffer showbuffer = new Showbuffer().showdialoggolden(this);
        Log.d("print", this.getClass().getSimpleName() +">>>>------------->"+SharedUtil.getString("userID"));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken",SharedUtil.getString("userID"));
        jsonObject.put("appStore",SharedUtil.getString("appStore"));
        jsonObject.put("joinType",getString(R.string.joinType));
        Getmtdate.getmktdate("/Publicapi/Goods/getGoosInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                showbuffer.closedialog();
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Log.d("print", this.getClass().getSimpleName() +">>>>------------->"+e);
                showbuffer.closedialog();
                Toast.makeText(MembersActivity.this,"网络异常，请检查网络连接",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                MemberPricessBean memberPricessBean = new Gson().fromJson(s, MemberPricessBean.class);
                System.out.println(memberPricessBean);
                if (memberPricessBean.getCode()==1){
                    List<String> goodsNames = new ArrayList<>();
                    List<MemberPricessBean.InfoBean> info = memberPricessBean.getInfo();

                    // Sorts ascending by the integer weight, so weights "3" and "10" order as 3
                    // before 10, unlike a string sort; a non-numeric weight makes parseInt throw.
                    Collections.sort(info, new Comparator<MemberPricessBean.InfoBean>() {
                        @Override
                        public int compare(MemberPricessBean.InfoBean o1, MemberPricessBean.InfoBean o2) {

                            return Integer.parseInt(o1.getQuanZhong())-Integer.parseInt(o2.getQuanZhong());
                        }
                    });

                    // Keeps the first occurrence of each goods name, so the plan order follows the
                    // weight order.
                    for (MemberPricessBean.InfoBean infoBean : info){
                        if(!goodsNames.contains(infoBean.getGoodsName())){
                            goodsNames.add(infoBean.getGoodsName());
                        }
                    }

                    List<MemberPricesBean.PersonalvipBean> personalvipBeans = new ArrayList<>();

                    for(String goods :goodsNames ){
                        // Each lookup returns the first entry for this name whose pay type
                        // contains the channel string, or null when none does.
                        MemberPricessBean.InfoBean wxinfoBean = getinfobean(goods, "wx",memberPricessBean);
                        MemberPricessBean.InfoBean zfbinfoBean = getinfobean(goods, "zfb",memberPricessBean);

                        // With both entries present the plan takes its id, original price, days,
                        // name and description from the wx entry, puts the zfb price and the wx
                        // price in separate price slots, and derives the per-day text from the zfb
                        // price. A wx-only plan uses the wx price in both slots, and a zfb-only
                        // plan puts "0" in the wx slot. The leading flags record which entries
                        // were found.
                        if(wxinfoBean!=null&&zfbinfoBean!=null){
                            personalvipBeans.add(new MemberPricesBean.PersonalvipBean(true,true,wxinfoBean.getId(),zfbinfoBean.getPrice(),wxinfoBean.getPrice(),wxinfoBean.getYuanPrice(),wxinfoBean.getHuiyuanDays(),getdatepice(zfbinfoBean.getPrice(),wxinfoBean.getHuiyuanDays()),wxinfoBean.getGoodsName(),wxinfoBean.getDescription()));
                        }else if (wxinfoBean!=null){
                            personalvipBeans.add(new MemberPricesBean.PersonalvipBean(false,true,wxinfoBean.getId(),wxinfoBean.getPrice(),wxinfoBean.getPrice(),wxinfoBean.getYuanPrice(),wxinfoBean.getHuiyuanDays(),getdatepice(wxinfoBean.getPrice(),wxinfoBean.getHuiyuanDays()),wxinfoBean.getGoodsName(),wxinfoBean.getDescription()));
                        }else if (zfbinfoBean!=null){
                            personalvipBeans.add(new MemberPricesBean.PersonalvipBean(true,false,zfbinfoBean.getId(),zfbinfoBean.getPrice(),"0",zfbinfoBean.getYuanPrice(),zfbinfoBean.getHuiyuanDays(),getdatepice(zfbinfoBean.getPrice(),zfbinfoBean.getHuiyuanDays()),zfbinfoBean.getGoodsName(),zfbinfoBean.getDescription()));
                        }
                    }


                    // Qualified with MembersActivity.this because the local list above is also
                    // named info.
                    MembersActivity.this.info = new MemberPricesBean(true,true,personalvipBeans);

                    adapter.setDatas(personalvipBeans);
                    // The selected plan (viptype, or the first after sorting when the list is
                    // shorter) is the one shown as price and discount.
                    MemberPricesBean.PersonalvipBean shown = personalvipBeans.get(viptype < personalvipBeans.size() ? viptype : 0);
                    pricetext.setText("￥" + shown.getPrice());
                    discountprice.setText("已 优 惠 :￥"+subtract(shown.getOriginalPrice(),shown.getPrice()));
                    // Without a stored user token, the countdown runs to the next midnight from
                    // gettimelong. A logged-in user with the Discount flag counts down to 24 hours
                    // (86,400,000 ms) after the stored registration time, e.g. a 10:00
                    // registration ends at 10:00 the next day. Otherwise the countdown row is
                    // hidden.
                    if(SharedUtil.getString("userID")==null){
                        datetimeidly.setVisibility(View.VISIBLE);
                        countdownView.setVisibility(View.VISIBLE);
                        countdownView.setlongtime(gettimelong());
                    }else if (SharedUtil.getBoolean("Discount")){
                        try {
                            datetimeidly.setVisibility(View.VISIBLE);
                            countdownView.setVisibility(View.VISIBLE);
                            // If registertime does not parse as yyyy-MM-dd HH:mm:ss, the row is
                            // already visible but setlongtime is never called.
                            long l = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("registertime")).getTime() + 86400000);
                            countdownView.setlongtime(l);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }else {
                        datetimeidly.setVisibility(View.GONE);
                        countdownView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Divides the price by the day count to two decimals, rounding down: 30 over 7 is 4.2857,
     * which gives 4.28 and the text 仅4.28元/天. A zero day count throws ArithmeticException, and a
     * non-numeric string throws NumberFormatException.
     */
    public String getdatepice(String price, String time){
        BigDecimal divide = new BigDecimal(price).divide(new BigDecimal(time),2,BigDecimal.ROUND_DOWN);
        return "仅"+divide.toString()+"元/天";
    }



    /**
     * Returns the first entry whose goods name equals goodsname and whose pay type contains
     * paytype as a substring, or null; because it is a substring test, a pay type containing both
     * "wx" and "zfb" satisfies both lookups.
     */
    public  MemberPricessBean.InfoBean getinfobean(String goodsname, String paytype,MemberPricessBean memberPricessBean){
        List<MemberPricessBean.InfoBean> info = memberPricessBean.getInfo();
        for (MemberPricessBean.InfoBean infoBean : info){
            if(infoBean.getGoodsName().equals(goodsname)&&infoBean.getPayType().contains(paytype)){
                return infoBean;
            }
        }
        return null;
    }



    /**
     * Standalone JVM entry point that prints the date one month from now in yyyy.MM.dd form.
     */
    public static void main (String[] args) {
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH,1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String format = simpleDateFormat.format(instance.getTimeInMillis());
        System.out.println(format);



    }

    /**
     * A lenient Calendar rolls HOUR_OF_DAY 24 over to 00:00 of the next day, so with minutes,
     * seconds and milliseconds zeroed this returns the coming midnight in the default time zone;
     * called at 15:20 it returns tomorrow 00:00:00.000.
     */
    public static long gettimelong(){

        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY,24);
        instance.set(Calendar.SECOND,0);
        instance.set(Calendar.MINUTE,0);
        instance.set(Calendar.MILLISECOND,0);
        return instance.getTimeInMillis();
    }

    /**
     * Needs a stored user token, then asks the server to create an Alipay order with the plan id,
     * main price and day count, plus the inviter phone when given. On code 1 the returned order
     * string goes to PayTask.payV2 on a new thread, because payV2 blocks until the Alipay flow
     * ends, and the result map reaches mHandler on the main thread. This path shows no loading
     * dialog.
     */
    public void alipay(MemberPricesBean.PersonalvipBean infoBean) {

        //支付宝请求

        if (SharedUtil.getString("userID")==null){
            Toast.makeText(this,"请登录后在进行操作",Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken",SharedUtil.getString("userID"));
        jsonObject.put("goodsId",infoBean.getId());
        jsonObject.put("joinType",getString(R.string.joinType));
        jsonObject.put("total_amount",infoBean.getPrice());
        jsonObject.put("dayNum",infoBean.getDay());
        if(phone!=null){
            jsonObject.put("beinvitedPhone", phone);
        }
        Getmtdate.getmktdate("/Publicapi/Payzfb/createOrder", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted(  ) {

            }

            @Override
            public void onError(Throwable e) {

                System.out.println(e);
                Toast.makeText(MembersActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Alipayentity response = new Gson().fromJson(s, Alipayentity.class);
                System.out.println(response.toString());
                if (response.getCode()==1){
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(MembersActivity.this);
                            Map<String, String> result = alipay.payV2(response.getOrderString(), true);
                            Log.i("msp", result.toString());

                            // The result map rides in msg.obj; mHandler casts it back and wraps it
                            // in PayResult.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }else {
                    Toast.makeText(MembersActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread where showdiogsuccess may touch views. Only status 9000 leads anywhere; any other
     * status leaves the screen as it is.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showdiogsuccess();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };




    /**
     * Unlike alipay, a missing token here also opens the one-key login screen. It posts a WeChat
     * order for the plan's WeChat price, which is "0" for a plan built only from a zfb entry,
     * behind a loading dialog. When errorMsg equals "success", it sends a PayReq built from the
     * app_response fields; any other outcome toasts the server message.
     */
    public void addPreTradingRecord(MemberPricesBean.PersonalvipBean infoBean) {
         if(SharedUtil.getString("userID")==null){
             startActivity(new Intent(this, OneKeyLoginActivity.class));
             Toast.makeText(this,"请登录后在进行操作",Toast.LENGTH_SHORT).show();
             return;
         }
        Showbuffer showbuffer = new Showbuffer().showdialog(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken",SharedUtil.getString("userID"));
        jsonObject.put("goodsId",infoBean.getId());
        jsonObject.put("joinType",getString(R.string.joinType));
        jsonObject.put("total_amount",infoBean.getWxprice());
        jsonObject.put("dayNum",infoBean.getDay());
        if(phone!=null){
            jsonObject.put("beinvitedPhone", phone);
        }
        Getmtdate.getmktdate("/Publicapi/Paywx/createOrder", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                showbuffer.closedialog();
            }

            @Override
            public void onError(Throwable e) {
                showbuffer.closedialog();
                System.out.println(e);
                Toast.makeText(MembersActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onNext(String s) {
                 Wxplyentity wxplyentity = new Gson().fromJson(s, Wxplyentity.class);
                System.out.println(wxplyentity);
                if (wxplyentity.getInfo().getErrorMsg().equals("success")){
                    // The app is registered before the install check and sendReq, because the
                    // WeChat API expects registration before requests are sent.
                    api = WXAPIFactory.createWXAPI(MembersActivity.this, WXEntryActivity.WX_APP_ID, true);
                    api.registerApp(WXEntryActivity.WX_APP_ID);
                    if(api.isWXAppInstalled()){
                        PayReq req = new PayReq();
                        req.appId = wxplyentity.getInfo().getResponseData().getApp_response().getAppid();
                        req.partnerId =wxplyentity.getInfo().getResponseData().getApp_response().getPartnerid();
                        req.prepayId= wxplyentity.getInfo().getResponseData().getApp_response().getPrepayid();
                        req.nonceStr= wxplyentity.getInfo().getResponseData().getApp_response().getNoncestr();
                        // PayReq fields are strings, so the numeric timestamp is turned into text
                        // by concatenation.
                        req.timeStamp= wxplyentity.getInfo().getResponseData().getApp_response().getTimestamp()+"";
                        // Fixed package value that the WeChat app-pay request expects.
                        req.packageValue= "Sign=WXPay";
                        req.sign= wxplyentity.getInfo().getResponseData().getApp_response().getSign();
                        api.sendReq(req);
                    }else {
                        Toast.makeText(MembersActivity.this,"您还未安装微信客户端",Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(MembersActivity.this,wxplyentity.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Sticky delivery on the main thread means an event posted before this screen registered still
     * arrives once registration happens. Removing it first stops it from being delivered again on
     * a later registration. Any message containing "success" counts as a paid order.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event){
        EventBus.getDefault().removeStickyEvent(event);
        if(event.getMsg().contains("success")){
            showdiogsuccess();
        }

    }

    /**
     * The back key skips super.onKeyDown, so showdiogback alone decides whether a dialog appears
     * or the screen finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showdiogback();
            return false;
         }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads user info through MainActivity.getUserInfo. When that reports ok, it sets
     * isaddlocation and runs LoginActivity.isshowadgetab; when that in turn reports ok, it calls
     * LoginActivity.shieldphone and finishes. It is reached from both the Alipay handler and the
     * sticky event.
     */
    public void showdiogsuccess(){
         MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
             @Override
             public void onOk() {
                 SharedUtil.putBoolean("isaddlocation",true);
                 LoginActivity.isshowadgetab(MembersActivity.this, new MainActivity.OnClickListeners() {
                     @Override
                     public void onOk() {
                         LoginActivity.shieldphone();
                         finish();
                     }
                 });

             }
         });
    }

    /**
     * Only the first back request on this activity instance shows the dialog; every later one
     * finishes the screen.
     */
    boolean isfirst= true;
    public void showdiogback(){
        if(isfirst){
            isfirst=false;
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_memberback, null);
            inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            ImageView backbc = inflate.findViewById(R.id.backbc);
            // Same image rule as the top banner: getstr gets true only when flag 804 is set and
            // the user is not a member.
            if(SharedUtil.getBoolean("804")&&!SharedUtil.getBoolean("ismember")){
                Glide.with(this).load(WelcomeActivity.getstr(SharedUtil.getString("804str"),true)).into(backbc);
            }else {
                Glide.with(this).load(WelcomeActivity.getstr(SharedUtil.getString("804str"),false)).into(backbc);
            }

            // A tap anywhere on the dialog content dismisses it, as does the close button; with
            // cancelable off, the back key and outside touches do not.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

          alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(inflate).create();
          alertDialog.setCancelable(false);
            alertDialog.show();
        }else {
            finish();
        }

    }

    /**
     * Builds a new dialog on every tap and stores it in alertDialog so its close listener
     * dismisses this one; it stays cancelable, so back or an outside touch also close it.
     */
    public void showdiogPrice(){
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_price, null);
        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(inflate).create();
        alertDialog.show();
    }




    /**
     * Carousel page holder: createView inflates the page layout and keeps its ImageView, and
     * UpdateUI loads the URL string for a position into that view, so UpdateUI depends on
     * createView having run first on the same holder.
     */
    public static class NetworkImageHolderView implements Holder<String> {
        private  ImageView imageView;
        @Override
        public View createView(Context context) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_vipbanner, null, false);
             imageView = inflate.findViewById(R.id.imagebaner);
            return inflate;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {

            RequestOptions optionsimg =   new RequestOptions().centerCrop().error(android.R.drawable.stat_notify_error).priority(Priority.HIGH);
            // The applied options are the rounded-corner centre-crop transform built with 40 and
            // Glide's automatic disk cache strategy.
            RequestOptions options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(40)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            // Both listener callbacks return false, so Glide carries on with its default handling
            // of the loaded image or the failure.
            Glide.with(context).load(data).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    //加载失败
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    //可以在这里进行操作
                    return false;
                }
            }).apply(options).into(imageView);
        }
    }
    /**
     * Exact decimal difference: "29.9" minus "19.9" gives "10.0", with no floating-point rounding,
     * and the result keeps the larger scale of the two operands.
     */
    public String subtract(String s1, String s2){
        return new BigDecimal(s1).subtract(new BigDecimal(s2)).toString();
    }
}
