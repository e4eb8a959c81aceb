package com.obbetix.lotoopico1.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.blemanager.cmdenum.FnConfigEnum;
import com.obbetix.blemanager.cmdenum.SetEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.devicemanager.BleCenter;
import com.obbetix.blemanager.structutil.FnAutoVoiceStruct;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.db.FolderInfoTable;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.db.SportRecordTable;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.host.HeadsetStandIn;
import com.obbetix.lotoopico1.host.NativeLibDirRunner;
import com.obbetix.lotoopico1.host.ReplacementServer;
import com.obbetix.lotoopico1.loginactivity.UnBindActivity;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.util.DeviceFormat;
import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.obbetix.lotoopico1.util.formatutil.Md5Util;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Device jobs 16-23 from their screens, against the headset stand-in and the replacement server. */
@RunWith(NativeLibDirRunner.class)
public class DeviceJobsTest {

    Application app;
    HeadsetStandIn headset;
    /**
     * Every activity opened through open(), linked() or by hand, for teardown.
     */
    final List<Activity> opened = new ArrayList<>();

    @Before
    public void freshPhone() {
        ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
        // Grants the Bluetooth and location permissions the BLE code checks for.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        headset = HeadsetStandIn.install(app);
        // as in a new process: no device picked yet, not connected
        BleBridgeManager.getInstance().setBluetoothDevice(null);
        // Hooks BleCenter's connection events back to the singleton bridge.
        BleCenter.getInstance().setOnBleConnenctListener(BleBridgeManager.getInstance());
        BaseActivity.isConnected = false;
        UserInfoBean user = new UserInfoBean();
        // This user id is the input whose Md5Util.getMd516 bytes the headset must end up bound to.
        user.setUserId("user-17");
        new PreferenceUtil().setToken("token-17");
        UserInfoTable users = new UserInfoTable(app);
        users.insertUserInfo(user);
        users.close();
    }

    @After
    public void closeScreens() {
        for (Activity activity : opened) {
            ((BaseActivity) activity).closeBridge(false);
            if (EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
        }
        // Drains anything the closes posted.
        idle();
    }

    @Test
    @Config(qualifiers = "zh")
    public void bindAfterThePermissionExplainerOpensMain() {
        BindDeviceActivity bind = open(BindDeviceActivity.class, new Intent());
        // The first bind click shows the permission explainer; after a cancel, a second click must
        // show a new dialog.
        bind.findViewById(R.id.btn_binddevice_bindpico).performClick();
        Dialog explainer = ShadowDialog.getLatestDialog();
        explainer.findViewById(R.id.cancel_permission).performClick();
        bind.findViewById(R.id.btn_binddevice_bindpico).performClick();
        assertNotSame(explainer, ShadowDialog.getLatestDialog());   // asked again after a cancel
        // Accepting records the request in preferences before the device list dialog is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_permission).performClick();
        idle();
        assertTrue(new PreferenceUtil().isRequestPermission());
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 0, 0);
        waitFor(() -> new PreferenceUtil().getDevicekey() != -1);

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default is true, so the assert fails unless the extra is present and false.
        assertFalse(main.getBooleanExtra("isLink", true));
    }

    @Test
    public void scanRowOfANamelessDeviceIsBlankAndTheScreenLeavesTheBusWhenDestroyed() {
        ActivityController<BindDeviceActivity> bind = Robolectric.buildActivity(BindDeviceActivity.class,
                new Intent(app, BindDeviceActivity.class)).setup();
        opened.add(bind.get());
        bind.get().findViewById(R.id.btn_binddevice_bindpico).performClick();
        idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(HeadsetStandIn.NAME, text(row, R.id.tv_bottom_name));
        // the same row recycled for the device after its name is gone
        shadowOf((BluetoothDevice) list.getAdapter().getItem(0)).setName(null);
        // Passing the same row back as convertView checks that a recycled row is reset to an empty
        // name, not left showing the old one.
        list.getAdapter().getView(0, row, list);
        assertEquals("", text(row, R.id.tv_bottom_name));

        // ended without the back key, e.g. by the system
        bind.pause().stop().destroy();
        // Destroyed through the lifecycle alone, the screen must no longer be registered.
        assertFalse(EventBus.getDefault().isRegistered(bind.get()));
    }

    @Test
    public void reconnectsBySavedNameOnStartAndAfterADrop() {
        MainActivity main = linked();
        // The key the headset holds equals the 16-character MD5 form of the stored user id, as
        // bytes.
        assertArrayEquals(Md5Util.getMd516("user-17").getBytes(), headset.getBoundKey());

        // After the link drops, opening the sport mode page must reconnect and reach the headset,
        // which leaves work mode 1 set.
        headset.drop();
        idle();
        main.findViewById(R.id.view_listtitle_sportmode).performClick();
        idle();
        assertTrue(BaseActivity.isConnected);
        assertEquals(1, headset.getWorkMode());
    }

    @Test
    public void headsetBoundToAnotherUserIsUnboundWithTheSpecialKey() {
        // The headset is bound to someone else and a name is saved, so main links and is refused.
        headset.bindToOtherUser();
        new PreferenceUtil().setDeviceName(HeadsetStandIn.NAME);
        open(MainActivity.class, new Intent().putExtra("isLink", true));
        idle();
        // authorization refused: the unbind prompt, then UnBindActivity
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_binddevice_jdshop).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UnBindActivity.class.getName(), next.getComponent().getClassName());
        // Opening UnBindActivity with the intent main started clears the headset's key and the
        // saved name, then starts BindDeviceActivity.
        open(UnBindActivity.class, next);
        idle();

        assertNull(headset.getBoundKey());
        assertEquals("", new PreferenceUtil().getDeviceName());
        assertEquals(BindDeviceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceInfoShowsTheHeadsetsValues() {
        View page = page(linked(), R.id.view_userset_userdevice);
        assertEquals("1000000000001", text(page, R.id.tv_deviceinfo_seriesnum));
        assertEquals("4", text(page, R.id.tv_deviceinfo_songnum));
        assertEquals("8.00GB", text(page, R.id.tv_deviceinfo_allmemory));
        assertEquals("6.00GB", text(page, R.id.tv_deviceinfo_lastmemory));
    }

    @Test
    public void resyncReadsEveryFolderAndHistorySyncStoresTheRecord() {
        MainActivity main = linked();
        HeadsetStandIn.Folder live = headset.addFolder("Live");
        for (int i = 0; i < 170; i++) live.addSong("Take " + i + ".mp3", 180000, 100);  // two name batches
        HeadsetStandIn.SportRecord run = new HeadsetStandIn.SportRecord();
        run.firstTime = 0x50A16000;
        run.distance = 3000;
        run.step = 2000;
        for (int i = 0; i < 754; i++) run.addPoint(1139000000 + i, 225000000, 20, 3);  // 510 frames
        headset.getHistory().add(run);
        View page = page(main, R.id.view_userset_deviceset);
        page.findViewById(R.id.btn_binddevice_syncmedia).performClick();
        // Resync runs on other threads, so the test waits until the folder table holds three
        // folders, Live included.
        waitFor(() -> folders() == 3);
        SongInfoTable songs = new SongInfoTable(app);
        ArrayList<SongInfoBean> synced = songs.getSongList();
        songs.close();
        assertEquals(174, synced.size());
        // No synced song may be stored under the placeholder name "unknow".
        for (SongInfoBean song : synced) assertTrue(song.getName(), !song.getName().equals("unknow"));

        page.findViewById(R.id.btn_binddevice_synchistory).performClick();
        waitFor(() -> headset.getHistory().isEmpty());
        SportRecordTable records = new SportRecordTable(app);
        // The 754 points at 2 s each make a duration of 1508.
        assertEquals(754 * 2, records.getSportRecordList().get(0).getDuration());   // 2 s a GPS point
        assertEquals(0x50A16324, records.getSportRecordList().get(0).getEndTime());  // 12:00:00 + 1508 s = 12:25:08
        records.close();
    }

    @Test
    public void unbindOnlineClearsTheHeadsetAndTheLocalData() {
        // Online unbind clears the key on the headset as well as the local name and folders.
        View page = page(linked(), R.id.view_userset_deviceset);
        page.findViewById(R.id.btn_deviceset_unbindpico).performClick();
        idle();
        assertNull(headset.getBoundKey());
        assertUnbound();
    }

    @Test
    public void unbindOfflineWipesTheLocalData() {
        // With isLink false, nothing is linked, so the unbind needs the alert's confirm button.
        new PreferenceUtil().setDeviceName(HeadsetStandIn.NAME);
        View page = page(open(MainActivity.class, new Intent().putExtra("isLink", false)), R.id.view_userset_deviceset);
        page.findViewById(R.id.btn_deviceset_unbindpico).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertUnbound();
    }

    @Test
    public void fnKeysChangeTheHeadsetsFnConfig() {
        MainActivity main = linked();
        FnConfigEnum fn = new FnConfigEnum();
        View fnSet = page(main, R.id.view_userset_fnset);
        fnSet.findViewById(R.id.view_fnset_hifimode).performClick();
        View hifi = top(main);
        // The lock on the HiFi page alone sets the HiFi group flag; no save button is pressed.
        hifi.findViewById(R.id.view_fnhifimode_locked).performClick();
        idle();
        assertEquals(fn.getFN_BROADCAST_HIFI_GROUP_SETUP(), headset.getFnHifi().getGroup_flag());

        // Back to the function settings, whose earlier view is used again for the next row.
        hifi.findViewById(R.id.topbar_left).performClick();
        fnSet.findViewById(R.id.view_fnset_sportmode).performClick();
        View sport = top(main);
        sport.findViewById(R.id.view_fnhifimode_locked).performClick();
        tap(sport.findViewById(R.id.cb_fnsportmode_distance));
        sport.findViewById(R.id.tv_topbar_right).performClick();
        idle();
        assertEquals(fn.getFN_BROADCAST_SPORT_GROUP_STANDARD_CONTENT(), headset.getFnSport().getGroup_flag());
        // The expected control is the bitwise OR of the TIME and DISTANCE flags.
        assertEquals(fn.getSPORT_GROUP_STANDARD_CONTENT_TIME() | fn.getSPORT_GROUP_STANDARD_CONTENT_DISTANCE(),
                headset.getFnSport().getControl());
    }

    @Test
    public void autoVoiceIsSetFromTheDistancePicker() {
        MainActivity main = linked();
        FnConfigEnum fn = new FnConfigEnum();
        View page = page(main, R.id.view_userset_autoplay);
        // Taps reach the checkboxes through touch dispatch rather than performClick.
        tap(page.findViewById(R.id.cb_fnsportmode_autoswitch));
        tap(page.findViewById(R.id.cb_fnsportmode_kaluli));
        page.findViewById(R.id.view_autoplay_distanceselect).performClick();
        page.findViewById(R.id.view_autoplay_distance).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Drags the picker up by four steps of 40 dp, converted to pixels by the display density;
        // it must then show 1.5km.
        drag(picker.findViewById(R.id.loop_data), -4 * 40 * main.getResources().getDisplayMetrics().density);
        picker.findViewById(R.id.tx_finish).performClick();
        assertEquals("1.5km", text(page, R.id.tv_autoplay_distance));
        page.findViewById(R.id.tv_topbar_right).performClick();
        idle();

        FnAutoVoiceStruct voice = headset.getAutoVoice();
        assertEquals(fn.getP3K_SWITCH_STATE_NOMAL(), voice.getSwitch_flag());
        assertEquals(fn.getAUTOVOICE_BROADCAST_GROUP_DISTANCE(), voice.getGroup_flag());
        assertEquals(1500, voice.getGroup_value());
        // The switch, distance group, 1500 and TIME|CALORIE control must all reach the headset
        // after the save.
        assertEquals(fn.getAUTOVOICE_GROUP_DISTANCE_TIME() | fn.getAUTOVOICE_GROUP_DISTANCE_CALORIE(), voice.getControl());
    }

    @Test
    public void settingsPagesWhoseReadFailsLeaveTheHeartbeatOn() {
        MainActivity main = linked();
        List<HeadsetStandIn.Song> songs = new ArrayList<>();
        for (HeadsetStandIn.Folder folder : headset.getFolders()) songs.addAll(folder.getSongs());
        headset.setLossyObject(new SetEnum().getDEVICE_OBJECTID_SETUP());
        // Visits the device, auto-play, HiFi and sport pages in turn; after each, the bottom bar
        // must follow the next of the first four songs.
        page(main, R.id.view_userset_userdevice).findViewById(R.id.topbar_left).performClick();
        assertBottomBarFollows(main, songs.get(0), "Morning Light");
        top(main).findViewById(R.id.view_userset_autoplay).performClick();
        top(main).findViewById(R.id.topbar_left).performClick();
        assertBottomBarFollows(main, songs.get(1), "City Walk");
        top(main).findViewById(R.id.view_userset_fnset).performClick();
        View fnSet = top(main);
        fnSet.findViewById(R.id.view_fnset_hifimode).performClick();
        top(main).findViewById(R.id.topbar_left).performClick();
        assertBottomBarFollows(main, songs.get(2), "Run 160");
        fnSet.findViewById(R.id.view_fnset_sportmode).performClick();
        assertBottomBarFollows(main, songs.get(3), "Tempo Up");
    }

    /** The headset changes song: with the heartbeat on, MainActivity's bottom bar shows it. */
    void assertBottomBarFollows(MainActivity main, HeadsetStandIn.Song song, String name) {
        idle();
        headset.play(song);
        // Three seconds of main looper time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);   // beats, then the new-media read a song change starts
        assertEquals(name, ((TextView) main.findViewById(R.id.tv_mainactivity_songname)).getText().toString());
    }

    @Test
    @Config(qualifiers = "zh")
    public void buyOpensTheShopDialogThenTheBrowser() {
        BindDeviceActivity bind = open(BindDeviceActivity.class, new Intent());
        bind.findViewById(R.id.btn_binddevice_buypico).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_binddevice_jdshop).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the action and the https scheme are checked, not the address.
        assertEquals("https", browser.getData().getScheme());
    }

    @Test
    public void bluetoothCheckReportsGrantedPermissions() {
        // checkPremission must return true with the permissions granted in freshPhone.
        assertTrue(BleCenter.getInstance().checkPremission(open(BindDeviceActivity.class, new Intent())));
    }

    @Test
    public void linkClosedBeforeServiceDiscoveryReleasesItsGatt() {
        // A remote device made up for this test; the connect is closed before any service
        // discovery runs.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0C:1A:10:00:30:02");
        BleCenter.getInstance().connectDevice(device);
        BleCenter.getInstance().close();   // as closeBridge does after a failed attempt or an early drop
        // The first GATT created for that device must be closed.
        assertTrue(shadowOf(shadowOf(device).getBluetoothGatts().get(0)).isClosed());
    }

    @Test
    public void keyOfAShortHardwareIdIsTheKeyOfItsLow64Bits() {
        String id = "1099157341461";   // six bytes as a BigInteger, the first one zero
        // Adding 2^64 changes no bit below bit 64, so both strings share their low 64 bits.
        String sameLowBits = BigInteger.ONE.shiftLeft(64).add(new BigInteger(id)).toString();
        // Both forms of convertHexDataToMacId must give identical bytes for the two strings.
        assertArrayEquals(new DeviceFormat().convertHexDataToMacId(sameLowBits), new DeviceFormat().convertHexDataToMacId(id));
        assertArrayEquals(new DeviceFormat().convertHexDataToMacId(true, sameLowBits), new DeviceFormat().convertHexDataToMacId(true, id));
    }

    @Test
    public void screenFinishedWhilePollingHandsThePollToTheNextScreen() throws Exception {
        new PreferenceUtil().setDeviceName(HeadsetStandIn.NAME);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("isLink", true)).setup();
        opened.add(first.get());
        waitFor(() -> new PreferenceUtil().getDevicekey() != -1);   // synced, and polling
        // The first screen is finished and paused while it polls, before the next screen opens.
        first.get().finish();
        first.pause();
        MainActivity next = open(MainActivity.class, new Intent().putExtra("isLink", false));
        first.stop().destroy();
        // After the first is destroyed, only the new screen's handler may hold the poll.
        assertFalse(polls(first.get()));
        assertTrue(polls(next));
    }

    // ---- helpers ----

    /** Whether the screen's heartbeat poll is posted on its handler. */
    static boolean polls(BaseActivity screen) throws Exception {
        // Reads BaseActivity's private handler and runnable fields by reflection; a rename of
        // either breaks this helper with NoSuchFieldException.
        Field handler = BaseActivity.class.getDeclaredField("handler"), runnable = BaseActivity.class.getDeclaredField("runnable");
        handler.setAccessible(true);
        runnable.setAccessible(true);
        // Handler.hasCallbacks is true while that exact Runnable is queued.
        return ((Handler) handler.get(screen)).hasCallbacks((Runnable) runnable.get(screen));
    }

    /** Start with a saved device name: MainActivity links to the headset and syncs it. */
    MainActivity linked() {
        new PreferenceUtil().setDeviceName(HeadsetStandIn.NAME);
        MainActivity main = open(MainActivity.class, new Intent().putExtra("isLink", true));
        // A stored device key, not -1, marks the link and sync as finished.
        waitFor(() -> new PreferenceUtil().getDevicekey() != -1);
        return main;
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points the intent at the type, and setup() runs the lifecycle up to a visible
        // window.
        T activity = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        opened.add(activity);
        return activity;
    }

    /** Settings (top bar left), then one of its rows: the page it opens. */
    static View page(MainActivity main, int row) {
        // The top bar's left button on main opens the settings page, whose row is then clicked.
        main.findViewById(R.id.topbar_left).performClick();
        idle();
        top(main).findViewById(row).performClick();
        return top(main);
    }

    static View top(MainActivity main) {
        idle();
        // Throws NullPointerException if layout_main_view holds no fragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_main_view).getView();
    }

    void assertUnbound() {
        assertEquals("", new PreferenceUtil().getDeviceName());
        assertEquals(0, folders());
        // getNextStartedActivity takes one intent off the queue, so earlier unread starts come
        // first.
        assertEquals(BindDeviceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    int folders() {
        // Each count opens and closes its own table instance.
        FolderInfoTable table = new FolderInfoTable(app);
        int count = table.getFolderList().size();
        table.close();
        return count;
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Idles the main looper while the app's HTTP calls run on their threads. */
    static void waitFor(BooleanSupplier done) {
        // At most 300 rounds of idle plus a 20 ms sleep, about 6 s, before the final assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        // A down and an up at (5, 5), 50 ms apart, dispatched as real touches; the idle then runs
        // what they posted.
        touch(view, MotionEvent.ACTION_DOWN, 5, 5, 0);
        touch(view, MotionEvent.ACTION_UP, 5, 5, 50);
        idle();
    }

    /** A slow vertical finger drag by dy. */
    static void drag(View view, float dy) {
        // Down at y 300, a move to 300 + dy at 500 ms, and the up there at 1000 ms; no idle
        // follows.
        touch(view, MotionEvent.ACTION_DOWN, 200, 300, 0);
        touch(view, MotionEvent.ACTION_MOVE, 200, 300 + dy, 500);
        touch(view, MotionEvent.ACTION_UP, 200, 300 + dy, 1000);
    }

    static void touch(View view, int action, float x, float y, long time) {
        // Down time 0, the given event time, and meta state 0; recycle returns the event to the
        // pool after dispatch.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
