/*
 * Runs a three-page profile setup of nickname, sex, and height with weight, in a ViewPager. The
 * pages call this activity's setters, each filling one field of a single UserInfoBean. setComplete
 * writes that bean as the only local user record and opens BindDeviceActivity. Login details come
 * from the intent's extras, and third-party fields are read only when tagType equals
 * LogininActivity.BindState. The activity listens on EventBus and finishes when an InterMainEvent
 * arrives.
 */
package com.obbetix.lotoopico1.userinfoactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.event.InterMainEvent;
import com.obbetix.lotoopico1.loginactivity.LogininActivity;
import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InitUserInfoActivity extends BaseActivity implements View.OnClickListener {
    ViewPager vp_inituserinfo_changepage;
    View tab_titlelayout;
    ImageButton topbar_left;
    Context context;
    List<Fragment> fragments;
    UserInfoBean mUserInfoBean;
    int tagType;
    /**
     * Unless the screen is opened in the bind state, type stays -1 and the third-party strings
     * stay empty, and those defaults go into the bean.
     */
    int type = -1;
    String thirdId = "";
    String thirdName = "";
    String thirdIcon = "";
    ToastUtil mToaseUtil;
    RequestHelper mRequestHelper;
    String phone;
    String pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inituserinfo);
        context = this;
        findViewById();
        getData();
        initData();
    }

    private void findViewById() {
        vp_inituserinfo_changepage = (ViewPager) findViewById(R.id.vp_inituserinfo_changepage);
        tab_titlelayout = findViewById(R.id.tab_titlelayout);
        topbar_left = (ImageButton) findViewById(R.id.topbar_left);
        topbar_left.setOnClickListener(this);
    }

    private void getData() {
        // The intent must carry extras; with none, the bundle is null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("phone");
        pwd = bundle.getString("pwd");
        tagType = bundle.getInt("tagType");
        if (tagType == LogininActivity.BindState) {
            type = bundle.getInt("type");
            thirdId = bundle.getString("thirdId");
            thirdName = bundle.getString("thirdName");
            thirdIcon = bundle.getString("thirdIcon");
        }
    }

    private void initData() {
        // This id is kept unless saveUserInfo finds a stored record with a different nickname.
        String userId = new PreferenceUtil().getOrCreateDefaultUserId();
        tab_titlelayout.setBackgroundColor(getResources().getColor(R.color.viewback));
        //注册事件

        EventBus.getDefault().register(this);
        EventBus.getDefault().post(InterMainEvent.class);
        mToaseUtil = new ToastUtil(context);
        mRequestHelper = new RequestHelper();
        mUserInfoBean = new UserInfoBean();
        mUserInfoBean.setUserId(userId);
        mUserInfoBean.setType(type);
        mUserInfoBean.setThirdId(thirdId);
        // One login string fills either the phone or the email field, chosen by isZhLanguage.
        if (isZhLanguage) {
            mUserInfoBean.setPhone(phone);
        } else {
            mUserInfoBean.setEmail(phone);
        }
        mUserInfoBean.setPassword(pwd);
        fragments = new ArrayList<>();
        NickFragment nickFragment = new NickFragment();
        // In the bind state the third-party name and icon are put into the bean, so they are saved
        // even if the user leaves them unchanged.
        if(tagType==LogininActivity.BindState){
            mUserInfoBean.setAvatar(thirdIcon);
            mUserInfoBean.setNick(thirdName);
            nickFragment.setDate(thirdName,thirdIcon);
        }
        fragments.add(nickFragment);
        fragments.add(new SexFragment());
        fragments.add(new HeightFragment());
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        vp_inituserinfo_changepage.setAdapter(fragmentAdapter);
        vp_inituserinfo_changepage.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every fragment alive, so each page's views and
        // entered values survive while paging back and forth.
        vp_inituserinfo_changepage.setOffscreenPageLimit(2);
    }

    @Subscribe
    public void onMessageEvent(InterMainEvent interMainEvent) {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * The setters below are called by the pages; each one overwrites a single field of the shared
     * bean.
     */
    public void setNick(String nick) {
        mUserInfoBean.setNick(nick);
    }

    public void setAvatar(String vavatar) {
        mUserInfoBean.setAvatar(vavatar);
    }

    public void setSex(int sex) {
        mUserInfoBean.setGender(sex);
    }

    public void setBirthday(String birthday) {
        mUserInfoBean.setBirthday(birthday);
    }

    public void setHeight(float hight) {
        mUserInfoBean.setHeight(hight);
    }

    public void setWeight(float weight) {
        mUserInfoBean.setWeight(weight);
    }

    /**
     * onBackPressed calls this only when the current page is above 0, so the index stays in range.
     */
    public void setPrePage() {
        vp_inituserinfo_changepage.setCurrentItem(vp_inituserinfo_changepage.getCurrentItem() - 1);
    }

    public void setNextPage() {
        vp_inituserinfo_changepage.setCurrentItem(vp_inituserinfo_changepage.getCurrentItem() + 1);
    }

    public void setComplete() {
        saveUserInfo();
    }

    /**
     * 保存用户信息到本地
     */
    private void saveUserInfo() {
        // Order matters: the token is set, the stored record is compared by nickname, the table is
        // replaced, and only then the next screen opens. For example, stored nick "A" with new
        // nick "B" gets a refreshed user id, while an equal nick keeps the id from initData.
        PreferenceUtil preferenceUtil = new PreferenceUtil();

        // Each local account gets a token of its own, so no two installs share a server account.
        preferenceUtil.setToken(UUID.randomUUID().toString().replace("-", ""));
        UserInfoTable userInfoTable = new UserInfoTable(context);
        UserInfoBean perUserInfoBean = userInfoTable.getUserInfo();
        if (perUserInfoBean != null) {
            //昵称变化时重新生成用户ID
            if (!TextUtils.equals(perUserInfoBean.getNick(), mUserInfoBean.getNick())) {
                mUserInfoBean.setUserId(new PreferenceUtil().getRefreshDefaultUserId());
            }
        }
        // All rows are deleted before the insert, so the table ends with just this one record.
        userInfoTable.deleteAllUserInfoData();
        userInfoTable.insertUserInfo(mUserInfoBean);
        userInfoTable.close();
        //跳转到绑定设备界面
        Intent intent = new Intent(context, BindDeviceActivity.class);
        startActivity(intent);
        // This screen is not finished here; it stays behind BindDeviceActivity until an
        // InterMainEvent or a back press closes it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous page, and only the first page closes the screen.
        if (vp_inituserinfo_changepage.getCurrentItem() > 0) {
            setPrePage();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in initData; an InterMainEvent may already have unregistered it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Serves the given list as pages, keeping the caller's list itself in place of the empty one
     * from the field initializer.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragmentList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size(); //fragment的个数
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

}
