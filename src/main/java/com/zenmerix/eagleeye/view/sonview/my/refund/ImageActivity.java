/*
 * Shows one image from the URL in the "urlimage" extra, loaded into the single ImageView, and
 * closes when that image is tapped.
 */
package com.zenmerix.eagleeye.view.sonview.my.refund;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;

/**
 * Full-screen preview of one uploaded screenshot, passed as the "urlimage" extra. A tap closes it.
 */
public class ImageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ImageView image = findViewById(R.id.image);
        String url = getIntent().getStringExtra("urlimage");
        // With no extra, nothing is loaded, but the tap listener below is still set, so the screen
        // can always be closed.
        if (url != null) {
            Glide.with(this).load(url).into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
