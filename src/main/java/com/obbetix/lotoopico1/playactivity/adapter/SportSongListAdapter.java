/*
 * Binds a list of song records to recycled list rows, each showing the song name, its 1-based
 * place and a time formatted by DateUtil. Each row's text views are looked up once and kept in a
 * ViewCache stored as the row's tag, so a recycled row skips the lookups. The list is held by
 * reference and can be swapped with changedate.
 */
package com.obbetix.lotoopico1.playactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.util.formatutil.DateUtil;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;

import java.util.List;

/**
 *
 *  功能：运动历史详情歌曲列表adapter
 */

public class SportSongListAdapter extends BaseAdapter {
    List<SportRecordBean.SongListBean> songInfoList;
    ViewCache cache;
    Context context;
    ToastUtil mToastUtil;
    LayoutInflater appLayinflater;

    public SportSongListAdapter(Context context, List<SportRecordBean.SongListBean> mSongInfoList) {
        this.songInfoList = mSongInfoList;
        this.context = context;
        this.mToastUtil = new ToastUtil(context);
        this.appLayinflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference is swapped; BaseAdapter redraws only after notifyDataSetChanged, so a
     * caller must call that after this.
     */
    public void changedate(List<SportRecordBean.SongListBean> mSongInfoList) {
        this.songInfoList = mSongInfoList;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return songInfoList.size();
    }

    @Override
    public SportRecordBean.SongListBean getItem(int position) {
        return songInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names a place in the list rather than a
        // particular song.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets a fresh ViewCache set as its tag; a recycled row reads its cache back
        // from the tag. The cache field always refers to the row bound most recently.
        if (convertView == null) {
            convertView = appLayinflater.inflate(R.layout.tab_commonlist_songitem2, null);
            cache = new ViewCache();
            cache.tv_commonlist_songname = (TextView) convertView.findViewById(R.id.tv_commonlist_songname);
            cache.tv_commonlist_songcursor = (TextView) convertView.findViewById(R.id.tv_commonlist_songcursor);
            cache.img_commonlist_songtime = (TextView) convertView.findViewById(R.id.img_commonlist_songtime);
            convertView.setTag(cache);
        } else {
            cache = (ViewCache) convertView.getTag();
        }
        try {
            cache.tv_commonlist_songname.setText(getItem(position).getName());
            cache.tv_commonlist_songcursor.setText((position + 1) + "");
            // The first three places fade as 1/(position+1): position 0 gives 1.0, position 1
            // gives 0.5, position 2 gives about 0.33. Every later place uses 0.25.
            if (position < 3) {
                float alpha = 1f / (position + 1);
                cache.tv_commonlist_songcursor.setAlpha(alpha);
            } else {
                cache.tv_commonlist_songcursor.setAlpha(0.25f);
            }

            // The time is stored as a string and parsed as a long; a non-numeric value throws, is
            // caught below, and this row's time text is left as it was.
            cache.img_commonlist_songtime.setText(new DateUtil().getTimeHour1(Long.parseLong(getItem(position).getTime())));

        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Holds the three text views of one row so getView can fill them without searching the layout
     * again.
     */
    private final class ViewCache {
        TextView tv_commonlist_songname;
        TextView tv_commonlist_songcursor;
        TextView img_commonlist_songtime;
    }


}
