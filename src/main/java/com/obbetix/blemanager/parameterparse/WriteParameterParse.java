/*
 * Builds request objects for the device without sending anything. Each method takes its command
 * code from the shared cmdSetEnum and makes a fresh enum instance for the object id and offset. It
 * then fills the payload in one of three ways. A caller's byte array is split into an 8-byte ex
 * header and a data tail. An int or short is encoded by ByteUtil into ex alone. Or a struct gives
 * its inner bytes as ex and the rest of its write bytes as data. Where a payload is set, len
 * equals the bytes in ex plus data, and only cmdSetEnum is kept between calls, so calls can come
 * in any order.
 */
package com.obbetix.blemanager.parameterparse;

import com.obbetix.blemanager.cmd.CheckSportHistoryCmd;
import com.obbetix.blemanager.cmd.WriteCmd;
import com.obbetix.blemanager.cmdenum.AuthorizeEnum;
import com.obbetix.blemanager.cmdenum.CmdSetEnum;
import com.obbetix.blemanager.cmdenum.ControlEnum;
import com.obbetix.blemanager.cmdenum.FileMediaEnum;
import com.obbetix.blemanager.cmdenum.FirmwareEnum;
import com.obbetix.blemanager.cmdenum.FnConfigEnum;
import com.obbetix.blemanager.cmdenum.SetEnum;
import com.obbetix.blemanager.cmdenum.SportHistoryEnum;
import com.obbetix.blemanager.structutil.FnAutoVoiceStruct;
import com.obbetix.blemanager.structutil.MediaNameStruct;
import com.obbetix.blemanager.structutil.PlaylistStruct;
import com.obbetix.blemanager.util.ByteUtil;

public class WriteParameterParse {
    public static int BLE_MAX_READ_INTERVAL = 256;
    public static int BLE_MAX_MTU_SIZE = 20;
    /**
     * The one piece of instance state. Every method reads its command code (STATES, BREAK or
     * WRITE) from it, and it is created once per WriteParameterParse.
     */
    CmdSetEnum cmdSetEnum = new CmdSetEnum();

    public WriteParameterParse() {
    }

    /**
     * A bare STATES request: object id 0, offset 0, and no ex, data or len set.
     */
    public WriteCmd getDeviceState() {
        return new WriteCmd(cmdSetEnum.getP3K_CMD_STATES(), (byte) 0, (short) 0, 0, 0);
    }

    public WriteCmd setDeviceBreak() {
        return new WriteCmd(cmdSetEnum.getP3K_CMD_BREAK(), (byte) 0, (short) 0, 0, 0);
    }

    /**
     * Same as getDeviceState, except the caller picks the object id, which goes in the third
     * constructor slot.
     */
    public WriteCmd getDeviceStatetest(short objectID_DEVICE) {
        return new WriteCmd(cmdSetEnum.getP3K_CMD_STATES(), (byte) 0, objectID_DEVICE, 0, 0);
    }

    public WriteCmd getAuthorize() {
        AuthorizeEnum authorizeEnum = new AuthorizeEnum();
        // An authorize write that carries no payload. It uses the same object and offset as the
        // overload below, which adds the bytes.
        return new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) authorizeEnum.getDEVICE_OBJECTID_AUTHORIZE(), authorizeEnum.getAUTHORIZE_OFFSET_AUTH(), 0);
    }

    public WriteCmd getAuthorize(byte[] authorize) {
        AuthorizeEnum authorizeEnum = new AuthorizeEnum();
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) authorizeEnum.getDEVICE_OBJECTID_AUTHORIZE(), authorizeEnum.getAUTHORIZE_OFFSET_AUTH(), 0);
        // The first 8 input bytes become ex and the rest become data. The input must hold at least
        // 8 bytes, or the array size below is negative and Java throws NegativeArraySizeException.
        // For a 24-byte input, ex is bytes 0-7, data is bytes 8-23 and len is 24.
        byte[] ex = new byte[8];
        byte[] data = new byte[authorize.length - ex.length];
        System.arraycopy(authorize, 0, ex, 0, ex.length);
        System.arraycopy(authorize, ex.length, data, 0, data.length);
        writeCmd.setData(data);
        writeCmd.setEx(ex);
        writeCmd.setLen(authorize.length);
        return writeCmd;
    }


    public WriteCmd getBindDevice(byte[] authorize) {
        AuthorizeEnum authorizeEnum = new AuthorizeEnum();
        // Same split and len rule as getAuthorize(byte[]), but aimed at the BIND offset of the
        // authorize object.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) authorizeEnum.getDEVICE_OBJECTID_AUTHORIZE(), authorizeEnum.getAUTHORIZE_OFFSET_BIND(), 0);
        byte[] ex = new byte[8];
        byte[] data = new byte[authorize.length - ex.length];
        System.arraycopy(authorize, 0, ex, 0, ex.length);
        System.arraycopy(authorize, ex.length, data, 0, data.length);
        writeCmd.setData(data);
        writeCmd.setEx(ex);
        writeCmd.setLen(authorize.length);
        return writeCmd;
    }

    public WriteCmd getunBindDevice() {
        AuthorizeEnum authorizeEnum = new AuthorizeEnum();
        // Unbind sends no payload and only selects the UNBIND offset, so len is left as the
        // constructor set it.
        return new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) authorizeEnum.getDEVICE_OBJECTID_AUTHORIZE(), authorizeEnum.getAUTHORIZE_OFFSET_UNBIND(), 0);
    }

    public WriteCmd writeStarCalader(byte[] caldaer) {
        FirmwareEnum firmwareEnum = new FirmwareEnum();
        // Writes to the EPH object at offset 0 with the usual split. At least 8 input bytes are
        // needed, and len is the full input length, e.g. 40 bytes gives an 8-byte ex and 32 bytes
        // of data.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) firmwareEnum.getDEVICE_OBJECTID_EPH(), 0, 0);
        byte[] ex = new byte[8];
        byte[] data = new byte[caldaer.length - ex.length];
        System.arraycopy(caldaer, 0, ex, 0, ex.length);
        System.arraycopy(caldaer, ex.length, data, 0, data.length);
        writeCmd.setData(data);
        writeCmd.setEx(ex);
        writeCmd.setLen(caldaer.length);
        return writeCmd;
    }


    public CheckSportHistoryCmd CleanSportHistory() {
        SportHistoryEnum sportHistoryEnum = new SportHistoryEnum();
        // Returns the sport-history command type, not a WriteCmd. It writes to the STATICS object
        // with the TOTAL mode, and the last short is 0.
        return new CheckSportHistoryCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) sportHistoryEnum.getDEVICE_OBJECTID_STATICS(), 0, 0, (short) sportHistoryEnum.getP3K_STATICS_MODE_TOTAL(), (short) 0);
    }

    public WriteCmd getObjectArray(byte[] writePara) {
        AuthorizeEnum authorizeEnum = new AuthorizeEnum();
        // The target object id is DEVICE_OBJECTID_NULL at offset 0, with the same 8-byte ex plus
        // data split as the other byte-array methods.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, authorizeEnum.getDEVICE_OBJECTID_NULL(), 0, 0);
        byte[] ex = new byte[8];
        byte[] data = new byte[writePara.length - ex.length];
        System.arraycopy(writePara, 0, ex, 0, ex.length);
        System.arraycopy(writePara, ex.length, data, 0, data.length);
        writeCmd.setData(data);
        writeCmd.setEx(ex);
        writeCmd.setLen(writePara.length);
        return writeCmd;
    }

    /**
     * control
     */


    public WriteCmd setPlaytime(int time) {
        // Each control setter encodes one int into ex with ByteUtil.intToByte and sets no data.
        // len copies ex's length, so it is whatever length intToByte returns. Only the offset in
        // the CONTROL object differs between these setters.
        ControlEnum controlEnum = new ControlEnum();
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) controlEnum.getDEVICE_OBJECTID_CONTROL(), controlEnum.getCONTROL_OFFSET_SEEK(), 0);
        writeCmd.setEx(ByteUtil.intToByte(time));
        writeCmd.setLen(writeCmd.getEx().length);
        return writeCmd;
    }

    public WriteCmd setLocked(int Locked) {
        ControlEnum controlEnum = new ControlEnum();
        // Same shape as setPlaytime, aimed at the SINGLE_LOCK offset.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) controlEnum.getDEVICE_OBJECTID_CONTROL(), controlEnum.getCONTROL_OFFSET_SINGLE_LOCK(), 0);
        writeCmd.setEx(ByteUtil.intToByte(Locked));
        writeCmd.setLen(writeCmd.getEx().length);
        return writeCmd;
    }

    public WriteCmd setPlayState(int playState) {
        ControlEnum controlEnum = new ControlEnum();
        // The play state int goes unchanged into the PLAYSTATE offset.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) controlEnum.getDEVICE_OBJECTID_CONTROL(), controlEnum.getCONTROL_OFFSET_PLAYSTATE(), 0);
        writeCmd.setEx(ByteUtil.intToByte(playState));
        writeCmd.setLen(writeCmd.getEx().length);
        return writeCmd;
    }

    public WriteCmd setPlaySongItem(int listDbid, short playListItem, short itemInList) {
        ControlEnum controlEnum = new ControlEnum();
        // Targets SELECTPLIST. setSportPlaySongItem builds the same 8-byte layout for SELECTSONG.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) controlEnum.getDEVICE_OBJECTID_CONTROL(), controlEnum.getCONTROL_OFFSET_SELECTPLIST(), 0);
        // The 8-byte payload puts listDbid at 0-3, playListItem at 4-5 and itemInList at 6-7. The
        // copies take exactly 4 and 2 bytes, so ByteUtil must return at least that many or
        // arraycopy throws.
        byte[] data = new byte[8];
        System.arraycopy(ByteUtil.intToByte(listDbid), 0, data, 0, 4);
        System.arraycopy(ByteUtil.shortToByte(playListItem), 0, data, 4, 2);
        System.arraycopy(ByteUtil.shortToByte(itemInList), 0, data, 6, 2);
        writeCmd.setEx(data);
        // len is 8 here, because ex is the fixed 8-byte array built above.
        writeCmd.setLen(writeCmd.getEx().length);
        return writeCmd;
    }

    public WriteCmd setSportPlaySongItem(int listDbid, short playListItem, short itemInList) {
        ControlEnum controlEnum = new ControlEnum();
        // Same 8-byte layout as setPlaySongItem (int, short, short), but aimed at the SELECTSONG
        // offset of the control object.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) controlEnum.getDEVICE_OBJECTID_CONTROL(), controlEnum.getCONTROL_OFFSET_SELECTSONG(), 0);
        byte[] data = new byte[8];
        System.arraycopy(ByteUtil.intToByte(listDbid), 0, data, 0, 4);
        System.arraycopy(ByteUtil.shortToByte(playListItem), 0, data, 4, 2);
        System.arraycopy(ByteUtil.shortToByte(itemInList), 0, data, 6, 2);
        writeCmd.setEx(data);
        writeCmd.setLen(writeCmd.getEx().length);
        return writeCmd;
    }

    public WriteCmd setWorkMode(int workMode) {
        ControlEnum controlEnum = new ControlEnum();
        // The work mode int is encoded the same way as the other control setters and written to
        // the WORKMODE offset.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) controlEnum.getDEVICE_OBJECTID_CONTROL(), controlEnum.getCONTROL_OFFSET_WORKMODE(), 0);
        writeCmd.setEx(ByteUtil.intToByte(workMode));
        writeCmd.setLen(writeCmd.getEx().length);
        return writeCmd;
    }

    public WriteCmd setBpm(int bpm) {
        ControlEnum controlEnum = new ControlEnum();
        // The bpm is written as one int to BPMSET. Its range is not checked here.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) controlEnum.getDEVICE_OBJECTID_CONTROL(), controlEnum.getCONTROL_OFFSET_BPMSET(), 0);
        writeCmd.setEx(ByteUtil.intToByte(bpm));
        writeCmd.setLen(writeCmd.getEx().length);
        return writeCmd;
    }

    public WriteCmd setPlayMode(int playMode) {
        ControlEnum controlEnum = new ControlEnum();
        // The play mode int goes to the PLAYMODE offset with no range check.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) controlEnum.getDEVICE_OBJECTID_CONTROL(), controlEnum.getCONTROL_OFFSET_PLAYMODE(), 0);
        writeCmd.setEx(ByteUtil.intToByte(playMode));
        writeCmd.setLen(writeCmd.getEx().length);
        return writeCmd;
    }


    /**
     * FN config
     */
    public WriteCmd setFnHifiEnergy() {
        FnConfigEnum fnConfigEnum = new FnConfigEnum();
        SetEnum setEnum = new SetEnum();
        // TriggerType is 0, so OR-ing it into the struct's last argument leaves the value
        // unchanged, e.g. 0 | 5 gives 5.
        int TriggerType = 0;
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) setEnum.getDEVICE_OBJECTID_SETUP(), setEnum.getSETUP_OFFSET_FN_HIFI_BROADCAST(), 0);
        // The struct gets switch ON, the HIFI normal group, 0, 1 and the DUMP_ENERGY flag.
        FnAutoVoiceStruct fnAutoVoiceStruct = new FnAutoVoiceStruct(fnConfigEnum.getP3K_SWITCH_STATE_ON(), fnConfigEnum.getFN_BROADCAST_HIFI_GROUP_NOMAL(), 0, 1, TriggerType | fnConfigEnum.getHIFI_GROUP_NOMAL_DUMP_ENERGY());
        byte[] wp = fnAutoVoiceStruct.getwritePara();
        byte[] ew = fnAutoVoiceStruct.getinnerwritePara();
        // ex is the struct's inner array itself, and data is whatever of the full write bytes lies
        // past ew.length. If wp is 12 bytes and ew is 8, data gets wp[8..11] and len is 12. wp
        // must be at least as long as ew.
        byte[] date = new byte[wp.length - ew.length];
        System.arraycopy(wp, ew.length, date, 0, date.length);
        writeCmd.setData(date);
        writeCmd.setEx(ew);
        writeCmd.setLen(wp.length);
        return writeCmd;
    }

    public WriteCmd setFnSingleLock() {
        FnConfigEnum fnConfigEnum = new FnConfigEnum();
        SetEnum setEnum = new SetEnum();
        int TriggerType = 0;
        // Uses the same HIFI_BROADCAST offset as setFnHifiEnergy, but with the SETUP group and the
        // SINGLE_LOCK flag in the struct.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) setEnum.getDEVICE_OBJECTID_SETUP(), setEnum.getSETUP_OFFSET_FN_HIFI_BROADCAST(), 0);
        FnAutoVoiceStruct fnAutoVoiceStruct = new FnAutoVoiceStruct(fnConfigEnum.getP3K_SWITCH_STATE_ON(), fnConfigEnum.getFN_BROADCAST_HIFI_GROUP_SETUP(), 0, 1, TriggerType | fnConfigEnum.getHIFI_GROUP_SETUP_SINGLE_LOCK());
        byte[] wp = fnAutoVoiceStruct.getwritePara();
        byte[] ew = fnAutoVoiceStruct.getinnerwritePara();
        byte[] date = new byte[wp.length - ew.length];
        System.arraycopy(wp, ew.length, date, 0, date.length);
        writeCmd.setData(date);
        writeCmd.setEx(ew);
        writeCmd.setLen(wp.length);
        return writeCmd;
    }

    public WriteCmd setFnSportEnergy() {
        FnConfigEnum fnConfigEnum = new FnConfigEnum();
        SetEnum setEnum = new SetEnum();
        int TriggerType = 0;
        // Switches to the SPORT_BROADCAST offset and the sport normal group. The split into ex and
        // data follows setFnHifiEnergy.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) setEnum.getDEVICE_OBJECTID_SETUP(), setEnum.getSETUP_OFFSET_FN_SPORT_BROADCAST(), 0);
        FnAutoVoiceStruct fnAutoVoiceStruct = new FnAutoVoiceStruct(fnConfigEnum.getP3K_SWITCH_STATE_ON(), fnConfigEnum.getFN_BROADCAST_SPORT_GROUP_NOMAL(), 0, 1, TriggerType | fnConfigEnum.getSPORT_GROUP_NOMAL_DUMP_ENERGY());
        byte[] wp = fnAutoVoiceStruct.getwritePara();
        byte[] ew = fnAutoVoiceStruct.getinnerwritePara();
        byte[] date = new byte[wp.length - ew.length];
        System.arraycopy(wp, ew.length, date, 0, date.length);
        writeCmd.setData(date);
        writeCmd.setEx(ew);
        writeCmd.setLen(wp.length);
        return writeCmd;
    }

    public WriteCmd setFnSportContent(int value) {
        FnConfigEnum fnConfigEnum = new FnConfigEnum();
        SetEnum setEnum = new SetEnum();
        int TriggerType = 0;
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) setEnum.getDEVICE_OBJECTID_SETUP(), setEnum.getSETUP_OFFSET_FN_SPORT_BROADCAST(), 0);
        // The caller's value reaches the struct unchanged, since it is OR-ed with 0.
        FnAutoVoiceStruct fnAutoVoiceStruct = new FnAutoVoiceStruct(fnConfigEnum.getP3K_SWITCH_STATE_ON(), fnConfigEnum.getFN_BROADCAST_SPORT_GROUP_STANDARD_CONTENT(), 0, 1, TriggerType | value);
        byte[] wp = fnAutoVoiceStruct.getwritePara();
        byte[] ew = fnAutoVoiceStruct.getinnerwritePara();
        byte[] date = new byte[wp.length - ew.length];
        System.arraycopy(wp, ew.length, date, 0, date.length);
        writeCmd.setData(date);
        writeCmd.setEx(ew);
        writeCmd.setLen(wp.length);
        return writeCmd;
    }

    public WriteCmd setAutoVoice(int switchState, int group, int value, int TriggerType) {
        FnConfigEnum fnConfigEnum = new FnConfigEnum();
        SetEnum setEnum = new SetEnum();
        // Targets the AUTOVOICE_BROADCAST offset. Every struct field comes from the caller except
        // the fourth, which is fixed at 1.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) setEnum.getDEVICE_OBJECTID_SETUP(), setEnum.getSETUP_OFFSET_AUTOVOICE_BROADCAST(), 0);
        // Here the caller's value goes in the third struct slot and TriggerType in the fifth. The
        // FN methods above pass 0 in the third slot and put their value in the fifth.
        FnAutoVoiceStruct fnAutoVoiceStruct = new FnAutoVoiceStruct(switchState, group, value, 1, TriggerType | 0);
        byte[] wp = fnAutoVoiceStruct.getwritePara();
        byte[] ew = fnAutoVoiceStruct.getinnerwritePara();
        byte[] date = new byte[wp.length - ew.length];
        System.arraycopy(wp, ew.length, date, 0, date.length);
        writeCmd.setData(date);
        writeCmd.setEx(ew);
        writeCmd.setLen(wp.length);
        return writeCmd;
    }

    public WriteCmd writeLikemedia(PlaylistStruct playlistStruct) {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        // The caller builds the playlist struct. It is written to the PLAYLIST object at offset 0,
        // with the struct's inner bytes as ex and its remaining bytes as data.
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_PLAYLIST(), 0, 0);
        byte[] wp = playlistStruct.getwritePara();
        byte[] ew = playlistStruct.getinnerwritePara();
        byte[] date = new byte[wp.length - ew.length];
        System.arraycopy(wp, ew.length, date, 0, date.length);
        writeCmd.setData(date);
        writeCmd.setEx(ew);
        writeCmd.setLen(wp.length);
        return writeCmd;
    }

    public WriteCmd writemediaNameById(int listDbid, short listDbpos, short itemNum) {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_PLAYLIST_NAMELIST(), 0, 0);
        // The struct is built from the list id, the position and the item count. Its inner bytes
        // become ex and its tail becomes data, as in the FN methods.
        MediaNameStruct mediaNameStruct = new MediaNameStruct(listDbid, listDbpos, itemNum);
        byte[] wp = mediaNameStruct.getwritePara();
        byte[] ew = mediaNameStruct.getinnerwritePara();
        byte[] date = new byte[wp.length - ew.length];
        System.arraycopy(wp, ew.length, date, 0, date.length);
        writeCmd.setData(date);
        writeCmd.setEx(ew);
        writeCmd.setLen(wp.length);
        return writeCmd;
    }

    public WriteCmd writemediaNameById(int listDbid, short listDbpos, short itemNum, byte[] nameData) {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_WRITE(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_PLAYLIST_NAMELIST(), 0, 0);
        MediaNameStruct mediaNameStruct = new MediaNameStruct(listDbid, listDbpos, itemNum);
        byte[] ew = mediaNameStruct.getinnerwritePara();
        // Unlike the three-argument overload, data is the caller's nameData and not the struct's
        // tail, so only the inner header comes from the struct. len adds the two lengths, e.g. an
        // 8-byte ew with 32 name bytes gives 40. A null nameData throws at the len line, after
        // setData has already stored it.
        writeCmd.setData(nameData);
        writeCmd.setEx(ew);
        writeCmd.setLen(ew.length + nameData.length);
        return writeCmd;
    }
}
