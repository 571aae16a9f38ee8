/*
 * Shows a map tab where a logged-in member can pick a time window within one calendar day and see
 * their last recorded position in that window. onCreateView builds and caches the view, sets the
 * window to today, wires the buttons, sets up the map through initMap, and registers on the
 * EventBus. Querying goes through initData, which fetches the user's position records, keeps those
 * strictly inside the window in latLngs, and hands off to drawlocation and drawCircle.
 * startTiemLong and endTiemLong are shared by the query button, the record filter and the picker
 * dialog in showtime, which edits them one at a time. onResume and the "LocationFragment" event
 * both refresh the avatar and the add-friend texts.
 */
package com.zenmerix.eagleeye.view.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.FirstEvent;
import com.zenmerix.eagleeye.entity.LocationBean;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.NetWorkUtils;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.utils.Showdiog;
import com.zenmerix.eagleeye.view.main.activity.MainActivity;
import com.zenmerix.eagleeye.view.main.activity.WelcomeActivity;
import com.zenmerix.eagleeye.view.sonview.home.AddFriendActivity;
import com.zenmerix.eagleeye.view.sonview.home.LocationActivity;
import com.zenmerix.eagleeye.view.sonview.my.MembersActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.OneKeyLoginActivity;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationFragment extends Fragment implements AMap.OnMapClickListener {

    //地图
    private MapView mMapView;
    private AMap aMap;
    //定位的样式
    MyLocationStyle myLocationStyle;
    /**
     * Points from the last successful query that fall inside the window, in server order; the last
     * entry is treated as the latest position.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    private ImageView headimg;
    private View mView;
    private TextView startTime;
    private TextView endTime;
    private TextView addfriendtext;
    private TextView addfriendtexts;

    /**
     * Window bounds in epoch milliseconds; the start must not exceed the end, and both must fall
     * on the same yyyy-MM-dd day.
     */
    private long startTiemLong;
    private long endTiemLong;
    private Dialog alertDialog;
    private DatePicker datePicker;
    private Calendar cal;
    private HourAndMinutePicker hourAndMinutePicker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached on the fragment, so the MapView is created and onCreate'd
        // only once. On later calls the old view is detached from its previous parent so it can be
        // returned again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_location, container, false);
            mMapView = mView.findViewById(R.id.map);
            mMapView.onCreate(savedInstanceState);
            if (aMap == null) {
                aMap = mMapView.getMap();
            }
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        // Everything from here runs on every onCreateView, so listeners are rebound and the window
        // is reset to today each time the view is handed out.
        headimg = mView.findViewById(R.id.headimg);
        LinearLayout starttimely = mView.findViewById(R.id.starttimely);
        starttimely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showtime(1);
            }
        });
        LinearLayout endtimely = mView.findViewById(R.id.endtimely);
        endtimely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showtime(2);
            }
        });
        startTime = mView.findViewById(R.id.starttime);
        endTime = mView.findViewById(R.id.endtime);
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式


        final SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        startTime.setText(dft.format(new Date()));// new Date()为获取当前系统时间
        endTime.setText(dft.format(new Date()));// new Date()为获取当前系统时间

        try {
            // For any day D this sets start to D 00:00:00 and end to D 23:59:59, both in the
            // default time zone. Only the date part is shown in the two labels.
            startTiemLong = dft.parse(dft.format(new Date())).getTime();
            endTiemLong = df.parse(dft.format(new Date()) + " 23:59:59").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        mView.findViewById(R.id.guiji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: login first, then whether location services are on,
                // then membership. Only a member with location enabled reaches LocationActivity.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    if (!MainActivity.isLocServiceEnable(getActivity())) {
                        // Nothing opens here; a FirstEvent with message "permissions" goes to the
                        // default bus for whichever subscriber handles it.
                        EventBus.getDefault().post(new FirstEvent("permissions"));

                    } else {
                        if (!SharedUtil.getBoolean("ismember")) {
                            startActivity(new Intent(getActivity(), MembersActivity.class));
                            Toast.makeText(getContext(), "您还未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getContext(), LocationActivity.class);
                            intent.putExtra("name", "我自己");
                            // Type 2, the "我自己" name and the stored phone number and avatar URL
                            // describe the current user to LocationActivity.
                            intent.putExtra("type", 2);
                            intent.putExtra("phonenumber", SharedUtil.getString("phonenumber"));
                            intent.putExtra("heardurl", SharedUtil.getString("headimgurl"));
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        mView.findViewById(R.id.looklocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    if (!MainActivity.isLocServiceEnable(getActivity())) {
                        EventBus.getDefault().post(new FirstEvent("permissions"));
                    } else {
                        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
                        String startdata = dft.format(startTiemLong);
                        // Both strings are fixed-length yyyy-MM-dd, so contains works as equality.
                        // A window running from day D into day D+1 is refused before any request
                        // is made.
                        if (!startdata.contains(dft.format(endTiemLong))) {
                            Toast.makeText(getContext(), " 每次查询不能超过24小时，请修改筛选时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A window that ends in the future, such as the default one ending at
                        // 23:59:59 today, is not fetched. The map is cleared and the live location
                        // style is applied again. Only a window that is fully past calls initData.
                        if (endTiemLong > new Date().getTime()) {
                            aMap.clear();
                            aMap.setMyLocationStyle(myLocationStyle);
                        } else {
                            initData(true);
                        }
                    }
                }
            }
        });


        LinearLayout addbtn = mView.findViewById(R.id.addbtn);
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    // If "003" is false, or it is true and the user is a member, the tips dialog
                    // opens. Only "003" true with a non-member opens AddFriendActivity.
                    if (SharedUtil.getBoolean("003")) {
                        if (SharedUtil.getBoolean("ismember")) {
                            new Showdiog().showTipsDialog(getContext());
                        } else {
                            Intent intent = new Intent(getContext(), AddFriendActivity.class);
                            startActivity(intent);
                        }

                    } else {
                        new Showdiog().showTipsDialog(getContext());
                    }
                }
            }
        });
        addfriendtext = mView.findViewById(R.id.addfriendtext);
        addfriendtexts = mView.findViewById(R.id.addfriendtexts);
        initMap();
        // Whatever this leaves in cal is overwritten in showtime with setTimeInMillis before the
        // pickers read it.
        cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        // Registration is paired with the unregister call in onDestroy; a view made again for the
        // same fragment finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);//此处register


        TextView textname = mView.findViewById(R.id.textname);
        // A true flag hides the label; otherwise the label shows the text stored under "1001str".
        // The "1002" block below follows the same rule.
        if (SharedUtil.getBoolean("1001")) {
            textname.setVisibility(View.GONE);
        } else {
            textname.setVisibility(View.VISIBLE);
            textname.setText(SharedUtil.getString("1001str"));
        }


        TextView textnumber = mView.findViewById(R.id.textnumber);
        if (SharedUtil.getBoolean("1002")) {
            textnumber.setVisibility(View.GONE);
        } else {
            textnumber.setVisibility(View.VISIBLE);
            textnumber.setText(SharedUtil.getString("1002str"));
        }


        return mView;
    }

    /**
     * The style object is kept in a field because each clear() elsewhere is followed by
     * setMyLocationStyle with this same instance.
     */
    private void initMap() {
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(1);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(Color.parseColor("#0572F8"));
        // The fill is the stroke colour with alpha 0x50, about 31% opacity, the same value
        // drawCircle builds from a string.
        myLocationStyle.radiusFillColor(Color.parseColor("#500572F8"));
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_show1));
        aMap.setMyLocationStyle(myLocationStyle);
        // Zoom 17 is set once here; later camera moves change only the centre and keep this zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示

        aMap.getUiSettings().setZoomControlsEnabled(false);//设置地图缩放的按钮
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {

            }
        });

        aMap.setOnMapClickListener(this);

    }

    private void initData(boolean isdrawlocation) {
        // Without a stored userID no request is sent and the map is left as it is.
        if (SharedUtil.getString("userID") != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userToken", SharedUtil.getString("userID"));
            // The body carries only the user token, so the server returns records without regard
            // to the window. The start and end filter is applied on the client below.
            Getmtdate.getmktdate("/Newtool/Positioning/queryPositionRecord", jsonObject.toString(), new Getmtdate.OndateListener() {
                @Override
                public void onNext(String data) {
                    LocationBean locationBean = new Gson().fromJson(data, LocationBean.class);
                    if (locationBean.getCode() == 1) {
                        if (locationBean.getData() != null) {
                            // The list is cleared only when the response has code 1 and non-null
                            // data. On any other response or error, the points from the previous
                            // query remain.
                            latLngs.clear();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            for (LocationBean.DataBean dataBean : locationBean.getData()) {
                                try {
                                    // The parse uses the same "yyyy-MM-dd HH:mm:ss" pattern as the
                                    // window bounds. A record whose time cannot be parsed is
                                    // logged and skipped.
                                    long time = df.parse(dataBean.getAddTime()).getTime();
                                    // Both bounds are exclusive. A record stamped exactly at the
                                    // start millisecond, such as D 00:00:00.000 with the default
                                    // start, is dropped.
                                    if (time > startTiemLong && time < endTiemLong) {
                                        LatLng latLng = new LatLng(Double.parseDouble(dataBean.getLatitude()), Double.parseDouble(dataBean.getLongitude()));
                                        latLngs.add(latLng);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (latLngs.size() > 0) {
                                LatLng end = latLngs.get(latLngs.size() - 1);
                                // The camera follows the last matching point even when
                                // isdrawlocation is false and nothing is drawn.
                                aMap.moveCamera(CameraUpdateFactory.changeLatLng(end));
                            }
                            if (isdrawlocation) {
                                drawlocation();
                            }

                        }

                    }

                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    private void drawlocation() {
        // Clearing first removes the marker and circle from any earlier query, so at most one
        // marker and one circle are on the map. Only the latest point is drawn, with no line
        // between points.
        aMap.clear();
        if (latLngs != null && latLngs.size() != 0) {
            LatLng latLng = latLngs.get(latLngs.size() - 1);
            MarkerOptions markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show)))
                    .position(latLng);
            aMap.addMarker(markerOption);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            drawCircle(latLng);
        } else {
            // An empty list, whether from no matching records or a window with no data, leaves the
            // map empty and shows a toast instead.
            Toast.makeText(getContext(), "暂无该时间段定位信息", Toast.LENGTH_SHORT).show();
        }
    }

    Circle circle;

    public void drawCircle(LatLng latLng) {   //在定位点附近画圆
        // The centre is moved 0.00025 degrees of latitude north of the point, which is about 28 m
        // since one degree of latitude is about 111 km.
        LatLng center = new LatLng(latLng.latitude + 0.00025, latLng.longitude);
        StringBuilder color = new StringBuilder("#0572F8");
        // Inserting "50" after the "#" turns "#0572F8" into "#500572F8", which parseColor reads as
        // ARGB with alpha 0x50.
        color.insert(1, "50");
        if (circle != null) {
            circle = null;
        }
        // The field keeps only the latest circle; earlier circles are removed by the aMap.clear()
        // in drawlocation, not through this reference.
        circle = (aMap.addCircle(new CircleOptions()
                .center(center)//设置圆心位置
                .radius(100)
                .fillColor(Color.parseColor(color.toString()))//设置圆形的填充颜色
                .strokeColor(Color.parseColor("#0572F8"))//设置圆形的边框颜色
                .strokeWidth(3f)//设置圆形的边框宽度
        ));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs its host's lifecycle calls forwarded; onPause, onDestroy and
        // onSaveInstanceState do the same below.
        mMapView.onResume();
        // The avatar loads only when a URL is stored and it does not contain
        // "icon_groupsendheard"; otherwise the image view is left as it was.
        if (SharedUtil.getString("headimgurl") != null && !SharedUtil.getString("headimgurl").contains("icon_groupsendheard")) {
            Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(headimg);
        }
        // A logged-out user gets an empty map, so an earlier query's marker does not stay on
        // screen.
        if (SharedUtil.getString("userID") == null) {
            aMap.clear();

        }
        StatService.onPageStart(getContext(), "LocationFragment");
//初始化好友
        if (SharedUtil.getBoolean("002") && SharedUtil.getBoolean("ismember") == false) {
            String str = WelcomeActivity.getstr(SharedUtil.getString("002str"), true);
            String[] split = str.split("###");
            addfriendtext.setText(split[1]);
            addfriendtexts.setText(split[0]);
        } else {
            String str = WelcomeActivity.getstr(SharedUtil.getString("002str"), false);
            String[] split = str.split("###");
            addfriendtext.setText(split[1]);
            addfriendtexts.setText(split[0]);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        StatService.onPageEnd(getContext(), "LocationFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // Unregistering here pairs with the guarded register in onCreateView. The subscription
        // lasts as long as the fragment, not its view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Only events with the message "LocationFragment" are handled; any other FirstEvent,
        // including "permissions", is ignored here.
        if (event.getMsg().equals("LocationFragment")) {
            if (SharedUtil.getString("headimgurl") != null && !SharedUtil.getString("headimgurl").contains("icon_groupsendheard")) {
                Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(headimg);
            } else {
                // Unlike onResume, this falls back to the default avatar drawable, so a logout or
                // a placeholder URL also resets the image.
                Glide.with(getContext()).load(R.drawable.icon_headimg).into(headimg);
            }
            if (SharedUtil.getString("userID") == null) {
                Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            } else {
                // For a logged-in user, old query results are cleared and the live location style
                // is applied again, the same as the query button does for a future window.
                aMap.clear();
                aMap.setMyLocationStyle(myLocationStyle);
            }

            if (SharedUtil.getBoolean("002") && SharedUtil.getBoolean("ismember") == false) {
                String str = WelcomeActivity.getstr(SharedUtil.getString("002str"), true);
                String[] split = str.split("###");
                addfriendtext.setText(split[1]);
                addfriendtexts.setText(split[0]);
            } else {
                String str = WelcomeActivity.getstr(SharedUtil.getString("002str"), false);
                String[] split = str.split("###");
                addfriendtext.setText(split[1]);
                addfriendtexts.setText(split[0]);
            }

        }
    }

    /**
     * type 1 edits the start bound and any other value edits the end bound. The bounds change only
     * when the sure2 button passes its checks.
     */
    private void showtime(final int type) {
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
            Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SharedUtil.getBoolean("ismember")) {
            // A non-member is sent to the membership screen only when the network is available;
            // otherwise only a network toast appears. In both cases no dialog opens.
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                startActivity(new Intent(getContext(), MembersActivity.class));
                Toast.makeText(getContext(), "开通vip会员可查看轨迹", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_calendar, null);
        TextView texttitel = view.findViewById(R.id.texttitel);
        if (type == 1) {
            texttitel.setText("开始时间");
            // The pickers start from the bound being edited, so they open on the current start or
            // end.
            cal.setTimeInMillis(startTiemLong);
        } else {
            texttitel.setText("结束时间");
            cal.setTimeInMillis(endTiemLong);
        }
        datePicker = view.findViewById(R.id.datePicker);
        hourAndMinutePicker = view.findViewById(R.id.hourAndMinutePicker);

        // Calendar months are 0-based and the picker's are 1-based, hence the +1 here and the -1
        // when the choice is read back.
        datePicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        hourAndMinutePicker.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));


        view.findViewById(R.id.cancel2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This resets both pickers to the current date and time but does not dismiss the
                // dialog or change either bound. The label is filled from cal, which still holds
                // the value loaded when the dialog opened, with seconds included.
                datePicker.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                hourAndMinutePicker.setTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                if (type == 1) {
                    startTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime().getTime()));
                } else {
                    endTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime().getTime()));
                }

            }
        });

        view.findViewById(R.id.sure2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so a rejected choice closes it too and the
                // user must open it again.
                alertDialog.dismiss();
                // The five-argument set leaves seconds and milliseconds from the loaded bound.
                // Editing an end of 23:59:59 to 23:59 keeps its 59 seconds, while editing the
                // midnight start keeps :00.
                cal.set(datePicker.getYear(), datePicker.getMonth() - 1, datePicker.getDay(), hourAndMinutePicker.getHour(), hourAndMinutePicker.getMinute());
                if (type == 1) {
                    long time = cal.getTime().getTime();
                    // An equal start and end passes this check; only a start strictly after the
                    // end is refused.
                    if (time > endTiemLong) {
                        Toast.makeText(getContext(), "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startTiemLong = time;
                    // The label shows only the date, even though the hour and minute chosen are
                    // stored in startTiemLong.
                    startTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime().getTime()));
                } else {
                    long time = cal.getTime().getTime();
                    if (startTiemLong > time) {
                        Toast.makeText(getContext(), "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
                        String startdata = dft.format(startTiemLong);
                        String enddata = dft.format(time);
                        // The same-day rule is checked only when the end changes. A start moved
                        // onto another day is caught later by the query button.
                        if (!startdata.contains(enddata)) {
                            Toast.makeText(getContext(), " 每次查询不能超过24小时，请修改筛选时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    endTiemLong = time;
                    endTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime().getTime()));
                }
            }
        });
        alertDialog = new AlertDialog.Builder(getContext(), R.style.TransparentDialog)
                .setView(view)
                .create();

        alertDialog.show();
    }
}
