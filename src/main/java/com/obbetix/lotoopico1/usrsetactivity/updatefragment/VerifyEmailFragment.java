/*
 * Lets a signed-in user verify the email kept in the local user table and bind it to the account.
 * onCreateView binds the views, reads uid, email and the stored password hash once through
 * getData, then builds the toast helper, the request helper and a 60-second countdown. The code
 * button runs a POST check and, on result 200, a GET that sends the code and starts the countdown.
 * The next button checks the typed password against the stored hash, validates the code, binds the
 * email, updates the local row, notifies the listener and closes the screen.
 */
package com.obbetix.lotoopico1.usrsetactivity.updatefragment;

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
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.formatutil.Md5Util;
import com.obbetix.lotoopico1.util.formatutil.RegExpUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;
import com.obbetix.lotoopico1.viewutil.StateButton;

public class VerifyEmailFragment extends BaseFragment implements View.OnClickListener {
    View activity_login;
    /**
     * Countdown that locks the code button after a code is sent; it is cancelled in onDestroy.
     */
    private TimeCount time;
    MainActivity activity;
    Context context;
    ToastUtil mToastUtil;
    ImageButton topbar_left;
    TextView topbar_title;
    EditText edit_login_phonenum, edit_login_authcode;
    StateButton btn_login_nextstep;
    Button btn_login_authcode;

    /**
     * Must be set through setOnChangerListener before a bind succeeds, since bindEmailUrl calls it
     * without a null check.
     */
    OnChangerListener onChangerListener;
    RequestHelper mRequestHelper;
    /**
     * Copied from the stored user row in getData; email is the address every request here uses,
     * and pwd holds the stored hash that registValidate compares against an MD5 of the typed text.
     */
    String uid;
    String email;
    String pwd;
    String nick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_login = inflater.inflate(R.layout.activity_verifyemail, container, false);
        context=getActivity();
        activity = (MainActivity) getActivity();

        // findViewById must run before InitData, which writes into topbar_title; getData needs
        // only context, which is set just above.
        findViewById();
        getData();
        InitData();
        return activity_login;
    }

    private void findViewById() {
        topbar_left = (ImageButton) activity_login.findViewById(R.id.topbar_left);
        topbar_title = (TextView) activity_login.findViewById(R.id.topbar_title);
        edit_login_phonenum = (EditText) activity_login.findViewById(R.id.edit_login_phonenum);
        edit_login_authcode = (EditText) activity_login.findViewById(R.id.edit_login_authcode);
        btn_login_authcode = (Button) activity_login.findViewById(R.id.btn_login_authcode);
        btn_login_nextstep = (StateButton) activity_login.findViewById(R.id.btn_login_nextstep);

        topbar_left.setOnClickListener(this);
        btn_login_nextstep.setOnClickListener(this);
        btn_login_authcode.setOnClickListener(this);
    }
    private void getData() {
        // The table is closed right after this single read and the values are kept in fields, so
        // later changes to the stored row are not seen until the view is created again.
        UserInfoTable userInfoTable = new UserInfoTable(context);
        UserInfoBean bean = userInfoTable.getUserInfo();
        userInfoTable.close();
        nick=bean.getNick();
        uid = bean.getUserId();
        pwd=bean.getPassword();
        email = bean.getEmail();
    }

    private void InitData() {
        mToastUtil = new ToastUtil(context);
        mRequestHelper = new RequestHelper();
        // 60000 ms in total with 1000 ms ticks gives about sixty button updates before onFinish
        // unlocks it.
        time = new TimeCount(60000, 1000);
        topbar_title.setText(getString(R.string.tv_checkemail));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_left:
                activity.onBackPressed();
                break;
            case R.id.btn_login_nextstep:
                registValidate();
                break;
            case R.id.btn_login_authcode:
                checkEmail();
                break;
        }
    }
    /**
     * Returns false only when no email is stored; an address that RegExpUtil rejects shows an
     * error toast but still returns true, and onClick ignores the result either way.
     */
    private boolean checkEmail() {
        if (TextUtils.isEmpty(email)) {
            mToastUtil.show(getString(R.string.tv_emailnull));
            return false;
        }
        if (RegExpUtil.isEmail(email)) {
            checkEmailUrl(email);
        } else {
            mToastUtil.show(getString(R.string.tv_inputerror));
        }
        return true;
    }


    private void checkEmailUrl(final String email) {
        mRequestHelper.doPost(UrlUtil.Url_CheckEmail, UrlInterfaceUtil.getCheckmailPara(email), new RequestHelper.RequestManager() {
            @Override
            public void RequestError() {
            }
            @Override
            public void RequestSuccess(String response) {
                try {
                    ResultDataBean resultDataBean = JsonParseUtil.getBeanByJson(response, ResultDataBean.class);
                    // Result 500 only shows a notice and stops, 200 moves on to sending the code,
                    // and any other result does nothing; parse errors are caught here, unlike in
                    // the later callbacks.
                    if (resultDataBean.getResult() == 500) {
                        mToastUtil.show(getString(R.string.tv_notifyemailloginin));
                    }
                    else if ((resultDataBean.getResult() == 200)){
                        sendEmaiCodelUrl(email);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void RequestTimeout() {
            }
        });
    }

    private void sendEmaiCodelUrl(String email) {
        mRequestHelper.doGet(UrlInterfaceUtil.getSendMailCodeUrl(email), new RequestHelper.RequestManager() {
            @Override
            public void RequestError() {
            }

            @Override
            public void RequestSuccess(String response) {
                ResultDataBean resultDataBean = JsonParseUtil.getBeanByJson(response, ResultDataBean.class);
                if (resultDataBean.getResult() == 200) {
                    // The countdown starts even if the fragment has been detached; its onTick and
                    // onFinish check isAdded themselves.
                    time.start();
                    if (isAdded())
                        mToastUtil.show(getString(R.string.tv_authcodeok));
                } else if (isAdded()) {
                    mToastUtil.show(getString(R.string.tv_authcodefail));
                }
            }

            @Override
            public void RequestTimeout() {
            }
        });

    }

    public void registValidate() {
        // The field named edit_login_phonenum is read as the password.
        final String password = edit_login_phonenum.getText().toString();
        final String authCode = edit_login_authcode.getText().toString();
        if (TextUtils.isEmpty(authCode)) {
            mToastUtil.show(getString(R.string.tv_authcodenull));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mToastUtil.show(getString(R.string.tv_pwdnull));
            return;
        }
        // The stored value is a hash, so the typed password is hashed with Md5Util before
        // comparing; a mismatch shows the same message as an empty password, and pwd must not be
        // null here.
        if (!pwd.equals(Md5Util.getMd5(password))){
            mToastUtil.show(getString(R.string.tv_pwdnull));
            return;
        }
        checkEmailCodeUrl(email,authCode);
    }

    private void checkEmailCodeUrl(final String email, final String authCode) {
        mRequestHelper.doGet(UrlInterfaceUtil.getCheckEmailCodeUrl(email,authCode), new RequestHelper.RequestManager() {
            @Override
            public void RequestError() {
            }
            @Override
            public void RequestSuccess(String response) {
                ResultDataBean resultDataBean = JsonParseUtil.getBeanByJson(response, ResultDataBean.class);
                // Only a 200 result goes on to bind, and the address passed along is the stored
                // email, not anything typed on this screen.
                if (resultDataBean.getResult() == 200) {
                    bindEmailUrl(email);
                }
                else if (isAdded()) {
                    mToastUtil.show(getString(R.string.tv_updatefail));
                }
            }

            @Override
            public void RequestTimeout() {
            }


        });

    }

    private void bindEmailUrl(final String email) {
        mRequestHelper.doPost(UrlUtil.Url_BindEmail, UrlInterfaceUtil.getCheckmailPara(email), new RequestHelper.RequestManager() {
            @Override
            public void RequestError() {
            }

            @Override
            public void RequestSuccess(String response) {
                ResultDataBean resultDataBean = JsonParseUtil.getBeanByJson(response, ResultDataBean.class);
                if (resultDataBean.getResult() == 200) {
                    // A fresh table is opened for the write and closed before the listener runs,
                    // so the new email and a check flag of 1 are saved before OnChange is called.
                    UserInfoTable userInfoTable=new UserInfoTable(context);
                    userInfoTable.updateUseremail(uid,""+email);
                    userInfoTable.updateUseremailCheckFlg(uid, 1);
                    userInfoTable.close();
                    onChangerListener.OnChange();
                    // The response can arrive after the user has left this screen: getString
                    // needs it attached, and Back has already been taken.
                    if (isAdded()) {
                        mToastUtil.show(getString(R.string.tv_updatesuccess));
                        activity.onBackPressed();
                    }
                }
                else if (isAdded()) {
                    mToastUtil.show(getString(R.string.tv_updatefail));
                }
            }

            @Override
            public void RequestTimeout() {
            }


        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the fragment is gone; time is null only if onCreateView never
        // ran.
        if (time != null) {
            time.cancel();
        }
    }

    public interface OnChangerListener {
        void OnChange();
    }

    public void setOnChangerListener(OnChangerListener onChangerListener) {
        this.onChangerListener = onChangerListener;
    }

    /**
     * A non-static inner class, so it can reach btn_login_authcode and isAdded of the owning
     * fragment.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isAdded()) {
                // Unlocks the button once the countdown ends so another code can be requested.
                btn_login_authcode.setText(getString(R.string.tv_repeatauthcode));
                btn_login_authcode.setClickable(true);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isAdded()) {
                btn_login_authcode.setClickable(false);
                // Integer division truncates, so 59500 ms left shows 59; the button is made
                // unclickable on every tick, so it stays locked for the whole countdown.
                btn_login_authcode.setText("(" + millisUntilFinished / 1000 + "秒)后重新获取");
            }
        }
    }
}
