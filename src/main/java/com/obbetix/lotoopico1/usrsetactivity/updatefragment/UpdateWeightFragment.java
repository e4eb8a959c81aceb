/*
 * Lets the user choose a weight on a RulerView and save it. getData seeds the ruler and its label
 * with the stored weight, or with 55.0 when the stored value is not positive. Each ruler movement
 * overwrites the shared weight field and the label. Save posts weight, and on result 200 writes it
 * to the local user table, notifies the listener, then shows a toast and goes back if the fragment
 * is still attached. The posted value is read when Save is tapped, while the local write and the
 * listener read weight again when the response arrives.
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

/**
 * 修改体重界面
 */
public class UpdateWeightFragment extends BaseFragment implements View.OnClickListener {

    Context context;
    /**
     * Holds the same host as context, cast to MainActivity, so a different host makes the cast in
     * onCreateView throw.
     */
    MainActivity activity;

    View activity_login;
    /**
     * The top-bar right text, made visible in InitData, serves as the Save button on this screen.
     */
    TextView tv_topbar_right;
    ImageButton topbar_left;//顶部左按钮
    TextView topbar_title;//顶部标题

    /**
     * Shows the weight as the plain float text built by string concatenation.
     */
    TextView tv_useheight_weight;//体重
    RulerView ruler_weight;//刻度尺

    /**
     * Written by getData and by the ruler listener, and read both when the request is built and
     * again in the success callback.
     */
    float weight;
    ToastUtil toastUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_login = inflater.inflate(R.layout.activity_updateweight, container, false);
        //获取上下文
        context = getActivity();
        activity = (MainActivity) getActivity();
        //初始化控件
        findViewById();
        // Runs after findViewById because it writes to ruler_weight and tv_useheight_weight.
        getData();
        InitData();
        return activity_login;
    }

    /**
     * 初始化控件
     */
    private void findViewById() {

        ruler_weight = activity_login.findViewById(R.id.ruler_weight);
        tv_useheight_weight = activity_login.findViewById(R.id.tv_useheight_weight);

        topbar_left = activity_login.findViewById(R.id.topbar_left);
        tv_topbar_right = activity_login.findViewById(R.id.tv_topbar_right);
        topbar_title = activity_login.findViewById(R.id.topbar_title);

        topbar_left.setOnClickListener(this);
        tv_topbar_right.setOnClickListener(this);

        // Every ruler movement overwrites weight; for example, a value of 62.5f becomes the label
        // text "62.5".
        ruler_weight.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                weight = value;
                tv_useheight_weight.setText("" + value);
            }
        });
    }

    private void getData() {
        UserInfoTable userInfoTable = new UserInfoTable(context);
        // getWeight is called on the result directly, so this screen expects a stored user row to
        // exist.
        UserInfoBean userInfoBean = userInfoTable.getUserInfo();
        userInfoTable.close();
        weight = userInfoBean.getWeight();
        // A stored weight of 0 or below falls back to 55.0, so the ruler and label never start
        // from a non-positive value.
        if (weight > 0) {
            // Both branches pass the same 20, 200 and 0.1f to the ruler; only the starting value
            // differs.
            ruler_weight.setValue(weight, 20, 200, 0.1f);
            tv_useheight_weight.setText("" + weight);
        } else {
            weight = 55.0f;
            ruler_weight.setValue(55.0f, 20, 200, 0.1f);
            // With the fallback, the label reads "55.0".
            tv_useheight_weight.setText("" + weight);
        }
    }

    /**
     * 初始化数据
     */
    private void InitData() {
        toastUtil = new ToastUtil(context);

        topbar_title.setText(getString(R.string.tv_weight));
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
                submitWeight();
                break;
            default:
                break;
        }
    }

    /**
     * 修改
     */
    protected void submitWeight() {
        RequestHelper requestHelper = new RequestHelper();
        // getUpdWeight receives weight as it stands when Save is tapped.
        requestHelper.doPost(UrlUtil.Url_UpdWeight, UrlInterfaceUtil.getUpdWeight(weight), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String data) {
                ResultDataBean resultDataBean = JsonParseUtil.getBeanByJson(data, ResultDataBean.class);
                if (resultDataBean.getResult() == 200) {
                    UserInfoTable userInfoTable = new UserInfoTable(context);
                    // The user id comes from the current stored row; the weight written is the
                    // field's value at response time.
                    userInfoTable.updateUserWeight(userInfoTable.getUserInfo().getUserId(), weight);
                    userInfoTable.close();
                    // Called without a null check and before the isAdded test, so the listener
                    // must be set before a save can succeed, and it fires even if the user has
                    // already left.
                    onWeightChangerListener.OnWeightChange(weight);

                    // The response can arrive after the fragment is detached, and getString needs
                    // it attached; a user who left has already taken Back.
                    if (isAdded()) {
                        toastUtil.show(getString(R.string.tv_updatesuccess));
                        activity.onBackPressed();
                    }
                } else {
                    // A non-200 result shows only the generic failure toast; the server's message
                    // is not displayed.
                    if (isAdded())
                        toastUtil.show(getString(R.string.tv_updatefail));
                }
            }

            @Override
            public void RequestTimeout() {

            }

            @Override
            public void RequestError() {

            }
        });
    }


    /**
     * Set by the code that creates this fragment; it is notified only after the server accepts the
     * change and the local row is updated.
     */
    OnWeightChangerListener onWeightChangerListener;

    public void setOnWeightChangerListener(OnWeightChangerListener onWeightChangerListener) {
        this.onWeightChangerListener = onWeightChangerListener;
    }

    /**
     * Receives the weight in the same float form that was written to the local table.
     */
    public interface OnWeightChangerListener {
        void OnWeightChange(float weight);
    }


}
