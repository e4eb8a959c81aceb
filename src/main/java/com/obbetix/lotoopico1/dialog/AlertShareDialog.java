/*
 * Shows a bottom sheet with a title and a grid of share targets built from a JSONArray, and
 * reports the position of the tapped cell through OnAlertSelectId. Each element is read as an
 * object: its "item" string becomes the label, and its "img" integer is used as a drawable
 * resource id for the icon. showAlert is static and builds a fresh dialog on each call. Touching
 * outside or on the sheet, back, or a cell tap all close it.
 */
package com.obbetix.lotoopico1.dialog;

import android.app.Dialog;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.util.LanguageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertShareDialog {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private AlertShareDialog(){}
	
	public static Dialog showAlert(final Context context,String ptitle,JSONArray jsona,final OnAlertSelectId alertDo){
		return showAlert(context, ptitle, jsona, alertDo,null);
	}
	
	public static Dialog showAlert(final Context context,String ptitle,JSONArray jsona,final OnAlertSelectId alertDo ,DialogInterface.OnCancelListener listener ){
		final Dialog dlg = new Dialog(context ,R.style.MMTheme_ShareSheet );
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout  layout = (LinearLayout)mInflater.inflate(R.layout.alert_bottom_sharelayout, null);
		
		final TextView txt_popupwindow_title = (TextView)layout.findViewById(R.id.content_title);
		txt_popupwindow_title.setText( ptitle );
		
		layout.setMinimumWidth(10000);
		
		final GridView grid = (GridView)layout.findViewById(R.id.content_grid);
		// When LanguageUtil.isZh returns false, the grid is forced to two columns; otherwise it
		// keeps the column count set in the layout.
		if(!LanguageUtil.isZh(context)){
			grid.setNumColumns(2);
		}
		grid.setAdapter( new AlertBottomGridAdapter( context ,ptitle, jsona ) );
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The callback runs before dismiss is called, while the sheet is still showing.
				alertDo.onClick( position );
				dlg.dismiss();
				grid.requestFocus();
			}
		});
		layout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if( keyCode == KeyEvent.KEYCODE_BACK  ) {
					dlg.dismiss() ;
					grid.requestFocus();
					return true ;
				}
				return false ;
			}
		});
		// Touches on the sheet that no child handles close it. Returning false leaves the event
		// unconsumed.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dlg.dismiss();
				grid.requestFocus();
				return false;
			}
		});
		
		WindowManager.LayoutParams lay = dlg.getWindow().getAttributes();
	    lay.x = 0;
	    lay.y = -1000 ;
	    lay.gravity = Gravity.BOTTOM;
	    dlg.onWindowAttributesChanged(lay);
	    
	    //点击屏幕的任意部分，窗口均会消失
		dlg.setCanceledOnTouchOutside( true );
		// This listener runs only when the dialog is cancelled, as by the outside touch. The
		// dismiss calls made for a cell tap, back, or a touch on the sheet do not reach it.
		if( listener != null ) dlg.setOnCancelListener(listener);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
	
	static class AlertBottomGridAdapter extends BaseAdapter{
		Context context;
		JSONArray mJsonArray;
		JSONObject jsonObject;
		
		public AlertBottomGridAdapter(Context context,String ptitle,JSONArray jsona){
			this.context = context;
			mJsonArray = jsona;
		}
		
		@Override
		public int getCount() {
			return mJsonArray.length();
		}
		@Override
		public Object getItem(int position) {
			// opt returns null for an index outside the array instead of throwing.
			return mJsonArray.opt(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try{
				view = LayoutInflater.from(context).inflate(R.layout.alert_bottom_share, null);
				TextView tv_title = (TextView)view.findViewById(R.id.popup_text);
				ImageView image = (ImageView)view.findViewById(R.id.popup_img);
				jsonObject = (JSONObject) mJsonArray.opt(position);
				String strTitle = jsonObject.getString("item");
				tv_title.setText(strTitle);
				int imgResId = jsonObject.getInt("img");
				image.setBackgroundResource(imgResId);
				
			}catch (Exception e) {}
			return view;
		}
	}
	
	public static interface OnAlertSelectId{
		public void onClick( int position );
	}
}
