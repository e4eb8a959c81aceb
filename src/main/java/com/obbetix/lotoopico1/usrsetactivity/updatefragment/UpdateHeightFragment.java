/*
 * Lets the user pick a height on a ruler and save it. getData seeds the shared height field from
 * the local table, the ruler's change callback overwrites it on each move, and submitHeight posts
 * whatever the field holds when the save text is tapped. The owner learns of a saved value through
 * the listener passed to setOnHeightChangerListener.
 */
package com.obbetix.lotoopico1.usrsetactivity.updatefragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;
import com.obbetix.lotoopico1.viewutil.RulerView;

public class UpdateHeightFragment extends BaseFragment implements View.OnClickListener {
    View activity_login;
    ImageButton topbar_left;
    TextView tv_topbar_right, tv_useheight_hight, topbar_title;
    MainActivity activity;
    Context context;
    ToastUtil toastUtil;
    RulerView ruler_height;
    /**
     * Shared by getData, the ruler callback and the save request. The success callback reads it
     * again when the response arrives, so it gets the ruler value at that moment, not at the tap.
     */
    float height;
    UpdateHeightFragment.OnHeightChangerListener onHeightChangerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_login = inflater.inflate(R.layout.activity_updateheight, container, false);
        context = getActivity();
        activity = (MainActivity) getActivity();
        // findViewById has to run before getData, which calls setValue on the ruler and writes the
        // label.
        findViewById();
        getData();
        InitData();
        return activity_login;
    }

    private void findViewById() {
        ruler_height = (RulerView) activity_login.findViewById(R.id.ruler_height);
        tv_useheight_hight = (TextView) activity_login.findViewById(R.id.tv_useheight_hight);
        topbar_left = (ImageButton) activity_login.findViewById(R.id.topbar_left);
        tv_topbar_right = (TextView) activity_login.findViewById(R.id.tv_topbar_right);
        topbar_title = (TextView) activity_login.findViewById(R.id.topbar_title);
        topbar_left.setOnClickListener(this);
        tv_topbar_right.setOnClickListener(this);
        ruler_height.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The field is updated on each move, so a save tapped right after sends the new
                // value; the label shows the float as text, e.g. 172f becomes "172.0".
                height = value;
                tv_useheight_hight.setText(value + "");
            }
        });
    }

    private void getData() {
        UserInfoTable uInfoTab = new UserInfoTable(context);
        UserInfoBean info = uInfoTab.getUserInfo();
        uInfoTab.close();
        height = info.getHeight();
        // A stored height of zero or less counts as unset and falls back to 165, which is shown
        // and is sent if the user saves without moving the ruler.
        if (height > 0) {
            ruler_height.setValue(height, 80, 250, 1);
            tv_useheight_hight.setText(height + "");
        } else {
            height = 165;
            ruler_height.setValue(height, 80, 250, 1);
            tv_useheight_hight.setText(height + "");
        }
    }

    private void InitData() {
        toastUtil = new ToastUtil(context);
        topbar_title.setText(getString(R.string.tv_height));
        // The right top-bar text is shown only here, and it serves as the save action.
        tv_topbar_right.setVisibility(View.VISIBLE);
        tv_topbar_right.setText(getString(R.string.tv_save));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                activity.onBackPressed();
                break;
            case R.id.tv_topbar_right:
                submitHeight();
                break;
        }
    }

    protected void submitHeight() {
        String url = UrlUtil.Url_UpdHeight;
        // The request body is built from the field at tap time.
        String postStr = UrlInterfaceUtil.getUpdHeight(height);
        // Posts the current height. On 200 it writes the height under the stored user id, notifies
        // the listener and, while still shown, goes back. Errors and timeouts show nothing.
        new RequestHelper().doPost(url, postStr, new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String json) {
                ResultDataBean bean = JsonParseUtil.getBeanByJson(json, ResultDataBean.class);
                if (bean.getResult() == 200) {
                    UserInfoTable uInfoTab = new UserInfoTable(context);
                    UserInfoBean info = uInfoTab.getUserInfo();
                    // The local write is keyed by the user id read back from the table now, not
                    // one kept from screen creation.
                    uInfoTab.updateUserHeight(info.getUserId(), height);
                    uInfoTab.close();
                    // This runs before the isAdded check, so the listener is notified even after
                    // the user has left; it must be set before a save succeeds.
                    onHeightChangerListener.OnHeightChange(height);
                    // The response can arrive after the user has left this screen: getString
                    // needs it attached, and Back has already been taken.
                    if (isAdded()) {
                        toastUtil.show(getString(R.string.tv_updatesuccess));
                        activity.onBackPressed();
                    }
                } else if (isAdded()) {
                    toastUtil.show(getString(R.string.tv_updatefail));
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

    public void setOnHeightChangerListener(OnHeightChangerListener onHeightChangerListener) {
        this.onHeightChangerListener = onHeightChangerListener;
    }

    public interface OnHeightChangerListener {
        void OnHeightChange(float height);
    }

}
