/*
 * Collects the user's sex and birthday on one page of the user-info setup flow and pushes each
 * choice straight to the hosting InitUserInfoActivity. onCreateView binds the views and listeners,
 * then InitData sends defaults of 1990-01-01 and Man, so the host holds values even if the user
 * touches nothing. Tapping the sex row swaps which of the two icons is visible and reports the
 * matching SexEnum. Tapping the date row opens a picker seeded from the stored birthday string;
 * the picked date updates the three text fields, that string and the host.
 */
package com.obbetix.lotoopico1.userinfoactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.liangmutian.mypicker.DatePickerDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.enums.SexEnum;

import java.util.List;

public class SexFragment extends BaseFragment {
    public SexFragment() {
    }
    /**
     * Root view inflated in onCreateView; every findViewById lookup below runs against it.
     */
    View activity_sexfragment;
    // 下一步
    Button btn_login_nextstep;
    // 性别
    View view_usersex_date, view_usersex_sex;
    ImageView img_usersex_man, img_usersex_femal;
    // 生日
    TextView tv_usersex_inputyear, tv_usersex_inputmonth, tv_usersex_inputday;
    //生日dialog
    Dialog dateDialog;
    /**
     * Birthday as year-month-day text with a two-digit month and day; it seeds the picker each
     * time the picker opens.
     */
    String birthday;
    /**
     * Cast to InitUserInfoActivity in every callback, so this fragment must be hosted by that
     * activity or a ClassCastException follows.
     */
    Activity activity;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_sexfragment = inflater.inflate(R.layout.activity_usersex, container, false);
        // Both references are set before InitData, which calls into the activity at once.
        context = getActivity();
        activity = getActivity();
        findViewById();
        getData();
        InitData();
        return activity_sexfragment;
    }

    private void findViewById() {
        btn_login_nextstep = (Button) activity_sexfragment.findViewById(R.id.btn_login_nextstep);
        view_usersex_date = activity_sexfragment.findViewById(R.id.view_usersex_date);
        view_usersex_sex = activity_sexfragment.findViewById(R.id.view_usersex_sex);
        img_usersex_man = (ImageView) activity_sexfragment.findViewById(R.id.img_usersex_man);
        img_usersex_femal = (ImageView) activity_sexfragment.findViewById(R.id.img_usersex_femal);
        tv_usersex_inputyear = (TextView) activity_sexfragment.findViewById(R.id.tv_usersex_inputyear);
        tv_usersex_inputmonth = (TextView) activity_sexfragment.findViewById(R.id.tv_usersex_inputmonth);
        tv_usersex_inputday = (TextView) activity_sexfragment.findViewById(R.id.tv_usersex_inputday);
        setOnclickListener();
    }

    private void setOnclickListener() {
        view_usersex_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible icon marks the current choice, so each tap flips to the other sex
                // and tells the host the new value.
                if (img_usersex_man.getVisibility() == View.VISIBLE) {
                    img_usersex_man.setVisibility(View.INVISIBLE);
                    img_usersex_femal.setVisibility(View.VISIBLE);
                    ((InitUserInfoActivity) activity).setSex(SexEnum.WoMan);
                } else {
                    img_usersex_man.setVisibility(View.VISIBLE);
                    img_usersex_femal.setVisibility(View.INVISIBLE);
                    ((InitUserInfoActivity) activity).setSex(SexEnum.Man);
                }
            }
        });
        btn_login_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitUserInfoActivity) activity).setNextPage();
            }
        });
        view_usersex_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the picker at the last chosen date rather than at today.
                showDateDialog(DateUtil.getDateForString(birthday));
            }
        });
    }

    /**
     * 初始化数据
     */
    private void InitData() {
        birthday = "1990-01-01";
        ((InitUserInfoActivity) activity).setBirthday("1990-01-01");
        ((InitUserInfoActivity) activity).setSex(SexEnum.Man);
    }

    /**
     * 显示日期选择
     *
     * @param date 当前选中的年、月、日
     */
    private void showDateDialog(List<Integer> date) {


        // Each of the first three entries of date has 1 subtracted before it seeds the picker's
        // selected year, month and day.
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(context);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] dateResult) {
                String yearStr = dateResult[0] + "";
                // Pads to two digits: month 3 becomes "03" while 12 stays "12", so year 1995,
                // month 3, day 7 yields birthday "1995-03-07".
                String monthStr = dateResult[1] > 9 ? (dateResult[1] + "") : ("0" + dateResult[1]);
                String dayStr = dateResult[2] > 9 ? (dateResult[2] + "") : ("0" + dateResult[2]);

                tv_usersex_inputyear.setText(yearStr);
                tv_usersex_inputmonth.setText(monthStr);
                tv_usersex_inputday.setText(dayStr);

                //更新生日
                birthday = dateResult[0] + "-" + monthStr + "-" + dayStr;

                ((InitUserInfoActivity) activity).setBirthday(birthday);
            }

            // Cancelling leaves the shown date, the birthday string and the host's value
            // unchanged.
            @Override
            public void onCancel() {

            }
        })
                .setSelectYear(date.get(0) - 1)
                .setSelectMonth(date.get(1) - 1)
                .setSelectDay(date.get(2) - 1);
        // Caps the selectable date at today's year, month and day, each read from DateUtil.
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        dateDialog = builder.create();
        dateDialog.show();

    }

    private void getData() {

    }
}
