/*
 * Edits the user's nickname. getData shows the stored nick only as a hint, so the field starts
 * empty and the user must type a new name. The save text hides the keyboard and calls submitNick,
 * which posts the name and, on result 200, stores it locally, notifies the listener and goes back.
 * Touches and the back arrow also hide the keyboard.
 */
package com.obbetix.lotoopico1.usrsetactivity.updatefragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

public class UpdateNickFragment extends BaseFragment implements View.OnClickListener {

    View activity_login;
    EditText edit_fnhifimode_nick;
    ImageButton topbar_left;
    TextView tv_topbar_right, topbar_title;
    MainActivity activity;
    Context context;
    /**
     * Holds the stored nick after getData, then the typed text from submitNick; the success
     * callback reads it when the response arrives.
     */
    String nick;
    ToastUtil mToaseUtil;
    UpdateNickFragment.OnNickChangerListener onNickChangerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_login = inflater.inflate(R.layout.activity_updatenick, container, false);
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
        edit_fnhifimode_nick = (EditText) activity_login.findViewById(R.id.edit_fnhifimode_nick);
        topbar_left.setOnClickListener(this);
        tv_topbar_right.setOnClickListener(this);
    }

    private void getData() {
        UserInfoTable uInfoTab = new UserInfoTable(context);
        UserInfoBean info = uInfoTab.getUserInfo();
        uInfoTab.close();
        nick = info.getNick();
        // Set as a hint rather than as text, so submitNick never sends the stored name unless it
        // is typed again.
        if (!TextUtils.isEmpty(nick)) {
            edit_fnhifimode_nick.setHint(nick);
        }
    }

    private void InitData() {
        mToaseUtil = new ToastUtil(context);
        topbar_title.setText(getString(R.string.tv_updatenick));
        tv_topbar_right.setVisibility(View.VISIBLE);
        tv_topbar_right.setText(getString(R.string.tv_save));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard on each touch routed here, then returns whatever BaseFragment's
        // handling returns.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),
                    0);
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                // Hides the keyboard using the window token of the activity's decor view before
                // going back.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                }
                activity.onBackPressed();
                break;
            case R.id.tv_topbar_right:
                InputMethodManager imm1 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm1 != null) {
                    imm1.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                }
                submitNick();
                break;
        }
    }

    protected void submitNick() {
        // Concatenating with "" turns the Editable into a String. Only an empty entry is rejected,
        // so whitespace-only text is posted as typed.
        nick = edit_fnhifimode_nick.getText() + "";
        if (TextUtils.isEmpty(nick)) {
            mToaseUtil.show(getString(R.string.tv_nicknull));
            return;
        }
        String url = UrlUtil.Url_UpdNick;
        String postStr = UrlInterfaceUtil.getUpdNick(nick);
        new RequestHelper().doPost(url, postStr, new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String json) {
                ResultDataBean bean = JsonParseUtil.getBeanByJson(json, ResultDataBean.class);
                if (bean.getResult() == 200) {
                    // The local write, listener call, toast and back all require the fragment to
                    // be attached, so a response that arrives after the user has left updates
                    // nothing locally and notifies no one.
                    if (isAdded()) {
                        UserInfoTable uInfoTab = new UserInfoTable(context);
                        UserInfoBean info = uInfoTab.getUserInfo();
                        // Keyed by the user id read from the table at this moment.
                        uInfoTab.updateUserNick(info.getUserId(), nick);
                        uInfoTab.close();
                        // The listener is called without a null check, so it must be set before a
                        // save succeeds.
                        onNickChangerListener.OnNickChange(nick);
                        mToaseUtil.show(getString(R.string.tv_updatesuccess));
                        activity.onBackPressed();
                    }
                } else if (isAdded()) {
                    mToaseUtil.show(getString(R.string.tv_updatefail));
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

    public void setOnNickChangerListener(OnNickChangerListener onNickChangerListener) {
        this.onNickChangerListener = onNickChangerListener;
    }

    public interface OnNickChangerListener {
        void OnNickChange(String nick);
    }
}
