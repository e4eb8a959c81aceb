/*
 * Playing screen for the current song: name and quality, like state, play button image with
 * spinning album art, single-lock state, and a seek bar with elapsed and total time. PlayActivity
 * pushes each state report into setData, which stores it and redraws what changed. Button taps go
 * back to PlayActivity, except the like toggle, which is kept in SongInfoTable and announced with
 * a UserLikeEvent. A pending-seek pair (progressed, progressing) holds off stale reports after a
 * drag, so they don't pull the thumb back.
 */
package com.obbetix.lotoopico1.playactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbetix.blemanager.structutil.BleStateStruct;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.event.UserLikeEvent;
import com.obbetix.lotoopico1.util.formatutil.AudioQualityFormat;
import com.obbetix.lotoopico1.util.formatutil.DateUtil;

import org.greenrobot.eventbus.EventBus;

public class HifiFragment extends BaseFragment implements View.OnClickListener {

    Context context;
    /**
     * Host activity; the cast in onCreateView means this fragment only works inside a
     * PlayActivity.
     */
    PlayActivity playActivity;
    /**
     * Last report and song from setData; both null until the first report, so getLiked returns 0
     * and seek-bar drags are ignored until then.
     */
    BleStateStruct heartData;
    SongInfoBean heartSongInfo;

    SeekBar skbProgress;
    View view_playactivity_icon, view_playactivity_locked;
    ImageView img_playactivity_iconback;
    View view_playactivity_des;
    SimpleDraweeView img_playactivity_icon;
    TextView tv_playactivity_name;
    ImageButton img_playactivity_like, img_playactivity_locked,
            img_playactivity_pre, img_playactivity_play, img_playactivity_next, img_playactivity_list, topbar_left;
    TextView tv_playview_currtime, tv_playview_alltime, tv_playactivity_format;

    View activity_hifiFragment;
    boolean onlyOnce = true;

    /**
     * Pending seek: progressed is the target picked by dragging, progressing the reported playing
     * time when the drag moved. Both 0 means no seek is pending.
     */
    int progressed, progressing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_hifiFragment = inflater.inflate(R.layout.activity_hififragment, container, false);

        context = getActivity();
        playActivity = (PlayActivity) getActivity();

        findViewById();

        getData();

        InitData();

        return activity_hifiFragment;
    }

    private void findViewById() {
        //专辑背景
        view_playactivity_icon = activity_hifiFragment.findViewById(R.id.view_playactivity_icon);
        view_playactivity_locked = activity_hifiFragment.findViewById(R.id.view_playactivity_locked);
        //专辑背景框
        img_playactivity_iconback = (ImageView) activity_hifiFragment.findViewById(R.id.img_playactivity_iconback);
        view_playactivity_des = activity_hifiFragment.findViewById(R.id.view_playactivity_des);
        //专辑
        img_playactivity_icon = (SimpleDraweeView) activity_hifiFragment.findViewById(R.id.img_playactivity_icon);
        //喜爱
        img_playactivity_like = (ImageButton) activity_hifiFragment.findViewById(R.id.img_playactivity_like);
        //歌名
        tv_playactivity_name = (TextView) activity_hifiFragment.findViewById(R.id.tv_playactivity_name);
        //歌曲信息
        tv_playactivity_format = (TextView) activity_hifiFragment.findViewById(R.id.tv_playactivity_format);

        tv_playview_currtime = (TextView) activity_hifiFragment.findViewById(R.id.tv_playview_currtime);
        tv_playview_alltime = (TextView) activity_hifiFragment.findViewById(R.id.tv_playview_alltime);
        img_playactivity_locked = (ImageButton) activity_hifiFragment.findViewById(R.id.img_playactivity_locked);
        //上一首
        img_playactivity_pre = (ImageButton) activity_hifiFragment.findViewById(R.id.img_playactivity_pre);
        //播放
        img_playactivity_play = (ImageButton) activity_hifiFragment.findViewById(R.id.img_playactivity_play);
        //下一首
        img_playactivity_next = (ImageButton) activity_hifiFragment.findViewById(R.id.img_playactivity_next);
        //列表
        img_playactivity_list = (ImageButton) activity_hifiFragment.findViewById(R.id.img_playactivity_list);
        //播放进度
        skbProgress = (SeekBar) activity_hifiFragment.findViewById(R.id.skbProgress);
        // Max 0 stands for no total yet; setData replaces it with the first reported total time.
        skbProgress.setMax(0);
        //topbar
        topbar_left = (ImageButton) activity_hifiFragment.findViewById(R.id.topbar_left);


        //lister
        topbar_left.setOnClickListener(this);

        img_playactivity_like.setOnClickListener(this);

        img_playactivity_locked.setOnClickListener(this);
        img_playactivity_pre.setOnClickListener(this);
        img_playactivity_play.setOnClickListener(this);
        img_playactivity_next.setOnClickListener(this);
        img_playactivity_list.setOnClickListener(this);


    }

    private void getData() {
        // The like image follows the table value: 0 shows lby_6_1, any other value lby_6_2.
        if (getLiked() == 0) {
            img_playactivity_like.setBackgroundResource(R.drawable.lby_6_1);
        } else {
            img_playactivity_like.setBackgroundResource(R.drawable.lby_6_2);
        }
    }

    protected void setData(BleStateStruct bleStateStruct, SongInfoBean songInfoBean) {

        if (songInfoBean != null) {

            try {
                // Stored before any view update, so getData and later drags use this report even
                // if a later step throws. The catch below ends the rest of the update without a
                // trace.
                heartSongInfo = songInfoBean;
                heartData = bleStateStruct;

                // Name and quality are rewritten only when the song name changes, so repeated
                // reports for one song leave the text views alone.
                if (!songInfoBean.getName().equals("" + tv_playactivity_name.getText())) {
                    tv_playactivity_name.requestFocus();// 获取焦点
                    tv_playactivity_name.setText(songInfoBean.getName());
                    tv_playactivity_format.setText("" + AudioQualityFormat.getQulityNameByQulity(songInfoBean.getQuality()));
                }

                onlyOnce = true;
                getData();
                onlyOnce = false;

                // Play states 0 and 2 show hifiims_1_3 and stop the spin; every other state shows
                // hifiims_2_2 and starts it. clearAnimation detaches the animation, so the
                // getAnimation() null checks below can start it again later.
                if (bleStateStruct.getPlaystate() == 0 || bleStateStruct.getPlaystate() == 2) {
                    img_playactivity_play.setImageResource(R.drawable.hifiims_1_3);

                    img_playactivity_icon.clearAnimation();
                    img_playactivity_iconback.clearAnimation();
                } else {
                    img_playactivity_play.setImageResource(R.drawable.hifiims_2_2);

                    //开始动画效果
                    if (img_playactivity_icon.getAnimation() == null) {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.ratate_playicon);
                        animation.setInterpolator(new LinearInterpolator());
                        img_playactivity_icon.startAnimation(animation);//开始动画
                    }
                    //开始动画效果
                    if (img_playactivity_iconback.getAnimation() == null) {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.ratate_playicon);
                        animation.setInterpolator(new LinearInterpolator());
                        img_playactivity_iconback.startAnimation(animation);//开始动画
                    }
                }

                // single_lock 1 draws the selected lock image and background; any other value the
                // plain ones.
                if (bleStateStruct.getSingle_lock() == 1) {
                    img_playactivity_locked.setImageResource(R.drawable.hifiims_1_1);
                    view_playactivity_locked.setBackgroundResource(R.drawable.shapebarseleter);
                } else {
                    img_playactivity_locked.setImageResource(R.drawable.hifiims_2_1);
                    view_playactivity_locked.setBackgroundResource(R.drawable.shapebar);
                }

                //设置进度
                if (skbProgress.getMax() <= 0) {
                    skbProgress.setMax(bleStateStruct.getTotal_time());
                } else {
                    if (bleStateStruct.getTotal_time() != skbProgress.getMax()) {
                        skbProgress.setMax(bleStateStruct.getTotal_time());
                    }

                }

                // While PlayActivity's isProgressing flag is set, the thumb and time labels are
                // not touched at all.
                if (!playActivity.isProgressing) {
                    // Backward seek: wait for a report below the old time. Example: a drag from
                    // 90000 to 30000 gives progressed 30000 < progressing 90000. A report of 91000
                    // is skipped, and 30200 is applied and resets the pair.
                    if (progressed < progressing) {

                        if (bleStateStruct.getPlaying_time() < progressing) {
                            progressed = progressing = 0;

                            DateUtil dateUtil = new DateUtil();

                            skbProgress.setProgress(bleStateStruct.getPlaying_time());

                            // Both times are divided by 1000 before formatting, the same division
                            // setPlaytime gets.
                            tv_playview_currtime.setText(dateUtil.getTimeHour1(bleStateStruct.getPlaying_time() / 1000));
                            tv_playview_alltime.setText(dateUtil.getTimeHour1(bleStateStruct.getTotal_time() / 1000));
                        }
                    } else {
                        // Forward seek or none pending: apply once the report reaches the target,
                        // and with both 0 every report passes. Example: a drag from 60000 to
                        // 120000 skips a report of 61000 so the thumb stays put; 120500 is applied
                        // and resets the pair.
                        if (bleStateStruct.getPlaying_time() >= progressed) {
                            progressed = progressing = 0;

                            DateUtil dateUtil = new DateUtil();

                            skbProgress.setProgress(bleStateStruct.getPlaying_time());

                            tv_playview_currtime.setText(dateUtil.getTimeHour1(bleStateStruct.getPlaying_time() / 1000));
                            tv_playview_alltime.setText(dateUtil.getTimeHour1(bleStateStruct.getTotal_time() / 1000));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void InitData() {

        topbar_left.setBackgroundResource(R.drawable.hifiims_1_7);
        // One-shot layout listener: once the icon view has a width it removes itself and moves the
        // view left by half that width, so half of it lies past the parent's left edge (width 600
        // gives x = -300). Y and layout params are set again to their current values.
        ViewTreeObserver viewTreeObserver = view_playactivity_icon.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view_playactivity_icon.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                ViewGroup.LayoutParams params = view_playactivity_icon.getLayoutParams();

                view_playactivity_icon.setX(-view_playactivity_icon.getWidth() / 2);
                view_playactivity_icon.setY(view_playactivity_icon.getY());
                view_playactivity_icon.setLayoutParams(params);
            }
        });

        //监听事件
        skbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // onStopTrackingTouch sends a seek only once a user move has been seen here.
            boolean fromUser;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (heartData == null) {
                    return;
                }
                // Only user moves record a seek: the target, and the playing time of the last
                // report at that moment. setProgress calls from setData arrive with fromUser false
                // and change nothing.
                if (fromUser) {
                    this.fromUser = fromUser;
                    progressed = progress;
                    progressing = heartData.getPlaying_time();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (heartData == null) {
                    return;
                }
                if (fromUser) {
                    // Raising isProgressing stops setData from moving the thumb; the target is
                    // then sent divided by 1000, e.g. 120000 → 120.
                    playActivity.isProgressing = true;

                    playActivity.setPlaytime(progressed / 1000);
                }
            }
        });
    }

    /**
     * 获取当前歌曲的喜爱状态
     *
     * @return
     */
    public int getLiked() {
        // No song reported yet counts as not liked. Otherwise the value is read again from the
        // table by dbid rather than from the in-memory bean, so a change made in a list screen
        // shows here.
        if (heartSongInfo == null) {
            return 0;
        }
        int liked = 0;
        SongInfoTable songInfoTable = new SongInfoTable(context);
        SongInfoBean songInfoBean = songInfoTable.getSongDetailById(heartSongInfo.getDbid());
        liked = songInfoBean.getIslike();
        songInfoTable.close();
        return liked;
    }

    /**
     * 设置喜爱
     */
    public void setLiked() {
        // Does nothing before the first report. Otherwise 1 becomes 0 and 0 becomes 1, with the
        // image changed to match; any other value is written back unchanged and the image stays.
        if (heartSongInfo == null) {
            return;
        }

        //从Table获取当前歌曲喜爱为值
        int liked = getLiked();
        //更改显示
        if (liked == 1) {
            liked = 0;
            img_playactivity_like.setBackgroundResource(R.drawable.lby_6_1);
        } else if (liked == 0) {
            img_playactivity_like.setBackgroundResource(R.drawable.lby_6_2);
            liked = 1;
        }
        //更改数据Table,
        SongInfoTable songInfoTable = new SongInfoTable(context);
        songInfoTable.updateisLikeByDbid(heartSongInfo.getDbid(), liked);
        songInfoTable.close();

        //通知更改成功，可以刷新列表，
        EventBus.getDefault().post(new UserLikeEvent(true));
    }

    @Override
    public void onClick(View v) {

        // Back and like are handled here; lock, previous, play, next and list each only call the
        // PlayActivity method of the same purpose.
        switch (v.getId()) {
            case R.id.topbar_left:
                playActivity.onBackPressed();
                break;
            case R.id.img_playactivity_like:
                setLiked();
                break;

            case R.id.img_playactivity_locked:
                playActivity.setLocked();
                break;

            case R.id.img_playactivity_pre:
                playActivity.setPlayPre();
                break;
            case R.id.img_playactivity_play:
                playActivity.setPlayState();
                break;
            case R.id.img_playactivity_next:
                playActivity.setPlayNext();
                break;
            case R.id.img_playactivity_list:
                playActivity.setPlayList();
                break;
        }

    }

}
