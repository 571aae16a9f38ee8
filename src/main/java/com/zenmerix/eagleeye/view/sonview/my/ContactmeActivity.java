/*
 * Shows up to three contact lines. settext reads the text stored under key plus "str" and the flag
 * stored under key, passes both to WelcomeActivity.getstr, and shows the result.
 */
package com.zenmerix.eagleeye.view.sonview.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;
import com.zenmerix.eagleeye.view.main.activity.WelcomeActivity;

/**
 * Contact page: the texts "361str" to "363str", read through WelcomeActivity.getstr like the other
 * flag texts (flag on: the channel's value first; off: all-a).
 */
public class ContactmeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settext(findViewById(R.id.contact1), "361");
        settext(findViewById(R.id.contact2), "362");
        settext(findViewById(R.id.contact3), "363");
    }

    private void settext(TextView textView, String key) {
        String str = SharedUtil.getString(key + "str");
        if (str != null) {
            // Literal "/n" sequences in the stored text become real line breaks. The pattern has
            // no regex metacharacters, so replaceAll acts as a plain replace.
            textView.setText(WelcomeActivity.getstr(str, SharedUtil.getBoolean(key)).replaceAll("/n", "\n"));
            textView.setVisibility(View.VISIBLE);
        } else {
            // When no text is stored, the line is hidden rather than left as an empty gap.
            textView.setVisibility(View.GONE);
        }
    }
}
