package com.obbetix.lotoopico1.loginactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.obbetix.lotoopico1.bean.RegistInfoBean;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.formatutil.RegExpUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;
import com.obbetix.lotoopico1.viewutil.StateButton;

import org.json.JSONObject;

/**
 * Logs in with a phone number (Chinese) or an email address (other languages) and a password.
 * Hosted only by LogininActivity. After a successful login the token and the user row are saved;
 * in third-party mode the third-party id is bound next, otherwise BindDeviceActivity opens.
 */
public class LoginFragment extends BaseFragment {
    View activity_login;
    ImageButton btn_login_quit;
    StateButton btn_login_loginin;
    TextView tv_login_regist;
    TextView tv_login_forgetpwd;

    EditText edit_login_phonenum;
    EditText edit_login_phonepwd;

    ToastUtil mToaseUtil;
    Context context;
    Activity activity;
    RequestHelper mRequestHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity_login = inflater.inflate(R.layout.fragment_login, container, false);
        context = getActivity();
        activity = getActivity();
        findViewById();
        getData();
        InitData();
        return activity_login;
    }

    private void findViewById() {
        btn_login_quit = (ImageButton) activity_login.findViewById(R.id.btn_login_quit);
        btn_login_loginin = (StateButton) activity_login.findViewById(R.id.btn_login_loginin);
        tv_login_regist = (TextView) activity_login.findViewById(R.id.tv_login_regist);
        tv_login_forgetpwd = (TextView) activity_login.findViewById(R.id.tv_login_forgetpwd);

        edit_login_phonenum = (EditText) activity_login.findViewById(R.id.edit_login_phonenum);
        edit_login_phonepwd = (EditText) activity_login.findViewById(R.id.edit_login_phonepwd);
        setOnclickListener();
    }

    private void setOnclickListener() {
        btn_login_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LogininActivity) activity).onBackPressed();
            }
        });
        tv_login_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LogininActivity) activity).toRegistFragment();
            }
        });
        //忘记密码
        tv_login_forgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CheckPhoneAcivity.class));
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        btn_login_loginin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginValidate();
            }
        });
    }

    private void getData() {
    }

    private void InitData() {
        mToaseUtil = new ToastUtil(context);
        mRequestHelper = new RequestHelper();
        // Outside Chinese mode the account field takes an email address.
        if (!isZhLanguage) {
            edit_login_phonenum.setHint(getString(R.string.tv_mail));
        }
    }

    /**
     * 登陆验证：账号为空、格式错误或密码为空时提示并停止
     */
    public void loginValidate() {
        String phone = edit_login_phonenum.getText().toString();
        if (isZhLanguage) {
            if (TextUtils.isEmpty(phone)) {
                mToaseUtil.show(getString(R.string.tv_phonenull));
                return;
            }
            if (!RegExpUtil.IsHandset(phone)) {
                mToaseUtil.show(getString(R.string.tv_inputerror));
                return;
            }
        } else {
            if (TextUtils.isEmpty(phone)) {
                mToaseUtil.show(getString(R.string.tv_emailnull));
                return;
            }
            if (!RegExpUtil.isEmail(phone)) {
                mToaseUtil.show(getString(R.string.tv_inputerror));
                return;
            }
        }
        String pwd = edit_login_phonepwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            mToaseUtil.show(getString(R.string.tv_pwdnull));
            return;
        }
        userLoginin(phone, pwd);
    }

    /**
     * 调用登陆接口登陆，保存授权码和用户信息，之后跳到添加设备界面
     */
    private void userLoginin(final String phone, final String pwd) {
        // On 200 the token is saved and the local user rows are replaced. Any other result shows
        // the server's message.
        mRequestHelper.doPost(UrlUtil.Url_Login, UrlInterfaceUtil.getLoginPara(phone, pwd), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                try {
                    ResultDataBean resultDataBean = (ResultDataBean) JsonParseUtil.getBeanByJson(result, ResultDataBean.class);
                    if (resultDataBean.getResult() == 200) {
                        JSONObject jsonObject = new JSONObject(result);
                        String strData = jsonObject.getString("Data");
                        if (!TextUtils.isEmpty(strData)) {
                            RegistInfoBean registInfoBean = (RegistInfoBean) JsonParseUtil.getBeanByJson(strData, RegistInfoBean.class);
                            new PreferenceUtil().setToken(registInfoBean.getToken());

                            JSONObject jsonObjectData = new JSONObject(strData);
                            String strUserInfoData = "" + jsonObjectData.getJSONObject("userInfo");
                            UserInfoBean userInfoBean = (UserInfoBean) JsonParseUtil.getBeanByJson(strUserInfoData, UserInfoBean.class);
                            UserInfoTable userDb = new UserInfoTable(context);
                            userDb.deleteAllUserInfoData();
                            userDb.insertUserInfo(userInfoBean);
                            userDb.close();
                        }
                        // In third-party mode this page is the "has account" page of BindFragment,
                        // so the third-party id is bound to the account just logged in.
                        if (((LogininActivity) activity).tagType == LogininActivity.BindState) {
                            ((LogininActivity) activity).getBindThirdIdUrl();
                        } else {
                            ((LogininActivity) activity).toBindDeviceActivity();
                        }
                    } else {
                        mToaseUtil.show(resultDataBean.getMessage());
                    }
                } catch (Exception e) {
                    if (isAdded())
                        mToaseUtil.show(getString(R.string.tv_loginfail));
                }
            }

            @Override
            public void RequestError() {
                if (isAdded())
                    mToaseUtil.show(getString(R.string.tv_loginfail));
            }

            @Override
            public void RequestTimeout() {
                if (isAdded())
                    mToaseUtil.show(getString(R.string.tv_loginfail));
            }
        });
    }
}
