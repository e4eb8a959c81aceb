/*
 * Lets the user pick between two sport-reporting modes on a connected device and, for one of them,
 * which data items it includes. On creation it reads the current setting through the bridge object
 * held by the hosting MainActivity. It marks the matching mode row and turns on each switch whose
 * bit is set in the returned control mask. Switch changes keep the int bitmask selectControl in
 * step, and Save sends either the energy command or the content command carrying that mask. Every
 * request pauses the activity's heartbeat and restarts it in both callbacks, and a successful save
 * leaves the screen by back navigation.
 */
package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.blemanager.cmdenum.FnConfigEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.structutil.FnAutoVoiceStruct;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.viewutil.SwitchButton;
import com.obbetix.lotoopico1.viewutil.SwitchButton.OnCheckedChangeListener;

/**
 * Handles clicks itself, through onClick, for both mode rows and both top-bar controls; the
 * switches get their own listeners in setOnClick.
 */
public class FnSportModeFragment extends BaseFragment implements OnClickListener {
    View activity_login;
    Context context;
    MainActivity activity;
    FnConfigEnum fnConfigEnum;
    /**
     * Bitmask of the selected data items, one bit per switch, using the
     * SPORT_GROUP_STANDARD_CONTENT_* values from fnConfigEnum; it is the value sent by
     * setFnSportContent.
     */
    int selectControl;//选中所有值。
    //空余布局  选择模式左中右。
    View view_fnhifimode_locked,view_fnhifimode_energy,view_fnhifimode_more;
    ImageView img_fnhifimode_locked,img_fnhifimode_energy;//选择省电与高精度。
    SwitchButton cb_fnsportmode_time,cb_fnsportmode_kaluli,cb_fnsportmode_stepnum,cb_fnsportmode_stepstride;//运动数据-左
    SwitchButton cb_fnsportmode_distance;


    ImageButton topbar_left, topbar_right;
    TextView tv_topbar_right, topbar_title;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity_login = inflater.inflate(R.layout.activity_fnsportmode, container, false);// 关联布局
        context = this.getActivity();
        activity = (MainActivity) getActivity();
        // The order matters: views must be found before InitData and setOnClick touch them, and
        // InitData creates fnConfigEnum, which the switch listeners read when they fire.
        findViewById();
        getData();
        InitData();
        setOnClick();
        return activity_login;
    }

    /**
     * 查找ID
     */
    private void findViewById() {
        view_fnhifimode_locked = activity_login.findViewById(R.id.view_fnhifimode_locked);
        view_fnhifimode_energy = activity_login.findViewById(R.id.view_fnhifimode_energy);
        view_fnhifimode_more = activity_login.findViewById(R.id.view_fnhifimode_more);
        cb_fnsportmode_time = (SwitchButton) activity_login.findViewById(R.id.cb_fnsportmode_time);
        cb_fnsportmode_kaluli = (SwitchButton) activity_login.findViewById(R.id.cb_fnsportmode_kaluli);
        cb_fnsportmode_stepnum = (SwitchButton) activity_login.findViewById(R.id.cb_fnsportmode_stepnum);
        cb_fnsportmode_stepstride = (SwitchButton) activity_login.findViewById(R.id.cb_fnsportmode_stepstride);
        cb_fnsportmode_distance = (SwitchButton) activity_login.findViewById(R.id.cb_fnsportmode_distance);

        view_fnhifimode_locked.setOnClickListener(this);
        view_fnhifimode_energy.setOnClickListener(this);
        img_fnhifimode_locked = (ImageView) activity_login.findViewById(R.id.img_fnhifimode_locked);
        img_fnhifimode_energy = (ImageView) activity_login.findViewById(R.id.img_fnhifimode_energy);

        topbar_left = (ImageButton) activity_login.findViewById(R.id.topbar_left);
        topbar_right = (ImageButton) activity_login.findViewById(R.id.topbar_right);
        tv_topbar_right = (TextView) activity_login.findViewById(R.id.tv_topbar_right);
        topbar_title = (TextView) activity_login.findViewById(R.id.topbar_title);
        topbar_left.setOnClickListener(this);
        tv_topbar_right.setVisibility(View.VISIBLE);
        tv_topbar_right.setOnClickListener(this);
    }
    private void getData() {
    }
    private void InitData() {
        topbar_title.setText(getString(R.string.tv_fnset));//标题
        tv_topbar_right.setVisibility(View.VISIBLE);
        tv_topbar_right.setText(getString(R.string.tv_save));//完成。
        // fnConfigEnum supplies the group flags and item bits compared below; it is created here,
        // before the read request, so the callback can use it.
        fnConfigEnum = new FnConfigEnum();
        // The heartbeat is paused while this request runs and restarted when it answers or fails.
        activity.stopheart();//关闭心跳。
        activity.interfaceUrl.readFnSportState(new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestError() {
                activity.startheart();
            }
            @Override
            public void RequestSuccess(byte[] bData) {
                activity.startheart();
                // The reply bytes are parsed into a struct whose group flag picks the mode and
                // whose control field is the item mask.
                FnAutoVoiceStruct sportModeStruct = new FnAutoVoiceStruct().getStructBean(bData);
                TagShow(sportModeStruct.toString());
                // The NOMAL group shows the energy mark and hides the item switches, yet
                // initCheckbox still loads the mask, so selectControl keeps the device's items if
                // the user switches modes.
                if (sportModeStruct.getGroup_flag() == fnConfigEnum.getFN_BROADCAST_SPORT_GROUP_NOMAL()){
                    img_fnhifimode_energy.setVisibility(View.VISIBLE);
                    img_fnhifimode_locked.setVisibility(View.INVISIBLE);   //点击的对错。
                    view_fnhifimode_more.setVisibility(View.INVISIBLE);
                    initCheckbox(sportModeStruct.getControl());//初始化选择选项。
                }else if (sportModeStruct.getGroup_flag() == fnConfigEnum.getFN_BROADCAST_SPORT_GROUP_STANDARD_CONTENT()){
                    img_fnhifimode_locked.setVisibility(View.VISIBLE);   //点击的对错。
                    img_fnhifimode_energy.setVisibility(View.INVISIBLE);
                    view_fnhifimode_more.setVisibility(View.VISIBLE);
                    initCheckbox(sportModeStruct.getControl());//初始化选择选项。
                }
            }
        });

    }

    /**
     * Each listener sets its item's bit with OR when checked and flips it with XOR when unchecked.
     * For example, with the TIME bit set, unchecking the time switch flips that bit off and leaves
     * the other bits as they are.
     */
    private void setOnClick() {
        cb_fnsportmode_time.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // OR is idempotent, so a check event for a bit that initCheckbox already
                    // copied in leaves selectControl unchanged.
                    selectControl |= fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_TIME();
                } else {
                    // XOR clears the bit only when it is currently set; the checked path above or
                    // initCheckbox sets it first.
                    selectControl ^= fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_TIME();
                }
            }
        });
        cb_fnsportmode_kaluli.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    selectControl |= fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_CALORIE();
                } else {
                    selectControl ^= fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_CALORIE();
                }
            }
        });
        cb_fnsportmode_stepnum.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    selectControl |= fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_STEP_NUMBER();
                } else {
                    selectControl ^= fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_STEP_NUMBER();
                }
            }
        });
        cb_fnsportmode_stepstride.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    selectControl |= fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_STEP_FREQUENCY();
                } else {
                    selectControl ^= fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_STEP_FREQUENCY();
                }
            }
        });
        cb_fnsportmode_distance.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    selectControl |= fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_DISTANCE();
                } else {
                    selectControl ^= fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_DISTANCE();
                }
            }
        });
    }
    /**
     * Copies the device's mask into selectControl before touching the switches. Any listener fired
     * by setChecked(true) then ORs in a bit that is already present.
     */
    private void initCheckbox(int control) {
        selectControl = control;
        // Switches are only ever turned on here. If control holds just the TIME and DISTANCE bits,
        // those two are checked and the other three keep their current state.
        if ((control&fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_TIME())!= 0){
            cb_fnsportmode_time.setChecked(true);
        }
        if ((control&fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_DISTANCE())!= 0){
            cb_fnsportmode_distance.setChecked(true);
        }
        if ((control&fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_STEP_NUMBER())!= 0){
            cb_fnsportmode_stepnum.setChecked(true);
        }
        if ((control&fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_STEP_FREQUENCY())!= 0){
            cb_fnsportmode_stepstride.setChecked(true);
        }
        if ((control&fnConfigEnum.getSPORT_GROUP_STANDARD_CONTENT_CALORIE())!= 0){
            cb_fnsportmode_kaluli.setChecked(true);
        }
    }

    /**
     * Sends the energy-mode command with no item mask; on success the screen closes, and on error
     * it stays open with the heartbeat restarted.
     */
    private void setFnSportEnergy() {
        activity.stopheart();//关闭心跳。
        activity.interfaceUrl.setFnSportEnergy(new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestError() {
                activity.startheart();
            }

            @Override
            public void RequestSuccess(byte[] bData) {
                activity.startheart();
                // Back navigation happens only after the device confirms, so a failed save leaves
                // the user's choices on screen.
                activity.onBackPressed();
            }
        });
    }

    /**
     * Sends the content-mode command with the current selectControl mask, which is read when Save
     * is pressed.
     */
    private void setFnSportContent() {
        activity.stopheart();//关闭心跳。
        // The mask passed here reflects every switch change made since initCheckbox ran.
        activity.interfaceUrl.setFnSportContent(selectControl, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestError() {
                activity.startheart();
            }

            @Override
            public void RequestSuccess(byte[] bData) {
                activity.startheart();
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two mode rows only change which mark and switch panel are visible; nothing is sent
        // until the Save text is tapped.
        switch (v.getId()){
            case R.id.view_fnhifimode_energy:
                img_fnhifimode_energy.setVisibility(View.VISIBLE);
                img_fnhifimode_locked.setVisibility(View.INVISIBLE);   //点击的对错。
                view_fnhifimode_more.setVisibility(View.INVISIBLE);
                break;
            case R.id.view_fnhifimode_locked:
                img_fnhifimode_locked.setVisibility(View.VISIBLE);   //点击的对错。
                img_fnhifimode_energy.setVisibility(View.INVISIBLE);
                view_fnhifimode_more.setVisibility(View.VISIBLE);
                break;
            case R.id.topbar_left://取消
                activity.onBackPressed();
                break;
            case R.id.tv_topbar_right://完成
                // The selected mode is judged from the energy mark's visibility. Any other state,
                // including neither mark shown, falls through to the content command.
                if (img_fnhifimode_energy.getVisibility() == View.VISIBLE){
                    setFnSportEnergy();
                }else{
                    setFnSportContent();
                }
                break;
            default:
                break;
        }
    }
}
