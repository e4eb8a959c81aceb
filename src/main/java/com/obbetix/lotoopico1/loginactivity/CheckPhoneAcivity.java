/*
 * Checks that an account exists and that the user can receive a code for it, then hands the
 * address and code on to ResetPwdAcivity. The user types a mobile number, or an email address when
 * the inherited isZhLanguage flag is false. The code button checks the format and asks the server
 * whether the account exists. Only for an existing account does it request a code and start a
 * 60-second countdown that locks the button. The submit button sends the address and the code for
 * checking, and on success opens the next screen and closes this one. The toast helper, the
 * request helper and the timer are created in InitData and used by all of these callbacks.
 */
package com.obbetix.lotoopico1.loginactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.formatutil.RegExpUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;
import com.obbetix.lotoopico1.viewutil.StateButton;

/**
 *
 * 功   能:手机号检查和重置密码
 */
public class CheckPhoneAcivity extends BaseActivity {

    Button btn_login_regist;
    StateButton btn_login_loginin;
    Button btn_login_authcode;
    ImageButton btn_login_quit;
    EditText edit_login_phonenum;
    EditText edit_login_authcode;

    Context context;
    Activity activity;
    /**
     * Countdown used by both send-code paths; it is created in InitData and cancelled in
     * onBackPressed so that its ticks stop changing the code button once the screen closes.
     */
    private TimeCount time;

    ToastUtil mToaseUtil;
    RequestHelper mRequestHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkphone);
        context=this;
        activity=this;
        // Listeners are attached here, before InitData creates the toast helper, request helper
        // and timer; this works because clicks only arrive after onCreate returns, so those fields
        // are set by the time any handler runs.
        findViewById();
        getData();
        InitData();
    }

    private void findViewById() {
        // In non-Chinese mode InitData replaces this button's text with the check-email label.
        btn_login_regist=(Button)findViewById(R.id.btn_login_regist);//注册
        btn_login_loginin=(StateButton)findViewById(R.id.btn_login_loginin);//登陆和注册按钮
        btn_login_authcode=(Button)findViewById(R.id.btn_login_authcode);//验证码按钮
        btn_login_quit=(ImageButton)findViewById(R.id.btn_login_quit);//退出按钮

        edit_login_phonenum=(EditText)findViewById(R.id.edit_login_phonenum);//手机号码输入框
        edit_login_authcode=(EditText)findViewById(R.id.edit_login_authcode);//验证码输入框

        setOnclickListener();
    }
    private void setOnclickListener() {

        //返回键
        btn_login_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quit button goes through onBackPressed, so the timer is cancelled and the
                // roll_down exit animation plays, the same as for the system back key.
                onBackPressed();
            }
        });

        //获取短信验证码
        btn_login_authcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the chain of format check, account lookup and code request; each step
                // that fails shows a toast and stops the chain.
                checkPhone();
            }
        });

        //登陆和注册
        btn_login_loginin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the address and the typed code for checking through registValidate.
                registValidate();
            }
        });
    }

    private void InitData() {
        mToaseUtil=new ToastUtil(context);
        mRequestHelper=new RequestHelper();
        // 60000 ms in total with 1000 ms ticks gives about one label update per second for one
        // minute.
        time = new TimeCount(60000, 1000);
        // In non-Chinese mode the phone field, and every later check, work with email addresses;
        // the field keeps its phone-based name.
        if(!isZhLanguage) {
            btn_login_regist.setText(getString(R.string.tv_checkemail));
            edit_login_phonenum.setHint(getString(R.string.tv_mail));
        }
    }
    private void getData() {
    }
    //检查手机号是否合格
    private boolean checkPhone(){
       // Empty input shows tv_phonenull in both modes. Otherwise the mode picks the rule,
       // IsHandset for a phone number or isEmail for an email address, and only a matching address
       // reaches the server lookup.
       final String phone=edit_login_phonenum.getText().toString();
        if(TextUtils.isEmpty(phone)){
            mToaseUtil.show(getString(R.string.tv_phonenull));
        }else{
            if (isZhLanguage) {
                if(RegExpUtil.IsHandset(phone)){
                    //检查手机号是否重复
                    checkPhoneUrl(phone);
                }else{
                    mToaseUtil.show(getString(R.string.tv_inputerror));
                }
            }else{
                if(RegExpUtil.isEmail(phone)){
                    //检查邮箱是否重复
                    checkEmailUrl(phone);
                }else{
                    mToaseUtil.show(getString(R.string.tv_inputerror));
                }
            }
        }
        return true;
    }
    //检查手机号是否重复
    private void checkPhoneUrl(final String phone){
        // The lookup's codes run opposite to the usual meaning. Result 500 means the number is
        // already registered, so a code is requested. Result 200 means it is not registered, so
        // the user is told and nothing is sent. Any other result leaves the screen unchanged.
        mRequestHelper.doPost(UrlUtil.Url_CheckPhone, UrlInterfaceUtil.getCheckPhonePara(phone), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                ResultDataBean mResultDataBean= (ResultDataBean) JsonParseUtil.getBeanByJson(result,ResultDataBean.class);
                // For example, a reply that parses to result 500 leads to sendCodePhoneUrl(phone),
                // while result 200 shows tv_notregist.
                if(mResultDataBean.getResult()== 500){
                    //已注册，发送验证码
                    sendCodePhoneUrl(phone);
                }else if(mResultDataBean.getResult()== 200){
                    // The toast is guarded by isFinishing because the reply can arrive after the
                    // user has closed the screen.
                    if(!isFinishing()){
                        mToaseUtil.show(getString(R.string.tv_notregist));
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
    //检查邮箱是否重复
    private void checkEmailUrl(final String phone){
        // Email version of checkPhoneUrl with the same codes: 500 requests an email code, and 200
        // shows tv_notemailregist.
        mRequestHelper.doPost(UrlUtil.Url_CheckEmail, UrlInterfaceUtil.getCheckmailPara(phone), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                ResultDataBean mResultDataBean= (ResultDataBean) JsonParseUtil.getBeanByJson(result,ResultDataBean.class);
                if(mResultDataBean.getResult()== 500){
                    //已注册，发送邮箱验证码
                    sendEmaiCodelUrl(phone);
                }else if(mResultDataBean.getResult()== 200){
                    if(!isFinishing()) {
                        mToaseUtil.show(getString(R.string.tv_notemailregist));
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

    //邮箱发送验证码
    private void sendEmaiCodelUrl(String phone){
        // Requests an email code by GET, with the address built into the URL; only result 200
        // counts as sent.
        mRequestHelper.doGet( UrlInterfaceUtil.getSendMailCodeUrl(phone), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                ResultDataBean mResultDataBean= (ResultDataBean) JsonParseUtil.getBeanByJson(result,ResultDataBean.class);
                if(mResultDataBean.getResult()== 200){
                    // Starting the timer is what locks the code button, so a failed send leaves
                    // the button clickable for an immediate retry.
                    time.start();
                    if(!isFinishing()) {
                        mToaseUtil.show(getString(R.string.tv_authcodeok));
                    }
                }else{
                    //吐司信息
                    if(!isFinishing()) {
                        mToaseUtil.show(getString(R.string.tv_authcodefail));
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
    //发送验证码
    private void sendCodePhoneUrl(String phone){
        // Phone version of sendEmaiCodelUrl, with the same 200 check, the same timer start and the
        // same success and failure messages.
        mRequestHelper.doGet( UrlInterfaceUtil.getSendCodeUrl(phone), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                ResultDataBean mResultDataBean= (ResultDataBean) JsonParseUtil.getBeanByJson(result,ResultDataBean.class);
                if(mResultDataBean.getResult()== 200){
                    time.start();
                    if(!isFinishing()) {
                        mToaseUtil.show(getString(R.string.tv_authcodeok));
                    }
                }else{
                    //吐司信息
                    if(!isFinishing()) {
                        mToaseUtil.show(getString(R.string.tv_authcodefail));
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

    //验证手机验证码
    private void checkCodePhoneUrl(final String phone, final String authcode){
        // Asks the server to check the SMS code for this number. On result 200, the number and the
        // code are passed on as the phone and codePhone extras. Any other result shows the message
        // text sent by the server rather than a fixed string.
        mRequestHelper.doGet( UrlInterfaceUtil.getCheckCodeUrl(phone,authcode), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                ResultDataBean mResultDataBean= (ResultDataBean) JsonParseUtil.getBeanByJson(result,ResultDataBean.class);
                if(mResultDataBean.getResult()== 200){
                    //验证成功跳转重置密码页面
                    Intent intent=new Intent(context, ResetPwdAcivity.class);
                    Bundle mBundle=new Bundle();
                    mBundle.putString("phone",phone);
                    mBundle.putString("codePhone",authcode);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    // Closes this screen right after starting the next one, which also cancels the
                    // countdown, so going back from the next screen does not return here.
                    onBackPressed();
                }else{
                    //验证失败
                    mToaseUtil.show(mResultDataBean.getMessage());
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

    //验证邮箱验证码
    private void checkEmailCodeUrl(final String phone, final String authcode){
        // Email version of checkCodePhoneUrl. The address still travels under the phone extra key,
        // and a failed check shows the fixed tv_updatefail string instead of the server's message.
        mRequestHelper.doGet( UrlInterfaceUtil.getCheckEmailCodeUrl(phone,authcode), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                ResultDataBean mResultDataBean= (ResultDataBean) JsonParseUtil.getBeanByJson(result,ResultDataBean.class);
                if(mResultDataBean.getResult()== 200){
                    //验证成功跳转重置密码页面
                    Intent intent=new Intent(context, ResetPwdAcivity.class);
                    Bundle mBundle=new Bundle();
                    mBundle.putString("phone",phone);
                    mBundle.putString("codePhone",authcode);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    onBackPressed();
                }else{
                    //验证失败
                    if(!isFinishing()) {
                        mToaseUtil.show(getString(R.string.tv_updatefail));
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
     * 验证登陆和注册的验证表单
     */
    public void registValidate() {
        // Checks run in order: empty address, address format, then empty code. The first failure
        // shows its toast and stops, and only input that passes all three reaches the server. Here
        // the empty-address message depends on the mode, tv_phonenull or tv_emailnull, whereas
        // checkPhone always shows tv_phonenull.
        String phone = edit_login_phonenum.getText().toString();

        if(isZhLanguage){
            if (TextUtils.isEmpty(phone)) {
                mToaseUtil.show(getString(R.string.tv_phonenull));
            } else {

                if (RegExpUtil.IsHandset(phone)) {
                    //校验验证码是否为空
                    String authcode = edit_login_authcode.getText().toString();
                    if (TextUtils.isEmpty(authcode)) {
                        mToaseUtil.show(getString(R.string.tv_authcodenull));
                    } else {
                        checkCodePhoneUrl(phone, authcode);
                    }
                } else {
                    mToaseUtil.show(getString(R.string.tv_inputerror));
                }
            }
        }else{
            if (TextUtils.isEmpty(phone)) {
                mToaseUtil.show(getString(R.string.tv_emailnull));
            } else {

                if (RegExpUtil.isEmail(phone)) {
                    //校验验证码是否为空
                    String authcode = edit_login_authcode.getText().toString();
                    if (TextUtils.isEmpty(authcode)) {
                        mToaseUtil.show(getString(R.string.tv_authcodenull));
                    } else {
                        checkEmailCodeUrl(phone, authcode);
                    }
                } else {
                    mToaseUtil.show(getString(R.string.tv_inputerror));
                }
            }
        }
    }


    /**
     * 重写返回键事件
     */
    @Override
    public void onBackPressed() {
        // The timer is cancelled after finish so that no later onTick or onFinish runs; time is
        // null only if this runs before InitData has created it.
        finish();
        if(time!=null){
            time.cancel();
        }
        // 0 gives the screen being revealed no entry animation, while this one leaves with
        // roll_down.
        overridePendingTransition(0,R.anim.roll_down);
    }

    /**
     * Inner, non-static timer, so its callbacks can reach the code button and this activity's
     * isFinishing. Ticks lock the button and show the seconds left, and the end restores the
     * button with the retry label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            // Skips the view updates once the screen is finishing, because the timer can still
            // fire then.
            if(!isFinishing()) {
                btn_login_authcode.setClickable(true);
                btn_login_authcode.setBackgroundResource(R.drawable.shape_login_loginnormal);
                btn_login_authcode.setTextColor(getResources().getColor(R.color.white));
                btn_login_authcode.setText(getString(R.string.tv_repeatauthcode));
            }
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if(!isFinishing()) {
                // Every tick disables the button again, so it cannot be clicked for the whole
                // countdown.
                btn_login_authcode.setClickable(false);
                btn_login_authcode.setBackgroundResource(R.drawable.shape_login_loginfocus);
                btn_login_authcode.setTextColor(getResources().getColor(R.color.textcolor3));
                // Integer division truncates, so 59400 ms left shows as 59 seconds.
                btn_login_authcode.setText("(" + millisUntilFinished / 1000 + "秒)后重新获取");
            }
        }
    }
}
