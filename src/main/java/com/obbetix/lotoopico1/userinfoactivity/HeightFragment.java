/*
 * Collects the user's height and weight from two RulerViews on a page hosted by
 * InitUserInfoActivity. Each ruler change is stored in a field, passed to the host's matching
 * setter and shown in a text view. At creation, defaults of 165 and 55 are set on the rulers and
 * pushed to the host. The next button calls the host's setComplete, which saves the profile. The
 * host must be an InitUserInfoActivity, because every callback casts to it.
 */
package com.obbetix.lotoopico1.userinfoactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.viewutil.RulerView;

public class HeightFragment extends BaseFragment {
    Button btn_login_nextstep;
    View activity_userheight;
    Context context;
    Activity activity;
    private RulerView ruler_height;
    private RulerView ruler_weight;
    TextView tv_useheight_hight;
    TextView tv_useheight_weight;
    /**
     * Latest ruler values, also the values last passed to the host.
     */
    float height;
    float weight;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_userheight = inflater.inflate(R.layout.activity_userheight, container, false);
        context = getActivity();
        activity = getActivity();
        // The views must be found before InitData, which sets the rulers and text views.
        findViewById();
        getData();
        InitData();
        return activity_userheight;
    }

    private void findViewById() {
        ruler_height = (RulerView) activity_userheight.findViewById(R.id.ruler_height);
        ruler_weight = (RulerView) activity_userheight.findViewById(R.id.ruler_weight);
        tv_useheight_hight = (TextView) activity_userheight.findViewById(R.id.tv_useheight_hight);
        tv_useheight_weight = (TextView) activity_userheight.findViewById(R.id.tv_useheight_weight);
        btn_login_nextstep = (Button) activity_userheight.findViewById(R.id.btn_login_nextstep);
        // This is the last page, so the button finishes the flow instead of moving to a next page.
        btn_login_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitUserInfoActivity)activity).setComplete();
            }
        });
        ruler_height.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The value is shown through float concatenation, so 165.5 shows as "165.5" and
                // 165 shows as "165.0".
                height = value;
                ((InitUserInfoActivity)activity).setHeight(height);
                tv_useheight_hight.setText(height + "");
            }
        });
        ruler_weight.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                weight = value;
                ((InitUserInfoActivity)activity).setWeight(weight);
                tv_useheight_weight.setText(weight + "");
            }
        });
    }

    private void InitData() {
        height = 165.0f;
        weight = 55.0f;
        // The defaults are pushed to the host below as well, so the saved profile has a height and
        // weight even if neither ruler is moved.
        ruler_height.setValue(height, 80f, 250f, 0.5f);
        ruler_weight.setValue(weight, 20f, 200f, 0.1f);
        tv_useheight_hight.setText(height + "");
        tv_useheight_weight.setText(weight + "");
        ((InitUserInfoActivity)activity).setHeight(height);
        ((InitUserInfoActivity)activity).setWeight(weight);
    }

    private void getData() {
    }
}
