/*
 * Shows a list of choices in a dialog pinned to the bottom of the screen and reports the tapped
 * position to a callback. showAlert inflates the layout, fills its ListView from a JSONArray
 * through the nested adapter, and wires item, back-key and touch listeners that each dismiss the
 * dialog. It then sets the window's gravity, shows the dialog and returns it. Each array element
 * is read as a JSONObject whose "item" string becomes the row text.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义弹出窗口类
 */
public class AlertBottomSelectPicDialog {
    /**
     * Private, so the class is used only through its static showAlert methods.
     */
    private AlertBottomSelectPicDialog() {
    }

     /**
      * whichButton is the list position, counting from 0 in the order of the JSONArray.
      */
     public interface OnAlertSelectId {
        public void onClick(int whichButton);
    }

    public static Dialog showAlert(Context context, String strTitle, JSONArray mParentJson, OnAlertSelectId alertDo) {
        // Same as the five-argument form with no cancel listener attached.
        return showAlert(context, strTitle, mParentJson, alertDo, null);
    }
    public static Dialog showAlert(final Context context, String strTitle, JSONArray mParentJson, final OnAlertSelectId alertDo, DialogInterface.OnCancelListener onCancelListener) {
        final Dialog dlg = new Dialog(context,R.style.MMTheme_DataSheet);
        LayoutInflater factory=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ly = (LinearLayout)factory.inflate(R.layout.alert_bottom_selectpicture, null);

        ly.setMinimumWidth(10000);

         AlertBottomAdapter adapter = new AlertBottomAdapter(context,strTitle,mParentJson);
        final ListView list = (ListView)ly.findViewById(R.id.content_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback runs before dismiss, so the dialog is still showing while the
                // caller reacts. The position is passed because every row id is 0.
                alertDo.onClick(position);
                dlg.dismiss();
                list.requestFocus();
            }
        });

        ly.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.KEYCODE_BACK == keyCode)
                {
                    dlg.dismiss();
                    list.requestFocus();
                    return true;
                }
                return false;
            }
        });
        // A touch that reaches the layout itself dismisses the dialog. Returning false leaves the
        // touch unconsumed.
        ly.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dlg.dismiss();
                list.requestFocus();
                return false;
            }
        });

        // The attributes are changed in place and applied through onWindowAttributesChanged, which
        // places the window at the bottom with x at 0.
        android.view.Window win = dlg.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.x=0;
        params.y=-1000;
        params.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(params);
        // A touch outside the window cancels the dialog, which is when onCancelListener runs. The
        // dismiss() calls in the listeners above do not trigger it.
        dlg.setCanceledOnTouchOutside(true);
        if (onCancelListener != null) {
            dlg.setOnCancelListener(onCancelListener);
        }
        dlg.setContentView(ly);
        dlg.show();
        return dlg;

    }

    /**
     * Keeps a reference to the caller's array, and getCount reads its current length on each call.
     */
    static class AlertBottomAdapter extends BaseAdapter {
        JSONArray mJsonArray;
        JSONObject mjsonobject;
        private Context context;
        public AlertBottomAdapter(Context context,
                                  String fields, JSONArray mJsonArrays) {
            super();
            this.context = context;
            mJsonArray = mJsonArrays;
        }

        @Override
        public int getCount() {
            return mJsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            return mJsonArray.opt(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0, so the id passed to onItemClick carries no information.
            return 0;
        }

        @Override
        public View getView(int position, View listcontent, ViewGroup parent) {
            // A recycled row view carries its holder in its tag, so findViewById runs only when a
            // row view is first inflated.
            ViewHolder holder = null;
            if (listcontent == null) {
                holder = new ViewHolder();
                listcontent = LayoutInflater.from(context).inflate(
                        R.layout.alert_bottom_selectpicturelayout, null);
                holder.tv_bottom_name = (TextView) listcontent.findViewById(R.id.tv_bottom_name);
                listcontent.setTag(holder);
            } else {
                holder = (ViewHolder) listcontent.getTag();
            }
            // An element that is not a JSONObject, or that has no "item" string, throws here. The
            // exception is ignored, so that row keeps whatever text its view already showed.
            try {
                mjsonobject = (JSONObject) mJsonArray.opt(position);
                holder.tv_bottom_name.setText(mjsonobject.getString("item"));

            } catch (Exception e) {

            }
            return listcontent;
        }

        static class ViewHolder {
            TextView tv_bottom_name;//提示项
        }
    }


}
