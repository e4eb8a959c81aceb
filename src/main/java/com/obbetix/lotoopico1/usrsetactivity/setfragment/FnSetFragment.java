/*
 * A menu page that leads to the HiFi mode and sport mode screens. Tapping a row posts a
 * ChangeFragmentEvent carrying a new fragment on the default EventBus, and the subscriber that
 * receives it changes the screen. The back button calls the host activity's onBackPressed.
 */
package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.event.ChangeFragmentEvent;

import org.greenrobot.eventbus.EventBus;

public class FnSetFragment extends BaseFragment implements View.OnClickListener {

    //顶部导航条
    View activity_fnset;
    ImageButton topbar_left;
    ImageButton topbar_right;
    TextView topbar_title;

    Context context;
    Activity activity;
    View view_fnset_hifimode;
    View view_fnset_sportmode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before InitData sets the title on the bound TextView.
        activity_fnset = inflater.inflate(R.layout.activity_fnset, container, false);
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
        view_fnset_hifimode = activity_fnset.findViewById(R.id.view_fnset_hifimode);
        view_fnset_sportmode = activity_fnset.findViewById(R.id.view_fnset_sportmode);


        //点击事件绑定
        topbar_left.setOnClickListener(this);
        view_fnset_hifimode.setOnClickListener(this);
        view_fnset_sportmode.setOnClickListener(this);
    }


    /**
     * 页面初始化
     */
    private void InitData() {
        topbar_title.setText(getString(R.string.tv_fnset));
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

            case R.id.view_fnset_hifimode:
                // Each tap posts a newly built fragment, so the target screen starts fresh and
                // rereads its state from the device.
                EventBus.getDefault().post(new ChangeFragmentEvent(new FnHiFiModeFragment(),0));
                break;
            case R.id.view_fnset_sportmode:
                EventBus.getDefault().post(new ChangeFragmentEvent(new FnSportModeFragment(),0));
                break;

            default:
                break;
        }
    }
}
