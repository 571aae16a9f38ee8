/*
 * Receives WeChat SDK callbacks. onCreate builds the API object and hands the launching intent to
 * handleIntent, which calls onReq or onResp. The screen closes if the intent is not handled or if
 * handling throws, and both onReq and onResp finish it. An OK login response passes its code to
 * bindWx, which posts the code with the stored user token to bindWx. On code 1, bindWx posts a
 * FirstEvent "MyFragment" on the default EventBus. WXPayEntryActivity reuses this flow and
 * overrides only onResp.
 */
package com.zenmerix.eagleeye.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenmerix.eagleeye.entity.Codeentity;
import com.zenmerix.eagleeye.entity.FirstEvent;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.SharedUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback screen. A login (SendAuth) answer's code is bound to the user on the server,
 * after which the my tab refreshes; cancel and deny are told with a toast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** The app's WeChat AppID (placeholder of this build; WeChat is not installed here). */
    public static final String WX_APP_ID = "wx0000000000000000";

    /**
     * Created in onCreate and reused by onNewIntent, which relies on it already existing.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        try {
            // handleIntent returns false for an intent it does not recognise, so the screen closes
            // instead of staying open and empty.
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            Log.d("wxentry", "" + e);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest callback when the running instance receives a
        // new one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only a login response carries a code; other OK responses just close the screen.
                if (baseResp instanceof SendAuth.Resp) {
                    bindWx(((SendAuth.Resp) baseResp).code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "已取消", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "授权被拒绝", Toast.LENGTH_SHORT).show();
                break;
            // Other error codes close the screen without a message.
            default:
                break;
        }
        finish();
    }

    /** The answer arrives after this screen has closed, so toasts use the application context. */
    private void bindWx(String code) {
        // The application context outlives this activity, which finishes right after onResp, so
        // the later callbacks can still show toasts.
        final Context context = getApplicationContext();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("code", code);
        Getmtdate.getmktdate("/Newtool/Wtypro/bindWx", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Codeentity codeentity = new Gson().fromJson(s, Codeentity.class);
                // Code 1 broadcasts the refresh event; any other code shows the server's msg, and
                // nothing else is changed locally.
                if (codeentity.getCode() == 1) {
                    EventBus.getDefault().post(new FirstEvent("MyFragment"));
                } else {
                    Toast.makeText(context, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
