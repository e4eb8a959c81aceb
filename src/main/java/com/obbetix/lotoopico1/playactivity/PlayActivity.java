/*
 * Shows the device's playback state, delivered as HeartDataEvent messages, in one mode-specific
 * fragment, and turns user actions into requests on interfaceUrl. initData registers for events
 * and loads the folder and song tables once. Each onMessageEvent then matches the reported song
 * against those tables and passes the state to whichever fragment exists. Every request is wrapped
 * between stopheart() and startheart(), and startheart() runs from both the success and the error
 * callback. Previous, next and list selection rebuild the active playlist from the local tables
 * using the reported play mode and playing-list id, then call clickPlaylist or setSportSongItem
 * depending on the work mode.
 */
package com.obbetix.lotoopico1.playactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obbetix.blemanager.cmdenum.FileMediaEnum;
import com.obbetix.blemanager.cmdenum.PlayStateEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.structutil.BleStateStruct;
import com.obbetix.blemanager.structutil.MediaIdStruct;
import com.obbetix.blemanager.structutil.MediaInfoStruct;
import com.obbetix.blemanager.structutil.PlaylistItemStruct;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.bean.FolderInfoBean;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.db.FolderInfoTable;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.dialog.AlertSongListeDialog;
import com.obbetix.lotoopico1.enums.PlayTypeEnum;
import com.obbetix.lotoopico1.event.HeartDataEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate before initData runs, so the table helpers and the
     * song-list dialog always get a Context.
     */
    Context context;
    View tab_titlelayout;
    ViewPager vp_inituserinfo_changepage;
    //每个页卡的集合
    List<Fragment> fragments;
    /**
     * Read once from the launching intent: 0 builds the HiFi page, 1 builds the sport page.
     */
    int workmode;
    /**
     * PlayTypeEnum value chosen by the last call to setPlayPre, setPlayNext or setPlayList; the
     * song-list dialog callbacks read it later, at the moment of the tap.
     */
    int currmode;
    //workmode = 1的fragemnt
    SportFragment sportFragment;
    //workmode = 0的fragemnt
    HifiFragment hifiFragment;
    /**
     * Latest device state; replaced by every event, and null until the first one, which is why
     * most actions return early on null.
     */
    BleStateStruct heartData;
    SongInfoBean heartSongInfo;
    /**
     * Folder whose dbid equals heartSongInfo's folder id, refreshed before each navigation; it
     * keeps its earlier value when no folder matches.
     */
    FolderInfoBean heartfolderInfo;
    /**
     * Number field of the folder named "sport", ignoring case; stays 0 when no such folder exists,
     * and onMessageEvent treats 0 as having no sport playlist.
     */
    int sportNum;

    /**
     * BPM read from the media info of the first resolved song; stays 0 until that reply is parsed.
     */
    int defaultbpm;
    /**
     * True from the start of a setPlaytime request until either of its callbacks runs.
     */
    boolean isProgressing;

    AlertSongListeDialog alertSongListeDialog;
    /**
     * Loaded once in initData; onMessageEvent matches event dbids against this list instead of
     * querying the table each time.
     */
    ArrayList<SongInfoBean> allSongInfoList;
    ArrayList<FolderInfoBean> folderInfoList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playaitivity);
        context = this;
        // The views must be looked up before initData, because choiceTitle and the pager adapter
        // use them.
        findViewById();
        initData();
    }

    private void findViewById() {
        vp_inituserinfo_changepage = (ViewPager) findViewById(R.id.vp_inituserinfo_changepage);
        tab_titlelayout = findViewById(R.id.tab_titlelayout);
    }

    private void initData() {
        // onMessageEvent guards against allSongInfoList being null or empty, so an event that
        // arrives before the song table is loaded leaves heartSongInfo unchanged.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(HeartDataEvent.class);

        // The intent must carry extras; Bundle.getInt returns 0 when the key is missing, which
        // selects the HiFi page.
        workmode = getIntent().getExtras().getInt("workmode");

        FolderInfoTable table = new FolderInfoTable(context);
        folderInfoList = table.getFolderList();
        // The loop does not break, so when several folders are named "sport" the last one's number
        // is kept.
        for (FolderInfoBean bean : folderInfoList) {
            if (bean.getName()
                    .toLowerCase()
                    .equals("sport")) {
                sportNum = bean.getNumber();
            }
        }
        table.close();

        SongInfoTable table_song = new SongInfoTable(context);
        allSongInfoList = table_song.getSongList();
        table_song.close();

        fragments = new ArrayList<>();
        // Exactly one fragment is built for mode 0 or 1; any other value leaves the list empty, so
        // the pager shows nothing while choiceTitle still applies the sport background.
        if (workmode == 0) {
            hifiFragment = new HifiFragment();
            fragments.add(hifiFragment);
        }
        if (workmode == 1) {
            sportFragment = new SportFragment();
            fragments.add(sportFragment);
        }

        choiceTitle(workmode);

        // The adapter shares this same list, so the pager serves the very fragment instances kept
        // in hifiFragment or sportFragment.
        vp_inituserinfo_changepage.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        vp_inituserinfo_changepage.setOnPageChangeListener(new MyPageChangeListener());
        vp_inituserinfo_changepage.setCurrentItem(0);
        vp_inituserinfo_changepage.setOffscreenPageLimit(1);
    }

    @Override
    public void onClick(View view) {
        // Only the top bar's left control is handled; it leaves the screen the same way as the
        // back key.
        switch (view.getId()) {
            case R.id.topbar_left:
                onBackPressed();
                break;
        }
    }

    /**
     * Lets getMediaBaseInfo run only for the first event that resolves a song, so the default BPM
     * is fetched once per screen.
     */
    boolean onlyOnce = true;

    /**
     * Resolves the reported song, requests its default BPM the first time, and forwards the state
     * to the existing fragment.
     */
    @Subscribe
    public void onMessageEvent(HeartDataEvent event) {
        heartData = event.getHeartData();

        /**
         * 如果是运动模式，并且没有运动歌单，设置默认的歌
         */
        if (heartData.getWorkmode() == 1 && sportNum == 0) {
            // The placeholder takes its dbid from getStructBean1 and a localized default name,
            // with no table lookup.
            heartSongInfo = new SongInfoBean();
            PlaylistItemStruct infoDefaultStruct = new PlaylistItemStruct().getStructBean1(heartData.getSong_item());
            heartSongInfo.setDbid(infoDefaultStruct.getDbid());
            heartSongInfo.setName(getString(R.string.tv_defultsong));
        } else {
            // Without a break, the last song with a matching dbid wins; when none matches,
            // heartSongInfo keeps the song from the previous event.
            PlaylistItemStruct infoStruct = new PlaylistItemStruct().getStructBean(heartData.getSong_item());
            if (allSongInfoList != null && allSongInfoList.size() > 0) {
                for (SongInfoBean bean : allSongInfoList) {
                    if (bean.getDbid() == infoStruct.getDbid()) {
                        heartSongInfo = bean;
                    }
                }
            }
        }
        if (onlyOnce != false && heartSongInfo != null) {
            onlyOnce = false;
            getMediaBaseInfo(heartSongInfo.getDbid(), heartSongInfo.getDbpos());
        }
        // initData builds only one fragment, so at most one of these two branches runs.
        if (hifiFragment != null) {
            hifiFragment.setData(heartData, heartSongInfo);
        }
        if (sportFragment != null) {
            sportFragment.setData(heartData, heartSongInfo);
            // setbpm runs after setData so the sport page gets the BPM split from the same
            // heartData it was just given.
            setbpm();
        }
    }

    //获取当前音乐的默认BPM值
    private void getMediaBaseInfo(int dbid, short dbpos) {
        // Reads the media info for the song's dbid and dbpos; on success the parsed bpm goes into
        // defaultbpm, which setbpm later passes to the sport page.
        stopheart();
        interfaceUrl.readmediaBaseInfoById(dbid, dbpos, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] data) {
                try {
                    MediaInfoStruct mediaInfoStruct = new MediaInfoStruct().getStructBean(data);
                    defaultbpm = mediaInfoStruct.getBpm();
                    TagShow("-----mediaInfoStruct-----" + mediaInfoStruct);
                    startheart();
                } catch (Exception e) {
                }
            }

            @Override
            public void RequestError() {
                startheart();
            }
        });
    }


    int isBpmOn;
    int currBpm;
    /**
     * Splits the device's combined BPM word into its value and its switch flag and hands both,
     * with defaultbpm, to the sport page.
     */
    private void setbpm() {
        if (heartData == null) {
            return;
        }
        PlayStateEnum playStateEnum = new PlayStateEnum();
        // Example: if getBpm() returns switchBit | 128, currBpm becomes 128 and isBpmOn becomes
        // switchBit itself, not 1, so only zero versus nonzero is meaningful.
        currBpm = heartData.getBpm() & ~(playStateEnum.getP3K_BPM_SWITCH_ON());
        isBpmOn = heartData.getBpm() & playStateEnum.getP3K_BPM_SWITCH_ON();
        if (sportFragment != null) {
            sportFragment.setbpm(currBpm, isBpmOn, defaultbpm);
        }
    }

    /**
     * Sets the switch bit before sending, so 120 goes out as 120 | switchBit and the device reads
     * it as BPM control switched on.
     */
    protected void updateCurrbpm(int bpm) {
        PlayStateEnum playStateEnum = new PlayStateEnum();
        bpm |= playStateEnum.getP3K_BPM_SWITCH_ON();
        Updatedefaultbpm(bpm);
    }

    /**
     * Clears the switch bit before sending, so the same value goes out with BPM control switched
     * off.
     */
    protected void defaultbpm(int bpm) {
        PlayStateEnum playStateEnum = new PlayStateEnum();
        bpm &= ~(playStateEnum.getP3K_BPM_SWITCH_ON());
        Updatedefaultbpm(bpm);
    }

    //    更新当前bpm value
    protected void Updatedefaultbpm(int bpm) {
        // Sends the value unchanged, including whatever switch bit the caller set; both callbacks
        // restart the heartbeat.
        stopheart();
        interfaceUrl.setBpm(bpm, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] data) {
                startheart();
            }

            @Override
            public void RequestError() {
                startheart();
            }
        });
    }


    /**
     * 调整进度
     */
    public void setPlaytime(int time) {
        // Without a known device state there is nothing to seek against, so the call is dropped.
        if (heartData == null) {
            return;
        }
        isProgressing = true;
        stopheart();
        interfaceUrl.setPlaytime(time, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] data) {
                isProgressing = false;
                startheart();
            }

            @Override
            public void RequestError() {
                isProgressing = false;
                startheart();
            }
        });
    }



    /**
     * Toggles against the last reported single_lock: 1 sends 0, any other value sends 1. Because
     * heartData changes only when an event arrives, two taps before the next event both send the
     * same value.
     */
    public void setLocked(){
        if (heartData == null) {
            return;
        }
        int lock = 0;
        if (heartData.getSingle_lock() == 1) {
            lock = 0;
        } else {
            lock = 1;
        }
        stopheart();
        interfaceUrl.setLocked(lock, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] data) {
                startheart();
            }

            @Override
            public void RequestError() {
                startheart();
            }
        });
    }

    /**
     * 获取上一首信息
     */
    public void setPlayPre() {
        // Rebuilds the active list, finds the current song in it and asks the device to play the
        // entry before it; nothing is sent when the song is first or absent.
        if (heartData == null) {
            return;
        }
        if (heartSongInfo == null) {
            return;
        }
        SongInfoBean songInfoBean = null;
        ArrayList<SongInfoBean> list = new ArrayList<>();
        // Play mode 3 takes precedence over the playing-list id. Otherwise the history list is
        // built from newPlayDbId in its stored order, the like list holds songs with like flag 1,
        // and any other id uses the current song's folder.
        if (heartData.getPlaymode() == 3) {
            currmode = PlayTypeEnum.allList;
            SongInfoTable table = new SongInfoTable(context);
            list = table.getSongList();
            table.close();
        } else if (heartData.getPlayinglist_id() == new FileMediaEnum().getDEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID()) {
            currmode = PlayTypeEnum.historyList;
            SongInfoTable table = new SongInfoTable(context);
            list = new ArrayList<>();
            if (newPlayDbId != null && newPlayDbId.size() > 0) {
                for (MediaIdStruct bean : newPlayDbId) {
                    list.add(table.getSongDetailById(bean.getItem_num()));
                }
            }

            table.close();
        } else if (heartData.getPlayinglist_id() == new FileMediaEnum().getDEVICE_OBJECTID_USERLIKE_MEDIA_ID()) {
            currmode = PlayTypeEnum.likeList;
            SongInfoTable table = new SongInfoTable(context);
            list = table.getSongListByLike(1);
            table.close();
        } else {
            currmode = PlayTypeEnum.songInfoList;
            SongInfoTable table = new SongInfoTable(context);
            list = table.getSongListByFolderId(heartSongInfo.getFolderid());
            table.close();
        }
        if (list == null || list.size() <= 0) {
            return;
        }

        // Folder lookup for the current song; clickPlaylist and setSportSongItem below use its
        // dbid and dbpos.
        for (int i = 0; i < folderInfoList.size(); i++) {
            FolderInfoBean bean = folderInfoList.get(i);
            if (bean.getDbid() == heartSongInfo.getFolderid()) {
                heartfolderInfo = bean;
            }
        }

        // Example: list dbids [5, 8, 9] with current 8 at index 1 gives currItem 0 and song 5;
        // current 5 at index 0, or a song not in the list, leaves songInfoBean null and returns.
        short currItem = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)
                    .getDbid() == heartSongInfo.getDbid()) {
                if (i != 0) {
                    currItem = (short) (i - 1);
                    songInfoBean = list.get(currItem);
                }
                break;
            }
        }
        if (songInfoBean == null) {
            return;
        }
        // In HiFi mode the device takes a position within a playlist; for the all-songs list that
        // position is translated below.
        if (heartData.getWorkmode() == 0) {
            if (currmode != PlayTypeEnum.allList) {
                clickPlaylist(currmode, heartfolderInfo.getDbid(), heartfolderInfo.getDbpos(), currItem);
            } else {
                // The device addresses all-songs playback by the target song's own folder.
                // Example: if the previous song is third in its folder, folderItem is 2 and that
                // folder's dbid and dbpos are sent.
                SongInfoTable table = new SongInfoTable(context);
                ArrayList<SongInfoBean> songListByFolderId = table.getSongListByFolderId(songInfoBean.getFolderid());
                FolderInfoTable table_folder = new FolderInfoTable(context);
                FolderInfoBean folderDetailByfolderId = table_folder.getFolderDetailByfolderId(songInfoBean.getFolderid());
                int folderdbid = folderDetailByfolderId.getDbid();
                short folderdbpos = folderDetailByfolderId.getDbpos();
                short folderItem = 0;
                for (int i = 0; i < songListByFolderId.size(); i++) {
                    if (songListByFolderId.get(i)
                            .getDbid() == songInfoBean.getDbid()) {
                        folderItem = (short) i;
                        break;
                    }
                }
                table.close();
                table_folder.close();
                clickPlaylist(PlayTypeEnum.allList, folderdbid, folderdbpos, folderItem);
            }
        } else {
            // Sport mode always uses the current song's folder and the index within the rebuilt
            // list.
            setSportSongItem(heartfolderInfo.getDbid(), heartfolderInfo.getDbpos(), currItem);
        }
    }

    /**
     * 获取下一首信息
     */
    public void setPlayNext() {
        // Mirrors setPlayPre but moves forward. Example: dbids [5, 8, 9] with current 8 selects
        // index 2, song 9; with current 9, the last entry, nothing is sent.
        if (heartData == null) {
            return;
        }
        if (heartSongInfo == null) {
            return;
        }
        SongInfoBean songInfoBean = null;
        ArrayList<SongInfoBean> list = new ArrayList<>();
        if (heartData.getPlaymode() == 3) {
            currmode = PlayTypeEnum.allList;
            SongInfoTable table = new SongInfoTable(context);
            list = table.getSongList();
            table.close();
        } else if (heartData.getPlayinglist_id() == new FileMediaEnum().getDEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID()) {
            currmode = PlayTypeEnum.historyList;
            SongInfoTable table = new SongInfoTable(context);
            list = new ArrayList<>();
            if (newPlayDbId != null && newPlayDbId.size() > 0) {
                for (MediaIdStruct bean : newPlayDbId) {
                    list.add(table.getSongDetailById(bean.getItem_num()));
                }
            }

            table.close();
        } else if (heartData.getPlayinglist_id() == new FileMediaEnum().getDEVICE_OBJECTID_USERLIKE_MEDIA_ID()) {
            currmode = PlayTypeEnum.likeList;
            SongInfoTable table = new SongInfoTable(context);
            list = table.getSongListByLike(1);
            table.close();
        } else {
            currmode = PlayTypeEnum.songInfoList;
            SongInfoTable table = new SongInfoTable(context);
            list = table.getSongListByFolderId(heartSongInfo.getFolderid());
            table.close();
        }

        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < folderInfoList.size(); i++) {
            FolderInfoBean bean = folderInfoList.get(i);
            if (bean.getDbid() == heartSongInfo.getFolderid()) {
                heartfolderInfo = bean;
            }
        }
        short currItem = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)
                    .getDbid() == heartSongInfo.getDbid()) {
                if (i != (list.size() - 1)) {
                    currItem = (short) (i + 1);
                    songInfoBean = list.get(currItem);
                }
                break;
            }
        }

        if (songInfoBean == null) {
            return;
        }
        if (heartData.getWorkmode() == 0) {
            if (currmode != PlayTypeEnum.allList) {
                clickPlaylist(currmode, heartfolderInfo.getDbid(), heartfolderInfo.getDbpos(), currItem);
            } else {
                SongInfoTable table = new SongInfoTable(context);
                ArrayList<SongInfoBean> songListByFolderId = table.getSongListByFolderId(songInfoBean.getFolderid());
                FolderInfoTable table_folder = new FolderInfoTable(context);
                FolderInfoBean folderDetailByfolderId = table_folder.getFolderDetailByfolderId(songInfoBean.getFolderid());
                int folderdbid = folderDetailByfolderId.getDbid();
                short folderdbpos = folderDetailByfolderId.getDbpos();
                short folderItem = 0;
                for (int i = 0; i < songListByFolderId.size(); i++) {
                    if (songListByFolderId.get(i)
                            .getDbid() == songInfoBean.getDbid()) {
                        folderItem = (short) i;
                        break;
                    }
                }
                table.close();
                table_folder.close();
                clickPlaylist(PlayTypeEnum.allList, folderdbid, folderdbpos, folderItem);
            }
        } else {
            setSportSongItem(heartfolderInfo.getDbid(), heartfolderInfo.getDbpos(), currItem);
        }
    }

    /**
     * Kept as a field so the dialog callbacks index the same list, in the same order, as the rows
     * the user sees.
     */
    ArrayList<SongInfoBean> list;

    /**
     * Builds the active list the same way as previous and next, without the empty-list check, then
     * shows it in the song-list dialog.
     */
    public void setPlayList() {
        if (heartSongInfo == null) {
            return;
        }
        list = new ArrayList<>();
        if (heartData.getPlaymode() == 3) {
            currmode = PlayTypeEnum.allList;
            SongInfoTable table = new SongInfoTable(context);
            list = table.getSongList();
            table.close();
        } else if (heartData.getPlayinglist_id() == new FileMediaEnum().getDEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID()) {
            currmode = PlayTypeEnum.historyList;
            SongInfoTable table = new SongInfoTable(context);
            list = new ArrayList<>();
            if (newPlayDbId != null && newPlayDbId.size() > 0) {
                for (MediaIdStruct bean : newPlayDbId) {
                    list.add(table.getSongDetailById(bean.getItem_num()));
                }
            }
            table.close();
        } else if (heartData.getPlayinglist_id() == new FileMediaEnum().getDEVICE_OBJECTID_USERLIKE_MEDIA_ID()) {
            currmode = PlayTypeEnum.likeList;
            SongInfoTable table = new SongInfoTable(context);
            list = table.getSongListByLike(1);
            table.close();
        } else {
            currmode = PlayTypeEnum.songInfoList;
            SongInfoTable table = new SongInfoTable(context);
            list = table.getSongListByFolderId(heartSongInfo.getFolderid());
            table.close();
        }

        for (int i = 0; i < folderInfoList.size(); i++) {
            FolderInfoBean bean = folderInfoList.get(i);
            if (bean.getDbid() == heartSongInfo.getFolderid()) {
                heartfolderInfo = bean;
            }
        }
        // The callbacks run later, at tap time, and read currmode, list and heartfolderInfo as
        // they are then.
        alertSongListeDialog = new AlertSongListeDialog();
        alertSongListeDialog.showAlert(context, list, new AlertSongListeDialog.OnProgrameAlertSelectId() {
            @Override
            public void playall() {
                if (heartData.getWorkmode() == 0) {
                    if (currmode == PlayTypeEnum.allList) {
                        SongInfoTable table_c = new SongInfoTable(context);
                        SongInfoBean songDetailById = table_c.getSongDetailById(list.get(0)
                                .getDbid());
                        ArrayList<SongInfoBean> songListByFolderId = table_c.getSongListByFolderId(songDetailById.getFolderid());
                        FolderInfoTable table = new FolderInfoTable(context);
                        FolderInfoBean folderDetailByfolderId = table.getFolderDetailByfolderId(songDetailById.getFolderid());
                        int folderdbid = folderDetailByfolderId.getDbid();
                        short folderdbpos = folderDetailByfolderId.getDbpos();
                        short currItem = 0;
                        for (int i = 0; i < songListByFolderId.size(); i++) {
                            if (songListByFolderId.get(i)
                                    .getDbid() == songDetailById.getDbid()) {
                                currItem = (short) i;
                                break;
                            }
                        }
                        table_c.close();
                        table.close();
                        clickPlaylist(PlayTypeEnum.allList, folderdbid, folderdbpos, currItem);
                    } else {
                        clickPlaylist(currmode, heartfolderInfo.getDbid(), heartfolderInfo.getDbpos(), (short) 0);
                    }
                } else if (heartfolderInfo != null) {
                    setSportSongItem(heartfolderInfo.getDbid(), heartfolderInfo.getDbpos(), (short) 0);
                }
            }

            @Override
            public void onClick(int position) {
                // Outside the all-songs list, the tapped row index is sent directly as the
                // playlist position; sport mode also needs heartfolderInfo to be resolved.
                if (heartData.getWorkmode() == 0) {
                    if (currmode == PlayTypeEnum.allList) {
                        SongInfoTable table_c = new SongInfoTable(context);
                        SongInfoBean songDetailById = table_c.getSongDetailById(list.get(position)
                                .getDbid());
                        ArrayList<SongInfoBean> songListByFolderId = table_c.getSongListByFolderId(songDetailById.getFolderid());
                        FolderInfoTable table = new FolderInfoTable(context);
                        FolderInfoBean folderDetailByfolderId = table.getFolderDetailByfolderId(songDetailById.getFolderid());
                        int folderdbid = folderDetailByfolderId.getDbid();
                        short folderdbpos = folderDetailByfolderId.getDbpos();
                        short currItem = 0;
                        for (int i = 0; i < songListByFolderId.size(); i++) {
                            if (songListByFolderId.get(i)
                                    .getDbid() == songDetailById.getDbid()) {
                                currItem = (short) i;
                                break;
                            }
                        }
                        table_c.close();
                        table.close();
                        clickPlaylist(PlayTypeEnum.allList, folderdbid, folderdbpos, currItem);
                    } else {
                        clickPlaylist(currmode, heartfolderInfo.getDbid(), heartfolderInfo.getDbpos(), (short) position);
                    }
                } else if (heartfolderInfo != null) {
                    setSportSongItem(heartfolderInfo.getDbid(), heartfolderInfo.getDbpos(), (short) position);
                }
            }

            @Override
            public void close() {

            }
        });
        // The dialog gets the current state after it is shown.
        alertSongListeDialog.setData(heartData, heartSongInfo);
    }


    /**
     * 调整bpm. Sent only while the device reports the bpm switch bit set.
     */
    public void setBpm(final char bpm) {
        // The char is widened to int for the request; unlike updateCurrbpm, the value is sent
        // without changing the switch bit.
        if (heartData == null) {
            return;
        }
        if ((heartData.getBpm() & new PlayStateEnum().getP3K_BPM_SWITCH_ON()) == 0) {
            return;
        }
        stopheart();
        interfaceUrl.setBpm(bpm, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] data) {
                startheart();
            }

            @Override
            public void RequestError() {
                startheart();
            }
        });
    }

    /**
     * 调整暂停和播放
     */
    public void setPlayState() {
        if (heartData == null) {
            return;
        }
        stopheart();
        // Play states 0 and 2 count as not playing and lead to a play request with 1; any other
        // state leads to a pause request with 2.
        if (heartData.getPlaystate() == 0 || heartData.getPlaystate() == 2) {
            setPlay();
        } else {
            setPause();
        }
    }

    /**
     * Sends play state 1; also used to resume after the sport detail screen returns result 1.
     */
    private void setPlay() {
        stopheart();
        interfaceUrl.setPlayState(1, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] data) {
                startheart();
            }

            @Override
            public void RequestError() {
                startheart();
            }
        });
    }

    /**
     * Sends play state 2, the same value the play branch treats as paused.
     */
    private void setPause() {
        stopheart();
        interfaceUrl.setPlayState(2, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] data) {
                startheart();
            }

            @Override
            public void RequestError() {
                startheart();
            }
        });
    }


    /**
     * 打开运动详情
     */
    public void setSportDetailActivity() {
        // Pauses before opening the detail screen; request code 100 is matched in
        // onActivityResult.
        setPause();
        Intent intent = new Intent(context, SportDetailActivity.class);
        startActivityForResult(intent, 100);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 0 equals Activity.RESULT_CANCELED, so a detail screen closed without setting
        // a result also closes this one; 1 resumes playback and any other code does nothing.
        if (requestCode == 100) {
            if (resultCode == 0) {
                onBackPressed();
            } else if (resultCode == 1) {
                setPlay();
            }
        }
    }


    /**
     * 根据模式设置标题栏背景
     */
    private void choiceTitle(int i) {
        // 0 gives a white title bar; any other value gives the sport background drawable.
        if (i == 0) {
            tab_titlelayout.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            tab_titlelayout.setBackgroundResource(R.drawable.shape_playactivityback);
        }
    }


    /**
     * Serves the prebuilt fragments by index; the constructor argument replaces the field's
     * initial empty list.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Delegates unchanged to the superclass.
            return super.instantiateItem(container, position);
        }
    }


    /**
     * Only onPageSelected acts: it passes the page index to choiceTitle, so index 0 selects the
     * white title bar.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        //position为当前页
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int i) {
            choiceTitle(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes, then unregisters so no further events reach the closing screen, and plays the
        // roll_down exit animation.
        finish();
        EventBus.getDefault().unregister(this);
        overridePendingTransition(0, R.anim.roll_down);
    }

    /**
     * A screen that ends another way (rotation, the system finishing it) unregisters here.
     */
    @Override
    protected void onDestroy() {
        // The isRegistered check is there because onBackPressed may already have unregistered this
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

}
