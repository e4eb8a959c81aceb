/*
 * Drives the bind-device screen end to end against a local ReplacementServer and a HeadsetStandIn
 * installed into the application, then checks what both sides hold afterwards. The server gets a
 * 300-byte payload and one headset song is marked unsupported. A user row and a token are stored
 * before the activity is built. After the first row of the scan dialog is clicked, the test polls
 * until the headset holds the payload. It then compares the bound key, the synced folders and
 * songs, and that song's support flag in the local tables.
 */
package com.obbetix.lotoopico1.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.devicemanager.BleCenter;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.bean.FolderInfoBean;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.db.FolderInfoTable;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.obbetix.lotoopico1.util.formatutil.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Bind a device (job 16): scan dialog, connect, authorize, bind, media sync, song upload, GPS file. */
@RunWith(NativeLibDirRunner.class)
public class HeadsetBindTest {

    @Test
    public void bindsTheScannedHeadsetAndSyncsItsMedia() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        byte[] alp = new byte[300];
        // The cast wraps at 256, so the payload runs 0..255 and then 0..43; a short or reordered
        // transfer fails the array comparison below.
        for (int i = 0; i < alp.length; i++) alp[i] = (byte) i;
        server.setAlp(alp);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        HeadsetStandIn headset = HeadsetStandIn.install(app);
        // Second song of the first folder; its dbid is the key used later to look the song up in
        // SongInfoTable.
        int cityWalk = headset.getFolders().get(0).getSongs().get(1).getDbid();
        headset.getUnsupported().add(cityWalk);
        // Puts the shared BleBridgeManager back as BleCenter's connect listener, so connection
        // events reach the bridge this activity uses.
        BleCenter.getInstance().setOnBleConnenctListener(BleBridgeManager.getInstance()); // a test's own bridge may hold it
        UserInfoBean user = new UserInfoBean();
        user.setUserId("user-16");
        UserInfoTable users = new UserInfoTable(app);
        users.insertUserInfo(user);
        users.close();
        new PreferenceUtil().setToken("token-16");

        BindDeviceActivity activity = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        activity.findViewById(R.id.btn_binddevice_bindpico).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        found.performItemClick(null, 0, 0);
        // At most 100 rounds of 50 ms, about 5 s of wall time; each round idles the main looper so
        // posted callbacks run, and the GPS file arriving ends the wait early.
        for (int i = 0; i < 100 && headset.getGpsFile() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The key the headset was bound with must be the bytes of Md5Util.getMd516 of the stored
        // user id, tying the bind to the row inserted above.
        assertArrayEquals(Md5Util.getMd516("user-16").getBytes(), headset.getBoundKey());
        assertArrayEquals(alp, headset.getGpsFile());
        FolderInfoTable folders = new FolderInfoTable(app);
        ArrayList<FolderInfoBean> synced = folders.getFolderList();
        folders.close();
        assertEquals("Music", synced.get(0).getName());
        assertEquals("sport", synced.get(1).getName());
        SongInfoTable songs = new SongInfoTable(app);
        assertEquals("Morning Light", songs.getSongList().get(0).getName());
        // Every song must come back with a non-empty server id.
        for (SongInfoBean song : songs.getSongList()) assertNotEquals("", song.getServerId()); // from UploadSong
        // The song put on the unsupported list must end with issupport 1 in the local table.
        assertEquals(1, songs.getSongDetailById(cityWalk).getIssupport());
        songs.close();
        activity.closeBridge(false);
    }
}
