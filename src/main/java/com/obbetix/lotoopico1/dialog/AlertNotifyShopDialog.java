/*
 * Shows a two-button choice in the MyDialog style and passes the pick to onClickTm or onClickJd of
 * OnAlertSelectId. The static showAlert makes and shows a fresh dialog on every call. Each button
 * closes the dialog before it runs the callback.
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

public class AlertNotifyShopDialog {

	public static Dialog showAlert(final Context context,final OnAlertSelectId alertDo){
		return showAlert(context,alertDo,null);
	}
	
	public static Dialog showAlert(final Context context,final OnAlertSelectId alertDo ,DialogInterface.OnCancelListener listener ){
		final Dialog dlg = new Dialog(context ,R.style.MyDialog );
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout  layout = (LinearLayout)mInflater.inflate(R.layout.alert_notifyshop_layout, null);
		// Both button ids must be present in the inflated layout; a missing one makes findViewById
		// return null, and the listener setup below then fails.
		final Button btn_tmshop = (Button)layout.findViewById(R.id.btn_binddevice_tmshop);
		final Button btn_jdshop = (Button)layout.findViewById(R.id.btn_binddevice_jdshop);
		
		layout.setMinimumWidth(10000);
		btn_tmshop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				alertDo.onClickTm() ;
			}
		});
		btn_jdshop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				alertDo.onClickJd();
			}
		});
		// Back is matched by key code alone and is consumed. It dismisses without reaching either
		// callback, and other keys return false to the default handling.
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
		public void onClickTm();
		public void onClickJd();
	}
}
