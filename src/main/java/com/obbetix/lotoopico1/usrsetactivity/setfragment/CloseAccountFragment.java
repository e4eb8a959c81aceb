/*
 * Lets the user close their account. The typed password is checked for non-empty and hashed with
 * MD5, then sent as the single "password" field of a JSON body by POST to the close-account URL. A
 * result of 200 closes the activity's bridge, clears the stored token and both local tables, and
 * restarts at the welcome screen. Any other result, a timeout or an error shows a failure toast.
 * The host must be a MainActivity, because the back button and the success path cast getActivity()
 * to it.
 */
package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.db.SportRecordTable;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.logoacivity.WelcomeActivity;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.formatutil.Md5Util;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;
import com.obbetix.lotoopico1.viewutil.StateButton;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CloseAccountFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CloseAccountFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * The view fields stay null until onViewCreated binds them, so the click handlers set up there
     * are the first code that may use them.
     */
    private EditText password;
    private StateButton doClose;
    private TextView title;
    private ToastUtil mToastUtil;

    /**
     * The framework recreates fragments through this no-argument constructor, so any input has to
     * travel in the arguments Bundle.
     */
    public CloseAccountFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CloseAccountFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static CloseAccountFragment newInstance(String param1, String param2) {
        // The arguments Bundle is kept and restored when the fragment is recreated, which plain
        // constructor fields would not be.
        CloseAccountFragment fragment = new CloseAccountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the bare constructor; both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_close_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here rather than per toast, and shared by all three request callbacks below.
        mToastUtil = new ToastUtil(getActivity());
        ImageButton topbar_left = (ImageButton) view.findViewById(R.id.topbar_left);
        title = (TextView) view.findViewById(R.id.topbar_title);
        password = (EditText) view.findViewById(R.id.edit_closeaccount_password);
        doClose = (StateButton) view.findViewById(R.id.btn_closeaccount_doclose);
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).onBackPressed();
            }
        });
        title.setText(getText(R.string.tv_closeaccount));
        doClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwds = password.getText().toString();
                // Only a zero-length field is rejected here, with the tv_pwdnull toast and no
                // request; a password of spaces is not empty, so it is hashed and sent.
                if (TextUtils.isEmpty(pwds)){
                    mToastUtil.show(getString(R.string.tv_pwdnull));
                    return;
                }
                // Only the hash goes into the request map; the plain password is never put in the
                // body.
                String md5pwds = Md5Util.getMd5(pwds);
                Map<String,String> closeaccounts = new HashMap<String, String>();
                closeaccounts.put("password",md5pwds);
                String zhuxiao = JsonParseUtil.getJsonByBean(closeaccounts);
                // A fresh helper is made per tap, so each tap with a non-empty password sends its
                // own request.
                RequestHelper requestHelper = new RequestHelper();
                // The answer can come after the user has left this page. The account is closed
                // then all the same, so the wipe goes through the activity held here, and only
                // the failure toasts need the page attached.
                final MainActivity activity = (MainActivity) getActivity();
                requestHelper.doPost(UrlUtil.Url_CloseAccount, zhuxiao, new RequestHelper.RequestManager() {
                    @Override
                    public void RequestSuccess(String response) {
                        ResultDataBean resultBean = JsonParseUtil.getBeanByJson(response, ResultDataBean.class);
                        // Only a result code of 200 counts as success; any other code, for example
                        // 401, falls to the failure toast.
                        if (resultBean.getResult() == 200) {

                            // The bridge is closed before any local data is cleared; the token,
                            // user table and sport table are then wiped in that order.
                            activity.closeBridge(true);
                            PreferenceUtil preferenceUtil = new PreferenceUtil();
                            preferenceUtil.setToken("");
                            // Each table is opened, emptied and closed straight away so no
                            // database handle outlives this callback.
                            UserInfoTable userTable = new UserInfoTable(activity);
                            userTable.deleteAllUserInfoData();
                            userTable.close();
                            SportRecordTable sportRecordTable = new SportRecordTable(activity);
                            sportRecordTable.deleteAllData();
                            sportRecordTable.close();
                            // WelcomeActivity is started with a fade, then MainActivity is
                            // finished, so pressing back afterwards cannot return to the closed
                            // account.
                            Intent intent = new Intent(activity, WelcomeActivity.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            activity.finish();
                        } else if (isAdded()) {
                            mToastUtil.show(getString(R.string.tv_failedcloseaccount));
                        }
                    }

                    @Override
                    public void RequestTimeout() {
                        if (isAdded())
                            mToastUtil.show(getString(R.string.tv_failedcloseaccount));
                    }

                    @Override
                    public void RequestError() {
                        if (isAdded())
                            mToastUtil.show(getString(R.string.tv_failedcloseaccount));
                    }
                });


            }
        });

    }
}
