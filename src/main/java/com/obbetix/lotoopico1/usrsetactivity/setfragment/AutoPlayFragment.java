/*
 * Reads and edits a device's automatic voice-broadcast setting over the host activity's BLE
 * interface: an on/off switch, a choice between a distance or a time interval with its value, and
 * a bitmask of which stats to announce. InitData pauses the heartbeat and reads the current
 * setting; its callback fills the switches, the interval views and the four fields switchFlag,
 * groupFlag, groupValue and selectControl. Switch listeners, mode rows and picker dialogs then
 * change those fields, and Save writes all four in one request, closing the screen on success. The
 * host must be MainActivity, which supplies the heartbeat controls and the request interface.
 */
package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.liangmutian.mypicker.DataPickerDialog;
import com.obbetix.blemanager.cmdenum.FnConfigEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.structutil.FnAutoVoiceStruct;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.viewutil.SwitchButton;

import java.util.Arrays;
import java.util.List;

public class AutoPlayFragment extends BaseFragment implements View.OnClickListener {

    View activity_autoplay;
    Context context;
    /**
     * Cast in onCreateView, so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    MainActivity activity;

    SwitchButton cb_fnsportmode_autoswitch, cb_fnsportmode_time, cb_fnsportmode_kaluli;
    SwitchButton cb_fnsportmode_stepnum, cb_fnsportmode_stepstride, cb_fnsportmode_distance;

    View view_autoplay_control, view_autoplay_time, view_autoplay_distance, view_autoplay_timeselect, view_autoplay_distanceselect;
    TextView tv_autoplay_time, tv_autoplay_distance;
    ImageView img_autoplay_time, img_autoplay_distance;

    ImageButton topbar_left, topbar_right;
    TextView tv_topbar_right, topbar_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_autoplay = inflater.inflate(R.layout.activity_autoplay, container, false);

        context = getActivity();
        activity = (MainActivity) getActivity();

        // Order matters: the views must be bound before InitData sets texts, and InitData creates
        // fnConfigEnum, which every listener attached in setOnClick reads.
        findViewById();
        getData();
        InitData();
        setOnClick();
        return activity_autoplay;
    }

    private void findViewById() {
        cb_fnsportmode_autoswitch = activity_autoplay.findViewById(R.id.cb_fnsportmode_autoswitch);
        cb_fnsportmode_time = activity_autoplay.findViewById(R.id.cb_fnsportmode_time);
        cb_fnsportmode_kaluli = activity_autoplay.findViewById(R.id.cb_fnsportmode_kaluli);
        cb_fnsportmode_stepnum = activity_autoplay.findViewById(R.id.cb_fnsportmode_stepnum);
        cb_fnsportmode_stepstride = activity_autoplay.findViewById(R.id.cb_fnsportmode_stepstride);
        cb_fnsportmode_distance = activity_autoplay.findViewById(R.id.cb_fnsportmode_distance);

        view_autoplay_control = activity_autoplay.findViewById(R.id.view_autoplay_control);
        view_autoplay_time = activity_autoplay.findViewById(R.id.view_autoplay_time);
        view_autoplay_distance = activity_autoplay.findViewById(R.id.view_autoplay_distance);
        view_autoplay_timeselect = activity_autoplay.findViewById(R.id.view_autoplay_timeselect);
        view_autoplay_distanceselect = activity_autoplay.findViewById(R.id.view_autoplay_distanceselect);
        tv_autoplay_time = activity_autoplay.findViewById(R.id.tv_autoplay_time);
        tv_autoplay_distance = activity_autoplay.findViewById(R.id.tv_autoplay_distance);
        img_autoplay_time = activity_autoplay.findViewById(R.id.img_autoplay_time);
        img_autoplay_distance = activity_autoplay.findViewById(R.id.img_autoplay_distance);

        //顶部栏
        topbar_left = activity_autoplay.findViewById(R.id.topbar_left);
        topbar_right = activity_autoplay.findViewById(R.id.topbar_right);
        tv_topbar_right = activity_autoplay.findViewById(R.id.tv_topbar_right);
        topbar_title = activity_autoplay.findViewById(R.id.topbar_title);

        view_autoplay_time.setOnClickListener(this);
        view_autoplay_distance.setOnClickListener(this);
        view_autoplay_timeselect.setOnClickListener(this);
        view_autoplay_distanceselect.setOnClickListener(this);

        topbar_left.setOnClickListener(this);

        tv_topbar_right.setVisibility(View.VISIBLE);
        tv_topbar_right.setOnClickListener(this);
    }

    private void getData() {
    }

    private void InitData() {
        topbar_title.setText(getString(R.string.tv_brocaseset));
        tv_topbar_right.setVisibility(View.VISIBLE);
        tv_topbar_right.setText(getString(R.string.tv_save));

        // Created before the read starts because the read callback, initCheckbox and initGroup all
        // compare against its values.
        fnConfigEnum = new FnConfigEnum();
        //获取状态
        activity.stopheart();
        // The heartbeat is paused while the read runs and restarted when it answers or fails.
        activity.interfaceUrl.readAutoVoiceState(new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] requestData) {
                activity.startheart();
                // The raw reply bytes are decoded into a struct; TagShow receives its text form.
                FnAutoVoiceStruct fnAutoVoiceStruct = new FnAutoVoiceStruct().getStructBean(requestData);
                TagShow(fnAutoVoiceStruct.toString());
                // Only the normal and off switch values are handled; any other value leaves all
                // views and the four fields as they were.
                if (fnAutoVoiceStruct.getSwitch_flag() == fnConfigEnum.getP3K_SWITCH_STATE_NOMAL()) {
                    switchFlag = fnConfigEnum.getP3K_SWITCH_STATE_NOMAL();
                    //开启
                    cb_fnsportmode_autoswitch.setChecked(true);
                    // INVISIBLE hides the stat switches but keeps their space in the layout,
                    // unlike GONE.
                    view_autoplay_control.setVisibility(View.VISIBLE);
                    //更新控制项
                    initCheckbox(fnAutoVoiceStruct.getControl());
                    //更新播报
                    initGroup(fnAutoVoiceStruct.getGroup_flag(), fnAutoVoiceStruct.getGroup_value());
                } else if (fnAutoVoiceStruct.getSwitch_flag() == fnConfigEnum.getP3K_SWITCH_STATE_OFF()) {
                    switchFlag = fnConfigEnum.getP3K_SWITCH_STATE_OFF();
                    //关闭
                    cb_fnsportmode_autoswitch.setChecked(false);
                    view_autoplay_control.setVisibility(View.INVISIBLE);
                    //更新控制项
                    initCheckbox(fnAutoVoiceStruct.getControl());
                    //更新播报
                    initGroup(fnAutoVoiceStruct.getGroup_flag(), fnAutoVoiceStruct.getGroup_value());
                }
            }

            @Override
            public void RequestError() {
                activity.startheart();
            }
        });
    }

    private void setOnClick() {
        // Each change only updates fields and visibility; nothing is sent to the device until
        // Save.
        cb_fnsportmode_autoswitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    switchFlag = fnConfigEnum.getP3K_SWITCH_STATE_NOMAL();
                    view_autoplay_control.setVisibility(View.VISIBLE);
                } else {
                    switchFlag = fnConfigEnum.getP3K_SWITCH_STATE_OFF();
                    view_autoplay_control.setVisibility(View.INVISIBLE);
                }
            }
        });
        cb_fnsportmode_time.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectControl |= fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_TIME();
                } else {
                    // XOR clears the bit on the rule that a switch turning off had its bit set;
                    // with a mask of 6 and a bit of value 2 the result is 4.
                    selectControl ^= fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_TIME();
                }
            }
        });
        cb_fnsportmode_kaluli.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectControl |= fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_CALORIE();
                } else {
                    selectControl ^= fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_CALORIE();
                }
            }
        });
        cb_fnsportmode_stepnum.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectControl |= fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_STEP_NUMBER();
                } else {
                    selectControl ^= fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_STEP_NUMBER();
                }
            }
        });
        cb_fnsportmode_stepstride.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectControl |= fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_STEP_FREQUENCY();
                } else {
                    selectControl ^= fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_STEP_FREQUENCY();
                }
            }
        });
        cb_fnsportmode_distance.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectControl |= fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_DISTANCE();
                } else {
                    selectControl ^= fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_DISTANCE();
                }
            }
        });
    }

    //控制项
    FnConfigEnum fnConfigEnum;
    /**
     * Bitmask of stats to announce, one FnConfigEnum bit per stat switch; the listeners set and
     * clear bits, and setAutoVoice sends the mask unchanged.
     */
    int selectControl;

    /**
     * Stores the mask before touching the switches, so if setChecked fires a listener for a bit
     * already set, the OR leaves the mask unchanged. Switches are only checked here, never
     * unchecked, so a switch whose bit is clear keeps its current state.
     */
    private void initCheckbox(int selectControl) {
        this.selectControl = selectControl;
        if ((selectControl & fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_TIME()) != 0) {
            cb_fnsportmode_time.setChecked(true);
        }
        if ((selectControl & fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_DISTANCE()) != 0) {
            cb_fnsportmode_distance.setChecked(true);
        }
        if ((selectControl & fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_STEP_NUMBER()) != 0) {
            cb_fnsportmode_stepnum.setChecked(true);
        }
        if ((selectControl & fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_STEP_FREQUENCY()) != 0) {
            cb_fnsportmode_stepstride.setChecked(true);
        }
        if ((selectControl & fnConfigEnum.getAUTOVOICE_GROUP_DISTANCE_CALORIE()) != 0) {
            cb_fnsportmode_kaluli.setChecked(true);
        }
    }

    //播报时间与距离
    int switchFlag;
    /**
     * Selects which interval kind the broadcast uses; compared with the distance and time group
     * values of FnConfigEnum.
     */
    int groupFlag;
    /**
     * Interval amount: metres in distance mode, shown divided by 1000 as km, and minutes in time
     * mode.
     */
    int groupValue;

    private void initGroup(int groupFlag, int groupValue) {
        this.groupFlag = groupFlag;
        this.groupValue = groupValue;
        // Shows the row for the chosen kind and hides the other with GONE; a flag matching neither
        // kind changes no view but is still stored.
        if (groupFlag == fnConfigEnum.getAUTOVOICE_BROADCAST_GROUP_DISTANCE()) {
            view_autoplay_distance.setVisibility(View.VISIBLE);
            img_autoplay_distance.setVisibility(View.VISIBLE);
            view_autoplay_time.setVisibility(View.GONE);
            img_autoplay_time.setVisibility(View.GONE);
            // Distances below 100 are raised to 100 in both the parameter and the field, so the
            // label matches what Save sends; 0 becomes 100 and shows as "0.1km".
            if (groupValue < 100) {
                groupValue = 100;
                this.groupValue = 100;
            }
            // Float division yields the text the picker compares against: 1500 gives "1.5km" and
            // 1000 gives "1.0km", matching the entries "1.5" and "1.0".
            tv_autoplay_distance.setText(groupValue / 1000f + "km");
        } else if (groupFlag == fnConfigEnum.getAUTOVOICE_BROADCAST_GROUP_TIME()) {
            view_autoplay_distance.setVisibility(View.GONE);
            img_autoplay_distance.setVisibility(View.GONE);
            view_autoplay_time.setVisibility(View.VISIBLE);
            img_autoplay_time.setVisibility(View.VISIBLE);
            // Time values have no lower bound and are shown as whole minutes, e.g. 30 gives
            // "30min".
            tv_autoplay_time.setText(groupValue + "min");
        }
    }

    //设置选择
    private void setSelectedDistance() {
        // Switching to distance mode resets the value to 100, the first picker entry "0.1"; the
        // field and the argument are set alike, so initGroup sees the same value.
        groupFlag = fnConfigEnum.getAUTOVOICE_BROADCAST_GROUP_DISTANCE();
        groupValue = 100;
        initGroup(groupFlag, 100);
    }

    private void setSelectedTime() {
        // Switching to time mode resets the value to 10 minutes, the first time picker entry.
        groupFlag = fnConfigEnum.getAUTOVOICE_BROADCAST_GROUP_TIME();
        groupValue = 10;
        initGroup(groupFlag, 10);
    }

    //设置
    private void setAutoVoice() {
        // Switch, interval kind, interval value and control mask go out in one write. The
        // heartbeat is paused during the write. It is restarted when the write answers or fails,
        // and the screen closes only on success.
        activity.stopheart();
        // The fields are sent as they stand; before a successful read or any user choice they
        // still hold Java's int default of 0.
        activity.interfaceUrl.setAutoVoice(switchFlag, groupFlag, groupValue, selectControl, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] requestData) {
                activity.startheart();
                // The screen is left only after the device confirms the write; on error the
                // heartbeat restarts and the screen stays open.
                activity.onBackPressed();
            }

            @Override
            public void RequestError() {
                activity.startheart();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The time and distance rows open pickers for the value; the two select views below
            // switch the interval kind.
            case R.id.view_autoplay_time:
                //选择时间
                showTime();
                break;
            case R.id.view_autoplay_distance:
                //选择距离
                showDistance();
                break;
            case R.id.view_autoplay_timeselect:
                //选择时间
                setSelectedTime();
                break;
            case R.id.view_autoplay_distanceselect:
                //选择距离
                setSelectedDistance();
                break;
            case R.id.topbar_left:
                //返回
                activity.onBackPressed();
                break;
            case R.id.tv_topbar_right:
                //保存
                setAutoVoice();
                break;
        }
    }

    private final void showDistance() {
        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(context);
        // Entries are km strings; the picked one is converted to metres.
        List<String> data = Arrays.asList("0.1", "0.2", "0.5", "1.0", "1.5", "2.0", "2.5", "3.0");
        String shownText = "" + tv_autoplay_distance.getText();
        int index = 0;
        // Preselects the entry whose text plus "km" equals the shown label, e.g. "0.5km" gives
        // index 2; no match falls back to index 0.
        for (int i = 0; i < data.size(); i++) {
            if ((data.get(i) + "km").equals(shownText)) {
                index = i;
                break;
            }
        }
        builder.setUnit("km").setData(data).setSelection(index).setTitle("").setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String data, int position) {
                // Converts km to metres, so "2.5" gives 2500. groupFlag is kept as it is and
                // passed back to initGroup, which redraws the label.
                groupValue = (int) (Float.parseFloat(data) * 1000);
                initGroup(groupFlag, groupValue);
            }

            @Override
            public void onCancel() {

            }
        }).create().show();
    }

    private final void showTime() {
        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(context);
        // Entries are whole minutes and are parsed as int when picked.
        List<String> data = Arrays.asList("10", "20", "30", "40", "50", "60");
        String shownText = "" + tv_autoplay_time.getText();
        int index = 0;
        // Same preselection as the distance picker: "30min" gives index 2 and no match gives 0.
        for (int i = 0; i < data.size(); i++) {
            if ((data.get(i) + "min").equals(shownText)) {
                index = i;
                break;
            }
        }
        builder.setUnit("min").setData(data).setSelection(index).setTitle("").setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String data, int position) {
                // The picked minutes, e.g. "40" giving 40, replace groupValue; groupFlag is left
                // unchanged.
                groupValue = Integer.parseInt(data);
                initGroup(groupFlag, groupValue);
            }

            @Override
            public void onCancel() {

            }
        }).create().show();
    }

}
