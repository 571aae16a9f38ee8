/*
 * Shows the app's notice dialogs, all built on one layout by the private show method, plus a timed
 * loading dialog. Every public method replaces the shared alertDialog field. The button handlers
 * reach the dialog through that field, so it has to be assigned before any button can be tapped.
 * Callers get results through OnClickListeners: determine for the confirm path and onCancel for
 * the dismiss or timeout path, depending on the method.
 */
package com.zenmerix.eagleeye.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.view.sonview.home.AddFriendActivity;
import com.zenmerix.eagleeye.view.sonview.my.MembersActivity;

/**
 * The app's notice dialogs. Each show replaces alertDialog.
 */
public class Showdiog {
    /**
     * Callback pair used by showtoast, showrefundDialog and showlodebuffer; each of those methods
     * calls only the members it needs.
     */
    public interface OnClickListeners {
        void determine();

        void onCancel();
    }

    /**
     * Holds whichever dialog was created last; the dismiss, cancel, setCancelable and window calls
     * all act on this instance.
     */
    AlertDialog alertDialog;

    /**
     * Network-failure notice on the welcome screen. 确定 calls determine, 取消 calls onCancel; both
     * close the dialog first.
     */
    public void showtoast(Context context, final OnClickListeners listeners) {
        show(context, "网络连接失败", "网络连接失败，请检查网络设置后重试。", "取消", "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback runs, so a callback that
                        // opens another dialog does not lose the new one.
                        alertDialog.dismiss();
                        listeners.onCancel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        listeners.determine();
                    }
                });
        // This is set after show has assigned the field; with it the back key and outside taps do
        // nothing, so only the two buttons close the dialog.
        alertDialog.setCancelable(false);
    }

    /**
     * Add-friend tips. A member is told that adding needs the other's consent, and 去添加 opens
     * AddFriendActivity; anyone else gets the membership tips, and 立即开通 opens the membership
     * screen. 再想想 just closes.
     */
    public void showTipsDialog(final Context context) {
        // Membership is read once when the dialog opens, and that single value picks the message,
        // the button label and the target screen.
        final boolean member = SharedUtil.getBoolean("ismember");
        show(context, "温馨提示", member ? "添加好友需要对方同意，同意后即可互相查看实时位置和历史轨迹。"
                        : "开通会员后即可添加好友，随时查看好友的实时位置和历史轨迹。", "再想想", member ? "去添加" : "立即开通",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        Intent intent = new Intent(context, member ? AddFriendActivity.class : MembersActivity.class);
                        // Starting an activity from a non-Activity context needs NEW_TASK; an
                        // Activity context keeps the normal back stack.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * How friend requests are accepted; one button that closes it.
     */
    public void showagreeApplyDialog(Context context) {
        show(context, "好友申请", "好友向您发送添加申请后，首页会弹窗提醒您，点击“同意”后即可互相查看位置。", null, "我知道了",
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
    }

    /**
     * Refund notice for users who are not members (and test accounts); one button that closes it.
     */
    public void shownovip(Context context) {
        show(context, "温馨提示", "您当前还不是会员，暂无可申请退款的订单。", null, "我知道了",
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
    }

    /**
     * Refund application submitted. 我知道了 (or back) closes it and calls onCancel.
     */
    public void showrefundDialog(Context context, final OnClickListeners listeners) {
        show(context, "提交成功", "您的退款申请已提交，我们会在1-3个工作日内审核处理，请留意申请进度。", null, "我知道了",
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel, unlike dismiss, fires the OnCancelListener registered below, so
                        // the button and the back key both lead to listeners.onCancel.
                        alertDialog.cancel();
                    }
                });
        // Without this, a tap outside the dialog would also cancel it and call onCancel.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listeners.onCancel();
            }
        });
    }

    /**
     * Short "looking up" loading notice; it closes itself after two seconds and then calls
     * onCancel. It cannot be dismissed by hand, so determine is never called.
     */
    public void showlodebuffer(Context context, final OnClickListeners listeners) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_showdiog_loading, null);
        ProgressBar progressBar = inflate.findViewById(R.id.showdiog_progress);
        // The spinner is tinted with themeColor through SRC_IN, which keeps the drawable's shape
        // and replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.themeColor), PorterDuff.Mode.SRC_IN);
        TextView text = inflate.findViewById(R.id.showdiog_loading_text);
        text.setText("正在查询对方位置，请稍候…");
        alertDialog = new AlertDialog.Builder(context, R.style.DialogTheme).setView(inflate).create();
        // Not cancelable, so the 2000 ms timer below is the only thing that closes it.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The dialog is two thirds of the screen width, using integer maths: 1080 px becomes 1080
        // / 3 * 2 = 720 px.
        alertDialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Captures this dialog, so that if a later show call replaces alertDialog, the timer still
        // closes the loading dialog and not the newer one.
        final AlertDialog dialog = alertDialog;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A dialog that is already closed gets neither a second dismiss nor a callback.
                if (!dialog.isShowing()) {
                    return;
                }
                // When the Activity is finishing, the timer neither dismisses the dialog nor calls
                // onCancel.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                dialog.dismiss();
                listeners.onCancel();
            }
        }, 2000);
    }

    /**
     * Builds and shows the title/content dialog. A null cancelText hides the left button.
     */
    private void show(Context context, String title, String content, String cancelText, String confirmText,
                      View.OnClickListener cancel, View.OnClickListener confirm) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_showdiog, null);
        ((TextView) inflate.findViewById(R.id.showdiog_title)).setText(title);
        ((TextView) inflate.findViewById(R.id.showdiog_content)).setText(content);
        TextView cancelView = inflate.findViewById(R.id.showdiog_cancel);
        TextView confirmView = inflate.findViewById(R.id.showdiog_confirm);
        if (cancelText == null) {
            // GONE takes the left button out of the layout, so the confirm button is the only
            // button left.
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancelText);
            cancelView.setOnClickListener(cancel);
        }
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(confirm);
        alertDialog = new AlertDialog.Builder(context, R.style.DialogTheme).setView(inflate).create();
        alertDialog.show();
        // The dialog is five sixths of the screen width: 1080 px becomes 1080 / 6 * 5 = 900 px.
        alertDialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels / 6 * 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
