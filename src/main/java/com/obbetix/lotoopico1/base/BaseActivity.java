/*
 * Base screen that connects the phone to a BLE player through the shared BleBridgeManager and
 * keeps its media library in sync. initData registers the activity as the manager's callback
 * listener. Scanning starts from setAutoLink or InitBluetoothBle, and a connect callback then runs
 * a chain of asynchronous requests: device state, bind or authorize, media key, folder and song
 * names, recent and unsupported lists, song upload to the server, calendar write and finally
 * toMainActivity. Each step starts the next from its success callback, and the steps share state
 * through instance fields such as folderPlayList, mediaPlayList, folderInfoList and songInfoList.
 * After sync a 300 ms heartbeat poll reads the device state, and the play commands pause that poll
 * while they send.
 */
package com.obbetix.lotoopico1.base;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.obbetix.blemanager.cmd.WriteCmd;
import com.obbetix.blemanager.cmdenum.DeviceStateEnum;
import com.obbetix.blemanager.cmdenum.FileMediaEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.devicemanager.BleBridgeManager.RequestDataCallBack;
import com.obbetix.blemanager.devicemanager.InterfaceUrl;
import com.obbetix.blemanager.structutil.BleSetupItemStruct;
import com.obbetix.blemanager.structutil.BleStateStruct;
import com.obbetix.blemanager.structutil.DeviceStateStruct;
import com.obbetix.blemanager.structutil.MediaIdStruct;
import com.obbetix.blemanager.structutil.MediaNameListStruct;
import com.obbetix.blemanager.structutil.NewMedialistStruct;
import com.obbetix.blemanager.structutil.PlaylistItemStruct;
import com.obbetix.blemanager.structutil.PlaylistStruct;
import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.LogUtils;
import com.obbetix.blemanager.util.RequestPermissionUtil;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.bean.BingDeviceBean;
import com.obbetix.lotoopico1.bean.FolderInfoBean;
import com.obbetix.lotoopico1.bean.InitHistoryBean;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.bean.UploadSongBean;
import com.obbetix.lotoopico1.db.DeviceInfoTable;
import com.obbetix.lotoopico1.db.FolderInfoTable;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.db.SportRecordTable;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.dialog.AlertNotifyScanFinishDialog;
import com.obbetix.lotoopico1.dialog.AlertNotifyUnbindDialog;
import com.obbetix.lotoopico1.dialog.AlertProgressDialog;
import com.obbetix.lotoopico1.dialog.AlertScanDeviceDialog;
import com.obbetix.lotoopico1.enums.PlayModeEnum;
import com.obbetix.lotoopico1.enums.PlayTypeEnum;
import com.obbetix.lotoopico1.event.DeviceConnectionEvent;
import com.obbetix.lotoopico1.event.HeartDataEvent;
import com.obbetix.lotoopico1.event.RefreshBindEvent;
import com.obbetix.lotoopico1.event.UserLikeEvent;
import com.obbetix.lotoopico1.loginactivity.UnBindActivity;
import com.obbetix.lotoopico1.util.DeviceFormat;
import com.obbetix.lotoopico1.util.LanguageUtil;
import com.obbetix.lotoopico1.util.MapInfoUtil;
import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.formatutil.AudioQualityFormat;
import com.obbetix.lotoopico1.util.formatutil.DateUtil;
import com.obbetix.lotoopico1.util.formatutil.Md5Util;
import com.obbetix.lotoopico1.util.formatutil.RegExpUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.ParseXmlUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends AppCompatActivity implements BleBridgeManager.BleCallBackListener {
    /**
     * Log tag; TagShow prepends it to every message it writes, and the plain Log calls below use
     * it directly.
     */
    String Tag = "BleManagers";
    /** 设备媒体键值*/
    int keycode;
    /**
     * Singleton taken in initData. initData registers this activity as its callback listener and
     * runs again through initBridge after every closeBridge.
     */
    public  BleBridgeManager bleBridgeManager;
    MapInfoUtil mapInfoUtil;
    /**
     * Static, so it is shared by every BaseActivity. CallbackStateChange writes it, and
     * getConnectState, ScanComplete and CallbackError read it.
     */
    public static boolean isConnected = false;
    private static final int PERMISSION_ACCESS_COARSE_LOCATION = 200;
    private static final int PERMISSION_BLUETOOTH_CONNECT = 201;
    private   Context context;
    /**
     * When true, a successful connect only posts a DeviceConnectionEvent and skips authorization
     * and sync. A disconnect still goes through reConnect.
     */
    public boolean isOnlyConnect;
    /**
     * Progress dialog that every step of the connect and sync chain writes its status into.
     * AlertDeviceDialog, reConnect and checkFolderlist create it, and checkAuth does nothing while
     * it is null.
     */
    public AlertProgressDialog mAlertProgressDialog;
    public boolean isZhLanguage = true;
    /**
     * Latest scan result. The index picked in the scan dialog is a position in this list, and
     * CallbackNewDevice replaces it on every scan update.
     */
    private ArrayList<BluetoothDevice> mList;
    /**
     * Snapshots of the stored song and folder tables, loaded in checkMediakey. readFolderList and
     * getMediaListByArray use them to reuse stored names instead of asking the device;
     * updateAllMedia empties them to force a full fetch.
     */
    ArrayList<SongInfoBean> dbsongInfoList;
    ArrayList<FolderInfoBean> dbfolderInfoList;
    boolean isAlertConnectDis;
    InitHistoryBean.DataBean.DevicesBean devices;
    private AlertScanDeviceDialog alertScanDeviceDialog;
    public InterfaceUrl interfaceUrl;
    private ToastUtil mToastUtil;
    private ByteUtil byteUtil;
    PreferenceUtil mPreferenceUtil;
    RequestHelper mRequestHelper;
    /**
     * isautoLink makes CallbackNewDevice connect to the device whose name matches the stored one
     * instead of showing the picker. onlyOnce stops later scan updates from connecting again after
     * a match; setAutoLink and closeBridge clear both.
     */
    boolean isautoLink, onlyOnce;
    /**
     * Working state of the folder walk: folderInfoBean is the folder being built, folderInfoList
     * and songInfoList collect the results, folderPlayList is the device's folder list and
     * mediaPlayList the item list of the current folder.
     */
    FolderInfoBean folderInfoBean;
    ArrayList<FolderInfoBean> folderInfoList;
    SongInfoBean songInfoBean;
    ArrayList<SongInfoBean> songInfoList;
    ArrayList<PlaylistItemStruct> folderPlayList;
    ArrayList<PlaylistItemStruct> mediaPlayList;
    /**
     * folderPosition indexes folderPlayList. loadNameCount counts items flagged in the refresh
     * mask, and itemIndex is the position in mediaPlayList of the first item of the current name
     * batch.
     */
    int folderPosition,mediaPosition,loadNameCount,itemIndex;
    /**
     * checkAuth sets startTime and toMainActivity sets endTime; their difference is logged as the
     * total sync time.
     */
    long startTime,endTime;
    /**
     * isnextFolder is true when the current name batch is the last one of the folder, and
     * lastcount is the number of items in that batch.
     */
    boolean isnextFolder;
    int lastcount;
    /**
     * Unbind prompt from getAuthorize. It is kept so that a second failure does not open another
     * while one is showing, and onDestroy dismisses it.
     */
    Dialog dialog;
    /**
     * Static list of recently played item ids, refilled from the device in checkNewmediaList and
     * set to null by clearDeviceBoundLocalData.
     */
    public static ArrayList<MediaIdStruct> newPlayDbId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initStatesBar();
        // initData must run before any BLE call, because it creates bleBridgeManager, interfaceUrl
        // and the helpers that the other methods use.
        initData();
    }

    private void test(){
        DeviceFormat deviceFormat = new DeviceFormat();
        byte[] androidMacId = deviceFormat.SN_TO_Android_Macid("7090293070591".getBytes());

        byte[] reversedMacId = new byte[6];
        for (int s = 0;s<reversedMacId.length;s++){
            reversedMacId[s] = androidMacId[reversedMacId.length - s - 1];
        }

        TagShow("a===android------"+ByteUtil.byte2HexStr(reversedMacId));
        String macid = ByteUtil.byte2HexStr(reversedMacId).replace(" ", "");

        String test3 = ""+Long.parseLong(macid, 16);

        TagShow("a===android3------"+test3);

        DeviceFormat deviceFormat1 = new DeviceFormat();
        byte[] b = deviceFormat1.convertHexDataToMacId("1099157341461");

        TagShow("a===android1------"+ByteUtil.byte2HexStr(b));
    }


    /**
     * The translucent status bar flag is applied only on KitKat and later; older versions keep the
     * default bar.
     */
    private void initStatesBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            //透明状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Also called from initBridge after closeBridge, so the helpers and mList are recreated and
     * the listener is registered again. Each call replaces mList with an empty list.
     */
    private void initData() {
        context = this;
        byteUtil = new ByteUtil();
        isZhLanguage = LanguageUtil.isZh(context);
        mToastUtil = new ToastUtil(context);
        mRequestHelper = new RequestHelper();
        mList = new ArrayList<>();
        bleBridgeManager = BleBridgeManager.getInstance();
        mapInfoUtil = MapInfoUtil.getInstance();
        interfaceUrl = new InterfaceUrl(bleBridgeManager);
        bleBridgeManager.setOnBleCallBackListener(this);
        mPreferenceUtil = new PreferenceUtil();
    }

    /**
     * 申请蓝牙权限
     */
    protected boolean checkBluetoothPermission() {
        // Returns what the permission helper returns for this request; the log line is written
        // only when that is true.
        if (RequestPermissionUtil.requestPermission(this,8)) {
            Log.e("checkBluetoothPermission","requestPermission");
            return true;
        }
        return false;
    }
    protected void InitBluetoothBle(){
        // Without BLE support the user only gets a toast, and no scan starts.
        if (bleBridgeManager.isSupportBluetoothBle(this)){
            CheckBluetoothState();
        }else {
            mToastUtil.show(getString(R.string.tv_notsportble));
        }
    }

    private void CheckBluetoothState(){
        // When the adapter is off, the system enable prompt is started with request code 1 and
        // onActivityResult continues the flow; otherwise the scan dialog opens directly.
        if (!bleBridgeManager.isEnable()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }else{
            AlertDeviceDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches CheckBluetoothState. Result 0 is RESULT_CANCELED, so refusing to
        // turn Bluetooth on finishes the screen, while -1 is RESULT_OK and continues to the scan.
        if (requestCode == 1) {
            if (resultCode == 0) {
                finish();
                return;
            } else if (resultCode == -1) {
                AlertDeviceDialog();
            }

        }
       super.onActivityResult(requestCode, resultCode, data);
    }

    private void AlertDeviceDialog(){
        // Re-arms the scan-finished prompt, which closeBridge turns off, so a timeout during this
        // scan can show it again.
        isShowScanTimeout = true;
        // Manual mode shows a picker whose choice opens the progress dialog and connects. In auto
        // mode only the progress dialog is shown, and CallbackNewDevice picks the device.
        if (!isautoLink){
            alertScanDeviceDialog = new AlertScanDeviceDialog();
            alertScanDeviceDialog.showAlert(context, new AlertScanDeviceDialog.OnProgrameAlertSelectId() {
                @Override
                public void onClick(int id) {
                    mAlertProgressDialog = new AlertProgressDialog(context);
                    mAlertProgressDialog.showAlert();
                    // id is a position in the list last given to changeData, which is the same
                    // list CallbackNewDevice stores in mList.
                    bleBridgeManager.connectDevice(mList.get(id));
                }
                @Override
                public void close() {
                    // Closing the picker stops the scan, so no further CallbackNewDevice or
                    // ScanComplete is expected from it.
                    bleBridgeManager.stopscanLeDevice();
                }
            });
        }else{
            mAlertProgressDialog = new AlertProgressDialog(context);
            mAlertProgressDialog.showAlert();
        }
        // The scan starts in both modes, after the dialog exists, so the first CallbackNewDevice
        // can already update it.
        bleBridgeManager.starescanLeDevice();
    }

    protected void setAutoLink(boolean autoLink){
        this.isautoLink = autoLink;
        // onlyOnce is cleared so that the new scan may connect again, then the whole support,
        // enable and scan check runs from the start.
        onlyOnce = false;
        InitBluetoothBle();
    }
    protected void setAutoLinkByDevice(boolean autoLink,InitHistoryBean.DataBean.DevicesBean devices){
        // The chosen device's name is stored before scanning because auto mode in
        // CallbackNewDevice matches scan results against the stored name.
        mPreferenceUtil.setDeviceName(devices.getName());
        this.devices = devices;
        setAutoLink(autoLink);
    }

    @Override
    public void CallbackNewDevice(ArrayList<BluetoothDevice> arrayList) {
        this.mList = arrayList;
        // In manual mode the picker just shows the new list. In auto mode the first update that
        // contains a device with the stored name connects to it.
        if (!isautoLink){
            if (alertScanDeviceDialog != null){
                alertScanDeviceDialog.changeData(arrayList);
            }
        }else{
            Log.e("onlyonce","onlyOnce = "+onlyOnce+" mList.size = "+arrayList.size());
            if (!onlyOnce){
                for (int i = 0;i<arrayList.size();i++){
                    Log.w("baseActivity.CallbackNewDevice","mList.get(i).getName() = "+
                            arrayList.get(i).getName()+"mPreferenceUtil.getDeviceName() ="+mPreferenceUtil.getDeviceName());
                    // A scanned device without a name never matches, since equals with a null
                    // argument is false.
                    if (mPreferenceUtil.getDeviceName().equals(arrayList.get(i).getName())){
                       Log.w(Tag,"mPreferenceUtil.getDeviceName() = "+mPreferenceUtil.getDeviceName()+
                               " mList.get(i).getName() = "+arrayList.get(i).getName());
                        // The loop keeps going after a match, so onlyOnce only blocks later scan
                        // updates, not other matches in this same list.
                        onlyOnce = true;
                       bleBridgeManager.connectDevice(arrayList.get(i));
                    }
                }
            }
        }
    }

    boolean isShowScanTimeout = true;
    @Override
    public void ScanComplete() {
        try {
            // The prompt appears only while a scan is armed, the screen is alive and no device is
            // connected. Any exception ends the callback without a prompt.
            if (!isShowScanTimeout){
                return;
            }
            if (isFinishing()){
                return;
            }
            // isDestroyed exists only from API 17, so older versions rely on the isFinishing check
            // above.
            if (Build.VERSION.SDK_INT >= 17){
                if (isDestroyed()){
                    return;
                }
            }
            if (bleBridgeManager.getBluetoothDevice() == null && !isConnected){
                if (mAlertProgressDialog != null){
                    mAlertProgressDialog.closeDialog();
                }
                // A new prompt is not opened while an earlier one is still showing; quitting calls
                // resetScanView and OK calls reConnect.
                if (redialog == null || (redialog != null && !redialog.isShowing())){
                    redialog = AlertNotifyScanFinishDialog.showAlert(context, new AlertNotifyScanFinishDialog.OnAlertSelectId() {
                        @Override
                        public void onClickQuite() {
                            resetScanView();
                        }
                        @Override
                        public void onClickOk() {
                            reConnect();
                        }
                    });
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Empty hook that subclasses can override to reset their screen when the user quits the
     * scan-finished prompt.
     */
    protected void resetScanView(){

    }

    @Override
    public void CallbackUsbConnected(boolean isUsbconnected) {
        // On USB connect the poll and the command queue are cleared and a device state query
        // follows 600 ms later through handlers. On USB disconnect the bridge closes, keeping
        // stored data, and an auto-link scan starts.
        if (isUsbconnected) {
            stopheart();
            bleBridgeManager.cleanQueue();
            handlers.postDelayed(runnables,600);
        }else {
            stopheart();
            closeBridge(false);
            setAutoLink(true);
        }
    }

    /**
     * Written only by startheart and stopheart; each runnable run and each handler message check
     * it before doing any work.
     */
    static boolean isstartheart;
    @Override
    public void CallbackStateChange(boolean connectState) {
        // The static flag is set before anything else, so getConnectState in any screen sees the
        // new state at once.
        this.isConnected = connectState;
        // With isOnlyConnect a successful connect stops here. A lost connection falls through to
        // reConnect in both modes.
        if (isOnlyConnect){
            if (connectState){
                EventBus.getDefault().post(new DeviceConnectionEvent(connectState));
                return;
            }
        }
        if (connectState){
            checkAuth();
        }else{
           reConnect();
        }
    }

    private void checkAuth(){
        // The start time is taken at the first step of the sync chain, so the total logged in
        // toMainActivity covers auth, media sync and calendar.
        startTime = System.currentTimeMillis();
        if (mAlertProgressDialog != null){
            mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_connectok));
            // The poll and queued commands are cleared so the state query is not mixed with
            // heartbeat reads.
            stopheart();
            bleBridgeManager.cleanQueue();
            interfaceUrl.getDeviceState(new RequestDataCallBack() {
                @Override
                public void RequestSuccess(byte[] response) {
                    DeviceStateStruct deviceStateStruct = new DeviceStateStruct().getStructBean(response);
                    // Masks the device state with the bind flag. Zero means the device is not yet
                    // bound, so it is authorized and Binddevice runs the full bind; any set bind
                    // bit goes to getAuthorize, which checks this user.
                    int stateCode = deviceStateStruct.getDevstate() & (new DeviceStateEnum().getDEVICE_STATE_BIND());
                    if (stateCode == 0){
                        interfaceUrl.deviceAuthorize(new RequestDataCallBack() {
                            @Override
                            public void RequestSuccess(byte[] response) {
                                mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_authok));
                                Binddevice();
                            }

                            @Override
                            public void RequestError() {
                            }
                        });
                    }else {
                        mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_authok));
                        getAuthorize();
                    }
                }
                @Override
                public void RequestError() {
                }
            });
        }
    }

    /**
     * Serves only the USB path: every message sends one device state query whose answer is
     * ignored. The no-argument Handler uses the looper of the thread that creates the activity.
     */
    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            interfaceUrl.getDeviceState(new RequestDataCallBack() {
                @Override
                public void RequestSuccess(byte[] response) {

                }
                @Override
                public void RequestError() {
                }
            });
        }
    };

    /**
     * Posted with a 600 ms delay from CallbackUsbConnected; it sends the single message that
     * triggers the state query.
     */
    Runnable runnables = new Runnable() {
        @Override
        public void run() {
            handlers.sendMessage(new Message());
        }
    };

    public void reConnect(){
        // The poll stops first so it does not send reads while the link is being rebuilt. The
        // progress dialog is reused or created, unless the screen is finishing.
        stopheart();
        if (!isFinishing()){
            if (mAlertProgressDialog != null){
                mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_reconnect));
            }else {
                mAlertProgressDialog = new AlertProgressDialog(context);
                mAlertProgressDialog.showAlert();
                mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_reconnect));
            }
        }
        // When the manager still holds the last device, the bridge is closed, keeping stored data,
        // and the same device is connected again. Otherwise an auto-link scan searches by the
        // stored name.
        if (bleBridgeManager.getBluetoothDevice() != null){
            TagShow(Tag+"重连"+bleBridgeManager.getBluetoothDevice());
            // The device is read before closeBridge, which closes the manager and clears
            // isautoLink; isautoLink is set again after it.
            BluetoothDevice bluetoothDevice = bleBridgeManager.getBluetoothDevice();
            closeBridge(false);
            isautoLink = true;
            bleBridgeManager.connectDevice(bluetoothDevice);
        }else {
            setAutoLink(true);
        }
    }
    /**
     * Used by callers as a guard before commands; it shows a toast each time it returns false.
     */
    public boolean getConnectState() {
        if (!isConnected) {
            mToastUtil.show(getString(R.string.tv_notconnectdevice));
        }
        return isConnected;
    }

    public void getAuthorize() {
        // The user id from UserInfoTable is hashed with Md5Util.getMd516, and its bytes are the
        // credential the device checks. An empty hash shows a toast, but the request is still
        // sent.
        UserInfoTable usertable = new UserInfoTable(context);
        String userid = usertable.getUserInfo().getUserId();
        usertable.close();
        String userMd5id = Md5Util.getMd516(userid);
        if (TextUtils.isEmpty(userMd5id)){
            mToastUtil.show(getString(R.string.tv_noregist));
        }
        interfaceUrl.deviceAuthorize(userMd5id.getBytes(),  new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                DeviceStateStruct deviceStateStruct = new DeviceStateStruct().getStructBean(response);
                // A set authorized bit means this user may use the device; the device name and
                // address are stored and media sync starts with checkMediakey.
                int stateCode = deviceStateStruct.getDevstate() & (new DeviceStateEnum().getDEVICE_STATE_AUTHORIZED());
                if (stateCode != 0){
                    mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_authok));
                    mPreferenceUtil.setDeviceName(bleBridgeManager.getBluetoothDevice().getName());
                    mPreferenceUtil.setDeviceAdress(bleBridgeManager.getBluetoothDevice().getAddress());
                    checkMediakey();
                }else{
                    mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_authfail));
                    // On refusal a failure message is shown, and an unbind prompt opens unless one
                    // is already showing. Quitting only closes the bridge; OK saves the device
                    // identity and opens UnBindActivity.
                    if (dialog == null || (dialog != null && !dialog.isShowing())) {
                        dialog = AlertNotifyUnbindDialog.showAlert(context, new AlertNotifyUnbindDialog.OnAlertSelectId() {
                            @Override
                            public void onClickQuite() {
                                closeBridge(false);
                            }

                            @Override
                            public void onClickOk() {
                                // Name and address are read from the manager's device before
                                // closeBridge closes the manager.
                                mPreferenceUtil.setDeviceName(bleBridgeManager.getBluetoothDevice().getName());
                                mPreferenceUtil.setDeviceAdress(bleBridgeManager.getBluetoothDevice().getAddress());
                                closeBridge(false);
                                Intent intent = new Intent(context, UnBindActivity.class);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                                // The poll is stopped again after leaving for UnBindActivity, in
                                // case anything started it between closeBridge and here.
                                stopheart();
                            }
                        });
                    }
                }
            }
            @Override
            public void RequestError() {
                TagShow(Tag+"重连"+bleBridgeManager.getBluetoothDevice());
            }
        });
    }

    public void Binddevice(){
        // Reads the device's config block and turns it into the record stored locally in
        // binddevicepara. Any exception while parsing ends the bind chain here without a message.
        interfaceUrl.readConfig(new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                try {
                    BleSetupItemStruct deviceInfoStruct = new BleSetupItemStruct().getStructBean(response);
                    String softwareVersion = DeviceFormat.convertHexToStringVersion_2(deviceInfoStruct.getSoftware());
                    String serialNum = new String(deviceInfoStruct.getSerialNo(), "UTF-8").trim();
                    String model = new String(deviceInfoStruct.getDevModel(), "UTF-8").trim();
                    String blenum = DeviceFormat.convertHexToStringBleNum(deviceInfoStruct.getBleVer());
                    String hardwareVersion = DeviceFormat.convertHexToStringVersion(deviceInfoStruct.getHardware());
                    // BigInteger reads the hardware id bytes as a signed big-endian number, so an
                    // id with its top bit set yields a negative decimal string.
                    String macid = ""+new BigInteger(deviceInfoStruct.getHardware_id());
                    // The model keeps only characters RegExpUtil.isLetter accepts, and the serial
                    // number below keeps only characters RegExpUtil.IsNumber accepts, each in
                    // their original order.
                    if (!TextUtils.isEmpty(model)){
                        if (model.length() > 0){
                            String model1 = "";
                            for (int i = 0;i<model.length();i++){
                                if (RegExpUtil.isLetter(""+model.charAt(i))){
                                    model1 = model1 + model.charAt(i);
                                }
                            }
                            model = model1;
                        }
                    }
                    if (!TextUtils.isEmpty(serialNum)){
                        if (serialNum.length() > 0){
                            String serialNum1 = "";
                            for (int i = 0;i<serialNum.length();i++){
                                if (RegExpUtil.IsNumber(""+serialNum.charAt(i))){
                                    serialNum1 = serialNum1 + serialNum.charAt(i);
                                }
                            }
                            serialNum = serialNum1;
                        }
                    }
                    BingDeviceBean bingDeviceBean = new BingDeviceBean();
                    bingDeviceBean.setDeviceId("");
                    bingDeviceBean.setName(bleBridgeManager.getBluetoothDevice().getName());
                    bingDeviceBean.setDeviceType(0);
                    bingDeviceBean.setMode(model);
                    bingDeviceBean.setSerialNumber(serialNum);
                    bingDeviceBean.setHardwareVersion(hardwareVersion);
                    bingDeviceBean.setFirmwareVersion(softwareVersion);
                    bingDeviceBean.setBleVersion(blenum);
                    bingDeviceBean.setAmount(deviceInfoStruct.getDiskCapacity());
                    bingDeviceBean.setMacId(macid);
                    // The phone-side address with its colons removed is read as hex and stored in
                    // decimal; for example digits ending in FF with every other digit zero give
                    // 255. Twelve hex digits always fit in a long.
                    bingDeviceBean.setMacIdofAndroid(""+Long.parseLong(bleBridgeManager.getBluetoothDevice().getAddress().replace(":", ""),16));
                    binddevicepara(bingDeviceBean);
                }catch (Exception e){

                }

            }
            @Override
            public void RequestError() {

            }
        });

    }

    public void binddevicepara(BingDeviceBean bingDeviceBean){
        // The device table is emptied before the insert, so it holds only the device being bound.
        DeviceInfoTable deviceInfoTable = new DeviceInfoTable(context);
        deviceInfoTable.deleteAllData();

        deviceInfoTable.insertDevice(bingDeviceBean);
        deviceInfoTable.close();
        UserInfoTable usertable = new UserInfoTable(context);
        String userid = usertable.getUserInfo().getUserId();
        usertable.close();
        String userMd5id = Md5Util.getMd516(userid);
        // Binds the device to the hashed user id, the same credential getAuthorize sends. Success
        // stores the device identity and continues to checkMediakey; failure closes the progress
        // view with a message.
        interfaceUrl.deviceBind(userMd5id.getBytes(),new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_bindok));
                mPreferenceUtil.setDeviceName(bleBridgeManager.getBluetoothDevice().getName());
                mPreferenceUtil.setDeviceAdress(bleBridgeManager.getBluetoothDevice().getAddress());
                checkMediakey();
            }

            @Override
            public void RequestError() {
                mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_bindfail));
            }
        });
    }


    public void checkMediakey(){
        // The device reports a media key as an int. It is compared with the key stored by
        // toMainActivity after the last completed sync: equal means the library is unchanged and
        // the folder walk is skipped, otherwise checkFolderlist reads everything again.
        interfaceUrl.readMediakey(new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] res) {
               try {
                   keycode = ByteUtil.bytesToInt(res);
                   TagShow("*******key********"+keycode);
                   // Both table snapshots are loaded before the branch, so the folder walk can
                   // reuse stored names and readFolderList can match by dbid and dbpos.
                   mPreferenceUtil = new PreferenceUtil();
                   SongInfoTable songInfoTable = new SongInfoTable(context);
                   dbsongInfoList = songInfoTable.getSongList();
                   songInfoTable.close();
                   FolderInfoTable folderInfoTable = new FolderInfoTable(context);
                   dbfolderInfoList = folderInfoTable.getFolderList();
                   folderInfoTable.close();
                   // After clearDeviceBoundLocalData the stored key is -1, so the full walk runs
                   // unless the device itself reports -1.
                   if (mPreferenceUtil.getDevicekey() == keycode){
                       checkNewmediaList();
                   }else{
                       checkFolderlist();
                   }
               }catch (Exception e){

               }
            }
            @Override
            public void RequestError() {

            }
        });
    }

    /**
     * With empty snapshots readFolderList never finds a match, so every folder name and every song
     * name is fetched from the device again.
     */
    public void updateAllMedia(){
        dbfolderInfoList = new ArrayList<>();
        dbsongInfoList = new ArrayList<>();
        checkFolderlist();
    }

    private void checkFolderlist(){
        // Reuses the progress dialog only while it is showing, since the walk reports progress
        // through it at every step.
        if (mAlertProgressDialog == null || !mAlertProgressDialog.isShowing()){
            mAlertProgressDialog = new AlertProgressDialog(context);
            mAlertProgressDialog.showAlert();
        }
        // The accumulators start empty on every call, including the retries below, so a restarted
        // walk does not keep results from an earlier attempt.
        folderInfoList = new ArrayList<>();
        songInfoList = new ArrayList<>();
        interfaceUrl.checkFolderList(new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                WriteCmd writeCmd = new WriteCmd().getStructBean(response);
                TagShow(Tag+"-----folderlist-----"+writeCmd);
                // A zero length means the folder list is not ready; the call retries at once, with
                // no delay or limit, until the device returns a non-empty list. A request error
                // stops the walk with a message.
                if (writeCmd.getLen() > 0) {
                    interfaceUrl.readFolderList(new RequestDataCallBack() {
                        @Override
                        public void RequestSuccess(byte[] response) {
                            PlaylistStruct playlistStruct = new PlaylistStruct().getStructBean(response);
                            ArrayList<PlaylistItemStruct> playlistItemStructArrayList = playlistStruct.getListItem();
                            TagShow(Tag+"-----folderlist-----"+playlistItemStructArrayList);
                            mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_getmediainfo));
                            if (playlistItemStructArrayList != null){
                                if (playlistItemStructArrayList.size() > 0) {
                                    folderPosition = 0;
                                    folderPlayList = playlistItemStructArrayList;
                                    readFolderList();
                                }else {
                                    checkFolderlist();
                                }
                            }else{
                                checkFolderlist();
                            }
                        }

                        @Override
                        public void RequestError() {
                            mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_getmediainfofail));
                        }
                    });
                }else{
                    checkFolderlist();
                }
            }

            @Override
            public void RequestError() {
                mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_getmediainfofail));
            }
        });
    }

    private void readFolderList(){
        // Builds the folder entry at folderPosition. A stored folder with the same dbid and dbpos
        // keeps its stored name and takes the refresh path (isupda true); any other folder gets
        // its name from the device and the full name path.
        PlaylistItemStruct playlistItemStruct = folderPlayList.get(folderPosition);
        int dbid = playlistItemStruct.getDbid();
        short dbpos = playlistItemStruct.getDbpos();
        folderInfoBean = new FolderInfoBean();
        folderInfoBean.setDbid(dbid);
        folderInfoBean.setDbpos(dbpos);
        folderInfoBean.setPad(playlistItemStruct.getPad());

        boolean isMatch = false;
        if (dbfolderInfoList != null){
            if (dbfolderInfoList.size() > 0) {
                for (FolderInfoBean folderInfoBean1 : dbfolderInfoList) {
                    if (folderInfoBean1.getDbid() == dbid && dbpos == folderInfoBean1.getDbpos()) {
                        isMatch = true;
                        folderInfoBean.setName(folderInfoBean1.getName());
                        break;
                    }
                }
            }
        }
        if (isMatch){
            LogUtils.i(Tag+"folder===old");
            getMediaListInFolder(dbid, dbpos,true);
        }else{
            interfaceUrl.readmediaInfoById(dbid, dbpos,new RequestDataCallBack() {
                @Override
                public void RequestSuccess(byte[] response) {
                    try {
                        // Folder names arrive as UTF-16LE. A decoding failure leaves the name
                        // unset, but the walk goes on to the folder's item list.
                        String mediaName = new String(response, "UTF-16le");
                        folderInfoBean.setName(mediaName);
                        TagShow(Tag+mediaPosition+"-----foldername**********"+mediaName);
                    } catch (Exception e) {

                    }
                    getMediaListInFolder(dbid,dbpos,false);
                }
                @Override
                public void RequestError() {
                }
            });
        }

    }

    private void getMediaListInFolder(int dbid, short dbpos,boolean isupda) {
        // Asks the device to prepare the item list of the folder, then reads it. The folder is
        // added to folderInfoList with its item count before any song name is read.
        interfaceUrl.checkmediaListInFolder(dbid,dbpos,new RequestDataCallBack() {
                @Override
                public void RequestSuccess(byte[] response) {
                    interfaceUrl.readmediaListInFolder(dbid,dbpos,new RequestDataCallBack() {
                        @Override
                        public void RequestSuccess(byte[] response) {
                            try {
                                PlaylistStruct playlistStruct = new PlaylistStruct().getStructBean(response);
                                ArrayList<PlaylistItemStruct> playlistItemStructArrayList = playlistStruct.getListItem();
                                TagShow(Tag+"-----meidalist-----"+playlistStruct+playlistItemStructArrayList);
                                folderInfoBean.setNumber(playlistItemStructArrayList.size());
                                folderInfoList.add(folderInfoBean);
                                // Batch state is reset for the new folder. An empty folder moves
                                // to the next one, and after the last folder the walk continues
                                // with checkNewmediaList.
                                if (playlistItemStructArrayList.size() > 0) {
                                    mediaPosition = 0;
                                    mediaPlayList = playlistItemStructArrayList;
                                    itemPosition = 0;
                                    itemIndex = 0;
                                    isnextFolder = false;
                                    // The item count is cast to short because the name commands
                                    // take a short count.
                                    getMediaNameById(folderInfoBean.getDbid(), folderInfoBean.getDbpos(), (short) folderInfoBean.getNumber(),isupda);
                                }else{
                                    folderPosition++;
                                    if (folderPosition < folderPlayList.size()) {
                                        readFolderList();
                                    } else {
                                        checkNewmediaList();
                                    }
                                }
                            }catch (Exception e){
                                mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_getsonginfofail));
                            }
                        }
                        @Override
                        public void RequestError() {
                            mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_getsonginfofail));
                        }
                    });
                }
                @Override
                public void RequestError() {
                }
            });
    }

    //根据数据库id获取歌名
    int itemPosition = 0,count = 160;
    /**
     * Bit mask sent with the write, check and read name commands of the current batch. count is
     * the batch size: 160 items, which is 20 bytes of mask per batch.
     */
    byte[] arrays;
    private void getMediaNameById(int list_dbid, short list_dbpos,short listnum,boolean isupdat){
        // On the refresh path a single mask covers every item missing from the table; if no item
        // was flagged, nothing is asked for and the walk moves to the next folder.
        if (isupdat){
            arrays = getMediaListByArray(listnum);
            if (loadNameCount == 0){
                folderPosition++;
                if (folderPosition < folderPlayList.size()) {
                    readFolderList();
                } else {
                    checkNewmediaList();
                }
                return;
            }
        }
        else
            arrays = getMediaNameByArray(listnum);


        // The progress text shows the folder name and the item range of this batch. On the last
        // batch the upper bound is the folder's total instead of the batch end.
        if (isnextFolder){
            mAlertProgressDialog.setNotifyInfo(folderInfoBean.getName(),itemPosition*count,folderInfoBean.getNumber(),folderInfoBean.getNumber());
        }
        else
            mAlertProgressDialog.setNotifyInfo(folderInfoBean.getName(),itemPosition*count,itemPosition*count+count,folderInfoBean.getNumber());

        TagShow(Tag+"-----mediaPlayList-----"+ByteUtil.byte2HexStr(arrays));
        // Three steps per batch: write selects the items by mask, check waits until the device has
        // the names, read returns them. Each step starts only from the previous step's success.
        interfaceUrl.writemediaNameById(list_dbid, list_dbpos, listnum,arrays,  new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {

                interfaceUrl.checkmediaNameById(list_dbid, list_dbpos, listnum,arrays,new RequestDataCallBack() {
                  @Override
                  public void RequestSuccess(byte[] response) {
                      interfaceUrl.readmediaNameById(list_dbid, list_dbpos, listnum,arrays,new RequestDataCallBack() {
                          @Override
                          public void RequestSuccess(byte[] response) {
                              // ms is the read offset into the name block and advances one record
                              // at a time; count1 is the number of records to read, 160 or
                              // lastcount on the last batch.
                              int count1 = 0;
                              int ms = 0;
                              try {
                                  MediaNameListStruct mediaNameListStruct = new MediaNameListStruct().getStructBean(response);
                                  byte[] mediaNameArray = mediaNameListStruct.getItem();
                                  byte[] mediaNames = new byte[mediaNameArray.length];
                                  System.arraycopy(mediaNameArray, 0, mediaNames, 0, mediaNameArray.length);
                                  count1 = count;
                                  if (isnextFolder)
                                      count1 = lastcount;
                                  // 每条歌名: 4字节 + 4字节长度 + UTF-16le名称, 按4字节对齐
                                  /*====刷新歌名的处理===*/
                                  if (isupdat){
                                      // Refresh path: list entries without a name and in this
                                      // folder are filled in list order from consecutive records,
                                      // so the device must return the names in the order of the
                                      // flagged mask bits.
                                      for (int i = 0;i<songInfoList.size();i++){
                                          songInfoBean = songInfoList.get(i);
                                          if (TextUtils.isEmpty(songInfoBean.getName())&& songInfoBean.getFolderid() == mediaNameListStruct.getList_dbid()){
                                              String songName = "";
                                              try {
                                                  int nameLen;
                                                  byte[] len = new byte[4];
                                                  System.arraycopy(mediaNames, ms + 4, len, 0, len.length);
                                                  nameLen = ByteUtil.bytesToInt(len);
                                                  int zm = 0;
                                                  // Records are padded to 4 bytes. For a 5-character
                                                  // name nameLen is 10, zm is 2 and the record is 8 +
                                                  // 10 + 2 = 20 bytes; with ms starting at 0, ms
                                                  // becomes 20 and the name is copied from 20 - 10 - 2
                                                  // = 8.
                                                  if (nameLen % 4 > 0) {
                                                      zm = 4 - nameLen % 4;
                                                  }
                                                  byte[] name = new byte[nameLen];
                                                  ms = ms + nameLen + 8 + zm;
                                                  System.arraycopy(mediaNames, ms - nameLen - zm, name, 0, nameLen);
                                                  songName = new String(name, "UTF-16le");
                                                  // The last dot splits the name from its extension:
                                                  // "Song.flac" gives name "Song", quality from
                                                  // ".flac" and format "flac". A name with no dot, or
                                                  // whose only dot is the first character, is kept
                                                  // whole.
                                                  int index = songName.lastIndexOf(".");
                                                  if (index > 0) {
                                                      songInfoBean.setName(songName.substring(0, index));
                                                      songInfoBean.setQuality(AudioQualityFormat.getQualityBySuffix(songName.substring(index)));
                                                      songInfoBean.setFormat(songName.substring(index + 1));
                                                  } else {
                                                      songInfoBean.setName(songName);
                                                  }
                                              } catch (Exception e) {
                                                  // Any failure while parsing one record stores
                                                  // "unknow" for that song and keeps going, but ms may
                                                  // then not point at the next record.
                                                  songInfoBean.setName("unknow");
                                                  songName = "unknow";
                                              }
                                              TagShow(Tag + i + "-----meidaname-----" + songName);
                                              songInfoList.set(i,songInfoBean);
                                          }
                                      }
                                  }else {
                                      /*====新歌信息的处理===*/
                                      for (int i = 0; i < count1; i++) {
                                          // Full path: record i belongs to item itemIndex + i of
                                          // mediaPlayList, and each song is linked to its folder
                                          // through the folder's dbid.
                                          PlaylistItemStruct mediaPlaylistItemStruct = mediaPlayList.get(itemIndex + i);
                                          int dbid = mediaPlaylistItemStruct.getDbid();
                                          short dbpos = mediaPlaylistItemStruct.getDbpos();
                                          songInfoBean = new SongInfoBean();
                                          songInfoBean.setFolderid(folderInfoBean.getDbid());
                                          songInfoBean.setDbid(dbid);
                                          songInfoBean.setDbpos(dbpos);
                                          songInfoBean.setPad(mediaPlaylistItemStruct.getPad());
                                          String songName = "";
                                          try {
                                              int nameLen;
                                              byte[] len = new byte[4];
                                              System.arraycopy(mediaNames, ms + 4, len, 0, len.length);
                                              nameLen = ByteUtil.bytesToInt(len);
                                              int zm = 0;
                                              if (nameLen % 4 > 0) {
                                                  zm = 4 - nameLen % 4;
                                              }
                                              byte[] name = new byte[nameLen];
                                              ms = ms + nameLen + 8 + zm;
                                              System.arraycopy(mediaNames, ms - nameLen - zm, name, 0, nameLen);
                                              songName = new String(name, "UTF-16le");
                                              int index = songName.lastIndexOf(".");
                                              if (index > 0) {
                                                  songInfoBean.setName(songName.substring(0, index));
                                                  songInfoBean.setQuality(AudioQualityFormat.getQualityBySuffix(songName.substring(index)));
                                                  songInfoBean.setFormat(songName.substring(index + 1));
                                              } else {
                                                  songInfoBean.setName(songName);
                                              }
                                          } catch (Exception e) {
                                              songInfoBean.setName("unknow");
                                              songName = "unknow";
                                          }
                                          TagShow(Tag + i + "-----meidaname-----" + songName);
                                          songInfoList.add(songInfoBean);
                                      }
                                  }
                                  // Batches are requested one after another until the last one. On
                                  // the refresh path isnextFolder is already true, so each folder
                                  // needs only one round.
                                  if (!isnextFolder) {
                                      getMediaNameById(list_dbid, list_dbpos, listnum,isupdat);
                                  } else {
                                      folderPosition++;
                                      if (folderPosition < folderPlayList.size()) {
                                          readFolderList();
                                      } else {
                                          checkNewmediaList();
                                      }
                                  }
                              }catch (Exception e){
                                  // A failure outside the per-record parsing is only logged, and
                                  // the walk stops here.
                                  e.printStackTrace();
                                  TagShow(Tag+ms+"value"+count1+"-----mediasuberror-----"+e);
                              }
                          }
                          @Override
                          public void RequestError() {
                          }
                      });
                  }
                  @Override
                  public void RequestError() {

                  }
              });
            }

            @Override
            public void RequestError() {
                // A failure of the write step shows an error in the progress dialog and ends the
                // walk.
                mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_getsonginfofail));
            }
        });
    }

    /**
     * Returns the mask for the next batch of the full path and advances itemPosition. itemIndex is
     * set to the first item of the batch, and isnextFolder and lastcount mark the last batch.
     */
    private byte[] getMediaNameByArray(short numCount){
        isnextFolder = false;
        byte[] dbArray;
        // For more than 160 items, the 20 mask bytes for the first 160 bits are copied to byte
        // offset itemPosition * 20 of a buffer sized numCount / 4 rounded up. For 400 items the
        // batches use offsets 0, 20 and 40; the third is the last, with lastcount 400 - 320 = 80.
        if (numCount > count) {
            int bufferSize = numCount/4;
            if (numCount % 4 > 0){
                bufferSize +=1;
            }
            dbArray = new byte[bufferSize];
            int[] ints = new int[(numCount / 32) + 1];
            for (int j = 0; j < count; j++) {
                ints[j / 32] = ints[j / 32] | (1 << (j % 32));
            }
            byte[] bytes = ByteUtil.intarrayToByte(ints);
            // With exactly 320 items, the second batch meets 160 + 160 >= 320 and is the last one,
            // with lastcount 160.
            if (itemPosition * count + count >= numCount) {
                isnextFolder = true;
                lastcount = numCount - itemPosition * count;
                System.arraycopy(bytes, 0, dbArray, itemPosition * (count / 8), count / 8);
            } else {
                System.arraycopy(bytes, 0, dbArray, itemPosition * (count / 8), count / 8);
            }
            itemIndex = itemPosition * count;
            itemPosition++;
        } else {
            // 160 items or fewer fit in one batch: bits 0 to numCount - 1 are set, for example
            // bits 0 to 4 for 5 items, and that batch is also the last.
            isnextFolder = true;
            lastcount = numCount;
            itemIndex = 0;
            int[] ints = new int[(numCount / 32) + 1];
            for (int j = 0; j < numCount; j++) {
                ints[j / 32] = ints[j / 32] | (1 << (j % 32));
            }
            dbArray = ByteUtil.intarrayToByte(ints);
        }
        return dbArray;
    }

    /**
     * Builds the refresh-path mask with one bit per item of mediaPlayList. Items whose dbid
     * SongInfoTable does not hold (isHasByDbId is true for an absent dbid) are flagged and added
     * without a name, so the name pass fills them in. Other items are added with the stored detail
     * from getSongDetailById. When dbsongInfoList is null or empty, no item is flagged and nothing
     * is added for this folder.
     */
    private byte[] getMediaListByArray(short numCount){
        // One int holds 32 bits, so numCount / 32 + 1 ints always cover every item; 160 items use
        // 6 ints.
        int[] ints1 = new int[(numCount / 32) + 1];
        // loadNameCount starts at 0; getMediaNameById moves on without asking for names if it is
        // still 0 here. itemPosition is reset so the progress text starts at 0.
        loadNameCount = 0;
        itemPosition = 0;
        try {
            if (dbsongInfoList != null) {
                if (dbsongInfoList.size() > 0) {
                    for (int i = 0; i < numCount; i++) {
                        PlaylistItemStruct playlistItemStruct = mediaPlayList.get(i);
                        boolean isExit = false;
                        // A table is opened and closed for each item, so each lookup sees the
                        // current table contents.
                        SongInfoTable songInfoTable = new SongInfoTable(context);
                        if (songInfoTable.isHasByDbId(playlistItemStruct.getDbid())) {
                            isExit = true;
                        }
                        songInfoTable.close();
                        if (isExit) {
                            TagShow(Tag + i + "-----mediaPlayList-----" + mediaPlayList);
                            TagShow(Tag + i + "-----playlistItemStruct.getDbid()-----" + playlistItemStruct.getDbid());
                            ints1[i / 32] = ints1[i / 32] | (1 << (i % 32));
                            loadNameCount++;
                            int dbid = playlistItemStruct.getDbid();
                            short dbpos = playlistItemStruct.getDbpos();
                            songInfoBean = new SongInfoBean();
                            songInfoBean.setFolderid(folderInfoBean.getDbid());
                            songInfoBean.setDbid(dbid);
                            songInfoBean.setDbpos(dbpos);
                            songInfoBean.setPad(playlistItemStruct.getPad());
                            songInfoList.add(songInfoBean);
                        } else {
                            songInfoTable = new SongInfoTable(context);
                            SongInfoBean songInfoBean = songInfoTable.getSongDetailById(playlistItemStruct.getDbid());
                            songInfoList.add(songInfoBean);
                            songInfoTable.close();
                        }
                    }
                }
            }
        }catch (Exception e){

        }
        // The refresh path always uses a single batch, so isnextFolder is set even when no item
        // was flagged.
        isnextFolder = true;
        byte[] dbArray = ByteUtil.intarrayToByte(ints1);
        return dbArray;
    }

    private void readMediaInfo(){
        int itemNumber = mediaPosition+1;
        String itemText,totalText = mediaPlayList.size() < 10?"0"+mediaPlayList.size():""+mediaPlayList.size();
        if (itemNumber < 10){
            itemText = "0"+itemNumber;
        }else{
            itemText = ""+itemNumber;
        }
        mAlertProgressDialog.setNotifyInfo(itemText+"/"+totalText+"\n"+folderInfoBean.getName());
        PlaylistItemStruct playlistItemStruct = mediaPlayList.get(mediaPosition);
        int dbid = playlistItemStruct.getDbid();
        short dbpos = playlistItemStruct.getDbpos();
        songInfoBean = new SongInfoBean();
        songInfoBean.setFolderid(folderInfoBean.getDbid());
        songInfoBean.setDbid(dbid);
        songInfoBean.setDbpos(dbpos);
        songInfoBean.setPad(playlistItemStruct.getPad());
        boolean isMatch = false;
        if (dbsongInfoList != null) {
            if (dbsongInfoList.size() > 0) {
                for (SongInfoBean songInfoBean1 : dbsongInfoList) {
                    if (songInfoBean1.getDbid() == dbid && dbpos == songInfoBean1.getDbpos()) {
                        isMatch = true;
                        songInfoBean.setName(songInfoBean1.getName());
                        songInfoBean.setQuality(songInfoBean1.getQuality());
                        songInfoBean.setFormat(songInfoBean1.getFormat());
                        break;
                    }
                }
            }
        }
        if (isMatch){
            LogUtils.i(Tag+"song====old");
            songInfoList.add(songInfoBean);
            mediaPosition++;
            if (mediaPosition < mediaPlayList.size()) {
                readMediaInfo();
            } else {
                folderPosition++;
                if (folderPosition < folderPlayList.size()) {
                    readFolderList();
                } else {
                    checkNewmediaList();
                }
            }
        }else {
            interfaceUrl.readmediaInfoById(dbid, dbpos, new RequestDataCallBack() {
                @Override
                public void RequestSuccess(byte[] response) {
                    try {
                        String mediaName = new String(response, "UTF-16le");
                        int index = mediaName.lastIndexOf(".");
                        if (index > 0) {
                            songInfoBean.setName(mediaName.substring(0, index));
                            songInfoBean.setQuality(AudioQualityFormat.getQualityBySuffix(mediaName.substring(index)));
                            songInfoBean.setFormat(mediaName.substring(index + 1));
                        }else{
                            songInfoBean.setName(mediaName);
                        }
                        TagShow(Tag+mediaPosition+"-----meidaname-----"+ mediaName);
                    } catch (Exception e) {

                    }
                    songInfoList.add(songInfoBean);
                    mediaPosition++;
                    if (mediaPosition < mediaPlayList.size()) {
                        readMediaInfo();
                    } else {
                        folderPosition++;
                        if (folderPosition < folderPlayList.size()) {
                            readFolderList();
                        } else {
                            checkNewmediaList();
                        }
                    }
                }
                @Override
                public void RequestError() {
                    mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_getsonginfofail));
                }
            });
        }
    }

    public void checkNewmediaList(){
        // Asks the device to prepare its recently played list, then reads it. Request errors end
        // the chain without a message.
        interfaceUrl.checkNewMediaList(new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                interfaceUrl.readNewMediaList(new RequestDataCallBack() {
                    @Override
                    public void RequestSuccess(byte[] response) {
                        try {
                            NewMedialistStruct newMedialistStruct = new NewMedialistStruct().getStructBean(response);
                            byte[] newMedialistStructListItem = newMedialistStruct.getListItem();
                            MediaIdStruct mediaIdStruct = null;
                            // The static list is replaced before parsing, so readers never see
                            // entries from an earlier device or sync.
                            newPlayDbId = new ArrayList<>();
                            // The list is split into 4-byte ids; leftover bytes are dropped, so a
                            // 10-byte list yields 2 ids.
                            for (int n = 0; n < newMedialistStructListItem.length / 4; n++) {
                                byte[] idBytes = new byte[4];
                                System.arraycopy(newMedialistStructListItem, n*4, idBytes, 0, idBytes.length);
                                mediaIdStruct = new MediaIdStruct().getStructBean(idBytes);
                                newPlayDbId.add(mediaIdStruct);
                            }
                            TagShow("*******最近播放********"+newMedialistStruct+mediaIdStruct);
                        }catch(Exception e){

                        }
                        // Runs even when parsing failed, so a bad recent list does not stop the
                        // sync.
                        checkUnSupportmediaList();
                    }
                    @Override
                    public void RequestError() {

                    }
                });
            }
            @Override
            public void RequestError() {

            }
        });
    }

    public void checkUnSupportmediaList(){
        // Same check-then-read sequence as checkNewmediaList, for the list of items the device
        // cannot play.
        interfaceUrl.checkunSupportmediaList(new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                interfaceUrl.readunSupportmediaList(new RequestDataCallBack() {
                    @Override
                    public void RequestSuccess(byte[] response) {
                        NewMedialistStruct newMedialistStruct = new NewMedialistStruct().getStructBean(response);
                        byte[] newMedialistStructListItem = newMedialistStruct.getListItem();
                        MediaIdStruct mediaIdStruct = null;
                        ArrayList<MediaIdStruct> notSupportDbid = new ArrayList<>();
                        // Parsed the same way as the recent list: one MediaIdStruct per 4 bytes,
                        // with leftover bytes dropped.
                        for (int n = 0; n < newMedialistStructListItem.length / 4; n++) {
                            byte[] idBytes = new byte[4];
                            System.arraycopy(newMedialistStructListItem, n*4, idBytes, 0, idBytes.length);
                            mediaIdStruct = new MediaIdStruct().getStructBean(idBytes);
                            notSupportDbid.add(mediaIdStruct);
                        }

                        // Both tables are replaced as a whole, and then unsupported songs are
                        // flagged. The flags must be written after the insert, or they would be
                        // deleted with the old rows. The flags are also set on the songs of the
                        // list, because getUploadSongUrl writes the tables again from the lists
                        // with the server ids. The lists are null only when no folder scan
                        // has run in this activity, and then the tables are left as they are.
                        if (folderInfoList != null && songInfoList != null) {
                            LogUtils.i(Tag + "folder===" + folderInfoList);
                            LogUtils.i(Tag + "song====" + songInfoList);
                            FolderInfoTable folderInfoTable = new FolderInfoTable(context);
                            folderInfoTable.deleteAllData();
                            folderInfoTable.insertFolderList(folderInfoList);
                            folderInfoTable.close();
                            SongInfoTable songInfoTable = new SongInfoTable(context);
                            songInfoTable.deleteAllData();
                            songInfoTable.insertSongList(songInfoList);
                            songInfoTable.close();
                            /*更新数据库标记为不支持*/
                            SongInfoTable songInfoTable1 = new SongInfoTable(context);
                            for (int i = 0;i<notSupportDbid.size();i++){
                                // The flag is written to the table by item number, and the nested
                                // loop below marks every song in the list with that dbid, so
                                // repeated dbids are all marked.
                                songInfoTable1.updateissupportByDbid(notSupportDbid.get(i).getItem_num(), 1);
                                for (SongInfoBean songInfoBean : songInfoList) {
                                    if (songInfoBean.getDbid() == notSupportDbid.get(i).getItem_num()) {
                                        songInfoBean.setIssupport(1);
                                    }
                                }
                            }
                            songInfoTable1.close();
                            // Upload runs only after the tables hold the new library; the else
                            // branch goes straight to the calendar.
                            getUploadSongUrl();
                        } else {
                            writeCalader();
                        }
                    }
                    @Override
                    public void RequestError() {

                    }
                });
            }

            @Override
            public void RequestError() {

            }
        });
    }

    protected void getUploadSongUrl() {
        // Sends the whole song list to the server. A result of 200 closes the progress view as
        // done, stores the server ids and continues to the calendar; any other result shows a
        // failure and leaves the screen through onBackPressed.
        mRequestHelper.doPost(UrlUtil.Url_UploadSong, UrlInterfaceUtil.getUploadSongUrl(songInfoList), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String response) {
                UploadSongBean uploadSongBean = JsonParseUtil.getBeanByJson(response, UploadSongBean.class);
                if (uploadSongBean.getResult() == 200) {
                    mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_getsonginfo));
                    mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_initok));
                    LogUtils.i(Tag+"folder===" + folderInfoList);
                    LogUtils.i(Tag+"song====" + songInfoList);

                    List<UploadSongBean.DataBean> serverList = uploadSongBean.getData();
                    if (folderInfoList != null && songInfoList != null) {
                        for (SongInfoBean songInfoBean : songInfoList) {
                            for (UploadSongBean.DataBean dataBean : serverList) {
                                // Matching is by song name only: each song takes the id of the
                                // first server entry with the same name, so songs with equal names
                                // get the same id.
                                if (songInfoBean.getName().equals(dataBean.getPicoSongName())) {
                                    songInfoBean.setServerId(dataBean.getPicoSongId());//按歌名记录服务器返回的songid
                                    break;
                                }
                            }
                        }

                        // The tables are replaced again so the stored songs carry their server
                        // ids; the unsupported flags survive because they were also set on the
                        // list entries.
                        FolderInfoTable folderInfoTable = new FolderInfoTable(context);
                        folderInfoTable.deleteAllData();
                        folderInfoTable.insertFolderList(folderInfoList);
                        folderInfoTable.close();
                        SongInfoTable songInfoTable = new SongInfoTable(context);
                        songInfoTable.deleteAllData();
                        songInfoTable.insertSongList(songInfoList);
                        songInfoTable.close();
                    }
                    writeCalader();
                } else {
                    mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_initfail));
                    onBackPressed();
                }

            }

            // Without the server the songs keep no server id, and the sync goes on as before.
            @Override
            public void RequestTimeout() {
                writeCalader();
            }

            @Override
            public void RequestError() {
                writeCalader();
            }
        });
    }

    /**
     * End of every sync path, successful or not. Storing the media key lets the next connect with
     * an unchanged key skip the folder walk in checkMediakey, and the poll starts before the
     * screens are told to refresh.
     */
    private void toMainActivity() {
        LogUtils.i(Tag + "==============");
        mPreferenceUtil = new PreferenceUtil();
        mPreferenceUtil.setDevicekey(keycode);
        startheart();
        mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_initok));
        endTime = System.currentTimeMillis();
        // The duration is converted from milliseconds to seconds before it is formatted.
        TagShow(Tag+"-----AllTime-----"+new DateUtil().getTimeHour1((endTime-startTime)/1000));
        EventBus.getDefault().post(new RefreshBindEvent(true));
        EventBus.getDefault().post(new UserLikeEvent(true));
    }

    /**
     * Set it to false to make writeCalader go straight to toMainActivity.
     */
    boolean isWriteCalader = true;
    /**
     * The poll runs while the server date is fetched and stops before anything is written to the
     * device. Every branch, including errors and timeouts, ends in toMainActivity.
     */
    private void writeCalader(){
        if (!isWriteCalader) {
            toMainActivity();
            return;
        }
        startheart();
        mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_updatecalader));
        ParseXmlUtil parseXmlUtil = new ParseXmlUtil(context);
        parseXmlUtil.init(new ParseXmlUtil.CaladerDateCallBace() {
            @Override
            public void getServicerTime(String date) {
                mPreferenceUtil = new PreferenceUtil();
                // The calendar is downloaded and written only when the server date differs from
                // the one stored after the last successful write.
                if (!mPreferenceUtil.getCaladerDate().equals(date)) {
                    mRequestHelper.doGet(UrlUtil.Url_StarCalader, "calader", new RequestHelper.RequestManager() {
                        @Override
                        public void RequestSuccess(String response) {
                            TagShow(Tag + "writeCalader===" + response);
                            stopheart();
                            interfaceUrl.writeStarCalader(RequestHelper.getCaladerBytes(), new RequestDataCallBack() {
                                @Override
                                public void RequestSuccess(byte[] bytes) {
                                    // The date is stored only after the device accepts the write,
                                    // so a failed write is retried on the next sync.
                                    mPreferenceUtil.setCaladerDate(date);
                                    TagShow(Tag + "writeCalader===============ok");
                                    toMainActivity();
                                }

                                @Override
                                public void RequestError() {
                                    TagShow(Tag + "writeCalader===============fail");
                                    toMainActivity();
                                }
                            });

                        }

                        @Override
                        public void RequestTimeout() {
                            stopheart();
                            toMainActivity();
                        }

                        @Override
                        public void RequestError() {
                            stopheart();
                            toMainActivity();
                        }
                    });
                } else {
                    stopheart();
                    toMainActivity();
                }
            }

            @Override
            public void onServicerError() {
                stopheart();
                toMainActivity();
            }

        });
    }

    public void clickPlaylist(int playlistType,int dbid, short dbpos, short pad){
        // History and liked lists play by index inside the device's own list ids with dbpos 0. The
        // all-songs list uses cycle mode, and any other type plays the given item in order mode.
        switch (playlistType){
            case PlayTypeEnum.historyList:
                selectedHistoryPlayMode(pad);
                break;
            case PlayTypeEnum.likeList:
                selectedUserLikePlayMode(pad);
                break;
            case PlayTypeEnum.allList:
                selectedCirclePlayMode(dbid,dbpos,pad);
                break;
            default:
               selectedOrderPlayMode(dbid,dbpos,pad);
               break;
        }
    }

    public void selectedOrderPlayMode(int dbId, short dbpos,short item_num){
        // The poll is stopped so the mode command is not mixed with state reads. It restarts only
        // when the mode is accepted, and then setPlaySongItem pauses it again for the item
        // command.
        stopheart();
        interfaceUrl.setPlayMode(PlayModeEnum.OrderPlayMode, new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] res) {
                startheart();
                setPlaySongItem(dbId,dbpos,item_num);
            }
            @Override
            public void RequestError() {

            }
        });
    }
    public void selectedCirclePlayMode(int dbId, short dbpos,short item_num){
        // Same sequence as selectedOrderPlayMode, but with the cycle mode, for the all-songs list.
        stopheart();
        interfaceUrl.setPlayMode(PlayModeEnum.CyclePlayMode, new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] res) {
                startheart();
                setPlaySongItem(dbId,dbpos,item_num);
            }
            @Override
            public void RequestError() {

            }
        });
    }
    public void selectedHistoryPlayMode(short index){
        // Plays entry index of the device's recently played list. Order mode is set first, and
        // dbpos is 0 because the list is addressed by its fixed id.
        stopheart();
        interfaceUrl.setPlayMode(PlayModeEnum.OrderPlayMode, new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] res) {
                startheart();
                setPlaySongItem(new FileMediaEnum().getDEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID(),(short)0,index);
            }
            @Override
            public void RequestError() {

            }
        });
    }
    public void selectedUserLikePlayMode(short index){
        // Same as selectedHistoryPlayMode, but for the device's liked list.
        stopheart();
        interfaceUrl.setPlayMode(PlayModeEnum.OrderPlayMode, new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] res) {
                startheart();
                setPlaySongItem(new FileMediaEnum().getDEVICE_OBJECTID_USERLIKE_MEDIA_ID(),(short)0,index);
            }
            @Override
            public void RequestError() {

            }
        });
    }
    public void setPlaySongItem(int dbId, short dbpos,short pad){
        // Pauses the poll for the item command; only a successful answer starts it again.
        stopheart();
        interfaceUrl.setPlaySongItem(dbId, dbpos, pad, new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                startheart();
            }
            @Override
            public void RequestError() {
            }
        });
    }


    public void setSportSongItem(int dbId, short dbpos,short pad){
        // Same as setPlaySongItem, but sent with the sport-mode play command.
        stopheart();
        interfaceUrl.setSportPlaySongItem(dbId, dbpos, pad, new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                startheart();
            }
            @Override
            public void RequestError() {
            }
        });
    }


    /**
     * isstartheart is static. While any instance runs the poll, another instance's startheart does
     * nothing. stopheart from any instance ends the loop, because each tick checks the flag.
     * A screen that finishes while the poll runs stops it and sets isheartwaiting, and the screen
     * resumed next starts it again on its own handler.
     */
    static boolean isheartwaiting;
    public void startheart() {
        // Returns at once while the shared flag is set, so only one poll loop runs. Otherwise the
        // first tick is posted without delay.
        if(isstartheart)
            return;
        isAlertConnectDis = true;
        isstartheart = true;
        handler.post(runnable);
    }

    public void stopheart() {
        // Clearing the flag is enough to end any loop; removeCallbacks also drops this instance's
        // next pending tick.
        isstartheart = false;
        handler.removeCallbacks(runnable);
    }

    /**
     * Bound to the looper of the thread that creates the activity; requireNonNull throws if that
     * thread has no looper.
     */
    Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper())){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(!isstartheart)
                return;

            // In Hifi mode isWritetimeOnce is reset and location updates stop, so the next switch
            // to sport mode sends the time and starts location again.
            if (isHifiMode){//使用高品模块
                isWritetimeOnce = true;
                mapInfoUtil.destoryLocation();
                readHifiNow();
            }else{
                readSportNow();
            }

        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Every 300 ms while the flag is set, a message triggers one state read. A tick does
            // not wait for the previous read to be answered.
            if(!isstartheart)
                return;
            handler.sendMessage(new android.os.Message());
            handler.postDelayed(runnable, 300);
        }
    };


      public void clearDeviceBoundLocalData(){
          // context is set in initData, so a call before onCreate returns without changing
          // anything.
          if(context == null){
            return;
        }
        try {
            //清空数据库
            DeviceInfoTable deviceInfoTable = new DeviceInfoTable(context);
            deviceInfoTable.deleteAllData();
            deviceInfoTable.close();

            FolderInfoTable folderInfoTable = new FolderInfoTable(context);
            folderInfoTable.deleteAllData();
            folderInfoTable.close();

            SongInfoTable songInfoTable = new SongInfoTable(context);
            songInfoTable.deleteAllData();
            songInfoTable.close();

            SportRecordTable sportRecordTable = new SportRecordTable(context);
            sportRecordTable.deleteAllData();
            sportRecordTable.close();

        }catch (Exception e){
            // A database error is only logged; the preference reset below still runs.
            TagShow(Tag+"clearDeviceBoundLocalData "+e);
        }
        mPreferenceUtil.setDeviceName("");
        mPreferenceUtil.setDeviceAdress("");
        // Key -1 forces a full folder walk on the next sync, and an empty device name makes
        // isBinddevice return false.
        mPreferenceUtil.setDevicekey(-1);
        mPreferenceUtil.setCaladerDate("default");

        newPlayDbId = null;
        EventBus.getDefault().post(new UserLikeEvent(true));
    }

    public void closeBridge(boolean isClearAllData){
        // Clearing these flags stops pending scan results from reconnecting and keeps ScanComplete
        // quiet. With isClearAllData the local device data is wiped before the manager closes.
        isAlertConnectDis = false;
        isautoLink = false;
        onlyOnce = false;
        isShowScanTimeout = false;
        if (isClearAllData) {
            clearDeviceBoundLocalData();
        }
        stopheart();
        closeDevice();
        // Re-runs initData, so the listener is registered again and mList starts empty for the
        // next scan.
        initBridge();
    }
    public boolean isBinddevice(){
        // A stored device name counts as bound; clearDeviceBoundLocalData sets it to an empty
        // string.
        return !TextUtils.isEmpty(mPreferenceUtil.getDeviceName());
    }


    public void initBridge() {
        initData();
    }

    /**
     * isHifiMode comes from the workmode of each poll answer (0 means Hifi) and picks the branch
     * in handler. isWritetimeOnce marks that the next sport tick must send the current time first.
     */
    boolean isHifiMode = true;
    boolean isWritetimeOnce = true;
    public void readHifiNow(){
        interfaceUrl.readNowInfo(new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                // Each answer is posted as a HeartDataEvent. A parse failure restarts the poll:
                // stopheart clears the flag and pending tick, and startheart posts a new tick at
                // once.
                try {
                    BleStateStruct bleStateStruct = new BleStateStruct().getStructBean(response);
                    EventBus.getDefault().post(new HeartDataEvent(bleStateStruct));
                    isHifiMode = bleStateStruct.getWorkmode() == 0;
                }catch (Exception e){
                    stopheart();startheart();
                }
            }
            @Override
            public void RequestError() {

            }
        });

    }

    /**
     * Last location from the MapInfoUtil listener, sent with each sport read. Both stay 0 until
     * the first location arrives.
     */
    public static int currentLon,currentLat;
    public void readSportNow(){
        // The first sport tick starts location updates and sends the current time; the GPS read
        // follows only after that succeeds. Until then isWritetimeOnce stays true, so ticks in
        // between repeat the time write.
        if (isWritetimeOnce) {
            mapInfoUtil.initLocation(new MapInfoUtil.OnAMapLocationListener() {
                @Override
                public void onLocationChanged(int lon, int lat) {
                    currentLon = lon;
                    currentLat = lat;
                }
            });
            int nowTime = new DeviceFormat().getNowTime();
            interfaceUrl.checkNowInfo(nowTime, new RequestDataCallBack() {
                @Override
                public void RequestSuccess(byte[] response) {
                    wirteGps();
                }

                @Override
                public void RequestError() {
                }
            });
        }else{
            wirteGps();
        }
    }

    private void wirteGps(){
        // Cleared here, so later sport ticks skip the time write and go straight to the GPS read.
        isWritetimeOnce = false;
        interfaceUrl.readNowInfo(currentLon, currentLat, new RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                try {
                    BleStateStruct bleStateStruct = new BleStateStruct().getStructBean(response);
                    EventBus.getDefault().post(new HeartDataEvent(bleStateStruct));
                    // Same handling as readHifiNow: the event is posted, the mode is updated, and
                    // a parse failure restarts the poll.
                    isHifiMode = bleStateStruct.getWorkmode() == 0;
                }catch (Exception e){
                    stopheart();startheart();
                }
            }
            @Override
            public void RequestError() {

            }
        });
    }

    public void closeDevice() {
        bleBridgeManager.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing separates a closing screen from one going to the background; a screen in the
        // background keeps polling.
        if (isFinishing() && isstartheart) {
            stopheart();
            isheartwaiting = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isheartwaiting) {
            isheartwaiting = false;
            // stopheart first clears the shared flag, so startheart is not skipped if another
            // screen started the poll meanwhile; that screen's loop ends at its next tick.
            stopheart();
            startheart();
        }
    }

    /**
     * Scan-finished prompt, kept so it is not opened twice and so onDestroy can dismiss it.
     */
    Dialog redialog;
    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed so their windows do not outlive the activity.
        if (redialog != null && redialog.isShowing()){
            redialog.dismiss();
        }
        redialog = null;
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = null;
        // The poll posts to this activity's handler, so it must not outlive the activity.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void CallbackError(byte[] byt) {
        // After a device error the poll is restarted only while connected; otherwise it stays
        // stopped.
        stopheart();
        if (isConnected){
            startheart();
        }
    }

    /**
     * Writes at info level through LogUtils with Tag in front of the message.
     */
    protected void TagShow(String log) {
        LogUtils.i(Tag+log);
    }
}
