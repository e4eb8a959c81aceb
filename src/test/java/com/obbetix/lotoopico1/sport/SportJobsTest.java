/*
 * Runs the sport session and sport history screens against a bound HeadsetStandIn headset and
 * ReplacementServer. bindAndOpenMain stores a 70 kg user born 30 years ago, binds through
 * BindDeviceActivity and returns MainActivity. Screens are entered by clicking, and then open()
 * builds the activity from the next started intent, asserts its class and adds it to opened, which
 * close() uses to shut the bridge through its first entry and to unregister every activity from
 * EventBus. Time moves through idle(), 100 ms virtual steps with 20 ms real waits, while track()
 * and packed() build records whose distance, steps, duration and start time give known expected
 * figures.
 */
package com.obbetix.lotoopico1.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obbetix.blemanager.cmdenum.SportHistoryEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.devicemanager.BleCenter;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.db.SportRecordTable;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.host.HeadsetStandIn;
import com.obbetix.lotoopico1.host.NativeLibDirRunner;
import com.obbetix.lotoopico1.host.ReplacementServer;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.playactivity.PlayActivity;
import com.obbetix.lotoopico1.playactivity.SportDetailActivity;
import com.obbetix.lotoopico1.playactivity.SportShareActivity;
import com.obbetix.lotoopico1.usrsetactivity.setfragment.GPSDetailActivity;
import com.obbetix.lotoopico1.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * Sport session (job 29) and sport history (job 30) on a bound headset stand-in, with the
 * replacement server; the user is a 30-year-old man of 70 kg.
 */
@RunWith(NativeLibDirRunner.class)
public class SportJobsTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * close() casts element 0 to BindDeviceActivity, so bindAndOpenMain must be the first helper
     * each test calls.
     */
    final List<Activity> opened = new ArrayList<>();
    HeadsetStandIn headset;
    /**
     * Songs of the headset's second folder; index 0 is Run 160.
     */
    List<HeadsetStandIn.Song> run;
    String token;

    @Test
    public void sessionShowsLiveStatsContinuesAndFinishesOnTheShareScreen() throws Exception {
        MainActivity main = bindAndOpenMain("sport-29");
        startRunning();
        HeadsetStandIn.SportRecord live = headset.getSporting();
        // Sixty points give 120 s, shown as 02:00; 1234 m shows as 1.2; 300 steps over 2 minutes
        // give 150.0 a minute.
        track(live, 60, 1234, 300).addSong(run.get(0).getDbid(), 70, 160 * 70).addSong(run.get(1).getDbid(), 50, 150 * 50);

        PlayActivity play = openPlayer(main);
        SportDetailActivity detail = openDetail(play);
        assertEquals("1.2", text(detail, R.id.tv_sportfragment_distance));
        assertEquals("150.0", text(detail, R.id.tv_sportfragment_step)); // steps a minute
        assertEquals("02:00", text(detail, R.id.tv_sportfragment_time));
        assertEquals("198.49", text(detail, R.id.tv_sportfragment_kaluli).substring(0, 6));

        // Opening the detail screen paused the headset, state 2.
        assertEquals(2, headset.getPlayState()); // the player paused for the detail screen
        detail.findViewById(R.id.view_sportfragment_continue).performClick();
        // The result is handed to the player by hand: the request the player made is answered with
        // detail's result code, after which play resumes in state 1 and sport mode stays.
        shadowOf(play).receiveResult(shadowOf(play).getNextStartedActivityForResult().intent, shadowOf(detail).getResultCode(), null);
        idle(3);
        assertEquals(1, headset.getPlayState());
        assertEquals(1, headset.getWorkMode());

        detail = openDetail(play);
        detail.findViewById(R.id.view_sportfragment_finish).performClick();
        idle(3);
        // Finishing sets work mode 0, leaves one history record on the headset and starts the
        // share screen.
        assertEquals(0, headset.getWorkMode());
        assertEquals(1, headset.getHistory().size());
        SportShareActivity share = open(SportShareActivity.class);
        idle(5);
        assertEquals("1.2", text(share, R.id.tv_sportfragment_distance));
        assertEquals("150.0", text(share, R.id.tv_sportfragment_step));
        assertEquals("02:00", text(share, R.id.tv_sportfragment_time));
        ListView songs = share.findViewById(R.id.lv_sportfragment_songlist);
        assertEquals(2, songs.getAdapter().getCount());
        assertEquals("Run 160", ((SportRecordBean.SongListBean) songs.getAdapter().getItem(0)).getName());
        // All 60 points reach the share screen's map list.
        assertEquals(60, drawnTrack(share).size());
    }

    @Test
    public void historyIsStoredUploadedClearedGroupedByMonthAndOpens() throws Exception {
        MainActivity main = bindAndOpenMain("sport-30");
        headset.getHistory().add(track(new HeadsetStandIn.SportRecord(), 60, 1500, 320)
                .addSong(run.get(0).getDbid(), 80, 160 * 80).addSong(run.get(1).getDbid(), 40, 150 * 40));
        // Starts 2024-03-15 07:30; the second record has 10 points, so it lasts 20 s and starts
        // 2024-04-02 06:00.
        headset.getHistory().get(0).firstTime = packed(2024, 3, 15, 7, 30);
        headset.getHistory().add(track(new HeadsetStandIn.SportRecord(), 10, 60, 40)); // 20 s
        headset.getHistory().get(1).firstTime = packed(2024, 4, 2, 6, 0);

        ExpandableListView list = openHistory(main);
        // Opening history empties the headset's list into two table rows and uploads both.
        assertEquals(0, headset.getHistory().size());
        assertEquals(2, rows());
        List<JsonObject> sent = server().sportRecords(token);
        // Uploads run in parallel, so the list is sorted by startTime before indexing.
        sent.sort(Comparator.comparingLong(record -> record.get("startTime").getAsLong())); // uploaded in parallel
        assertEquals(2, sent.size());
        assertEquals("Run 160", sent.get(0).getAsJsonArray("songs").get(0).getAsJsonObject().get("name").getAsString());
        // The end time is the start plus 120 s, 07:32 in the same packed form.
        assertEquals(packed(2024, 3, 15, 7, 32), sent.get(0).get("endTime").getAsLong()); // 120 s after the start
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Group 0 is April: months are listed newest first.
        View april = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("2024-04", ((TextView) april.findViewById(R.id.tv_sporthistory_day)).getText().toString());
        // The two clicks reach the March record: 120 s shows 02:00, 1500 m shows 1.5, 1500 m / 120
        // s = 12.5 m/s = 45.0 km/h, and 320 steps over 2 minutes give 160.0.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 2, 0);
        GPSDetailActivity gps = open(GPSDetailActivity.class);
        idle(5);
        assertEquals("02:00", text(gps, R.id.tv_sportdetial_sportduraty));
        assertEquals("1.5", text(gps, R.id.tv_sportdetial_sportdistans));
        assertEquals("45.0", text(gps, R.id.tv_sportdetial_avgspeed));
        assertEquals("160.0", text(gps, R.id.tv_sportdetial_avgtimestep));
        // The data selector hides the map and shows the data panel.
        gps.findViewById(R.id.view_gpsdetail_mapdataselect).performClick();
        assertEquals(View.GONE, gps.findViewById(R.id.view_gpsdetail_map).getVisibility());
        assertEquals(View.VISIBLE, gps.findViewById(R.id.view_gpsdetail_mapdata).getVisibility());
        assertEquals(60, drawnTrack(gps).size());

        // another phone (empty table): the records come back from the server
        new SportRecordTable(app).deleteAllData();
        main.onBackPressed();
        list = openHistory(main);
        assertEquals(2, rows());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        SportRecordTable table = new SportRecordTable(app);
        // Index 1 is the March record because the server sends the newest first.
        SportRecordBean march = table.getSportRecordList().get(1); // the server sends the newest first
        table.close();
        assertEquals(0.5f, march.getTrackRatio(), 0f);
        assertEquals(sent.get(0).get("totalCalorie").getAsFloat(), march.getTotalCalorie(), 0f);

        // a 12 o'clock start (04:15:20 UTC) and an evening one (23:05:40 UTC) far apart in one
        // month: the app's time (UTC+8) to the second, the newest first
        headset.getHistory().add(track(new HeadsetStandIn.SportRecord(), 10, 60, 40));
        // OR-ing 10 sets the half-seconds field, so the start is 04:15:20; at UTC+8 it shows as
        // 12:15:20, and 07-29 23:05:40 shows as 07-30 07:05:40.
        headset.getHistory().get(0).firstTime = packed(2025, 7, 1, 4, 15) | 10;
        headset.getHistory().add(track(new HeadsetStandIn.SportRecord(), 10, 60, 40));
        headset.getHistory().get(1).firstTime = packed(2025, 7, 29, 23, 5) | 20;
        main.onBackPressed();
        list = openHistory(main);
        // Three months now: 2025-07, 2024-04 and 2024-03.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        View july = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals("2025-07", ((TextView) july.findViewById(R.id.tv_sporthistory_day)).getText().toString());
        assertEquals("2025-07-30 07:05:40", startShown(list, 0));
        assertEquals("2025-07-01 12:15:20", startShown(list, 1));

        // the server refuses the records (401, the session has ended): the headset's are still read
        new PreferenceUtil().setToken("");
        new SportRecordTable(app).deleteAllData();
        headset.getHistory().add(track(new HeadsetStandIn.SportRecord(), 10, 60, 40));
        headset.getHistory().get(0).firstTime = packed(2025, 8, 1, 6, 0);
        main.onBackPressed();
        openHistory(main);
        assertEquals(0, headset.getHistory().size());
        assertEquals(1, rows());

        // a record lost on the link stays on the headset, and the sync ends saying so
        headset.getHistory().add(track(new HeadsetStandIn.SportRecord(), 10, 60, 40));
        headset.getHistory().get(0).firstTime = packed(2025, 9, 1, 6, 0);
        // Reads of the statistics object fail, so the record stays on the headset and the dialog
        // shows tv_sporthistoryfail.
        headset.setLossyObject(new SportHistoryEnum().getDEVICE_OBJECTID_STATICS());
        main.onBackPressed();
        openHistory(main);
        assertEquals(1, headset.getHistory().size());
        assertEquals(app.getString(R.string.tv_sporthistoryfail), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_title)).getText().toString());
    }

    private static String startShown(ExpandableListView list, int child) {
        // Child rows of group 0 show the start time in tv_sporthistory_week.
        View row = list.getExpandableListAdapter().getChildView(0, child, false, null, list);
        return ((TextView) row.findViewById(R.id.tv_sporthistory_week)).getText().toString();
    }

    @Test
    public void noRecordsShowsNothingAndASessionWithoutGpsPointsHasNoTrack() throws Exception {
        MainActivity main = bindAndOpenMain("sport-empty");
        ExpandableListView list = openHistory(main);
        assertEquals("No workout history", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_title)).getText().toString());
        // With no records the list gets no adapter, the table stays empty and nothing is uploaded.
        assertNull(list.getExpandableListAdapter());
        assertEquals(0, rows());
        assertEquals(0, server().sportRecords(token).size());

        startRunning();
        // A session with steps but no GPS points shows "-" for distance, leaves no history record
        // and hands an empty track to the share screen, which shows a toast.
        headset.getSporting().step = 20;
        SportDetailActivity detail = openDetail(openPlayer(main));
        assertEquals("-", text(detail, R.id.tv_sportfragment_distance));
        detail.findViewById(R.id.view_sportfragment_finish).performClick();
        idle(3);
        assertEquals(0, headset.getHistory().size());
        SportShareActivity share = open(SportShareActivity.class);
        idle(5);
        assertEquals(0, drawnTrack(share).size());
        assertEquals("不存在gps数据", ShadowToast.getTextOfLatestToast());
    }

    private MainActivity bindAndOpenMain(String userId) throws Exception {
        ReplacementServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        headset = HeadsetStandIn.install(app);
        run = headset.getFolders().get(1).getSongs();
        BleCenter.getInstance().setOnBleConnenctListener(BleBridgeManager.getInstance());
        UserInfoBean user = new UserInfoBean();
        user.setUserId(userId);
        user.setNick("Runner");
        user.setGender(1);
        user.setWeight(70);
        // Birthday on May 1 of the year 30 years back.
        user.setBirthday((Calendar.getInstance().get(Calendar.YEAR) - 30) + "-05-01");
        UserInfoTable users = new UserInfoTable(app);
        users.insertUserInfo(user);
        users.close();
        token = "token-" + userId;
        new PreferenceUtil().setToken(token);

        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        opened.add(bind);
        bind.findViewById(R.id.btn_binddevice_bindpico).performClick();
        idle(1);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 0, 0);
        // Waits at most 100 steps, 10 s virtual, until the headset holds a GPS file, then three
        // more steps before MainActivity is opened.
        for (int i = 0; i < 100 && headset.getGpsFile() == null; i++) idle(1);
        idle(3);
        return open(MainActivity.class);
    }

    /** The user switches the headset to sport mode, a song plays and the app's heartbeat sees it. */
    private void startRunning() throws InterruptedException {
        headset.setWorkMode(1);
        headset.play(run.get(0));
        idle(5);
    }

    /** GPS points every 2 s going north-east, the distance and the steps. */
    private static HeadsetStandIn.SportRecord track(HeadsetStandIn.SportRecord record, int points, int distance, int steps) {
        // The point count also sets the duration at 2 s a point, so 60 points give 120 s; points
        // are added with a fixed step in both coordinates.
        for (int i = 0; i < points; i++) record.addPoint(1214737000 + i * 100, 312304000 + i * 100, 10, 2);
        record.distance = distance;
        record.step = steps;
        record.time = points * 2;
        return record;
    }

    /** The device clock's compact date/time (year from 1980, month, day, hour, minute, s / 2). */
    private static int packed(int year, int month, int day, int hour, int minute) {
        // Seconds stay 0 unless the caller ORs in a half-seconds value; for example packed(2024,
        // 3, 15, 7, 30) is (44 << 25) | (3 << 21) | (15 << 16) | (7 << 11) | (30 << 5).
        return (year - 1980) << 25 | month << 21 | day << 16 | hour << 11 | minute << 5;
    }

    /** The track points a screen hands to its map (the map engine draws nothing here). */
    private static List<?> drawnTrack(Activity activity) throws Exception {
        // getDeclaredField only searches the runtime class itself, so the field must be declared
        // there, or this throws NoSuchFieldException.
        Field field = activity.getClass().getDeclaredField("latLngs");
        field.setAccessible(true);
        return (List<?>) field.get(activity);
    }

    private PlayActivity openPlayer(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.view_mainactivity_bottombar).performClick();
        return open(PlayActivity.class);
    }

    private SportDetailActivity openDetail(PlayActivity play) throws InterruptedException {
        play.findViewById(R.id.view_sportfragment_icon).performClick();
        SportDetailActivity detail = open(SportDetailActivity.class);
        idle(3);
        return detail;
    }

    /** Settings (top bar left), then the sport history row; waits for the server and the headset. */
    private ExpandableListView openHistory(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.topbar_left).performClick();
        idle(1);
        topView(main).findViewById(R.id.view_userset_sporthistory).performClick();
        // Fifteen steps, 1.5 s virtual, give the server upload and the headset reads time to
        // finish.
        idle(15);
        return topView(main).findViewById(R.id.list);
    }

    private static View topView(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_main_view).getView();
    }

    private int rows() {
        SportRecordTable table = new SportRecordTable(app);
        int rows = table.getSportRecordList().size();
        table.close();
        return rows;
    }

    private static ReplacementServer server() {
        // Every call goes through start() to get the server object whose stored records are
        // checked.
        return ReplacementServer.start();
    }

    private <T extends Activity> T open(Class<T> type) throws InterruptedException {
        // Takes the next started intent off the application's queue; the class check fails if
        // another screen was started first.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        opened.add(activity);
        idle(2);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Steps of 100 ms virtual time (heartbeat 300 ms) with a short real wait for worker threads. */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // A step is a third of a 300 ms heartbeat, so three idle steps cover one heartbeat.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @After
    public void close() {
        ((BindDeviceActivity) opened.get(0)).closeBridge(false);
        for (Activity activity : opened) {
            if (EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
        }
    }
}
