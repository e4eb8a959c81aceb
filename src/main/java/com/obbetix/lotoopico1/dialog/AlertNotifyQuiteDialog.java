/*
 * Shows the exit-app dialog from alert_notifyquite_layout with two buttons. Each button dismisses
 * the dialog and then calls onClickTm or onClickJd on the listener. The back key only dismisses.
 * The OnAlertSelectId declared here is also the callback type that
 * AlertNotifyCloseDialog.showAlert takes, so a change to its methods affects both dialogs.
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
 * 自定义弹出窗口类 退出APP
 */
public class AlertNotifyQuiteDialog {

    /**
     * Passes a null cancel listener to the full form.
     */
    public static Dialog showAlert(Context context, OnAlertSelectId alertDo) {
        return showAlert(context,alertDo, null);
    }
    public static Dialog showAlert(final Context context, final OnAlertSelectId alertDo, DialogInterface.OnCancelListener onCancelListener) {
        // A new Dialog is built on every call; the caller keeps the returned instance if it needs
        // to dismiss the dialog later.
        final Dialog dlg = new Dialog(context,R.style.MyDialog);
        LayoutInflater factory=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ly = (LinearLayout)factory.inflate(R.layout.alert_notifyquite_layout, null);
        final Button btn_binddevice_tmshop = (Button)ly.findViewById(R.id.btn_binddevice_tmshop);
        final Button btn_binddevice_jdshop = (Button)ly.findViewById(R.id.btn_binddevice_jdshop);

        ly.setMinimumWidth(10000);
        btn_binddevice_tmshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the dialog is closed before onClickTm runs.
                dlg.dismiss();
                alertDo.onClickTm();
            }
        });
        btn_binddevice_jdshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // onClickJd likewise runs after the dialog is dismissed.
                alertDo.onClickJd();
            }
        });
        ly.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the dialog without reaching either callback.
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
    /**
     * Also used as the parameter type of AlertNotifyCloseDialog.showAlert, so its two methods
     * serve both dialogs.
     */
    public interface OnAlertSelectId {
        public void onClickTm();
        public void onClickJd();
    }

}
