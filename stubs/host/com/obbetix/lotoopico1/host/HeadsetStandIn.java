// Stand-in: the P3K BLE headset, answering the app's frames on Robolectric's Bluetooth shadows (not the device).
package com.obbetix.lotoopico1.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.obbetix.blemanager.cmd.WriteCmd;
import com.obbetix.blemanager.cmdenum.AuthorizeEnum;
import com.obbetix.blemanager.cmdenum.CmdSetEnum;
import com.obbetix.blemanager.cmdenum.ControlEnum;
import com.obbetix.blemanager.cmdenum.DeviceStateCodeEnum;
import com.obbetix.blemanager.cmdenum.DeviceStateEnum;
import com.obbetix.blemanager.cmdenum.FileMediaEnum;
import com.obbetix.blemanager.cmdenum.FirmwareEnum;
import com.obbetix.blemanager.cmdenum.FnConfigEnum;
import com.obbetix.blemanager.cmdenum.ReservedEnum;
import com.obbetix.blemanager.cmdenum.SetEnum;
import com.obbetix.blemanager.cmdenum.SportHistoryEnum;
import com.obbetix.blemanager.structutil.BleSetupItemStruct;
import com.obbetix.blemanager.structutil.BleStateStruct;
import com.obbetix.blemanager.structutil.DeviceStateStruct;
import com.obbetix.blemanager.structutil.FnAutoVoiceStruct;
import com.obbetix.blemanager.structutil.GPSPointBean;
import com.obbetix.blemanager.structutil.MediaIdStruct;
import com.obbetix.blemanager.structutil.MediaInfoStruct;
import com.obbetix.blemanager.structutil.MediaNameItemStruct;
import com.obbetix.blemanager.structutil.MediaNameListStruct;
import com.obbetix.blemanager.structutil.NewMedialistStruct;
import com.obbetix.blemanager.structutil.PlaylistItemStruct;
import com.obbetix.blemanager.structutil.PlaylistStruct;
import com.obbetix.blemanager.structutil.SportHistoryBean;
import com.obbetix.blemanager.structutil.SportSongBaseStruct;
import com.obbetix.blemanager.structutil.SportTagStruct;
import com.obbetix.blemanager.structutil.SportTotalStepTimeStruct;
import com.obbetix.blemanager.structutil.StructAbstract;
import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.ParaTypeUtil;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the P3K BLE headset (not the device): appears in a scan on Robolectric's Bluetooth
 * shadows and answers the app's frames from a small in-memory model.
 */
public class HeadsetStandIn {

    public static final String NAME = "P3K-0001";
    public static final String ADDRESS = "0C:1A:10:00:30:01";
    /** The key UnBindActivity authorizes with: it lets a headset bound to any user be unbound. */
    static final byte[] UNBIND_KEY = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    static final byte[] OTHER_USER_KEY = "0f1e2d3c4b5a6978".getBytes(StandardCharsets.US_ASCII);

    static final UUID SERVICE = UUID.fromString("5e6d1a82-e503-c890-2d3a-2e1c888f9ba0");
    static final UUID NOTIFY = UUID.fromString("555846e7-dd83-2baa-bc3a-fb00b7c9da57");
    static final UUID WRITE = UUID.fromString("62d42c6a-b0ac-a38e-6936-fce965d60dcf");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Data bytes in one frame after the 2 header bytes. */
    static final int FRAME_DATA = 18;
    /** A write's first 8 bytes travel in the command frame (ex). */
    static final int EX_SIZE = 8;

    final CmdSetEnum cmd = new CmdSetEnum();
    final DeviceStateCodeEnum ret = new DeviceStateCodeEnum();
    final DeviceStateEnum stateBits = new DeviceStateEnum();
    final AuthorizeEnum auth = new AuthorizeEnum();
    final ControlEnum control = new ControlEnum();
    final SetEnum setup = new SetEnum();
    final FileMediaEnum media = new FileMediaEnum();
    final SportHistoryEnum sport = new SportHistoryEnum();
    final ReservedEnum reserved = new ReservedEnum();
    /** The headset's own tune: its reserved playlist plays it when there is no sport folder. */
    final Song builtIn = new Song(reserved.getP3K_RESERVED_DBID_MIN(), (short) 0, "default.mp3", 180000, 150);

    final Handler main = new Handler(Looper.getMainLooper());
    BluetoothDevice device;
    BluetoothGatt gatt;
    BluetoothGattCallback app;
    BluetoothGattCharacteristic notifyChar;
    Pending pending;

    // device state
    byte[] boundKey;
    boolean authorized, usbConnected;
    byte battery = 80;
    // player
    int workMode, playMode, playState, lock, bpm = 120, playingTime, playingListId;
    Song current;
    // library
    final List<Folder> folders = new ArrayList<>();
    final List<Integer> likes = new ArrayList<>(), recent = new ArrayList<>(), unsupported = new ArrayList<>();
    int nextDbid = 0x100, mediaKey = 1;
    byte[] nameMask;
    // settings, GPS assistance file, phone clock (checkNowInfo), sport
    FnAutoVoiceStruct fnHifi, fnSport, autoVoice;
    byte[] gpsFile;
    int phoneTime;
    // reads of this object lose one data frame on the way (-1: none)
    int lossyObject = -1;
    final List<SportRecord> history = new ArrayList<>();
    SportRecord sporting;

    HeadsetStandIn() {
        FnConfigEnum fn = new FnConfigEnum();
        fnHifi = new FnAutoVoiceStruct(fn.getP3K_SWITCH_STATE_ON(), fn.getFN_BROADCAST_HIFI_GROUP_NOMAL(), 0, 1, fn.getHIFI_GROUP_NOMAL_DUMP_ENERGY());
        fnSport = new FnAutoVoiceStruct(fn.getP3K_SWITCH_STATE_ON(), fn.getFN_BROADCAST_SPORT_GROUP_NOMAL(), 0, 1, fn.getSPORT_GROUP_NOMAL_DUMP_ENERGY());
        autoVoice = new FnAutoVoiceStruct(fn.getP3K_SWITCH_STATE_OFF(), fn.getAUTOVOICE_BROADCAST_GROUP_TIME(), 5, 1, fn.getAUTOVOICE_GROUP_DISTANCE_TIME());
        Folder music = addFolder("Music");
        Song first = music.addSong("Morning Light.flac", 215000, 96);
        music.addSong("City Walk.mp3", 188000, 110);
        Folder run = addFolder("sport");
        run.addSong("Run 160.mp3", 200000, 160);
        run.addSong("Tempo Up.aac", 190000, 150);
        recent.add(first.dbid);
    }

    /**
     * Gives the phone BLE and an enabled adapter, and puts the headset in the scan results:
     * connecting to it (connectGatt) reaches this stand-in. Comes with two folders of songs.
     */
    public static HeadsetStandIn install(Context context) {
        HeadsetStandIn headset = new HeadsetStandIn();
        ((ShadowPackageManager) Shadow.extract(context.getPackageManager()))
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        headset.device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(headset.device);
        shadowDevice.setName(NAME);
        shadowDevice.setGattConnectionInterceptor(headset::connected);
        ((ShadowBluetoothLeScanner) Shadow.extract(adapter.getBluetoothLeScanner()))
                .addScanResult(new ScanResult(headset.device, null, -50, 0L));
        return headset;
    }

    // ---- GATT side ----

    private void connected(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        gatt = newGatt;
        app = shadowGatt.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyChar = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyChar);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notifyChar);
        shadowGatt.setGattCallback(new Peer(app));
        authorized = false;
        pending = null;
        main.post(() -> shadowGatt.notifyConnection(ADDRESS));
    }

    /** Sits between the shadow GATT and the app's callback: sees every frame the app writes. */
    class Peer extends BluetoothGattCallback {
        final BluetoothGattCallback to;

        Peer(BluetoothGattCallback to) {
            this.to = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                authorized = false;
                pending = null;
            }
            // as on a phone: the change arrives later, and not at all once the app has closed
            // the GATT client (the shadow reports disconnect() at once, before close())
            ShadowBluetoothGatt shadowGatt = Shadow.extract(g);
            main.post(() -> {
                if (!shadowGatt.isClosed()) to.onConnectionStateChange(g, status, newState);
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            to.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            to.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] frame = c.getValue();
            // the shadow calls back inside writeCharacteristic: forwarding later keeps the app's
            // packet chain from recursing
            main.post(() -> to.onCharacteristicWrite(g, c, status));
            receive(frame);
        }
    }

    private void notifyApp(byte[] frame) {
        BluetoothGatt g = gatt;
        BluetoothGattCallback to = app;
        BluetoothGattCharacteristic c = notifyChar;
        main.post(() -> {
            c.setValue(frame);
            to.onCharacteristicChanged(g, c);
        });
    }

    /** The headset drops the link (out of range, switched off). */
    public void drop() {
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(ADDRESS);
    }

    // ---- framing ----

    /** A write longer than 8 bytes: ex came in the command frame, the rest comes as DATA frames. */
    static class Pending {
        final short obj;
        final int offset, len;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Pending(short obj, int offset, int len, byte[] ex) {
            this.obj = obj;
            this.offset = offset;
            this.len = len;
            data.write(ex, 0, EX_SIZE);
        }
    }

    void receive(byte[] f) {
        if (pending != null && f[0] == cmd.getP3K_CMD_DATA()) {
            Pending p = pending;
            p.data.write(f, 2, Math.min(FRAME_DATA, p.len - p.data.size()));
            if (p.data.size() == p.len) {
                pending = null;
                byte code = write(p.obj, p.offset, p.data.toByteArray());
                notifyApp(state(code == ret.getRET_CODE_NORMAL() ? ret.getRET_CODE_DATA_TRANS_OK() : code, cmd.getP3K_CMD_DATA(), 0));
            }
            return;
        }
        byte type = f[0];
        short obj = ByteUtil.byteToShort(f[2], f[3]);
        int offset = ByteUtil.bytesToInt(Arrays.copyOfRange(f, 4, 8));
        int len = ByteUtil.bytesToInt(Arrays.copyOfRange(f, 8, 12));
        byte[] ex = Arrays.copyOfRange(f, 12, 20);
        if (type == cmd.getP3K_CMD_READ()) {
            sendData(type, read(obj, offset, ex), obj == lossyObject ? 1 : 0);
        } else if (type == cmd.getP3K_CMD_STATES()) {
            sendData(type, bytesOf(deviceState()), 0);
        } else if (type == cmd.getP3K_CMD_CHECK()) {
            notifyApp(new WriteCmd(type, (byte) 0, obj, offset, check(obj, ex)).getwritePara());
        } else if (type == cmd.getP3K_CMD_WRITE() && len > EX_SIZE) {
            pending = new Pending(obj, offset, len, ex);
            notifyApp(state(ret.getRET_CODE_NORMAL(), type, 0));
        } else if (type == cmd.getP3K_CMD_WRITE()) {
            notifyApp(state(write(obj, offset, Arrays.copyOf(ex, len)), type, 0));
        } else if (type == cmd.getP3K_CMD_BREAK()) {
            notifyApp(state(ret.getRET_CODE_NORMAL(), type, 0));
        }
    }

    /** Start frame, DATA frames of 18 payload bytes, end frame with the frame count (lost ones too). */
    private void sendData(byte type, byte[] payload, int lost) {
        notifyApp(state(ret.getRET_CODE_NORMAL(), type, 0));
        int n = 0;
        for (int at = 0; at < payload.length; at += FRAME_DATA, n++) {
            int size = Math.min(FRAME_DATA, payload.length - at);
            byte[] frame = new byte[2 + size];
            frame[0] = cmd.getP3K_CMD_DATA();
            frame[1] = (byte) n;
            System.arraycopy(payload, at, frame, 2, size);
            notifyApp(frame);
        }
        notifyApp(state(ret.getRET_CODE_DATA_TRANS_OK(), cmd.getP3K_CMD_DATA(), n + lost));
    }

    /** [05, code, command, count, 0, 0, devstate]: the app reads devstate from bytes 6-7. */
    private byte[] state(byte code, byte command, int count) {
        byte[] frame = new byte[20];
        frame[0] = cmd.getP3K_CMD_STATES();
        frame[1] = code;
        frame[2] = command;
        frame[3] = (byte) count;
        System.arraycopy(ByteUtil.shortToByte(devstate()), 0, frame, 6, 2);
        return frame;
    }

    /** The struct's bytes in its addAllParameter order, the layout ParseData reads back. */
    static byte[] bytesOf(StructAbstract struct) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object value : struct.addAllParameter()) {
            switch (ParaTypeUtil.getType(value)) {
                case "byte":
                    out.write((Byte) value);
                    break;
                case "short":
                    out.writeBytes(ByteUtil.shortToByte((Short) value));
                    break;
                case "char":
                    out.writeBytes(ByteUtil.shortToByte((short) (char) (Character) value));
                    break;
                case "int":
                    out.writeBytes(ByteUtil.intToByte((Integer) value));
                    break;
                case "long":
                    out.writeBytes(ByteUtil.longToByte((Long) value));
                    break;
                case "byte[]":
                    out.writeBytes((byte[]) value);
                    break;
            }
        }
        return out.toByteArray();
    }

    // ---- objects ----

    private byte[] read(short obj, int offset, byte[] ex) {
        int dbid = ByteUtil.bytesToInt(ex);
        if (obj == setup.getDEVICE_OBJECTID_SETUP()) {
            if (offset == setup.getSETUP_OFFSET_FN_HIFI_BROADCAST()) return fnHifi.getwritePara();
            if (offset == setup.getSETUP_OFFSET_FN_SPORT_BROADCAST()) return fnSport.getwritePara();
            if (offset == setup.getSETUP_OFFSET_AUTOVOICE_BROADCAST()) return autoVoice.getwritePara();
            return bytesOf(setupItem());
        }
        if (obj == control.getDEVICE_OBJECTID_CONTROL()) {
            return bytesOf(nowInfo());
        }
        if (obj == media.getDEVICE_OBJECTID_TOTAL_FOLDER_LIST()) {
            List<PlaylistItemStruct> items = new ArrayList<>();
            for (Folder folder : folders) {
                items.add(new PlaylistItemStruct(folder.dbid, folder.dbpos, (short) 0));
            }
            return playlist(0, items);
        }
        if (obj == media.getDEVICE_OBJECTID_MEIDA_LIST_IN_FOLDER() || obj == media.getDEVICE_OBJECTID_PLAYLIST()) {
            List<PlaylistItemStruct> items = new ArrayList<>();
            for (Song song : list(dbid)) {
                items.add(new PlaylistItemStruct(song.dbid, song.dbpos, (short) 0));
            }
            return playlist(dbid, items);
        }
        if (obj == media.getDEVICE_OBJECTID_MEIDA_INFO()) {
            if (offset == media.getMEIDA_INFO_OFFSET_BASE_INFO()) return bytesOf(song(dbid).info());
            for (Folder folder : folders) {
                if (folder.dbid == dbid) return folder.name.getBytes(StandardCharsets.UTF_16LE);
            }
            return song(dbid).fileName.getBytes(StandardCharsets.UTF_16LE);
        }
        if (obj == media.getDEVICE_OBJECTID_PLAYLIST_NAMELIST()) {
            return names(dbid, ByteUtil.byteToShort(ex[4], ex[5]));
        }
        if (obj == media.getDEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID()) return idList(recent);
        if (obj == media.getDEVICE_OBJECTID_UNSUPPORT_SONG_DBID()) return idList(unsupported);
        if (obj == media.getDEVICE_OBJECTID_MODIFY_MEIDA_LIST()) return idList(new ArrayList<>());
        if (obj == media.getDEVICE_OBJECTID_FOLDER_AND_MEDIA_KEY()) return bytesOf(new MediaIdStruct(mediaKey));
        if (obj == sport.getDEVICE_OBJECTID_STATICS()) {
            return history.get(ByteUtil.byteToShort(ex[0], ex[1])).bytes();
        }
        if (obj == sport.getDEVICE_OBJECTID_STATICS_SPORTING()) {
            return sporting == null ? new byte[0] : sporting.bytes();
        }
        return new byte[0];
    }

    /** The count a CHECK reports in its len field. */
    private int check(short obj, byte[] ex) {
        int dbid = ByteUtil.bytesToInt(ex);
        if (obj == media.getDEVICE_OBJECTID_TOTAL_FOLDER_LIST()) return folders.size();
        if (obj == media.getDEVICE_OBJECTID_MEIDA_LIST_IN_FOLDER() || obj == media.getDEVICE_OBJECTID_PLAYLIST()) {
            return list(dbid).size();
        }
        if (obj == media.getDEVICE_OBJECTID_PLAYLIST_NAMELIST()) return selected(list(dbid)).size();
        if (obj == media.getDEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID()) return recent.size();
        if (obj == media.getDEVICE_OBJECTID_UNSUPPORT_SONG_DBID()) return unsupported.size();
        if (obj == media.getDEVICE_OBJECTID_FOLDER_AND_MEDIA_KEY()) return 4;
        if (obj == sport.getDEVICE_OBJECTID_STATICS()) {
            // mode at 12-13, record index at 14-15
            if (ByteUtil.byteToShort(ex[0], ex[1]) == sport.getP3K_STATICS_MODE_TOTAL()) return history.size();
            return history.get(ByteUtil.byteToShort(ex[2], ex[3])).bytes().length;
        }
        if (obj == sport.getDEVICE_OBJECTID_STATICS_SPORTING()) {
            return sporting == null ? 0 : sporting.bytes().length;
        }
        if (obj == control.getDEVICE_OBJECTID_CONTROL()) {
            // checkNowInfo sets the device clock
            phoneTime = dbid;
        }
        return 0;
    }

    /** Applies a write from the app to the model; returns the return code for the ack. */
    private byte write(short obj, int offset, byte[] payload) {
        if (obj == auth.getDEVICE_OBJECTID_AUTHORIZE()) {
            if (offset == auth.getAUTHORIZE_OFFSET_AUTH()) {
                authorized = boundKey == null || Arrays.equals(payload, boundKey) || Arrays.equals(payload, UNBIND_KEY);
            } else if (offset == auth.getAUTHORIZE_OFFSET_BIND()) {
                boundKey = payload;
                authorized = true;
            } else if (offset == auth.getAUTHORIZE_OFFSET_UNBIND()) {
                if (!authorized) return ret.getRET_CODE_NO_AUTHORIZED();
                boundKey = null;
            }
        } else if (obj == new FirmwareEnum().getDEVICE_OBJECTID_EPH()) {
            gpsFile = payload;
        } else if (obj == control.getDEVICE_OBJECTID_CONTROL()) {
            int value = payload.length >= 4 ? ByteUtil.bytesToInt(payload) : 0;
            if (offset == control.getCONTROL_OFFSET_PLAYSTATE()) playState = value;
            else if (offset == control.getCONTROL_OFFSET_SINGLE_LOCK()) lock = value;
            else if (offset == control.getCONTROL_OFFSET_SEEK()) playingTime = value * 1000; // seek in s, time kept in ms
            else if (offset == control.getCONTROL_OFFSET_BPMSET()) bpm = value;
            else if (offset == control.getCONTROL_OFFSET_WORKMODE()) setWorkMode(value);
            else if (offset == control.getCONTROL_OFFSET_PLAYMODE()) playMode = value;
            else if (offset == control.getCONTROL_OFFSET_SELECTSONG() || offset == control.getCONTROL_OFFSET_SELECTPLIST()) {
                // list id, list position, item index
                List<Song> songs = list(value);
                current = songs.get(ByteUtil.byteToShort(payload[6], payload[7]));
                playingListId = value;
                playingTime = 0;
                playState = 1;
            }
        } else if (obj == setup.getDEVICE_OBJECTID_SETUP()) {
            FnAutoVoiceStruct config = new FnAutoVoiceStruct().getStructBean(payload);
            if (offset == setup.getSETUP_OFFSET_FN_HIFI_BROADCAST()) fnHifi = config;
            else if (offset == setup.getSETUP_OFFSET_FN_SPORT_BROADCAST()) fnSport = config;
            else if (offset == setup.getSETUP_OFFSET_AUTOVOICE_BROADCAST()) autoVoice = config;
        } else if (obj == media.getDEVICE_OBJECTID_PLAYLIST()) {
            PlaylistStruct written = new PlaylistStruct().getStructBean(payload);
            if (written.getList_dbid() == media.getDEVICE_OBJECTID_USERLIKE_MEDIA_ID()) {
                likes.clear();
                for (PlaylistItemStruct item : written.getListItem()) {
                    likes.add(item.getDbid());
                }
            }
        } else if (obj == media.getDEVICE_OBJECTID_PLAYLIST_NAMELIST()) {
            nameMask = Arrays.copyOfRange(payload, EX_SIZE, payload.length);
        } else if (obj == sport.getDEVICE_OBJECTID_STATICS()) {
            history.clear();
        }
        return ret.getRET_CODE_NORMAL();
    }

    // ---- payloads ----

    short devstate() {
        int bits = (boundKey != null ? stateBits.getDEVICE_STATE_BIND() : 0)
                | (authorized ? stateBits.getDEVICE_STATE_AUTHORIZED() : 0)
                | (usbConnected ? stateBits.getDEVICE_STATE_USB_CONNETING() : 0);
        return (short) bits;
    }

    private DeviceStateStruct deviceState() {
        return new DeviceStateStruct((byte) 1, (byte) 0, (byte) 0, (byte) 0, (short) 0, devstate(), battery,
                (byte) 0, (byte) 2, (byte) 3, (byte) 1, (byte) 1);
    }

    private BleSetupItemStruct setupItem() {
        int songs = 0;
        for (Folder folder : folders) {
            songs += folder.songs.size();
        }
        return new BleSetupItemStruct(1, 0x01020003, 0x00000201, 1, 1, 0x00010000, 0x00110203,
                new byte[]{0, 0, 0x0C, 0x1A, 0x10, 0, 0x30, 0x01}, songs, 8L << 30, 6L << 30,
                Arrays.copyOf(NAME.substring(0, 3).getBytes(StandardCharsets.US_ASCII), 16),
                Arrays.copyOf("1000000000001".getBytes(StandardCharsets.US_ASCII), 32));
    }

    private BleStateStruct nowInfo() {
        byte[] songItem = current == null ? new byte[8]
                : new PlaylistItemStruct(current.dbid, current.dbpos, (short) 0).getwritePara();
        return new BleStateStruct((byte) workMode, (byte) playMode, (byte) playState, (byte) lock, (short) 10,
                (char) bpm, songItem, playingTime, current == null ? 0 : current.totalTime, playingListId,
                (short) (current != null && unsupported.contains(current.dbid) ? 1 : 0), (short) 0, new byte[1]);
    }

    private byte[] playlist(int listDbid, List<PlaylistItemStruct> items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (PlaylistItemStruct item : items) {
            out.writeBytes(item.getwritePara());
        }
        PlaylistStruct struct = new PlaylistStruct(0, listDbid, items.size());
        struct.setListItem(out.toByteArray());
        return struct.getwritePara();
    }

    private byte[] idList(List<Integer> dbids) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int dbid : dbids) {
            out.writeBytes(bytesOf(new MediaIdStruct(dbid)));
        }
        NewMedialistStruct struct = new NewMedialistStruct(dbids.size());
        struct.setListItem(out.toByteArray());
        return bytesOf(struct);
    }

    /** Entries {dbid, name length, UTF-16LE name padded to 4} of the songs the mask selects. */
    private byte[] names(int listDbid, short listDbpos) {
        List<Song> songs = selected(list(listDbid));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Song song : songs) {
            byte[] name = song.fileName.getBytes(StandardCharsets.UTF_16LE);
            out.writeBytes(bytesOf(new MediaNameItemStruct(song.dbid, name.length, Arrays.copyOf(name, (name.length + 3) / 4 * 4))));
        }
        MediaNameListStruct struct = new MediaNameListStruct(listDbid, listDbpos, (short) songs.size());
        struct.setItem(out.toByteArray());
        return bytesOf(struct);
    }

    /** Bit i of the mask the app wrote to the name list selects item i. */
    private List<Song> selected(List<Song> songs) {
        List<Song> picked = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            if (nameMask == null || (i / 8 < nameMask.length && (nameMask[i / 8] & (1 << (i % 8))) != 0)) {
                picked.add(songs.get(i));
            }
        }
        return picked;
    }

    /** A folder's songs, or the like list (0x0F0000) or the recent list (0x0F0001). */
    private List<Song> list(int listDbid) {
        for (Folder folder : folders) {
            if (folder.dbid == listDbid) return folder.songs;
        }
        if (listDbid == reserved.getP3K_PLAYLIST_DBID_RESERVED()) return List.of(builtIn);
        List<Integer> dbids = listDbid == media.getDEVICE_OBJECTID_USERLIKE_MEDIA_ID() ? likes
                : listDbid == media.getDEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID() ? recent : new ArrayList<>();
        List<Song> songs = new ArrayList<>();
        for (int dbid : dbids) {
            songs.add(song(dbid));
        }
        return songs;
    }

    Song song(int dbid) {
        for (Folder folder : folders) {
            for (Song song : folder.songs) {
                if (song.dbid == dbid) return song;
            }
        }
        return dbid == builtIn.dbid ? builtIn : null;
    }

    // ---- model ----

    public class Folder {
        final int dbid;
        final short dbpos;
        final String name;
        final List<Song> songs = new ArrayList<>();

        Folder(String name) {
            this.dbid = nextDbid++;
            this.dbpos = (short) folders.size();
            this.name = name;
        }

        /** fileName with its extension (the app takes the format from it); totalTime in ms. */
        public Song addSong(String fileName, int totalTime, int bpm) {
            Song song = new Song(nextDbid++, (short) songs.size(), fileName, totalTime, bpm);
            songs.add(song);
            mediaKey++;
            return song;
        }

        public int getDbid() {
            return dbid;
        }

        public List<Song> getSongs() {
            return songs;
        }
    }

    public static class Song {
        final int dbid;
        final short dbpos;
        final String fileName;
        final int totalTime, bpm;

        Song(int dbid, short dbpos, String fileName, int totalTime, int bpm) {
            this.dbid = dbid;
            this.dbpos = dbpos;
            this.fileName = fileName;
            this.totalTime = totalTime;
            this.bpm = bpm;
        }

        MediaInfoStruct info() {
            MediaInfoStruct info = new MediaInfoStruct();
            info.setSamplerate(44100);
            info.setTotaltime(totalTime);
            info.setBpm((short) bpm);
            info.setChannel((byte) 2);
            info.setBit((byte) 16);
            info.setBitrate(320000);
            return info;
        }

        public int getDbid() {
            return dbid;
        }

        public String getFileName() {
            return fileName;
        }
    }

    /** One sport record: GPS points (one per 2 s), songs played, total steps and time. */
    public static class SportRecord {
        /** Start as the device clock has it (the compact time the app sends with checkNowInfo). */
        public int firstTime, firstSecond, distance, step, time;
        final List<GPSPointBean> points = new ArrayList<>();
        final List<SportSongBaseStruct> songs = new ArrayList<>();

        public SportRecord addPoint(int lon, int lat, int altitude, int speed) {
            GPSPointBean point = new GPSPointBean();
            point.setLon(lon);
            point.setLat(lat);
            point.sethMSL((short) altitude);
            point.setStep((short) speed);
            points.add(point);
            return this;
        }

        public SportRecord addSong(int dbid, int playingTime, int bpmCount) {
            SportSongBaseStruct song = new SportSongBaseStruct();
            song.setDbid(dbid);
            song.setPlaying_time_count(playingTime);
            song.setBpm_count(bpmCount);
            songs.add(song);
            return this;
        }

        /** Header, GPS points, then the song tag and the step/time tag. */
        byte[] bytes() {
            SportHistoryEnum sport = new SportHistoryEnum();
            ByteArrayOutputStream track = new ByteArrayOutputStream();
            for (GPSPointBean point : points) {
                track.writeBytes(bytesOf(point));
            }
            ByteArrayOutputStream songBytes = new ByteArrayOutputStream();
            for (SportSongBaseStruct song : songs) {
                songBytes.writeBytes(bytesOf(song));
            }
            SportTotalStepTimeStruct totals = new SportTotalStepTimeStruct();
            totals.setStep(step);
            totals.setTime(time);
            byte[] totalBytes = bytesOf(totals);
            ByteArrayOutputStream pointList = new ByteArrayOutputStream();
            pointList.writeBytes(track.toByteArray());
            pointList.writeBytes(bytesOf(tag(sport.getSPORT_SONG_BPMCOUNT_MAGIC(), songBytes.size())));
            pointList.writeBytes(songBytes.toByteArray());
            pointList.writeBytes(bytesOf(tag(sport.getSPORT_SONG_TOTALSTEP_TIME_MAGIC(), totalBytes.length)));
            pointList.writeBytes(totalBytes);
            SportHistoryBean header = new SportHistoryBean();
            header.setVersion(1);
            header.setDistance(distance);
            header.setSport_distance(distance);
            header.setTime(time);
            header.setFirst_time(firstTime);
            header.setFirst_second(firstSecond);
            header.setData_len(track.size());
            header.setPointList(pointList.toByteArray());
            return bytesOf(header);
        }

        private static SportTagStruct tag(int magic, int length) {
            SportTagStruct tag = new SportTagStruct();
            tag.setmagic(magic);
            tag.setdatalen(length);
            return tag;
        }
    }

    public Folder addFolder(String name) {
        Folder folder = new Folder(name);
        folders.add(folder);
        mediaKey++;
        return folder;
    }

    public List<Folder> getFolders() {
        return folders;
    }

    /** Bound to another user's key: the app's authorization fails until it unbinds. */
    public void bindToOtherUser() {
        boundKey = OTHER_USER_KEY;
    }

    public byte[] getBoundKey() {
        return boundKey;
    }

    /** Reads of this object fail in the app: a data frame is lost on the way (-1: none). */
    public void setLossyObject(int obj) {
        lossyObject = obj;
    }

    public void setUsbConnected(boolean usbConnected) {
        this.usbConnected = usbConnected;
    }

    public int getWorkMode() {
        return workMode;
    }

    /** 0 HiFi, 1 sport. Sport mode opens a live session; back to HiFi it goes to the history. */
    public void setWorkMode(int workMode) {
        this.workMode = workMode;
        if (workMode == 1 && sporting == null) {
            sporting = new SportRecord();
            sporting.firstTime = phoneTime;
        } else if (workMode == 0 && sporting != null) {
            if (!sporting.points.isEmpty()) history.add(sporting);
            sporting = null;
        }
    }

    public int getPlayState() {
        return playState;
    }

    /** 1 playing, 2 paused, 0 stopped. */
    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /** The user starts a song from the headset's own buttons: it becomes the current song. */
    public void play(Song song) {
        current = song;
        playingTime = 0;
        playState = 1;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getLock() {
        return lock;
    }

    /** The raw value: tempo, with PlayStateEnum's switch bit when the BPM control is on. */
    public int getBpm() {
        return bpm;
    }

    public int getPlayingTime() {
        return playingTime;
    }

    public int getPlayingListId() {
        return playingListId;
    }

    public Song getCurrentSong() {
        return current;
    }

    public List<Integer> getLikes() {
        return likes;
    }

    public List<Integer> getRecent() {
        return recent;
    }

    public List<Integer> getUnsupported() {
        return unsupported;
    }

    public FnAutoVoiceStruct getFnHifi() {
        return fnHifi;
    }

    public FnAutoVoiceStruct getFnSport() {
        return fnSport;
    }

    public FnAutoVoiceStruct getAutoVoice() {
        return autoVoice;
    }

    public byte[] getGpsFile() {
        return gpsFile;
    }

    public List<SportRecord> getHistory() {
        return history;
    }

    /** The live session while in sport mode, else null. */
    public SportRecord getSporting() {
        return sporting;
    }
}
