/*
 * Shows login, registration or third-party binding as two pages in a ViewPager; the required
 * tagType extra chooses which pages appear and in what order. Public methods switch between the
 * two pages by index, and others open the user-info or bind-device screen. In bind state, the
 * third-party account fields read from the extras feed both the user-info screen and the binding
 * request. The activity registers with the default EventBus in initData and closes itself when an
 * InterMainEvent arrives.
 */
package com.obbetix.lotoopico1.loginactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.enums.ThirdRegistEnum;
import com.obbetix.lotoopico1.event.InterMainEvent;
import com.obbetix.lotoopico1.userinfoactivity.InitUserInfoActivity;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.formatutil.Md5Util;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.viewutil.transfor.ZoomOutSlideTransformer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *
 * 功   能:登录和注册
 */
public class LogininActivity extends BaseActivity {

    ViewPager vp_loginin_changepage;

    Context context;

    List<Fragment> fragments;

    /**
     * 登陆
     */
    public static final int LoginState = 0;
    /**
     * 注册
     */
    public static final int RegistState = 1;
    /**
     * 绑定
     */
    public static final int BindState = 2;
    /**
     * Holds LoginState, RegistState or BindState. It fixes which fragment sits at index 0 and
     * which at index 1, and the page-switching methods depend on that order.
     */
    int tagType;

    /**
     * type and the third* fields are read only in bind state. Otherwise they keep their Java
     * defaults, 0 and null, and toInitUserInfoActivity still forwards them.
     */
    int type;
    String thirdId;
    String thirdName;
    String thirdIcon;

    /**
     * Filled from the locally stored user after a successful bind, and passed with thirdId to the
     * UserInfoTable update.
     */
    String uid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginin);
        context = this;
        findViewById();
        getData();
        initData();
    }

    private void findViewById() {
        vp_loginin_changepage = (ViewPager) findViewById(R.id.vp_loginin_changepage);//viewpager分页
    }

    private void getData() {
        Intent intent = getIntent();
        Bundle mBundle = intent.getExtras();
        // When the bundle lacks the key, getInt returns 0, which is LoginState.
        tagType = mBundle.getInt("tagType");
        if (tagType == BindState) {
            type = mBundle.getInt("type");
            thirdId = mBundle.getString("thirdId");
            thirdName = mBundle.getString("thirdName");
            thirdIcon = mBundle.getString("thirdIcon");
        }
    }

    private void initData() {
        // This registration is undone either in onMessageEvent or in onDestroy.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(InterMainEvent.class);
        fragments = new ArrayList<>();
        // Index 0 holds the page for tagType. Index 1 holds RegistFragment in login state and
        // LoginFragment otherwise. An unknown tagType leaves the list empty, so the pager shows no
        // pages.
        if (tagType == LoginState) {
            //登陆详情
            fragments.add(new LoginFragment());
            fragments.add(new RegistFragment());
        } else if (tagType == RegistState) {
            //注册详情
            fragments.add(new RegistFragment());
            fragments.add(new LoginFragment());
        } else if (tagType == BindState) {
            //绑定详情
            fragments.add(new BindFragment());
            fragments.add(new LoginFragment());
        }

        //viewpager 翻页动画
        vp_loginin_changepage.setPageTransformer(true, new ZoomOutSlideTransformer());

        vp_loginin_changepage.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // Shows index 0, the fragment that matches tagType; with only two pages, a limit of 1
        // keeps the other page alive too.
        vp_loginin_changepage.setCurrentItem(0);
        vp_loginin_changepage.setOffscreenPageLimit(1);
    }

    @Subscribe
    public void onMessageEvent(InterMainEvent event) {
        try {
            // Unregistering first keeps later events from running this handler again; a failure to
            // unregister is ignored so that the screen still closes.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }

        onBackPressed();

    }

    /**
     * 切换到注册页面
     */
    public void toRegistFragment() {
        // RegistFragment is index 1 in login state and index 0 in regist state; bind state has no
        // register page, so nothing happens then.
        if (tagType == LoginState) {
            vp_loginin_changepage.setCurrentItem(1);
        } else if (tagType == RegistState) {
            vp_loginin_changepage.setCurrentItem(0);
        }
    }

    /**
     * 切换到登陆页面
     */
    public void toLoginFragment() {
        // Mirror of toRegistFragment: LoginFragment is index 0 in login state and index 1 in
        // regist state, and bind state uses toBindFragment instead.
        if (tagType == LoginState) {
            vp_loginin_changepage.setCurrentItem(0);
        } else if (tagType == RegistState) {
            vp_loginin_changepage.setCurrentItem(1);
        }
    }

    /**
     * 绑定状态下切换到第二页
     */
    public void toBindFragment() {
        // In bind state index 1 holds LoginFragment, so this moves to the login page.
        if (tagType == BindState) {
            vp_loginin_changepage.setCurrentItem(1);
        }
    }

    /**
     * 跳转到绑定设备页面
     */
    public void toBindDeviceActivity() {
        Intent intent = new Intent(context, BindDeviceActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 跳转到初始化用户信息页面
     */
    public void toInitUserInfoActivity(String phone, String pwd) {
        Intent intent = new Intent(context, InitUserInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("phone", phone);
        // Only the MD5 digest of the password is forwarded, not the typed text.
        mBundle.putString("pwd", Md5Util.getMd5(pwd));
        // tagType and the third-party fields are forwarded under the same keys this activity reads
        // in getData.
        mBundle.putInt("tagType", tagType);
        mBundle.putInt("type", type);
        mBundle.putString("thirdId", thirdId);
        mBundle.putString("thirdName", thirdName);
        mBundle.putString("thirdIcon", thirdIcon);
        intent.putExtras(mBundle);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 绑定
     */
    protected void getBindThirdIdUrl() {
        RequestHelper mRequestHelper = new RequestHelper();
        // Posts type and thirdId. On result 200 it reads the id of the locally stored user and
        // saves thirdId in the field that matches type; each case opens and closes its own
        // UserInfoTable.
        mRequestHelper.doPost(UrlUtil.Url_BindThirdId, UrlInterfaceUtil.getBindThirdIdPara(type, thirdId), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                try {
                    ResultDataBean mResultDataBean = (ResultDataBean) JsonParseUtil.getBeanByJson(result, ResultDataBean.class);
                    if (mResultDataBean.getResult() == 200) {
                        UserInfoTable mUserInfoTable = new UserInfoTable(context);
                        UserInfoBean mUserInfoBean = mUserInfoTable.getUserInfo();
                        mUserInfoTable.close();
                        uid = mUserInfoBean.getUserId();

                        // A type outside these five cases changes no local data.
                        switch (type) {
                            //记录本地
                            case ThirdRegistEnum.QQ:
                                UserInfoTable t1 = new UserInfoTable(context);
                                t1.updateUserqqId(uid, thirdId);
                                t1.close();
                                break;
                            case ThirdRegistEnum.WEIXIN:
                                UserInfoTable t2 = new UserInfoTable(context);
                                t2.updateUserweixinId(uid, thirdId);
                                t2.close();
                                break;
                            case ThirdRegistEnum.SINA:
                                UserInfoTable t3 = new UserInfoTable(context);
                                t3.updateUserweiboId(uid, thirdId);
                                t3.close();
                                break;
                            case ThirdRegistEnum.Twitter:
                                UserInfoTable t4 = new UserInfoTable(context);
                                t4.updateUsertwitterId(uid, thirdId);
                                t4.close();
                                break;
                            case ThirdRegistEnum.Facebook:
                                UserInfoTable t5 = new UserInfoTable(context);
                                t5.updateUserfacebookId(uid, thirdId);
                                t5.close();
                                break;
                        }
                    }
                    // BindDeviceActivity opens whether or not the result was 200, and also when
                    // parsing or the local update throws.
                    toBindDeviceActivity();
                } catch (Exception e) {
                    toBindDeviceActivity();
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

    @Override
    public void onBackPressed() {
        // Only finishes, with no custom exit animation; onMessageEvent also closes the screen
        // through here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in initData, for a screen left before an InterMainEvent came.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * FragmentPagerAdapter辅助于ViewPager
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * The constructor replaces this empty list with the caller's list, so the adapter serves
         * the same list the activity built.
         */
        List<Fragment> fragmentList = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments built in initData rather than new ones; FragmentPagerAdapter
            // calls getItem only when no fragment exists yet for the position.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * 创建一个item，交由父类处理
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Hands the call unchanged to FragmentPagerAdapter, which reuses a fragment already
            // added for the position instead of calling getItem again.
            return super.instantiateItem(container, position);
        }
    }
}
