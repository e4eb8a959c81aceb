/*
 * Shows the account-security page: the phone, email and social accounts linked for the user stored
 * in UserInfoTable, with a way to change each. onCreateView looks up and wires the views, then
 * InitData reads the local user row, picks the Chinese or other-language layout and hands the
 * per-account states to initButton. A click either posts a child page over the default EventBus
 * with this fragment as its change listener, or starts a social login whose callback sends a bind
 * request; an unlink request is sent directly. Each successful answer writes the local row and
 * calls InitData again, so the row is the source of truth and the fields are only a cached copy of
 * it.
 */
package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.UMengManagerUtil;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.bean.UMengProfileInfoBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.event.ChangeFragmentEvent;
import com.obbetix.lotoopico1.usrsetactivity.updatefragment.UpdateEmailFragment;
import com.obbetix.lotoopico1.usrsetactivity.updatefragment.UpdatePhoneFragment;
import com.obbetix.lotoopico1.usrsetactivity.updatefragment.VerifyEmailFragment;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as click listener for every wired view and as change listener for the phone, email and
 * email-verification pages it opens; all of those callbacks lead back to InitData.
 */
public class AccountSafetyFragment extends BaseFragment implements View.OnClickListener, UpdateEmailFragment.OnChangerListener,
        UpdatePhoneFragment.OnPhoneChangerListener, VerifyEmailFragment.OnChangerListener {


    /**
     * Both hold getActivity() from onCreateView. context serves the database, toasts and strings
     * after the page is detached, and activity serves back navigation and login setup.
     */
    Context context;
    Activity activity;

    /**
     * Root view inflated in onCreateView; every lookup in findViewById searches inside it.
     */
    View activity_accountsafety;
    View view_accountsafety_bindphone;//绑定手机
    View view_accountsafety_changeemail;//更换邮箱
    View view_accountsafety_bindemail;//绑定邮箱
    View view_accountsafety_zh;//中文认证界面
    View view_accountsafety_other;//其他语言界面
    View view_accountsafety_authtip;//认证提示
    View view_accountsafety_authemail;//去认证
    View view_accountsafety_closeaccount;//注销


    /**
     * topbar_left sends the user back through the activity's own back handling.
     */
    ImageButton topbar_left;
    ImageButton topbar_right;
    TextView topbar_title;//标题头

    /**
     * Phone and email texts, plus the clickable unbound labels that take the place of the bind
     * buttons when no value is stored.
     */
    TextView tv_accountsafety_phone;
    TextView tv_accountsafety_mail;
    TextView tv_accountsafety_unbindphone;
    TextView tv_accountsafety_unbindemail;

    /**
     * Social bind buttons; initButton gives each either the bind look at full alpha or the unbind
     * look at half alpha.
     */
    FancyButton btn_accountsafety_bindphone;
    FancyButton btn_accountsafety_changeemail;
    FancyButton btn_accountsafety_bindemail;
    FancyButton btn_accountsafety_bindqq;
    FancyButton btn_accountsafety_bindwechar;
    FancyButton btn_accountsafety_bindsina;
    FancyButton btn_accountsafety_bindfacebook;
    FancyButton btn_accountsafety_bindtwitter;


    /**
     * Copies of the user row taken by the last InitData. onClick chooses bind or unbind from
     * these, and uid is the key for every table update.
     */
    String uid;
    String phone;
    String email;
    String qqId;
    String wecharId;
    String weiboId;
    String fackbookId;
    String twitterId;
    /**
     * 0 shows the go-verify row in the non-Chinese layout; any other value shows the auth tip
     * instead.
     */
    int emailCheckFlg;


    /**
     * Rebuilt on every InitData; a detached page keeps the last instance, and late server answers
     * use that one.
     */
    ToastUtil mToastUtil;
    //第三方登陆工具类
    UMengManagerUtil uMengManagerUtil;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        activity_accountsafety = inflater.inflate(R.layout.activity_accountsafety, container, false);
        context = getActivity();
        activity = getActivity();
        // Order matters: InitData writes into the views, so they must be looked up first.
        findViewById();
        getData();
        InitData();

        return activity_accountsafety;
    }


    /**
     * Binds each field to its view in the inflated layout and registers this fragment as click
     * listener. findViewById returns null for an id absent from the layout, so a missing id would
     * fail at its setOnClickListener call.
     */
    private void findViewById() {
        view_accountsafety_bindphone = activity_accountsafety.findViewById(R.id.view_accountsafety_bindphone);
        view_accountsafety_changeemail = activity_accountsafety.findViewById(R.id.view_accountsafety_changeemail);
        view_accountsafety_bindemail = activity_accountsafety.findViewById(R.id.view_accountsafety_bindemail);
        view_accountsafety_zh = activity_accountsafety.findViewById(R.id.view_accountsafety_zh);
        view_accountsafety_other = activity_accountsafety.findViewById(R.id.view_accountsafety_other);
        view_accountsafety_authtip = activity_accountsafety.findViewById(R.id.view_accountsafety_authtip);
        view_accountsafety_authemail = activity_accountsafety.findViewById(R.id.view_accountsafety_authemail);

        topbar_left = (ImageButton) activity_accountsafety.findViewById(R.id.topbar_left);
        topbar_right = (ImageButton) activity_accountsafety.findViewById(R.id.topbar_right);
        topbar_title = (TextView) activity_accountsafety.findViewById(R.id.topbar_title);//标题头

        tv_accountsafety_phone = (TextView) activity_accountsafety.findViewById(R.id.tv_accountsafety_phone);
        tv_accountsafety_mail = (TextView) activity_accountsafety.findViewById(R.id.tv_accountsafety_mail);
        tv_accountsafety_unbindphone = (TextView) activity_accountsafety.findViewById(R.id.tv_accountsafety_unbindphone);
        tv_accountsafety_unbindemail = (TextView) activity_accountsafety.findViewById(R.id.tv_accountsafety_unbindemail);

        btn_accountsafety_bindphone = (FancyButton) activity_accountsafety.findViewById(R.id.btn_accountsafety_bindphone);
        btn_accountsafety_changeemail = (FancyButton) activity_accountsafety.findViewById(R.id.btn_accountsafety_changeemail);
        btn_accountsafety_bindemail = (FancyButton) activity_accountsafety.findViewById(R.id.btn_accountsafety_bindemail);
        btn_accountsafety_bindqq = (FancyButton) activity_accountsafety.findViewById(R.id.btn_accountsafety_bindqq);
        btn_accountsafety_bindwechar = (FancyButton) activity_accountsafety.findViewById(R.id.btn_accountsafety_bindwechar);
        btn_accountsafety_bindsina = (FancyButton) activity_accountsafety.findViewById(R.id.btn_accountsafety_bindsina);
        btn_accountsafety_bindfacebook = (FancyButton) activity_accountsafety.findViewById(R.id.btn_accountsafety_bindfacebook);
        btn_accountsafety_bindtwitter = (FancyButton) activity_accountsafety.findViewById(R.id.btn_accountsafety_bindtwitter);
        view_accountsafety_closeaccount=activity_accountsafety.findViewById(R.id.view_accountsafety_closeaccount);

        //设置监听器
        topbar_left.setOnClickListener(this);
        btn_accountsafety_bindphone.setOnClickListener(this);
        btn_accountsafety_changeemail.setOnClickListener(this);
        btn_accountsafety_bindemail.setOnClickListener(this);
        tv_accountsafety_unbindphone.setOnClickListener(this);
        tv_accountsafety_unbindemail.setOnClickListener(this);
        btn_accountsafety_bindqq.setOnClickListener(this);
        btn_accountsafety_bindwechar.setOnClickListener(this);
        btn_accountsafety_bindsina.setOnClickListener(this);
        btn_accountsafety_bindfacebook.setOnClickListener(this);
        btn_accountsafety_bindtwitter.setOnClickListener(this);
        // The go-verify and close-account rows are plain Views, not buttons, yet they go through
        // the same onClick switch.
        view_accountsafety_authemail.setOnClickListener(this);
        view_accountsafety_closeaccount.setOnClickListener(this);
    }


    private void getData() {
    }


    /**
     * Runs again after every bind, unbind or child-page change while the page is attached. It
     * rereads the table, builds a fresh UMengManagerUtil and ToastUtil, and reapplies all
     * visibility and button states. The fields are only current as of the last call.
     */
    private void InitData() {
        // A bind or unbind answered after the user left finds this page detached: its row is
        // written all the same, and the next visit reads it.
        if (!isAdded())
            return;
        // Resolved through the fragment, which the isAdded check above permits; the network
        // callbacks use context instead.
        topbar_title.setText(getString(R.string.tv_accountsafe));


        // Opens the table, reads the user record and closes it before any view work; because every
        // call rereads it, a row written by a bind or by a child page shows up here.
        UserInfoTable infoTable = new UserInfoTable(context);
        UserInfoBean userInfoBean = infoTable.getUserInfo();
        infoTable.close();
        uid = userInfoBean.getUserId();
        phone = userInfoBean.getPhone();
        email = userInfoBean.getEmail();
        emailCheckFlg = userInfoBean.getEmailCheckFlg();
        qqId = userInfoBean.getQqId();
        wecharId = userInfoBean.getWeixinId();
        weiboId = userInfoBean.getWeiboId();
        fackbookId = userInfoBean.getFaceboodId();
        twitterId = userInfoBean.getTwitterId();

        //初始化第三方登入类
        uMengManagerUtil = new UMengManagerUtil();
        // A new login helper is set up against the current activity on each call.
        uMengManagerUtil.initLoginPara(context, activity);
        //提示
        mToastUtil = new ToastUtil(context);

        // Chinese layout: the phone, email and auth-tip rows always show and both verification
        // rows stay hidden whatever emailCheckFlg holds. Other languages: only the generic and
        // change-email rows show, and emailCheckFlg chooses between the tip and go-verify.
        if (isZhLanguage) {
            view_accountsafety_authtip.setVisibility(View.VISIBLE);
            //本地语言为中文时展示手机和邮箱绑定界面
            view_accountsafety_bindphone.setVisibility(View.VISIBLE);
            view_accountsafety_bindemail.setVisibility(View.VISIBLE);
            view_accountsafety_zh.setVisibility(View.VISIBLE);
            view_accountsafety_other.setVisibility(View.GONE);
            view_accountsafety_changeemail.setVisibility(View.GONE);
            view_accountsafety_authemail.setVisibility(View.GONE);
        } else {
            view_accountsafety_bindphone.setVisibility(View.GONE);
            view_accountsafety_bindemail.setVisibility(View.GONE);
            view_accountsafety_zh.setVisibility(View.GONE);
            view_accountsafety_other.setVisibility(View.VISIBLE);
            view_accountsafety_changeemail.setVisibility(View.VISIBLE);
            // Example: emailCheckFlg 0 hides the tip and shows the go-verify row; 1, or any other
            // non-zero value, shows the tip and hides go-verify.
            if (emailCheckFlg == 0) {
                view_accountsafety_authtip.setVisibility(View.GONE);
                view_accountsafety_authemail.setVisibility(View.VISIBLE);
            } else {
                view_accountsafety_authtip.setVisibility(View.VISIBLE);
                view_accountsafety_authemail.setVisibility(View.GONE);
            }
        }

        // Runs last so the per-account states use the values just read.
        initButton();
    }


    /**
     * Applies the cached values to the views. TextUtils.isEmpty treats null and "" alike, so an id
     * cleared to "" by an unbind reads as unbound.
     */
    private void initButton() {
        // No phone: show the unbound label and hide the button; otherwise the reverse, and the
        // number fills tv_accountsafety_phone. Both views open the same phone page.
        if (TextUtils.isEmpty(phone)) {
            tv_accountsafety_unbindphone.setVisibility(View.VISIBLE);
            btn_accountsafety_bindphone.setVisibility(View.GONE);
        } else {
            tv_accountsafety_unbindphone.setVisibility(View.GONE);
            btn_accountsafety_bindphone.setVisibility(View.VISIBLE);
            tv_accountsafety_phone.setText(phone);
        }

        // Same rule as the phone; with no email, tv_accountsafety_mail keeps whatever text it
        // already had, because setText is skipped.
        if (TextUtils.isEmpty(email)) {
            tv_accountsafety_unbindemail.setVisibility(View.VISIBLE);
            btn_accountsafety_bindemail.setVisibility(View.GONE);
        } else {
            tv_accountsafety_unbindemail.setVisibility(View.GONE);
            btn_accountsafety_bindemail.setVisibility(View.VISIBLE);
            tv_accountsafety_mail.setText(email);
        }

        // A bound account gets the unbind text at half alpha; the button stays clickable, and
        // onClick turns that click into an unbind.
        if (TextUtils.isEmpty(qqId)) {
            btn_accountsafety_bindqq.setAlpha(1.0f);
            btn_accountsafety_bindqq.setText(getString(R.string.tv_bind));
        } else {
            btn_accountsafety_bindqq.setAlpha(0.5f);
            btn_accountsafety_bindqq.setText(getString(R.string.tv_unbind));
        }

        if (TextUtils.isEmpty(wecharId)) {
            btn_accountsafety_bindwechar.setAlpha(1.0f);
            btn_accountsafety_bindwechar.setText(getString(R.string.tv_bind));
        } else {
            btn_accountsafety_bindwechar.setAlpha(0.5f);
            btn_accountsafety_bindwechar.setText(getString(R.string.tv_unbind));
        }


        if (TextUtils.isEmpty(weiboId)) {
            btn_accountsafety_bindsina.setAlpha(1.0f);
            btn_accountsafety_bindsina.setText(getString(R.string.tv_bind));
        } else {
            btn_accountsafety_bindsina.setAlpha(0.5f);
            btn_accountsafety_bindsina.setText(getString(R.string.tv_unbind));
        }

        if (TextUtils.isEmpty(fackbookId)) {
            btn_accountsafety_bindfacebook.setAlpha(1.0f);
            btn_accountsafety_bindfacebook.setText(getString(R.string.tv_bind));
        } else {
            btn_accountsafety_bindfacebook.setAlpha(0.5f);
            btn_accountsafety_bindfacebook.setText(getString(R.string.tv_unbind));
        }

        if (TextUtils.isEmpty(twitterId)) {
            btn_accountsafety_bindtwitter.setAlpha(1.0f);
            btn_accountsafety_bindtwitter.setText(getString(R.string.tv_bind));
        } else {
            btn_accountsafety_bindtwitter.setAlpha(0.5f);
            btn_accountsafety_bindtwitter.setText(getString(R.string.tv_unbind));
        }

    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; an id not listed falls through with no action.
        switch (v.getId()) {
            case R.id.topbar_left:
                //返回上级界面
                activity.onBackPressed();
                break;

            // The bind button and the unbound label open the same phone page, which reports back
            // through OnPhoneChange.
            case R.id.btn_accountsafety_bindphone:
            case R.id.tv_accountsafety_unbindphone:
                //弹出绑定/更换手机页面
                UpdatePhoneFragment updatePhoneFragment = new UpdatePhoneFragment();
                updatePhoneFragment.setOnPhoneChangerListener(this);
                //通过订阅者发送分发事件到Activity然后开启fragment
                EventBus.getDefault().post(new ChangeFragmentEvent(updatePhoneFragment, 0));
                break;

            // The change-email button, the bind-email button and the unbound-email label all open
            // the update page.
            case R.id.btn_accountsafety_changeemail:
            case R.id.btn_accountsafety_bindemail:
            case R.id.tv_accountsafety_unbindemail:
                //弹出更换邮箱界面
                UpdateEmailFragment updateEmailFragment = new UpdateEmailFragment();
                updateEmailFragment.setOnChangerListener(this);
                //通过订阅者发送分发事件到Activity然后开启fragment
                EventBus.getDefault().post(new ChangeFragmentEvent(updateEmailFragment, 0));
                break;

            // The go-verify row and the change-email row both open the verification page, not the
            // update page.
            case R.id.view_accountsafety_authemail:
            case R.id.view_accountsafety_changeemail:
                //弹出邮箱验证界面
                VerifyEmailFragment verifyEmailFragment = new VerifyEmailFragment();
                verifyEmailFragment.setOnChangerListener(this);
                //通过订阅者发送分发事件到Activity然后开启fragment
                EventBus.getDefault().post(new ChangeFragmentEvent(verifyEmailFragment, 0));
                break;

            // For each social button the cached id decides the action: non-empty unbinds, empty
            // starts that platform's login and binds the uid it returns. Codes used: 0 for QQ, 1
            // for wechar, 2 for sina, 3 for twitter, 4 for facebook; the same numbers select the
            // branch in both request methods.
            case R.id.btn_accountsafety_bindqq:
                if (!TextUtils.isEmpty(qqId)) {
                    getUnbindThirdIdUrl(0);
                } else {
                    uMengManagerUtil.clickLoginQQ(new UMengManagerUtil.ProfileCallback() {
                        @Override
                        public void getUserInfo(UMengProfileInfoBean profileInfoBean) {
                            getBindThirdIdUrl(0, profileInfoBean);
                        }
                    });
                }
                break;

            case R.id.btn_accountsafety_bindwechar:
                if (!TextUtils.isEmpty(wecharId)) {
                    getUnbindThirdIdUrl(1);
                } else {
                    uMengManagerUtil.clickLoginWeiXin(new UMengManagerUtil.ProfileCallback() {
                        @Override
                        public void getUserInfo(UMengProfileInfoBean profileInfoBean) {
                            getBindThirdIdUrl(1, profileInfoBean);
                        }
                    });
                }
                break;

            case R.id.btn_accountsafety_bindsina:
                if (!TextUtils.isEmpty(weiboId)) {
                    getUnbindThirdIdUrl(2);
                } else {
                    uMengManagerUtil.clickLoginSina(new UMengManagerUtil.ProfileCallback() {
                        @Override
                        public void getUserInfo(UMengProfileInfoBean profileInfoBean) {
                            getBindThirdIdUrl(2, profileInfoBean);
                        }
                    });
                }
                break;

            // Facebook sends code 4 and twitter code 3, the reverse of the button order, and the
            // switch cases in both request methods follow these codes.
            case R.id.btn_accountsafety_bindfacebook:
                if (!TextUtils.isEmpty(fackbookId)) {
                    getUnbindThirdIdUrl(4);
                } else {
                    uMengManagerUtil.clickLoginFacebook(new UMengManagerUtil.ProfileCallback() {
                        @Override
                        public void getUserInfo(UMengProfileInfoBean profileInfoBean) {
                            getBindThirdIdUrl(4, profileInfoBean);
                        }
                    });
                }
                break;

            case R.id.btn_accountsafety_bindtwitter:
                if (!TextUtils.isEmpty(twitterId)) {
                    getUnbindThirdIdUrl(3);
                } else {
                    uMengManagerUtil.clickLoginTwitter(new UMengManagerUtil.ProfileCallback() {
                        @Override
                        public void getUserInfo(UMengProfileInfoBean profileInfoBean) {
                            getBindThirdIdUrl(3, profileInfoBean);
                        }
                    });
                }
                break;


            // No listener is set on this page, so nothing here is reread when it finishes.
            case R.id.view_accountsafety_closeaccount:
                //弹出注销界面
                CloseAccountFragment closeAccountFragment = new CloseAccountFragment();
                EventBus.getDefault().post(new ChangeFragmentEvent(closeAccountFragment, 0));
                break;
        }
    }

    //绑定第三方
    private void getBindThirdIdUrl(final int type, final UMengProfileInfoBean uMengProfileInfoBean) {
        RequestHelper requestHelper = new RequestHelper();
        // Sends the platform code with the uid from the login; on success that uid is written into
        // the matching column of this user's row.
        requestHelper.doPost(UrlUtil.Url_BindThirdId, UrlInterfaceUtil.getBindThirdIdPara(type, uMengProfileInfoBean.getUid()), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String response) {
                // The answer can come after the user has left this page, so the texts come from
                // the activity rather than the fragment.
                ResultDataBean resultDataBean = JsonParseUtil.getBeanByJson(response, ResultDataBean.class);
                // Only result 200 counts as success; any other value leaves the row alone and
                // shows the bind-failed toast. Example: a QQ bind, type 0, answered with 200
                // writes the QQ uid under this uid, redraws and shows the success toast.
                if (resultDataBean.getResult() == 200) {
                    switch (type) {
                        case 0:
                            // Set directly because InitData returns early when the page is
                            // detached; when the page is attached, InitData redraws this button
                            // from the row anyway.
                            btn_accountsafety_bindqq.setAlpha(0.5f);
                            btn_accountsafety_bindqq.setText(context.getString(R.string.tv_unbind));

                            UserInfoTable infoTable = new UserInfoTable(context);
                            // uid is the value cached by the last InitData, not read again here.
                            infoTable.updateUserqqId(uid, uMengProfileInfoBean.getUid());
                            infoTable.close();
                            InitData();
                            break;
                        case 1:
                            btn_accountsafety_bindwechar.setAlpha(0.5f);
                            btn_accountsafety_bindwechar.setText(context.getString(R.string.tv_unbind));

                            UserInfoTable infoTable2 = new UserInfoTable(context);
                            infoTable2.updateUserweixinId(uid, uMengProfileInfoBean.getUid());
                            infoTable2.close();
                            InitData();
                            break;
                        case 2:
                            btn_accountsafety_bindsina.setAlpha(0.5f);
                            btn_accountsafety_bindsina.setText(context.getString(R.string.tv_unbind));

                            UserInfoTable infoTable3 = new UserInfoTable(context);
                            infoTable3.updateUserweiboId(uid, uMengProfileInfoBean.getUid());
                            infoTable3.close();
                            InitData();
                            break;
                        case 3:
                            btn_accountsafety_bindtwitter.setAlpha(0.5f);
                            btn_accountsafety_bindtwitter.setText(context.getString(R.string.tv_unbind));

                            UserInfoTable infoTable4 = new UserInfoTable(context);
                            infoTable4.updateUsertwitterId(uid, uMengProfileInfoBean.getUid());
                            infoTable4.close();
                            InitData();

                            break;
                        case 4:
                            btn_accountsafety_bindfacebook.setAlpha(0.5f);
                            btn_accountsafety_bindfacebook.setText(context.getString(R.string.tv_unbind));

                            UserInfoTable infoTable5 = new UserInfoTable(context);
                            infoTable5.updateUserfacebookId(uid, uMengProfileInfoBean.getUid());
                            infoTable5.close();

                            InitData();
                            break;
                    }
                    mToastUtil.show(context.getString(R.string.tv_bindok));
                } else {
                    mToastUtil.show(context.getString(R.string.tv_bindfail));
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


    //解绑三方
    private void getUnbindThirdIdUrl(final int type) {
        RequestHelper requestHelper = new RequestHelper();
        // Only the platform code is sent, with no account id.
        requestHelper.doPost(UrlUtil.Url_UnbindThirdId, UrlInterfaceUtil.getUnbindThirdId(type), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String response) {
                // As in the bind above, the texts come from the activity.
                ResultDataBean resultDataBean = JsonParseUtil.getBeanByJson(response, ResultDataBean.class);
                // On 200 the column is cleared to an empty string, which initButton then reads as
                // unbound; on any other result the row stays as it was and the unbind-failed toast
                // shows.
                if (resultDataBean.getResult() == 200) {
                    switch (type) {
                        case 0:
                            btn_accountsafety_bindqq.setAlpha(1.0f);
                            btn_accountsafety_bindqq.setText(context.getString(R.string.tv_bind));

                            UserInfoTable infoTable = new UserInfoTable(context);
                            infoTable.updateUserqqId(uid, "");
                            infoTable.close();
                            InitData();
                            break;
                        case 1:
                            btn_accountsafety_bindwechar.setAlpha(1.0f);
                            btn_accountsafety_bindwechar.setText(context.getString(R.string.tv_bind));

                            UserInfoTable infoTable2 = new UserInfoTable(context);
                            infoTable2.updateUserweixinId(uid, "");
                            infoTable2.close();
                            InitData();
                            break;
                        case 2:
                            btn_accountsafety_bindsina.setAlpha(1.0f);
                            btn_accountsafety_bindsina.setText(context.getString(R.string.tv_bind));

                            UserInfoTable infoTable3 = new UserInfoTable(context);
                            infoTable3.updateUserweiboId(uid, "");
                            infoTable3.close();
                            InitData();
                            break;
                        case 3:
                            btn_accountsafety_bindtwitter.setAlpha(1.0f);
                            btn_accountsafety_bindtwitter.setText(context.getString(R.string.tv_bind));

                            UserInfoTable infoTable4 = new UserInfoTable(context);
                            infoTable4.updateUsertwitterId(uid, "");
                            infoTable4.close();
                            InitData();
                            break;
                        case 4:
                            btn_accountsafety_bindfacebook.setAlpha(1.0f);
                            btn_accountsafety_bindfacebook.setText(context.getString(R.string.tv_bind));

                            UserInfoTable infoTable5 = new UserInfoTable(context);
                            infoTable5.updateUserfacebookId(uid, "");
                            infoTable5.close();

                            InitData();
                            break;
                    }
                    mToastUtil.show(context.getString(R.string.tv_unbindok));
                } else {
                    mToastUtil.show(context.getString(R.string.tv_unbindfail));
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


    @Override
    public void OnChange() {
        // Reached through the listener set on the email update and verification pages in onClick;
        // rereads the row they may have changed.
        InitData();
    }


    @Override
    public void OnPhoneChange() {
        // Reached from the phone page through its listener; runs the same full refresh.
        InitData();
    }

}
