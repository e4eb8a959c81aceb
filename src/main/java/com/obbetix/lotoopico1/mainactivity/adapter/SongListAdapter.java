/*
 * Adapter for song rows: each row shows the name, a cursor on the playing song, a like icon and a
 * background that marks unsupported songs. The owner sets the playing song's dbid with
 * changePosition and reads it back with getPosition. Like-icon taps reach the owner as row
 * positions through OnClickListener. Row views are recycled through a ViewCache in each view's
 * tag.
 */
package com.obbetix.lotoopico1.mainactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;

import java.util.ArrayList;

public class SongListAdapter extends BaseAdapter {

    Context context;

    ArrayList<SongInfoBean> songInfoList;
    LayoutInflater appLayinflater;
    ViewCache cache;
    /**
     * Dbid of the playing song, not a row index; -1 until changePosition is first called.
     */
    int playDbid = -1;
    ToastUtil mToastUtil;

    public interface OnClickListener{
        void onClick(int position);
    }
    /**
     * Must be set before any like icon is tapped, since the click handler calls it with no null
     * check.
     */
    OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public SongListAdapter(Context context, ArrayList<SongInfoBean> songInfoList) {
        this.songInfoList = songInfoList;
        this.context = context;
        mToastUtil = new ToastUtil(context);
        appLayinflater = LayoutInflater.from(context);
    }

    public void changePosition(int position){
        playDbid = position;
    }

    public int getPosition(){
        return playDbid;
    }

    /**
     * Replaces the list reference only; call notifyDataSetChanged afterwards.
     */
    public void changedate(ArrayList<SongInfoBean> songInfoList) {
        this.songInfoList = songInfoList;
    }

    @Override
    public int getCount() {
        return songInfoList.size();
    }

    @Override
    public SongInfoBean getItem(int position) {
        return songInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // New views are inflated and their children cached once; recycled views reuse the
            // cached children.
            convertView = appLayinflater.inflate(R.layout.tab_commonlist_songitem, null);

            cache = new ViewCache();

            cache.view_commonlist_song = convertView.findViewById(R.id.view_commonlist_song);

            cache.tv_commonlist_songname = (TextView) convertView.findViewById(R.id.tv_commonlist_songname);
            cache.tv_commonlist_songcursor = (ImageView) convertView.findViewById(R.id.tv_commonlist_songcursor);
            cache.img_commonlist_songlike = (ImageView) convertView.findViewById(R.id.img_commonlist_songlike);


            convertView.setTag(cache);
        } else {
            cache = (ViewCache) convertView.getTag();
        }

        try {

            cache.tv_commonlist_songname.setText(getItem(position).getName());

            // Each visual property is set in both branches, so a recycled row never keeps the
            // cursor, like image or background of its earlier song. Example: playDbid 15 shows the
            // cursor only on the row whose song dbid is 15, at any position.
            if(getItem(position).getDbid() == playDbid){
                cache.tv_commonlist_songcursor.setVisibility(View.VISIBLE);
            }else{
                cache.tv_commonlist_songcursor.setVisibility(View.INVISIBLE);
            }
            if (getItem(position).getIslike() == 1) {
                cache.img_commonlist_songlike.setImageResource(R.drawable.lby_6_2);
            } else {
                cache.img_commonlist_songlike.setImageResource(R.drawable.lby_6_1);
            }

            // issupport 1 gets the viewback colour; SportModeFragment refuses to play such rows.
            if(getItem(position).getIssupport() == 1){
                cache.view_commonlist_song.setBackgroundResource(R.color.viewback);
            }else{
                cache.view_commonlist_song.setBackgroundResource(R.color.white);
            }

            // The listener is replaced on every bind, so the captured position follows the row's
            // current song after recycling.
            cache.img_commonlist_songlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(position);
                }
            });

        } catch (Exception e) {
        }
        return convertView;
    }

    private final class ViewCache {
        //歌曲名
        TextView tv_commonlist_songname;
        //歌曲游标
        ImageView tv_commonlist_songcursor;
        //喜爱图标
        ImageView img_commonlist_songlike;
        View view_commonlist_song;
    }
}
