/*
 * Shows the settings screen inside MainActivity: it loads the stored nickname and avatar, then
 * routes each tapped row to its page. Most rows post a ChangeFragmentEvent carrying a new fragment
 * on the default EventBus for a subscriber to display. The sport history, function set, auto-play
 * and my-device rows do nothing while MainActivity reports no connection, and device settings
 * falls back to BindDeviceActivity when no device is bound. The share row builds a
 * language-dependent list of targets for AlertShareDialog and hands the choice to
 * UMengManagerUtil. Logging out calls closeBridge, clears the token and sport records, and
 * restarts at WelcomeActivity.
 */
package com.obbetix.lotoopico1.usrsetactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbetix.blemanager.util.LogUtils;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.UMengManagerUtil;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.bean.ShareInfoBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.db.SportRecordTable;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.dialog.AlertNotifyQuiteDialog;
import com.obbetix.lotoopico1.dialog.AlertShareDialog;
import com.obbetix.lotoopico1.event.ChangeFragmentEvent;
import com.obbetix.lotoopico1.logoacivity.WelcomeActivity;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.usrsetactivity.setfragment.AboutFragment;
import com.obbetix.lotoopico1.usrsetactivity.setfragment.AccountSafetyFragment;
import com.obbetix.lotoopico1.usrsetactivity.setfragment.AdviceFragment;
import com.obbetix.lotoopico1.usrsetactivity.setfragment.AutoPlayFragment;
import com.obbetix.lotoopico1.usrsetactivity.setfragment.DeviceFragment;
import com.obbetix.lotoopico1.usrsetactivity.setfragment.DeviceSetFragment;
import com.obbetix.lotoopico1.usrsetactivity.setfragment.FnSetFragment;
import com.obbetix.lotoopico1.usrsetactivity.setfragment.SportHistoryFragment;
import com.obbetix.lotoopico1.usrsetactivity.setfragment.UserInfoFragment;
import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.obbetix.lotoopico1.util.UserAvatarUtil;
import com.obbetix.lotoopico1.viewutil.StateButton;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我 设置fragment
 */
public class UserSetFragment extends BaseFragment implements View.OnClickListener, UserInfoFragment.OnUserInfoChangerListener {


    public UserSetFragment() {
    }

    Context context;
    /**
     * Host cast once in onCreateView; this fragment must live in MainActivity, whose connection,
     * binding and bridge methods the click handlers call.
     */
    MainActivity activity;
    //顶部bar
    ImageButton topbar_left, topbar_right;
    TextView topbar_title;
    //个人详情
    View view_userset_userdetail;
    //运动历史
    View view_userset_sporthistory;
    //功能设置
    View view_userset_fnset;
    //自动播放
    View view_userset_autoplay;
    //设备设置
    View view_userset_deviceset;
    //帐号安全
    View view_userset_accountsafety;
    //我的设备
    View view_userset_userdevice;
    //意见反馈
    View view_userset_advice;
    //关于
    View view_userset_about;
    //分享游动APP
    View view_userset_shareapp;
    /**
     * Inflated root view; every lookup in findViewById runs against it.
     */
    View activity_userset;
    //用户名称
    TextView view_userset_username;

    SimpleDraweeView view_userset_usericon;


    //退出按钮
    StateButton btn_login_loginin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity_userset = inflater.inflate(R.layout.activity_userset, container, false);
        context = getActivity();
        activity = (MainActivity) getActivity();
        findViewById();
        getData();
        InitData();
        return activity_userset;
    }

    private void findViewById() {
        topbar_left = (ImageButton) activity_userset.findViewById(R.id.topbar_left);
        topbar_right = (ImageButton) activity_userset.findViewById(R.id.topbar_right);
        topbar_title = (TextView) activity_userset.findViewById(R.id.topbar_title);
        //个人详情
        view_userset_userdetail = activity_userset.findViewById(R.id.view_userset_userdetail);
        //运动历史
        view_userset_sporthistory = activity_userset.findViewById(R.id.view_userset_sporthistory);
        //功能设置
        view_userset_fnset = activity_userset.findViewById(R.id.view_userset_fnset);
        //自动播放
        view_userset_autoplay = activity_userset.findViewById(R.id.view_userset_autoplay);
        //设备设置
        view_userset_deviceset = activity_userset.findViewById(R.id.view_userset_deviceset);
        //帐号安全
        view_userset_accountsafety = activity_userset.findViewById(R.id.view_userset_accountsafety);
        //我的设备
        view_userset_userdevice = activity_userset.findViewById(R.id.view_userset_userdevice);
        //意见反馈
        view_userset_advice = activity_userset.findViewById(R.id.view_userset_advice);
        //关于
        view_userset_about = activity_userset.findViewById(R.id.view_userset_about);
        //分享游动APP
        view_userset_shareapp = activity_userset.findViewById(R.id.view_userset_shareapp);
        //用户头像
        view_userset_usericon = (SimpleDraweeView) activity_userset.findViewById(R.id.view_userset_usericon);
        //用户名称
        view_userset_username = (TextView) activity_userset.findViewById(R.id.view_userset_username);
        //退出登录
        btn_login_loginin = (StateButton) activity_userset.findViewById(R.id.btn_login_loginin);

        // All listed views share this fragment's onClick, which dispatches on view id.
        topbar_left.setOnClickListener(this);
        view_userset_userdetail.setOnClickListener(this);
        view_userset_sporthistory.setOnClickListener(this);
        view_userset_fnset.setOnClickListener(this);
        view_userset_autoplay.setOnClickListener(this);
        view_userset_deviceset.setOnClickListener(this);
        view_userset_accountsafety.setOnClickListener(this);
        view_userset_userdevice.setOnClickListener(this);
        view_userset_advice.setOnClickListener(this);
        view_userset_about.setOnClickListener(this);
        view_userset_shareapp.setOnClickListener(this);
        btn_login_loginin.setOnClickListener(this);
    }

    private void InitData() {
        // Opens the table, reads the stored user and closes the table before any view is touched.
        UserInfoTable userInfoTable = new UserInfoTable(context);
        UserInfoBean userinfo = userInfoTable.getUserInfo();
        userInfoTable.close();
        topbar_title.setText(getString(R.string.tv_set));
        view_userset_username.setText(userinfo.getNick());
        UserAvatarUtil.loadUserAvatar(view_userset_usericon, context, userinfo.getAvatar());
    }

    private void getData() {

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_left:
                //返回
                activity.onBackPressed();
                break;
            case R.id.view_userset_userdetail:
                //个人中心
                UserInfoFragment userInfoFragment = new UserInfoFragment();
                // Registering this fragment lets the profile page call OnUserInfoChange after an
                // edit, which reloads the header.
                userInfoFragment.setOnUserInfoChangerListener(this);
                // The new fragment is handed over through the EventBus instead of a fragment
                // transaction here, so nothing is shown unless a subscriber handles
                // ChangeFragmentEvent.
                EventBus.getDefault().post(new ChangeFragmentEvent(userInfoFragment, 0));
                break;
            case R.id.view_userset_sporthistory:
                // Returning here has the same effect as break: with no device connection the tap
                // is ignored without feedback. The same guard precedes function set, auto-play and
                // my-device.
                if (!activity.getConnectState()) {
                    return;
                }
                //运动历史
                EventBus.getDefault().post(new ChangeFragmentEvent(new SportHistoryFragment(), 0));
                break;
            case R.id.view_userset_fnset:
                if (!activity.getConnectState()) {
                    return;
                }
                //功能设置
                EventBus.getDefault().post(new ChangeFragmentEvent(new FnSetFragment(), 0));
                break;
            case R.id.view_userset_autoplay:
                if (!activity.getConnectState()) {
                    return;
                }
                //自动播放
                EventBus.getDefault().post(new ChangeFragmentEvent(new AutoPlayFragment(), 0));
                break;
            case R.id.view_userset_deviceset:
                //设备设置
                if (activity.isBinddevice()) {
                    // With a bound device its settings page opens; otherwise the binding activity
                    // starts with a fade transition.
                    EventBus.getDefault().post(new ChangeFragmentEvent(new DeviceSetFragment(), 0));
                } else {
                    //表示没有绑定设备
                    Intent intent = new Intent(context, BindDeviceActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

                break;
            case R.id.view_userset_accountsafety:
                //帐号安全
                EventBus.getDefault().post(new ChangeFragmentEvent(new AccountSafetyFragment(), 0));
                break;
            case R.id.view_userset_userdevice:
                if (!activity.getConnectState()) {
                    return;
                }
                //我的设备
                EventBus.getDefault().post(new ChangeFragmentEvent(new DeviceFragment(), 0));
                break;
            case R.id.view_userset_advice:
                //意见反馈
                EventBus.getDefault().post(new ChangeFragmentEvent(new AdviceFragment(), 0));
                break;
            case R.id.view_userset_about:
                //关于
                EventBus.getDefault().post(new ChangeFragmentEvent(new AboutFragment(), 0));
                break;
            case R.id.view_userset_shareapp:
                //分享游动APP
                LogUtils.w("showpriShareRadio  ");
                // Any exception from building the share dialog, JSONException included, is logged
                // and swallowed so the click cannot crash the screen.
                try {
                    showpriShareRadio();
                } catch (Exception e) {
                    LogUtils.w("showpriShareRadio : " + e.getMessage());
                }
                break;
            case R.id.btn_login_loginin:
                //退出账号
                AlertNotifyQuiteDialog.showAlert(context, new AlertNotifyQuiteDialog.OnAlertSelectId() {
                    @Override
                    public void onClickJd() {
                        // The bridge is closed and local data cleared before WelcomeActivity
                        // starts, and MainActivity finishes last so it leaves the back stack.
                        activity.closeBridge(true);
                        //清空token
                        PreferenceUtil preferenceUtil = new PreferenceUtil();
                        preferenceUtil.setToken("");
                        SportRecordTable sportRecordTable = new SportRecordTable(context);
                        sportRecordTable.deleteAllData();
                        sportRecordTable.close();
                        Intent intent = new Intent(context, WelcomeActivity.class);
                        startActivity(intent);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        activity.finish();
                    }

                    @Override
                    public void onClickTm() {

                    }
                });
                break;
        }
    }

    /**
     * 显示分享操作界面
     */
    private void showpriShareRadio() throws JSONException {
        int[] arrImgs;
        String[] arrItems;
        // The isZhLanguage flag, inherited from the base class, picks both the title array and the
        // icon array: three icons for Chinese and two otherwise.
        if(isZhLanguage) {
            arrItems = getResources().getStringArray(R.array.items_prosharedialog_title);
            arrImgs = new int[]{R.drawable.ydfx_1_1, R.drawable.ydfx_1_3, R.drawable.ydfx_1_4};
        }else {
            arrItems = getResources().getStringArray(R.array.items_prosharedialog_othertitle);
            arrImgs = new int[]{R.drawable.ydfx_1_1_1, R.drawable.ydfx_1_2_1};
        }

        // Titles and icons are paired by index into objects with "item" and "img" keys; in the
        // Chinese case, index 0 pairs the first title with ydfx_1_1.
        JSONArray arr = new JSONArray();
        for (int index = 0; index < arrItems.length; index++) {
            JSONObject itemJson = new JSONObject();
            itemJson.put("item", arrItems[index]);
            itemJson.put("img", arrImgs[index]);
            arr.put(itemJson);
        }


        AlertShareDialog.showAlert(context, getString(R.string.tv_shareapp), arr, new AlertShareDialog.OnAlertSelectId() {
            @Override
            public void onClick(int selectPosition) {
                // A fresh ShareInfoBean and manager are set up on every selection before the
                // chosen share call.
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                UMengManagerUtil manager = new UMengManagerUtil();
                manager.initSharePara(shareInfoBean, context, activity);
                if(isZhLanguage){
                    // Positions follow the icon order built above: 0 clickShareWeiXin, 1
                    // clickShareWeiXinCircl, 2 clickShareSina here, and 0 clickShareFacebook, 1
                    // clickShareTwitter otherwise; any other position shares nothing.
                    switch (selectPosition) {
                        case 0:
                            manager.clickShareWeiXin();
                            break;
                        case 1:
                            manager.clickShareWeiXinCircl();
                            break;
                        case 2:
                            manager.clickShareSina();
                            break;
                    }
                }else {
                    switch (selectPosition) {
                        case 0:
                            manager.clickShareFacebook();
                            break;
                        case 1:
                            manager.clickShareTwitter();
                            break;
                    }
                }

            }
        });
    }

    @Override
    public void OnUserInfoChange() {
        // Called back by UserInfoFragment after a profile change; re-reading the table refreshes
        // the shown nickname and avatar.
        InitData();
    }
}
