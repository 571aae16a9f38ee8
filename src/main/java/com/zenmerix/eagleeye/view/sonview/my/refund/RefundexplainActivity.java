/*
 * Lists the signed-in user's refund applications and links to the application form. onCreate wires
 * the close and apply buttons, fills the explanation from stored flags, and keeps the list
 * container and the empty-state view. onResume calls getrefund, which posts the stored user token
 * to myApplyRefund. On code 1 it hands the parsed Refundentity to showrefund, which rebuilds the
 * rows, colours each state and makes each row open RefundDetailsActivity with its own bean.
 */
package com.zenmerix.eagleeye.view.sonview.my.refund;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.Refundentity;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;
import com.zenmerix.eagleeye.view.main.activity.WelcomeActivity;

/**
 * Refund explanation (flag text "701str"), the button to the application form, and this user's
 * applications from myApplyRefund; a row opens RefundDetailsActivity with its DataBean under
 * "dataBean".
 */
public class RefundexplainActivity extends BaseActivity {
    /**
     * Its children are rebuilt on every load; it is assigned in onCreate, which runs before the
     * first onResume calls getrefund.
     */
    private LinearLayout refundlist;
    /**
     * Empty-state text, made visible only when the server returns a null or empty data list, and
     * hidden again once rows exist.
     */
    private TextView norefund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refundexplain);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Same convention as "703str" in RefundEditActivity: flag on reads the channel's value,
        // off reads all-a; a literal "/n" becomes a line break.
        TextView explain = findViewById(R.id.explain);
        if (SharedUtil.getString("701str") != null) {
            explain.setText(WelcomeActivity.getstr(SharedUtil.getString("701str"), SharedUtil.getBoolean("701")).replaceAll("/n", "\n"));
        }
        findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RefundexplainActivity.this, RefundEditActivity.class));
            }
        });
        refundlist = findViewById(R.id.refundlist);
        norefund = findViewById(R.id.norefund);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so an application just submitted shows at once.
        getrefund();
    }

    /**
     * The body carries only userToken from preferences; a network error shows a toast and leaves
     * the list as it was.
     */
    private void getrefund() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        Getmtdate.getmktdate("/Newtool/Positioning/myApplyRefund", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(RefundexplainActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Refundentity refundentity = new Gson().fromJson(s, Refundentity.class);
                // Any code other than 1 shows the server's msg and leaves the current rows
                // untouched.
                if (refundentity.getCode() == 1) {
                    showrefund(refundentity);
                } else {
                    Toast.makeText(RefundexplainActivity.this, refundentity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showrefund(Refundentity refundentity) {
        // Clearing first means repeated onResume loads replace the rows instead of appending a
        // second copy; with null or empty data only the empty text remains.
        refundlist.removeAllViews();
        if (refundentity.getData() == null || refundentity.getData().size() == 0) {
            norefund.setVisibility(View.VISIBLE);
            return;
        }
        norefund.setVisibility(View.GONE);
        // The loop variable is final so that each row's click listener captures its own bean
        // rather than the last one.
        for (final Refundentity.DataBean dataBean : refundentity.getData()) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_refundexplain, refundlist, false);
            ((TextView) item.findViewById(R.id.time)).setText(dataBean.getAddTime());
            TextView state = item.findViewById(R.id.state);
            state.setText(dataBean.getStateName());
            // The literal is on the left, so a null state name does not throw; approved is green,
            // rejected is red, and every other name, null included, falls through to blue.
            if ("申请通过".equals(dataBean.getStateName())) {
                state.setTextColor(Color.parseColor("#54CB2A"));
            } else if ("申请驳回".equals(dataBean.getStateName())) {
                state.setTextColor(Color.parseColor("#EC521D"));
            } else {
                state.setTextColor(Color.parseColor("#1D6BEC"));
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RefundexplainActivity.this, RefundDetailsActivity.class);
                    intent.putExtra("dataBean", dataBean);
                    startActivity(intent);
                }
            });
            refundlist.addView(item);
        }
    }
}
