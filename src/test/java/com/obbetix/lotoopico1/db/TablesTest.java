/*
 * Checks the local table classes against the Robolectric application context. One test opens an
 * instance of each table, then opens and closes a second instance of each, and checks that the
 * first instances still answer reads. Another checks that looking up an absent folder yields a
 * bean with a null name rather than null. A third checks that a song list failing to insert does
 * not stop later writes.
 */
package com.obbetix.lotoopico1.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.obbetix.lotoopico1.bean.FolderInfoBean;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.host.NativeLibDirRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The local tables that the media sync, the profile and the sport history rest on. */
@RunWith(NativeLibDirRunner.class)
public class TablesTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void closingOneInstanceLeavesTheOthersOpen() {
        UserInfoTable users = new UserInfoTable(context);
        SongInfoTable songs = new SongInfoTable(context);
        FolderInfoTable folders = new FolderInfoTable(context);
        DeviceInfoTable devices = new DeviceInfoTable(context);
        SportRecordTable records = new SportRecordTable(context);
        // Each second instance is closed at once, while the first instances are still in use.
        new UserInfoTable(context).close();
        new SongInfoTable(context).close();
        new FolderInfoTable(context).close();
        new DeviceInfoTable(context).close();
        new SportRecordTable(context).close();

        // The user and device reads are not checked; they only must not throw on a closed
        // database.
        users.getUserInfo();
        // Nothing was inserted, so each list read must come back empty, not fail.
        assertEquals(0, songs.getSongList().size());
        assertEquals(0, folders.getFolderList().size());
        devices.getDeviceDetail();
        assertEquals(0, records.getSportRecordList().size());
    }

    @Test
    public void aFolderThatIsNotStoredComesBackEmpty() {
        FolderInfoTable folders = new FolderInfoTable(context);
        // Nothing is stored under this name or id 7; a null bean would throw here instead of
        // returning a null name.
        assertNull(folders.getFolderDetailByfolderName("Running").getName());
        assertNull(folders.getFolderDetailByfolderId(7).getName());
    }

    @Test
    public void aSongListThatFailsToBindLeavesTheDatabaseWritable() {
        SongInfoTable songs = new SongInfoTable(context);
        ArrayList<SongInfoBean> list = new ArrayList<>();
        SongInfoBean nameless = new SongInfoBean();
        nameless.setDbid(1);
        // A null name makes insertSongList throw IllegalArgumentException, which the try expects.
        nameless.setName(null);
        list.add(nameless);
        try {
            songs.insertSongList(list);
            fail("a song without a name is not stored");
        } catch (IllegalArgumentException expected) {
        }
        SongInfoBean song = new SongInfoBean();
        song.setDbid(2);
        song.setName("Song 2");
        song.setFormat("mp3");
        song.setQuality("320");
        // Inserts through a new instance and reads back through the first one, so the failed list
        // must not have left the database unwritable.
        new SongInfoTable(context).insertSong(song);
        assertEquals("Song 2", songs.getSongDetailById(2).getName());
    }
}
