/*
 * Collects a refund application and posts it as JSON to "/Newtool/Positioning/submitApplyRefund".
 * The application holds an account phone, an amount limited to two decimals, a reason of at least
 * 50 characters, a category from the radio group, and at least one screenshot. Screenshots are
 * picked with Matisse once storage permission is granted. Their paths are resolved, and they are
 * uploaded one after another on a background thread through PutObjectSamples. The returned URLs
 * accumulate in list, which the ImageAdapter displays, the delete callback edits, and the submit
 * request sends. The submitting flag blocks a second request while one is in flight.
 */
package com.zenmerix.eagleeye.view.sonview.my.refund;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.adapter.ImageAdapter;
import com.zenmerix.eagleeye.entity.Codeentity;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.MyGlideEngine;
import com.zenmerix.eagleeye.utils.OnMultiClickListener;
import com.zenmerix.eagleeye.utils.PhotoBitmapUtils;
import com.zenmerix.eagleeye.utils.PutObjectSamples;
import com.zenmerix.eagleeye.utils.SDCardUtil;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.utils.Showbuffer;
import com.zenmerix.eagleeye.utils.Showdiog;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;
import com.zenmerix.eagleeye.view.main.activity.WelcomeActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.LoginActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

public class RefundEditActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private EditText numerphone;
    private EditText moneyedit;
    private EditText feeaback;
    private RecyclerView recyclerView;
    private ImageAdapter myAdapter;
    /**
     * Both storage permissions are requested together before the gallery opens.
     */
    String[] mPermissionList = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private RadioGroup radioGroup;
    private int type = 1;//申请退款类型1功能问题，申请退款类型2未成年付款，申请退款类型3其它问题
    /**
     * Holds the URLs of uploaded images in upload order. It is appended to from upload callbacks
     * and read by the adapter and by submit.
     */
    private List<String> list = new ArrayList<>();
    /**
     * The Handler is created with the activity on the main thread, so posted runnables update
     * views on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_edit);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//全透明状态栏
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
        //获取控件
        numerphone =  findViewById(R.id.phonenumber);
        moneyedit =  findViewById(R.id.moneyedit);
        feeaback =  findViewById(R.id.feeaback);
        feeaback.requestFocus();
        setPricePoint(moneyedit);
        //设置布局管理器网格

        recyclerView =  findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        //设置适配器
        myAdapter = new ImageAdapter(this);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, String url) {
                // Any item in delete mode is reset to -1 and redrawn before the preview opens.
                if (myAdapter.deleteposition != -1) {
                    myAdapter.deleteposition = -1;
                    myAdapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(RefundEditActivity.this, ImageActivity.class);
                intent.putExtra("urlimage", url);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }

            @Override
            public void deleteposition(int position, String url) {
                // List.remove(Object) drops only the first entry equal to url, and the edited list
                // is then pushed back to the adapter.
                list.remove(url);
                myAdapter.deleteposition = -1;
                myAdapter.setDatas(list);
            }

            @Override
            public void addonClick() {
                if (checkDangerousPermissions(mPermissionList)) {//检查权限
                    // The picker's maximum is 7 minus the adapter's current item count, so with 3
                    // items it allows 4. If a permission is missing, the request is sent now and
                    // the gallery opens later from onRequestPermissionsResult instead.
                    callGallery(7 - myAdapter.getItemCount());//调起图库选照片
                }

            }
        });
        findViewById(R.id.submit).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String textreason = feeaback.getText().toString();
                String phone = numerphone.getText().toString();
                String money = moneyedit.getText().toString();
                // Checks run in this order: phone format, amount present, reason present, reason
                // length, at least one uploaded image. The first one that fails shows a toast and
                // stops the submit.
                if (!LoginActivity.isChinaMobile(phone)) {
                    Toast.makeText(RefundEditActivity.this, "请填写您注册的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(money)) {

                    Toast.makeText(RefundEditActivity.this, "请填写退款金额", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(textreason)) {
                    Toast.makeText(RefundEditActivity.this, "请填写退款原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                // String.length() counts UTF-16 units, so 50 Chinese characters meet the minimum
                // exactly.
                if (textreason.length() < 50) {
                    Toast.makeText(RefundEditActivity.this, "反馈中最少输入50个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (list.size()==0){
                    Toast.makeText(RefundEditActivity.this, "请上传相关截图", Toast.LENGTH_SHORT).show();
                    return;
                }
                putfeedback(phone, money, textreason,list);

            }
        });
        //使用单选按钮
        radioGroup = findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(this);
        View radioButton = radioGroup.getChildAt(0);
        // Clicking the first child checks it by default; type already starts at 1 to match.
        radioButton.performClick();//默认选中第一个
        RadioButton gb2 = findViewById(R.id.gb2);
        // The second category is hidden when the stored boolean under key "702" is true.
        if (SharedUtil.getBoolean(702+"")) {
            gb2.setVisibility(View.GONE);
        } else {
            gb2.setVisibility(View.VISIBLE);
        }

        TextView textV= findViewById(R.id.textwcn);
        // Both branches show the view. The flag under "703" only changes the second argument given
        // to WelcomeActivity.getstr for the text stored under "703str", and literal "/n" sequences
        // become real line breaks.
        if (SharedUtil.getBoolean(703+"")) {
            textV.setVisibility(View.VISIBLE);
            textV.setText(WelcomeActivity.getstr(SharedUtil.getString("703str"), true).replaceAll("/n", "\n"));
        } else {
            textV.setText(WelcomeActivity.getstr(SharedUtil.getString("703str"), false).replaceAll("/n", "\n"));
            textV.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the three buttons leave type unchanged.
        switch (checkedId) {
            case R.id.gb1:
                type = 1;
                break;
            case R.id.gb2:
                type = 2;
                break;
            case R.id.gb3:
                type = 3;
                break;
            default:
                break;
        }
    }
    /**
     * True from the start of a request until onCompleted or onError runs. While it is true,
     * putfeedback returns at once.
     */
    boolean submitting=false;
    /**
     * 提交退款申请
     *
     * @param accountPhone 退款账号手机号
     * @param money        退款金额
     * @param reason       退款原因
     * @param list         已上传的截图地址
     */
    private void putfeedback(String accountPhone, String money, String reason, List<String> list) {
        //如果已经请求了，就不请求了
        if (submitting) {
            return;
        }
        submitting=true;
        //拼接图片
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append("[");
        for (int i=0;i<list.size();i++){
            stringBuffer.append( "\""+list.get(i)+"\"");
            if (i!=list.size()-1){
                stringBuffer.append(",");
            }else {
                stringBuffer.append("]");
            }
        }
        JSONObject refundjson = new JSONObject();
        refundjson.put("userToken", SharedUtil.getString("userID"));
        // The category goes out as a string, for example "2".
        refundjson.put("refundclassify", "" + this.type);
        refundjson.put("accountPhone", accountPhone);
        refundjson.put("money", money);
        refundjson.put("reason", reason);
        // The images are sent as a string containing array text, not as a nested JSON array.
        refundjson.put("secondaryImages", stringBuffer.toString());
        Getmtdate.getmktdate("/Newtool/Positioning/submitApplyRefund", refundjson.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                // Clearing the flag on both completion and error lets the user submit again after
                // either outcome.
                submitting=false;
            }
            @Override
            public void onError(Throwable e) {
                submitting=false;
                System.out.println(e);
                Toast.makeText(RefundEditActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onNext(String s) {
                Codeentity result = new Gson().fromJson(s, Codeentity.class);
                System.out.println(result);
                // Code 1 means the application was accepted: the dialog's cancel action closes
                // this screen, and its confirm action does nothing. Any other code shows the
                // server's message.
                if (result.getCode() == 1) {
                    new Showdiog().showrefundDialog(RefundEditActivity.this, new Showdiog.OnClickListeners() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void determine() {

                        }
                    });
                } else {
                    Toast.makeText(RefundEditActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * 调起图库选照片
     */
    private void callGallery(int number) {
        // Request code 1 is matched in onActivityResult. Camera capture goes through the
        // FileProvider authority formed from the package name plus ".provider".
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))//选择后缀类型
                .countable(true)    //显示选择图片的数量,true显示 false不显示
                .maxSelectable(number)// 最大选择图片的数量
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)  //缩略图的比例
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new MyGlideEngine())   //加载图片的引擎
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".provider"))
                .forResult(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data and has request code 1 starts the upload.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                dellist(data);
            }
        }
    }

    /**
     * 循环选中的照片
     *
     * @param data
     */
    private void dellist(Intent data) {
        //返回原图路径
        List<Uri> uris = Matisse.obtainResult(data);
        Log.d("printm", getClass().getSimpleName()+">>>>------------->"+uris.get(0));
        // The progress dialog stays open until the last image in the batch has uploaded or one
        // upload fails.
        final Showbuffer showbuffer=new Showbuffer().showdialog(this);
        final List<String> listpath=new ArrayList<>();
        //循环加入上传图片,并获取真实路径
        for (Uri uri:uris) {
            // Each picked Uri is turned into a file path by SDCardUtil before the upload thread
            // starts.
            listpath.add(SDCardUtil.getphonepath(this,uri));
        }
       //压缩并且上传图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                putimage(listpath,showbuffer,myAdapter);
            }
        }).start();

    }

    /**
     * 压缩并且上传图片
     *
     * @param listpath
     * @param showbuffer
     * @param myAdapter
     */
    public void putimage(final List<String> listpath, final Showbuffer showbuffer, final ImageAdapter myAdapter) {
        // Handles only the head of listpath; onSuccess removes it and calls putimage again, so
        // uploads go strictly one at a time in pick order. The full bitmap is decoded to read its
        // size. If either side is over 1500 px, PhotoBitmapUtils.amendRotatePhoto supplies the
        // path instead: 2000x1000 is processed, while 1200x1500 keeps the original.
        Bitmap bitmap = BitmapFactory.decodeFile(listpath.get(0));
        Log.d("print", this.getClass().getSimpleName()+">>>>----压缩前--------->"+ bitmap.getWidth() + bitmap.getHeight());
        String path;
       if (bitmap.getWidth()>1500||bitmap.getHeight()>1500){
           path = PhotoBitmapUtils.amendRotatePhoto(listpath.get(0),this);
       }else {
           path=listpath.get(0);
       }
        // Uploads to "weituyun" under the "refundimage/" prefix. The URL is appended to list
        // before the head path is removed.
        new PutObjectSamples(RefundEditActivity.this, "weituyun", "refundimage/", path, new PutObjectSamples.Putimage() {

            @Override
            public void onSuccess(final String url) {
                list.add(url);
                listpath.remove(0);
                if (listpath.size()!=0){
                    putimage(listpath,showbuffer,myAdapter);
                }else {
                    // After the last upload, closing the dialog and refreshing the grid are posted
                    // to the main-thread Handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showbuffer.closedialog();
                            myAdapter.setDatas(list);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                // The images uploaded so far are shown; this one and the rest are not uploaded.
                showbuffer.closedialog();
                myAdapter.setDatas(list);
                Toast.makeText(RefundEditActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }).asyncPutObjectFromLocalFile();
    }

    /**
     * 检查危险权限
     */
    public boolean checkDangerousPermissions(String[] permissions) {
        //当Android的版本号小于23 版本号是 Android 6.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        //如果运行在android6.0以后
        for (String permission : mPermissionList) {
            //如果当前没有权限，去申请权限
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                //参数一：上下文环境
                //参数二：需要请求的权限的数组
                //参数三：权限申请之后的自定义requestcode
                ActivityCompat.requestPermissions(this, mPermissionList, 111);
                return false;
            }
        }
        return true;
    }

    //权限请求结果监听
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, READ_EXTERNAL_STORAGE, decides the outcome, and a grant reopens
        // the gallery with the same 7-minus-count limit. The settings toast appears only when the
        // system reports that no rationale should be shown.
        if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callGallery(7 - myAdapter.getItemCount());//调起图库选照片
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "请前往设置界面打开读取存储权限,需要授权才能访问相册", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Keeps the amount field to at most two decimals. It turns a lone "." into "0.", and it keeps
     * a leading 0 only when a dot follows. Calling setText inside onTextChanged fires the watcher
     * again, but the new text already passes every check, so it settles after one round.
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // The count of digits after the dot is length-1-indexOf. For "12.345" that is
                    // 6-1-2=3, so the text is cut at indexOf+3=5, giving "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this matches only when the field
                // holds just a dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // A leading 0 followed by anything but a dot is cut back to "0", so "07" becomes
                // "0" while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
}
