/*
 * Checks the BLE protocol layer end to end without a device. setUp wraps BleBridgeManager so that
 * each write is recorded in sent and then carried on as usual. InterfaceUrl is built on that
 * bridge, so its command frames can be compared byte for byte. reply feeds device answers back
 * through NotifyData, and cb appends each outcome to results, from which the structs are parsed.
 * The last test drives BleCenter directly through a shadow GATT to check resending after packet
 * numbers wrap.
 */
package com.obbetix.blemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.obbetix.blemanager.base.BleManagerApplication;
import com.obbetix.blemanager.cmd.CheckMediaListCmd;
import com.obbetix.blemanager.cmdenum.DeviceStateCodeEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.devicemanager.BleCenter;
import com.obbetix.blemanager.devicemanager.InterfaceUrl;
import com.obbetix.blemanager.structutil.*;
import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.ParseData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The frames InterfaceUrl hands to the bridge, and replies fed through the bridge into the structs. */
@RunWith(com.obbetix.lotoopico1.host.NativeLibDirRunner.class)
@Config(application = android.app.Application.class) // the BLE library needs only a context
public class BleFramesTest {
    /**
     * Each entry holds the main frame and the subdata of one write, in call order, so sent.get(2)
     * is the third request.
     */
    private final List<byte[][]> sent = new ArrayList<>();
    private final List<Object> results = new ArrayList<>(); // byte[] per success, "error" per error
    /**
     * A one-element array, so the anonymous listener can change it; the tests read the USB flag
     * from it.
     */
    private final boolean[] usb = {false};
    private BleBridgeManager bridge;
    private InterfaceUrl url;
    private final BleBridgeManager.RequestDataCallBack cb = new BleBridgeManager.RequestDataCallBack() {
        @Override public void RequestSuccess(byte[] data) { results.add(data); }
        @Override public void RequestError() { results.add("error"); }
    };

    @Before
    public void setUp() {
        BleManagerApplication.Init(RuntimeEnvironment.getApplication());
        bridge = new BleBridgeManager() {
            @Override public void write(byte[] data, byte[] subdata, RequestDataCallBack c) {
                sent.add(new byte[][]{data, subdata});
                // The real write still runs after recording, so later replies can complete the
                // request.
                super.write(data, subdata, c);
            }
        };
        bridge.setOnBleCallBackListener(new BleBridgeManager.BleCallBackListener() {
            @Override public void CallbackNewDevice(ArrayList<android.bluetooth.BluetoothDevice> d) {}
            @Override public void CallbackStateChange(boolean c) {}
            @Override public void CallbackError(byte[] d) {}
            @Override public void CallbackUsbConnected(boolean u) { usb[0] = u; }
            @Override public void ScanComplete() {}
        });
        bridge.ConnectStateChange(true);
        url = new InterfaceUrl(bridge);
    }

    /** Little-endian bytes of each field in order, sized by its type as ParseData does. */
    private static byte[] le(Object... fields) {
        // Sizes follow the field's type: 1 byte for Byte, 2 for Short and Character, 4 for
        // Integer, and a byte[] is copied as is. For example, le((byte) 2, (byte) 0, (short) 9, 0,
        // 24, new byte[8]) gives 1+1+2+4+4+8 = 20 bytes. Any other type fails the byte[] cast.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object f : fields) {
            byte[] b = f instanceof Byte ? new byte[]{(Byte) f}
                    : f instanceof Short ? ByteUtil.shortToByte((Short) f)
                    : f instanceof Character ? ByteUtil.shortToByte((short) (char) (Character) f)
                    : f instanceof Integer ? ByteUtil.intToByte((Integer) f) : (byte[]) f;
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /** Device side of a READ: start state, DATA frames of 18 bytes, end state with the frame count. */
    private Object reply(byte[] payload, int countSkew, byte b6) {
        bridge.NotifyData(new byte[]{5, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        int n = 0;
        // Each chunk goes out as 3, its sequence number, and up to 18 payload bytes. A 28-byte
        // payload, for example, gives chunk 0 with 18 bytes and chunk 1 with 10, and n ends at 2.
        for (int off = 0; off < payload.length; off += 18, n++) {
            byte[] chunk = Arrays.copyOfRange(payload, off, Math.min(off + 18, payload.length));
            bridge.NotifyData(le((byte) 3, (byte) n, chunk));
        }
        // Byte 3 holds the frame count plus countSkew, so a nonzero skew makes the count disagree
        // with the frames sent. Byte 6 carries the flag the USB check reads.
        bridge.NotifyData(new byte[]{5, 3, 3, (byte) (n + countSkew), 0, 0, b6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // The request's outcome is taken as the newest entry: either the reassembled bytes or
        // "error".
        return results.get(results.size() - 1);
    }

    @Test
    public void commandFramesAreLittleEndian() {
        url.readPlayListInFolder(0x01020304, cb);   // READ obj 5, dbId at 12
        url.readSportHistory((short) 0x0102, cb);   // READ obj 2, param at 12
        byte[] key = new byte[24];
        // Key bytes 1 to 24 make it visible where the frame stops and the subdata begins.
        for (int i = 0; i < key.length; i++) key[i] = (byte) (i + 1);
        url.deviceAuthorize(key, cb);               // WRITE obj 9: first 8 bytes in ex, len = 24
        PlaylistStruct like = new PlaylistStruct(0x11223344, 0x0F0000, 2);
        // Two 8-byte items: the first written field by field, the second by PlaylistItemStruct.
        like.setListItem(le(le(7, (short) 0, (short) 0), new PlaylistItemStruct(9, (short) 1, (short) 0).getwritePara()));
        url.writeLikemedia(like, cb);

        // dbId 0x01020304 appears as 4, 3, 2, 1 from byte 12 on.
        assertArrayEquals(new byte[]{1, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 3, 2, 1, 0, 0, 0, 0}, sent.get(0)[0]);
        assertArrayEquals(new byte[]{1, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 0, 0, 0, 0, 0, 0}, sent.get(1)[0]);
        assertArrayEquals(le((byte) 2, (byte) 0, (short) 9, 0, 24, Arrays.copyOf(key, 8)), sent.get(2)[0]);
        assertArrayEquals(Arrays.copyOfRange(key, 8, 24), sent.get(2)[1]);
        // the like list goes out as header ex (crc, list id) + data (item_num, items); the device reads it back whole
        byte[] likeFrame = sent.get(3)[0];
        // 28 = 4 (crc) + 4 (list id) + 4 (item_num) + 2 items of 8 bytes.
        assertEquals(28, ByteUtil.bytesToInt(Arrays.copyOfRange(likeFrame, 8, 12)));
        // Bytes 12 to 20 are the crc and list id; joined with the subdata, they form the whole
        // struct again.
        PlaylistStruct back = new PlaylistStruct().getStructBean(le(Arrays.copyOfRange(likeFrame, 12, 20), sent.get(3)[1]));
        assertEquals(0x11223344, back.getData_crc());
        assertEquals(2, back.getItem_num());
        assertEquals(9, back.getListItem().get(1).getDbid());
    }

    @Test
    public void repliesReassembleIntoStructs() {
        url.getDeviceState(cb);
        assertArrayEquals(le((byte) 5, new byte[19]), sent.get(0)[0]);
        DeviceStateStruct ds = new DeviceStateStruct().getStructBean((byte[]) reply(le((byte) 1, (byte) 2, (byte) 3,
                (byte) 4, (short) 0x0102, (short) 0x60, (byte) 80, (byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4), 0, (byte) 0x80));
        assertEquals(0x0102, ds.getOobjID());
        assertEquals(0x60, ds.getDevstate());
        assertEquals(4, ds.getBlever());
        assertTrue(usb[0]); // bit 0x80 of end-frame byte 6

        url.readNowInfo(cb);
        byte[] song = {1, 2, 3, 4, 5, 6, 7, 8};
        BleStateStruct bs = new BleStateStruct().getStructBean((byte[]) reply(le((byte) 1, (byte) 2, (byte) 1, (byte) 0,
                (short) 12, (char) 180, song, 65000, 240000, 0x0F0000, (short) 0, (short) 0, new byte[]{0}), 0, (byte) 0));
        assertEquals(180, bs.getBpm());
        assertArrayEquals(song, bs.getSong_item());
        assertEquals(0x0F0000, bs.getPlayinglist_id());
        // The end frame's byte 6 is 0 this time, so the flag set by the previous reply is cleared.
        assertFalse(usb[0]);

        url.readPlayListInFolder(1, cb);
        // crc, list id and 2, then two 8-byte items: 28 bytes, sent as two DATA frames.
        PlaylistStruct pl = new PlaylistStruct().getStructBean((byte[]) reply(le(0x55, 0x0F0000, 2,
                7, (short) 0, (short) 0, 300, (short) 1, (short) 0), 0, (byte) 0));
        assertEquals(300, pl.getListItem().get(1).getDbid());
        assertEquals(1, pl.getListItem().get(1).getDbpos());

        url.readPlayListInFolder(1, cb); // end frame counting one DATA frame too many
        // The 12-byte payload fills one DATA frame while the end frame says 2, so cb receives
        // RequestError.
        assertEquals("error", reply(le(0x55, 0x0F0000, 0), 1, (byte) 0));
    }

    @Test
    public void sportHistoryRecordSplitsIntoPointsSongsAndSteps() {
        url.readSportHistory((short) 0, cb);
        // Two 12-byte points (int, int, short, short), so points.length is 24 and goes into the
        // record as data_len.
        byte[] points = le(1163000000, 399000000, (short) 45, (short) 3, 1163000100, 399000100, (short) 46, (short) 4);
        // An 8-byte tag, two 12-byte song entries, then a second 8-byte tag and its 8-byte step
        // section: 48 bytes after the points.
        byte[] tags = le(0x636d7062, 24, 7, 200, 21000, 9, 60, 8000, 0x73707469, 8, 1234, 260);
        byte[] record = le(1, 2, new byte[60], (short) 1, (short) 150, 520, 260, (short) 500, (short) 3, 510,
                1500000000, 30, points.length, 0xE8B7BE43, points, tags);
        SportHistoryBean h = new SportHistoryBean().getStructBean((byte[]) reply(record, 0, (byte) 0));
        assertEquals(510, h.getSport_distance());
        assertEquals(24, h.getData_len());
        assertEquals(0xE8B7BE43, h.getCrc()); // top bit set
        // split as the app does: data_len bytes of 12-byte GPS points, then tagged sections
        byte[] list = h.getPointList();
        // Bytes 12 to 24 of the point list are the second point.
        assertEquals(1163000100, new GPSPointBean().getStructBean(Arrays.copyOfRange(list, 12, 24)).getLon());
        byte[] tagged = Arrays.copyOfRange(list, h.getData_len(), list.length);
        assertEquals(0x636d7062, new SportTagStruct().getStructBean(Arrays.copyOf(tagged, 8)).getmagic());
        // The second song entry starts after the 8-byte tag and the first 12-byte entry.
        SportSongBaseStruct s = new SportSongBaseStruct().getStructBean(Arrays.copyOfRange(tagged, 20, 32));
        assertEquals(9, s.getDbid());
        assertEquals(60, s.getPlaying_time_count());
        // the app finds a tag by trying every offset; bytes like C8 00 00 00 on the way must not throw
        int at = 0;
        while (new SportTagStruct().getStructBean(Arrays.copyOfRange(tagged, at, at + 8)).getmagic() != 0x73707469) at++;
        // The 8-byte tag plus two 12-byte songs put the second tag at 32, and its step section at
        // 40.
        assertEquals(32, at);
        assertEquals(1234, new SportTotalStepTimeStruct().getStructBean(Arrays.copyOfRange(tagged, 40, 48)).getStep());
    }

    @Test
    public void structsWriteAndReadTheirWholeLayout() {
        // the 20-byte command getwritePara makes is parsed back
        CheckMediaListCmd cmd = new CheckMediaListCmd().getStructBean(
                new CheckMediaListCmd((byte) 1, (byte) 0, (short) 5, 0, 8, 0x0102, (short) 3).getwritePara());
        assertEquals(5, cmd.getObjID());
        assertEquals(0x0102, cmd.getDbId());
        assertEquals(3, cmd.getDbPos());
        // a name request for 3 songs carries their item bitmap: one int with every bit set
        assertArrayEquals(le(7, (short) 0, (short) 3, -1), new MediaNameStruct(7, (short) 0, (short) 3).getwritePara());
        // an array field is listed byte by byte
        assertEquals("80 108 97 110 ", new ParseData().setData(Arrays.asList(new byte[]{'P', 'l', 'a', 'n'})).get(0));
    }

    @Test
    public void packetLostAfterTheNumbersWrapIsSentAgain() {
        // BleCenter is a singleton, so this test closes it at the end.
        BleCenter center = BleCenter.getInstance();
        List<byte[]> frames = new ArrayList<>();
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0C:1A:10:00:30:01"));
        // Each write the center makes lands here, so frames keeps every frame in order.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { frames.add(c.getValue()); }
        });
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("5e6d1a82-e503-c890-2d3a-2e1c888f9ba0"), 0);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("555846e7-dd83-2baa-bc3a-fb00b7c9da57"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString("62d42c6a-b0ac-a38e-6936-fce965d60dcf"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        // The shadow GATT is set on the center before the service list is handed over.
        center.bluetoothGatt = gatt;
        center.readServices(new ArrayList<>(Collections.singletonList(service)));
        byte[] data = new byte[300 * 18];   // 300 packets: numbers 0-255, then 0-43
        // Every byte of a packet holds its packet number cast to a byte, so packet 250 reads as
        // (byte) 250 and each frame shows which packet it carries.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i / 18);
        center.setSubPkgData(data);
        // A WRITE header whose length field is the 5400 bytes set just above.
        center.writeData(le((byte) 2, (byte) 0, (short) 0x0F, 0, data.length, new byte[8]));
        DeviceStateCodeEnum code = new DeviceStateCodeEnum();
        deviceSays(center, notify, code.getRET_CODE_NORMAL(), 0);   // packet 0 goes out
        // Each simulated write completion lets the next packet go. 257 of them after packet 0
        // reach packet 257, whose number is 257 mod 256 = 1.
        for (int i = 0; i < 257; i++) center.mGattCallback.onCharacteristicWrite(gatt, write, 0);   // up to packet 257, numbered 1
        // The device names packet 250 while numbers have restarted at 1; the check below expects
        // the first-round packet 250 to be sent again.
        deviceSays(center, notify, code.getRET_CODE_WDATA_PKTNO_ERR(), 250);
        deviceSays(center, notify, code.getRET_CODE_NORMAL(), 0);   // the resend starts
        byte[] resent = frames.get(frames.size() - 1);
        assertEquals(0, resent[1]);
        assertEquals((byte) 250, resent[2]);   // the bytes of packet 250
        // Packets 251 to 299 remain after the resent one: 49 completions.
        for (int i = 0; i < 49; i++) center.mGattCallback.onCharacteristicWrite(gatt, write, 0);   // to the last packet
        center.close();
    }

    /** A state frame [05, code, 0, packet number] on the notify characteristic. */
    private static void deviceSays(BleCenter center, BluetoothGattCharacteristic notify, byte code, int packet) {
        // A 20-byte frame; a packet number above 127 still fits, because the byte cast wraps it.
        notify.setValue(new byte[]{5, code, 0, (byte) packet, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // Calls the GATT callback directly, the way a notification from the device would arrive.
        center.mGattCallback.onCharacteristicChanged(center.bluetoothGatt, notify);
        // Runs what the center posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
