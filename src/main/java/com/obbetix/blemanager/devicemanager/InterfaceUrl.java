/*
 * Turns each device operation into a Bluetooth write by asking a parser for a WriteCmd and
 * forwarding its bytes, with the caller's callback, to the shared BleBridgeManager. Query requests
 * come from ReadParameterParse and send only the parameter bytes from getwritePara(). Requests
 * that change the device come from WriteParameterParse; where a method keeps the WriteCmd in a
 * local, it also sends getData() through the three-argument write. No method here stores a result
 * or tracks an outstanding request, so handling the reply is left to BleBridgeManager and the
 * callback. The two parsers are created once in the constructor and reused by every call.
 */
package com.obbetix.blemanager.devicemanager;

import com.obbetix.blemanager.cmd.WriteCmd;
import com.obbetix.blemanager.parameterparse.ReadParameterParse;
import com.obbetix.blemanager.parameterparse.WriteParameterParse;
import com.obbetix.blemanager.structutil.PlaylistStruct;

public class InterfaceUrl {

    /**
     * Every send goes through this field and it is dereferenced on each call, so a null bridge
     * given to the constructor shows up as a NullPointerException at the first request, not at
     * construction.
     */
    BleBridgeManager bleBridgeManager;
    /**
     * Builds the query commands; every method using it sends only the parameter bytes, with no
     * separate data payload.
     */
    ReadParameterParse readParameterParse;
    /**
     * Builds the commands that change device state; some of its WriteCmd results carry a data
     * payload that is sent alongside the parameter bytes.
     */
    WriteParameterParse writeParameterParse;

    /**
     * Both parsers are created here rather than passed in, so each InterfaceUrl owns its own pair
     * while the bridge comes from the caller.
     */
    public InterfaceUrl(BleBridgeManager bleBridgeManager) {
        this.bleBridgeManager = bleBridgeManager;
        readParameterParse = new ReadParameterParse();
        writeParameterParse = new WriteParameterParse();
    }


    //把当前的设备状态取出来
    public void getDeviceState(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(writeParameterParse.getDeviceState().getwritePara(), requestDataCallBack);
    }

    //设备断开连接
    public void setDeviceBreak(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(writeParameterParse.setDeviceBreak().getwritePara(), requestDataCallBack);
    }

    //设置参数过来测试
    public void getDeviceStatetest(short objectId, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        // objectId is forwarded unchanged to the parser, so which object is queried depends
        // entirely on the caller's value.
        bleBridgeManager.write(writeParameterParse.getDeviceStatetest(objectId).getwritePara(), requestDataCallBack);
    }

    //只发命令
    public void deviceAuthorize(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        // Only the parameter bytes of the authorize command are sent; the data overload below is
        // the one that also sends a payload.
        bleBridgeManager.write(writeParameterParse.getAuthorize().getwritePara(), requestDataCallBack);
    }

    //有数据
    public void deviceAuthorize(byte[] data, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        // The WriteCmd is kept in a local so that getwritePara() and getData() both come from the
        // same command object, instead of calling the parser once per accessor.
        WriteCmd writecmd = writeParameterParse.getAuthorize(data);
        bleBridgeManager.write(writecmd.getwritePara(), writecmd.getData(), requestDataCallBack);
    }


    public void writeObjectArray(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        // 32768 * 32 is 1,048,576 bytes, so a 1 MiB buffer is allocated on every call.
        byte[] buf = new byte[32768 * 32];
        // Every byte is set to 1, so the payload is fixed and does not depend on any argument.
        for (int i = 0; i < buf.length; i++) {
            buf[i] = 1;
        }
        // The whole buffer goes to getObjectArray and then, through getData(), to the bridge; any
        // splitting for transmission is left to those classes.
        WriteCmd writecmd = writeParameterParse.getObjectArray(buf);
        bleBridgeManager.write(writecmd.getwritePara(), writecmd.getData(), requestDataCallBack);
    }

    /**
     * data is handed to the parser as it is; this method does no length or null check on it.
     */
    public void deviceBind(byte[] data, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        WriteCmd writecmd = writeParameterParse.getBindDevice(data);
        bleBridgeManager.write(writecmd.getwritePara(), writecmd.getData(), requestDataCallBack);
    }

    public void writeStarCalader(byte[] data, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        WriteCmd writecmd = writeParameterParse.writeStarCalader(data);
        bleBridgeManager.write(writecmd.getwritePara(), writecmd.getData(), requestDataCallBack);
    }

    /**
     * Unlike deviceBind, unbinding takes no payload and sends only the parameter bytes.
     */
    public void deviceUnBind(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(writeParameterParse.getunBindDevice().getwritePara(), requestDataCallBack);
    }


    /**
     * The device options are requested through readParameterParse.getDeviceOption(); the reply
     * arrives through the callback.
     */
    public void readConfig(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.getDeviceOption().getwritePara(), requestDataCallBack);
    }


    public void CleanSportHistory(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(writeParameterParse.CleanSportHistory().getwritePara(), requestDataCallBack);
    }

    public void checkSportHistory(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.checkSportHistory().getwritePara(), requestDataCallBack);
    }

    /**
     * index is a short, so an int index above 32767 must be cast and wraps to a negative value,
     * for example 40000 becomes -25536.
     */
    public void readSportHistory(short index, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readSportHistory(index).getwritePara(), requestDataCallBack);
    }

    public void checkSingleSportHistory(short index, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.checkSingleSportHistory(index).getwritePara(), requestDataCallBack);
    }

    /**
     * The check and read calls are independent here: nothing makes readSporting wait for or follow
     * checkSporting, so any order between them is up to the caller.
     */
    public void checkSporting(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.checkSporting().getwritePara(), requestDataCallBack);
    }

    public void readSporting(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readSporting().getwritePara(), requestDataCallBack);
    }


    public void checkFolderList(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.checkFolderList().getwritePara(), requestDataCallBack);
    }

    public void readFolderList(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readFolderList().getwritePara(), requestDataCallBack);
    }

    public void readFnHifiEnergy(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readFnHifiEnergy().getwritePara(), requestDataCallBack);
    }

    /**
     * Delegates to getreadNowInfo so that the bytes sent here match those a caller can get without
     * sending.
     */
    public void readNowInfo(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(getreadNowInfo(), requestDataCallBack);
    }


    /**
     * Builds the same bytes readNowInfo sends but returns them instead of writing; the parser is
     * asked again on each call.
     */
    public byte[] getreadNowInfo() {
        return readParameterParse.readNowInfo().getwritePara();
    }

    /**
     * nowTime is passed through as an int; its unit and encoding are decided by the parser.
     */
    public void checkNowInfo(int nowTime, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.checkNowInfo(nowTime).getwritePara(), requestDataCallBack);
    }

    /**
     * This overload passes lon and lat through unchanged. Any range checking is left to the
     * parser.
     */
    public void readNowInfo(int lon, int lat, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readNowInfo(lon, lat).getwritePara(), requestDataCallBack);
    }

    public void checkPlayListInFolder(int folder, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.checkPlayListInFolder(folder).getwritePara(), requestDataCallBack);
    }

    /**
     * folder is passed as an int with no range check in this method.
     */
    public void readPlayListInFolder(int folder, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readPlayListInFolder(folder).getwritePara(), requestDataCallBack);
    }

    /**
     * dbPos is a short, so callers holding an int must cast, and values outside
     * -32768..32767 wrap.
     */
    public void checkmediaListInFolder(int folder, short dbPos, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.checkmediaListInFolder(folder, dbPos).getwritePara(), requestDataCallBack);
    }

    public void readmediaListInFolder(int folder, short dbPos, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readmediaListInFolder(folder, dbPos).getwritePara(), requestDataCallBack);
    }

    /**
     * readmediaBaseInfoById takes the same id and dbPos pair, so switching between the two only
     * changes which parser method builds the command.
     */
    public void readmediaInfoById(int id, short dbPos, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readmediaInfoById(id, dbPos).getwritePara(), requestDataCallBack);
    }

    public void readmediaBaseInfoById(int id, short dbPos, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readmediaBaseInfoById(id, dbPos).getwritePara(), requestDataCallBack);
    }


    /**
     * The whole PlaylistStruct goes to the parser, which turns it into the WriteCmd; its data
     * payload is sent with the parameter bytes.
     */
    public void writeLikemedia(PlaylistStruct playListStruct, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        WriteCmd writecmd = writeParameterParse.writeLikemedia(playListStruct);
        bleBridgeManager.write(writecmd.getwritePara(), writecmd.getData(), requestDataCallBack);
    }

    /**
     * Without a data argument the parser builds both parts from the three ids, and the WriteCmd
     * payload is still sent through the three-argument write.
     */
    public void writemediaNameById(int listDbid, short listDbpos, short itemNum, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        WriteCmd writecmd = writeParameterParse.writemediaNameById(listDbid, listDbpos, itemNum);
        bleBridgeManager.write(writecmd.getwritePara(), writecmd.getData(), requestDataCallBack);
    }

    public void checkmediaNameById(int listDbid, short listDbpos, short itemNum, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.checkmediaNameById(listDbid, listDbpos, itemNum).getwritePara(), requestDataCallBack);
    }

    public void readmediaNameById(int listDbid, short listDbpos, short itemNum, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readmediaNameById(listDbid, listDbpos, itemNum).getwritePara(), requestDataCallBack);
    }

    /**
     * With data, the bytes go to the parser, and what reaches the bridge as payload is whatever
     * getData() returns for the built command.
     */
    public void writemediaNameById(int listDbid, short listDbpos, short itemNum, byte[] data, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        WriteCmd writecmd = writeParameterParse.writemediaNameById(listDbid, listDbpos, itemNum, data);
        bleBridgeManager.write(writecmd.getwritePara(), writecmd.getData(), requestDataCallBack);
    }

    /**
     * Here data only feeds the parser: the send uses getwritePara() alone, so data reaches the
     * device only if the parser puts it into the parameter bytes.
     */
    public void checkmediaNameById(int listDbid, short listDbpos, short itemNum, byte[] data, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.checkmediaNameById(listDbid, listDbpos, itemNum, data).getwritePara(), requestDataCallBack);
    }

    /**
     * As in the matching check call, data can only shape the parameter bytes; no separate payload
     * is passed to the bridge.
     */
    public void readmediaNameById(int listDbid, short listDbpos, short itemNum, byte[] data, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readmediaNameById(listDbid, listDbpos, itemNum, data).getwritePara(), requestDataCallBack);
    }




    /**
     * This setter and the seven that follow it send only the parameter bytes, with no payload, and
     * pass their int or short values to the parser unchecked.
     */
    public void setPlayState(int state, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(writeParameterParse.setPlayState(state).getwritePara(), requestDataCallBack);
    }

    public void setPlaytime(int playtime, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(writeParameterParse.setPlaytime(playtime).getwritePara(), requestDataCallBack);
    }

    public void setLocked(int locked, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(writeParameterParse.setLocked(locked).getwritePara(), requestDataCallBack);
    }

    /**
     * Same argument shape as setSportPlaySongItem; the two differ only in which parser method
     * builds the command.
     */
    public void setPlaySongItem(int listDbid, short playListItem, short itemInList, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(writeParameterParse.setPlaySongItem(listDbid, playListItem, itemInList).getwritePara(), requestDataCallBack);
    }

    public void setSportPlaySongItem(int listDbid, short playListItem, short itemInList, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(writeParameterParse.setSportPlaySongItem(listDbid, playListItem, itemInList).getwritePara(), requestDataCallBack);
    }

    public void setWorkMode(int workmode, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(writeParameterParse.setWorkMode(workmode).getwritePara(), requestDataCallBack);
    }

    public void setBpm(int bpm, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(writeParameterParse.setBpm(bpm).getwritePara(), requestDataCallBack);
    }

    public void setPlayMode(int mode, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(writeParameterParse.setPlayMode(mode).getwritePara(), requestDataCallBack);
    }


    /**
     * The new, unsupported and updated media lists each have a check call and a read call with no
     * arguments, all sending parameter bytes only.
     */
    public void checkNewMediaList(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.checknewmediaList().getwritePara(), requestDataCallBack);
    }

    public void readNewMediaList(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readNewmediaList().getwritePara(), requestDataCallBack);
    }

    public void checkunSupportmediaList(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.checkunSupportmediaList().getwritePara(), requestDataCallBack);
    }

    public void readunSupportmediaList(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readunSupportmediaList().getwritePara(), requestDataCallBack);
    }

    public void checkUpdatemediaList(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.checkUpdatemediaList().getwritePara(), requestDataCallBack);
    }

    public void readUpdatemediaList(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readUpdatemediaList().getwritePara(), requestDataCallBack);
    }

    public void checkMediakey(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.checkMeidakey().getwritePara(), requestDataCallBack);
    }

    public void readMediakey(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readMediakey().getwritePara(), requestDataCallBack);
    }

    public void readFnHifiState(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readFnHifiState().getwritePara(), requestDataCallBack);
    }

    public void readFnSportState(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readFnSportState().getwritePara(), requestDataCallBack);
    }

    public void readAutoVoiceState(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        bleBridgeManager.write(readParameterParse.readAutoVoiceState().getwritePara(), requestDataCallBack);
    }

    /**
     * Takes no arguments yet uses the three-argument write, so any payload comes entirely from
     * values the parser chooses.
     */
    public void setFnHifiEnergy(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        WriteCmd writecmd = writeParameterParse.setFnHifiEnergy();
        bleBridgeManager.write(writecmd.getwritePara(), writecmd.getData(), requestDataCallBack);
    }

    public void setFnSingleLock(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        WriteCmd writecmd = writeParameterParse.setFnSingleLock();
        bleBridgeManager.write(writecmd.getwritePara(), writecmd.getData(), requestDataCallBack);
    }

    public void setFnSportEnergy(BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        WriteCmd writecmd = writeParameterParse.setFnSportEnergy();
        bleBridgeManager.write(writecmd.getwritePara(), writecmd.getData(), requestDataCallBack);
    }

    /**
     * state is the only input; it goes into the WriteCmd, and both its parameter bytes and its
     * payload are sent.
     */
    public void setFnSportContent(int state, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        WriteCmd writecmd = writeParameterParse.setFnSportContent(state);
        bleBridgeManager.write(writecmd.getwritePara(), writecmd.getData(), requestDataCallBack);
    }

    /**
     * The four ints are passed to the parser in the order switchState, group, value, triggerType;
     * swapping any two still compiles because they share a type.
     */
    public void setAutoVoice(int switchState, int group, int value, int triggerType, BleBridgeManager.RequestDataCallBack requestDataCallBack) {
        WriteCmd writecmd = writeParameterParse.setAutoVoice(switchState, group, value, triggerType);
        bleBridgeManager.write(writecmd.getwritePara(), writecmd.getData(), requestDataCallBack);
    }
}
