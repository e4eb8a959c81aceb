/*
 * Builds the About screen: it inflates the layout, binds its views, makes the notice text's links
 * tappable and fills in the title and the app's version name. onCreateView runs the steps in a
 * fixed order (bind, then getData, then InitData) because InitData writes into the views that
 * findViewById binds. The back button hands control to the host activity's back handling.
 */
package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.util.phoneutil.PhoneInfoUtil;

/**
 * 关于我们
 */

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; findViewById looks up every child view from it, so it must be
     * set before binding.
     */
    View activity_fnset;//基植View
    Context context;
    Activity activity;
    TextView topbar_title,tv_aboutfragment_version,tv_aboutfragment_newversion;//顶部标题
    View view_aboutfragment_version;
    ImageButton topbar_left,topbar_right;//左boun，及右边
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to container
        // itself.
        activity_fnset = inflater.inflate(R.layout.activity_about, container,
                false);
        // context and activity both hold the host activity; InitData uses context for the version
        // lookup and onClick uses activity.
        context = getActivity();
        activity = getActivity();
        // Views must be bound before InitData sets their text, or those fields would still be
        // null.
        findViewById();
        getData();
        InitData();
        return activity_fnset;
    }

    /**
     * 绑定控件
     */
    private void findViewById() {
        topbar_left = (ImageButton) activity_fnset.findViewById(R.id.topbar_left);
        topbar_right = (ImageButton) activity_fnset.findViewById(R.id.topbar_right);
        topbar_title = (TextView) activity_fnset.findViewById(R.id.topbar_title);
        tv_aboutfragment_version = (TextView) activity_fnset.findViewById(R.id.tv_aboutfragment_version);
        tv_aboutfragment_newversion = (TextView) activity_fnset.findViewById(R.id.tv_aboutfragment_newversion);
        view_aboutfragment_version=activity_fnset.findViewById(R.id.view_aboutfragment_version);

        TextView tv_aboutnotice = (TextView) activity_fnset.findViewById(R.id.aboutnotice);//软件声明
        // LinkMovementMethod makes links inside the notice text respond to taps.
        tv_aboutnotice.setMovementMethod(LinkMovementMethod.getInstance());//开启链接可点击的效果
        //绑定点击事件
        topbar_left.setOnClickListener(this);//左边页面返回点击事件
        view_aboutfragment_version.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void InitData() {
        //顶部标题的内容
        topbar_title.setText(getString(R.string.tv_about));
        //得到当前app的版本号，并在相应布局显示
        tv_aboutfragment_version.setText(PhoneInfoUtil.getAppVersionName(context));
    }

    /**
     * 点击事件集合（继承接口的实现）
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Clicks are matched by view id.
        switch (view.getId()) {
            case R.id.topbar_left:
                // Leaves the screen the same way the system back key would.
                activity.onBackPressed();
                break;
       }
    }

    private void getData() {


    }
}
