/*
 * Shows a two-button prompt from alert_notifyemaileloginin_layout and reports the choice through
 * OnAlertSelectId. The quit button calls onQuite and the login button calls onOK, each only after
 * the dialog has been dismissed. The back key dismisses without calling either one. showAlert
 * returns the Dialog already showing.
 */
package com.obbetix.lotoopico1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbetix.lotoopico1.R;

/**
 * 自定义弹出窗口类
 */
public class AlertNotifyEmaileLogininDialog {

    /**
     * Delegates with a null cancel listener.
     */
    public static Dialog showAlert(Context context, OnAlertSelectId alertDo) {
        return showAlert(context,alertDo, null);
    }
    public static Dialog showAlert(final Context context, final OnAlertSelectId alertDo, DialogInterface.OnCancelListener onCancelListener) {
        // Uses the MyDialog style, as do the other notify dialogs in this package.
        final Dialog dlg = new Dialog(context,R.style.MyDialog);
        LayoutInflater factory=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ly = (LinearLayout)factory.inflate(R.layout.alert_notifyemaileloginin_layout, null);
        final Button btn_quit = (Button)ly.findViewById(R.id.btn_binddevice_quit);
        final Button btn_loginin = (Button)ly.findViewById(R.id.btn_binddevice_loginin);

        ly.setMinimumWidth(10000);
        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is gone even if onQuite throws.
                dlg.dismiss();
                alertDo.onQuite();
            }
        });
        btn_loginin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // onOK likewise runs after the dialog has closed.
                alertDo.onOK();
            }
        });
        ly.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only KEYCODE_BACK is consumed; returning false lets every other key go on to
                // default handling.
                if(event.KEYCODE_BACK == keyCode)
                {
                    dlg.dismiss();
                    return true;
                }
                return false;
            }
        });

        dlg.setContentView(ly);
        dlg.show();
        return dlg;

    }
    public interface OnAlertSelectId {
        public void onQuite();
        public void onOK();
    }

}
