/*
 * Manages the SOS contact list kept on the phone. The add button checks the typed phone, appends a
 * {"name","phone"} object to the array that getcontacts reads, and writes the whole array back.
 * showcontacts then rebuilds one row per stored contact, each with its own delete button. Every
 * add and delete saves through SharedUtil first and then redraws from storage, so the rows on
 * screen come from the saved array rather than from any in-memory copy.
 */
package com.zenmerix.eagleeye.view.sonview.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.LoginActivity;

/**
 * SOS emergency contacts, kept on the phone only: one JSON array of {"name","phone"} under the
 * "sosContacts" key.
 */
public class AddContactActivity extends BaseActivity {
    private EditText name;
    private EditText phone;
    private LinearLayout contactlist;
    private TextView nocontact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcontact);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        contactlist = findViewById(R.id.contactlist);
        nocontact = findViewById(R.id.nocontact);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textname = name.getText().toString().trim();
                String textphone = phone.getText().toString().trim();
                // Only the phone is checked, through LoginActivity.isChinaMobile. A failing number
                // shows a toast and nothing is saved.
                if (!LoginActivity.isChinaMobile(textphone)) {
                    Toast.makeText(AddContactActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The current array is read afresh, so the new contact is appended to what is
                // stored. Entries with the same name or phone are not filtered out.
                JSONArray contacts = getcontacts();
                JSONObject contact = new JSONObject();
                contact.put("name", textname);
                contact.put("phone", textphone);
                contacts.add(contact);
                SharedUtil.putString("sosContacts", contacts.toJSONString());
                name.setText("");
                phone.setText("");
                Toast.makeText(AddContactActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                showcontacts();
            }
        });
        showcontacts();
    }

    /**
     * Returns the stored array, or a new empty one when the key is unset or empty, the text fails
     * to parse, or parsing yields null. Callers therefore never need a null check.
     */
    private JSONArray getcontacts() {
        String str = SharedUtil.getString("sosContacts");
        if (TextUtils.isEmpty(str)) {
            return new JSONArray();
        }
        try {
            JSONArray array = JSONArray.parseArray(str);
            return array == null ? new JSONArray() : array;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private void showcontacts() {
        // Old rows are removed first; without this, each add or delete would append a second copy
        // of the list.
        contactlist.removeAllViews();
        final JSONArray contacts = getcontacts();
        // The "no contact" text is shown only when the array is empty, and hidden as soon as one
        // contact exists.
        nocontact.setVisibility(contacts.size() == 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < contacts.size(); i++) {
            JSONObject contact = contacts.getJSONObject(i);
            View item = LayoutInflater.from(this).inflate(R.layout.item_addcontact, contactlist, false);
            ((TextView) item.findViewById(R.id.contactname)).setText(contact.getString("name"));
            ((TextView) item.findViewById(R.id.contactphone)).setText(contact.getString("phone"));
            // The index is copied into a final local so each row's listener removes its own entry.
            // For example, deleting the row at index 1 of three removes the second entry, saves
            // the two that remain and redraws, which gives every row a fresh index.
            final int position = i;
            item.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contacts.remove(position);
                    SharedUtil.putString("sosContacts", contacts.toJSONString());
                    showcontacts();
                }
            });
            contactlist.addView(item);
        }
    }
}
