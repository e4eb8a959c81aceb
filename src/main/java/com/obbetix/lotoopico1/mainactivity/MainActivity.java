/*
 * Main screen that mirrors a Bluetooth audio device's state. It shows a two-page pager, with the
 * hifi page at index 0 and the sport page at 1, a bottom bar with the current song and a play
 * button, and a song-list dialog. Each HeartDataEvent is matched against the local song table; a
 * match switches the page if the device's work mode changed, updates the play button and rotating
 * icons, and forwards the data to both fragments and an open dialog. Each device command sent here
 * calls stopheart(), sends through interfaceUrl, then calls startheart() in both the success and
 * error callbacks. A song change schedules a fetch of the recently played id list 2.5 s later, and
 * that list feeds the hifi fragment and the history source of the dialog.
 */
package com.obbetix.lotoopico1.mainactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbetix.blemanager.cmdenum.FileMediaEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.structutil.BleStateStruct;
import com.obbetix.blemanager.structutil.MediaIdStruct;
import com.obbetix.blemanager.structutil.NewMedialistStruct;
import com.obbetix.blemanager.structutil.PlaylistItemStruct;
import com.obbetix.blemanager.structutil.PlaylistStruct;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.bean.FolderInfoBean;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.db.FolderInfoTable;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.dialog.AlertSongListeDialog;
import com.obbetix.lotoopico1.enums.PlayTypeEnum;
import com.obbetix.lotoopico1.event.ChangeFragmentEvent;
import com.obbetix.lotoopico1.event.HeartDataEvent;
import com.obbetix.lotoopico1.event.UserLikeEvent;
import com.obbetix.lotoopico1.playactivity.PlayActivity;
import com.obbetix.lotoopico1.usrsetactivity.UserSetFragment;
import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.viewutil.NoScrollViewPager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    SimpleDraweeView img_mainactivity_icon;
    ImageView img_playactivity_iconback;
    TextView tv_mainactivity_songname;
    ImageButton btn_mainactivity_play;
    ImageButton btn_mainactivity_menu;
    ImageButton topbar_left;
    NoScrollViewPager vp_mainactivity_modeview;
    View view_listtitle_sportmode;
    View view_listtitle_hifimode;
    View view_mainactivity_bottombar;
    View img_listtitle_hifimode;
    View img_listtitle_sportmode;
    String deviceName;
    List<Fragment> fragments;
    /**
     * Source of the list shown in the song dialog, one of the PlayTypeEnum values set in
     * setPlayList; the dialog callbacks read it to decide how playback is started.
     */
    int currmode;
    /**
     * Last work mode reported by the device, starting at 0; each heartbeat is compared with it to
     * detect a mode change, and it is passed on to PlayActivity.
     */
    int workmode;
    RequestHelper mRequestHelper;
    PreferenceUtil mPreferenceUtil;
    Context context;

    HifiModeFragment hifiFragment;
    SportModeFragment sportFragment;
    FragmentManager mFragmentManager;
    AlertSongListeDialog alertSongListeDialog;
    /**
     * Songs currently shown in the song-list dialog; the dialog callbacks index into it by the
     * tapped position.
     */
    ArrayList<SongInfoBean> list;
    /**
     * Every song in the local table, reloaded by getSoundList; heartbeat song ids are resolved
     * against it.
     */
    ArrayList<SongInfoBean> allList;
    ArrayList<SongInfoBean> shuffleList;
    ArrayList<FolderInfoBean> folderInfoList;

    BleStateStruct heartData;
    FolderInfoBean heartfolderInfo;
    /**
     * Song matched to the latest heartbeat. It stays at the previous match when the reported id is
     * not in allList, and it is null until the first match.
     */
    SongInfoBean heartSongInfo;
    boolean onlyOnce=true;
    /**
     * When true, a page change only moves the title marker and sends no work-mode command. It is
     * set true when the device itself changed mode and false when the user taps a title.
     */
    boolean isOnlyChangeView;
    /**
     * Number of the folder named sport. While it is 0, sport-mode heartbeats get a placeholder
     * song instead of a table lookup.
     */
    int sportNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = MainActivity.this;
        findViewById();
        initData();
    }
    /**
     * Receives the message sent by runnable, then fetches the device's recently played list in two
     * steps: a check followed by a read.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any runnable still queued, so several song changes within the 2.5 s delay lead
            // to one fetch rather than one per change.
            handler.removeCallbacks(runnable);
            // Heartbeat polling is paused for the check and read so its traffic does not
            // interleave with them; it resumes in the finally block below, or when either fails.
            stopheart();
            interfaceUrl.checkNewMediaList(new BleBridgeManager.RequestDataCallBack() {
                @Override
                public void RequestSuccess(final byte[] data) {
                    interfaceUrl.readNewMediaList(new BleBridgeManager.RequestDataCallBack() {
                        @Override
                        public void RequestSuccess(byte[] data) {
                            try {
                                byte[] listItem = new NewMedialistStruct().getStructBean(data).getListItem();
                                // newPlayDbId is replaced before parsing, so a failure partway
                                // leaves it holding only the ids read so far; setPlayList reads it
                                // for the history source.
                                newPlayDbId = new ArrayList<>();
                                // The payload is a run of 4-byte ids: 12 bytes yield three
                                // MediaIdStruct entries, and a tail shorter than 4 bytes is
                                // dropped by the integer division, so 10 bytes yield two.
                                for (int i=0 ;i< listItem.length/4;i++){
                                    byte[] bs = new byte[4];
                                    System.arraycopy(listItem,i*4,bs,0,4);
                                    MediaIdStruct structBean = new MediaIdStruct().getStructBean(bs);
                                    newPlayDbId.add(structBean);
                                }
                                // The hifi page is notified through sethistory once the new ids
                                // are stored.
                                if (hifiFragment!=null){
                                    hifiFragment.sethistory();
                                }
                            }catch (Exception e){
                            }
                            finally {
                                startheart();
                            }
                        }

                        @Override
                        public void RequestError() {
                            startheart();
                        }
                    });
                }
                @Override
                public void RequestError() {
                    startheart();
                }
            });
        }
    };
    /**
     * Posted by UpdataNewmediaList with a delay; it only hands the work to the handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendMessage(new Message());
        }
    };

    /**
     * Binds the views and routes all six clickable ones to this activity's onClick.
     */
    private void findViewById() {
        topbar_left = (ImageButton) findViewById(R.id.topbar_left);
        vp_mainactivity_modeview = (NoScrollViewPager) findViewById(R.id.vp_mainactivity_modeview);
        view_listtitle_sportmode = findViewById(R.id.view_listtitle_sportmode);
        view_listtitle_hifimode = findViewById(R.id.view_listtitle_hifimode);
        tv_mainactivity_songname = (TextView) findViewById(R.id.tv_mainactivity_songname);
        img_playactivity_iconback = (ImageView) findViewById(R.id.img_playactivity_iconback);
        img_mainactivity_icon = (SimpleDraweeView) findViewById(R.id.img_mainactivity_icon);

        btn_mainactivity_play = (ImageButton) findViewById(R.id.btn_mainactivity_play);
        btn_mainactivity_menu = (ImageButton) findViewById(R.id.btn_mainactivity_menu);
        img_listtitle_hifimode = findViewById(R.id.img_listtitle_hifimode);
        img_listtitle_sportmode = findViewById(R.id.img_listtitle_sportmode);
        view_mainactivity_bottombar = findViewById(R.id.view_mainactivity_bottombar);
        topbar_left.setOnClickListener(this);
        view_listtitle_sportmode.setOnClickListener(this);
        view_listtitle_hifimode.setOnClickListener(this);
        btn_mainactivity_play.setOnClickListener(this);
        btn_mainactivity_menu.setOnClickListener(this);
        view_mainactivity_bottombar.setOnClickListener(this);
    }

    private void initData() {
        mRequestHelper = new RequestHelper();
        mFragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        hifiFragment = new HifiModeFragment();
        sportFragment = new SportModeFragment();
        // The order in fragments fixes the page indexes: hifi is 0 and sport is 1, the same
        // numbers as the device work modes.
        fragments.add(hifiFragment);
        fragments.add(sportFragment);
        vp_mainactivity_modeview.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        vp_mainactivity_modeview.setOnPageChangeListener(new MyPageChangeListener());
        isOnlyChangeView=false;
        vp_mainactivity_modeview.setCurrentItem(0);
        // With only two pages, a limit of 1 keeps both pages' views alive while the other is
        // shown.
        vp_mainactivity_modeview.setOffscreenPageLimit(1);
        // Registration comes before the data loads; EventBus does not deliver events posted before
        // a subscriber registers.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(ChangeFragmentEvent.class);
        EventBus.getDefault().post(HeartDataEvent.class);
        EventBus.getDefault().post(UserLikeEvent.class);
        shuffleList = new ArrayList<>();
        getSoundList();
        // The starting intent must carry extras. When isLink is true and no device is bound yet,
        // auto-linking is switched on.
        if (getIntent().getExtras().getBoolean("isLink")) {
            if (bleBridgeManager.getBluetoothDevice()==null){
                setAutoLink(true);
            }
        }
    }

    /**
     * Reloads allList from the song table and looks for the folder named sport, compared
     * case-insensitively, keeping its number in sportNum. If no such folder exists, sportNum keeps
     * its earlier value.
     */
    private void getSoundList() {
        mPreferenceUtil = new PreferenceUtil();
        SongInfoTable songInfoTable = new SongInfoTable(context);
        allList = songInfoTable.getSongList();
        songInfoTable.close();
        FolderInfoTable folderInfoTable = new FolderInfoTable(context);
        folderInfoList = folderInfoTable.getFolderList();

        for (FolderInfoBean folder : folderInfoList) {
            if (folder.getName().toLowerCase().equals("sport")) {
                sportNum = folder.getNumber();
            }
        }
        folderInfoTable.close();
    }

    /**
     * Returns a random permutation of dataList by repeatedly taking a random index among the
     * remaining items and removing it, so the passed list is empty afterwards. For 3 songs the
     * indexes come from nextInt(3), then nextInt(2), then nextInt(1), which is always 0.
     */
    public ArrayList getShufflePlayList(ArrayList dataList) {
        int size = dataList.size();
        // The start and end times are only used for the log lines below.
        long time = System.currentTimeMillis();

        Random rand = new Random();
        ArrayList shuffleList = new ArrayList();

        for (int i = 0; i < size; ++i) {
            int r = rand.nextInt(size - i);
            shuffleList.add(dataList.get(r));
            dataList.remove(r);
        }
        long newTime = System.currentTimeMillis();

        System.out.println("testC" + "运行时间： " + (newTime - time) + "ms");
        TagShow("*******运行时间********"+shuffleList);
        return shuffleList;
    }

    /**
     * Screens posted as ChangeFragmentEvent are stacked over the pager; the title bar's left
     * button posts one carrying UserSetFragment.
     */
    @Subscribe
    public void onMessageEvent(ChangeFragmentEvent changeFragmentEvent) {  // 主界面处理切换fragmengt事件
        setChildTabSelection(changeFragmentEvent.getFragment(), changeFragmentEvent.getAnim());
    }

    /**
     * After a like changes, each fragment refreshes and allList is reloaded, so later heartbeats
     * resolve to songs with the new like state.
     */
    @Subscribe
    public void onMessageEvent(UserLikeEvent userLikeEvent) {
        if (hifiFragment != null) {
            hifiFragment.setLikeChange();
            getSoundList();
        }
        if (sportFragment != null) {
            sportFragment.setLikeChange();
            getSoundList();
        }
    }

    @Subscribe
    public void onMessageEvent(HeartDataEvent event) {
        heartData = event.getHeartData();
        // In sport mode with no sport folder number, the song cannot be looked up. A placeholder
        // song then carries the reported dbid, parsed with getStructBean1, and the default song
        // name.
        if (heartData.getWorkmode() == 1 && sportNum == 0) {
            heartSongInfo = new SongInfoBean();
            PlaylistItemStruct structBean = new PlaylistItemStruct().getStructBean1(heartData.getSong_item());
            heartSongInfo.setDbid(structBean.getDbid());
            heartSongInfo.setName(getString(R.string.tv_defultsong));
        } else {
            // Otherwise the reported dbid is matched against allList. The last match wins, and
            // with no match heartSongInfo keeps its previous song.
            PlaylistItemStruct structBean = new PlaylistItemStruct().getStructBean(heartData.getSong_item());
            TagShow("********heartrecive********"+heartData+structBean);
            if (allList != null && allList.size() > 0) {
                for (SongInfoBean songInfo : allList) {
                    if (songInfo.getDbid() == structBean.getDbid()) {
                        heartSongInfo = songInfo;
                    }
                }
            }
        }
        if (onlyOnce){
            onlyOnce=false;
        }
        if (heartSongInfo != null) {
            if (workmode != heartData.getWorkmode()) {
                workmode = heartData.getWorkmode();
                isOnlyChangeView = true;
                // Work mode doubles as the page index: 0 is the hifi page and 1 the sport page,
                // matching their order in fragments.
                vp_mainactivity_modeview.setCurrentItem(heartData.getWorkmode());
            }
            if (!TextUtils.isEmpty(heartSongInfo.getName())) {
                // Play states 0 and 2 are treated as not playing: the button shows one image and
                // the rotating icons stop. Any other state shows the other image and starts the
                // rotation.
                if (heartData.getPlaystate() == 0 || heartData.getPlaystate() == 2) {
                    btn_mainactivity_play.setBackgroundResource(R.drawable.lby_5_9);
                    img_mainactivity_icon.clearAnimation();
                    img_playactivity_iconback.clearAnimation();
                } else {
                    btn_mainactivity_play.setBackgroundResource(R.drawable.lby_6_3);
                    // Rotation starts only when none is running, so repeated heartbeats do not
                    // restart it from the beginning.
                    if (img_mainactivity_icon.getAnimation()==null){
                        Animation icon_heart = AnimationUtils.loadAnimation(context,R.anim.ratate_playicon);
                        icon_heart.setInterpolator(new LinearInterpolator());
                        img_mainactivity_icon.startAnimation(icon_heart);
                    }
                    if (img_playactivity_iconback.getAnimation()==null){
                        Animation icon_bg = AnimationUtils.loadAnimation(context,R.anim.ratate_playicon);
                        icon_bg.setInterpolator(new LinearInterpolator());
                        img_playactivity_iconback.startAnimation(icon_bg);
                    }
                }
                // Both fragments get every matched heartbeat, whichever page is showing.
                if (hifiFragment != null) {
                    hifiFragment.setData(heartData, heartSongInfo);
                }
                if (sportFragment != null) {
                    sportFragment.setData(heartData, heartSongInfo);
                }
                TagShow("********data********"+heartSongInfo.toString());
                // The text, dialog and history refresh run only when the song name differs from
                // the displayed one, so an unchanged song causes no extra device traffic.
                if (!heartSongInfo.getName().equals(tv_mainactivity_songname.getText() + "")) {
                    tv_mainactivity_songname.requestFocus();
                    tv_mainactivity_songname.setText(heartSongInfo.getName());
                    if (alertSongListeDialog != null) {
                        if (alertSongListeDialog.isShowing()) {
                            alertSongListeDialog.setData(heartData, heartSongInfo);
                        }
                    }
                    // The recently played list is fetched 2.5 s after each song change.
                    UpdataNewmediaList();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onlyOnce is raised again on each return to this screen; the next heartbeat clears it.
        onlyOnce = true;
    }

    /**
     * Builds the dialog's list from the local tables according to the last heartbeat, then shows
     * it. It does nothing before any song has been matched.
     */
    public void setPlayList() {
        if (heartSongInfo ==null) return;
        list = new ArrayList<>();
        // Sources are tried in order: play mode 3 takes the whole song table, then the recently
        // played and liked list ids from FileMediaEnum; otherwise the current song's folder is
        // used.
        if (heartData.getPlaymode() == 3) {
            currmode = PlayTypeEnum.allList;
            SongInfoTable songInfoTable = new SongInfoTable(context);
            list =  songInfoTable.getSongList();
            songInfoTable.close();
        } else if (heartData.getPlayinglist_id() == new FileMediaEnum().getDEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID()) {
            currmode = PlayTypeEnum.historyList;
            SongInfoTable songInfoTable = new SongInfoTable(context);
            list = new ArrayList<>();
            // History songs are looked up one by one from newPlayDbId in the device's order. The
            // list stays empty until a fetch has stored ids.
            if (newPlayDbId != null && newPlayDbId.size() > 0) {
                for (MediaIdStruct structBean : newPlayDbId) {
                    list.add(songInfoTable.getSongDetailById(structBean.getItem_num()));
                }
            }
            songInfoTable.close();
        } else if (heartData.getPlayinglist_id() == new FileMediaEnum().getDEVICE_OBJECTID_USERLIKE_MEDIA_ID()) {
            currmode = PlayTypeEnum.likeList;
            SongInfoTable songInfoTable = new SongInfoTable(context);
            list = songInfoTable.getSongListByLike(1);
            songInfoTable.close();
        } else {
            currmode = PlayTypeEnum.songInfoList;
            SongInfoTable songInfoTable = new SongInfoTable(context);
            list = songInfoTable.getSongListByFolderId(heartSongInfo.getFolderid());
            songInfoTable.close();
        }
        // heartfolderInfo becomes the folder whose dbid equals the current song's folder id,
        // keeping the last match. It stays at its earlier value when none matches.
        for (int i = 0;i<folderInfoList.size();i++){
            FolderInfoBean folder = folderInfoList.get(i);
            if (folder.getDbid() == heartSongInfo.getFolderid()) {
                heartfolderInfo = folder;
            }
        }
        alertSongListeDialog = new AlertSongListeDialog();
        alertSongListeDialog.showAlert(context, list, new AlertSongListeDialog.OnProgrameAlertSelectId() {
            @Override
            public void playall() {
                // The nested ifs pair as follows: the first else belongs to the allList check and
                // the second to the work-mode check. In sport mode, the folder is started only
                // when heartfolderInfo is known.
                if (heartData.getWorkmode() == 0)
                    if (currmode == PlayTypeEnum.allList) {
                        // In the whole-table view, the first listed song's own folder is played,
                        // starting at that song's index inside the folder.
                        SongInfoTable songInfoTable = new SongInfoTable(context);
                        SongInfoBean songInfoBean = songInfoTable.getSongDetailById(list.get(0).getDbid());
                        ArrayList<SongInfoBean> songListByFolderId = songInfoTable.getSongListByFolderId(songInfoBean.getFolderid());
                        FolderInfoTable folderInfoTable = new FolderInfoTable(context);
                        FolderInfoBean folderDetailByfolderId = folderInfoTable.getFolderDetailByfolderId(songInfoBean.getFolderid());
                        int id = folderDetailByfolderId.getDbid();
                        short pos = folderDetailByfolderId.getDbpos();
                        int itempos = 0;
                        for (int i=0;i<songListByFolderId.size();i++){
                            if (songListByFolderId.get(i).getDbid()==songInfoBean.getDbid())
                            {
                                itempos=i;
                                break;
                            }
                        }
                        songInfoTable.close();
                        folderInfoTable.close();
                        clickPlaylist(PlayTypeEnum.allList, id, pos, (short) itempos);
                    } else
                        clickPlaylist(currmode, heartfolderInfo.getDbid(), heartfolderInfo.getDbpos(), (short) 0);
                else if (heartfolderInfo != null)
                    setSportSongItem(heartfolderInfo.getDbid(), heartfolderInfo.getDbpos(), (short) 0);
            }

            @Override
            public void onClick(int position) {
                if (heartData.getWorkmode() == 0)
                    if (currmode == PlayTypeEnum.allList) {
                        SongInfoTable songInfoTable = new SongInfoTable(context);
                        SongInfoBean songInfoBean = songInfoTable.getSongDetailById(list.get(position).getDbid());
                        ArrayList<SongInfoBean> songListByFolderId = songInfoTable.getSongListByFolderId(songInfoBean.getFolderid());
                        FolderInfoTable folderInfoTable = new FolderInfoTable(context);
                        FolderInfoBean folderDetailByfolderId = folderInfoTable.getFolderDetailByfolderId(songInfoBean.getFolderid());
                        int id = folderDetailByfolderId.getDbid();
                        short pos = folderDetailByfolderId.getDbpos();
                        int itempos = 0;
                        for (int i=0;i<songListByFolderId.size();i++){
                            if (songListByFolderId.get(i).getDbid()==songInfoBean.getDbid())
                            {
                                itempos=i;
                                break;
                                }
                            }
                        songInfoTable.close();
                        folderInfoTable.close();
                        clickPlaylist(PlayTypeEnum.allList, id, pos, (short) itempos);
                    } else
                        clickPlaylist(currmode, heartfolderInfo.getDbid(), heartfolderInfo.getDbpos(), (short) position);
                else if (heartfolderInfo != null)
                    setSportSongItem(heartfolderInfo.getDbid(), heartfolderInfo.getDbpos(), (short) position);
            }

            @Override
            public void close() { }
        });
        // The dialog receives the current heartbeat and song right after it is shown; later
        // heartbeats update it while it is showing.
        alertSongListeDialog.setData(heartData, heartSongInfo);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.topbar_left:
                EventBus.getDefault().post(new ChangeFragmentEvent(new UserSetFragment(), 0));
                break;
            case R.id.view_listtitle_hifimode:
                // A user tap clears isOnlyChangeView, so the page listener sends the new work mode
                // to the device.
                if (!getConnectState()) return;
                isOnlyChangeView=false;
                vp_mainactivity_modeview.setCurrentItem(0);
                break;
            case R.id.view_listtitle_sportmode:
                if (!getConnectState()) return;
                isOnlyChangeView=false;
                vp_mainactivity_modeview.setCurrentItem(1);
                break;
            case R.id.btn_mainactivity_menu:
                if (!getConnectState()) return;
                setPlayList();
                break;
            case R.id.view_mainactivity_bottombar:
                if (!getConnectState()) return;
                intent = new Intent(context, PlayActivity.class);
                bundle = new Bundle();
                // PlayActivity receives the last reported work mode.
                bundle.putInt("workmode", workmode);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
                break;
            case R.id.btn_mainactivity_play:
                if (!getConnectState()) return;
                // Nothing is sent before the first heartbeat has arrived.
                if (heartData!=null) {
                    // The heartbeat restarts once the device answers the command or it fails.
                    stopheart();
                    // Toggles from the last reported state: states 0 and 2 send 1, and any other
                    // state sends 2. The button image changes with a later heartbeat, not here.
                    if (heartData.getPlaystate() == 0 || heartData.getPlaystate() == 2) {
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
                    }else{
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
                }
                break;
        }
    }

    /**
     * Checks and then reads the liked list on the device. On success the parsed list is only
     * logged; on a read failure a message is shown in the progress dialog.
     */
    private void getLikeListInFolder(){
        stopheart();
        interfaceUrl.checkPlayListInFolder(new FileMediaEnum().getDEVICE_OBJECTID_USERLIKE_MEDIA_ID(), new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] data) {
                interfaceUrl.readPlayListInFolder(new FileMediaEnum().getDEVICE_OBJECTID_USERLIKE_MEDIA_ID(), new BleBridgeManager.RequestDataCallBack() {
                    @Override
                    public void RequestSuccess(byte[] data) {
                        startheart();
                        PlaylistStruct structBean = new PlaylistStruct().getStructBean(data);
                        ArrayList listItem = structBean.getListItem();
                        TagShow("-----meidalist-----"+structBean+listItem);
                    }

                    @Override
                    public void RequestError() {
                        startheart();
                        mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_getsonginfofail));
                    }
                });
            }
            @Override
            public void RequestError() {
                startheart();
            }
        });
    }
    /**
     * Moves the title marker to hifi. Unless the change came from the device, it also tells the
     * device to switch to work mode 0.
     */
    private void selectedHifiMode() {
        img_listtitle_hifimode.setVisibility(View.VISIBLE);
        img_listtitle_sportmode.setVisibility(View.INVISIBLE);
        if (isOnlyChangeView) return;
        stopheart();
        interfaceUrl.setWorkMode(0, new BleBridgeManager.RequestDataCallBack() {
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
     * Same as selectedHifiMode for the sport title and work mode 1.
     */
    private void selectedSportMode() {
        img_listtitle_sportmode.setVisibility(View.VISIBLE);
        img_listtitle_hifimode.setVisibility(View.INVISIBLE);
        if (isOnlyChangeView) return;
        stopheart();
        interfaceUrl.setWorkMode(1, new BleBridgeManager.RequestDataCallBack() {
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
     * Sends the given play mode with the heartbeat paused around the command.
     */
    public void selectedPlayMode(int mode){
        stopheart();
        interfaceUrl.setPlayMode(mode, new BleBridgeManager.RequestDataCallBack() {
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
     * Writes the liked list to the device with the heartbeat paused around the command.
     */
    public void writeLikemedia(PlaylistStruct struct) {
        stopheart();
        interfaceUrl.writeLikemedia(struct, new BleBridgeManager.RequestDataCallBack() {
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
    public void UpdataNewmediaList() {
        // Each call queues its own runnable; when the first one runs, the handler removes the
        // rest.
        handler.postDelayed(runnable,2500);
    }
    private void choiceTitle(int id) {
        // Page 0 selects hifi, and any other page selects sport.
        if (id == 0) {
            selectedHifiMode();
        } else
            selectedSportMode();
    }

    /**
     * Adds fragment to the main container on top of the pager without replacing it; the anim
     * argument plays no part here. Each back-stack entry gets a time-based name.
     * commitAllowingStateLoss lets events arriving after the state is saved still commit without
     * throwing.
     */
    public void setChildTabSelection(Fragment fragment, int anim) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.layout_main_view, fragment);
        transaction.addToBackStack("" + System.currentTimeMillis());
        transaction.commitAllowingStateLoss();
    }

    protected void getLikeSongUrl(String songId) {
        // Empty ids and the literal text null are ignored. Otherwise a like request is posted, and
        // the JSON reply is parsed into ResultDataBean.
        if (TextUtils.isEmpty(songId) || songId.length() <= 0)
            return;
        if (songId.equals("null"))
            return;
        RequestHelper.RequestManager requestManager = new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                ResultDataBean resultDataBean = JsonParseUtil.getBeanByJson(result, ResultDataBean.class);
                resultDataBean.getResult();
            }

            @Override
            public void RequestError() {

            }

            @Override
            public void RequestTimeout() {

            }
        };
        // 获取收藏歌曲的参数
        String likeSongUrl = UrlInterfaceUtil.getLikeSongUrl(songId);
        // 调用收藏歌曲的接口
        mRequestHelper.doPost(UrlUtil.Url_LikeSong, likeSongUrl, requestManager);
    }

    protected void getUnlikeSongUrl(String songId) {
        // Same guards as getLikeSongUrl, then posts the unlike request to its own URL.
        if (TextUtils.isEmpty(songId) || songId.length() <= 0)
            return;
        if (songId.equals("null"))
            return;
        RequestHelper.RequestManager requestManager = new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                ResultDataBean resultDataBean = JsonParseUtil.getBeanByJson(result, ResultDataBean.class);
                resultDataBean.getResult();
            }

            @Override
            public void RequestError() {

            }

            @Override
            public void RequestTimeout() {

            }
        };
        // 获取取消收藏歌曲的参数
        String unlikeSongUrl = UrlInterfaceUtil.getUnlikeSongUrl(songId);
        mRequestHelper.doPost(UrlUtil.Url_UnlikeSong, unlikeSongUrl, requestManager);
    }

    /**
     * 把Fragment pop掉
     */
    public void popSecondaryFragment() {
        // With a null name and flags 0, this pops only the top back-stack entry, synchronously.
        mFragmentManager.popBackStackImmediate(null, 0);
    }

    /**
     * Pops entries one at a time until the last one is removed, which leaves the pager showing.
     */
    public void backToHome() {
        while (true) {
            if (mFragmentManager.getBackStackEntryCount() == 1) {

                popSecondaryFragment();
                break;
            } else {
                if (mFragmentManager.getBackStackEntryCount() > 1) {

                    popSecondaryFragment();
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so its share and login flows get their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With screens stacked, back removes the top one. Otherwise it calls closeDevice,
        // unregisters from EventBus, stops the heartbeat and ends the process with System.exit.
        if (mFragmentManager.getBackStackEntryCount() >= 1) {
            popSecondaryFragment();
            return;
        } else {
            closeDevice();
        }
        EventBus.getDefault().unregister(this);
        stopheart();
        System.exit(0);
    }

    /**
     * Serves the given fragment list by index; the page count is the list's size, two here.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        public FragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
            super(fragmentManager);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {

            return fragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * Only page selection is handled: it moves the title marker and, through choiceTitle, may send
     * the new work mode to the device.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            choiceTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
