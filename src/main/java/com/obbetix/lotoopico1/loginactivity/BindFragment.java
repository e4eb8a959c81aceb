/*
 * Runs the account-binding form: the user proves a phone number or email, logs in, and the hosting
 * LogininActivity is then told to bind the third-party id. onCreateView inflates the layout, looks
 * up views and wires clicks. InitData then creates the toast helper, the request helper and a
 * 60-second code timer, and picks phone or email mode from the inherited isZhLanguage flag. In
 * phone mode a code is requested, checked with the server, and userLoginin follows. In email mode
 * the address is checked and login follows directly. Every server reply is parsed into
 * ResultDataBean, and only result 200 counts as success.
 */
package com.obbetix.lotoopico1.loginactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class BindFragment extends BaseFragment {
    View activity_bind;
    ImageButton btn_login_quit;
    Button btn_login_regist;
    StateButton btn_login_loginin;
    Button btn_login_authcode;


    EditText edit_login_phonenum;
    EditText edit_login_phonepwd;
    EditText edit_login_authcode;

    TextView tv_login_hasaccount;
    /**
     * Locks the code button after a code is sent. It is created in InitData and cancelled in
     * onDestroy.
     */
    private TimeCount time;
    ToastUtil mToaseUtil;
    Context context;
    Activity activity;
    RequestHelper mRequestHelper;
    View view_login_sendauthcode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity_bind = inflater.inflate(R.layout.activity_bind, container, false);
        context = getActivity();
        // Both fields hold the host activity. The click handlers cast activity to LogininActivity,
        // so this fragment must be hosted by LogininActivity.
        activity = getActivity();
        // findViewById also wires the click listeners. The helpers those listeners use are created
        // later in InitData; this order works because clicks can only arrive after onCreateView
        // returns.
        findViewById();
        getData();
        InitData();
        return activity_bind;
    }

    private void findViewById() {
        btn_login_regist = (Button) activity_bind.findViewById(R.id.btn_login_regist);
        btn_login_authcode = (Button) activity_bind.findViewById(R.id.btn_login_authcode);
        btn_login_loginin = (StateButton) activity_bind.findViewById(R.id.btn_login_loginin);

        btn_login_quit = (ImageButton) activity_bind.findViewById(R.id.btn_login_quit);

        edit_login_phonenum = (EditText) activity_bind.findViewById(R.id.edit_login_phonenum);
        view_login_sendauthcode = activity_bind.findViewById(R.id.view_login_sendauthcode);

        edit_login_authcode = (EditText) activity_bind.findViewById(R.id.edit_login_authcode);
        edit_login_phonepwd = (EditText) activity_bind.findViewById(R.id.edit_login_phonepwd);
        tv_login_hasaccount = (TextView) activity_bind.findViewById(R.id.tv_login_hasaccount);
        setOnclickListener();
    }

    private void setOnclickListener() {
        btn_login_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LogininActivity) activity).onBackPressed();
            }
        });
        tv_login_hasaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LogininActivity) activity).toBindFragment();
            }
        });
        btn_login_authcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPhone();
            }
        });
        btn_login_loginin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registValidate();
            }
        });
    }


    private void InitData() {
        mToaseUtil = new ToastUtil(context);
        mRequestHelper = new RequestHelper();
        // 60000 ms in total with a 1000 ms interval: roughly one onTick per second showing the
        // seconds left, then onFinish makes the button clickable again.
        this.time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        // Outside isZhLanguage mode the number field takes an email, the register text reads as
        // bind-mail, and view_login_sendauthcode is hidden.
        if (isZhLanguage) {
            view_login_sendauthcode.setVisibility(View.VISIBLE);
        } else {
            btn_login_regist.setText(getString(R.string.tv_bindmail));
            edit_login_phonenum.setHint(getString(R.string.tv_mail));
            view_login_sendauthcode.setVisibility(View.GONE);
        }
    }


    /**
     * Checks the contact field for the current mode. Phone mode requests a code, and email mode
     * checks the address and may log straight in. Bad input only shows a toast, and the method
     * returns true on every path, so callers learn nothing from it.
     */
    private boolean checkPhone() {
        String phone = edit_login_phonenum.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            if (isZhLanguage) {
                if (RegExpUtil.IsHandset(phone)) {
                    sendCodePhoneUrl(phone);
                } else {
                    mToaseUtil.show(getString(R.string.tv_inputerror));
                }
            } else {
                if (RegExpUtil.isEmail(phone)) {
                    // In email mode the code button leads to checkEmailUrl, which logs in only if
                    // the password field is already filled.
                    checkEmailUrl(phone);
                } else {
                    mToaseUtil.show(getString(R.string.tv_inputerror));
                }
            }
        } else {
            mToaseUtil.show(getString(R.string.tv_phonenull));
        }
        return true;
    }


    /**
     * 发送验证码url
     */
    private void sendCodePhoneUrl(String phone) {
        mRequestHelper.doGet(UrlInterfaceUtil.getSendCodeUrl(phone), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                ResultDataBean resultBean = (ResultDataBean) JsonParseUtil.getBeanByJson(result, ResultDataBean.class);
                // Only result 200 starts the countdown, and the timer's ticks then keep the button
                // unclickable until it finishes.
                if (resultBean.getResult() == 200) {
                    time.start();
                    // isAdded guards getString, which needs an attached fragment; the reply can
                    // arrive after the fragment is detached.
                    if (isAdded())
                        mToaseUtil.show(getString(R.string.tv_authcodeok));
                } else {
                    if (isAdded())
                        mToaseUtil.show(getString(R.string.tv_authcodefail));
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
     * 检验邮箱地址
     */
    private void checkEmailUrl(final String phone) {
        mRequestHelper.doPost(UrlUtil.Url_CheckEmail, UrlInterfaceUtil.getCheckmailPara(phone), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                ResultDataBean resultBean = (ResultDataBean) JsonParseUtil.getBeanByJson(result, ResultDataBean.class);
                if (resultBean.getResult() == 200) {
                    // The password is read from the field when the reply arrives, not when the
                    // request was sent. If it is empty, nothing further happens and no toast is
                    // shown.
                    String pwd = edit_login_phonepwd.getText().toString();
                    if (!TextUtils.isEmpty(pwd)) {
                        userLoginin(phone, pwd);
                    }
                } else {
                    mToaseUtil.show(resultBean.getMessage());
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
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks stop firing once the fragment is destroyed; they
        // also check isAdded themselves.
        if (time != null)
            time.cancel();
    }

    /**
     * 进行注册验证，验证成功，调用登陆接口登陆
     */
    public void registValidate() {
        // Checks run in order, and the first failure shows its toast and returns. Phone mode needs
        // a valid number, a code and a password. Email mode needs a valid address and a password,
        // then reuses checkEmailUrl, which reads the password again.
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
            String authCode = edit_login_authcode.getText().toString();
            if (TextUtils.isEmpty(authCode)) {
                mToaseUtil.show(getString(R.string.tv_authcodenull));
                return;
            }
            String pwd = edit_login_phonepwd.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                mToaseUtil.show(getString(R.string.tv_pwdnull));
                return;
            }
            checkCodePhoneUrl(phone, authCode, pwd);
        } else {
            if (TextUtils.isEmpty(phone)) {
                mToaseUtil.show(getString(R.string.tv_emailnull));
                return;
            }
            if (!RegExpUtil.isEmail(phone)) {
                mToaseUtil.show(getString(R.string.tv_inputerror));
                return;
            }
            String pwd = edit_login_phonepwd.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                mToaseUtil.show(getString(R.string.tv_pwdnull));
                return;
            }
            checkEmailUrl(phone);
        }
    }

    /**
     * 验证验证码
     */
    private void checkCodePhoneUrl(final String phone, String authCode, final String pwd) {
        mRequestHelper.doGet(UrlInterfaceUtil.getCheckCodeUrl(phone, authCode), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                ResultDataBean resultBean = (ResultDataBean) JsonParseUtil.getBeanByJson(result, ResultDataBean.class);
                // Only 200 means the code was accepted and login proceeds with the same phone and
                // pwd; otherwise the server's message is shown.
                if (resultBean.getResult() == 200) {
                    userLoginin(phone, pwd);
                } else {
                    mToaseUtil.show(resultBean.getMessage());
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
     * 调用登陆接口登陆，保存授权码和用户信息，之后绑定第三方账号
     */
    private void userLoginin(final String phone, final String pwd) {
        mRequestHelper.doPost(UrlUtil.Url_Login, UrlInterfaceUtil.getLoginPara(phone, pwd), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                try {
                    ResultDataBean resultDataBean = (ResultDataBean) JsonParseUtil.getBeanByJson(result, ResultDataBean.class);
                    // On 200, Data is parsed for the token and userInfo. Any other result, or any
                    // exception such as a missing Data key or malformed JSON, sends the user to
                    // toInitUserInfoActivity with phone and pwd.
                    if (resultDataBean.getResult() == 200) {
                        JSONObject jsonObject = new JSONObject(result);
                        String strData = jsonObject.getString("Data");
                        if (!TextUtils.isEmpty(strData)) {
                            RegistInfoBean registInfoBean = (RegistInfoBean) JsonParseUtil.getBeanByJson(strData, RegistInfoBean.class);
                            new PreferenceUtil().setToken(registInfoBean.getToken());

                            JSONObject jsonObjectData = new JSONObject(strData);
                            // Concatenating with an empty string turns the nested userInfo object
                            // back into JSON text for the bean parser.
                            String strUserInfoData = "" + jsonObjectData.getJSONObject("userInfo");
                            UserInfoBean userInfoBean = (UserInfoBean) JsonParseUtil.getBeanByJson(strUserInfoData, UserInfoBean.class);
                            UserInfoTable userDb = new UserInfoTable(context);
                            // Clears every stored user row before inserting, so afterwards the
                            // table holds only this user.
                            userDb.deleteAllUserInfoData();
                            userDb.insertUserInfo(userInfoBean);
                            userDb.close();
                        }
                        ((LogininActivity)activity).getBindThirdIdUrl();
                    } else {
                        ((LogininActivity) activity).toInitUserInfoActivity(phone, pwd);
                    }
                } catch (Exception e) {
                    ((LogininActivity) activity).toInitUserInfoActivity(phone, pwd);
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

    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    倒数的数字,以毫秒为单位
         * @param countDownInterval 表示以毫秒为单位倒数的进度
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // isAdded guards getResources and getString, which need an attached fragment.
            if (isAdded()) {
                btn_login_authcode.setClickable(true);
                btn_login_authcode.setBackgroundResource(R.drawable.shape_login_loginnormal);
                btn_login_authcode.setTextColor(getResources().getColor(R.color.white));
                btn_login_authcode.setText(getString(R.string.tv_repeatauthcode));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if (isAdded()) {
                btn_login_authcode.setClickable(false);
                btn_login_authcode.setBackgroundResource(R.drawable.shape_login_loginfocus);
                btn_login_authcode.setTextColor(getResources().getColor(R.color.textcolor3));
                // millisUntilFinished / 1000 is integer division, so for example 58999 ms shows
                // (58秒).
                btn_login_authcode.setText("(" + millisUntilFinished / 1000 + "秒)后重新获取");

            }
        }
    }

    private void getData() {
    }
}
