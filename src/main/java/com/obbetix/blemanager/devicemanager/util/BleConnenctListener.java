/*
 * Callbacks that carry lists of scanned BluetoothDevice objects, scan completion, a connected
 * flag, notified data bytes and device error bytes.
 */
package com.obbetix.blemanager.devicemanager.util;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * Description：连接监听器
 */
public interface BleConnenctListener {
    void ScanNewDevice(ArrayList<BluetoothDevice> mBleDevices);
    void ScanComplete();
    void ConnectStateChange(boolean isConnect);
    void NotifyData(byte[] data);
    void DeviceError(byte[] data);
}
