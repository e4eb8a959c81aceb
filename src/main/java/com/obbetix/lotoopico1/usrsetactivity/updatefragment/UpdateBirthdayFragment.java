/*
 * Lets the user pick a new birthday with a date picker and save it. On creation it reads the
 * stored birthday, uses 1990-01-01 when that is empty, parses it and starts the picker on that
 * day. Each change in the picker rewrites the birthday string. Save posts the string; on a 200
 * result it updates the local table, hands the string to the registered listener, shows a toast
 * and steps back.
 */
package com.obbetix.lotoopico1.usrsetactivity.updatefragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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
import com.obbetix.lotoopico1.util.formatutil.DateUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;

import java.util.Calendar;
import java.util.Date;

public class UpdateBirthdayFragment extends BaseFragment implements View.OnClickListener {

    Context context;
    MainActivity activity;
    View activity_login;

    ToastUtil toastUtil;

    String birthday;
    /*******************************************
     * 顶部导航布局UI
     ***************************************************/
    ImageButton topbar_left;
    TextView tv_topbar_right;
    TextView topbar_title;

    private static int MIN_YEAR = 1900;   //最小年份
    private static int MAX_YEAR = 2100;   //最大年份

    private int selYear;//被选中的年份
    private int selMonth;//被选中的月份
    private int selDay;//被选中的天数

    DatePicker datePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity_login = inflater.inflate(R.layout.activity_updatebirthday,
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
        tv_topbar_right = (TextView) activity_login.findViewById(R.id.tv_topbar_right);
        topbar_title = (TextView) activity_login.findViewById(R.id.topbar_title);
        datePicker = (DatePicker) activity_login.findViewById(R.id.ui_date_picker);

        topbar_left.setOnClickListener(this);
        tv_topbar_right.setOnClickListener(this);
    }

    private void getData() {
        UserInfoTable localUserInfoDB  = new UserInfoTable(context);
        UserInfoBean  userInfoBean = localUserInfoDB.getUserInfo();
        localUserInfoDB.close();
        // Until the picker changes, the field keeps the stored string exactly as read, or the
        // default below.
        birthday = userInfoBean.getBirthday();
        if (TextUtils.isEmpty(birthday))
            birthday = "1990-01-01";
        DateUtil dateUtil = new DateUtil();
        Date date = dateUtil.StringToDate(birthday);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is also the month form DatePicker.init expects, so
        // no adjustment is needed here.
        calendar.setTime(date);

        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                selYear = year;
                // The picker reports months from zero, hence the +1. Parts are not zero-padded, so
                // year 1995, monthOfYear 2 and dayOfMonth 5 give "1995-3-5".
                selMonth = monthOfYear + 1;
                selDay = dayOfMonth;
                birthday = selYear + "-" + selMonth + "-" + selDay;
            }
        });

    }

    private void InitData() {
        // Creates the toast helper that the save callback uses, and shows the save label in the
        // top bar.
        toastUtil = new ToastUtil(context);
        topbar_title.setText(getString(R.string.tv_updatebirthday));
        tv_topbar_right.setVisibility(View.VISIBLE);
        tv_topbar_right.setText(getString(R.string.tv_save));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_left:
                activity.onBackPressed();
                break;
            case R.id.tv_topbar_right:
                submitBirthday();
                break;

            default:
                break;
        }

    }

    /*************************
     * 提交修改后的生日
     ****************************************************/
    protected void submitBirthday() {

        // Nothing is sent while the string is empty.
        if (TextUtils.isEmpty(birthday))
            return;
        new RequestHelper().doPost(UrlUtil.Url_UpdBirthday,
                UrlInterfaceUtil.getUpdBirthday(birthday), new RequestHelper.RequestManager() {
                    @Override
                    public void RequestSuccess(String result) {
                        try {
                            // If the fragment is no longer added, the whole result is ignored,
                            // including the local table update.
                            if (isAdded()) {
                                ResultDataBean bean = JsonParseUtil.getBeanByJson(result,
                                        ResultDataBean.class);
                                if (bean.getResult() == 200) {

                                    UserInfoTable localUserInfoDB  = new UserInfoTable(context);
                                    // The local row is found by the user id read back from the
                                    // same table, and only after the server returns 200.
                                    localUserInfoDB.updateUserBirthday(localUserInfoDB.getUserInfo().getUserId(), birthday);
                                    localUserInfoDB.close();
                                    // A listener must be set through setOnBirthdayChangerListener
                                    // before a save succeeds, because it is called without a null
                                    // check. Any exception it throws is swallowed by the catch,
                                    // which also skips the toast and the step back.
                                    onBirthdayChangerListener.OnBirthdayChange(birthday);
                                    toastUtil.show(getString(R.string.tv_updatesuccess));
                                    activity.onBackPressed();
                                } else {
                                    toastUtil.show(getString(R.string.tv_updatefail));
                                }
                            }
                        } catch (Exception e) {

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

    /**********
     * 日期改变的监听接口
     ****************************************************/
    OnBirthdayChangerListener onBirthdayChangerListener;

    /**
     * The host supplies this listener to receive the saved birthday string in the same form that
     * was posted.
     */
    public void setOnBirthdayChangerListener(OnBirthdayChangerListener onBirthdayChangerListener) {
        this.onBirthdayChangerListener = onBirthdayChangerListener;
    }


    public interface OnBirthdayChangerListener {
        void OnBirthdayChange(String birthday);
    }

}
