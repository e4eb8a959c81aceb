package com.obbetix.lotoopico1.loginactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.LogUtils;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.event.DeviceConnectionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *
 * 功   能:解绑已被其他账号绑定的设备
 * Opened by BaseActivity when the saved headset is bound to another user. It only reconnects to
 * the saved device (isOnlyConnect), authorizes with the special unbind key, unbinds, clears the
 * local bound data and opens BindDeviceActivity.
 */
public class UnBindActivity extends BaseActivity {

    /**
     * Authorization key that lets the app unbind a headset bound to any account. It has the
     * 16-byte length of the md5_16 user key that getAuthorize sends.
     */
    public static final byte[] UNBIND_SPECIAL_KEY = new byte[]{
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    Context context;

    int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind);
        context = this;
        initData();
    }

    private void initData() {
        EventBus.getDefault().register(this);
        // With isOnlyConnect, BaseActivity only posts DeviceConnectionEvent on connect and skips
        // its own authorization. The saved device name picks the device from the scan.
        isOnlyConnect = true;
        setAutoLink(true);
    }

    @Subscribe
    public void onMessageEvent(DeviceConnectionEvent event) {
        if (event.getConnected()) {
            // Resets the retry counter that unBindDevice uses to allow a single retry after a
            // 0x06 reply.
            count = 0;
            unBindDevice();
        }
    }

    /**
     * 授权后解绑设备
     */
    private void unBindDevice() {
        count++;
        // Passes a copy so the shared static key array cannot be altered through this call.
        byte[] authorizeBytes = UNBIND_SPECIAL_KEY.clone();
        LogUtils.i("a===3处理--" + ByteUtil.byte2HexStr(authorizeBytes));
        stopheart();
        interfaceUrl.deviceAuthorize(authorizeBytes, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] data) {
                interfaceUrl.deviceUnBind(new BleBridgeManager.RequestDataCallBack() {
                    @Override
                    public void RequestSuccess(byte[] data) {
                        // 首次返回0x06时重试一次
                        if (count < 2 && data[1] == 0x06) {
                            unBindDevice();
                            return;
                        }
                        if (isFinishing()) {
                            return;
                        }
                        clearDeviceBoundLocalData();  // 清空本地绑定数据
                        closeBridge(false);
                        mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindok));
                        toBindDeviceActivity();
                    }

                    @Override
                    public void RequestError() {
                        if (!isFinishing()) {
                            mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindfail));
                        }
                    }
                });
            }

            @Override
            public void RequestError() {
                if (!isFinishing()) {
                    mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindfail));
                }
            }
        });
    }

    /**
     * 跳转到绑定设备页面
     */
    public void toBindDeviceActivity() {
        Intent intent = new Intent(context, BindDeviceActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so a later connection of another screen does not restart the unbind.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
