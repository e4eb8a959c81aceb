/*
 * Singleton bridge between app code and BleCenter: it registers itself as BleCenter's connection
 * listener and forwards scan, connection and error events to a BleCallBackListener. Outgoing
 * commands are serialised through sWriteQueue, and only the head command is sent to the device.
 * NotifyData reads each reply frame to decide when that command is finished, then calls its
 * RequestDataCallBack and lets nextWrite send the next queued command. Multi-packet data replies
 * are gathered in reciveData, stripped of headers into userData, and checked against the packet
 * count the device reports. Commands are sent only after ConnectStateChange(true), and the app
 * listener must be set before any event arrives.
 */
package com.obbetix.blemanager.devicemanager;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.obbetix.blemanager.base.BleManagerApplication;
import com.obbetix.blemanager.cmdenum.AuthorizeEnum;
import com.obbetix.blemanager.cmdenum.CmdSetEnum;
import com.obbetix.blemanager.cmdenum.DeviceStateCodeEnum;
import com.obbetix.blemanager.cmdenum.DeviceStateEnum;
import com.obbetix.blemanager.devicemanager.util.BleConnenctListener;
import com.obbetix.blemanager.parameterparse.ReadParameterParse;
import com.obbetix.blemanager.parameterparse.WriteParameterParse;
import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.LogUtils;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BleBridgeManager implements BleConnenctListener {

    public static String Tag = "BleManager";
    /**
     * Created lazily by the first getInstance call.
     */
    static BleBridgeManager instance = null;
    BluetoothDevice bluetoothDevice;
    /**
     * The head is the command currently waiting for a reply. It stays in place until nextWrite
     * polls it, and the queue is replaced with an empty one on disconnect or on an unexpected
     * return code.
     */
    private Queue<BleBridgeBean> sWriteQueue = new ConcurrentLinkedQueue<BleBridgeBean>();

    Context context;
    BleCallBackListener bleCallBackListener;
    BleCenter mBleCenter;

    public static BleBridgeManager getInstance(){
        if (instance == null) {
            instance = new BleBridgeManager();
        }
        return instance;
    }

    InterfaceUrl interfaceUrl;
    CmdSetEnum mCmdSetEnum;
    AuthorizeEnum mAuthorizeEnum;
    DeviceStateCodeEnum mDeviceStateCodeEnum;
    DeviceStateEnum mDeviceStateEnum;

    ReadParameterParse readParameterParse;
    WriteParameterParse writeParameterParse;

    /**
     * Registering this object with the BleCenter singleton is what routes every scan, connection
     * and notify event into the callbacks below. The enum holders supply the byte codes that
     * NotifyData compares reply frames against.
     */
    public BleBridgeManager(){
        context = BleManagerApplication.getContext();
        mBleCenter = BleCenter.getInstance();
        mBleCenter.setOnBleConnenctListener(this);
        interfaceUrl = new InterfaceUrl(this);
        mCmdSetEnum = new CmdSetEnum();
        mAuthorizeEnum = new AuthorizeEnum();
        mDeviceStateCodeEnum = new DeviceStateCodeEnum();
        mDeviceStateEnum  = new DeviceStateEnum();

        readParameterParse = new ReadParameterParse();
        writeParameterParse = new WriteParameterParse();
    }

    /**
     * Every event callback below calls this listener directly with no null check, so it must be
     * set first.
     */
    public void setOnBleCallBackListener(BleCallBackListener listener) {
        this.bleCallBackListener = listener;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public boolean isEnable() {
        return mBleCenter.isEnable();
    }

    public boolean isSupportBluetoothBle(Activity activity){
        return mBleCenter.isSupportBluetoothBle(activity);
    }

    public void starescanLeDevice() {
        mBleCenter.startscanLeDevice();
    }

    public void stopscanLeDevice() {
        mBleCenter.stopscanLeDevice();
    }

    public void dissConnect(){
        mBleCenter.dissConnect();
    }

    /**
     * Stops scanning and disconnects before closing BleCenter.
     */
    public void close(){
        stopscanLeDevice();
        dissConnect();
        mBleCenter.close();
    }

    //命令写入
     boolean isCanWrite = false;
     /**
      * Set when the current command carries subdata; its data status reply then ends the request
      * at once instead of triggering payload assembly.
      */
     boolean isSubPacket;
     /**
      * Mirrors the last ConnectStateChange value; both write methods send only while it is true.
      */
     boolean isConnected;
     /**
      * Remembers that USB-connected true was reported, so that false is reported just once
      * afterwards.
      */
     boolean isNotifyConnectState = false;
     byte[] wirteData;
     RequestDataCallBack requestDataCallBack;
     /**
      * Raw bytes of every data frame, headers included; userData gets only the payload bytes. Both
      * lists stay null until the first status frame that opens a transfer.
      */
     ArrayList reciveData;
     ArrayList userData;

     /**
      * Passes empty subdata, so isSubPacket stays false for this command.
      */
     public void write(byte[] data, RequestDataCallBack requestDataCallBack) {
         write(data,new byte[]{},requestDataCallBack);
     }

     /**
      * When the queue is empty, the command is added and sent at once, and it stays at the head
      * until its reply calls nextWrite. Otherwise it is only queued and is sent later by
      * nextWrite. While disconnected, the command is dropped, pending commands are discarded, and
      * no callback is called.
      */
     public void write(byte[] data, byte[] subdata, RequestDataCallBack requestDataCallBack) {
         if(isConnected){
             if(sWriteQueue.isEmpty()){
                 sWriteQueue.add(new BleBridgeBean(data,subdata,requestDataCallBack));
                 this.requestDataCallBack = requestDataCallBack;
                 isSubPacket = false;
                 if(subdata != null && subdata.length > 0){
                     isSubPacket = true;
                     mBleCenter.setSubPkgData(subdata);
                 }
                 this.wirteData = data;
                 LogUtils.i(Tag+"---无队列命令----"+ByteUtil.byte2HexStr(wirteData));
                 mBleCenter.writeData(wirteData);
             }else{
                 LogUtils.i(Tag+"---队列加入----"+ByteUtil.byte2HexStr(wirteData));
                 sWriteQueue.add(new BleBridgeBean(data,subdata,requestDataCallBack));
             }
         }else{
             LogUtils.i(Tag+"====wirte链接已断开===="+reciveData);
             sWriteQueue = new ConcurrentLinkedQueue<BleBridgeBean>();
         }
     }

    /**
     * Sends a command that already sits at the queue head and leaves the queue untouched;
     * nextWrite uses it to resume the queue.
     */
    public void queueWrite(byte[] data, byte[] subdata, RequestDataCallBack requestDataCallBack) {
        if(isConnected){
            this.requestDataCallBack = requestDataCallBack;
            isSubPacket = false;
            if(subdata != null && subdata.length > 0){
                isSubPacket = true;
                mBleCenter.setSubPkgData(subdata);
            }
            this.wirteData = data;
            LogUtils.i(Tag+"---队列命令----"+ByteUtil.byte2HexStr(wirteData));
            LogUtils.i(Tag+"---队列命令size----"+sWriteQueue.size());
            mBleCenter.writeData(wirteData);

        }else{
            LogUtils.i(Tag+"====队列wirte链接已断开===="+reciveData);
            sWriteQueue = new ConcurrentLinkedQueue<BleBridgeBean>();
        }
    }

    /**
     * Removes the finished head first, so that peek returns the next waiting command. With nothing
     * left, no write is sent.
     */
    public void nextWrite(){
        sWriteQueue.poll();
        if(!sWriteQueue.isEmpty()){
            LogUtils.i(Tag+"====队列请求====");
            BleBridgeBean bleBridgeBean  = sWriteQueue.peek();
            queueWrite(bleBridgeBean.getWritedata(),bleBridgeBean.getPkgdata(),bleBridgeBean.getRequestDataCallBack());
        }else{
            LogUtils.i(Tag+"====队列keepalive====");
        }
    }

    /**
     * Pending commands are dropped without their callbacks being called.
     */
    public void cleanQueue(){
        if(sWriteQueue != null){
            sWriteQueue.clear();
            sWriteQueue = new ConcurrentLinkedQueue<BleBridgeBean>();
        }
    }


    /**
     * Stores the device before asking BleCenter to connect, so getBluetoothDevice already returns
     * it while the connection is pending.
     */
    public void connectDevice(BluetoothDevice bluetoothDevice) {
        setBluetoothDevice(bluetoothDevice);
        mBleCenter.connectDevice(bluetoothDevice);
    }

    @Override
    public void ScanNewDevice(ArrayList<BluetoothDevice> bluetoothDevices) {
        bleCallBackListener.CallbackNewDevice(bluetoothDevices);
    }

    @Override
    public void ConnectStateChange(boolean connected) {
        // Clearing the queue on disconnect means the commands still pending never get a reply
        // callback.
        if(!connected){
            sWriteQueue = new ConcurrentLinkedQueue<BleBridgeBean>();
        }
        isConnected = connected;
        bleCallBackListener.CallbackStateChange(connected);
    }

    @Override
    public void DeviceError(byte[] temData) {
        bleCallBackListener.CallbackError(temData);
    }

    /**
     * Branches on byte 0: a status frame, a check frame or a data frame. For status frames, byte 1
     * is the return code and byte 2 is the command being reported on.
     */
    @Override
    public void NotifyData(byte[] temData) {
        if(temData == null){
            return;
        }
        if(temData[0] == mCmdSetEnum.getP3K_CMD_STATES()){
            if(temData[1] == mDeviceStateCodeEnum.getRET_CODE_NORMAL() || temData[1] == mDeviceStateCodeEnum.getRET_CODE_DATA_TRANS_OK()){
                // An acknowledgement for a write or break command completes the request with the
                // raw status frame.
                if(temData[2] == mCmdSetEnum.getP3K_CMD_WRITE() || temData[2] == mCmdSetEnum.getP3K_CMD_BREAK()){
                    requestDataCallBack.RequestSuccess(temData);
                    nextWrite();
                }else if(temData[2] == mCmdSetEnum.getP3K_CMD_DATA()){
                    if(isSubPacket){
                        isSubPacket = false;
                        requestDataCallBack.RequestSuccess(temData);
                        nextWrite();
                    }else{
                        // each 20-byte packet carries 2 header bytes before the payload
                        int packetCount = reciveData.size()%20==0?reciveData.size()/20:reciveData.size()/20+1;
                        int maxNum = 0;
                        // Byte 3 carries only the low 8 bits of the count. Example: 300 packets
                        // gives 300 / 256 = 1, so maxNum is 256 and the device must report 44.
                        if(packetCount > 255){
                            maxNum = (packetCount/256)*256;
                        }
                        // Skips indices 0 and 1 of each 20-byte block. For 45 bytes it drops
                        // indices 0, 1, 20, 21, 40 and 41, which leaves 39 payload bytes.
                        for(int i=0;i<reciveData.size();i++){
                            if(i%20 !=0&&i%20!=1){
                                userData.add(reciveData.get(i));
                            }
                        }
                        // Byte 3 is read as unsigned, so -1 becomes 255, then maxNum is added
                        // before comparing with the counted packets.
                        if(packetCount == (temData[3]<0?temData[3]+256:(int)temData[3]) + maxNum ) {
                            LogUtils.i(Tag+packetCount+"="+(temData[3]<0?temData[3]+256:(int)temData[3])+"="+maxNum+"====返回结果===="+reciveData);
                            LogUtils.i(Tag+"====处理结果===="+userData);
                            isCanWrite = false;
                            // On a match, only the header-free payload reaches the caller, and the
                            // same frame is then checked for the USB state bit.
                            requestDataCallBack.RequestSuccess(Arraytobyte(userData));
                            checkDeviceState(temData);
                        }else{
                            LogUtils.i(Tag+packetCount+"="+(temData[3]<0?temData[3]+256:(int)temData[3])+"="+maxNum+"====错误返回结果===="+reciveData);
                            LogUtils.i(Tag+"====错误处理结果===="+userData);
                            isCanWrite = false;
                            requestDataCallBack.RequestError();
                        }
                        // Runs on success and on error alike, so one bad transfer does not stall
                        // the queue.
                        nextWrite();
                    }
                }else{
                    // Any other status frame opens a new transfer: it starts fresh buffers and
                    // enables collection of the following data frames.
                    isCanWrite = true;
                    reciveData = new ArrayList();
                    userData = new ArrayList();
                }
            }else if(temData[1] == mDeviceStateCodeEnum.getRET_CODE_NO_AUTHORIZED()){
                requestDataCallBack.RequestSuccess(temData);
                nextWrite();
            }else{
                // Any other return code empties the queue without calling the current callback.
                LogUtils.i(Tag+"参数有误参数有误参数有误参数有误参数有误参数有误"+ByteUtil.byte2HexStr(temData));
                sWriteQueue = new ConcurrentLinkedQueue<BleBridgeBean>();
            }
        }else if(temData[0] == mCmdSetEnum.getP3K_CMD_CHECK()){
            // A check reply completes the request with the whole frame.
            requestDataCallBack.RequestSuccess(temData);
            nextWrite();
        }else if(temData[0] == mCmdSetEnum.getP3K_CMD_DATA()){
            // Data frames that arrive outside an open transfer are ignored.
            if(isCanWrite){
                for(int i=0;i<temData.length;i++){
                    reciveData.add(temData[i]);
                }
            }

        }
    }

    @Override
    public void ScanComplete() {
        bleCallBackListener.ScanComplete();
    }

    /**
     * Each element is a boxed Byte, so printing it and parsing the text back returns the same
     * signed value; for example, -1 becomes "-1" and then -1.
     */
    private byte[] Arraytobyte(ArrayList user_data){
        byte[] data = new byte[user_data.size()];
        for(int i=0;i< user_data.size();i++){
            data[i] = Byte.parseByte(user_data.get(i)+"");
        }
        return data;
    }

    /**
     * Combines bytes 6 and 1 into one value through ByteUtil and masks it with the USB bit from
     * DeviceStateEnum. A nonzero result reports true on every call, while zero reports false only
     * once after a true.
     */
    private void checkDeviceState(byte[] data ){
        int ParameterFourState = ByteUtil.byteToShort(data[6],data[1]);
        DeviceStateEnum deviceStateEnum = new DeviceStateEnum();
        int state = ParameterFourState&deviceStateEnum.getDEVICE_STATE_USB_CONNETING();
        if(state !=0){
            LogUtils.i(Tag+"s====设备状态====检测");
            isNotifyConnectState = true;
            bleCallBackListener.CallbackUsbConnected(true);
        }
        if(state==0){
            if(isNotifyConnectState){
                isNotifyConnectState = false;
                LogUtils.i(Tag+"s====设备状态====返回");
                bleCallBackListener.CallbackUsbConnected(false);
            }
        }
    }

    /**
     * App-level events forwarded unchanged from BleCenter.
     */
    public interface BleCallBackListener {
        void CallbackNewDevice(ArrayList<BluetoothDevice> bluetoothDevices);
        void CallbackStateChange(boolean isConnected);
        void CallbackError(byte[] data);
        void CallbackUsbConnected(boolean isConnectedUsb);
        void ScanComplete();
    }

    /**
     * Called once per command. RequestSuccess receives either a raw status or check frame or, for
     * a data transfer, the assembled payload.
     */
    public interface RequestDataCallBack {
        void RequestSuccess(byte[] data);
        void RequestError();
    }

     /**
      * One queued command: the bytes to write, optional subpacket data handed to BleCenter before
      * writing, and the callback for its reply.
      */
     class BleBridgeBean{
        byte[] writedata;
        byte[] pkgdata;
        RequestDataCallBack requestDataCallBack;

        public BleBridgeBean(byte[] writedata, byte[] pkgdata, RequestDataCallBack requestDataCallBack) {
            this.writedata = writedata;
            this.pkgdata = pkgdata;
            this.requestDataCallBack = requestDataCallBack;
        }

        public byte[] getWritedata() {
            return writedata;
        }

        public void setWritedata(byte[] writedata) {
            this.writedata = writedata;
        }

        public byte[] getPkgdata() {
            return pkgdata;
        }

        public void setPkgdata(byte[] pkgdata) {
            this.pkgdata = pkgdata;
        }

        public RequestDataCallBack getRequestDataCallBack() {
            return requestDataCallBack;
        }

        public void setRequestDataCallBack(RequestDataCallBack requestDataCallBack) {
            this.requestDataCallBack = requestDataCallBack;
        }
    }

}
