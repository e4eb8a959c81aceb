/*
 * Lists the songs of the folder named "sport" and turns taps into playback requests on the host
 * MainActivity. onCreateView inflates the layout and wires the list and the play-all button.
 * InitData then reads folders and songs from the local tables and binds a new SongListAdapter, and
 * setLikeChange runs that load again. setData, called from outside, moves the playing cursor to
 * the reported song. The adapter calls onClick(int) when a like icon is tapped; that flips the
 * like state in memory, in the table and through MainActivity, then posts a UserLikeEvent.
 */
package com.obbetix.lotoopico1.mainactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.blemanager.cmdenum.ReservedEnum;
import com.obbetix.blemanager.structutil.BleStateStruct;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.bean.FolderInfoBean;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.db.FolderInfoTable;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.event.UserLikeEvent;
import com.obbetix.lotoopico1.mainactivity.adapter.SongListAdapter;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SportModeFragment extends BaseFragment
        implements View.OnClickListener, SongListAdapter.OnClickListener {

    Context context;
    /**
     * Same object as context, kept as an Activity so taps can cast it to MainActivity; the host
     * must be a MainActivity or the cast throws ClassCastException.
     */
    Activity activity;

    View activity_sportmode;

    ListView lv_spostmode_songlist;
    SongListAdapter songListAdapter;
    ArrayList<FolderInfoBean> folderInfoList;
    ArrayList<SongInfoBean> songInfoList;
    View view_spostmode_playall;
    View firstView;
    boolean onlyOnce = true;

    /**
     * Database id and stored position of the sport folder, set by InitData and sent with every
     * play request; they keep their earlier values, 0 at first, when no folder matches.
     */
    int folderid;
    short dbpos;
    ToastUtil mToastUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_sportmode = inflater.inflate(R.layout.activity_sportmode, container, false);

        context = getActivity();
        activity = getActivity();

        findViewById();
        getData();
        InitData();

        return activity_sportmode;
    }

    private void findViewById() {
        view_spostmode_playall = activity_sportmode.findViewById(R.id.view_spostmode_playall);
        view_spostmode_playall.setOnClickListener(this);

        lv_spostmode_songlist = (ListView) activity_sportmode.findViewById(R.id.lv_spostmode_songlist);
        lv_spostmode_songlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A song with issupport 1 (drawn on the viewback colour by the adapter) is refused
                // with a toast. Otherwise the row position goes out as a short with the folder id
                // and position; Short.parseShort on the decimal string throws for positions above
                // 32767.
                if (songInfoList.get(position).getIssupport() == 1) {
                    mToastUtil.show("Un Support");
                    return;
                }
                ((MainActivity) activity).setSportSongItem(folderid, dbpos, Short.parseShort("" + position));
            }
        });
    }

    private void InitData() {

        mToastUtil = new ToastUtil(context);

        FolderInfoTable folderInfoTable = new FolderInfoTable(context);
        SongInfoTable songInfoTable = new SongInfoTable(context);

        folderInfoList = folderInfoTable.getFolderList();

        songInfoList = new ArrayList<>();
        for (FolderInfoBean folderInfoBean : folderInfoList) {
            // The name match ignores case (Sport, SPORT). If several folders match, the last one
            // wins for folderid, dbpos and the song list; with no match songInfoList stays the
            // empty list made above.
            if (folderInfoBean.getName().toLowerCase().equals("sport")) {
                folderid = folderInfoBean.getDbid();
                dbpos = folderInfoBean.getDbpos();

                songInfoList = songInfoTable.getSongListByFolderId(folderid);
            }
        }
        folderInfoTable.close();
        songInfoTable.close();

        // A new adapter is made on every load, so its cursor starts again at -1 until the next
        // setData supplies the playing song's dbid.
        songListAdapter = new SongListAdapter(context, songInfoList);
        songListAdapter.setOnClickListener(this);
        lv_spostmode_songlist.setAdapter(songListAdapter);

        // An empty folder gets a single header row showing the default song text, with the like
        // icon hidden. Tapping it plays the reserved playlist dbid from position 0. The row of an
        // earlier InitData is removed first.
        lv_spostmode_songlist.removeHeaderView(firstView);
        if (null != songInfoList && songInfoList.size() == 0) {
            firstView = LayoutInflater.from(context).inflate(R.layout.tab_commonlist_songitem, null);
            View view_commonlist_songlike = firstView.findViewById(R.id.view_commonlist_songlike);
            TextView tv_commonlist_songname = (TextView) firstView.findViewById(R.id.tv_commonlist_songname);
            tv_commonlist_songname.setText(getString(R.string.tv_defultsong));
            view_commonlist_songlike.setVisibility(View.GONE);
            lv_spostmode_songlist.addHeaderView(firstView);
            firstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReservedEnum reservedEnum = new ReservedEnum();
                    ((MainActivity) activity).setSportSongItem(reservedEnum.getP3K_PLAYLIST_DBID_RESERVED(), Short.parseShort("0"), Short.parseShort("0"));
                }
            });
        }

    }

    /**
     * Reload after a like change elsewhere: InitData rebuilds the list from the tables and
     * replaces the adapter and the header row.
     */
    protected void setLikeChange() {

        getData();
        InitData();
    }

    /**
     * The adapter's "position" is a song dbid, and the row with that dbid gets the cursor. It only
     * redraws when the reported song differs from the marked one, e.g. marked 12, report 15 →
     * changePosition(15) and notifyDataSetChanged. A null song or no adapter yet is ignored.
     */
    protected void setData(BleStateStruct bleStateStruct, SongInfoBean songInfoBean) {
        if (songInfoBean != null) {
            if (null != songListAdapter && songListAdapter.getPosition() != songInfoBean.getDbid()) {
                songListAdapter.changePosition(songInfoBean.getDbid());
                songListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void getData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_spostmode_playall:
                // Empty list plays the reserved playlist dbid from position 0, as the header row
                // does. A non-empty list starts the sport folder at song 0. Only a null list shows
                // the no-song toast.
                if (null != songInfoList && songInfoList.size() == 0) {
                    ReservedEnum reservedEnum = new ReservedEnum();
                    ((MainActivity) activity).setSportSongItem(reservedEnum.getP3K_PLAYLIST_DBID_RESERVED(), Short.parseShort("0"), Short.parseShort("0"));
                } else if (null != songInfoList && songInfoList.size() > 0) {
                    ((MainActivity) activity).setSportSongItem(folderid, dbpos, Short.parseShort("0"));
                } else {
                    mToastUtil.show(context.getString(R.string.tv_nosong));
                }
                break;
        }

    }

    @Override
    public void onClick(int position) {

        // Toggle for the tapped icon: 1 becomes 0 with an unlike request, 0 becomes 1 with a like
        // request, any other value is written back unchanged with no request. The bean, the table
        // row (by dbid) and the list are updated, then UserLikeEvent tells other screens to
        // reload.
        int isLiked = songInfoList.get(position).getIslike();
        int songInfoid = songInfoList.get(position).getDbid();
        String songInfoserverid = songInfoList.get(position).getServerId();
        if (isLiked == 1) {
            isLiked = 0;
            ((MainActivity) activity).getUnlikeSongUrl("" + songInfoserverid);
        } else if (isLiked == 0) {
            ((MainActivity) activity).getLikeSongUrl("" + songInfoserverid);
            isLiked = 1;
        }

        songInfoList.get(position).setIslike(isLiked);

        SongInfoTable songInfoTable = new SongInfoTable(context);
        songInfoTable.updateisLikeByDbid(songInfoid, isLiked);
        songInfoTable.close();
        songListAdapter.notifyDataSetChanged();

        EventBus.getDefault().post(new UserLikeEvent(true));
    }
}
