/*
 * Builds the HiFi mode screen: it loads play history, liked songs, all songs and folder lists from
 * the local song and folder tables, shows their counts, and lists every folder except the one
 * named "sport". getData fills the lists and InitData then binds them to the views, so the views
 * must be found first. Tapping a count tile or a folder opens a SongListFragment through a
 * ChangeFragmentEvent on EventBus, and only when MainActivity's getConnectState() returns true.
 * The fragment opened last is kept so that playback updates can be forwarded to it.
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

import com.obbetix.blemanager.structutil.BleStateStruct;
import com.obbetix.blemanager.structutil.MediaIdStruct;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.bean.FolderInfoBean;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.db.FolderInfoTable;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.enums.PlayTypeEnum;
import com.obbetix.lotoopico1.event.ChangeFragmentEvent;
import com.obbetix.lotoopico1.mainactivity.adapter.FolderListAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName HifiModeFragment
 * @Description HiFi模式碎片
 */

public class HifiModeFragment extends BaseFragment implements View.OnClickListener {


    boolean onlyOnce = true;
    ListView lv_hifimode_folderlist;
    TextView tv_hifimode_userlike, tv_hifimode_playhistory, tv_hifimode_allsong, tv_hifimode_sportsong;
    View activity_hifimode;

    View view_hifimode_playhistory, view_hifimode_userlike, view_hifimode_allsong, view_hifimode_sportsong;

    /**
     * The list fragment opened most recently; setData forwards playback state only to this one.
     */
    SongListFragment songListFragment;

    Activity activity;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the views must exist before InitData writes counts into them, and
        // getData must fill the lists that InitData reads.
        activity_hifimode = inflater.inflate(R.layout.activity_hifimode, container, false);
        context = getActivity();
        activity = getActivity();
        findViewById();
        getData();
        InitData();
        return activity_hifimode;
    }


    private void findViewById() {

        view_hifimode_playhistory = activity_hifimode.findViewById(R.id.view_hifimode_playhistory);
        view_hifimode_userlike = activity_hifimode.findViewById(R.id.view_hifimode_userlike);
        view_hifimode_allsong = activity_hifimode.findViewById(R.id.view_hifimode_allsong);
        view_hifimode_sportsong = activity_hifimode.findViewById(R.id.view_hifimode_sportsong);

        tv_hifimode_playhistory = activity_hifimode.findViewById(R.id.tv_hifimode_playhistory);
        tv_hifimode_userlike = activity_hifimode.findViewById(R.id.tv_hifimode_userlike);
        tv_hifimode_allsong = activity_hifimode.findViewById(R.id.tv_hifimode_allsong);
        tv_hifimode_sportsong = activity_hifimode.findViewById(R.id.tv_hifimode_sportsong);

        lv_hifimode_folderlist = activity_hifimode.findViewById(R.id.lv_hifimode_folderlist);

        view_hifimode_playhistory.setOnClickListener(this);
        view_hifimode_userlike.setOnClickListener(this);
        view_hifimode_allsong.setOnClickListener(this);
        view_hifimode_sportsong.setOnClickListener(this);

    }

    /**
     * Filled by getData. folderInfoNoSportList backs the folder ListView, so a click position
     * indexes straight into it.
     */
    ArrayList<FolderInfoBean> folderInfoList, folderInfoNoSportList;
    ArrayList<SongInfoBean> historyList, likeList, allList, sportList;

    private void getData() {
        FolderInfoTable folderInfoTable = new FolderInfoTable(context);
        SongInfoTable songInfoTable = new SongInfoTable(context);

        historyList = new ArrayList<>();
        // History follows the order of BaseActivity.newPlayDbId, with one database lookup per
        // entry keyed by its item number.
        if (BaseActivity.newPlayDbId != null && BaseActivity.newPlayDbId.size() > 0) {

            for (MediaIdStruct play : BaseActivity.newPlayDbId) {
                SongInfoBean songInfoBean = songInfoTable.getSongDetailById(play.getItem_num());
                historyList.add(songInfoBean);
            }
        }
        likeList = songInfoTable.getSongListByLike(1);
        allList = songInfoTable.getSongList();
        folderInfoList = folderInfoTable.getFolderList();

        folderInfoNoSportList = new ArrayList<>();
        sportList = new ArrayList<>();

        // The name is matched case-insensitively, so "Sport" and "SPORT" also count. Such a folder
        // is kept off the folder list and its songs become sportList. If several folders match,
        // sportList is reassigned each time and the last one wins.
        for (FolderInfoBean info : folderInfoList) {
            if (info.getName().toLowerCase().equals("sport")) {
                sportList = songInfoTable.getSongListByFolderId(info.getDbid());
            } else {
                folderInfoNoSportList.add(info);
            }
        }

        folderInfoTable.close();
        songInfoTable.close();
    }

    private void InitData() {
        // The "" + turns the count into a String, so the CharSequence overload of setText is used
        // and not setText(int), which would treat the number as a resource id.
        tv_hifimode_playhistory.setText("" + historyList.size());
        tv_hifimode_userlike.setText("" + likeList.size());
        tv_hifimode_allsong.setText("" + allList.size());
        tv_hifimode_sportsong.setText("" + sportList.size());

        lv_hifimode_folderlist.setAdapter(new FolderListAdapter(context, folderInfoNoSportList));

        lv_hifimode_folderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // When getConnectState() returns false the tap is ignored and no list is opened.
                if (!((MainActivity) activity).getConnectState()) {
                    return;
                }

                FolderInfoBean infoBean = folderInfoNoSportList.get(position);

                SongInfoTable songInfoTable = new SongInfoTable(context);
                // The folder's songs are queried again on each tap, so the list reflects the table
                // as it is now, not as it was when getData ran.
                ArrayList<SongInfoBean> list = songInfoTable.getSongListByFolderId(infoBean.getDbid());
                songInfoTable.close();

                // The songInfoList mode falls to the default branch in SongListFragment, which
                // uses the tapped position directly as the song index in the folder.
                songListFragment = SongListFragment.newInstance(PlayTypeEnum.songInfoList, infoBean.getName(), list);
                EventBus.getDefault().post(new ChangeFragmentEvent(songListFragment, 0));
            }
        });

    }

    /**
     * Rebuilds history from the in-memory allList without querying again, then updates only the
     * history count. An id with no match in allList is dropped: ids 5 and 9 with only 5 present
     * give a count of 1.
     */
    protected void sethistory() {
        historyList = new ArrayList<>();
        if (BaseActivity.newPlayDbId != null && BaseActivity.newPlayDbId.size() > 0) {
            for (MediaIdStruct play : BaseActivity.newPlayDbId) {
                for (SongInfoBean infoBean : allList) {
                    if (infoBean.getDbid() == play.getItem_num()) {
                        historyList.add(infoBean);
                    }
                }
            }
        }
        tv_hifimode_playhistory.setText("" + historyList.size());
    }

    /**
     * Runs a full reload: the tables are queried again, every count is reset, and a new folder
     * adapter and click listener replace the old ones.
     */
    protected void setLikeChange() {
        getData();
        InitData();
    }

    /**
     * Does nothing when no song is given or no list fragment has been opened yet.
     */
    protected void setData(BleStateStruct bleState, SongInfoBean songInfoBean) {
        if (songInfoBean != null && songListFragment != null) {
            songListFragment.setData(bleState, songInfoBean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_hifimode_playhistory:
                // Each tile checks the connection the same way before it opens its list.
                if (!((MainActivity) activity).getConnectState()) {
                    return;
                }
                songListFragment = SongListFragment.newInstance(PlayTypeEnum.historyList,
                        getString(R.string.tv_recentplay), historyList);
                EventBus.getDefault().post(new ChangeFragmentEvent(songListFragment, 0));
                break;

            case R.id.view_hifimode_userlike:
                if (!((MainActivity) activity).getConnectState()) {
                    return;
                }
                songListFragment = SongListFragment.newInstance(PlayTypeEnum.likeList,
                        getString(R.string.tv_likesong), likeList);
                EventBus.getDefault().post(new ChangeFragmentEvent(songListFragment, 0));
                break;

            case R.id.view_hifimode_allsong:
                if (!((MainActivity) activity).getConnectState()) {
                    return;
                }
                songListFragment = SongListFragment.newInstance(PlayTypeEnum.allList,
                        getString(R.string.tv_allsong), allList);
                EventBus.getDefault().post(new ChangeFragmentEvent(songListFragment, 0));
                break;

            case R.id.view_hifimode_sportsong:
                if (!((MainActivity) activity).getConnectState()) {
                    return;
                }
                songListFragment = SongListFragment.newInstance(PlayTypeEnum.sportList,
                        getString(R.string.tv_sportsong), sportList);
                EventBus.getDefault().post(new ChangeFragmentEvent(songListFragment, 0));
                break;

            default:
                break;
        }
    }

}
