/*
 * Lets the user pick a gender from two tappable rows and save it. getData reads the stored gender
 * from UserInfoTable and preselects it, with 1 for the row that shows img_fnhifimode_energy and 2
 * for the row that shows img_fnhifimode_locked. Tapping a row updates the shared sex field and its
 * check mark. Save posts sex, and on result 200 writes it to the local table, notifies the
 * listener, then shows a toast and goes back if the fragment is still attached. The posted value
 * is read when Save is tapped, while the database write and the listener read sex again when the
 * response arrives.
 */
package com.obbetix.lotoopico1.usrsetactivity.updatefragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * 修改性别界面
 */
public class UpdateSexFragment extends BaseFragment implements View.OnClickListener {

    Context context;
    /**
     * Holds the same host as context, cast to MainActivity, so a different host makes the cast in
     * onCreateView throw.
     */
    MainActivity activity;

    View activity_login;
    /**
     * Tapping view_fnhifimode_locked selects 2 and tapping view_fnhifimode_energy selects 1, as
     * wired in onClick.
     */
    View view_fnhifimode_locked, view_fnhifimode_energy;//性别
    /**
     * The selection marks: img_fnhifimode_energy is visible for 1 and img_fnhifimode_locked for 2,
     * with the other hidden.
     */
    ImageView img_fnhifimode_locked, img_fnhifimode_energy;//选中标识
    ImageButton topbar_left;//顶部左按钮
    TextView tv_topbar_right;//顶部右按钮
    TextView topbar_title;//顶部标题
    ToastUtil toastUtil;//提示文本

    /**
     * Either 1 or 2 once a row is chosen; any other stored value leaves both marks at their layout
     * defaults and is posted unchanged if Save is tapped without a choice.
     */
    int sex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_login = inflater.inflate(R.layout.activity_updatesex, container, false);
        //获取上下文
        context = getActivity();
        activity = (MainActivity) getActivity();
        //初始化控件
        findViewById();
        //获取数据
        getData();
        //初始化数据
        InitData();
        return activity_login;
    }

    /**
     * 初始化控件
     */
    private void findViewById() {
        view_fnhifimode_locked = activity_login.findViewById(R.id.view_fnhifimode_locked);
        view_fnhifimode_energy = activity_login.findViewById(R.id.view_fnhifimode_energy);
        view_fnhifimode_locked.setOnClickListener(this);
        view_fnhifimode_energy.setOnClickListener(this);

        img_fnhifimode_locked = activity_login.findViewById(R.id.img_fnhifimode_locked);
        img_fnhifimode_energy = activity_login.findViewById(R.id.img_fnhifimode_energy);

        topbar_left = activity_login.findViewById(R.id.topbar_left);
        tv_topbar_right = activity_login.findViewById(R.id.tv_topbar_right);
        topbar_title = activity_login.findViewById(R.id.topbar_title);

        topbar_left.setOnClickListener(this);
        tv_topbar_right.setOnClickListener(this);
    }

    /**
     * 获取数据
     */
    private void getData() {
        //查询数据库 获取用户信息
        UserInfoTable userInfoTable = new UserInfoTable(context);
        // getGender is called on the result directly, so this screen expects a stored user row to
        // exist.
        UserInfoBean userInfoBean = userInfoTable.getUserInfo();
        userInfoTable.close();

        sex = userInfoBean.getGender();
        // A stored gender of 2 runs setWoman, which shows img_fnhifimode_locked and hides
        // img_fnhifimode_energy; values other than 1 or 2 change nothing.
        if (sex == 1) setMan();
        else if (sex == 2) setWoman();
    }

    /**
     * 初始化数据
     */
    private void InitData() {
        toastUtil = new ToastUtil(context);

        topbar_title.setText(getString(R.string.tv_updatesex));
        // The top-bar right text serves as the Save button on this screen; its clicks go to
        // submitSex.
        tv_topbar_right.setVisibility(View.VISIBLE);
        tv_topbar_right.setText(getString(R.string.tv_save));
    }

    /**
     * setMan and setWoman each update both the field and the marks, which keeps the stored choice
     * and the visible mark in step.
     */
    private void setMan() {
        sex = 1;//男
        img_fnhifimode_energy.setVisibility(View.VISIBLE);
        img_fnhifimode_locked.setVisibility(View.INVISIBLE);
    }

    private void setWoman() {
        sex = 2;//女
        img_fnhifimode_locked.setVisibility(View.VISIBLE);
        img_fnhifimode_energy.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                activity.onBackPressed();
                break;
            case R.id.tv_topbar_right:
                submitSex();
                break;
            case R.id.view_fnhifimode_locked:
                setWoman();
                break;
            case R.id.view_fnhifimode_energy:
                setMan();
                break;
            default:
                break;
        }
    }


    /**
     * 修改
     */
    protected void submitSex() {
        RequestHelper requestHelper = new RequestHelper();
        // getUpdGender receives the value of sex at the moment Save is tapped.
        requestHelper.doPost(UrlUtil.Url_UpdGender, UrlInterfaceUtil.getUpdGender(sex), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String data) {

                ResultDataBean resultDataBean = JsonParseUtil.getBeanByJson(data, ResultDataBean.class);
                if (resultDataBean.getResult() == 200) {
                    UserInfoTable userInfoTable = new UserInfoTable(context);
                    // The user id comes from the current stored row; the gender written is the sex
                    // field as it is when the response arrives.
                    userInfoTable.updateUserGender(userInfoTable.getUserInfo().getUserId(), sex);
                    userInfoTable.close();
                    // Called without a null check and before the isAdded test, so
                    // setOnSexChangerListener must be called before a save can succeed, and the
                    // listener fires even if the user has already left.
                    onSexChangerListener.OnSexChange(sex);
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
    OnSexChangerListener onSexChangerListener;

    public void setOnSexChangerListener(OnSexChangerListener onSexChangerListener) {
        this.onSexChangerListener = onSexChangerListener;
    }

    /**
     * Receives the gender code that was just saved locally.
     */
    public interface OnSexChangerListener {
        void OnSexChange(int sex);
    }

}
