/*
 * Frequency picker shared by two settings: the type extra chooses whether changes go to
 * collecttime (type 1, the default) or to uploadtime (any other value). On open, selecttime maps
 * the stored minutes to a row and calls settype, which marks that row and writes the value back.
 * Non-members are then forced to the 0 row, which also stores 0, and any tap sends them to
 * MembersActivity instead of changing the choice. For members, rows rl1 to rl5 store 1, 3, 5, 10
 * and 15, and rl6 stores 0.
 */
package com.zenmerix.eagleeye.view.sonview.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.utils.SharedUtil;

public class SettimeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * settype walks this array to keep exactly one row selected. A new option needs an id here and
     * a case in both onClick and selecttime.
     */
    private int[] rids = new int[]{R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl6};

    /**
     * 1 means the collection frequency and anything else the sharing frequency; it is read once in
     * onCreate and settype uses it to choose the key.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settime);
        Window window = getWindow();
        //设置透明状态栏,这样才能让 ContentView 向上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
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

        TextView tv_sign_in = findViewById(R.id.tv_sign_in);
        TextView textcontent = findViewById(R.id.textcontent);
        Intent intent = getIntent();
        // A missing extra defaults to 1, the collection frequency.
        type = intent.getIntExtra("type", 1);
        if (type == 1) {
            tv_sign_in.setText("位置信息获取频率");
            textcontent.setText("位置信息分享频率为获取您当前位置信息频率，如设置为十五分钟，即每15分钟获取一次.");
            // A stored value other than 0, 1, 3, 5, 10 or 15 matches no case in selecttime, so no
            // row starts selected.
            int collecttime = SharedUtil.getInt("collecttime");
            Log.d("print", getClass().getSimpleName() + ">>>>-----查看-------->" + collecttime);
            selecttime(collecttime);
        } else {
            tv_sign_in.setText("位置信息分享频率");
            textcontent.setText("位置信息分享频率为分享给好友的频率，如设置为十五分钟，即每15分钟分享一次.");
            selecttime(SharedUtil.getInt("uploadtime"));
        }
        // Runs after the stored value was applied, so for non-members it overrides that selection
        // and also writes 0 to the current key.
        if (!SharedUtil.getBoolean("ismember")) {
            selecttime(0);
        }
        bindEvent();
    }

    private void bindEvent() {
        for (int i = 0; i < rids.length; i++) {
            findViewById(rids[i]).setOnClickListener(this);
        }
    }

    int timetype;

    @Override
    public void onClick(View v) {

        // Membership is checked on every tap rather than once in onCreate.
        if (!SharedUtil.getBoolean("ismember")) {
            startActivity(new Intent(this, MembersActivity.class));
            Toast.makeText(this, "您还未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
            return;
        } else {
            switch (v.getId()) {
                case R.id.rl1:
                    timetype = 1;
                    settype(R.id.rl1, 1);
                    break;
                case R.id.rl2:
                    timetype = 3;
                    settype(R.id.rl2, 3);

                    break;
                case R.id.rl3:
                    timetype = 5;
                    settype(R.id.rl3, 5);

                    break;
                case R.id.rl4:
                    timetype = 10;
                    settype(R.id.rl4, 10);

                    break;
                case R.id.rl5:
                    timetype = 15;
                    settype(R.id.rl5, 15);

                    break;
                case R.id.rl6:
                    timetype = 0;
                    settype(R.id.rl6, 0);

                    break;

            }
        }


    }

    /**
     * Marks only the row with selectedId as selected and clears the rest, then stores time under
     * the key chosen by type. Because selecttime also calls it during onCreate, simply opening the
     * screen rewrites the stored value.
     */
    public void settype(int selectedId, int time) {
        for (int id : rids) {
            findViewById(id).setSelected(selectedId == id);
        }
        if (type == 1) {
            SharedUtil.putInt("collecttime", time);
            Log.d("print", getClass().getSimpleName() + ">>>>-----查看-------->" + SharedUtil.getInt("collecttime"));
        } else {
            SharedUtil.putInt("uploadtime", time);
        }
    }

    /**
     * Reverse of the onClick mapping, turning a minutes value back into its row; for example 10
     * selects rl4.
     */
    public void selecttime(int time) {
        switch (time) {
            case 0:
                settype(R.id.rl6, time);

                break;
            case 1:
                settype(R.id.rl1, time);

                break;
            case 3:
                settype(R.id.rl2, time);
                break;
            case 5:
                settype(R.id.rl3, time);
                break;
            case 10:
                settype(R.id.rl4, time);
                break;
            case 15:
                settype(R.id.rl5, time);
                break;
        }
    }
}
