/*
 * Sets a new password for the account identified by the phone and codePhone intent extras. The
 * single text field is sent to Url_ResetPasswd. Result 200 shows a success toast and closes the
 * screen with a roll-down animation, and any other result shows a failure toast.
 */
package com.obbetix.lotoopico1.loginactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;
import com.obbetix.lotoopico1.viewutil.StateButton;

public class ResetPwdAcivity extends BaseActivity {
	EditText edit_login_phonenum;

	StateButton btn_login_loginin;
	ImageButton btn_login_quit;

	Activity activity;
	Context context;

	/**
	 * Both are read once from the launching intent and sent as the first and third arguments of
	 * getResetPasswd.
	 */
	String phone;
	String codePhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		this.context = this;
		this.activity = this;

		findViewById();
		getData();
		InitData();
	}

	private void findViewById() {
		btn_login_loginin = (StateButton) findViewById(R.id.btn_login_loginin);
		btn_login_quit = (ImageButton) findViewById(R.id.btn_login_quit);
		edit_login_phonenum = (EditText) findViewById(R.id.edit_login_phonenum);

		setOnclickListener();
	}

	private void setOnclickListener() {
		btn_login_quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_login_loginin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkNewPwd();

			}
		});
	}

	ToastUtil mToaseUtil;
	RequestHelper mRequestHelper;

	private void getData() {
		// The launching intent must carry extras; getExtras returns null otherwise, and the next
		// line would then throw.
		Bundle bundle = getIntent().getExtras();
		phone = bundle.getString("phone");
		codePhone = bundle.getString("codePhone");
	}

	private void InitData() {
		mToaseUtil = new ToastUtil(context);
		mRequestHelper = new RequestHelper();
	}

	private boolean checkNewPwd() {
		// Whatever the field name suggests, this text goes as the second argument of
		// getResetPasswd, and the empty-input toast is tv_pwdnull.
		String newPwd = edit_login_phonenum.getText().toString();
		if (!TextUtils.isEmpty(newPwd)) {
			resetPwdUrl(newPwd);
		} else {
			mToaseUtil.show(getString(R.string.tv_pwdnull));
		}
		return true;
	}

	/**
	 * Timeout and error callbacks are empty, so in those cases the user gets no feedback and the
	 * screen stays open.
	 */
	private void resetPwdUrl(final String newPwd) {
		mRequestHelper.doPost(UrlUtil.Url_ResetPasswd,
				UrlInterfaceUtil.getResetPasswd(phone, newPwd, codePhone),
				new RequestHelper.RequestManager() {

					@Override
					public void RequestTimeout() {

					}

					@Override
					public void RequestSuccess(String response) {
						ResultDataBean mData = (ResultDataBean) JsonParseUtil
								.getBeanByJson(response, ResultDataBean.class);
						if (mData.getResult() == 200) {
							mToaseUtil.show(getString(R.string.tv_uppwdok));
							// This goes through the overridden onBackPressed, so success closes
							// the screen with the same animation as the quit button.
							onBackPressed();
						} else {
							mToaseUtil.show(getString(R.string.tv_uppwdfail));
						}

					}

					@Override
					public void RequestError() {

					}
				});
	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition must follow finish directly. The 0 gives the revealed screen
		// no enter animation, while this one rolls down.
		finish();
		overridePendingTransition(0, R.anim.roll_down);
	}
}
