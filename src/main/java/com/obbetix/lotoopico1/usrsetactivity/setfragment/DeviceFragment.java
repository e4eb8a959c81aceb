/*
 * Shows information about the connected device. When the view is created, the MainActivity
 * heartbeat is paused and the device config is read through its interfaceUrl; the reply is decoded
 * into a BleSetupItemStruct. That struct supplies disk and free capacity, software version, serial
 * number, model and BLE version. The song count comes from the local SongInfoTable, not from the
 * device. Both the success and error callbacks restart the heartbeat.
 */
package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.structutil.BleSetupItemStruct;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.util.DeviceFormat;
import com.obbetix.lotoopico1.util.formatutil.RegExpUtil;
import com.obbetix.lotoopico1.util.phoneutil.PhoneMemoryUtil;

import java.util.ArrayList;

/**
 * Also handles its own clicks; only the top-bar back button has a case in onClick.
 */
public class DeviceFragment extends BaseFragment implements View.OnClickListener {

    //顶部导航条
    View activity_fnset;
    ImageButton topbar_left;
    ImageButton topbar_right;
    TextView topbar_title;
    TextView tv_deviceinfo_name;
    TextView tv_deviceinfo_songnum;
    TextView tv_deviceinfo_allmemory;
    TextView tv_deviceinfo_lastmemory;
    TextView tv_deviceinfo_versionnum;
    TextView tv_deviceinfo_seriesnum;
    TextView tv_deviceinfo_model;
    TextView tv_deviceinfo_blenum;
    View view_deviceinfo_update;
    Context context;
    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViewById must run before InitData, because InitData sets the title and starts the
        // read whose callback writes into the bound TextViews.
        activity_fnset = inflater.inflate(R.layout.activity_device, container, false);
        // Captured once here; the asynchronous callback keeps using these references even after
        // the fragment has left its activity.
        context = getActivity();
        activity = getActivity();
        findViewById();
        getData();
        InitData();
        return activity_fnset;
    }

    /**
     * 控件初始化
     */
    private void findViewById() {
        topbar_left = (ImageButton) activity_fnset.findViewById(R.id.topbar_left);
        topbar_right = (ImageButton) activity_fnset.findViewById(R.id.topbar_right);
        topbar_title = (TextView) activity_fnset.findViewById(R.id.topbar_title);
        tv_deviceinfo_name = (TextView) activity_fnset.findViewById(R.id.tv_deviceinfo_name);
        tv_deviceinfo_songnum = (TextView) activity_fnset.findViewById(R.id.tv_deviceinfo_songnum);
        tv_deviceinfo_allmemory = (TextView) activity_fnset.findViewById(R.id.tv_deviceinfo_allmemory);
        tv_deviceinfo_lastmemory = (TextView) activity_fnset.findViewById(R.id.tv_deviceinfo_lastmemory);
        tv_deviceinfo_versionnum = (TextView) activity_fnset.findViewById(R.id.tv_deviceinfo_versionnum);
        tv_deviceinfo_seriesnum = (TextView) activity_fnset.findViewById(R.id.tv_deviceinfo_seriesnum);
        tv_deviceinfo_model = (TextView) activity_fnset.findViewById(R.id.tv_deviceinfo_model);
        tv_deviceinfo_blenum = (TextView) activity_fnset.findViewById(R.id.tv_deviceinfo_blenum);
        view_deviceinfo_update = activity_fnset.findViewById(R.id.view_deviceinfo_update);


        //点击事件绑定
        topbar_left.setOnClickListener(this);
        view_deviceinfo_update.setOnClickListener(this);
    }


    /**
     * 页面初始化
     */
    private void InitData() {
        topbar_title.setText(getString(R.string.tv_owndevice));
        // Reading the device is the last setup step, so all views are bound before any reply can
        // arrive.
        getDeviceinfo();
    }

    /**
     * 获取设备信息
     */
    private void getDeviceinfo() {
        ((MainActivity) activity).stopheart();//暂停心跳
        ((MainActivity) activity).interfaceUrl.readConfig(new BleBridgeManager.RequestDataCallBack() {
            // Any exception inside this callback is swallowed by the outer catch, leaving fields
            // as far as they were filled.
            @Override
            public void RequestSuccess(byte[] response) {
                try {
                    ((MainActivity) activity).startheart();
                    // The heartbeat is restarted before this check, so it resumes even when the
                    // user has already left the page.
                    if (!isAdded())
                        return;
                    // Empty defaults: if decoding fails part-way, the remaining fields are shown
                    // blank rather than holding stale text.
                    String software = "";
                    String serialNo = "";
                    String devModel = "";
                    String bleVer = "";
                    BleSetupItemStruct bleSetupBean = new BleSetupItemStruct().getStructBean(response);
                    // The name field shows the app's own name string, not a value from the reply.
                    tv_deviceinfo_name.setText(getString(R.string.app_name));
                    // The song count is the size of the locally stored song list; the table is
                    // closed straight after reading.
                    SongInfoTable songInfoTable = new SongInfoTable(context);
                    ArrayList songlist = songInfoTable.getSongList();
                    songInfoTable.close();
                    tv_deviceinfo_songnum.setText(songlist.size() + "");
                    // Both capacities come from the decoded struct and are turned into display
                    // text by PhoneMemoryUtil.formatSize.
                    tv_deviceinfo_allmemory.setText("" + PhoneMemoryUtil.formatSize(bleSetupBean.getDiskCapacity()));
                    tv_deviceinfo_lastmemory.setText("" + PhoneMemoryUtil.formatSize(bleSetupBean.getRemainCapacity()));
                    try {
                        software = DeviceFormat.convertHexToStringVersion_2(bleSetupBean.getSoftware());
                        // Serial and model bytes are decoded as UTF-8 and trimmed, so surrounding
                        // whitespace does not take up filter slots below.
                        serialNo = new String(bleSetupBean.getSerialNo(), "UTF-8");
                        serialNo = serialNo.trim();
                        devModel = new String(bleSetupBean.getDevModel(), "UTF-8");
                        devModel = devModel.trim();
                        bleVer = DeviceFormat.convertHexToStringBleNum(bleSetupBean.getBleVer());
                        // keep only the letters among the first 7 characters of the model
                        if (!TextUtils.isEmpty(devModel) && devModel.length() > 0) {
                            String newString = "";
                            // The loop tests at most the first 7 characters: a 20-character model
                            // tests indexes 0 to 6, and a 4-character model tests all 4.
                            for (int i = 0; i < 7 && i < devModel.length(); i++) {
                                if (RegExpUtil.isLetter("" + devModel.charAt(i)))
                                    newString = newString + devModel.charAt(i);
                            }
                            devModel = newString;
                        }
                        // keep only the digits among the first 13 characters of the serial number
                        if (!TextUtils.isEmpty(serialNo) && serialNo.length() > 0) {
                            String newString = "";
                            // Same filter with a 13-character window: a 20-character serial tests
                            // indexes 0 to 12, and a 9-character serial tests all 9.
                            for (int i = 0; i < 13 && i < serialNo.length(); i++) {
                                if (RegExpUtil.IsNumber("" + serialNo.charAt(i)))
                                    newString = newString + serialNo.charAt(i);
                            }
                            serialNo = newString;
                        }
                    } catch (Exception e) {

                    }
                    // If a step in the inner try threw, strings set before it are shown and later
                    // ones stay empty; for example, a failure on the serial still shows the
                    // software version.
                    tv_deviceinfo_versionnum.setText(software);
                    tv_deviceinfo_seriesnum.setText(serialNo);
                    tv_deviceinfo_model.setText(devModel);
                    tv_deviceinfo_blenum.setText(bleVer);
                } catch (Exception e) {

                }
            }

            // On error only the heartbeat is restarted; the fields keep their layout text.
            @Override
            public void RequestError() {
                ((MainActivity) activity).startheart();
            }
        });
    }


    /**
     * activity传值
     */
    private void getData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back button is matched; every other id reaches default and does nothing.
        switch (v.getId()) {
            case R.id.topbar_left:
                activity.onBackPressed();
                break;

            default:
                break;
        }
    }
}
