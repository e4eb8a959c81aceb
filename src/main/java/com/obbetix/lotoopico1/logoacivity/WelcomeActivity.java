/*
 * Entry screen for users with no stored token. Login and register buttons open LogininActivity
 * with a tagType; join opens InitUserInfoActivity. Each third-party icon starts a UMengManagerUtil
 * login whose profile callback calls checkThirdUser. checkThirdUser POSTs the platform type and
 * uid: a result of 200 opens LogininActivity in bind mode, and any other result calls ThirdLogin.
 * ThirdLogin stores the returned user and token and opens BindDeviceActivity on 200, or falls back
 * to bind mode. The screen stays open after navigating and closes through onMessageEvent or Back.
 */
package com.obbetix.lotoopico1.logoacivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.UMengManagerUtil;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.bean.RegistInfoBean;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.bean.UMengProfileInfoBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.enums.ThirdRegistEnum;
import com.obbetix.lotoopico1.event.InterMainEvent;
import com.obbetix.lotoopico1.loginactivity.LogininActivity;
import com.obbetix.lotoopico1.userinfoactivity.InitUserInfoActivity;
import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;
import com.obbetix.lotoopico1.viewutil.AutoBannerBar;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    Context context;

    /** activity */
    Activity activity;

    /**
     * Shared by checkThirdUser and ThirdLogin for their POST requests; callbacks arrive through
     * RequestManager.
     */
    RequestHelper mRequestHelper;

    AutoBannerBar view_welcome_autobanner;

    Button btn_welcome_join;
    Button btn_welcome_loginin;
    Button btn_welcome_regist;
    Button btn_welcome_thirtaccount;

    View view_welcome_qqlogin;
    View view_welcome_wxlogin;
    View view_welcome_wblogin;

    View view_welcome_facebooklogin;
    View view_welcome_twitterlogin;

    View view_accountsafety_zh;
    View view_accountsafety_other;

    /**
     * Created in initData and set up by initLoginPara; each clickLogin* method reports the profile
     * back through a ProfileCallback.
     */
    UMengManagerUtil uMengManagerUtil;

    ToastUtil mToaseUtil;

    /*
     * 初始视图
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        context = this;
        activity = this;

        findViewById();

        initData();

    }

    /*
     * 初始视图
     */
    private void findViewById() {

        view_welcome_autobanner = (AutoBannerBar) findViewById(R.id.view_welcome_autobanner);

        btn_welcome_join = (Button) findViewById(R.id.btn_welcome_join);
        btn_welcome_loginin = (Button) findViewById(R.id.btn_welcome_loginin);
        btn_welcome_regist = (Button) findViewById(R.id.btn_welcome_regist);
        btn_welcome_thirtaccount = (Button) findViewById(R.id.btn_welcome_thirtaccount);

        view_welcome_qqlogin = findViewById(R.id.view_welcome_qqlogin);
        view_welcome_wxlogin = findViewById(R.id.view_welcome_wxlogin);
        view_welcome_wblogin = findViewById(R.id.view_welcome_wblogin);

        view_accountsafety_zh = findViewById(R.id.view_accountsafety_zh);
        view_accountsafety_other = findViewById(R.id.view_accountsafety_other);

        view_welcome_facebooklogin = findViewById(R.id.view_welcome_facebooklogin);
        view_welcome_twitterlogin = findViewById(R.id.view_welcome_twitterlogin);

        // The account-safety views get no click listener.
        btn_welcome_loginin.setOnClickListener(this);
        btn_welcome_regist.setOnClickListener(this);
        btn_welcome_thirtaccount.setOnClickListener(this);
        view_welcome_qqlogin.setOnClickListener(this);
        view_welcome_wxlogin.setOnClickListener(this);
        view_welcome_wblogin.setOnClickListener(this);

        view_welcome_facebooklogin.setOnClickListener(this);
        view_welcome_twitterlogin.setOnClickListener(this);

        btn_welcome_join.setOnClickListener(this);
    }

    /*
     * 初始化公共数据
     */
    private void initData() {
        mToaseUtil = new ToastUtil(context);
        mRequestHelper = new RequestHelper();
        // The banner is stopped again in onBackPressed.
        view_welcome_autobanner.StartPlay();

        uMengManagerUtil = new UMengManagerUtil();

        /* 初始化注册 */
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(InterMainEvent.class);

        // Exactly one of the two account-safety notices is visible: the zh view when isZhLanguage
        // is true, the other view otherwise.
        if (isZhLanguage) {
            view_accountsafety_zh.setVisibility(View.VISIBLE);
            view_accountsafety_other.setVisibility(View.GONE);
        } else {
            view_accountsafety_zh.setVisibility(View.GONE);
            view_accountsafety_other.setVisibility(View.VISIBLE);
        }

        // Runs last in initData, after the views are bound, and before any login icon can be
        // tapped.
        uMengManagerUtil.initLoginPara(context, activity);
    }

    /**
     * 收到事件后注销订阅并关闭本界面
     */
    @Subscribe
    public void onMessageEvent(InterMainEvent event) {
        // Any exception from unregister is swallowed so the screen still closes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        // Ends in finish and stops the banner.
        onBackPressed();
    }

    /*
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {

            case R.id.btn_welcome_loginin: {

                Intent intent = new Intent(context, LogininActivity.class);
                Bundle bundle = new Bundle();
                // LogininActivity reads tagType to choose its mode; LoginState, RegistState and
                // BindState are the values used from this screen.
                bundle.putInt("tagType", LogininActivity.LoginState);
                intent.putExtras(bundle);// 用Bundle携带数据
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }

            break;

            case R.id.btn_welcome_regist: {

                Intent intent = new Intent(context, LogininActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("tagType", LogininActivity.RegistState);
                intent.putExtras(bundle);// 用Bundle携带数据
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }

            break;

            case R.id.btn_welcome_join: {

                Intent intent = new Intent(context, InitUserInfoActivity.class);
                Bundle bundle = new Bundle();
                // A literal 0 is passed here; InitUserInfoActivity decides what it means.
                bundle.putInt("tagType", 0);
                intent.putExtras(bundle);// 用Bundle携带数据
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }

            break;

            case R.id.view_welcome_qqlogin: {

                uMengManagerUtil.clickLoginQQ(new UMengManagerUtil.ProfileCallback() {

                    @Override
                    public void getUserInfo(UMengProfileInfoBean userInfo) {
                        // The ThirdRegistEnum constant travels as the int type through
                        // checkThirdUser, ThirdLogin and the bind extras.
                        checkThirdUser(ThirdRegistEnum.QQ, userInfo);
                    }

                });
            }

            break;

            case R.id.view_welcome_wxlogin: {

                uMengManagerUtil.clickLoginWeiXin(new UMengManagerUtil.ProfileCallback() {
                    @Override
                    public void getUserInfo(UMengProfileInfoBean userInfo) {
                        checkThirdUser(ThirdRegistEnum.WEIXIN, userInfo);
                    }
                });
            }
            break;

            case R.id.view_welcome_wblogin: {

                uMengManagerUtil.clickLoginSina(new UMengManagerUtil.ProfileCallback() {
                    @Override
                    public void getUserInfo(UMengProfileInfoBean userInfo) {
                        checkThirdUser(ThirdRegistEnum.SINA, userInfo);
                    }
                });
            }
            break;

            case R.id.view_welcome_twitterlogin: {

                uMengManagerUtil.clickLoginTwitter(new UMengManagerUtil.ProfileCallback() {
                    @Override
                    public void getUserInfo(UMengProfileInfoBean userInfo) {
                        checkThirdUser(ThirdRegistEnum.Twitter, userInfo);
                    }
                });
            }
            break;

            case R.id.view_welcome_facebooklogin: {

                uMengManagerUtil.clickLoginFacebook(new UMengManagerUtil.ProfileCallback() {
                    @Override
                    public void getUserInfo(UMengProfileInfoBean userInfo) {
                        checkThirdUser(ThirdRegistEnum.Facebook, userInfo);
                    }
                });
            }
            break;

            default:
                break;

        }

    }

    private void checkThirdUser(final int type, final UMengProfileInfoBean uMengProfileInfoBean) {

        // Only the platform type and the profile uid are sent. On request error, timeout or an
        // unparsable reply, nothing is shown and no screen opens.
        mRequestHelper.doPost(UrlUtil.Url_CheckThirdUser,
                UrlInterfaceUtil.getCheckThirdUserPara(type, uMengProfileInfoBean.getUid()),
                new RequestHelper.RequestManager() {

                    @Override
                    public void RequestSuccess(String result) {
                        try {
                            ResultDataBean resultDataBean = (ResultDataBean) JsonParseUtil.getBeanByJson(result,
                                    ResultDataBean.class);
                            // Here 200 means the bind flow runs, and any other code means a direct
                            // third-party login is tried.
                            if (resultDataBean.getResult() == 200) {
                                toLoginInActivity(type, uMengProfileInfoBean);
                            } else {
                                ThirdLogin(type, uMengProfileInfoBean);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void RequestError() {
                    }

                    @Override
                    public void RequestTimeout() {
                    }
                });

    }

    private void ThirdLogin(final int type, final UMengProfileInfoBean uMengProfileInfoBean) {

        // Same parameters as checkThirdUser, but a different endpoint and a different reading of
        // the result code.
        mRequestHelper.doPost(UrlUtil.Url_ThirdLogin,
                UrlInterfaceUtil.geThirdLoginPara(type, uMengProfileInfoBean.getUid()),
                new RequestHelper.RequestManager() {

                    @Override
                    public void RequestSuccess(String result) {
                        try {
                            ResultDataBean resultDataBean = (ResultDataBean) JsonParseUtil.getBeanByJson(result,
                                    ResultDataBean.class);
                            if (resultDataBean.getResult() == 200) {
                                JSONObject jsonobject = new JSONObject(result);
                                // getString throws when "Data" is missing; the catch below then
                                // says the sign-in failed, and no screen opens.
                                String Data = jsonobject.getString("Data");
                                if (!TextUtils.isEmpty(Data)) {
                                    // Data is parsed twice: as RegistInfoBean for the token, and
                                    // its userInfo object as UserInfoBean for the local table.
                                    RegistInfoBean registInfoBean = (RegistInfoBean) JsonParseUtil.getBeanByJson(Data,
                                            RegistInfoBean.class);
                                    PreferenceUtil mPreferenceUtil = new PreferenceUtil();
                                    UserInfoBean userInfoBean = (UserInfoBean) JsonParseUtil.getBeanByJson(
                                            new JSONObject(Data).getJSONObject("userInfo") + "", UserInfoBean.class);
                                    UserInfoTable userInfoTable = new UserInfoTable(context);
                                    // Rows are cleared before the insert, so the table holds only
                                    // the user just returned.
                                    userInfoTable.deleteAllUserInfoData();
                                    userInfoTable.insertUserInfo(userInfoBean);
                                    userInfoTable.close();
                                    // Saved only with the user, so a reply without usable user
                                    // data leaves no token behind.
                                    mPreferenceUtil.setToken(registInfoBean.getToken());
                                }
                                // Also reached when Data is empty; nothing is stored in that case.
                                toBindDeviceActivity();
                            } else {
                                toLoginInActivity(type, uMengProfileInfoBean);
                            }
                        } catch (Exception e) {
                            // Covers any parse failure, including a missing userInfo object, so no
                            // screen opens.
                            mToaseUtil.show(getString(R.string.tv_loginfail));
                        }
                    }

                    @Override
                    public void RequestError() {
                    }

                    @Override
                    public void RequestTimeout() {
                    }
                });

    }

    /**
     * Passes the tagType BindState along with the platform type, uid, name and icon URL, for the
     * login screen to link the third-party account.
     */
    private void toLoginInActivity(final int type, final UMengProfileInfoBean uMengProfileInfoBean) {
        Intent intent = new Intent(context, LogininActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("tagType", LogininActivity.BindState);
        bundle.putInt("type", type);
        bundle.putString("thirdId", uMengProfileInfoBean.getUid());
        bundle.putString("thirdName", uMengProfileInfoBean.getName());
        bundle.putString("thirdIcon", uMengProfileInfoBean.getIconurl());
        intent.putExtras(bundle);// 用Bundle携带数据
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** 登陆完成之后，跳到添加设备界面 */
    public void toBindDeviceActivity() {
        // Opened after a successful third-party login; this screen is not finished here.
        startActivity(new Intent(context, BindDeviceActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /*
     * 友盟返回值
     *
     * @see android.app.Activity#onActivityResult(int, int, Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMeng's third-party auth completes only when the activity result is forwarded to
        // UMShareAPI, so the ProfileCallback would otherwise never fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 点击物理返回键
     */

    @Override
    public void onBackPressed() {
        // The activity is finished first, then the banner playback is stopped.
        finish();
        view_welcome_autobanner.StopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in onCreate; an InterMainEvent may already have unregistered it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
