package com.obbetix.blemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.obbetix.blemanager.base.BleManagerApplication;
import com.obbetix.blemanager.cmdenum.DeviceStateEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.devicemanager.BleCenter;
import com.obbetix.blemanager.devicemanager.InterfaceUrl;
import com.obbetix.blemanager.structutil.DeviceStateStruct;
import com.obbetix.lotoopico1.host.HeadsetStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The BLE library (BleBridgeManager, BleCenter, InterfaceUrl) against the headset stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeadsetStandInTest {

    HeadsetStandIn headset;
    InterfaceUrl interfaceUrl;
    /**
     * Starts empty, so found.get(0) in the setup throws if the scan reports no device.
     */
    ArrayList<BluetoothDevice> found = new ArrayList<>();
    boolean connected;
    /**
     * Last payload passed to RequestSuccess; it stays null if a request only reports an error.
     */
    byte[] reply;

    @Before
    public void scanAndConnect() {
        Application app = RuntimeEnvironment.getApplication();
        BleManagerApplication.Init(app);
        headset = HeadsetStandIn.install(app);
        BleBridgeManager bridge = BleBridgeManager.getInstance();
        BleCenter.getInstance().setOnBleConnenctListener(bridge); // a test's own bridge may hold it
        bridge.setOnBleCallBackListener(new BleBridgeManager.BleCallBackListener() {
            public void CallbackNewDevice(ArrayList<BluetoothDevice> devices) { found = devices; }
            public void CallbackStateChange(boolean isConnected) { connected = isConnected; }
            public void CallbackError(byte[] data) { }
            public void CallbackUsbConnected(boolean isConnectedUsb) { }
            public void ScanComplete() { }
        });
        // The BLE support check is given a fully set-up Robolectric Activity before any scan
        // starts.
        bridge.isSupportBluetoothBle(Robolectric.buildActivity(Activity.class).setup().get());
        bridge.starescanLeDevice();
        // Lets the scan results reach CallbackNewDevice before the scan is stopped.
        idle();
        bridge.stopscanLeDevice();
        // Connects to the first device the scan reported; the idle that follows delivers
        // CallbackStateChange, which the assert then checks.
        bridge.connectDevice(found.get(0));
        idle();
        assertTrue(connected);
        bridge.cleanQueue(); // as BaseActivity does on connect: earlier tests may have left commands
        // A new InterfaceUrl per test, wrapping the singleton bridge.
        interfaceUrl = new InterfaceUrl(bridge);
    }

    @After
    public void close() {
        // Closes the singleton's link so the next test's setup has to connect again.
        BleBridgeManager.getInstance().close();
        idle();
    }

    @Test
    public void writeLongerThanEightBytesArrivesWhole() {
        byte[] file = new byte[100];
        // Each byte is i * 7 cut to 8 bits, e.g. i = 40 gives 280, stored as 24, so chunks that
        // arrive reordered or repeated break the array comparison.
        for (int i = 0; i < file.length; i++) file[i] = (byte) (i * 7);
        interfaceUrl.writeStarCalader(file, callback());
        idle();
        assertArrayEquals(file, headset.getGpsFile());
        assertEquals(3, reply[1]);   // transfer-complete ack
    }

    @Test
    public void deviceStateReadRoundTrips() {
        headset.bindToOtherUser();
        interfaceUrl.getDeviceState(callback());
        idle();
        DeviceStateStruct state = new DeviceStateStruct().getStructBean(reply);
        assertEquals(new DeviceStateEnum().getDEVICE_STATE_BIND(), state.getDevstate());
        assertEquals(80, state.getBattery());
    }

    /**
     * Only success is recorded; an error leaves reply as it was, and the asserts that read it
     * fail.
     */
    BleBridgeManager.RequestDataCallBack callback() {
        return new BleBridgeManager.RequestDataCallBack() {
            public void RequestSuccess(byte[] data) { reply = data; }
            public void RequestError() { }
        };
    }

    /**
     * Runs every task queued on the paused main looper, including callbacks posted by the BLE
     * library.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
