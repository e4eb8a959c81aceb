/*
 * Lets the user choose one of two HiFi modes, energy or locked, each shown by a check image. On
 * creation the current mode is read from the device and one image is shown while the other is
 * hidden. Tapping a row updates the images at once and then sends the matching set command. If
 * that command fails, the state is read again so the images match the device. Each device call
 * pauses the MainActivity heartbeat first and restarts it from the callback.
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

import com.obbetix.blemanager.cmdenum.FnConfigEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.structutil.FnAutoVoiceStruct;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.mainactivity.MainActivity;

public class FnHiFiModeFragment extends BaseFragment implements View.OnClickListener {

    //顶部导航条
    View activity_login;
    ImageButton topbar_left;
    ImageButton topbar_right;
    TextView topbar_title;

    Context context;
    View view_fnhifimode_energy;
    View view_fnhifimode_locked;
    ImageView img_fnhifimode_energy;
    ImageView img_fnhifimode_locked;
    MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound before InitData, whose reply callback toggles the two images.
        activity_login = inflater.inflate(R.layout.activity_fnhifimode, container, false);
        context = getActivity();
        // Cast once here, so the host must be a MainActivity; every heartbeat and device call goes
        // through this reference.
        activity = (MainActivity) getActivity();
        findViewById();
        getData();
        InitData();
        return activity_login;
    }

    /**
     * 控件初始化
     */
    private void findViewById() {
        view_fnhifimode_locked = activity_login.findViewById(R.id.view_fnhifimode_locked);
        view_fnhifimode_energy = activity_login.findViewById(R.id.view_fnhifimode_energy);
        //点击事件绑定
        view_fnhifimode_locked.setOnClickListener(this);
        view_fnhifimode_energy.setOnClickListener(this);
        img_fnhifimode_locked = (ImageView) activity_login.findViewById(R.id.img_fnhifimode_locked);
        img_fnhifimode_energy = (ImageView) activity_login.findViewById(R.id.img_fnhifimode_energy);
        topbar_left = (ImageButton) activity_login.findViewById(R.id.topbar_left);
        topbar_right = (ImageButton) activity_login.findViewById(R.id.topbar_right);
        topbar_title = (TextView) activity_login.findViewById(R.id.topbar_title);
        //点击事件绑定
        topbar_left.setOnClickListener(this);
    }


    /**
     * 页面初始化
     */
    private void InitData() {
        // The title reuses the tv_fnset string.
        topbar_title.setText(R.string.tv_fnset);
        activity.stopheart();
        activity.interfaceUrl.readFnHifiState(new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                // The heartbeat is resumed first, before parsing, so a parse failure cannot leave
                // it stopped.
                activity.startheart();

                FnConfigEnum mFnConfigEnum = new FnConfigEnum();
                FnAutoVoiceStruct bean = new FnAutoVoiceStruct().getStructBean(response);
                TagShow(bean.toString());
                // The group flag is compared against the normal and setup constants; any other
                // value leaves both images as they were.
                if (bean.getGroup_flag() == mFnConfigEnum.getFN_BROADCAST_HIFI_GROUP_NOMAL()) {
                    img_fnhifimode_energy.setVisibility(View.VISIBLE);
                    img_fnhifimode_locked.setVisibility(View.INVISIBLE);
                } else if (bean.getGroup_flag() == mFnConfigEnum.getFN_BROADCAST_HIFI_GROUP_SETUP()){
                    img_fnhifimode_locked.setVisibility(View.VISIBLE);
                    img_fnhifimode_energy.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void RequestError() {
                activity.startheart();
            }
        });
    }
    /**
     * On success only the heartbeat resumes, since the images were already switched in onClick.
     */
    private void setFnhifiEnergy() {
        activity.stopheart();
        activity.interfaceUrl.setFnHifiEnergy(new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                activity.startheart();
            }

            @Override
            public void RequestError() {
                // On error, InitData reads the real mode back and resets the images; it stops and
                // later restarts the heartbeat itself.
                InitData();
            }
        });
    }


    /**
     * Same pattern as setFnhifiEnergy, for the locked row and the single-lock command.
     */
    private void setFnhifilocked() {
        activity.stopheart();
        activity.interfaceUrl.setFnSingleLock(new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                activity.startheart();
            }

            @Override
            public void RequestError() {
                InitData();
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
        switch (v.getId()) {
            case R.id.topbar_left:
                activity.onBackPressed();
                break;
            // The images switch before the command is sent, so the choice shows at once; a failure
            // later restores them from the device.
            case R.id.view_fnhifimode_energy:
                img_fnhifimode_energy.setVisibility(View.VISIBLE);
                img_fnhifimode_locked.setVisibility(View.INVISIBLE);
                setFnhifiEnergy();
                break;
            case R.id.view_fnhifimode_locked:
                img_fnhifimode_locked.setVisibility(View.VISIBLE);
                img_fnhifimode_energy.setVisibility(View.INVISIBLE);
                setFnhifilocked();
                break;

            default:
                break;
        }
    }
}
