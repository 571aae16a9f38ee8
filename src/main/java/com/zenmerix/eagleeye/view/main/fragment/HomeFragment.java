/*
 * Builds the home screen: a friend list from the server, the user's own address line, a message
 * badge, and buttons for messages, own location, contacts, adding friends and a trial. Most click
 * handlers first check for a stored "userID" in SharedUtil and otherwise open OneKeyLoginActivity.
 * Data is loaded by getfriendData, getUserInfo and getMessage, which run on creation, on swipe
 * refresh and when a "HomeFragment" FirstEvent arrives. EventBus events reach the fragment only
 * between onResume and onPause. A pending friend request is kept in SharedUtil under "Messageid"
 * and "Content" so its dialog can be shown again until agreeApply clears both. The static
 * putLocation, putLocationlist and getuid need no fragment instance: the first two upload
 * positions, and getuid sends a WebSocket message.
 */
package com.zenmerix.eagleeye.view.main.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.adapter.HomeListAdapter;
import com.zenmerix.eagleeye.entity.Codeentity;
import com.zenmerix.eagleeye.entity.FirstEvent;
import com.zenmerix.eagleeye.entity.FriendBean;
import com.zenmerix.eagleeye.entity.MessageNumBean;
import com.zenmerix.eagleeye.entity.RequestFriend;
import com.zenmerix.eagleeye.entity.Uidentity;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.utils.Showdiog;
import com.zenmerix.eagleeye.view.main.activity.MainActivity;
import com.zenmerix.eagleeye.view.main.activity.WelcomeActivity;
import com.zenmerix.eagleeye.view.sonview.home.AddContactActivity;
import com.zenmerix.eagleeye.view.sonview.home.AddFriendActivity;
import com.zenmerix.eagleeye.view.sonview.home.LocationActivity;
import com.zenmerix.eagleeye.view.sonview.home.MessageActivity;
import com.zenmerix.eagleeye.view.sonview.my.MembersActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.LoginActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.OneKeyLoginActivity;
import com.zhangke.websocket.WebSocketHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {
    private View mView;
    private RecyclerView recyclerView;
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    /**
     * The list handed to the adapter. When getfriendData gets a usable reply or the user is logged
     * out, it leaves at least one entry here, because the demo entry stands in for an empty friend
     * list.
     */
    private List<FriendBean.DataBean> dataBeans = new ArrayList<>();
    private HomeListAdapter adapter;
    private TextView addfriendtext, addfriendtexts;
    private ImageView headimg;
    private TextView location;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Badge view, set visible by getMessage when the server reports one or more messages and
     * hidden when it reports zero.
     */
    private View showMessage;
    private TextView ontrial;
    /**
     * Set by getfriendData to the number of friends the server returned, or to 100 if any entry in
     * the final list has a null place name. For example, three friends with one missing place give
     * 100, not 3.
     */
    int size = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        tv_no_date = mView.findViewById(R.id.tv_no_date);
        icon_novisitor = mView.findViewById(R.id.image_no_visitor);

        showMessage = mView.findViewById(R.id.showMessage);
        mView.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one case opens MessageActivity: logged in, the "207" flag set, and
                // "ismember" not set. Logged in with "207" unset, or with both flags set, shows
                // the apply dialog from Showdiog instead.
                if (SharedUtil.getString("userID") != null) {
                    if (SharedUtil.getBoolean("207")) {
                        if (SharedUtil.getBoolean("ismember")) {
                            new Showdiog().showagreeApplyDialog(getContext());
                        } else {
                            Intent messageintent = new Intent(getActivity(), MessageActivity.class);
                            startActivity(messageintent);
                        }

                    } else {
                        new Showdiog().showagreeApplyDialog(getContext());
                    }
                } else {
                    Toast.makeText(getContext(), "请先登录后再试用", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The trial button is hidden or shown in onResume and after a successful trial() call,
        // from the "101" and "ismember" flags.
        ontrial = mView.findViewById(R.id.ontrial);
        ontrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    showontrialDialog();
                } else {
                    Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Opens the contact screen for logged-in users. Otherwise it opens login and then shows a
        // toast.
        mView.findViewById(R.id.sos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    Intent intent = new Intent(getContext(), AddContactActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.mymap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three gates in order: logged in, location service enabled, member. If the
                // location service is off, a "permissions" FirstEvent is posted. Neither
                // subscriber in this fragment matches that text, so other subscribers must handle
                // it.
                if (SharedUtil.getString("userID") != null) {
                    if (MainActivity.isLocServiceEnable(getActivity())) {
                        if (SharedUtil.getBoolean("ismember")) {
                            // Type 1 with the user's own stored phone and avatar URL. No
                            // "friendid" extra is put here, unlike the friend-row handlers below.
                            Intent intent = new Intent(getContext(), LocationActivity.class);
                            intent.putExtra("name", "本人");
                            intent.putExtra("type", 1);
                            intent.putExtra("phonenumber", SharedUtil.getString("phonenumber"));
                            intent.putExtra("heardurl", SharedUtil.getString("headimgurl"));
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(getActivity(), MembersActivity.class));
                            Toast.makeText(getContext(), "您还未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        EventBus.getDefault().post(new FirstEvent("permissions"));
                    }
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }
            }
        });
        recyclerView = mView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The adapter reports four kinds of taps: a button on a row, a row itself, the row's track
        // action, and the add entry. Each one repeats the login check because the list stays
        // visible while logged out, showing the demo entry.
        adapter.setOnItemClickListener(new HomeListAdapter.OnItemClickListener() {

            @Override
            public void onClick(View v, FriendBean.DataBean bean) {
                if (SharedUtil.getString("userID") != null) {
                    // The adapter must pass a Button here, or the cast throws. Its label decides
                    // the action: text containing "更多" opens the manage dialog, and any other
                    // label goes straight to LocationActivity with type 2 and no start time.
                    Button button = (Button) v;
                    if (button.getText().toString().contains("更多")) {
                        showDialog(bean.getBeinvitedUid(), bean.getNickname(), bean.getBeinvitedPhone());
                    } else {
                        Intent intent = new Intent(getContext(), LocationActivity.class);
                        intent.putExtra("friendid", bean.getBeinvitedUid());
                        intent.putExtra("name", bean.getNickname());
                        intent.putExtra("phonenumber", bean.getBeinvitedPhone());
                        intent.putExtra("heardurl", bean.getHeadUrl());
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onitemClick(View v, FriendBean.DataBean bean) {
                if (SharedUtil.getString("userID") != null) {
                    // Demo entries, whose uid contains "yanshi", skip both membership checks. For
                    // a real friend the current user must be a member, and the friend's
                    // getIsdueTime must not be 2. When the friend fails, MembersActivity opens
                    // with the friend's phone so membership can be bought for that number.
                    if (!bean.getBeinvitedUid().contains("yanshi")) {
                        if (SharedUtil.getBoolean("ismember")) {
                            if (bean.getIsdueTime() == 2) {
                                Intent intent = new Intent(getContext(), MembersActivity.class);
                                intent.putExtra("phone", bean.getBeinvitedPhone());
                                startActivity(intent);
                                Toast.makeText(getContext(), "该好友未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            startActivity(new Intent(getActivity(), MembersActivity.class));
                            Toast.makeText(getContext(), "您还未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Passes the row's time as "startTiemLongs" and type 1. The track handler
                    // below builds the same intent and differs only in sending type 2.
                    Intent intent = new Intent(getContext(), LocationActivity.class);
                    intent.putExtra("friendid", bean.getBeinvitedUid());
                    intent.putExtra("name", bean.getNickname());
                    intent.putExtra("phonenumber", bean.getBeinvitedPhone());
                    intent.putExtra("heardurl", bean.getHeadUrl());
                    intent.putExtra("startTiemLongs", bean.getTime());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onitemguijiClick(View v, FriendBean.DataBean bean) {
                if (SharedUtil.getString("userID") != null) {
                    // Same gate as onitemClick: demo rows pass, and real rows need the user to be
                    // a member and the friend's getIsdueTime not to be 2.
                    if (!bean.getBeinvitedUid().contains("yanshi")) {
                        if (SharedUtil.getBoolean("ismember")) {
                            if (bean.getIsdueTime() == 2) {
                                Intent intent = new Intent(getContext(), MembersActivity.class);
                                intent.putExtra("phone", bean.getBeinvitedPhone());
                                startActivity(intent);
                                Toast.makeText(getContext(), "该好友未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            startActivity(new Intent(getActivity(), MembersActivity.class));
                            Toast.makeText(getContext(), "您还未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Intent intent = new Intent(getContext(), LocationActivity.class);
                    intent.putExtra("friendid", bean.getBeinvitedUid());
                    intent.putExtra("name", bean.getNickname());
                    intent.putExtra("phonenumber", bean.getBeinvitedPhone());
                    intent.putExtra("heardurl", bean.getHeadUrl());
                    intent.putExtra("startTiemLongs", bean.getTime());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void addonClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    // This entry is gated only by the "showad" flag. The add button below uses a
                    // different rule, so the two routes to AddFriendActivity can disagree for the
                    // same user.
                    if (SharedUtil.getBoolean("showad")) {
                        Intent intent = new Intent(getContext(), AddFriendActivity.class);
                        startActivity(intent);
                    } else {
                        new Showdiog().showTipsDialog(getContext());
                    }
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }

        });
        mView.findViewById(R.id.addbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("print", getClass().getSimpleName() + ">>>>-----003-------->" + SharedUtil.getBoolean("003"));
                if (SharedUtil.getString("userID") != null) {
                    // AddFriendActivity opens only when "003" is set and the user is not a member.
                    // Members, and users without "003", get the tips dialog.
                    if (SharedUtil.getBoolean("003") && !SharedUtil.getBoolean("ismember")) {
                        Intent intent = new Intent(getContext(), AddFriendActivity.class);
                        startActivity(intent);
                    } else {
                        new Showdiog().showTipsDialog(getContext());
                    }
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        addfriendtext = mView.findViewById(R.id.addfriendtext);
        addfriendtexts = mView.findViewById(R.id.addfriendtexts);
        headimg = mView.findViewById(R.id.headimg);

        location = mView.findViewById(R.id.location);
        swipeRefreshLayout = mView.findViewById(R.id.sl2);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // The spinner starts 50 px and ends 150 px from the top. These are raw pixels, not
        // density-scaled values.
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A stored pending request is shown again before reloading. The spinner is stopped
                // later by the network callbacks in getfriendData and getMessage, or at once by
                // getUserInfo when the user is logged out.
                if (SharedUtil.getString("Messageid") != null) {
                    showdiogMessage(SharedUtil.getString("Messageid"), SharedUtil.getString("Content"));
                }
                getUserInfo();
                getfriendData();
                getMessage();
            }
        });
        // The first load needs no registration with EventBus, so it runs here, before onResume has
        // registered the fragment.
        getfriendData();
        getUserInfo();
        getMessage();
        return mView;
    }


    int i = 0;

    @Override
    public void onResume() {
        super.onResume();
        isshow = true;
        // Registering here and unregistering in onPause limits delivery to the resumed state.
        // EventBus hands any stored sticky FirstEvent to onMsgEvent at the moment of registering,
        // so events posted while the fragment was paused are still seen.
        EventBus.getDefault().register(this);
        // An avatar URL containing "icon_groupsendheard" is skipped, and the image keeps what it
        // had. The event handler below loads the default drawable in that case instead.
        if (SharedUtil.getString("headimgurl") != null && !SharedUtil.getString("headimgurl").contains("icon_groupsendheard")) {
            Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(headimg);
        }
        StatService.onPageStart(getContext(), "HomeFragment");
        if (SharedUtil.getString("Messageid") != null) {
            showdiogMessage(SharedUtil.getString("Messageid"), SharedUtil.getString("Content"));
        }
        if (SharedUtil.getString("userID") == null) {
            location.setText("你当前暂未登录");
        } else {
            // The "not logged in" text can still be on the label from an earlier logged-out state
            // even though a userID now exists. So every placeholder text is checked, not only the
            // one just set.
            if (!MainActivity.isLocServiceEnable(getActivity())) {
                location.setText("请先授权位置权限");
            }
            if (location.getText().toString().contains("请先授权位置权限")
                    || location.getText().toString().contains("你当前暂未登录")
                    || location.getText().toString().contains("暂无位置信息")
                    || location.getText().toString().contains("请先登录")

            ) {
                // Registration happened just above, so this fragment's own onEventMainThread
                // receives the event and reloads the avatar, list, address and messages. On the
                // main thread EventBus calls a MAIN-mode subscriber directly, before post returns.
                EventBus.getDefault().post(new FirstEvent("HomeFragment"));
            }
        }
        // WelcomeActivity.getstr must return text with at least one "###", or index 1 throws. For
        // "A###B", part 0 ("A") goes to addfriendtexts and part 1 ("B") goes to addfriendtext. The
        // boolean argument is true only when "002" is set and the user is not a member.
        if (SharedUtil.getBoolean("002") && !SharedUtil.getBoolean("ismember")) {
            String getmessage2 = WelcomeActivity.getstr(SharedUtil.getString("002str"), true);
            String[] getstr2 = getmessage2.split("###");
            addfriendtext.setText(getstr2[1]);
            addfriendtexts.setText(getstr2[0]);

        } else {
            String getmessage2 = WelcomeActivity.getstr(SharedUtil.getString("002str"), false);
            String[] getstr2 = getmessage2.split("###");
            addfriendtext.setText(getstr2[1]);
            addfriendtexts.setText(getstr2[0]);
            Log.d("print", getClass().getSimpleName() + ">>>>----- -------->" + getstr2[1] + getstr2[1]);
        }

        // The trial button is hidden only when "101" is set and the user is not a member. Every
        // other combination shows it.
        if (SharedUtil.getBoolean("101") && !SharedUtil.getBoolean("ismember")) {
            ontrial.setVisibility(View.GONE);
        } else {
            ontrial.setVisibility(View.VISIBLE);
        }
        i = 0;
    }

    /**
     * True between onResume and onPause. The GPS polling in getUserInfo checks it so a paused
     * fragment's label is not rewritten.
     */
    boolean isshow = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent obj) {
        Log.d("homeFragment", obj.getMsg());
        if (obj.getMsg().equals("HomeFragment")) {
            if (SharedUtil.getString("headimgurl") != null && !SharedUtil.getString("headimgurl").contains("icon_groupsendheard")) {
                Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(headimg);
            } else {
                // Unlike onResume, the default avatar is loaded when no usable URL is stored, so a
                // logout followed by this event clears an old picture.
                Glide.with(getContext()).load(R.drawable.icon_headimg).into(headimg);
            }
            getfriendData();
            getUserInfo();
            getMessage();
            i = 0;
            if (SharedUtil.getBoolean("002") && !SharedUtil.getBoolean("ismember")) {
                String getmessage2 = WelcomeActivity.getstr(SharedUtil.getString("002str"), true);
                String[] getstr2 = getmessage2.split("###");
                addfriendtext.setText(getstr2[1]);
                addfriendtexts.setText(getstr2[0]);
            } else {
                String getmessage2 = WelcomeActivity.getstr(SharedUtil.getString("002str"), false);
                String[] getstr2 = getmessage2.split("###");
                addfriendtext.setText(getstr2[1]);
                addfriendtexts.setText(getstr2[0]);

            }
        }
        if (obj.getMsg().equals("messagediolog")) {
            if (SharedUtil.getString("Messageid") != null) {
                showdiogMessage(SharedUtil.getString("Messageid"), SharedUtil.getString("Content"));
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent firstEvent) {
        // The sticky event is removed first so it is not handed over again at the next
        // registration in onResume. The tests use contains, so any text that includes
        // "messagediologweb" or "shuaxinweb" triggers the reloads.
        EventBus.getDefault().removeStickyEvent(firstEvent);
        if (firstEvent.getMsg().contains("messagediologweb")) {
            getUserInfo();
            getMessage();
        }
        if (firstEvent.getMsg().contains("shuaxinweb")) {
            getfriendData();
            getUserInfo();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume. Events posted while the fragment is paused are
        // missed, except sticky ones.
        EventBus.getDefault().unregister(this);
        StatService.onPageEnd(getContext(), "HomeFragment");
        isshow = false;
    }

    /**
     * Created with no Looper argument, so it posts to the thread that constructed the fragment.
     * getUserInfo's polling thread uses it to touch views.
     */
    Handler handler = new Handler();

    private void getfriendData() {
        FriendBean.DataBean dataBean;
        // A demo row is always built first. The "010" flag only chooses its uid, "yanshi1" or
        // "yanshi2". Its time is the current moment formatted as yyyy-MM-dd HH:mm:ss. Both ids
        // contain "yanshi", which the click handlers use to skip membership checks.
        if (SharedUtil.getBoolean("010")) {
            dataBean = new FriendBean.DataBean("yanshi1", "模拟体验", "xx",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "138****8888",
                    "浙江省杭州市拱墅区环城西路2号杭州望湖宾馆");
        } else {
            dataBean = new FriendBean.DataBean("yanshi2", "模拟体验", "xx",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "138****8888",
                    "浙江省杭州市拱墅区环城西路2号杭州望湖宾馆");
        }
        if (SharedUtil.getString("userID") != null) {
            Log.d("print", getClass().getSimpleName() + ">>>>------------->");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userToken", SharedUtil.getString("userID"));
            FriendBean.DataBean dataBean1 = dataBean;
            Getmtdate.getmktdate("/Newtool/Positioning/friendListTwo", jsonObject.toString(), new Getmtdate.OndateListener() {
                @Override
                public void onCompleted() {
                    // Stops the spinner started by a swipe or by agreeApply. getMessage's
                    // callbacks stop it too, whichever finishes last.
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable e) {
                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + e);
                    swipeRefreshLayout.setRefreshing(false);
                    // On a network error the list is hidden and the no-network placeholder shown.
                    // dataBeans itself is left unchanged.
                    icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                    icon_novisitor.setVisibility(View.VISIBLE);
                    tv_no_date.setText("暂无网络");
                    tv_no_date.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                }

                @Override
                public void onNext(String s) {
                    FriendBean friendBean = new Gson().fromJson(s, FriendBean.class);

                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + friendBean.toString());
                    if (friendBean.getCode() == 1) {
                        // A null or empty friend list counts like no friends: only the demo row is
                        // shown, and the placeholder is hidden again in case an earlier error
                        // showed it.
                        if (friendBean.getData() == null || friendBean.getData().size() == 0) {
                            dataBeans.clear();
                            dataBeans.add(0, dataBean1);
                            adapter.setDatas(dataBeans);
                            icon_novisitor.setVisibility(View.GONE);
                            tv_no_date.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            size = friendBean.getData().size();
                            dataBeans.clear();
                            // dataBeans now refers to the server's list, and the demo row is
                            // prepended only for non-members. For example, a non-member with two
                            // friends sees three rows, with the demo row first, while a member
                            // sees the two friends only.
                            dataBeans = friendBean.getData();
                            if (!SharedUtil.getBoolean("ismember")) {
                                dataBeans.add(0, dataBean1);
                            }
                            adapter.setDatas(dataBeans);
                            // Runs after setDatas, so it only changes size, not what is shown.
                            for (FriendBean.DataBean bean : dataBeans) {
                                if (bean.getPlaceName() == null) {
                                    size = 100;
                                }
                            }
                            icon_novisitor.setVisibility(View.GONE);
                            tv_no_date.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A reply with a code other than 1 shows only the demo row. Placeholder
                        // and list visibility stay as the last call left them.
                        dataBeans.clear();
                        dataBeans.add(0, dataBean1);
                        adapter.setDatas(dataBeans);
                    }

                }
            });
        } else {
            // When logged out no request is made and the demo row is shown alone. getUserInfo,
            // called alongside, stops the refresh spinner in this case.
            dataBeans.clear();
            dataBeans.add(0, dataBean);
            adapter.setDatas(dataBeans);
        }

    }

    /**
     * Sends no request. It only fills the location label from the stored "address" value, which is
     * rejected when it contains "错误". When no usable address is stored, it polls for one.
     */
    private void getUserInfo() {
        if (SharedUtil.getString("userID") != null) {
            if (!MainActivity.isLocServiceEnable(getActivity())) {
                location.setText("请先授权位置权限");
            } else {
                if (SharedUtil.getString("address") != null && !SharedUtil.getString("address").contains("错误")) {
                    location.setText(SharedUtil.getString("address"));
                } else {
                    location.setText("正在连接GPS信号中");
                    // poll the stored address once a second for up to five seconds
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            for (int i = 0; i < 5; i++) {
                                try {
                                    sleep(1000);
                                    // The loop variable changes every pass and cannot be captured
                                    // by the Runnable, so each tick's index is copied into this
                                    // variable.
                                    int finalI = i;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A tick changes the label only while the first bottom
                                            // tab is the stored "Fragmentid" and the fragment is
                                            // resumed. If an address is stored on, say, the third
                                            // tick (finalI 2, about 3 s), that tick shows it. Only
                                            // the fifth tick (finalI 4, about 5 s) writes the
                                            // weak-signal text, and only if no usable address
                                            // exists by then.
                                            if (SharedUtil.getInt("Fragmentid") == R.id.bottom_navigation_bar_1 && isshow) {
                                                if (finalI == 4) {
                                                    if (SharedUtil.getString("address") == null
                                                            || SharedUtil.getString("address").contains("错误")) {
                                                        location.setText("当前GPS信号差，请刷新重试");
                                                    }
                                                }
                                                if (SharedUtil.getString("address") != null && !SharedUtil.getString("address").contains("错误")) {
                                                    location.setText(SharedUtil.getString("address"));
                                                }
                                            }

                                        }
                                    });

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }.start();
                }
            }
        } else {
            // When logged out the spinner is stopped here because getfriendData makes no request
            // in that case.
            Toast.makeText(getContext(), "您当前暂未登录", Toast.LENGTH_SHORT).show();
            location.setText("请先登录");
            swipeRefreshLayout.setRefreshing(false);
        }


    }

    private void getMessage() {
        if (SharedUtil.getString("userID") != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userToken", SharedUtil.getString("userID"));
            Getmtdate.getmktdate("/Newtool/Positioning/getMessageNumContent", jsonObject.toString(), new Getmtdate.OndateListener() {
                @Override
                public void onCompleted() {
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable e) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onNext(String s) {
                    MessageNumBean messageNumBean = new Gson().fromJson(s, MessageNumBean.class);
                    Log.d("MessageNumBean", messageNumBean.toString());
                    if (messageNumBean.getCode() == 1) {
                        // With a positive count, the message id and content are stored so refresh,
                        // resume and the "messagediolog" event can show the request dialog again.
                        // The dialog opens and the badge appears. A reply code other than 1 leaves
                        // the badge as it was.
                        if (messageNumBean.getData().getNum() > 0) {
                            SharedUtil.putString("Messageid", messageNumBean.getData().getMessageInfo().getMessageid());
                            SharedUtil.putString("Content", messageNumBean.getData().getMessageInfo().getContent());
                            showdiogMessage(messageNumBean.getData().getMessageInfo().getMessageid(), messageNumBean.getData().getMessageInfo().getContent());
                            showMessage.setVisibility(View.VISIBLE);
                        } else {
                            showMessage.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * This one field is shared by showDialog and showontrialDialog. Every button dismisses
     * whichever of those dialogs was created last. A request dialog from showdiogMessage keeps its
     * own, because another one can open over it.
     */
    private AlertDialog alertDialog;

    /**
     * Management sheet for one friend row. "gively" opens MembersActivity with the friend's phone.
     * Rename and delete open their own Dialog before this sheet is dismissed.
     */
    private void showDialog(String id, String name, String phoen) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.home_bottom_dialog, null);
        inflate.findViewById(R.id.gively).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MembersActivity.class);
                intent.putExtra("phone", phoen);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_updateName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateNameDialog(id);
                alertDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteFriendDialog(id, name, phoen);
                alertDialog.dismiss();
            }
        });
        // The listeners above read the field when clicked, not when attached. Assigning it here,
        // before show(), is what makes them dismiss this sheet.
        alertDialog = new AlertDialog.Builder(getContext(), R.style.TransparentDialog).setView(inflate).create();
        alertDialog.show();

    }


    private void showDeleteFriendDialog(String id, String name, String phone) {
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View inflate = View.inflate(getContext(), R.layout.dialog_delete_friend, null);
        dialog.setContentView(inflate);
        dialog.show();
        // Width is four fifths of the screen, computed with integer division before the multiply.
        // A 1080 px screen gives 1080 / 5 * 4 = 864 px, and 1082 px also gives 864.
        dialog.getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textcont = inflate.findViewById(R.id.textcont);
        textcont.setText("您是否确认删除" + name + "(" + phone + ")，删除后将无法继续共享好友的定位及轨迹。");
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userToken", SharedUtil.getString("userID"));
                jsonObject.put("beinvitedUid", id);

                Getmtdate.getmktdate("/Newtool/Positioning/deleteFriend", jsonObject.toString(), new Getmtdate.OndateListener() {
                    @Override
                    public void onCompleted() {
                        // The dialog stays open until the request finishes or fails. On code 1 the
                        // list is reloaded and the server's message is toasted. Any other code
                        // closes the dialog silently.
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(String s) {
                        RequestFriend friend = new Gson().fromJson(s, RequestFriend.class);
                        Log.d("homeListAdapter", friend.toString());
                        if (friend.getCode() == 1) {
                            getfriendData();
                            Toast.makeText(getContext(), friend.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    private void showUpdateNameDialog(String id) {
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_update_name, null);
        EditText name = view.findViewById(R.id.name);
        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userToken", SharedUtil.getString("userID"));
                jsonObject.put("beinvitedUid", id);
                // The field's text is sent exactly as typed, including an empty string. As with
                // delete, the list reloads only on code 1.
                jsonObject.put("nickname", name.getText().toString());

                Getmtdate.getmktdate("/Newtool/Positioning/editFriendInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(String s) {
                        RequestFriend friend = new Gson().fromJson(s, RequestFriend.class);
                        Log.d("homeListAdapter", friend.toString());
                        if (friend.getCode() == 1) {
                            getfriendData();
                            Toast.makeText(getContext(), friend.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });

    }

    /**
     * Reads the token from SharedUtil and the device id from LoginActivity. Longitude and latitude
     * are joined to "", so a null argument is sent as the text "null". Errors are ignored. On code
     * 1 a "LocationFragmentshuaxin" event is posted, which neither subscriber in this class acts
     * on.
     */
    public static void putLocation(String longitude, String latitude, String localAddress, String adr, String position) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("longitude", "" + longitude);
        jsonObject.put("latitude", "" + latitude);
        jsonObject.put("placeName", localAddress);
        jsonObject.put("addTime", adr);
        jsonObject.put("equipNum", LoginActivity.getPesudoUniqueID());
        jsonObject.put("positionway", position);
        jsonObject.put("ip", SharedUtil.getString("ip"));
        Getmtdate.getmktdate("/Newtool/Positioning/addPositionInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
                Codeentity codeentity = new Gson().fromJson(s, Codeentity.class);
                if (codeentity.getCode() == 1) {
                    Log.d("location", "上传成功");
                    EventBus.getDefault().post(new FirstEvent("LocationFragmentshuaxin"));
                }
            }
        });

    }

    /**
     * Sends the whole batch as a single string field, together with the token and the device id.
     */
    public static void putLocationlist(String locationlist, SQLiteDatabase readableDatabase) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("locationlist", "" + locationlist);
        jsonObject.put("equipNum", LoginActivity.getPesudoUniqueID());
        Getmtdate.getmktdate("/Newtool/Positioning/moreNewPositionInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
                Codeentity codeentity = new Gson().fromJson(s, Codeentity.class);
                // The location table is emptied only when the server accepted the points; a
                // refusal or an error leaves the rows in place for the next upload.
                if (codeentity.getCode() == 1) {
                    readableDatabase.delete("location", null, null);
                    Log.d("location", "多组上传成功");
                }
            }
        });
    }

    /**
     * "agree" calls trial() and then closes the dialog. The dialog does not wait for trial()'s
     * reply.
     */
    private void showontrialDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ontrial, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trial();
                alertDialog.dismiss();
            }
        });
        alertDialog = new AlertDialog.Builder(getContext(), R.style.TransparentDialog).setView(view).create();
        alertDialog.show();

    }

    /**
     * On code 1, MainActivity.getUserInfo is asked to reload the user's state. Its onOk callback
     * then repeats onResume's label and trial-button logic so the new flags show at once. The
     * server message is toasted whatever the code.
     */
    public void trial() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        Getmtdate.getmktdate("/Newtool/Positioning/maketryOut", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                Codeentity codeentity = new Gson().fromJson(s, Codeentity.class);
                if (codeentity.getCode() == 1) {
                    MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                        @Override
                        public void onOk() {
                            if (SharedUtil.getBoolean("002") && !SharedUtil.getBoolean("ismember")) {
                                String getmessage2 = WelcomeActivity.getstr(SharedUtil.getString("002str"), true);
                                String[] getstr2 = getmessage2.split("###");
                                addfriendtext.setText(getstr2[1]);
                                addfriendtexts.setText(getstr2[0]);
                            } else {
                                String getmessage2 = WelcomeActivity.getstr(SharedUtil.getString("002str"), false);
                                String[] getstr2 = getmessage2.split("###");
                                addfriendtext.setText(getstr2[1]);
                                addfriendtexts.setText(getstr2[0]);
                            }

                            if (SharedUtil.getBoolean("101") && !SharedUtil.getBoolean("ismember")) {
                                ontrial.setVisibility(View.GONE);
                            } else {
                                ontrial.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                Toast.makeText(getContext(), codeentity.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each call builds its own dialog in a local variable, so a request can open over another one.
     * "agree" answers with state "1", and "cancel" with "2". Either button dismisses before the
     * request is sent.
     */
    public void showdiogMessage(String messageid, String content) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_friend_toast, null);
        TextView textcont = inflate.findViewById(R.id.textcont);
        textcont.setText(content);
        AlertDialog messageDialog = new AlertDialog.Builder(getContext(), R.style.TransparentDialog).setView(inflate).create();
        inflate.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                agreeApply(messageid, "1", content);
            }
        });
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                agreeApply(messageid, "2", content);
            }
        });
        messageDialog.show();
    }

    /**
     * Both states clear the stored message and reload the list. Only state "1" also notifies the
     * other user, whose phone opens the dialog's content, over the WebSocket.
     */
    private void agreeApply(String id, String type, String content) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("messageid", id);
        jsonObject.put("state", type);

        Getmtdate.getmktdate("/Newtool/Positioning/agreeApply", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
                RequestFriend requestFriend = new Gson().fromJson(s, RequestFriend.class);
                if (type.contains("1")) {
                    // The content must be at least 11 characters long, or substring throws. The
                    // notice carries "shuaxin" as its data.
                    getuid(content.substring(0, 11), getContext(), "shuaxin");
                }
                // The stored request is cleared whatever code the server returned, so it is not
                // shown again. The spinner is turned on and then stopped by getfriendData's
                // callbacks.
                SharedUtil.putString("Messageid", null);
                SharedUtil.putString("Content", null);
                swipeRefreshLayout.setRefreshing(true);
                getfriendData();
            }
        });
    }

    /**
     * Looks up a user id from a phone number and this app's joinType, then sends a hand-built JSON
     * notice over the default WebSocket. With type "shuaxin" and a returned uid of 42, the text is
     * {"class":"Msg","action":"onMessage","content":{"data":"shuaxin","toUserId":42,"toPingtaiId":1}}.
     * The uid is inserted without quotes. Errors are only printed.
     */
    public static void getuid(String phone, Context context, String type) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("joinType", context.getString(R.string.joinType));
        jsonObject.put("phone", phone);
        Getmtdate.getmktdate("/Publicapi/User/getUid", jsonObject.toString(), new Getmtdate.OndateListener() {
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
                Uidentity identity = new Gson().fromJson(s, Uidentity.class);
                System.out.println(identity.toString());
                WebSocketHandler.getDefault().send("{\"class\":\"Msg\",\"action\":\"onMessage\",\"content\":{\"data\":\"" + type + "\",\"toUserId\":" + identity.getUid() + ",\"toPingtaiId\":1}}");
                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + "{\"class\":\"Msg\",\"action\":\"onMessage\",\"content\":{\"data\":\"" + type + "\",\"toUserId\":" + identity.getUid() + ",\"toPingtaiId\":1}}");
            }
        });
    }
}
