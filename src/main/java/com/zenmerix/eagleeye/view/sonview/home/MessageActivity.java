/*
 * Screen listing the user's messages in a pull-to-refresh SwipeRecyclerView backed by
 * MessageAdapter. initData loads them from myMessage through Getmtdate and switches between the
 * list and an empty or error view. Adapter callbacks route three actions: refuse goes straight to
 * agreeApply, agree goes through a confirmation dialog, and delete goes to deletenews, which uses
 * the Retrofit service instead of Getmtdate. Once agreeApply gets a reply, the list is reloaded
 * through initData.
 */
package com.zenmerix.eagleeye.view.sonview.home;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.adapter.MessageAdapter;
import com.zenmerix.eagleeye.api.ApiRetrofit;
import com.zenmerix.eagleeye.entity.Codeentity;
import com.zenmerix.eagleeye.entity.MessageBean;
import com.zenmerix.eagleeye.entity.RequestFriend;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.utils.Showbuffer;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;
import com.zenmerix.eagleeye.view.main.fragment.HomeFragment;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageActivity extends BaseActivity {
    private MessageAdapter adapter;
    private SwipeRecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    /**
     * One loading indicator is reused by every agreeApply call; it is closed in that request's
     * onCompleted or onError.
     */
    private final Showbuffer showbuffer = new Showbuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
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

        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLongPressDragEnabled(false); // 长按拖拽，默认关闭。
        recyclerView.setItemViewSwipeEnabled(false); // 关闭侧滑删除，默认不开启。
        adapter = new MessageAdapter(this);
        adapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onClickrefuse(View view, MessageBean.DataBean date) {
                agreeApply(date, "2");
            }

            @Override
            public void onClickagree(View view, MessageBean.DataBean date) {
                showagreeApplyDialog(date);
            }

            @Override
            public void onClick(View view, int posstion) {
            }

            @Override
            public void onClickdelete(View view, int posstion, MessageBean.DataBean date) {
                // Only the position and message id are passed; the reply handler finds the row
                // again by id.
                deletenews(posstion, date.getMessageid());
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();
        refreshLayout.setHeaderMaxDragRate(1.5f);
        // Each pull reloads the whole list through initData, whose callbacks end the refresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
    }

    /**
     * The row is looked up by its message id when the reply arrives, since rows may have moved
     * since the click. The item is removed only on code 1; errors and other codes leave the list
     * unchanged with no message.
     */
    private void deletenews(int posstion, String messageid) {
        ApiRetrofit.getInstance().getApiService().deletenews(SharedUtil.getString("userID"), messageid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Codeentity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Codeentity codeentity) {
                if (codeentity.getCode() == 1) {
                    adapter.remove(adapter.indexOf(messageid));
                    Toast.makeText(MessageActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches myMessage for the stored user token and switches between the list and an empty or
     * error view.
     */
    private void initData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        Getmtdate.getmktdate("/Newtool/Positioning/myMessage", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String content) {
                Gson gson = new Gson();
                MessageBean contentbean = gson.fromJson(content, MessageBean.class);
                // The list is replaced only when the code is 1 and there is at least one item. Any
                // other code, or an empty list, shows the "暂无消息" view; the old rows are hidden,
                // not cleared from the adapter.
                if (contentbean.getCode() == 1 && contentbean.getData().size() > 0) {
                    adapter.setDatas(contentbean.getData());
                    tv_no_date.setVisibility(View.GONE);
                    icon_novisitor.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                    icon_novisitor.setVisibility(View.VISIBLE);
                    tv_no_date.setText("暂无消息");
                    tv_no_date.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCompleted() {
                // Ends the refresh animation once the request finishes normally.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows the refresh-failed image and a pull-to-refresh hint, and
                // it ends the refresh here as well, so the header does not stay open.
                icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                icon_novisitor.setVisibility(View.VISIBLE);
                tv_no_date.setText("网络断开，请检查网络后下拉刷新");
                tv_no_date.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
            }
        });
    }


    /**
     * Asks for confirmation before accepting an application; only the agree button calls
     * agreeApply with "1".
     */
    private void showagreeApplyDialog(MessageBean.DataBean date) {
        Dialog dialog = new Dialog(MessageActivity.this, R.style.DialogTheme);
        View view = View.inflate(MessageActivity.this, R.layout.dialog_agreed, null);
        dialog.setContentView(view);
        dialog.show(); // 先 show 再设置 layout 大小,才起作用
        // The width is four fifths of the screen, using integer division: a 1080 px screen gives
        // 1080 / 5 * 4 = 864.
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeApply(date, "1");
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts messageid and state to agreeApply. The type is "1" from the agree dialog or "2" from
     * refuse, and a loading dialog covers the request.
     */
    private void agreeApply(MessageBean.DataBean date, String type) {
        showbuffer.showdialog(MessageActivity.this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("messageid", date.getMessageid());
        jsonObject.put("state", type);
        Getmtdate.getmktdate("/Newtool/Positioning/agreeApply", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String content) {
                Gson gson = new Gson();
                RequestFriend contentbean = gson.fromJson(content, RequestFriend.class);
                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + date.toString());
                // A stored "Messageid" that contains this message's id is set to null; a null or
                // unrelated value is left as is.
                if (SharedUtil.getString("Messageid") != null && SharedUtil.getString("Messageid").contains(date.getMessageid())) {
                    SharedUtil.putString("Messageid", null);
                }
                // Of the two states passed in, only "1" contains "1", so getuid runs only for
                // accepted applications.
                if (type.contains("1")) {
                    // The message's content must hold at least 11 characters. Its first 11 are
                    // taken as the phone number passed to getuid with "shuaxin".
                    HomeFragment.getuid(date.getContent().substring(0, 11), MessageActivity.this, "shuaxin");
                }
                // The server message is shown whatever the code. The list is then reloaded so the
                // handled message reflects the server state.
                Toast.makeText(MessageActivity.this, contentbean.getMsg(), Toast.LENGTH_SHORT).show();
                initData();
            }

            @Override
            public void onCompleted() {
                showbuffer.closedialog();
            }

            @Override
            public void onError(Throwable e) {
                showbuffer.closedialog();
            }

        });
    }

}
