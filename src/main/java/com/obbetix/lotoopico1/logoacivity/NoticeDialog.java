/*
 * Non-cancelable, full-width dialog that LogoActivity shows when its first-run check is true. The
 * cancel text only finishes the host activity. The confirm text calls setFirst(), then routes on
 * the stored token and device name the same way LogoActivity.jumpInApp does. After that it
 * dismisses itself and finishes the host.
 */
package com.obbetix.lotoopico1.logoacivity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseApplication;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.util.PreferenceUtil;

public class NoticeDialog extends DialogFragment {

    /**
     * 配置dialog，使其宽度铺满屏幕且不可取消
     */
    public void onStart() {
        // Width is set to the display's pixel width while the height is kept from the current
        // window attributes; the transparent background lets the layout's own shape show. Both
        // cancel flags are off, so neither Back nor a tap outside closes the dialog.
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the passed container is not used.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.noticedialog, null, false);
        init(view);
        return view;
    }

    private void init(View view) {
        TextView noticecontent = (TextView) view.findViewById(R.id.noticecontent);
        noticecontent.setClickable(true);
        // LinkMovementMethod makes links inside the notice text respond to taps.
        noticecontent.setMovementMethod(LinkMovementMethod.getInstance());
        TextView noticecancel = (TextView) view.findViewById(R.id.noticecancel);
        TextView noticeconfirm = (TextView) view.findViewById(R.id.noticeconfirm);
        noticecancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the host also removes the dialog; setFirst() is not called and no
                // screen opens.
                getActivity().finish();
            }
        });
        noticeconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as jumpInApp: third-party setup runs before the token is read.
                BaseApplication.initThirdPartConfig();
                /* 保存用户信息 */
                PreferenceUtil mPreferenceUtil = new PreferenceUtil();
                mPreferenceUtil.setFirst();
                if (TextUtils.isEmpty(mPreferenceUtil.getToken())) {
                    Intent intent = new Intent(getContext(), WelcomeActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    if (mPreferenceUtil.getDeviceName() != null && mPreferenceUtil.getDeviceName().length() > 0) {
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isLink", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Intent intent = new Intent(getContext(), BindDeviceActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
                // Dismissed first, then the splash activity is finished, so neither stays behind
                // the opened screen.
                dismiss();
                getActivity().finish();
            }
        });
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
