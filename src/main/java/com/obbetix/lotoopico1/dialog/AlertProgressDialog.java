/*
 * Wraps one dialog in a transparent style that shows a spinner and a text line, can animate an
 * "n/total" count, and can swap the spinner for a result image before closing itself. The
 * constructor inflates the views once, and showAlert attaches and shows them. setNotifyInfo with a
 * range starts a runnable that reposts itself every 20 ms and advances beginNum. handler repaints
 * the text from that shared state. closedViewAndShowResponse shows the outcome and schedules
 * closeDialog.
 */
package com.obbetix.lotoopico1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;

public class AlertProgressDialog{

    Dialog dlg;
    LinearLayout layout;
    ProgressBar pb_comm_progress;
    ImageView img_comm_restate;
    TextView content_title;
    int beginNum,lastNum,allNum;
    String notifyInfo;
    
    /**
     * Static, so it is shared by every instance: ending a count in one dialog also stops the ticks
     * and repaints of any other.
     */
    static boolean isCounting ;
    
    /**
     * The no-argument constructor binds the handler to the Looper of the thread that builds the
     * instance. That thread must have a Looper, and ticks and repaints run on it.
     */
    Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isCounting)return ;
			if( beginNum > allNum )beginNum = allNum ;
			
			content_title.setText( beginNum+"/"+ allNum +"\n"+ notifyInfo );
		}
    };
    
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(!isCounting)return ;
			
			handler.sendMessage( new Message() );
			beginNum ++ ;
			// The runnable reposts itself while the incremented count stays within both lastNum
			// and allNum. For example, begin 3, last 5 and all 10 give three runs before the flag is
			// cleared.
			if( ( beginNum <= lastNum ) && ( beginNum <= allNum ) ) handler.postDelayed(runnable ,20 );
			else {
				isCounting = false ;
				handler.removeCallbacks(runnable);
			}
		}
	};
	
    public AlertProgressDialog ( Context context ){
    	dlg = new Dialog( context, R.style.MyDialogBackTransparent ) ;
    	
    	LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout)mInflater.inflate( R.layout.alert_dialog_commonlayout , null);
        pb_comm_progress = (ProgressBar)layout.findViewById(R.id.pb_comm_progress);
        img_comm_restate = (ImageView)layout.findViewById(R.id.img_comm_restate);
        content_title = (TextView)layout.findViewById(R.id.content_title);
    }
    
    public Dialog showAlert(){
    	dlg.setContentView(layout); 
        dlg.setCanceledOnTouchOutside( false );
        dlg.show();
        return dlg ;
    }
    
    public boolean isShowing(){
    	if(dlg!=null&&dlg.isShowing()){
    		return true ;
    	} else return false ;
    }

    /**
     * Only sets the text. A count that is still running overwrites it on its next repaint.
     */
    public void setNotifyInfo( String info ){
    	content_title.setText( info );
    }
    
    public void setNotifyInfo( String info ,int begin , int last , int all ){
    	notifyInfo = info ;
    	beginNum = begin ;
    	lastNum = last ;
    	allNum = all ;
    	
    	int shown = beginNum > allNum ? allNum : beginNum ;
    	content_title.setText( shown+"/"+ allNum +"\n"+ info );
    	
    	isCounting = true ;
		// Clearing pending ticks before posting keeps a restart from running two chains at once.
		// isCounting is set first so the first run does not return early.
		handler.removeCallbacks(runnable);
		handler.post(runnable);
    }
    
    public void closedViewAndShowResponse( String info ){
    	img_comm_restate.setVisibility( View.VISIBLE );
    	pb_comm_progress.setVisibility( View.GONE );
    	// With null or empty info the result image shows but the dialog stays open; otherwise the
    	// dialog closes itself 400 ms later.
    	if(TextUtils.isEmpty(info) == false){
    		content_title.setText(info);
    		handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					closeDialog();
				}
			}, 400);
    	}
    }
    
    public void closeDialog(){
    	// Uses cancel, not dismiss, and ignores any exception it throws.
    	try {
			if( dlg!=null&&dlg.isShowing() ){
				dlg.cancel();
			}
		} catch (Exception e) {}
    }
}
