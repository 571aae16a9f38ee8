package com.zenmerix.eagleeye.view.sonview.my;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;

/**
 * Explains how to keep location sharing running in the background, with a button to the system
 * battery optimisation list.
 */
public class OptimizationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimization);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.battery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    // Some systems have no such list; the general settings are the closest place.
                    try {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } catch (ActivityNotFoundException e1) {
                        Toast.makeText(OptimizationActivity.this, "请在系统设置中手动关闭电池优化", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
