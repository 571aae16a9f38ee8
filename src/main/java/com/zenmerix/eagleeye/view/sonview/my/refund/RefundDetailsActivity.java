/*
 * Shows one refund application read from the launching Intent as a serialized
 * Refundentity.DataBean under the key "dataBean". The order number, reason, handling feedback and
 * account phone are copied straight into text views. The state name picks the text styling, and
 * the category code picks a label. Up to six attached image URLs are loaded with Glide into fixed
 * image slots. The status bar is made transparent, and the close button finishes the activity.
 */
package com.zenmerix.eagleeye.view.sonview.my.refund;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.Refundentity;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;

public class RefundDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_details);
        Window window = getWindow();
        // On Lollipop and later, content is laid out under a transparent status bar. The M branch
        // sets the visibility flags again rather than adding to them, so it must repeat
        // LAYOUT_FULLSCREEN alongside the dark-icon flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//全透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//状态栏深色图标
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else {
            // Older versions can only get a translucent status bar, not a transparent one.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The caller must put a non-null bean under "dataBean", because every view filled below
        // reads from it.
        Refundentity.DataBean  dataBean= (Refundentity.DataBean) getIntent().getSerializableExtra("dataBean");
        TextView reason= findViewById(R.id.reason);
        TextView accountPhone= findViewById(R.id.accountPhone);
        TextView classification= findViewById(R.id.classification);
        TextView feedbacktexts= findViewById(R.id.feedbacktexts);
        TextView feedbacktext= findViewById(R.id.feedbacktext);
        TextView typetext= findViewById(R.id.typetext);
        TextView idnumber= findViewById(R.id.idnumber);
        idnumber.setText(dataBean.getOrderNumber());
        // A String switch compares with equals(), so the state name must be non-null. Only these
        // three states get custom styling, and any other state keeps the layout's defaults.
        switch (dataBean.getStateName()){
            case "申请通过":
                typetext.setTextColor(Color.parseColor("#54CB2A"));
                break;
            // A rejected application relabels the feedback heading and enlarges it and the state
            // text to 20sp with fake bold, so the rejection reason stands out.
            case "申请驳回":
                feedbacktexts.setText("驳回原因：");
                feedbacktexts.setTextSize(20);
                feedbacktext.setTextColor(Color.parseColor("#EC521D"));
                feedbacktexts.setTextColor(Color.parseColor("#EC521D"));
                typetext.setTextColor(Color.parseColor("#EC521D"));
                typetext.setTextSize(20);
                feedbacktexts.getPaint().setFakeBoldText(true);
                typetext.getPaint().setFakeBoldText(true);
            break;
            case "等待处理":
                typetext.setTextColor(Color.parseColor("#1D6BEC"));
                break;
        }
        reason.setText(dataBean.getReason());
        typetext.setText(dataBean.getStateName());
        feedbacktext.setText(dataBean.getHandlingContent());
        accountPhone.setText( dataBean.getAccountPhone());
        // Category codes "1" to "3" follow the same numbering as the type field in
        // RefundEditActivity. Any other code leaves the classification text as the layout defines
        // it.
        switch (dataBean.getRefundclassify()){
            case "1":
                classification.setText("功能问题");
                break;
            case "2":
                classification.setText("未成年付费");
                break;
            case "3":
                classification.setText("其它问题");
        }
        ImageView image1= findViewById(R.id.image1);
        ImageView image2= findViewById(R.id.image2);
        ImageView image3= findViewById(R.id.image3);
        ImageView image4= findViewById(R.id.image4);
        ImageView image5= findViewById(R.id.image5);
        ImageView image6= findViewById(R.id.image6);
        // With no images the method ends here, and the six image views keep their layout content.
        if (dataBean.getSecondaryImages()==null||dataBean.getSecondaryImages().size() == 0) {
            return;
        }
        // Index i goes to the i-th view, and entries past the sixth are ignored. For example, four
        // URLs fill image1 to image4 and leave image5 and image6 untouched.
        for (int i = 0; i <dataBean.getSecondaryImages().size(); i++) {
          if (i==0){
              Glide.with(this).load(dataBean.getSecondaryImages().get(0)).into(image1);
          }
            if (i==1){
                Glide.with(this).load(dataBean.getSecondaryImages().get(1)).into(image2);
            }
            if (i==2){
                Glide.with(this).load(dataBean.getSecondaryImages().get(2)).into(image3);
            }
            if (i==3){
                Glide.with(this).load(dataBean.getSecondaryImages().get(3)).into(image4);
            }
            if (i==4){
                Glide.with(this).load(dataBean.getSecondaryImages().get(4)).into(image5);
            }
            if (i==5){
                Glide.with(this).load(dataBean.getSecondaryImages().get(5)).into(image6);
            }
        }

    }
}
