/*
 * Lets the user edit their nickname. On creation the screen inflates its layout, binds the top bar
 * and a text box, fills the box with the nick from the local user table, and shows a save label at
 * the top right. Tapping save posts the box's text to the server. A 200 result writes the same
 * nick into the local table, shows a success toast and steps back; any other result shows a
 * failure toast. The back button only hands control to the activity's back handling.
 */
package com.obbetix.lotoopico1.usrsetactivity.updatefragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;

public class UpdateBaseFragment extends BaseFragment implements View.OnClickListener {

    Context context;
    MainActivity activity;
    View activity_login;

    ToastUtil toastUtil;

    String nick;
    EditText edit_fnhifimode_nick;
    /*******************************************
     * 顶部导航布局UI
     ***************************************************/
    ImageButton topbar_left;
    TextView tv_topbar_right;
    TextView topbar_title;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: views are bound first because getData writes into the edit box, and
        // InitData creates the toast helper that the click handlers use.
        activity_login = inflater.inflate(R.layout.activity_updatenick,
                container, false);
        context = getActivity();
        // The cast assumes the host is a MainActivity; any other host makes it throw
        // ClassCastException here.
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
        edit_fnhifimode_nick = (EditText) activity_login.findViewById(R.id.edit_fnhifimode_nick);

        topbar_left.setOnClickListener(this);
        tv_topbar_right.setOnClickListener(this);
    }

    private void getData() {
        UserInfoTable localUserInfoDB  = new UserInfoTable(context);
        // Reads the one stored user record and closes the table at once; the nick pre-fills the
        // box so the user edits the current value.
        UserInfoBean  userInfoBean = localUserInfoDB.getUserInfo();
        localUserInfoDB.close();
        nick = userInfoBean.getNick();
        edit_fnhifimode_nick.setText(nick);

    }

    private void InitData() {
        toastUtil = new ToastUtil(context);
        topbar_title.setText(getString(R.string.tv_updatesex));
        tv_topbar_right.setVisibility(View.VISIBLE);
        tv_topbar_right.setText(getString(R.string.tv_save));

    }

    /**
     * Clicks on the two top bar views land here: the left button goes back, and the right label
     * submits.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_left:
                activity.onBackPressed();
                break;
            case R.id.tv_topbar_right:
                submitNick();
                break;

            default:
                break;
        }

    }

    /*************************
     * 提交修改后的昵称
     ****************************************************/
    protected void submitNick() {
        // Appending "" turns the Editable into a String, and the field keeps it, so the success
        // callback stores exactly the nick that was posted.
        nick = edit_fnhifimode_nick.getText() + "";
        new RequestHelper().doPost(UrlUtil.Url_UpdNick,
                UrlInterfaceUtil.getUpdNick(nick), new RequestHelper.RequestManager() {
                    @Override
                    public void RequestSuccess(String result) {

                        ResultDataBean bean = JsonParseUtil.getBeanByJson(result,
                                ResultDataBean.class);
                        // Only a result code of 200 counts as success. The local row is found by
                        // the user id read back from the same table.
                        if (bean.getResult() == 200) {
                            UserInfoTable localUserInfoDB = new UserInfoTable(context);
                            localUserInfoDB.updateUserNick(localUserInfoDB.getUserInfo().getUserId(), nick);
                            localUserInfoDB.close();
                            // Only a screen still shown may say so and step back.
                            if (isAdded()) {
                                toastUtil.show(getString(R.string.tv_updatesuccess));
                                activity.onBackPressed();
                            }
                        } else if (isAdded()) {
                            toastUtil.show(getString(R.string.tv_updatefail));
                        }
                    }

                    // Network errors and timeouts show nothing and leave the screen open for
                    // another try.
                    @Override
                    public void RequestError() {

                    }

                    @Override
                    public void RequestTimeout() {

                    }
                });
    }
}
