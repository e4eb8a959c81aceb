/*
 * Splash screen that decides where the app starts. In onCreate, initData reads PreferenceUtil:
 * when getFirst() is true it shows NoticeDialog, which then does the routing; otherwise it posts
 * mAutorun on mHandler with a 3000 ms delay. mAutorun calls jumpInApp, which opens
 * WelcomeActivity, MainActivity or BindDeviceActivity from the stored token and device name, then
 * closes the splash. onDestroy removes any still-pending mAutorun.
 */
package com.obbetix.lotoopico1.logoacivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.base.BaseApplication;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.util.PreferenceUtil;

public class LogoActivity extends BaseActivity implements View.OnClickListener {

    Context context;

    /* 保存用户信息 */
    PreferenceUtil mPreferenceUtil;

    /*
     * 初始视图
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        context = this;
        findViewById();
        initData();
    }

    /**
     * No message cases are handled; the handler serves only as the queue for the delayed mAutorun
     * post.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            int what = msg.what;

            switch (what) {

                default:
                    break;
            }

        }
    };

    /*
     * 初始化公共数据
     */
    private void initData() {

        mPreferenceUtil = new PreferenceUtil();
        // When this branch runs, the delayed jump is never posted, so the splash leaves only
        // through the dialog's buttons.
        if (mPreferenceUtil.getFirst()) {
            _showNoticeDialog();
        } else {
            mHandler.postDelayed(mAutorun, 3000);// 三秒后执行一次runnable.
        }

    }

    Runnable mAutorun = new Runnable() {
        @Override
        public void run() {
            jumpInApp();
            return;
        }
    };

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {

            default:
                break;

        }

    }

    private void _showNoticeDialog() {
        // Create an instance of the dialog fragment and show it
        NoticeDialog dialog = new NoticeDialog();
        dialog.show(getSupportFragmentManager(), "notice");
    }

    private void jumpInApp() {
        BaseApplication.initThirdPartConfig();
        // TextUtils.isEmpty counts both null and "" as no token, and both go to WelcomeActivity.
        if (TextUtils.isEmpty(mPreferenceUtil.getToken())) {
            startActivity(new Intent(context, WelcomeActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            // The null check must come before length(); a null or empty name means no bound
            // device, so BindDeviceActivity opens.
            if (mPreferenceUtil.getDeviceName() != null && mPreferenceUtil.getDeviceName().length() > 0) {
                Intent intent = new Intent(context, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLink", true);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                startActivity(new Intent(context, BindDeviceActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        // onBackPressed only calls finish here, so the splash leaves the back stack and Back in
        // the next screen does not return to it.
        onBackPressed();

    }
    /*
     * 点击物理返回键
     */

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // A splash left within the three seconds opens nothing afterwards.
        mHandler.removeCallbacks(mAutorun);
        super.onDestroy();
    }

    private void findViewById() {
    }
}
