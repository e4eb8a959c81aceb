/*
 * Shows the sport-mode play screen inside PlayActivity and forwards taps on its buttons to that
 * activity. setData draws the song name, the play state and the lock icon, and setbpm moves the
 * bpm ruler and switches between the hand and auto bpm layouts. The voice-broadcast switch is read
 * from the device when the view is created and written back when tapped, with the activity's
 * heartbeat stopped during each request. The four auto-voice values read back are kept in fields
 * so each write sends the device's own group and control values with only the switch changed.
 */
package com.obbetix.lotoopico1.playactivity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbetix.blemanager.cmdenum.FnConfigEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.structutil.BleStateStruct;
import com.obbetix.blemanager.structutil.FnAutoVoiceStruct;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.viewutil.DoubleWaveView;
import com.obbetix.lotoopico1.viewutil.RulerView;

import mehdi.sakout.fancybuttons.FancyButton;

public class SportFragment extends BaseFragment implements View.OnClickListener {

    View activity_sportFragment;
    View tab_titlelayout;
    ImageButton topbar_left;
    View view_sportfragment_icon;
    TextView tv_playactivity_name;
    TextView tv_playactivity_bpm;
    View view_playactivity_bpm;
    ImageButton img_playactivity_locked;
    ImageButton img_playactivity_pre;
    ImageView img_playactivity_play;
    ImageButton img_playactivity_next;
    SimpleDraweeView img_mainactivity_icon;
    ImageView img_playactivity_iconback;
    ImageButton img_playactivity_list;
    FancyButton btn_playactivity_bmpset;
    ImageView btn_playactivity_autobro;

    RulerView ruler_weight;
    DoubleWaveView waveView;

    Context context;
    PlayActivity playActivity;
    FnConfigEnum fnConfigEnum;
    /**
     * switchFlag, groupFlag, groupValue and selectControl are filled from the device in
     * getAutoBrocast and sent together in setAutoVoice; before the first read they hold 0.
     */
    int switchFlag;
    int groupFlag;
    int groupValue;
    int selectControl;

    /**
     * selectbpm follows the ruler, while defaultbpm and bpmswitch hold the last values given to
     * setbpm and decide what the bpm button does in onClick.
     */
    int selectbpm;
    int defaultbpm;
    int bpmswitch;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_sportFragment = inflater.inflate(R.layout.activity_sportfragment, container, false);
        context = getActivity();
        // The cast makes the fragment usable only under PlayActivity; any other host throws
        // ClassCastException here.
        playActivity = (PlayActivity) getActivity();
        // Views must be looked up first, since InitData writes to them and the getAutoBrocast
        // callback sets the broadcast icon.
        findViewById();
        getData();
        InitData();
        getAutoBrocast();
        return activity_sportFragment;
    }

    private void findViewById() {

        waveView = (DoubleWaveView) activity_sportFragment.findViewById(R.id.waveView);
        ruler_weight = (RulerView) activity_sportFragment.findViewById(R.id.ruler_weight);
        tab_titlelayout = activity_sportFragment.findViewById(R.id.tab_titlelayout);

        topbar_left = (ImageButton) activity_sportFragment.findViewById(R.id.topbar_left);

        view_sportfragment_icon = activity_sportFragment.findViewById(R.id.view_sportfragment_icon);
        tv_playactivity_name = (TextView) activity_sportFragment.findViewById(R.id.tv_playactivity_name);
        tv_playactivity_bpm = (TextView) activity_sportFragment.findViewById(R.id.tv_playactivity_bpm);
        view_playactivity_bpm = activity_sportFragment.findViewById(R.id.view_playactivity_bpm);
        img_playactivity_locked = (ImageButton) activity_sportFragment.findViewById(R.id.img_playactivity_locked);
        img_playactivity_pre = (ImageButton) activity_sportFragment.findViewById(R.id.img_playactivity_pre);
        img_playactivity_play = (ImageView) activity_sportFragment.findViewById(R.id.img_playactivity_play);
        img_mainactivity_icon = (SimpleDraweeView) activity_sportFragment.findViewById(R.id.img_mainactivity_icon);
        img_playactivity_iconback = (ImageView) activity_sportFragment.findViewById(R.id.img_playactivity_iconback);
        img_playactivity_next = (ImageButton) activity_sportFragment.findViewById(R.id.img_playactivity_next);
        img_playactivity_list = (ImageButton) activity_sportFragment.findViewById(R.id.img_playactivity_list);

        btn_playactivity_bmpset = (FancyButton) activity_sportFragment.findViewById(R.id.btn_playactivity_bmpset);
        btn_playactivity_autobro = (ImageView) activity_sportFragment.findViewById(R.id.btn_playactivity_autobro);

        topbar_left.setOnClickListener(this);
        view_sportfragment_icon.setOnClickListener(this);
        img_playactivity_locked.setOnClickListener(this);
        img_playactivity_pre.setOnClickListener(this);
        img_playactivity_next.setOnClickListener(this);
        img_playactivity_list.setOnClickListener(this);
        btn_playactivity_bmpset.setOnClickListener(this);
        btn_playactivity_autobro.setOnClickListener(this);

        // The float is compared with the stored int, so a half step such as 72.5 never equals the
        // stored 72: it is cut to 72 and sent to the activity again each time the ruler reports
        // it.
        ruler_weight.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                if (selectbpm == value) {
                } else {
                    selectbpm = (int) value;
                    playActivity.updateCurrbpm(selectbpm);
                    // Any ruler change relabels the bpm button with the auto text.
                    btn_playactivity_bmpset.setText(getString(R.string.tv_autobmp));
                }
            }
        });
    }

    /**
     * Returns with nothing changed when songInfoBean is null; any exception, such as a null
     * bleBean after the name is set, is swallowed, so the screen may be only partly updated.
     */
    protected void setData(BleStateStruct bleBean, SongInfoBean songInfoBean) {
        try {
            if (songInfoBean == null) {
                return;
            }

            if (!TextUtils.isEmpty(songInfoBean.getName())) {
                tv_playactivity_name.setText(songInfoBean.getName());
            }
            // Play states 0 and 0x02 show the idle button and stop both spinning images; every
            // other state counts as playing.
            if (bleBean.getPlaystate() == 0 || bleBean.getPlaystate() == 0x02) {
                img_playactivity_play.setImageResource(R.drawable.ydms_1_5);
                img_mainactivity_icon.clearAnimation();
                img_playactivity_iconback.clearAnimation();
            } else {
                img_playactivity_play.setImageResource(R.drawable.ydms_2_1);
                // Starting only when no animation is attached keeps repeated state updates from
                // restarting the spin from the beginning.
                if (img_mainactivity_icon.getAnimation() == null) {
                    Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.ratate_playicon);
                    operatingAnim.setInterpolator(new LinearInterpolator());
                    img_mainactivity_icon.startAnimation(operatingAnim);
                }
                if (img_playactivity_iconback.getAnimation() == null) {
                    Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.ratate_playicon);
                    operatingAnim.setInterpolator(new LinearInterpolator());
                    img_playactivity_iconback.startAnimation(operatingAnim);
                }
            }
            // Only a lock value of 1 gets the ydms_1_3 image; every other value shows ydms_2_3.
            if (bleBean.getSingle_lock() == 1) {
                img_playactivity_locked.setImageResource(R.drawable.ydms_1_3);
            } else {
                img_playactivity_locked.setImageResource(R.drawable.ydms_2_3);
            }

        } catch (Exception e) {
        }

    }


    private void getData() {
    }

    private void InitData() {
        // Sets the starting state: selectbpm 60 matches the ruler's lowest value, and the bpm text
        // reads "unKnow" until setbpm gets a nonzero default.
        topbar_left.setBackgroundResource(R.drawable.ydms_1_1);
        tab_titlelayout.setBackgroundResource(R.color.transparent);
        fnConfigEnum = new FnConfigEnum();
        selectbpm = 60;
        tv_playactivity_bpm.setText("unKnow");
    }

    /**
     * The ruler always spans 60 to 200 in steps of 0.5. For setbpm(90, 0, 0) the ruler moves to 90
     * and the text becomes "90", then the zero default overwrites the text with "unKnow". For
     * setbpm(0, 1, 120), with a stored default of 0, the ruler and text go to 120 and the auto
     * layout is shown.
     */
    protected void setbpm(int selectbpm, int swbpm, int defaultBpm) {
        TagShow("-----bpm===" + selectbpm + "-----bpmswitch===" + swbpm + "-----defaultbpm===" + defaultBpm);
        if (defaultBpm != 0) {
            // The new default is compared with the stored one before that field is overwritten
            // below, so an unchanged default does not move the ruler.
            if (defaultbpm != defaultBpm) {
                ruler_weight.setValue(defaultBpm, 60, 200, (float) 0.5);
                tv_playactivity_bpm.setText(defaultBpm + "");
            }
        }
        // A nonzero selected bpm runs after the default, so its ruler position and text replace
        // the default's.
        if (selectbpm != 0) {
            ruler_weight.setValue(selectbpm, 60, 200, (float) 0.5);
            tv_playactivity_bpm.setText(selectbpm + "");
        }
        if (defaultBpm == 0) {
            tv_playactivity_bpm.setText("unKnow");
        }
        defaultbpm = defaultBpm;
        bpmswitch = swbpm;
        this.selectbpm = selectbpm;
        // Switch 0 shows the hand label, the bpm text and the animated wave; any other value shows
        // the auto label and the other bpm view, and stops the wave.
        if (swbpm == 0) {
            btn_playactivity_bmpset.setText(getString(R.string.tv_handbpm));
            view_playactivity_bpm.setVisibility(View.GONE);
            tv_playactivity_bpm.setVisibility(View.VISIBLE);
            waveView.setVisibility(View.VISIBLE);
            waveView.setAnim(true);
        } else {
            btn_playactivity_bmpset.setText(getString(R.string.tv_autobmp));
            view_playactivity_bpm.setVisibility(View.VISIBLE);
            tv_playactivity_bpm.setVisibility(View.GONE);
            waveView.setVisibility(View.GONE);
            waveView.setAnim(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                playActivity.onBackPressed();
                break;
            case R.id.btn_playactivity_bmpset:
                // In switch state 0 the stored default is sent as the current bpm, but only when
                // it is known. In the other state it goes through defaultbpm, even if it is 0.
                if (bpmswitch == 0) {
                    if (defaultbpm != 0) {
                        playActivity.updateCurrbpm(defaultbpm);
                    }
                } else {
                    playActivity.defaultbpm(defaultbpm);
                }

                break;
            case R.id.btn_playactivity_autobro:
                // The flag flips between the two switch states and the icon follows. A flag that
                // matches neither state is left as it is, but setAutoVoice still sends it.
                if (switchFlag == fnConfigEnum.getP3K_SWITCH_STATE_NOMAL()) {
                    switchFlag = fnConfigEnum.getP3K_SWITCH_STATE_OFF();
                    btn_playactivity_autobro.setImageResource(R.drawable.ydms_1_2);
                } else if (switchFlag == fnConfigEnum.getP3K_SWITCH_STATE_OFF()) {
                    switchFlag = fnConfigEnum.getP3K_SWITCH_STATE_NOMAL();
                    btn_playactivity_autobro.setImageResource(R.drawable.ydms_2_2);
                }
                setAutoVoice();
                break;
            case R.id.img_playactivity_locked:
                playActivity.setLocked();
                break;
            case R.id.img_playactivity_pre:
                playActivity.setPlayPre();
                break;
            case R.id.img_playactivity_next:
                playActivity.setPlayNext();
                break;
            case R.id.img_playactivity_list:
                playActivity.setPlayList();
                break;
            case R.id.view_sportfragment_icon:
                playActivity.setSportDetailActivity();
                break;
        }
    }

    //获取语音播报状态
    public void getAutoBrocast() {
        // The heartbeat is paused around the request and restarted when it answers or fails.
        playActivity.stopheart();
        // On success the reply is parsed and, when its switch value matches one of the two states,
        // the field and icon are set to it. The group and control values are kept whether or not
        // it matches.
        playActivity.interfaceUrl.readAutoVoiceState(new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] data) {
                playActivity.startheart();
                FnAutoVoiceStruct bean = new FnAutoVoiceStruct().getStructBean(data);
                TagShow(bean.toString());
                if (bean.getSwitch_flag() == fnConfigEnum.getP3K_SWITCH_STATE_NOMAL()) {
                    switchFlag = fnConfigEnum.getP3K_SWITCH_STATE_NOMAL();
                    btn_playactivity_autobro.setImageResource(R.drawable.ydms_2_2);
                } else if (bean.getSwitch_flag() == fnConfigEnum.getP3K_SWITCH_STATE_OFF()) {
                    switchFlag = fnConfigEnum.getP3K_SWITCH_STATE_OFF();
                    btn_playactivity_autobro.setImageResource(R.drawable.ydms_1_2);
                }
                groupFlag = bean.getGroup_flag();
                groupValue = bean.getGroup_value();
                selectControl = bean.getControl();
            }

            @Override
            public void RequestError() {
                // A failed read only resumes the heartbeat and leaves the switch and icon as they
                // were.
                playActivity.startheart();
            }
        });
    }

    //设置语音播报状态
    private void setAutoVoice() {
        // The heartbeat resumes on success. On failure the switch is read back from the device,
        // which shows its real state and resumes the heartbeat.
        playActivity.stopheart();
        // The stored group and control values are resent unchanged, so only the switch changes.
        playActivity.interfaceUrl.setAutoVoice(switchFlag, groupFlag, groupValue, selectControl, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] data) {
                playActivity.startheart();
            }

            @Override
            public void RequestError() {
                // getAutoBrocast stops the heartbeat again and starts it once the read answers or
                // fails, so the heartbeat stays stopped until that read is done.
                getAutoBrocast();
            }
        });
    }
}
