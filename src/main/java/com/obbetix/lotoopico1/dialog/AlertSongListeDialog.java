/*
 * Shows a bottom-sheet dialog that lists songs, marks the one playing, and reports choices through
 * OnProgrameAlertSelectId. showAlert builds the dialog and the inner adapter. changeData and
 * setData later update that same adapter, so changeData only works after showAlert has run.
 * Tapping the title asks to play all, tapping a row passes its position, and the back key or a
 * touch that reaches the sheet layout just closes. Each of these paths dismisses the dialog and
 * calls close on the callback. The adapter marks the row whose dbid equals playDbid.
 */
package com.obbetix.lotoopico1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.blemanager.structutil.BleStateStruct;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.bean.SongInfoBean;

import java.util.ArrayList;

public class AlertSongListeDialog {
    /**
     * Set by showAlert and null before it, which isShowing treats as not showing.
     */
    Dialog dlg;
    Context context;
    ProgrameAlertBottomAdapter adapter;

    public AlertSongListeDialog() {

    }

    /**
     * 播放列表弹框
     */
    public Dialog showAlert(Context context, ArrayList<SongInfoBean> songInfoBeans, final OnProgrameAlertSelectId alertDo) {
        this.context = context;
        dlg = new Dialog(context, R.style.MMTheme_ShareSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_bottom_songlist, null);

        // Asks for a width larger than any screen, so the sheet stretches as wide as the dialog
        // window allows.
        layout.setMinimumWidth(10000);

        TextView content_title = (TextView) layout.findViewById(R.id.content_title);
        final ListView content_list = (ListView) layout.findViewById(R.id.content_list);
        adapter = new ProgrameAlertBottomAdapter(context, songInfoBeans);
        content_list.setAdapter(adapter);

        content_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDo.playall();
                dlg.dismiss();
                content_list.requestFocus();
                alertDo.close();
            }
        });

        content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the list position, not the song dbid; getItemId returns 0 for every row,
                // so the id argument carries nothing.
                alertDo.onClick(position);
                dlg.dismiss();
                alertDo.close();
                content_list.requestFocus();
            }
        });

        layout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dlg.dismiss();
                    content_list.requestFocus();
                    alertDo.close();
                    return true;
                }

                return false;
            }
        });
        // Reacts to touches that reach the layout itself rather than being consumed by the title
        // or list. Returning false leaves the event unconsumed after the dialog closes.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                alertDo.close();
                dlg.dismiss();
                content_list.requestFocus();
                return false;
            }
        });


        WindowManager.LayoutParams params = dlg.getWindow()
                .getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        // Applies the bottom gravity and offsets to the window before the content is set and the
        // dialog is shown.
        dlg.onWindowAttributesChanged(params);
        // A touch outside the window cancels the dialog directly, without passing through the
        // listeners above, so close is not called in that case.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    public interface OnProgrameAlertSelectId {
        void playall();

        void onClick(int id);

        void close();
    }

    public boolean isShowing() {
        return dlg != null && dlg.isShowing();
    }


    /**
     * Swaps the adapter's list and redraws. The adapter is created only in showAlert, so this has
     * to come after it.
     */
    public void changeData(ArrayList<SongInfoBean> songInfoBeans) {
        adapter.changeData(songInfoBeans);
        adapter.notifyDataSetChanged();
    }


    /**
     * Moves the playing marker to infoBean's dbid; bleStateStruct is not read. It redraws only on
     * a change: with playDbid 3, a bean with dbid 3 does nothing, while dbid 7 marks the row with
     * dbid 7 and unmarks 3.
     */
    public void setData(BleStateStruct bleStateStruct, SongInfoBean infoBean) {
        if (infoBean == null)
            return;
        if (adapter != null && adapter.getPosition() != infoBean.getDbid()) {
            adapter.changePosition(infoBean.getDbid());
            adapter.notifyDataSetChanged();
        }
    }

    class ProgrameAlertBottomAdapter extends BaseAdapter {
        ArrayList<SongInfoBean> songInfoBeans = new ArrayList<>();
        Context context;
        /**
         * Starts at -1, so at first only a song whose dbid is -1 would show the marker.
         */
        int playDbid = -1;

        public ProgrameAlertBottomAdapter(Context context, ArrayList<SongInfoBean> songInfoBeans) {
            super();
            this.context = context;
            // Keeps the caller's list reference; getCount and getItem always read whichever list
            // changeData last set.
            this.songInfoBeans = songInfoBeans;
        }

        public void changePosition(int dbid) {
            this.playDbid = dbid;
        }

        public int getPosition() {
            return playDbid;
        }

        @Override
        public int getCount() {
            return songInfoBeans.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public SongInfoBean getItem(int position) {
            return songInfoBeans.get(position);
        }

        public void changeData(ArrayList<SongInfoBean> songInfoBeans) {
            this.songInfoBeans = songInfoBeans;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new rows inflate the layout and fill a ViewHolder. Recycled rows get their
            // holder back from the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.tab_commonlist_songitem1, null);
                holder.tv_commonlist_songname = (TextView) convertView
                        .findViewById(R.id.tv_commonlist_songname);
                holder.tv_commonlist_songcursor = (ImageView) convertView
                        .findViewById(R.id.tv_commonlist_songcursor);
                holder.btn_accountsafety_format = (TextView) convertView.findViewById(R.id.btn_accountsafety_format);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.tv_commonlist_songname.setText(getItem(position).getName());
                // Compares by dbid, not position, so the marker stays with the song and not with a
                // row index.
                if (getItem(position).getDbid() == playDbid) {
                    holder.tv_commonlist_songcursor.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so row layout does not
                    // shift.
                    holder.tv_commonlist_songcursor.setVisibility(View.INVISIBLE);
                }
                // A null or empty quality shows the tv_unknow text instead.
                if (TextUtils.isEmpty(getItem(position).getQuality())) {
                    holder.btn_accountsafety_format.setText(context.getString(R.string.tv_unknow));
                } else {
                    holder.btn_accountsafety_format.setText(getItem(position).getQuality());
                }
            } catch (Exception e) {
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_commonlist_songname; //歌曲名称
            TextView btn_accountsafety_format; //歌曲格式
            ImageView tv_commonlist_songcursor; //判断歌曲是否在播放
        }
    }
}
