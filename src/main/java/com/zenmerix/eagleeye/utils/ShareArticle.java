/*
 * Builds the app's share actions. Two dialog variants each offer a WeChat-SDK chat share and a
 * system share-chooser text share. Two direct methods share a stored or caller-given link to a
 * WeChat chat, and a helper turns a Bitmap into JPEG bytes. Each WeChat path creates and registers
 * an IWXAPI in the api field, shows a toast and returns if the WeChat client is missing, then
 * sends a SendMessageToWX request. Link text comes from SharedUtil, so SharedUtil.init must have
 * run before any of these methods.
 */
package com.zenmerix.eagleeye.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.view.main.activity.WelcomeActivity;
import com.zenmerix.eagleeye.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;

public class ShareArticle {
    public interface Isshowlistener {
        void onCancel();
    }
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this object; showDialogs uses it to post the delayed hide of its hint text.
     */
    public Handler handler = new Handler();
    /**
     * Replaced by a fresh, registered IWXAPI each time a WeChat share runs; no method reads a
     * value left by an earlier call.
     */
    private IWXAPI api;
    /**
     * Shows the share dialog and wires its close, chat and share-chooser buttons. The dialog is
     * shown before its window is sized, and the flag under key 351 or 352 alone picks the boolean
     * passed to WelcomeActivity.getstr.
     */
    public void showDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.dialog_share, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Integer division comes first: a 1080-pixel-wide screen gives 1080 / 6 * 5 = 900 pixels,
        // and 1081 also gives 900.
        window.setLayout(width / 6 * 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        FrameLayout wechatsly = view.findViewById(R.id.wechatsly);
        FrameLayout wechatmomentsly = view.findViewById(R.id.wechatmomentsly);
        wechatsly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The API is built on click rather than when the dialog opens, using the context
                // passed to showDialog.
                api = WXAPIFactory.createWXAPI(context, WXEntryActivity.WX_APP_ID,true);
                api.registerApp(WXEntryActivity.WX_APP_ID);
                // Dismissed before the install check, so the dialog closes whether or not the
                // share can go ahead.
                dialog.dismiss();
                if (!api.isWXAppInstalled()) {
                    // 提醒用户没有按照微信客户端
                    Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                WXWebpageObject webpage = new WXWebpageObject();
                // Only the stored flag decides the boolean; both branches use the same string
                // stored under 351str.
                if(SharedUtil.getBoolean("351")){
                    webpage.webpageUrl=WelcomeActivity.getstr(SharedUtil.getString("351str"),true);
                }else {
                    webpage.webpageUrl=WelcomeActivity.getstr(SharedUtil.getString("351str"),false);
                }
                Log.d("print",getClass().getSimpleName()+">>>>------------->"+webpage.webpageUrl);
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = context.getString(R.string.app_name);
                msg.description="轻松守护家人好友的安全";
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sharelogo);
                msg.setThumbImage(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction tag.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // WXSceneSession sends to a chat conversation rather than the timeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        });
        wechatmomentsly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // This button does not use the WeChat SDK; it sends a plain-text ACTION_SEND
                // intent through the system chooser.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // putExtra keeps one value per key, so the EXTRA_TEXT set in the branch below
                // replaces this text.
                intent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT,"分享的标题");
                if(SharedUtil.getBoolean("352")){
                   intent.putExtra(Intent.EXTRA_TEXT,WelcomeActivity.getstr(SharedUtil.getString("352str"),true));
                }else {
                   intent.putExtra(Intent.EXTRA_TEXT,WelcomeActivity.getstr(SharedUtil.getString("352str"),false));
                }
                // Wrapping the intent in a chooser makes the system list the apps that accept
                // text/plain instead of opening one default.
                context.startActivity(Intent.createChooser(intent, "分享到"));
            }
        });
    }
    /**
     * Offers the same share actions as showDialog, with three differences. The stored flag only
     * takes effect when ismember is false, a hint text hides itself after five seconds, and the
     * listeners are wired before the dialog is shown.
     */
    public void showDialogs(Context context) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.dialog_shares, null);
        final TextView toasttext = view.findViewById(R.id.toasttext);
        // The hide is posted 5000 ms ahead on handler, whether or not the dialog has been
        // dismissed by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toasttext.setVisibility(View.GONE);
            }
        }, 5000);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        FrameLayout wechatsly = view.findViewById(R.id.wechatsly);
        FrameLayout wechatmomentsly = view.findViewById(R.id.wechatmomentsly);
        wechatsly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                api = WXAPIFactory.createWXAPI(context, WXEntryActivity.WX_APP_ID,true);
                api.registerApp(WXEntryActivity.WX_APP_ID);
                dialog.dismiss();
                if (!api.isWXAppInstalled()) {
                    // 提醒用户没有按照微信客户端
                    Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                WXWebpageObject webpage = new WXWebpageObject();
                // When ismember is true the else branch runs, whatever key 351 holds.
                if(SharedUtil.getBoolean("351")&&!SharedUtil.getBoolean("ismember")){
                    webpage.webpageUrl=WelcomeActivity.getstr(SharedUtil.getString("351str"),true);
                }else {
                    webpage.webpageUrl=WelcomeActivity.getstr(SharedUtil.getString("351str"),false);
                }
                Log.d("print",getClass().getSimpleName()+">>>>------------->"+webpage.webpageUrl);
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = context.getString(R.string.app_name);
                msg.description="轻松守护家人好友的安全";
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sharelogo);
                msg.setThumbImage(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        });
        wechatmomentsly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT,"分享的标题");
                if(SharedUtil.getBoolean("352")&&!SharedUtil.getBoolean("ismember")){
                   intent.putExtra(Intent.EXTRA_TEXT,WelcomeActivity.getstr(SharedUtil.getString("352str"),true));
                }else {
                   intent.putExtra(Intent.EXTRA_TEXT,WelcomeActivity.getstr(SharedUtil.getString("352str"),false));
                }
                context.startActivity(Intent.createChooser(intent, "分享到"));
            }
        });
        // Content is set and shown only after every listener is attached; the window width uses
        // the same 5/6 integer math as showDialog.
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        window.setLayout(width / 6 * 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Shares the link stored under InvitationUrl to a WeChat chat with a fixed title and
     * description; if that key was never stored, getString returns null and so does the URL.
     */
    public void shareweixin(Context context) {
        api = WXAPIFactory.createWXAPI(context, WXEntryActivity.WX_APP_ID,true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            // 提醒用户没有按照微信客户端
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl= SharedUtil.getString("InvitationUrl");
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "天眼速寻";
        msg.description="轻松守护家人好友的安全";
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sharelogo);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
    /**
     * Shares a caller-supplied URL, title and description to a WeChat chat, using the
     * icon_sharelogos thumbnail instead of icon_sharelogo.
     */
    public void shareweixinlocation(Context context,String url,String title,String description) {
        api = WXAPIFactory.createWXAPI(context, WXEntryActivity.WX_APP_ID,true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            // 提醒用户没有按照微信客户端
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl=url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description=description;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sharelogos);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 将图片以JPEG格式（质量100）转换为字节数组
     * @param bmp
     *            原图片
     * @param needRecycle
     *            为true时转换后回收原图片
     * @return
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Recycling comes after compress, when the JPEG bytes already sit in the stream; with
        // needRecycle true the caller must not use bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream has no effect on the bytes already copied into result.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


}
