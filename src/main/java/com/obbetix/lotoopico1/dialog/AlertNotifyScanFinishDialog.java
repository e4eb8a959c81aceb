/*
 * Shows a two-button prompt in the MyDialog style and reports the pressed button through
 * OnAlertSelectId. Each showAlert call builds, shows and returns a new dialog. Each button
 * dismisses the dialog first and then calls its callback, so the callback runs with the prompt
 * already closing.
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

public class AlertNotifyScanFinishDialog {

	public static Dialog showAlert(final Context context,final OnAlertSelectId alertDo){
		return showAlert(context,alertDo,null);
	}
	
	public static Dialog showAlert(final Context context,final OnAlertSelectId alertDo ,DialogInterface.OnCancelListener listener ){
		final Dialog dlg = new Dialog(context ,R.style.MyDialog );
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout  layout = (LinearLayout)mInflater.inflate(R.layout.alert_notifyscanfinish_layout, null);
		// The quit button maps to onClickQuite and the ok button to onClickOk. Both ids must exist
		// in the inflated layout, or the setOnClickListener calls below fail on a null view.
		final Button quite = (Button)layout.findViewById(R.id.btn_binddevice_quit);
		final Button btn_binddevice_ok = (Button)layout.findViewById(R.id.btn_binddevice_ok);
		
		layout.setMinimumWidth(10000);
		quite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				alertDo.onClickQuite() ;
			}
		});
		btn_binddevice_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				alertDo.onClickOk();
			}
		});
		// The listener checks the key code only, so both the down and up events of back dismiss.
		// Returning true stops the key here. Closing this way calls neither callback.
		layout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if( keyCode == KeyEvent.KEYCODE_BACK  ) {
					dlg.dismiss() ;
					return true ;
				}
				return false ;
			}
		});
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
	
	public static interface OnAlertSelectId{
		public void onClickQuite();
		public void onClickOk();
	}
}
