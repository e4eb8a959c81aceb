/*
 * Shows a two-button dialog from alert_notifyclose_layout and forwards which button was pressed.
 * showAlert inflates the layout and attaches click handlers that dismiss the dialog and then call
 * onClickTm or onClickJd. It adds a back-key handler that only dismisses, then shows the dialog
 * and returns it. The callback type it takes is the one declared in AlertNotifyQuiteDialog.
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
public class AlertNotifyCloseDialog {


    /**
     * The parameter is AlertNotifyQuiteDialog.OnAlertSelectId, so callers implement that
     * interface, not the one declared at the end of this class.
     */
    public static Dialog showAlert(Context context,  AlertNotifyQuiteDialog.OnAlertSelectId alertDo) {
        return showAlert(context,alertDo, null);
    }
    public static Dialog showAlert(final Context context,    final AlertNotifyQuiteDialog.OnAlertSelectId alertDo, DialogInterface.OnCancelListener onCancelListener) {
        final Dialog dlg = new Dialog(context,R.style.MyDialog);
        LayoutInflater factory=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ly = (LinearLayout)factory.inflate(R.layout.alert_notifyclose_layout, null);
        final Button btn_binddevice_tmshop = (Button)ly.findViewById(R.id.btn_binddevice_tmshop);
        final Button btn_binddevice_jdshop = (Button)ly.findViewById(R.id.btn_binddevice_jdshop);
        ly.setMinimumWidth(10000);
        btn_binddevice_tmshop.setOnClickListener(new View.OnClickListener() {//天猫商城
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so it is closed even if the
                // callback throws.
                dlg.dismiss();
                alertDo.onClickTm();

            }
        });
        // Mirrors the first button but reports through onClickJd.
        btn_binddevice_jdshop.setOnClickListener(new View.OnClickListener() {//京东商城
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                alertDo.onClickJd();
            }
        });

        ly.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the dialog without calling either callback. Returning true keeps the
                // key from reaching other handlers.
                if(event.KEYCODE_BACK == keyCode)
                {
                    dlg.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The content view must be set before show() so the buttons are in place when the dialog
        // appears.
        dlg.setContentView(ly);
        dlg.show();
        return dlg;

    }
    public interface OnAlertSelectId {
        public void onClickTm();
        public void onClickJd();
    }

}
