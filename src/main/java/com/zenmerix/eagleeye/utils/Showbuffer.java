/*
 * Shows a small square loading dialog built from dialog_buffer and keeps it in alertDialog so
 * closedialog can dismiss it; both show methods return this for chaining. A second show call
 * replaces the field, so closedialog then dismisses only the latest dialog.
 */
package com.zenmerix.eagleeye.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.zenmerix.eagleeye.R;

public class Showbuffer {
    AlertDialog alertDialog;
    public Showbuffer showdialog(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_buffer, null);
        alertDialog = new AlertDialog.Builder(context)
                .setView(inflate)
                .create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // Sized after show, as a square a third of the screen width: a width of 1080 pixels gives
        // 360 by 360.
        window.setLayout(context.getResources().getDisplayMetrics().widthPixels / 3, context.getResources().getDisplayMetrics().widthPixels / 3);
        return  this;
    }
    public Showbuffer showdialoggolden(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_buffer, null);
        ProgressBar proressid=inflate.findViewById(R.id.proressid);
        // Tints the spinner's indeterminate drawable with themeColor; apart from that this matches
        // showdialog.
        proressid.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.themeColor), PorterDuff.Mode.SRC_IN);
        alertDialog = new AlertDialog.Builder(context)
                .setView(inflate)
                .create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout(context.getResources().getDisplayMetrics().widthPixels / 3, context.getResources().getDisplayMetrics().widthPixels / 3);
        return  this;
    }
    public void closedialog(){
        // Null before any show call, so calling closedialog first does nothing.
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
    }
}
