/*
 * Shows a bottom sheet listing Bluetooth devices and reports the position of a tapped row through
 * OnProgrameAlertSelectId. Unlike the other dialogs, it is used as an instance. showAlert creates
 * the adapter and keeps it in a field, and changeData later swaps in a device list and refreshes
 * the rows. Each way of closing calls close: a row tap, back, a touch on the sheet or outside it,
 * or any dismissal.
 */
package com.obbetix.lotoopico1.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;

import java.util.ArrayList;

public class AlertScanDeviceDialog {

	/**
	 * Null until showAlert runs, and changeData depends on it being set.
	 */
	ProgrameAlertBottomAdapter adapter;
	
	public Dialog showAlert(final Context context,final OnProgrameAlertSelectId alertDo){
		return showAlert(context,alertDo,null);
	}
	
	public Dialog showAlert(final Context context,final OnProgrameAlertSelectId alertDo , DialogInterface.OnCancelListener listener ){
		final Dialog dlg = new Dialog(context ,R.style.MMTheme_ShareSheet );
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout  layout = (LinearLayout)mInflater.inflate(R.layout.alert_bottom_devicescan, null);
		
		layout.setMinimumWidth(10000);
		
		final ListView list = (ListView)layout.findViewById(R.id.content_list);
		list.setAdapter( adapter = new ProgrameAlertBottomAdapter( context ) );
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The callback receives the position before the dialog closes. close runs here and
				// again from the dismiss listener, so close must cope with being called more than
				// once.
				alertDo.onClick( position );
				dlg.dismiss();
				alertDo.close();
				list.requestFocus();
			}
		});
		layout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if( keyCode == KeyEvent.KEYCODE_BACK  ) {
					dlg.dismiss() ;
					list.requestFocus();
					alertDo.close();
					return true ;
				}
				return false ;
			}
		});
		// Touches on the sheet that no child handles close the dialog. Returning false leaves the
		// event unconsumed.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				alertDo.close();
				dlg.dismiss();
				list.requestFocus();
				return false;
			}
		});
		
		// BOTTOM gravity with x 0 anchors the window to the bottom of the screen.
		// onWindowAttributesChanged applies the edited parameters.
		WindowManager.LayoutParams lay = dlg.getWindow().getAttributes();
	    lay.x = 0;
	    lay.y = -1000 ;
	    lay.gravity = Gravity.BOTTOM;
	    dlg.onWindowAttributesChanged(lay);
	    
	    //点击屏幕的任意部分，窗口均会消失
		dlg.setCanceledOnTouchOutside( true );
		// The cancel listener fires only for cancellations, such as the outside touch. The dismiss
		// calls in the listeners above do not trigger it.
		if( listener != null ) dlg.setOnCancelListener(listener);
		// Runs on every dismissal, however it happened, which is how an outside touch also reaches
		// close.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dlg.dismiss();
				alertDo.close();
				list.requestFocus();
			}
		});
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
	
	/**
	 * Call this only after showAlert. The adapter keeps the given list itself, not a copy, so
	 * later edits to it appear after the next refresh. A null list would fail in getCount.
	 */
	public void changeData( ArrayList<BluetoothDevice> datas ){
		adapter.changeData( datas );
		adapter.notifyDataSetChanged();
	}
	
	class ProgrameAlertBottomAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<BluetoothDevice> mLeDevices;
		
		public ProgrameAlertBottomAdapter( Context c ){
			context = c ;
			mLeDevices = new ArrayList<BluetoothDevice>() ;
		}
		
		public int getCount() {
			return mLeDevices.size();
		}
		public BluetoothDevice getItem(int position) {
			return mLeDevices.get(position);
		}
		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}
		
		public void changeData( ArrayList<BluetoothDevice> datas ){
			mLeDevices = datas ;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null ;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate( R.layout.tab_commonlist_name  , null);
				holder.tv_bottom_name = (TextView) view.findViewById(R.id.tv_bottom_name);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			try {
				BluetoothDevice device = getItem(position);
				final String deviceName = device.getName();
				// A missing or empty device name leaves the row blank, not showing a recycled row's name.
				if (deviceName != null && deviceName.length() > 0) holder.tv_bottom_name.setText(deviceName);
				else holder.tv_bottom_name.setText("");
			} catch (Exception e) {}

			return view;
		}
		
		class ViewHolder{
			TextView tv_bottom_name;
		}
	}
	
	public static interface OnProgrameAlertSelectId{
		public void onClick( int position );
		public void close();
	}
}
