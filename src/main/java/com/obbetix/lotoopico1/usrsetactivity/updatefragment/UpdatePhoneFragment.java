/*
 * Checks the user's current phone number and password against the login endpoint before a phone
 * number can be rebound. After both fields pass the non-empty checks, the pair is posted to
 * UrlUtil.Url_Login. A result code of 200 creates an UpdateBindPhoneFragment, registers this
 * fragment as its phone-change listener, and asks for a screen switch through a
 * ChangeFragmentEvent on the default EventBus. A later change reported by the bind screen reaches
 * OnPhoneChange and is relayed to the listener set on this fragment. onCreateView must run first,
 * because it looks up the views and creates the toast helper that the click handlers use.
 */
package com.obbetix.lotoopico1.usrsetactivity.updatefragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.event.ChangeFragmentEvent;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;
import com.obbetix.lotoopico1.viewutil.StateButton;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号验证界面
 */
public class UpdatePhoneFragment extends BaseFragment implements View.OnClickListener, UpdateBindPhoneFragment.OnPhoneChangerListener {

    Context context;
    /**
     * Holds the same host as context, cast to MainActivity, so the cast throws ClassCastException
     * if any other activity hosts this fragment.
     */
    MainActivity activity;

    /**
     * Root of the inflated activity_updatephone layout; every view lookup in findViewById goes
     * through it.
     */
    View activity_login;
    EditText edit_fnhifimode_phone,//手机号
            edit_fnhifimode_pwd;//密码
    StateButton btn_login_nextstep;//下一步按钮
    ToastUtil mToastUtil;//提示文本

    ImageButton topbar_left;//顶部左按钮
    TextView topbar_title;//顶部标题

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        activity_login = inflater.inflate(R.layout.activity_updatephone, container, false);
        //获取上下文
        context = getActivity();
        activity = (MainActivity) getActivity();
        //初始化控件
        findViewById();
        // Runs after findViewById and before InitData; InitData writes topbar_title, so the
        // lookups must come first.
        getData();
        InitData();
        return activity_login;
    }

    /**
     * 初始化控件
     */
    private void findViewById() {
        topbar_left = activity_login.findViewById(R.id.topbar_left);
        topbar_title = activity_login.findViewById(R.id.topbar_title);
        edit_fnhifimode_phone = activity_login.findViewById(R.id.edit_fnhifimode_phone);
        edit_fnhifimode_pwd = activity_login.findViewById(R.id.edit_fnhifimode_pwd);
        btn_login_nextstep = activity_login.findViewById(R.id.btn_login_nextstep);

        topbar_left.setOnClickListener(this);
        btn_login_nextstep.setOnClickListener(this);
    }

    private void getData() {
        // Opens the user table, reads the stored user row, and closes the table before returning.
        UserInfoTable userInfoTable=new UserInfoTable(context);
        userInfoTable.getUserInfo();
        userInfoTable.close();


    }

    /**
     * 初始化数据
     */
    private void InitData() {
        mToastUtil = new ToastUtil(context);

        topbar_title.setText(getString(R.string.tv_phoneauth));
    }


    @Override
    public void onClick(View v) {
        // Only the back button and the next-step button register this listener, so these two ids
        // are the only ones that arrive here.
        switch (v.getId()) {
            case R.id.topbar_left:
                activity.onBackPressed();
                break;
            case R.id.btn_login_nextstep:
                userLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    private void userLogin() {
        //获取手机号
        String phone = edit_fnhifimode_phone.getText().toString();
        // TextUtils.isEmpty rejects only null or ""; the text is not trimmed, so a phone of "  "
        // passes this check.
        if (TextUtils.isEmpty(phone)) {
            mToastUtil.show(getString(R.string.tv_phonenull));
            return;
        }

        //获取密码
        String pwd = edit_fnhifimode_pwd.getText().toString();
        // The checks run in order, so with both fields empty only the empty-phone toast is shown.
        if (TextUtils.isEmpty(pwd)) {
            mToastUtil.show(getString(R.string.tv_pwdnull));
            return;
        }

        RequestHelper requestHelper = new RequestHelper();
        // The raw phone and password text go to UrlInterfaceUtil.getLoginPara; the outcome arrives
        // later in one of the three RequestManager callbacks.
        requestHelper.doPost(UrlUtil.Url_Login, UrlInterfaceUtil.getLoginPara(phone,pwd), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String data) {
                // Any exception from parsing the response or reading the bean is caught below and
                // shown as the login-failure toast.
                try {
                    ResultDataBean dataBean = JsonParseUtil.getBeanByJson(data, ResultDataBean.class);
                    // 200 is the success code; any other result shows the message text the server
                    // returned.
                    if (dataBean.getResult()==200){
                        UpdateBindPhoneFragment updateBindPhoneFragment=new UpdateBindPhoneFragment();
                        // Registering this fragment is what later routes the bind screen's change
                        // through OnPhoneChange to this fragment's own listener.
                        updateBindPhoneFragment.setOnPhoneChangerListener(UpdatePhoneFragment.this);
                        // The switch is requested over the default EventBus rather than performed
                        // here; the int 0 is passed through as given.
                        EventBus.getDefault().post(new ChangeFragmentEvent(updateBindPhoneFragment,0));
                    } else {
                        mToastUtil.show(dataBean.getMessage());
                    }

                } catch (Exception e) {
                    // getString needs the fragment attached, so a failure that arrives after the
                    // user has left shows nothing.
                    if (isAdded())
                        mToastUtil.show(getString(R.string.tv_loginfail));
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
     * Set through setOnPhoneChangerListener; OnPhoneChange calls it without a null check, so it
     * must be set before the bind screen reports a change.
     */
    OnPhoneChangerListener onPhoneChangerListener;

    public void setOnPhoneChangerListener(OnPhoneChangerListener onPhoneChangerListener) {
        this.onPhoneChangerListener = onPhoneChangerListener;
    }

    @Override
    public void OnPhoneChange() {
        // Relays the bind screen's callback one level up, unchanged.
        onPhoneChangerListener.OnPhoneChange();
    }

    /**
     * The callback takes no arguments and carries only the fact that the number changed.
     */
    public interface OnPhoneChangerListener {
        void OnPhoneChange();
    }

}
