/*
 * Shows a form with a required text field and an optional second field and posts both to the
 * feedback endpoint through RequestHelper. onCreateView binds the views and wires the top bar,
 * then InitData sets the titles and creates the toast helper that every later message uses.
 * Tapping the right-hand top-bar text checks the first field and starts the POST. The success
 * callback parses the reply into ResultDataBean and closes the screen only when its result is 200.
 */
package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import android.app.Activity;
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
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;

public class AdviceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view returned from onCreateView; every lookup in findViewById searches inside it.
     */
    View activity_fnset;
    Context context;
    Activity activity;

    ToastUtil mToastUtil;

    ImageButton topbar_left;
    TextView tv_topbar_right, topbar_title;
    EditText edit_advicefragment_advice, edit_advicefragment_contact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        activity_fnset = inflater.inflate(R.layout.activity_advice, container, false);
        context = getActivity();
        activity = getActivity();
        // findViewById must run first: InitData writes to the top-bar views it binds, and onClick
        // needs mToastUtil, which InitData creates.
        findViewById();
        getData();
        InitData();
        return activity_fnset;
    }

    private void findViewById() {
        topbar_left = activity_fnset.findViewById(R.id.topbar_left);
        tv_topbar_right = activity_fnset.findViewById(R.id.tv_topbar_right);
        topbar_title = activity_fnset.findViewById(R.id.topbar_title);

        edit_advicefragment_advice = activity_fnset.findViewById(R.id.edit_advicefragment_advice);
        edit_advicefragment_contact = activity_fnset.findViewById(R.id.edit_advicefragment_contact);

        tv_topbar_right.setOnClickListener(this);
        topbar_left.setOnClickListener(this);
    }

    private void getData() {
    }

    private void InitData() {
        mToastUtil = new ToastUtil(context);

        topbar_title.setText(getString(R.string.tv_advice));
        tv_topbar_right.setVisibility(View.VISIBLE);
        tv_topbar_right.setText(getString(R.string.tv_submit));
    }

    /**
     * Hides the keyboard with the decor view's window token, which belongs to the whole window, so
     * no reference to the focused field is needed; the return value is left to BaseFragment.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                //隐藏软件盘
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                }

                // The keyboard is hidden before going back so it does not stay open over the
                // previous screen.
                activity.onBackPressed();
                break;
            case R.id.tv_topbar_right:
                // Concatenating with "" turns the Editable into a String. TextUtils.isEmpty is
                // true only for length zero, so text of spaces alone passes and is sent; the
                // contact value is never checked and may be empty.
                String advice = "" + edit_advicefragment_advice.getText();
                String contact = "" + edit_advicefragment_contact.getText();
                if (TextUtils.isEmpty(advice)) {
                    mToastUtil.show(getString(R.string.tv_advicenull));
                } else {
                    getFeedbackUrl(advice, contact);
                }
                break;
        }
    }

    protected void getFeedbackUrl(String advice, String contact) {
        new RequestHelper().doPost(UrlUtil.Url_Feedback, UrlInterfaceUtil.getFeedback(advice, contact), new RequestHelper.RequestManager() {

            @Override
            public void RequestSuccess(String response) {
                try {
                    // The reply can arrive after the fragment is detached, when getString would
                    // throw, so it is dropped unless the fragment is still added.
                    if (isAdded()) {
                        ResultDataBean resultDataBean = JsonParseUtil.getBeanByJson(response, ResultDataBean.class);
                        if (resultDataBean != null) {
                            // Only result code 200 counts as success; another code, or a reply
                            // that parses to null, shows the failure toast and keeps the screen
                            // open.
                            if (resultDataBean.getResult() == 200) {
                                mToastUtil.show(getString(R.string.tv_adviceok));
                                activity.onBackPressed();
                            } else {
                                mToastUtil.show(getString(R.string.tv_advicefail));
                            }
                        } else {
                            mToastUtil.show(getString(R.string.tv_advicefail));
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing the reply or updating the UI ends here
                    // and shows the same failure toast.
                    mToastUtil.show(getString(R.string.tv_advicefail));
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
