/*
 * Changes the phone number bound to the account through three server steps and then a local
 * update. Tapping the code button validates the typed number and asks the server whether it can be
 * used. On a 200 answer it requests an SMS code and starts a 60-second countdown that disables the
 * button. Tapping next validates the number again, has the server check the typed code, and on
 * success posts the new number. A 200 answer writes that number into the local user table under
 * the uid read at start and notifies the registered listener. Toasts are guarded with isAdded
 * because callbacks can arrive after the fragment has left its activity. The countdown is
 * cancelled in onDestroy.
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

public class UpdateBindPhoneFragment extends BaseFragment implements View.OnClickListener {

    Context context;
    MainActivity activity;
    View activity_login;
    /**************************
     * UI的布局定义
     ********************************************/
    EditText edit_login_phonenum;
    EditText edit_login_authcode;

    Button btn_login_authcode;
    StateButton btn_login_nextstep;
    /**
     * One helper instance is shared by every request this screen makes.
     */
    RequestHelper mRequestHelper;
    ToastUtil mToastUtil;

    String nick;
    /**
     * Read once in getData; it keys the local phone update after the server accepts the new
     * number.
     */
    String uid;

    /**************************
     * 短信验证码
     ********************************************/
    private TimeCount time;

    /*******************************************
     * 顶部导航布局UI
     ***************************************************/
    ImageButton topbar_left;
    TextView topbar_title;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be bound before InitData, because the helper, toast and timer it creates are
        // used only by click handlers.
        activity_login = inflater.inflate(R.layout.activity_updatebindphone,
                container, false);
        context = getActivity();
        activity = (MainActivity) getActivity();
        findViewById();
        getData();
        InitData();
        return activity_login;
    }

    private void findViewById() {
        topbar_left = (ImageButton) activity_login.findViewById(R.id.topbar_left);
        topbar_title = (TextView) activity_login.findViewById(R.id.topbar_title);
        edit_login_phonenum = (EditText) activity_login
                .findViewById(R.id.edit_login_phonenum);
        edit_login_authcode = (EditText) activity_login
                .findViewById(R.id.edit_login_authcode);
        btn_login_authcode = (Button) activity_login
                .findViewById(R.id.btn_login_authcode);
        btn_login_nextstep = (StateButton) activity_login
                .findViewById(R.id.btn_login_nextstep);
        topbar_left.setOnClickListener(this);
        btn_login_nextstep.setOnClickListener(this);
        btn_login_authcode.setOnClickListener(this);

    }

    private void getData() {
        UserInfoTable localUserInfoDB  = new UserInfoTable(context);
        UserInfoBean  userInfoBean = localUserInfoDB.getUserInfo();
        localUserInfoDB.close();
        nick = userInfoBean.getNick();
        uid = userInfoBean.getUserId();

    }

    private void InitData() {
        mToastUtil = new ToastUtil(context);
        mRequestHelper = new RequestHelper();
        // The timer lasts 60000 ms and ticks every 1000 ms, so the label counts down about sixty
        // steps before onFinish re-enables the button. It is created here but starts only after a
        // code is sent successfully.
        time = new TimeCount(60000, 1000);
        topbar_title.setText(getString(R.string.tv_updatephone));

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
                checkPhone();
                break;
            default:
                break;
        }

    }

    /*********************
     * 验证手机号码的合法性
     ****************************************************/
    private boolean checkPhone() {

        // An empty field and a bad format each get their own toast, and only a number that passes
        // both reaches the server.
        String phoneNum = edit_login_phonenum.getText().toString();

        if (!TextUtils.isEmpty(phoneNum)) {
            if (RegExpUtil.IsHandset(phoneNum)) {
                checkPhoneUrl(phoneNum);
            } else {
                mToastUtil.show(getString(R.string.tv_inputerror));
            }
        } else {
            mToastUtil.show(getString(R.string.tv_phonenull));
        }
        // The method returns true on every path, and onClick discards the value.
        return true;
    }

    private void checkPhoneUrl(final String phoneNum) {
        mRequestHelper.doPost(UrlUtil.Url_CheckPhone,
                UrlInterfaceUtil.getCheckPhonePara(phoneNum), new RequestHelper.RequestManager() {
                    @Override
                    public void RequestSuccess(String result) {

                        ResultDataBean bean = JsonParseUtil.getBeanByJson(result,
                                ResultDataBean.class);
                        // 500 means the server refuses this number, so only a message is shown.
                        // 200 moves on to sending the code. Any other code ends the chain without
                        // a message.
                        if (bean.getResult() == 500) {
                            if (isAdded())
                                mToastUtil.show(getString(R.string.tv_notifyloginin));
                        } else if (bean.getResult() == 200) {
                            sendCodePhoneUrl(phoneNum);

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

    private void sendCodePhoneUrl(String phoneNum) {
        mRequestHelper.doGet(UrlInterfaceUtil.getSendCodeUrl(phoneNum),
                new RequestHelper.RequestManager() {
                    @Override
                    public void RequestSuccess(String result) {

                        ResultDataBean bean = JsonParseUtil.getBeanByJson(result,
                                ResultDataBean.class);
                        if (bean.getResult() == 200) {
                            // The timer is started even when the fragment is detached; onTick and
                            // onFinish check isAdded themselves before touching the button.
                            time.start();
                            if (isAdded())
                            mToastUtil.show(getString(R.string.tv_authcodeok));
                        } else {
                            if (isAdded())
                            mToastUtil.show(getString(R.string.tv_authcodefail));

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

    public void registValidate() {
        // The number is final so the check callback can pass the same value on to updatePhoneUrl.
        final String phoneNum = edit_login_phonenum.getText().toString();
        // The format checks are repeated here because the user can edit the number after the code
        // was sent.
        if (TextUtils.isEmpty(phoneNum)) {
            mToastUtil.show(getString(R.string.tv_phonenull));
            return;
        } else if (!RegExpUtil.IsHandset(phoneNum)) {
            mToastUtil.show(getString(R.string.tv_inputerror));
            return;
        }
        String authCodeString = edit_login_authcode.getText().toString();
        if (TextUtils.isEmpty(authCodeString)) {
            mToastUtil.show(getString(R.string.tv_authcodenull));
            return;
        } else {
            // The SMS code must pass the server check before the phone is changed.
            mRequestHelper.doGet(UrlInterfaceUtil.getCheckCodeUrl(phoneNum, authCodeString), new RequestHelper.RequestManager() {
                @Override
                public void RequestSuccess(String result) {
                    // A 200 result chains straight into the phone update. On failure the server's
                    // own message text is shown.
                    ResultDataBean bean = JsonParseUtil.getBeanByJson(result, ResultDataBean.class);
                    if (bean.getResult() == 200) {
                        updatePhoneUrl(phoneNum);
                    } else {
                        mToastUtil.show(bean.getMessage());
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
    }

    private void updatePhoneUrl(final String phoneNum) {
        mRequestHelper.doPost(UrlUtil.Url_UpdPhone,
                UrlInterfaceUtil.getUpdPhone(phoneNum), new RequestHelper.RequestManager() {
                    @Override
                    public void RequestSuccess(String result) {
                        ResultDataBean bean = JsonParseUtil.getBeanByJson(result,
                                ResultDataBean.class);
                        if (bean.getResult() == 200) {

                            // The local row changes only after the server has accepted the new
                            // number, so both stay in step.
                            UserInfoTable localUserInfoDB  = new UserInfoTable(context);
                            localUserInfoDB.updateUserphone(uid, phoneNum+"");
                            localUserInfoDB.close();
                            // A listener must be set through setOnPhoneChangerListener before an
                            // update succeeds, because it is called here without a null check.
                            onPhoneChangerListener.OnPhoneChange();
                            if (isAdded())
                            mToastUtil.show(getString(R.string.tv_updatesuccess));
                        } else {
                            if (isAdded())
                            mToastUtil.show(getString(R.string.tv_updatefail));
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
     * A CountDownTimer that drives the resend button. It keeps the button unclickable while
     * counting and touches views only while the fragment is added.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() { // 计时完毕时触发
            if (isAdded()) {
                btn_login_authcode
                        .setText(getString(R.string.tv_repeatauthcode));
                // When the countdown ends, the button shows the resend text and can be tapped
                // again.
                btn_login_authcode.setClickable(true);

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if (isAdded()) {
                btn_login_authcode.setClickable(false);
                // Integer division drops the remainder, so 42500 ms left gives "(42秒)后重新获取".
                btn_login_authcode.setText("(" + millisUntilFinished / 1000
                        + "秒)后重新获取");

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before InitData has created the timer.
        // Cancelling stops further ticks.
        if (time != null) {
            time.cancel();
        }

    }

    /**
     * Set by the host, and told when the phone has been changed on both the server and the local
     * table.
     */
    OnPhoneChangerListener onPhoneChangerListener;

    public void setOnPhoneChangerListener(OnPhoneChangerListener onPhoneChangerListener) {
        this.onPhoneChangerListener = onPhoneChangerListener;
    }


    public interface OnPhoneChangerListener {
        public void OnPhoneChange();
    }
}
