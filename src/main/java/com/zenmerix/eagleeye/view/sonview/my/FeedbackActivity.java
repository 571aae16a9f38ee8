/*
 * Sends the user's feedback to the server. The submit listener trims the text and refuses empty
 * input. putfeedback then posts the user token, the text and the app's joinType string to
 * addFeedback through Getmtdate. Code 1 in the reply shows a toast and closes the screen. Any
 * other code shows the server's message, and a network error shows a toast; in both cases the
 * typed text stays in place.
 */
package com.zenmerix.eagleeye.view.sonview.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.Codeentity;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.OnMultiClickListener;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;

/**
 * Sends the typed feedback to addFeedback and closes on success.
 */
public class FeedbackActivity extends BaseActivity {
    private EditText feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedback = findViewById(R.id.feedback);
        findViewById(R.id.submit).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String content = feedback.getText().toString().trim();
                // Trimming comes first, so input made only of spaces counts as empty and nothing
                // is sent.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                putfeedback(content);
            }
        });
    }

    private void putfeedback(String content) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("content", content);
        // joinType is read from a string resource, so the app's resources decide the value sent.
        jsonObject.put("joinType", getString(R.string.joinType));
        Getmtdate.getmktdate("/Newtool/Positioning/addFeedback", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The form is left as typed, so the user can submit again once the network is
                // back.
                Toast.makeText(FeedbackActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Codeentity codeentity = new Gson().fromJson(s, Codeentity.class);
                // Only code 1 closes the screen. Otherwise the server's msg is shown and the text
                // remains for another try.
                if (codeentity.getCode() == 1) {
                    Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FeedbackActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
