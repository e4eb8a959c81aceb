/*
 * Shows a two-button confirmation in the MyDialog style and reports the answer through
 * OnAlertSelectId. Every showAlert call inflates, shows and returns its own dialog. A button press
 * dismisses the dialog before the callback runs.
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

public class AlertNotifyUnbindDialog {

	public static Dialog showAlert(final Context context,final OnAlertSelectId alertDo){
		return showAlert(context,alertDo,null);
	}
	
	public static Dialog showAlert(final Context context,final OnAlertSelectId alertDo ,DialogInterface.OnCancelListener listener ){
		final Dialog dlg = new Dialog(context ,R.style.MyDialog );
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout  layout = (LinearLayout)mInflater.inflate(R.layout.alert_notifyunbind_layout, null);
		// Despite the variable names, the button with the tmshop id triggers onClickQuite and the
		// one with the jdshop id triggers onClickOk. Swapping ids in the layout swaps the
		// outcomes.
		final Button btn_tmshop = (Button)layout.findViewById(R.id.btn_binddevice_tmshop);
		final Button btn_jdshop = (Button)layout.findViewById(R.id.btn_binddevice_jdshop);
		
		layout.setMinimumWidth(10000);
		btn_tmshop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				alertDo.onClickQuite() ;
			}
		});
		btn_jdshop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				alertDo.onClickOk();
			}
		});
		// Back dismisses and is consumed, whether on its down or up event, and calls neither
		// callback. Other keys return false.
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
