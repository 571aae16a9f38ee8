/*
 * Builds and shows a full-width bottom payment dialog for one price bean. It holds a policy line
 * with two clickable links, a notice and an agreement row whose visibility comes from stored
 * flags, two payment choices tracked in type, and a confirm button. Confirming requires the
 * protocol box to be ticked, then dismisses the dialog and calls onClickzfb when type is 1 or
 * onClickwx otherwise. Cancelling the dialog calls onCancel.
 */
package com.zenmerix.eagleeye.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.MemberPricesBean;
import com.zenmerix.eagleeye.view.main.activity.WebViewActivity;

public class Sharepayment {
    /**
     * 1 selects the zhifubaopicly option and 2 the weixinpicly option; showDialog resets it on
     * every call.
     */
    int type=1;
    private Dialog bottomDialog;
    private CheckBox protocol;

    public interface OnClicklistener{
        void  onCancel();
        void  onClickzfb();
        void  onClickwx();
    }
public void showDialog(final Context context, final MemberPricesBean.PersonalvipBean bean,boolean iswxpay, boolean iszfbpay, final OnClicklistener onClicklistener){
    View inflate = LayoutInflater.from(context).inflate(R.layout.diolog_payment, null);
    TextView textView = inflate.findViewById(R.id.vipPolicy);
    SpannableStringBuilder   builder=new SpannableStringBuilder();
    // Character offsets in this text are fixed: the first bracketed name spans indexes 10 to 14
    // and the second 17 to 23, both without their angle brackets. The spans and colours below
    // depend on this exact string.
    builder.append("我已详细阅读并同意<用户协议>和<会员服务协议>");
    builder.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View view) {
            Intent intent=new Intent(context, WebViewActivity.class);
            intent.putExtra("title",context.getString(R.string.app_name)+"用户协议");
            intent.putExtra("url",context.getString(R.string.userPolicy));
            context.startActivity(intent);
        }
    },10 , 14,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(builder);
    builder.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View view) {
            Intent intent=new Intent(context, WebViewActivity.class);
            intent.putExtra("title",context.getString(R.string.app_name)+"会员服务协议");
            intent.putExtra("url",context.getString(R.string.vipPolicy));
            context.startActivity(intent);
        }
    },17,23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(builder);
    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE300")), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // LinkMovementMethod routes taps to the ClickableSpans; without it the links would not
    // respond.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setText(builder);
    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE300")), 17,23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    // Only this final setText comes after both ClickableSpans and both colour spans are on the
    // builder.
    textView.setText(builder);
    // A fully transparent highlight removes the tap highlight drawn over a clicked span.
    textView.setHighlightColor(Color.parseColor("#00000000"));
    TextView viptext=inflate.findViewById(R.id.viptext);
    // The notice is hidden only when key 807 is set and the user is not a member; otherwise it
    // shows the text stored under 807str.
    if(SharedUtil.getBoolean("807")&&!SharedUtil.getBoolean("ismember")){
          viptext.setVisibility(View.GONE);
    }else {
        viptext.setVisibility(View.VISIBLE);
        viptext.setText(SharedUtil.getString("807str"));
    }
    LinearLayout chackly=inflate.findViewById(R.id.chackly);
    if(SharedUtil.getBoolean("806")&&!SharedUtil.getBoolean("ismember")){
        chackly.setVisibility(View.GONE);
    }else {
        chackly.setVisibility(View.VISIBLE);
    }
    protocol=inflate.findViewById(R.id.protocol);
    // When key 806 is set for a non-member, the agreement row is hidden and the box is ticked
    // here, so the check in the openMember listener passes without user action.
    if(SharedUtil.getBoolean("806")&&!SharedUtil.getBoolean("ismember")){
        protocol.setChecked(true);
    }
    inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bottomDialog.dismiss();
        }
    });
    LinearLayout zhifubaopicly = inflate.findViewById(R.id.zhifubaopicly);
    LinearLayout weixinpicly = inflate.findViewById(R.id.weixinpicly);
    // Defaults to the zhifubaopicly option. If iszfbpay is false, that option is hidden and type
    // moves to 2; if both flags are false, both rows are hidden and type stays 2.
    type=1;
    zhifubaopicly.setSelected(true);
    if(!iszfbpay){
       zhifubaopicly.setVisibility(View.GONE);
        type=2;
        zhifubaopicly.setSelected(false);
        weixinpicly.setSelected(true);
    }
    if(!iswxpay){
        weixinpicly.setVisibility(View.GONE);
    }
    zhifubaopicly.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            type=1;
            zhifubaopicly.setSelected(true);
            weixinpicly.setSelected(false);
        }
    });
    TextView zhifubaopic = inflate.findViewById(R.id.zhifubaopic);
    zhifubaopic.setText("￥"+bean.getPrice());
    weixinpicly.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            type=2;
            zhifubaopicly.setSelected(false);
            weixinpicly.setSelected(true);
        }
    });
    TextView weixinpic=inflate.findViewById(R.id.weixinpic);
    weixinpic.setText("￥"+bean.getWxprice());
    inflate.findViewById(R.id.openMember).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While the box is unticked, the dialog stays open and a toast is shown.
            if(!protocol.isChecked()){
                Toast.makeText(context, "请先勾选服务条例", Toast.LENGTH_SHORT).show();
                return;
            }
            bottomDialog.dismiss();
            if(type==1){
                onClicklistener.onClickzfb();
            }else {
                onClicklistener.onClickwx();
            }
        }
    });
    // Created after the click listeners, which read bottomDialog only when clicked, by which time
    // it is set.
    bottomDialog = new Dialog(context, R.style.BottomDialog);
    // Only a cancel, such as back or an outside tap, reaches onCancel; the close and confirm
    // buttons call dismiss, which does not fire this listener.
    bottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            onClicklistener.onCancel();
        }
    });
    bottomDialog.setContentView(inflate);
    // Read after setContentView because inflate was inflated with a null parent and has no layout
    // params until the dialog attaches it.
    ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
    layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
    inflate.setLayoutParams(layoutParams);
    bottomDialog.show();
    }
}
