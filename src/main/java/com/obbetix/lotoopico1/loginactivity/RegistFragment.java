/*
 * Runs the registration screen hosted by LogininActivity, which it casts its activity to for
 * navigation and dialog callbacks. With isZhLanguage set, the user enters a phone number, an SMS
 * code and a password. The code button runs checkPhone, then checkPhoneUrl, then sendCodePhoneUrl,
 * which starts the 60-second TimeCount. The register button runs registValidate, then
 * checkCodePhoneUrl, which hands phone and password to toInitUserInfoActivity. In other languages
 * the code row is hidden and an email is checked by checkEmailUrl, which also does the hand-off.
 * Views must be bound before InitData, which changes their hint and visibility.
 */
package com.obbetix.lotoopico1.loginactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.dialog.AlertNotifyEmaileLogininDialog;
import com.obbetix.lotoopico1.dialog.AlertNotifyLogininDialog;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.formatutil.RegExpUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;

public class RegistFragment extends BaseFragment {

	View activity_regist;
	EditText edit_login_phonenum, edit_login_authcode, edit_login_phonepwd;

	TextView btn_login_login, tv_login_hasaccount;
	Button btn_login_loginin, btn_login_authcode;
	View view_login_sendauthcode;
	ImageButton btn_login_quit;

	Activity activity;
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activity_regist = inflater.inflate(R.layout.activity_regist,
				container, false);
		// Both fields hold the same host activity; getActivity is non-null here because
		// onCreateView runs only while the fragment is attached.
		this.context = getActivity();
		this.activity = getActivity();

		// Order matters: InitData sets the hint and visibility on views that findViewById binds.
		// Listeners use mToaseUtil, which is created later, but clicks can only arrive after this
		// method returns.
		findViewById();
		getData();
		InitData();
		return activity_regist;
	}


	private void findViewById() {

		btn_login_loginin = (Button) activity_regist
				.findViewById(R.id.btn_login_loginin);
		btn_login_login = (TextView) activity_regist
				.findViewById(R.id.btn_login_login);

		view_login_sendauthcode = activity_regist
				.findViewById(R.id.view_login_sendauthcode);

		btn_login_authcode = (Button) activity_regist
				.findViewById(R.id.btn_login_authcode);
		btn_login_quit = (ImageButton) activity_regist
				.findViewById(R.id.btn_login_quit);

		edit_login_phonenum = (EditText) activity_regist
				.findViewById(R.id.edit_login_phonenum);
		edit_login_authcode = (EditText) activity_regist
				.findViewById(R.id.edit_login_authcode);
		edit_login_phonepwd = (EditText) activity_regist
				.findViewById(R.id.edit_login_phonepwd);
		tv_login_hasaccount = (TextView) activity_regist
				.findViewById(R.id.tv_login_hasaccount);
		LinearLayout privacy_container = (LinearLayout) activity_regist
				.findViewById(R.id.privacy_container);
		// Kept in a field because checkPhone and registValidate both read its checked state before
		// any phone request is sent.
		privacy_checkbox = (CheckBox) activity_regist
				.findViewById(R.id.privacy_checkbox);
		((TextView) activity_regist.findViewById(R.id.privacy_textview))
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 隐私协议仅在中文环境下显示
		privacy_container.setVisibility(isZhLanguage ? View.VISIBLE
				: View.INVISIBLE);
		// INVISIBLE rather than GONE keeps the privacy row's space in the layout for non-Chinese
		// users.
		setOnclickListener();
	}

	private void setOnclickListener() {
		btn_login_loginin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registValidate();
			}
		});
		btn_login_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((LogininActivity) activity).toLoginFragment();
			}
		});
		btn_login_quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((LogininActivity) activity).onBackPressed();
			}
		});
		tv_login_hasaccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((LogininActivity) activity).toLoginFragment();
			}
		});
		btn_login_authcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkPhone();

			}
		});
	}

	/**
	 * Created in InitData; every toast and request in this fragment goes through these two
	 * helpers.
	 */
	ToastUtil mToaseUtil;
	RequestHelper mRequestHelper;
	/**
	 * Null until InitData runs, which is why onDestroy checks it before cancelling.
	 */
	private TimeCount time;
	private CheckBox privacy_checkbox;

	private void getData() {

	}

	private void InitData() {
		mToaseUtil = new ToastUtil(context);
		mRequestHelper = new RequestHelper();
		// 第一个参数为总时长，第二个参数为计时的时间间隔
		time = new TimeCount(60000, 1000);
		if (isZhLanguage) {
			view_login_sendauthcode.setVisibility(View.VISIBLE);
		} else {
			// The phone field doubles as the email field, so only its hint changes here.
			edit_login_phonenum
					.setHint((getString(R.string.tv_mail)));
			view_login_sendauthcode.setVisibility(View.GONE);

		}
	}

	/**
	 * Checks run in this order: empty input, then (Chinese only) the consent checkbox, then the
	 * format. Only a well-formed value reaches a network call. It returns true on every path.
	 */
	private boolean checkPhone() {

		String phone = edit_login_phonenum.getText().toString();

		if (!TextUtils.isEmpty(phone)) {
			if (isZhLanguage) {
				// 中文验证手机号
				if (isZhLanguage && !privacy_checkbox.isChecked()) {
					Toast.makeText(context,"请同意《隐私政策》和《服务协议》",Toast.LENGTH_SHORT).show();
				}else {
					if (RegExpUtil.IsHandset(phone)) {
						checkPhoneUrl(phone);
					} else {
						mToaseUtil.show(getString(R.string.tv_inputerror));
					}
				}

			} else {
				// 英文验证邮箱
				if (RegExpUtil.isEmail(phone)) {
					// 验证邮箱联网
					checkEmailUrl(phone);
				} else {
					mToaseUtil.show(getString(R.string.tv_inputerror));
				}
			}
		} else {
			mToaseUtil.show(getString(R.string.tv_phonenull));
		}
		return true;
	}

	/**
	 * Posts the number to Url_CheckPhone. Result 500 opens a dialog offering back or login, 200
	 * goes on to send the SMS, and any other result, timeout or error leaves the screen unchanged.
	 */
	private void checkPhoneUrl(final String phone) {
		mRequestHelper.doPost(UrlUtil.Url_CheckPhone,
				UrlInterfaceUtil.getCheckPhonePara(phone),
				new RequestHelper.RequestManager() {

					@Override
					public void RequestTimeout() {

					}

					@Override
					public void RequestSuccess(String response) {
						ResultDataBean mData = (ResultDataBean) JsonParseUtil
								.getBeanByJson(response, ResultDataBean.class);
						if (mData.getResult() == 500) {
							AlertNotifyLogininDialog.showAlert(context,
									new AlertNotifyLogininDialog.OnAlertSelectId() {

										@Override
										public void onQuite() {
											((LogininActivity) activity)
													.onBackPressed();
										}

										@Override
										public void onOK() {
											((LogininActivity) activity)
													.toLoginFragment();
										}
									});
						} else if (mData.getResult() == 200) {
							sendCodePhoneUrl(phone);// 发送短信
						}

					}

					@Override
					public void RequestError() {

					}
				});
	}

	/**
	 * Posts the email to Url_CheckEmail. On 200 it reads the password field itself and opens the
	 * user-info step, so for email users this call completes registration without any code.
	 */
	private void checkEmailUrl(final String phone) {
		mRequestHelper.doPost(UrlUtil.Url_CheckEmail,
				UrlInterfaceUtil.getCheckmailPara(phone),
				new RequestHelper.RequestManager() {

					@Override
					public void RequestTimeout() {

					}

					@Override
					public void RequestSuccess(String response) {
						ResultDataBean mData = (ResultDataBean) JsonParseUtil
								.getBeanByJson(response, ResultDataBean.class);
						if (mData.getResult() == 500) {
							AlertNotifyEmaileLogininDialog.showAlert(context,
									new AlertNotifyEmaileLogininDialog.OnAlertSelectId() {

										@Override
										public void onQuite() {
											((LogininActivity) activity)
													.onBackPressed();
										}

										@Override
										public void onOK() {
											((LogininActivity) activity)
													.toLoginFragment();
										}
									});
						} else if (mData.getResult() == 200) {
							// 开始初始化信息
							String pwd = edit_login_phonepwd.getText()
									.toString();
							// An empty password stops here without a toast; registValidate has
							// already shown tv_pwdnull before it calls in, but checkPhone does not
							// check the password.
							if (TextUtils.isEmpty(pwd)) {
								return;
							}
							((LogininActivity) activity)
									.toInitUserInfoActivity(phone, pwd);
						}

					}

					@Override
					public void RequestError() {

					}
				});
	}

	/**
	 * Sends a GET request built from the phone number. Only result 200 starts the countdown, which
	 * then blocks repeat requests for 60 seconds.
	 */
	private void sendCodePhoneUrl(final String phone) {
		mRequestHelper.doGet(UrlInterfaceUtil.getSendCodeUrl(phone),
				new RequestHelper.RequestManager() {

					@Override
					public void RequestTimeout() {

					}

					@Override
					public void RequestSuccess(String response) {
						ResultDataBean mData = (ResultDataBean) JsonParseUtil
								.getBeanByJson(response, ResultDataBean.class);
						if (mData.getResult() == 200) {
							// Started without an isAdded guard; onTick and onFinish check isAdded
							// themselves before touching views.
							time.start();
							// getString needs an attached fragment, and the response can arrive
							// after the user has left this screen.
							if (isAdded()) {
								mToaseUtil
										.show(getString(R.string.tv_authcodeok));
							}

						} else {
							if (isAdded()) {
								mToaseUtil
										.show(getString(R.string.tv_authcodefail));
							}
						}

					}

					@Override
					public void RequestError() {

					}
				});
	}

	/*
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {

		/**
		 * onTick disables the code button and shows the remaining seconds, and onFinish restores
		 * it with the resend text. Both skip the work once the fragment is detached, because
		 * getResources would then fail.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			if (isAdded()) {
				btn_login_authcode.setClickable(true);
				btn_login_authcode
						.setBackgroundResource(R.drawable.shape_login_loginnormal);
				btn_login_authcode.setTextColor(getResources().getColor(
						R.color.white));
				btn_login_authcode.setText(getResources().getString(
						R.string.tv_resendcode));
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if (isAdded()) {
				btn_login_authcode.setClickable(false);
				btn_login_authcode
						.setBackgroundResource(R.drawable.shape_login_loginfocus);
				btn_login_authcode.setTextColor(getResources().getColor(
						R.color.textcolor5));
				// Integer division truncates: 45300 ms left shows as "(45)".
				btn_login_authcode.setText(getResources().getString(
						R.string.tv_getauthcode)
						+ "("
						+ millisUntilFinished / 1000 + ")");
			}
		}
	}

	/**
	 * Cancelling stops pending ticks from firing against a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (time != null) {
			time.cancel();
		}
	}

	// 注册相关验证
	public void registValidate() {
		// The Chinese path checks phone, format, code and password, and checks consent only after
		// them, unlike checkPhone, which checks consent first. The other path checks the email and
		// password, then leaves availability and the hand-off to checkEmailUrl. Each failure shows
		// one toast and stops.
		String telphone = edit_login_phonenum.getText().toString();
		if (isZhLanguage) {
			if (TextUtils.isEmpty(telphone)) {
				mToaseUtil.show(getString(R.string.tv_phonenull));
				return;
			} else {
				// 手机号
				if (!RegExpUtil.IsHandset(telphone)) {
					mToaseUtil.show(getString(R.string.tv_inputerror));
					return;
				}
			}

			String authCode = edit_login_authcode.getText().toString();
			if (TextUtils.isEmpty(authCode)) {
				mToaseUtil.show(getString(R.string.tv_authcodenull));
				return;
			}
			String pwd = edit_login_phonepwd.getText().toString();
			if (TextUtils.isEmpty(pwd)) {
				mToaseUtil.show(getString(R.string.tv_pwdnull));
				return;
			}
			// 调接口验证验证码
			if (isZhLanguage && !privacy_checkbox.isChecked()) {
				Toast.makeText(context,"请同意《隐私政策》和《服务协议》",Toast.LENGTH_SHORT).show();
			}else {
				checkCodePhoneUrl(telphone, authCode, pwd);
			}
		} else {
			if (TextUtils.isEmpty(telphone)) {
				mToaseUtil.show(getString(R.string.tv_emailnull));
				return;
			} else {
				// 邮箱
				if (!RegExpUtil.isEmail(telphone)) {
					mToaseUtil.show(getString(R.string.tv_inputerror));
					return;

				}
			}
			String pwd = edit_login_phonepwd.getText().toString();
			if (TextUtils.isEmpty(pwd)) {
				mToaseUtil.show(getString(R.string.tv_pwdnull));
				return;

			}
			// 请求邮箱
			checkEmailUrl(telphone);

		}
	}

	/**
	 * The server verifies the code for this phone. Only result 200 moves on to user info, and any
	 * other result shows the server's own message.
	 */
	private void checkCodePhoneUrl(final String phone, String authCode,
			final String pwd) {
		mRequestHelper.doGet(
				UrlInterfaceUtil.getCheckCodeUrl(phone, authCode),
				new RequestHelper.RequestManager() {

					@Override
					public void RequestTimeout() {
						if (isAdded()) {
							mToaseUtil.show(getString(R.string.tv_registfail));
						}
					}

					@Override
					public void RequestSuccess(String response) {
						// The catch also takes a NullPointerException if the parse yields null, so
						// a malformed response shows tv_registfail instead of crashing.
						try {
							ResultDataBean mData = (ResultDataBean) JsonParseUtil
									.getBeanByJson(response,
											ResultDataBean.class);
							if (mData.getResult() == 200) {
								((LogininActivity) activity)
										.toInitUserInfoActivity(phone, pwd);
							} else {
								mToaseUtil.show(mData.getMessage());
							}
						} catch (Exception e) {
							if (isAdded()) {
								mToaseUtil
										.show(getString(R.string.tv_registfail));
							}
						}
					}

					@Override
					public void RequestError() {
						if (isAdded()) {
							mToaseUtil.show(getString(R.string.tv_registfail));
						}
					}
				});
	}

}
