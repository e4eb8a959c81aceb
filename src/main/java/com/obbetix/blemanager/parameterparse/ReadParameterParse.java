/*
 * Builds device request commands but does not send them. Each method takes a command code, CHECK
 * or READ, from the shared cmdSetEnum and pairs it with an object id and offset looked up from an
 * enum helper created for that call. It returns a WriteCmd or one of the Check/Read command types.
 * Of the fourteen objects addressed, eleven have both a CHECK builder and a READ builder with
 * matching arguments. A few builders also fill a payload: the now-info variants set ex and then
 * take len from it, and the name-list builders split MediaNameStruct bytes between ex and data,
 * with len covering both. No builder changes this object's fields, so the builders can be called
 * in any order.
 */
package com.obbetix.blemanager.parameterparse;

import com.obbetix.blemanager.cmd.CheckMediaListCmd;
import com.obbetix.blemanager.cmd.CheckSportHistoryCmd;
import com.obbetix.blemanager.cmd.ReadSportHistoryCmd;
import com.obbetix.blemanager.cmd.WriteCmd;
import com.obbetix.blemanager.cmdenum.CmdSetEnum;
import com.obbetix.blemanager.cmdenum.ControlEnum;
import com.obbetix.blemanager.cmdenum.FileMediaEnum;
import com.obbetix.blemanager.cmdenum.FnConfigEnum;
import com.obbetix.blemanager.cmdenum.SetEnum;
import com.obbetix.blemanager.cmdenum.SportHistoryEnum;
import com.obbetix.blemanager.structutil.MediaNameStruct;
import com.obbetix.blemanager.util.ByteUtil;

/**
 * Description：读取的参数指令发送构建
 */
public class ReadParameterParse {

    int BLE_MAX_MTU_SIZE = 20;//蓝牙数据单次读取的最大长度
    int BLE_MAX_READ_INTERVAL = 256;//每次读SD卡数据的最大长度
    /**
     * Every builder uses this instance only for its CHECK and READ codes; object ids and offsets
     * come from enum helpers created inside each call.
     */
    CmdSetEnum cmdSetEnum = new CmdSetEnum();

    public ReadParameterParse() {

    }

    /*
    获取设备设置项
     */
    public WriteCmd getDeviceOption() {
        SetEnum setEnum = new SetEnum();
        // In every builder here, the byte after the command code is 0. The object id is narrowed
        // to short, so an id above 32767 would wrap: for example, 40000 becomes -25536. The
        // settings reads differ only in their offset within the SETUP object; this one uses the
        // base offset.
        return new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) setEnum.getDEVICE_OBJECTID_SETUP(),
                setEnum.getSETUP_OFFSET_BASE(), 0);
    }

    /*
    获取水晶模式开关状态
     */
    public WriteCmd readFnHifiState() {
        SetEnum setEnum = new SetEnum();
        // Uses the same SETUP object as getDeviceOption, read at the hifi broadcast offset instead
        // of the base offset.
        return new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) setEnum.getDEVICE_OBJECTID_SETUP(),
                setEnum.getSETUP_OFFSET_FN_HIFI_BROADCAST(), 0);
    }

    /*
    获取运动手环开关状态
     */
    public WriteCmd readFnSportState() {
        SetEnum setEnum = new SetEnum();
        // Differs from readFnHifiState only in using the sport broadcast offset.
        return new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) setEnum.getDEVICE_OBJECTID_SETUP(),
                setEnum.getSETUP_OFFSET_FN_SPORT_BROADCAST(), 0);
    }

    /*
    获取语音开关状态
     */
    public WriteCmd readAutoVoiceState() {
        SetEnum setEnum = new SetEnum();
        // Follows the same pattern, with the auto voice broadcast offset.
        return new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) setEnum.getDEVICE_OBJECTID_SETUP(),
                setEnum.getSETUP_OFFSET_AUTOVOICE_BROADCAST(), 0);
    }

    /*
    获取运动历史记录索引值
     */
    public CheckSportHistoryCmd checkSportHistory() {
        SportHistoryEnum sportHistoryEnum = new SportHistoryEnum();
        // TOTAL mode asks for the whole history index, so the trailing id is 0.
        return new CheckSportHistoryCmd(cmdSetEnum.getP3K_CMD_CHECK(), (byte) 0, (short) sportHistoryEnum.getDEVICE_OBJECTID_STATICS(),
                0, 0, (short) sportHistoryEnum.getP3K_STATICS_MODE_TOTAL(), (short) 0);
    }

    /*
    获取指定运动队列数据
     */
    public CheckSportHistoryCmd checkSingleSportHistory(short id) {
        SportHistoryEnum sportHistoryEnum = new SportHistoryEnum();
        // Sends the same CHECK request as checkSportHistory, but in SINGLE mode, with the caller's
        // id in the slot that TOTAL mode leaves at 0.
        return new CheckSportHistoryCmd(cmdSetEnum.getP3K_CMD_CHECK(), (byte) 0, (short) sportHistoryEnum.getDEVICE_OBJECTID_STATICS(),
                0, 0, (short) sportHistoryEnum.getP3K_STATICS_MODE_SINGLE(), id);
    }

    /*
    获取具体运动数据
     */
    public ReadSportHistoryCmd readSportHistory(short id) {
        SportHistoryEnum sportHistoryEnum = new SportHistoryEnum();
        // This READ of the same STATICS object takes the id directly and, unlike the two CHECK
        // builders above, has no mode argument.
        return new ReadSportHistoryCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) sportHistoryEnum.getDEVICE_OBJECTID_STATICS(),
                0, 0, id);
    }

    //    获取正在运动时的分段持续时间
    public WriteCmd checkSporting() {
        SportHistoryEnum sportHistoryEnum = new SportHistoryEnum();
        // Queries the sporting object with no offset and no payload; readSporting builds the same
        // request with the READ code.
        return new WriteCmd(cmdSetEnum.getP3K_CMD_CHECK(), (byte) 0, (short) sportHistoryEnum.getDEVICE_OBJECTID_STATICS_SPORTING(),
                0, 0);
    }

    //    获取正在运动时的分段持续时间
    public WriteCmd readSporting() {
        SportHistoryEnum sportHistoryEnum = new SportHistoryEnum();
        return new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) sportHistoryEnum.getDEVICE_OBJECTID_STATICS_SPORTING(),
                0, 0);
    }

    //    获取文件浏览下的文件夹总数
    public WriteCmd checkFolderList() {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        // The CHECK and READ requests for the folder list object differ only in the command code,
        // and neither carries an offset.
        return new WriteCmd(cmdSetEnum.getP3K_CMD_CHECK(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_TOTAL_FOLDER_LIST(),
                0, 0);
    }

    //    读取文件夹详细信息
    public WriteCmd readFolderList() {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        return new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_TOTAL_FOLDER_LIST(),
                0, 0);
    }

    //    读取水晶模式当前信息
    public WriteCmd readFnHifiEnergy() {
        FnConfigEnum fnConfigEnum = new FnConfigEnum();
        // The object id here comes from FnConfigEnum's hifi group rather than a DEVICE_OBJECTID
        // constant, and the offset selects the energy field inside that group.
        return new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) fnConfigEnum.getFN_BROADCAST_HIFI_GROUP_NOMAL(),
                fnConfigEnum.getHIFI_GROUP_NOMAL_DUMP_ENERGY(), 0);
    }

    public WriteCmd readNowInfo() {
        ControlEnum controlEnum = new ControlEnum();
        // Reads the real-time info at CONTROL_OFFSET_RT_INFO_ALL with no payload; the overload
        // below sends the same object and offset with the two coordinates attached.
        return new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) controlEnum.getDEVICE_OBJECTID_CONTROL(),
                controlEnum.getCONTROL_OFFSET_RT_INFO_ALL(), 0);
    }

    /**
     * The time goes in ex and len is read back from ex, so setEx must come first or len would
     * not match the payload.
     */
    public WriteCmd checkNowInfo(int nowTime) {
        ControlEnum controlEnum = new ControlEnum();
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_CHECK(), (byte) 0, (short) controlEnum.getDEVICE_OBJECTID_CONTROL(),
                controlEnum.getCONTROL_OFFSET_RT_INFO_ALL(), 0);
        // Because len is read from the ex array set here, it equals the length that intToByte
        // returns for nowTime.
        writeCmd.setEx(ByteUtil.intToByte(nowTime));
        writeCmd.setLen(writeCmd.getEx().length);
        return writeCmd;
    }

    public WriteCmd readNowInfo(int lon, int lat) {
        ControlEnum controlEnum = new ControlEnum();
        WriteCmd writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) controlEnum.getDEVICE_OBJECTID_CONTROL(),
                controlEnum.getCONTROL_OFFSET_RT_INFO_ALL(), 0);
        // Payload is 8 bytes, lon in bytes 0 to 3 and lat in bytes 4 to 7, each in
        // ByteUtil.intToByte's byte order; len becomes 8. The copies need at least 4 bytes from
        // intToByte, otherwise arraycopy throws.
        byte[] data = new byte[8];
        System.arraycopy(ByteUtil.intToByte(lon), 0, data, 0, 4);
        System.arraycopy(ByteUtil.intToByte(lat), 0, data, 4, 4);
        writeCmd.setEx(data);
        writeCmd.setLen(writeCmd.getEx().length);
        return writeCmd;
    }

    //        获取歌单总数信息
    public CheckMediaListCmd checkPlayListInFolder(int parentdbid) {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        // parentdbid selects the folder; the trailing short is fixed at 0 here, while the
        // media-list builders pass a dbPos.
        return new CheckMediaListCmd(cmdSetEnum.getP3K_CMD_CHECK(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_PLAYLIST(),
                0, 0, parentdbid, (short) 0);
    }

    //        读取歌单信息
    public CheckMediaListCmd readPlayListInFolder(int parentdbid) {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        // Sends the same folder-scoped request as checkPlayListInFolder, using the READ code.
        return new CheckMediaListCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_PLAYLIST(),
                0, 0, parentdbid, (short) 0);
    }

    //        获取指定文件夹下的歌曲信息
    public CheckMediaListCmd checkmediaListInFolder(int parentdbid, short dbPos) {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        // Unlike the playlist builders, the request for a folder's media list puts the caller's
        // dbPos in the trailing slot.
        return new CheckMediaListCmd(cmdSetEnum.getP3K_CMD_CHECK(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_MEIDA_LIST_IN_FOLDER(),
                0, 0, parentdbid, dbPos);
    }

    //        读取指定文件夹下的歌曲信息
    public CheckMediaListCmd readmediaListInFolder(int parentdbid, short dbPos) {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        // dbPos fills the slot that the playlist builders leave at 0.
        return new CheckMediaListCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_MEIDA_LIST_IN_FOLDER(),
                0, 0, parentdbid, dbPos);
    }

    //        读取指定歌曲信息
    public CheckMediaListCmd readmediaInfoById(int mediaid, short dbPos) {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        // The media id takes the slot that the folder builders use for parentdbid, and the offset
        // picks the name field of the media info object.
        return new CheckMediaListCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_MEIDA_INFO(),
                fileMediaEnum.getMEIDA_INFO_OFFSET_NAME(), 0, mediaid, dbPos);
    }
    //        读取指定歌曲基本信息

    public CheckMediaListCmd readmediaBaseInfoById(int mediaid, short dbPos) {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        // Matches readmediaInfoById except for the offset, which selects the base info field.
        return new CheckMediaListCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_MEIDA_INFO(),
                fileMediaEnum.getMEIDA_INFO_OFFSET_BASE_INFO(), 0, mediaid, dbPos);
    }



        //        获取最近播放音频信息
    public WriteCmd checknewmediaList() {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        // The newly played, unsupported, modified-list and media-key builders each pair a CHECK
        // and a READ on one object id, with zero offset and no payload.
        return new WriteCmd(cmdSetEnum.getP3K_CMD_CHECK(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID(),
                0, 0);
    }

    //        读取最近播放音频信息
    public WriteCmd readNewmediaList() {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        return new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID(),
                0, 0);
    }

    //        获取不支持播放的歌曲列表信息
    public WriteCmd checkunSupportmediaList() {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        // The CHECK and READ requests for the unsupported-song object differ only in the command
        // code.
        return new WriteCmd(cmdSetEnum.getP3K_CMD_CHECK(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_UNSUPPORT_SONG_DBID(),
                0, 0);
    }

    //        读取不支持播放的歌曲列表信息
    public WriteCmd readunSupportmediaList() {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        return new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_UNSUPPORT_SONG_DBID(),
                0, 0);
    }

    //        询问媒体列表更新信息
    public WriteCmd checkUpdatemediaList() {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        return new WriteCmd(cmdSetEnum.getP3K_CMD_CHECK(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_MODIFY_MEIDA_LIST(),
                0, 0);
    }

    //        查询更新指定歌单详细更新信息
    public WriteCmd readUpdatemediaList() {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        return new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_MODIFY_MEIDA_LIST(),
                0, 0);
    }

    //    询问media key信息
    public WriteCmd checkMeidakey() {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        return new WriteCmd(cmdSetEnum.getP3K_CMD_CHECK(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_FOLDER_AND_MEDIA_KEY(),
                0, 0);
    }

    //    读取media key信息
    public WriteCmd readMediakey() {
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        return new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_FOLDER_AND_MEDIA_KEY(),
                0, 0);
    }

    //    读取歌曲名称ok
    public WriteCmd checkmediaNameById(int listDbid, short listDbpos, short itemNum) {
        WriteCmd writeCmd;
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        // The name list object is addressed with zero offset; the parameters that choose the list
        // and its items travel in the payload instead.
        writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_CHECK(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_PLAYLIST_NAMELIST(),
                0, 0);
        MediaNameStruct mediaNameStruct = new MediaNameStruct(listDbid, listDbpos, itemNum);
        // getwritePara returns the whole parameter block, and getinnerwritePara returns the part
        // that goes into ex.
        byte[] initwriteByte = mediaNameStruct.getwritePara();
        byte[] innerByte = mediaNameStruct.getinnerwritePara();
        // data gets the tail of the block after innerByte.length bytes are skipped: for example, a
        // 12-byte block with 8 inner bytes leaves 4 bytes, copied from index 8. A block shorter
        // than the inner part gives a negative array size and throws.
        byte[] writeByte = new byte[initwriteByte.length - innerByte.length];
        System.arraycopy(initwriteByte, innerByte.length, writeByte, 0, initwriteByte.length - innerByte.length);
        writeCmd.setData(writeByte);
        writeCmd.setEx(innerByte);
        // len counts the whole block, whose length equals that of ex plus data.
        writeCmd.setLen(initwriteByte.length);
        return writeCmd;
    }

    //    读取data ok
    public WriteCmd checkmediaNameById(int listDbid, short listDbpos, short itemNum, byte[] data) {
        // Variant for caller-supplied data: ex is still rebuilt from listDbid, listDbpos and itemNum,
        // and len is data.length plus the inner length. A null data array throws when len is
        // computed.
        WriteCmd writeCmd;
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_CHECK(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_PLAYLIST_NAMELIST(),
                0, 0);
        MediaNameStruct mediaNameStruct = new MediaNameStruct(listDbid, listDbpos, itemNum);
        byte[] innerByte = mediaNameStruct.getinnerwritePara();
        byte[] writeByte = data;
        writeCmd.setData(writeByte);
        writeCmd.setEx(innerByte);
        // Here len is the sum of the two parts, because data comes from the caller rather than
        // from the struct's full block.
        writeCmd.setLen(writeByte.length + innerByte.length);
        return writeCmd;
    }

    //    读取歌曲名称ok
    public WriteCmd readmediaNameById(int listDbid, short listDbpos, short itemNum) {
        WriteCmd writeCmd;
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        // Mirrors the three-argument checkmediaNameById, differing only in the READ command code,
        // so data, ex and len are split the same way.
        writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_PLAYLIST_NAMELIST(),
                0, 0);
        MediaNameStruct mediaNameStruct = new MediaNameStruct(listDbid, listDbpos, itemNum);
        byte[] initwriteByte = mediaNameStruct.getwritePara();
        byte[] innerByte = mediaNameStruct.getinnerwritePara();
        byte[] writeByte = new byte[initwriteByte.length - innerByte.length];
        System.arraycopy(initwriteByte, innerByte.length, writeByte, 0, initwriteByte.length - innerByte.length);
        writeCmd.setData(writeByte);
        writeCmd.setEx(innerByte);
        writeCmd.setLen(initwriteByte.length);
        return writeCmd;
    }

    //   读取data ok
    public WriteCmd readmediaNameById(int listDbid, short listDbpos, short itemNum, byte[] data) {
        WriteCmd writeCmd;
        FileMediaEnum fileMediaEnum = new FileMediaEnum();
        // Mirrors the data-taking checkmediaNameById with the READ code: ex is rebuilt from the
        // struct, len is data.length plus the inner length, and a null data array throws when len
        // is computed.
        writeCmd = new WriteCmd(cmdSetEnum.getP3K_CMD_READ(), (byte) 0, (short) fileMediaEnum.getDEVICE_OBJECTID_PLAYLIST_NAMELIST(),
                0, 0);
        MediaNameStruct mediaNameStruct = new MediaNameStruct(listDbid, listDbpos, itemNum);
        byte[] innerByte = mediaNameStruct.getinnerwritePara();
        byte[] writeByte = data;
        writeCmd.setData(writeByte);
        writeCmd.setEx(innerByte);
        writeCmd.setLen(writeByte.length + innerByte.length);
        return writeCmd;
    }

}
