/*
 * Drives MainActivity and PlayActivity through Robolectric after a full bind, then checks what
 * each tap did by reading the HeadsetStandIn headset's state and the local song table. Most tests
 * begin with bound(), which installs the headset when none is set, stores a user and a token,
 * clicks through BindDeviceActivity and builds MainActivity from the intent that screen starts.
 * Time moves only through beat(), which idles the main looper in 300 ms virtual steps, and http(),
 * which mixes real sleeps with idling so a worker thread's reply can land. The fields main, play
 * and headset are shared by the helpers, and tearDown unregisters both activities from EventBus
 * and closes the bridge.
 */
package com.obbetix.lotoopico1.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbetix.blemanager.cmdenum.FileMediaEnum;
import com.obbetix.blemanager.cmdenum.SetEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.devicemanager.BleCenter;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.host.HeadsetStandIn;
import com.obbetix.lotoopico1.host.ReplacementServer;
import com.obbetix.lotoopico1.playactivity.PlayActivity;
import com.obbetix.lotoopico1.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Music jobs 24-28 on MainActivity and PlayActivity after a bind; the headset stand-in's state
 * shows each command's effect.
 */
@RunWith(com.obbetix.lotoopico1.host.NativeLibDirRunner.class)
public class MusicJobsTest {
    /**
     * Saved through PreferenceUtil before the bind, and used again in likesAndUnlikesSongs as the
     * key for reading the server's liked songs.
     */
    static final String TOKEN = "token-music";
    HeadsetStandIn headset;
    MainActivity main;
    PlayActivity play;
    /**
     * Folders 0 and 1 of the installed headset; tests pick songs by index from these, so their
     * song order fixes every expected name.
     */
    HeadsetStandIn.Folder music, sport;

    /** Binds through BindDeviceActivity (scan dialog, connect, bind, media sync) and opens MainActivity as it does. */
    void bound() throws Exception {
        // The server is running before the bind, whose media sync gives the songs their server
        // ids.
        ReplacementServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth and location permissions are granted up front so the scan path in
        // BindDeviceActivity runs without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Installs only when no headset is set, so a test can install first, edit the folders and
        // keep those edits through the bind.
        if (headset == null) install();
        BleCenter.getInstance().setOnBleConnenctListener(BleBridgeManager.getInstance());
        // A user row and a token must exist before the bind screen opens.
        UserInfoBean user = new UserInfoBean();
        user.setUserId("user-music");
        UserInfoTable users = new UserInfoTable(app);
        users.insertUserInfo(user);
        users.close();
        new PreferenceUtil().setToken(TOKEN);
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        bind.findViewById(R.id.btn_binddevice_bindpico).performClick();
        // Idling shows the scan dialog; row 0 of its list is the headset to connect to.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 0, 0);
        Intent next = null;
        // Polls up to 100 rounds of one beat and a 30 ms real sleep, at most 30 s virtual and 3 s
        // real, until the bind screen starts its next activity; if it never does, next stays null.
        for (int i = 0; i < 100 && next == null; i++) {
            beat(1);
            Thread.sleep(30);
            next = shadowOf(bind).getNextStartedActivity();
        }
        // MainActivity is built from that intent so it gets the same extras; two beats (600 ms)
        // let its first heartbeat reads finish.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        beat(2);
    }

    /**
     * Takes the first folder as music and the second as sport; the folder list must hold at least
     * two entries here.
     */
    void install() {
        headset = HeadsetStandIn.install(RuntimeEnvironment.getApplication());
        music = headset.getFolders().get(0);
        sport = headset.getFolders().get(1);
    }

    /** Heartbeats (300 ms each) of virtual time. */
    static void beat(int n) {
        // Each pass moves the looper clock 300 ms and runs what falls due, so beat(3) covers 900
        // ms.
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets the app's HTTP worker thread answer. */
    static void http() throws InterruptedException {
        // Ten rounds of a 40 ms real sleep followed by an idle, about 400 ms in all, so a
        // background reply posted to the main looper gets run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Two beats after the click give the command time to reach the headset and its reply time to
     * be handled.
     */
    void tap(int id) {
        main.findViewById(id).performClick();
        beat(2);
    }

    /** The song list the last tile or folder opened. */
    ListView songList() {
        // The list belongs to whatever fragment currently fills layout_main_view, so call this
        // after the tap that opened it and before onBackPressed.
        View view = main.getSupportFragmentManager().findFragmentById(R.id.layout_main_view).getView();
        return view.findViewById(R.id.lv_songlist_songlist);
    }

    String name(ListView list, int row) {
        return ((SongInfoBean) list.getAdapter().getItem(row)).getName();
    }

    String current() {
        // The headset reports file names with extensions, such as "City Walk.mp3", while the
        // screens show "City Walk".
        return headset.getCurrentSong().getFileName();
    }

    SongInfoBean row(int dbid) {
        // Opens a fresh SongInfoTable, reads the row by database id and closes the table, so
        // islike is read as stored.
        SongInfoTable table = new SongInfoTable(main);
        SongInfoBean song = table.getSongDetailById(dbid);
        table.close();
        return song;
    }

    @After
    public void tearDown() {
        // Either activity may be null when a test never opened it; only registered ones are
        // unregistered.
        for (Object activity : new Object[]{main, play}) {
            if (activity != null && EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
        }
        // Ends the link the bind opened with closeBridge(false).
        if (main != null) main.closeBridge(false);
    }

    @Test
    public void switchesWorkModeFromTheTabsAndFollowsTheHeadset() throws Exception {
        bound();
        headset.play(music.getSongs().get(0));
        beat(2);
        // The sport tab sends work mode 1 and moves the pager to page 1; the hifi tab sends 0 and
        // returns to page 0.
        tap(R.id.view_listtitle_sportmode);
        assertEquals(1, headset.getWorkMode());
        assertEquals(1, main.vp_mainactivity_modeview.getCurrentItem());
        tap(R.id.view_listtitle_hifimode);
        assertEquals(0, headset.getWorkMode());
        assertEquals(0, main.vp_mainactivity_modeview.getCurrentItem());

        // Here the headset changes mode by itself; three beats cover a heartbeat read, after which
        // the main screen follows to page 1 and shows the sport marker.
        headset.setWorkMode(1);
        beat(3);
        assertEquals(1, main.vp_mainactivity_modeview.getCurrentItem());
        assertEquals(View.VISIBLE, main.img_listtitle_sportmode.getVisibility());
    }

    @Test
    public void browsesTheListsAndFolders() throws Exception {
        bound();
        // Counters after the bind's sync: one song in history, four in all, two sport songs.
        assertEquals("1", main.hifiFragment.tv_hifimode_playhistory.getText().toString());
        assertEquals("4", main.hifiFragment.tv_hifimode_allsong.getText().toString());
        assertEquals("2", main.hifiFragment.tv_hifimode_sportsong.getText().toString());
        tap(R.id.view_hifimode_playhistory);
        assertEquals("Morning Light", name(songList(), 0));
        main.onBackPressed();
        tap(R.id.view_hifimode_allsong);
        assertEquals(4, songList().getCount());
        main.onBackPressed();
        tap(R.id.view_hifimode_sportsong);
        assertEquals("Run 160", name(songList(), 0));
        main.onBackPressed();
        // The folder list holds one row even though the headset has a second folder, and its row 1
        // is City Walk.
        ListView folders = main.hifiFragment.lv_hifimode_folderlist;
        assertEquals(1, folders.getCount());
        folders.performItemClick(null, 0, 0);
        beat(1);
        assertEquals("City Walk", name(songList(), 1));
        main.onBackPressed();
        // The sport page's list is read straight from sportFragment, without opening it.
        assertEquals("Tempo Up", ((SongInfoBean) main.sportFragment.lv_spostmode_songlist.getAdapter().getItem(1)).getName());

        // no liked songs: an empty list, play-all says so and no like list goes to the headset
        assertEquals("0", main.hifiFragment.tv_hifimode_userlike.getText().toString());
        // With nothing liked, the list is empty, play-all shows the tv_nosong toast and the
        // headset receives no like list.
        tap(R.id.view_hifimode_userlike);
        assertEquals(0, songList().getCount());
        main.getSupportFragmentManager().findFragmentById(R.id.layout_main_view).getView()
                .findViewById(R.id.view_songlist_playall).performClick();
        assertEquals(main.getString(R.string.tv_nosong), ShadowToast.getTextOfLatestToast());
        assertEquals(0, headset.getLikes().size());
    }

    @Test
    public void playsASongAllSongsAndFromThePlaylistDialog() throws Exception {
        bound();
        // Row 1 of the first folder is City Walk, and the playing list id becomes that folder's
        // database id.
        main.hifiFragment.lv_hifimode_folderlist.performItemClick(null, 0, 0);
        beat(1);
        songList().performItemClick(null, 1, 1);
        beat(3);
        assertEquals("City Walk.mp3", current());
        assertEquals(music.getDbid(), headset.getPlayingListId());
        assertEquals("City Walk", main.tv_mainactivity_songname.getText().toString());
        // The bottom play button turns play state 1 into 2.
        tap(R.id.btn_mainactivity_play);
        assertEquals(2, headset.getPlayState());
        main.onBackPressed();

        tap(R.id.view_hifimode_allsong);
        // Play-all on all songs sets play mode 3, starts from Morning Light.flac and leaves state
        // 1.
        main.getSupportFragmentManager().findFragmentById(R.id.layout_main_view).getView()
                .findViewById(R.id.view_songlist_playall).performClick();
        beat(3);
        assertEquals(3, headset.getPlayMode());
        assertEquals("Morning Light.flac", current());
        assertEquals(1, headset.getPlayState());

        // The menu dialog lists all four songs; row 3, Tempo Up, lies in the sport folder, so the
        // playing list id switches to sport's id.
        tap(R.id.btn_mainactivity_menu);
        ListView dialogList = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        assertEquals(4, dialogList.getCount());
        dialogList.performItemClick(null, 3, 0);
        beat(3);
        assertEquals("Tempo Up.aac", current());
        assertEquals(sport.getDbid(), headset.getPlayingListId());
    }

    @Test
    public void likesAndUnlikesSongs() throws Exception {
        bound();
        // start() is called again to get the server object queried below.
        ReplacementServer server = ReplacementServer.start();
        // the bind's media sync gave the songs their server ids (UploadSong)
        int tempoUp = sport.getSongs().get(1).getDbid();

        tap(R.id.view_hifimode_allsong);
        ListView all = songList();
        // getView builds a fresh row view whose like icon is clicked; http() waits for the
        // request's reply before the table is checked.
        all.getAdapter().getView(0, null, all).findViewById(R.id.img_commonlist_songlike).performClick();
        http();
        int morningLight = music.getSongs().get(0).getDbid();
        assertEquals(1, row(morningLight).getIslike());
        main.onBackPressed();
        // Opening the liked list sends the liked database ids to the headset, here only Morning
        // Light's.
        tap(R.id.view_hifimode_userlike);
        assertEquals(List.of(morningLight), headset.getLikes());
        main.onBackPressed();

        tap(R.id.view_hifimode_sportsong);
        ListView sports = songList();
        // Row 1 of the sport list is Tempo Up; liking it marks the row and adds its server id to
        // the server's liked set for TOKEN.
        sports.getAdapter().getView(1, null, sports).findViewById(R.id.img_commonlist_songlike).performClick();
        http();
        assertEquals(1, row(tempoUp).getIslike());
        assertTrue(server.likedSongs(TOKEN).contains(row(tempoUp).getServerId()));
        main.onBackPressed();
        tap(R.id.view_hifimode_userlike);
        // The headset's like list keeps like order: Morning Light then Tempo Up.
        assertEquals(List.of(morningLight, tempoUp), headset.getLikes());
        ListView liked = songList();
        // Clicking row 1's icon in the liked list unlikes Tempo Up in the table and removes it on
        // the server.
        liked.getAdapter().getView(1, null, liked).findViewById(R.id.img_commonlist_songlike).performClick();
        http();
        assertEquals(0, row(tempoUp).getIslike());
        assertFalse(server.likedSongs(TOKEN).contains(row(tempoUp).getServerId()));
    }

    @Test
    public void withoutSportSongsTheSportPagePlaysTheHeadsetsOwnTune() throws Exception {
        // Installs and removes the sport folder before bound(), which then keeps the edited
        // headset instead of reinstalling.
        install();
        headset.getFolders().remove(sport);
        bound();
        assertEquals("0", main.hifiFragment.tv_hifimode_sportsong.getText().toString());
        tap(R.id.view_listtitle_sportmode);
        ListView list = main.sportFragment.lv_spostmode_songlist;
        // With no sport songs, the sport list has a single header row, the headset's default song,
        // shown as tv_defultsong.
        assertEquals(1, list.getHeaderViewsCount());
        list.getAdapter().getView(0, null, list).performClick();
        beat(3);
        assertEquals("default.mp3", current());
        assertEquals(main.getString(R.string.tv_defultsong), main.tv_mainactivity_songname.getText().toString());
        // the list dialog's play-all has no folder to play: the tune goes on
        tap(R.id.btn_mainactivity_menu);
        // The dialog's title acts as play-all; with no folder to play, default.mp3 keeps playing.
        ShadowDialog.getLatestDialog().findViewById(R.id.content_title).performClick();
        beat(3);
        assertEquals("default.mp3", current());
        // a like elsewhere rebuilds the page: still one default-song row
        tap(R.id.view_hifimode_allsong);
        // A like on another page rebuilds the sport page, yet its count stays 1 because the header
        // row is counted.
        songList().getAdapter().getView(0, null, songList()).findViewById(R.id.img_commonlist_songlike).performClick();
        assertEquals(1, list.getCount());
    }

    /**
     * Kept so a test can run PlayActivity's lifecycle steps itself.
     */
    ActivityController<PlayActivity> player;

    /** Opens the player from the bottom bar. */
    void openPlayer() {
        main.findViewById(R.id.view_mainactivity_bottombar).performClick();
        // PlayActivity is built from the intent MainActivity started; three beats let its first
        // reads finish.
        player = Robolectric.buildActivity(PlayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        play = player.get();
        beat(3);
    }

    @Test
    public void aFailedReadLeavesTheScreensFollowingTheHeadset() throws Exception {
        bound();
        FileMediaEnum media = new FileMediaEnum();
        // the new-played list read 2.5 s after a song change fails
        headset.setLossyObject(media.getDEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID());
        headset.play(music.getSongs().get(1));
        beat(12);
        headset.play(music.getSongs().get(0));
        beat(12);
        assertEquals("Morning Light", main.tv_mainactivity_songname.getText().toString());

        // the player's read of the song's own tempo fails
        headset.setLossyObject(media.getDEVICE_OBJECTID_MEIDA_INFO());
        openPlayer();
        headset.play(music.getSongs().get(1));
        beat(3);
        assertEquals("City Walk", ((TextView) play.findViewById(R.id.tv_playactivity_name)).getText().toString());
    }

    @Test
    public void playerOnAnUnsyncedSongReadsTheNextSongsTempoAndLeavesTheBusWhenDestroyed() throws Exception {
        bound();
        tap(R.id.view_listtitle_sportmode);
        headset.play(sport.getSongs().get(1));
        beat(2);
        // New Run.mp3 is added to the sport folder and played, so the app has no synced row for
        // it.
        headset.play(sport.addSong("New Run.mp3", 200000, 170));
        beat(2);
        openPlayer();
        headset.play(sport.getSongs().get(0));
        beat(3);
        // After the switch to Run 160, the tempo button sends the switch bit joined with that
        // song's 160.
        click(R.id.btn_playactivity_bmpset);
        assertEquals(0x8000 | 160, headset.getBpm());   // switch bit | Run 160's own tempo

        // ended without the back key, e.g. by the system
        player.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(play));
    }

    @Test
    public void hifiPlayerControlsTheHeadset() throws Exception {
        bound();
        headset.play(music.getSongs().get(0));
        beat(2);
        openPlayer();
        assertEquals("Morning Light", ((TextView) play.findViewById(R.id.tv_playactivity_name)).getText().toString());
        // The player's play button turns state 1 into 2 and back to 1.
        click(R.id.img_playactivity_play);
        assertEquals(2, headset.getPlayState());
        click(R.id.img_playactivity_play);
        assertEquals(1, headset.getPlayState());
        click(R.id.img_playactivity_locked);
        assertEquals(1, headset.getLock());
        click(R.id.img_playactivity_next);
        assertEquals("City Walk.mp3", current());
        click(R.id.img_playactivity_pre);
        assertEquals("Morning Light.flac", current());
        click(R.id.img_playactivity_like);
        assertEquals(1, row(music.getSongs().get(0).getDbid()).getIslike());

        SeekBar seek = play.findViewById(R.id.skbProgress);
        // A tap at the bar's midpoint seeks; the headset gets whole seconds, so progress 93500 ms
        // arrives as 93500 / 1000 * 1000 = 93000.
        float y = seek.getHeight() / 2f;
        seek.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, seek.getWidth() / 2f, y, 0));
        beat(3);
        assertEquals(seek.getProgress() / 1000 * 1000, headset.getPlayingTime()); // sent in whole seconds

        // The player's list dialog shows only the two songs of the music folder; row 1 is City
        // Walk.
        click(R.id.img_playactivity_list);
        ListView dialogList = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        assertEquals(2, dialogList.getCount());
        dialogList.performItemClick(null, 1, 0);
        beat(3);
        assertEquals("City Walk.mp3", current());
    }

    @Test
    public void sportPlayerSetsTheBpmAndTheVoiceBroadcast() throws Exception {
        bound();
        tap(R.id.view_listtitle_sportmode);
        main.sportFragment.lv_spostmode_songlist.performItemClick(null, 0, 0);
        beat(3);
        assertEquals("Run 160.mp3", current());
        openPlayer();
        int switchOn = 0x8000; // PlayStateEnum's BPM switch bit
        click(R.id.btn_playactivity_bmpset);
        assertEquals(switchOn | 160, headset.getBpm());
        View ruler = play.findViewById(R.id.ruler_weight);
        // One tick is 8 dp in pixels; dragging from tick 30 to tick 10 moves 20 ticks and raises
        // the tempo from 160 to 170.
        float tick = 8 * play.getResources().getDisplayMetrics().density;
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 30 * tick, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10 * tick, 10, 0));
        beat(3);
        assertEquals(switchOn | 170, headset.getBpm());
        // setBpm is called directly with the switch bit set, and 150 reaches the headset.
        play.setBpm((char) (switchOn | 150));
        beat(3);
        assertEquals(switchOn | 150, headset.getBpm());
        // A second press sends plain 160 with the switch bit cleared.
        click(R.id.btn_playactivity_bmpset);
        assertEquals(160, headset.getBpm());

        assertEquals(1, headset.getAutoVoice().getSwitch_flag());
        // The voice broadcast switch flag goes from 1 to 0.
        click(R.id.btn_playactivity_autobro);
        assertEquals(0, headset.getAutoVoice().getSwitch_flag());
    }

    @Test
    public void sportPlayerFollowsTheHeadsetAfterAFailedVoiceBroadcastRead() throws Exception {
        bound();
        tap(R.id.view_listtitle_sportmode);
        main.sportFragment.lv_spostmode_songlist.performItemClick(null, 0, 0);
        beat(3);
        // The setup object's read fails before the player opens; the player still shows Tempo Up
        // once it plays.
        headset.setLossyObject(new SetEnum().getDEVICE_OBJECTID_SETUP());
        openPlayer();
        headset.play(sport.getSongs().get(1));
        beat(3);
        assertEquals("Tempo Up", ((TextView) play.findViewById(R.id.tv_playactivity_name)).getText().toString());
    }

    /**
     * Three beats (900 ms), one more than tap(), after each player click.
     */
    void click(int id) {
        play.findViewById(id).performClick();
        beat(3);
    }
}
