/*
 * Manages one BLE link as a process-wide singleton: it scans for devices whose name contains P3K,
 * connects over GATT, finds one service with a notify and a write characteristic, and exchanges
 * byte frames with the device. GATT and scan callbacks post messages to a Handler on the creating
 * thread's looper, which passes scan lists, connection state and notification bytes to the
 * registered BleConnenctListener. Each frame write arms a 500 ms timer that resends the last frame
 * until a notification arrives. For bulk data, setSubPkgData splits a buffer into 18-byte slices
 * sent as 20-byte frames, chained from write callbacks, with device replies driving batch
 * acknowledgement and rewind-and-resend after a packet number error.
 */
package com.obbetix.blemanager.devicemanager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obbetix.blemanager.base.BleManagerApplication;
import com.obbetix.blemanager.cmd.WriteCmd;
import com.obbetix.blemanager.cmdenum.DeviceStateCodeEnum;
import com.obbetix.blemanager.devicemanager.util.BleConnenctListener;
import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.LogUtils;
import com.obbetix.blemanager.util.RequestPermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds all scan, connection and transfer state in instance fields shared by the public methods,
 * the GATT callback and the handler, so one instance serves one connection at a time.
 */
public class BleCenter {

    String TAG = "BleManager";

    private static BleCenter instance;

    /**
     * Creates the instance on first call and refreshes the static context on every call; the first
     * call must run on a thread with a Looper, because myHandler is built during construction and
     * throws a NullPointerException otherwise.
     */
    public static BleCenter getInstance() {
        if (instance == null) {
            instance = new BleCenter();
        }
        context = BleManagerApplication.getContext();
        return instance;
    }

    /*
     * 定义变量
     */
    static  Context context;
    private static final int scantime=15000;//扫描时间
    /**
     * Guards start and stop so repeated calls do nothing; it stays true even when Bluetooth was
     * off at start, until the timer calls stopscanLeDevice.
     */
    private boolean mScanning; // 是否在扫描
    BluetoothAdapter mBluetoothAdapter;
    BluetoothManager bluetoothManager;
    ArrayList<BluetoothDevice> mList;
    BluetoothLeScanner bluetoothLeScanner;
    /**
     * isResponse is set by any incoming notification and read by TimeCount to decide on a resend;
     * connectState is the value ConnectStateChange reports.
     */
    boolean isResponse,connectState;

    /**
     * Compared against the string form of UUIDs, which java.util.UUID renders in lowercase, so
     * these values must stay lowercase.
     */
    String serverCharacter = "5e6d1a82-e503-c890-2d3a-2e1c888f9ba0";
    String notifyCharacter = "555846e7-dd83-2baa-bc3a-fb00b7c9da57";
    String writeCharacter = "62d42c6a-b0ac-a38e-6936-fce965d60dcf";

    private static final int P3K_CMD_EXPARAM_SIZE = 18;
    /**
     * Payload bytes per data frame; with the command byte and the packet number byte a frame fills
     * the 20 bytes of one default-MTU write.
     */
    private static final int P3K_MAX_DATA_SIZE = 18;
    /**
     * Result of the last writeCharacteristic call; onCharacteristicWrite chains the next packet
     * when true and repeats the characteristic's value when false.
     */
    private boolean isWriteSuccess;//是否写入成功
    private BluetoothGattCharacteristic notifyGattCharacteristic = null;//字符
    private BluetoothGattCharacteristic writeGattCharacteristic = null;//字符
    /**
     * isSubPacket marks bulk transfer mode; isWriteOk lets write callbacks chain packets, is set
     * by each device reply, and is cleared at the last packet or on a packet number error.
     */
    boolean isSubPacket, isWriteOk;
    int pkgCount, subbytelength;
    boolean needResponse;  //是否需要响应
    /**
     * Zero-based index of the data packet being sent; its low byte travels as the packet number.
     */
    int pktNomber;
    private int objectId;
    /**
     * Every fifth packet requests a write response, so the device acknowledges in batches of five.
     */
    private static final int batchCount=5;//同时下发多少包
    /**
     * True from detecting a lost packet until the device replies to the resent command; while set,
     * write callbacks do not chain further packets.
     */
    private boolean isMissingDataPacket;//重发遗漏包
    private int offset;//偏移量
    /**
     * subpkgbyte is the bulk payload, writebyte the last frame written and resent by the timer,
     * writeObjectbyte the writeData command resent after a packet loss.
     */
    byte[] subpkgbyte, writebyte,writeObjectbyte;//写入的数据
    BleConnenctListener mBleConnenctListener;


    /**
     * BLe状态监听
     * @param mBleConnenctListener
     */
    public void setOnBleConnenctListener(BleConnenctListener mBleConnenctListener){
        // Must be set before scanning or connecting, since stopscanLeDevice and the handler call
        // the listener without a null check.
        this.mBleConnenctListener=mBleConnenctListener;
    }


    /**
     * 是否支持蓝牙和蓝牙4.0
     *
     * @param activity
     * @return
     */
    public boolean isSupportBluetoothBle(Activity activity) {
        //蓝牙4.0 判断是否支持蓝牙4.0
        if (!activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE))
            return false;

        //初始化蓝牙设别
        bluetoothManager = (BluetoothManager) activity
                .getSystemService(Context.BLUETOOTH_SERVICE);
        //初始化蓝牙适配器
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //判断本机是否支持蓝牙
        if (mBluetoothAdapter == null)
            return false;
        //Android 5.0 获取扫描器
        bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        // The scanner can still be null here when Bluetooth is off; startscanLeDevice fetches it
        // again.
        return true;
    }


    /**
     * 判断是否支持蓝牙
     * @return
     */
    public boolean isSupportBlue(){
        if (mBluetoothAdapter == null) return false;
        else return true;
    }

    /**
     * 判断蓝牙是否打开
     * @return
     */
    public boolean isEnable(){
        return isSupportBlue()&&mBluetoothAdapter.isEnabled();
    }

    /**
     * 权限管理，需要打开GPS
     */
    public boolean checkPremission(Activity activity) {
        // Requests the permissions RequestPermissionUtil numbers 5 and 8; the second is asked only
        // when the first is granted, so the result is true only if both are.
        boolean permissionGranted=RequestPermissionUtil.requestPermission(activity, 5);
        if (permissionGranted){
            permissionGranted=RequestPermissionUtil.requestPermission(activity, 8);
        }
        return permissionGranted;
    }
    /**
     * 开始扫描
     */
    public void startscanLeDevice(){
        if (mScanning)
            return;
        else{
            mScanning=true;
        }
        LogUtils.i(TAG + "====开始扫描====");
        // A fresh list for each scan, so devices found in earlier scans are reported again.
        mList = new ArrayList<BluetoothDevice>();
        // The timeout is armed before the adapter check, so a scan that could not start is still
        // ended and reported through ScanComplete.
        setScanTime();
        if (isEnable()) {
            if (bluetoothLeScanner ==null){
                bluetoothLeScanner =mBluetoothAdapter.getBluetoothLeScanner();
            }
            bluetoothLeScanner.startScan(scanCallback);
        }
        else Log.w("", "isBlueEnable = false");

    }
    /**
     * 停止扫描
     */
    public void stopscanLeDevice(){
        if (!mScanning)
            return;
        else{
            mScanning=false;
        }
        LogUtils.i(TAG + "====停止扫描====");
        if (scanTimer!=null)handlersc.removeCallbacks(scanTimer);
        // The scanner is null when Bluetooth was off at setup and at the scan start.
        if (bluetoothLeScanner!=null)bluetoothLeScanner.stopScan(scanCallback);
        // Runs on every actual stop, whether by the timeout or by a caller.
        mBleConnenctListener.ScanComplete();
    }
    /**
     * 连接BLE
     *
     */
    public void connectDevice(BluetoothDevice device){
        // Connects directly rather than with auto-connect, over the LE transport (value 2); the
        // handle is replaced again in onServicesDiscovered.
        bluetoothGatt = device.connectGatt(context, false, mGattCallback,2);
    }

    public void connectDevice(String macaddres){

    }

    /*
     * 处理扫描
     */
    ScanTimer  scanTimer;

    /**
     * Drops any pending timeout so only the latest scan's 15-second deadline is counted.
     */
    private void setScanTime() {
        if (scanTimer!=null)handlersc.removeCallbacks(scanTimer);
        scanTimer=new ScanTimer();
        handlersc.postDelayed(scanTimer, scantime);
    }

    /**
     * Built with the constructing thread's looper, so ScanTimer runs on that thread.
     */
    Handler handlersc=new Handler();
    class ScanTimer implements Runnable{

        @Override
        public void run() {
            stopscanLeDevice();
        }

    }

    /*
     * 5.0以上的返回
     */
    ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothDevice device = result.getDevice();
            Log.w(TAG,
                    "; 蓝牙设备=="+device.getName()+"; "+device.getAddress()+"; result.getRssi() = "+result.getRssi());
            //过滤条件
            if (device != null && device.getName() != null && (device.getName().contains("P3K"))) {
                // 添加进入列表
                if (mList.contains(device)==false){
                    // Reached only for an unseen device whose name contains P3K, so the listener
                    // hears once per new device, each time with the whole list so far.
                    mList.add(device);
                    //返回设备信息到主线程
                    Message message = new Message();
                    message.what = 0;
                    myHandler.sendMessage(message);
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /*
     * 5.0以下返回
     */
    @Deprecated
    public BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            // The legacy callback applies the same P3K filter and de-duplication as scanCallback.
            if (device != null && device.getName() != null && (device.getName().contains("P3K"))) {
                // 添加进入列表
                if (mList.contains(device)==false){
                    mList.add(device);
                    //返回设备信息到主线程
                    Message message = new Message();
                    message.what = 0;
                    myHandler.sendMessage(message);
                }
            }
        }
    };

    /*
     *
     * 处理连接
     */
    public BluetoothGatt bluetoothGatt = null;//连接对象
    public ArrayList<BluetoothGattService> services = null;//服务列表
    /**
     * Runs on a Binder thread, so it records state and posts messages; listener calls happen in
     * myHandler.
     */
    public BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        /**
         * 状态
         */
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtils.i(TAG + "连接状态" + newState);
            // A connection only starts service discovery; connectState becomes true later in
            // readServices, and any other new state reports false.
            if (BluetoothProfile.STATE_CONNECTED == newState) {
                gatt.discoverServices();//发现服务
            } else {
                connectState=false;
                Message msg = new Message();
                msg.what = 1;
                myHandler.sendMessage(msg);

            }
        }

        /**
         * 发现
         */
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtils.i(TAG + "发现服务" + (status == BluetoothGatt.GATT_SUCCESS));
            bluetoothGatt = gatt;
            services = (ArrayList<BluetoothGattService>) bluetoothGatt.getServices();
            readServices(services);
        }

        /**
         * 写入
         */
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtils.i(TAG + "写入状态" + status);
            // Chains the next data packet from each completed write while in bulk mode and no
            // reply has turned chaining off.
            if (isSubPacket && isWriteOk) {
                if (isWriteSuccess) {
                    if (!isMissingDataPacket)
                    {
                        // The index advances only after a completed write, so packet numbers
                        // follow what was actually sent.
                        pktNomber++;
                        writh2Device(getsubpktData());
                    }
                } else {
                    // If the previous write call was refused, repeats the same value with a
                    // response requested.
                    needResponse = true;
                    writh2Device(characteristic.getValue());
                }
            }
        }



        /**
         * 读取数据
         */
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtils.i(TAG + "读取状态" + status);

        }

        /**
         * 通知返回数据
         */
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            LogUtils.i(TAG + "返回数据");
            // Any notification, on any characteristic, counts as the reply that stops the resend
            // timer.
            isResponse=true;
            if (("" + characteristic.getUuid()).equals(notifyCharacter)){
                byte[]data=characteristic.getValue();
                LogUtils.i(TAG + "data" + ByteUtil.byte2HexStr(data));
                Message msg = new Message();
                msg.what = 2;
                Bundle bundle=new Bundle();
                bundle.putByteArray("data",data);
                msg.setData(bundle);
                myHandler.sendMessage(msg);
            }

        }


    };
    /**
     * 消息处理
     */
    Handler myHandler =new Handler(Objects.requireNonNull(Looper.myLooper())){

        @Override
        public void handleMessage(Message msg) {
            // Message 0 reports the scan list, 1 the connection state and 2 a notification frame;
            // in bulk mode the frame's first byte selects a data reply (3) or a command reply (5),
            // otherwise the frame goes to NotifyData.
            switch (msg.what) {
                //扫描设备
                case 0:
                    mBleConnenctListener.ScanNewDevice(mList);
                    break;
                case 1:
                    mBleConnenctListener.ConnectStateChange(connectState);
                    break;
                case 2:
                    byte[] data =msg.getData().getByteArray("data");

                    if (isSubPacket){
                        // Any reply re-enables chaining; a packet number error below turns it off
                        // again.
                        isWriteOk=true;
                        if (data[0] == 3) {
                            revicedSubData(data);
                        } else if (data[0] == 5){
                            DeviceStateCodeEnum dsce = new DeviceStateCodeEnum();
                            if (data[1] == dsce.getRET_CODE_WDATA_PKTNO_ERR()){
                                isWriteOk=false;
                                revicedSubData(data);
                                break;
                            }
                            // A normal command reply, including the one to a command resent after
                            // a loss, restarts numbering at zero and sends the packet at the
                            // current offset.
                            isMissingDataPacket=false;
                            pktNomber=0;
                            writh2Device(getsubpktData());
                        }

                        break;
                    }else  mBleConnenctListener.NotifyData(data);
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * 自定义服务
     */
    public void readServices(ArrayList<BluetoothGattService> services){
        // Counts matches of the two characteristic UUIDs inside the matching service; for each
        // UUID the last match is kept.
        int count =0;
        for (BluetoothGattService service: services) {
            List<BluetoothGattCharacteristic>characteristics = service.getCharacteristics();
            String serviceUUID=service.getUuid()+"";
            if(serviceUUID!=null&&serviceUUID.equals(serverCharacter)){
                for (BluetoothGattCharacteristic characteristic:characteristics){
                    String Uuid = characteristic.getUuid() + "";
                    if (Uuid!=null&&Uuid.equals(notifyCharacter)) {
                        notifyGattCharacteristic=characteristic;
                        count++;
                        LogUtils.i(TAG+"特征匹配");
                    }else if (Uuid!=null&&Uuid.equals(writeCharacter)) {
                        writeGattCharacteristic=characteristic;
                        count++;
                        LogUtils.i(TAG+"特征匹配");
                    }
                }
            }
        }
        // With both characteristics found, the link counts as connected and notifications are
        // enabled before the state is reported.
        if (count>=2){//读写
            connectState=true;
            //开启通知
            writh2Device();
        }

        // Sent whether or not the characteristics were found, so the listener always hears the
        // outcome of discovery.
        Message msg = new Message();
        msg.what = 1;
        myHandler.sendMessage(msg);
    }
    /**
     * 写入数据
     */
    public void writeData(byte[] data){
        if (data==null)return;
        // Reads the object id from bytes 2 and 3, so data needs at least four bytes; the command
        // is kept for resending after a packet loss.
        objectId=ByteUtil.byteToShort(data[2],data[3]);
        writeObjectbyte=data;
        writebyte=data;
        writh2Device(data);
    }
    /**
     * 自定义写入数据
     */
    private void writh2Device(byte[] data){
        if ((bluetoothGatt !=null)&& (writeGattCharacteristic!=null)) {
            // Tests the stored last frame rather than the argument, so frames can be written only
            // after writeData has stored one.
            if (writebyte==null) return;
            int type=needResponse?BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT:
                    BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
            writeGattCharacteristic.setWriteType(type);
            writeGattCharacteristic.setValue(data);
            isWriteSuccess=bluetoothGatt.writeCharacteristic(writeGattCharacteristic);
            // One timer is reused; cancelling and restarting it means only the most recent write
            // is watched.
            if (timeCount==null){
               timeCount =new TimeCount(500,200);
            }
            timeCount.cancel();
            writebyte=data;
            isResponse=false;
            timeCount.start();
        }
    }
    /**
     * 监听回复是否成功
     *
     */
    TimeCount timeCount;

    /**
     * Runs 500 ms with 200 ms ticks; onFinish resends through writh2Device, which restarts the
     * timer, so resending repeats every 500 ms until a notification sets isResponse or close
     * cancels it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长，计时间隔
        }
        //计时完毕时触发，未收到回复则重发

        @Override
        public void onFinish() {
            if (!isResponse){
                writh2Device(writebyte);
            }
        }
        //计时过程中收到回复则取消
        @Override
        public void onTick(long millisUntilFinished) {
            if (isResponse)
                this.cancel();
        }
    }
    /**
     * 开启通知
     */
    private void writh2Device(){
        // Enables notifications: turns on local delivery for the notify characteristic and writes
        // the enable value to each of its descriptors.
        if ((bluetoothGatt !=null)&& (writeGattCharacteristic!=null)) {
            //打开通知
            bluetoothGatt.setCharacteristicNotification(notifyGattCharacteristic,true);
            List<BluetoothGattDescriptor> descriptors=notifyGattCharacteristic.getDescriptors();
            if (descriptors != null && descriptors.size() > 0){
                for (BluetoothGattDescriptor descriptor:descriptors) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    bluetoothGatt.writeDescriptor(descriptor);
                }

            }
        }
    }

    /**
     *写入子包数据
     */

    private byte[] getsubpktData() {
        //判断是否已写完
        if (pktNomber == pkgCount) {
            LogUtils.i(TAG + "sendDataPacket: 数据已经写完了");
            return null;
        }

        // Frame layout: byte 0 is the data command 0x03, byte 1 the packet index cut to one byte,
        // bytes 2 to 19 the payload; a shorter last slice leaves the rest zero.
        byte[] data = new byte[20];// 长度为BLE传输最大20字节
        data[0] = 0x03;//命令类型
        data[1] = (byte) (pktNomber);//报内序号
        int size = 0;
        // Last packet: its size is what remains, and clearing both flags ends chaining and bulk
        // mode, so later replies go straight to NotifyData. Example: 40 bytes give 18, 18 and 4,
        // so the third packet starts at offset 36 and takes 4.
        if (pktNomber == pkgCount - 1) { // IF(索引值等于最后一包)
            //最后一包的长度
            // 总长度-已发送长度=最后一包长度
            size = (subbytelength - offset);
            isSubPacket=false;
            isWriteOk=false;
        } else {
            size = P3K_MAX_DATA_SIZE;//包中数据长度
        }
        byte[] subData = new byte[size];
        try{
            System.arraycopy(subpkgbyte, offset, data, 2, size);
            } catch (Exception e){
            LogUtils.i(TAG + "====>arraycopy error");
            // If the copy runs past the buffer, the size falls back to the total length modulo 18
            // and bulk mode ends with this packet.
            size = subbytelength%P3K_MAX_DATA_SIZE;
            isSubPacket=false;
            isWriteOk=false;
            System.arraycopy(subpkgbyte, offset, data, 2, size);
        }
        offset+= size;
        //最后一包或每批最后一包需要响应
        needResponse=(pktNomber == pkgCount - 1)||((pktNomber+1)%batchCount==0);
        LogUtils.i(TAG + "sendDataPacket: ====> size:" + size + " offset:" + (offset - size) + " len:" + subbytelength + " packetIndex:" + pktNomber + " packetCount:" + pkgCount + " bytePacket:" + pktNomber % 256 + " data:" + ByteUtil.byte2HexStr(data) + " needResponse:" + (needResponse ? "YES" : "NO"));

        return data;
    }


    /**
     * 写入子包之前的命令
     */
    private void sendCMDPacket() {
        // Builds a command announcing the object id, current offset and full length, sent with a
        // response requested.
        WriteCmd  cmd = new WriteCmd();
        cmd.setObjID((short) objectId);
        cmd.setOffset(offset);
        cmd.setLen(subbytelength);
        byte[] command=cmd.getwritePara1();
        LogUtils.i(TAG + "sendCMDPacket: ====> size:" + P3K_CMD_EXPARAM_SIZE + " offset:" + offset + " len:" + subbytelength + " data:" + ByteUtil.byte2HexStr(command));
        needResponse=true;
        writh2Device(command);
    }
    /**
     * 断开连接
     */
    public void dissConnect(){
        if (bluetoothGatt==null)
            return;
        // Disconnects but keeps the handle, so close is still needed to release it.
        bluetoothGatt.disconnect();
    }
    /**
     * 关闭连接
     */
    public void close(){
        if (bluetoothGatt==null)
            return;
        bluetoothGatt.close();
        bluetoothGatt=null;
        // Setting isResponse and cancelling the timer stops any pending resend to the released
        // connection.
        isResponse=true;
        if (timeCount!=null)
            timeCount.cancel();
    }
    /**
     * 处理丢包相关
     */
    private static final int maxNumber = 256;

    private void resetPacketNumber() {
        // Recounts packets as the rounded-up number of 18-byte slices after removing offset and 18
        // bytes from the length. Example: length 100 and offset 36 leave 46 bytes, 2 full slices
        // plus 10, so pkgCount becomes 3.
        pkgCount = (subbytelength - offset - P3K_CMD_EXPARAM_SIZE) / P3K_MAX_DATA_SIZE;
        if ((subbytelength - offset - P3K_CMD_EXPARAM_SIZE) % P3K_MAX_DATA_SIZE > 0) {
            pkgCount++;
        }
        pktNomber = 0;
    }
    private void revicedSubData(byte[] data) {
        DeviceStateCodeEnum dsce=new DeviceStateCodeEnum();

        if (data[1] == dsce.getRET_CODE_WDATA_PKTNO_ERR()) {
            LogUtils.i(TAG + "didReadData: <---- 报编号错误");
            int curIndex;
            // Byte 3 holds the device's packet number; Java bytes are signed, so a negative value
            // gets 256 added, turning -6 into 250.
            byte shordNumber = data[3];

            int shortNum;
            if (shordNumber >= 0)
                shortNum = shordNumber;
            else shortNum = shordNumber + maxNumber;
            LogUtils.i(TAG + "didReadData: <---- 接到的包编号：" + shordNumber + " shortNum:" + shortNum);
            // Local number of the current packet, brought into the same 0 to 255 range.
            curIndex = pktNomber % maxNumber;
            if (shortNum != curIndex) {
                LogUtils.i(TAG + "didReadData: <---- 发现丢包，需要重传-->"+pktNomber+"curIndex-->"+curIndex+"offset-->"+offset);
                // Packet numbers travel as one byte and wrap at 256, so a reported number above
                // the local index means the local index has wrapped. Example: curIndex 2 and
                // shortNum 250 give curIndex 258, d = 258-250+1 = 9, and offset moves back 9*18 =
                // 162 bytes.
                if (curIndex < shortNum) curIndex = curIndex + maxNumber;//有可能跳到256
                // Example without wrap: curIndex 7 and shortNum 5 give d = 3, moving offset back
                // 54 bytes so packets from the reported number on are sent again.
                int d  = curIndex - shortNum + 1;//偏移移动位数
                offset =offset - (d * P3K_MAX_DATA_SIZE);
                resetPacketNumber();
                pkgCount++;//重传包数加一
                // Blocks chaining in onCharacteristicWrite until the reply to the resent command
                // arrives and the handler restarts from packet zero.
                isMissingDataPacket=true;

                LogUtils.i(TAG + "didReadData: <---- 发现丢包，需要重传-->"+pktNomber+"curIndex-->"+curIndex+"offset1-->"+offset+"pkgCount-->"+pkgCount);
                // Resends the writeData command so the transfer restarts at the rewound offset.
                writh2Device(writeObjectbyte);
            }

        } else if (data[1] == dsce.getRET_CODE_DATA_TRANS_OK()) {
            LogUtils.i(TAG + "didReadData: <---- 传输数据成功");
            // A completed transfer is the only data reply passed to the listener; the other codes
            // are only logged.
            mBleConnenctListener.NotifyData(data);

        } else if (data[1] == dsce.getRET_CODE_IS_WRITING()) {
            LogUtils.i(TAG + "didReadData: <---- RET_CODE_IS_WRITING");
        } else if (data[1] == dsce.getRET_CODE_NORMAL()) {
            LogUtils.i(TAG + "didReadData: <---- getBno() == RET_CODE_NORMAL");
        } else LogUtils.i(TAG + "didReadData: <---- getBno():" + data[1]);
    }
    /**
     * 设置分包数据
     */
    public void setSubPkgData(byte[] subPkgData) {
        // Resets numbering and offset and enters bulk mode; the first frame goes out when a
        // command reply (first byte 5) reaches the handler.
        this.pktNomber = 0;
        offset = 0;
        this.isSubPacket = true;
        this.subpkgbyte=subPkgData;
        this.subbytelength=subPkgData.length;
        int d =  subbytelength % P3K_MAX_DATA_SIZE;
        // Rounds up: 40 bytes give 2 full slices plus 4 bytes, so pkgCount is 3.
        pkgCount = subbytelength / P3K_MAX_DATA_SIZE;
        if (d > 0) {
            pkgCount++;
        }
    }
}
