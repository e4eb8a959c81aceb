/*
 * Changes the user's bound email through two user actions, each of which chains network calls. The
 * code button validates the address, asks the server whether it is available (result 200), and
 * only then requests a code and starts a 60-second countdown. The next-step button validates again
 * and submits the address and code; on success it posts the bind request, writes the new email
 * locally under the uid read at creation, and notifies the listener. Error and timeout callbacks
 * are empty, so failed requests show nothing.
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
import com.obbetix.lotoopico1.util.formatutil.RegExpUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;
import com.obbetix.lotoopico1.viewutil.StateButton;

public class UpdateEmailFragment extends BaseFragment implements View.OnClickListener {

    MainActivity activity;
    /**
     * Root view inflated in onCreateView; every view lookup goes through it.
     */
    View activity_login;
    Context context;
    ToastUtil mToastUtil;
    RequestHelper mRequestHelper;
    /**
     * User id read from the local table in getData and used as the key when bindEmailUrl stores
     * the new email.
     */
    String uid;
    String nick;
    ImageButton topbar_left;
    TextView topbar_title;
    EditText edit_login_phonenum, edit_login_authcode;
    Button btn_login_authcode;
    StateButton btn_login_nextstep;
    /**
     * Countdown created in InitData, started by sendEmaiCodelUrl on a 200 result and cancelled in
     * onDestroy.
     */
    private UpdateEmailFragment.TimeCount time;
    /**
     * Set by the owner through setOnChangerListener and called by bindEmailUrl after a successful
     * bind.
     */
    OnChangerListener onChangerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_login = inflater.inflate(R.layout.activity_updateemail, container, false);
        context = getActivity();
        activity = (MainActivity) getActivity();
        // Order matters: findViewById fills the view fields that InitData writes to, and both
        // getData and InitData use context, which is assigned above.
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
        UserInfoTable uInfoTab = new UserInfoTable(context);
        UserInfoBean info = uInfoTab.getUserInfo();
        // The table is closed right after the read; only nick and uid are kept.
        uInfoTab.close();
        nick = info.getNick();
        uid = info.getUserId();
    }

    private void InitData() {
        mToastUtil = new ToastUtil(context);
        mRequestHelper = new RequestHelper();
        // 60000 ms total in 1000 ms steps, so the button counts down about 60 whole seconds.
        time = new UpdateEmailFragment.TimeCount(60000, 1000);
        topbar_title.setText(getString(R.string.tv_updateemail));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                activity.onBackPressed();
                break;
            //获取验证码
            case R.id.btn_login_authcode:
                checkEmail();
                break;
            //下一步
            case R.id.btn_login_nextstep:
                registValidate();
                break;
        }
    }

    /**
     * Emptiness is checked before format, so an empty field gets the empty-email toast rather than
     * the format one. Only a non-empty, well-formed address reaches checkEmailUrl, and onClick
     * ignores the return value.
     */
    private boolean checkEmail() {
        final String email = edit_login_phonenum.getText().toString();
        if (!TextUtils.isEmpty(email)) {
            if (RegExpUtil.isEmail(email)) {
                checkEmailUrl(email);
            } else {
                mToastUtil.show(getString(R.string.tv_inputerror));
            }
        } else {
            mToastUtil.show(getString(R.string.tv_emailnull));
        }
        return true;
    }

    /**
     * Posts the address as an availability check. Result 500 shows a toast and stops, 200 goes on
     * to request a code, and any other result does nothing.
     */
    private void checkEmailUrl(final String email) {
        //邮箱是否注册过
        String url = UrlUtil.Url_CheckEmail;
        String postStr = UrlInterfaceUtil.getCheckmailPara(email);
        mRequestHelper.doPost(url, postStr, new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String json) {
                ResultDataBean bean = JsonParseUtil.getBeanByJson(json, ResultDataBean.class);
                // isAdded guards getString, which needs the fragment to be attached when a late
                // response arrives.
                if (bean.getResult() == 500) {
                    if (isAdded()) {
                        mToastUtil.show(getString(R.string.tv_notifyemailloginin));
                    }
                } else if (bean.getResult() == 200) {
                    //发送验证码
                    sendEmaiCodelUrl(email);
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
     * Requests a code by GET, with the address built into the URL instead of a post body.
     */
    private void sendEmaiCodelUrl(String mail) {
        //发送验证码
        String url = UrlInterfaceUtil.getSendMailCodeUrl(mail);
        mRequestHelper.doGet(url, new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String json) {
                ResultDataBean bean = JsonParseUtil.getBeanByJson(json, ResultDataBean.class);
                if (bean.getResult() == 200) {
                    //开始计时
                    time.start();
                    if (isAdded()) {
                        mToastUtil.show(getString(R.string.tv_authcodeok));
                    }
                } else {
                    if (isAdded()) {
                        mToastUtil.show(getString(R.string.tv_authcodefail));
                    }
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
     * These are the same email checks as checkEmail, plus a non-empty code. The first failing
     * check decides which toast is shown. The availability check is not repeated here.
     */
    public void registValidate() {
        final String email = edit_login_phonenum.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mToastUtil.show(getString(R.string.tv_emailnull));
            return;
        }
        if (!RegExpUtil.isEmail(email)) {
            mToastUtil.show(getString(R.string.tv_inputerror));
            return;
        }
        // The code is read only after the address passes, so the empty-code toast appears only for
        // a valid address.
        final String authCode = edit_login_authcode.getText().toString();
        if (TextUtils.isEmpty(authCode)) {
            mToastUtil.show(getString(R.string.tv_authcodenull));
            return;
        }
        //验证码提交
        checkEmailCodeUrl(email, authCode);
    }

    /**
     * Submits the address and code by GET. Only result 200 continues to the bind step; any other
     * result shows the update-failed toast.
     */
    private void checkEmailCodeUrl(final String email, String authcode) {
        //验证码提交
        String url = UrlInterfaceUtil.getCheckEmailCodeUrl(email, authcode);
        mRequestHelper.doGet(url, new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String json) {
                ResultDataBean bean = JsonParseUtil.getBeanByJson(json, ResultDataBean.class);
                if (bean.getResult() == 200) {
                    //修改绑定邮箱
                    bindEmailUrl(email);
                } else {
                    if (isAdded()) {
                        mToastUtil.show(getString(R.string.tv_updatefail));
                    }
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
     * Builds the post body with the same parameter builder as the availability check, but sends it
     * to the bind URL.
     */
    private void bindEmailUrl(final String email) {
        //修改绑定邮箱
        String url = UrlUtil.Url_BindEmail;
        String postStr = UrlInterfaceUtil.getCheckmailPara(email);
        mRequestHelper.doPost(url, postStr, new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String json) {
                ResultDataBean bean = JsonParseUtil.getBeanByJson(json, ResultDataBean.class);
                if (bean.getResult() == 200) {
                    // The local copy is written only after the server accepts the bind, keyed by
                    // the uid read when the screen was created. This write and the listener call
                    // run whether or not the fragment is still attached.
                    UserInfoTable uInfoTab = new UserInfoTable(context);
                    uInfoTab.updateUseremail(uid, email + "");
                    uInfoTab.close();
                    onChangerListener.OnChange();
                    // Back only while this screen is shown; a user who left has already taken it.
                    if (isAdded()) {
                        mToastUtil.show(getString(R.string.tv_updatesuccess));
                        activity.onBackPressed();
                    }
                } else {
                    if (isAdded()) {
                        mToastUtil.show(getString(R.string.tv_updatefail));
                    }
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
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isAdded()) {
                // This runs on every tick, so the button stays unclickable for the whole
                // countdown.
                btn_login_authcode.setClickable(false);
                // Integer division drops the fraction: with 45500 ms left, 45500 / 1000 = 45, so
                // the label shows 45 seconds.
                btn_login_authcode.setText("(" + millisUntilFinished / 1000 + "秒)后重新获取");
            }
        }

        @Override
        public void onFinish() {
            if (isAdded()) {
                // Restores the label and clickability so another code can be requested.
                btn_login_authcode.setText(getString(R.string.tv_repeatauthcode));
                btn_login_authcode.setClickable(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks after destruction; the null check covers a fragment destroyed
        // before InitData created the timer.
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * This must be called before a bind succeeds, because bindEmailUrl calls the listener without
     * a null check.
     */
    public void setOnChangerListener(OnChangerListener onChangerListener) {
        this.onChangerListener = onChangerListener;
    }

    public interface OnChangerListener {
        void OnChange();
    }
}
