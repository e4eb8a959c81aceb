/*
 * Reads the sport session in progress from the connected device, builds a SportRecordBean from it
 * and shows its distance, steps per minute, duration and calorie value. On creation it loads the
 * local song list and user profile, then getSporting chains checkSporting and readSporting. The
 * reply's point data is split into 12-byte track points and a trailing block, which getBpmMagic
 * parses into per-song play times and step totals. Songs are matched to the local list by dbid,
 * merged by name and sorted by time, and getCalorie estimates energy from the user's age, gender
 * and weight. The continue button closes with result 1; the finish button sets work mode 0, opens
 * SportShareActivity with the record and closes with result 0.
 */
package com.obbetix.lotoopico1.playactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbetix.blemanager.cmdenum.SportHistoryEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.structutil.BleStateStruct;
import com.obbetix.blemanager.structutil.SportHistoryBean;
import com.obbetix.blemanager.structutil.SportSongBaseStruct;
import com.obbetix.blemanager.structutil.SportTotalStepTimeStruct;
import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.event.HeartDataEvent;
import com.obbetix.lotoopico1.usrsetactivity.setfragment.SportHistoryFragment;
import com.obbetix.lotoopico1.util.formatutil.DateUtil;
import com.obbetix.lotoopico1.util.formatutil.FormatStringUtil;
import com.obbetix.lotoopico1.util.httputil.GzipUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SportDetailActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    View view_sportfragment_continue, view_sportfragment_finish;
    TextView tv_sportfragment_distance, tv_sportfragment_step, tv_sportfragment_time, tv_sportfragment_kaluli;

    BleStateStruct heartData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sportdetailactivity);
        context = this;
        // Views are bound before initData because the callbacks started from getSporting write
        // straight into these TextViews.
        findViewById();
        initData();
    }

    private void findViewById() {
        view_sportfragment_continue = findViewById(R.id.view_sportfragment_continue);
        view_sportfragment_finish = findViewById(R.id.view_sportfragment_finish);

        tv_sportfragment_distance = (TextView) findViewById(R.id.tv_sportfragment_distance);
        tv_sportfragment_step = (TextView) findViewById(R.id.tv_sportfragment_step);
        tv_sportfragment_time = (TextView) findViewById(R.id.tv_sportfragment_time);
        tv_sportfragment_kaluli = (TextView) findViewById(R.id.tv_sportfragment_kaluli);

        view_sportfragment_continue.setOnClickListener(this);
        view_sportfragment_finish.setOnClickListener(this);
    }

    private void initData() {
        // Registration here is paired with the unregister in onBackPressed; onMessageEvent is this
        // class's subscriber method.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(HeartDataEvent.class);

        // Songs and user info are loaded before getSporting, since getBpmMagic matches against
        // allSongInfoList and getCalorie reads userInfoBean.
        SongInfoTable songInfoTable = new SongInfoTable(context);
        allSongInfoList = songInfoTable.getSongList();
        songInfoTable.close();

        UserInfoTable userInfoTable = new UserInfoTable(context);
        userInfoBean = userInfoTable.getUserInfo();
        userInfoTable.close();


        getSporting();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_sportfragment_continue:
                // mode becomes the result code that onBackPressed passes to setResult, so 1 tells
                // the caller the session goes on.
                mode = 1;
                onBackPressed();
                break;
            case R.id.view_sportfragment_finish:
                // sportRecordBean is assigned only when getSporting's read succeeded and found a
                // begin time or track points, so the "list" extra carries whatever that read left.
                setHifiMode();
                Intent intent = new Intent(context, SportShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", sportRecordBean);
                intent.putExtras(bundle);
                startActivity(intent);
                mode = 0;

                onBackPressed();
                break;
        }
    }

    /**
     * Stops the heart updates and sends work mode 0; both callbacks are empty, so neither success
     * nor failure of the mode change is acted on.
     */
    private void setHifiMode() {
        stopheart();
        interfaceUrl.setWorkMode(0, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] data) {

            }

            @Override
            public void RequestError() {

            }
        });
    }

    /**
     * Filled once in initData and only read afterwards, by the dbid matching in getBpmMagic.
     */
    ArrayList<SongInfoBean> allSongInfoList;

    /**
     * Set by getBpmMagic and read by getSporting right after that call returns.
     */
    SportTotalStepTimeStruct sportTotalStepTimeStruct;
    SportRecordBean sportRecordBean;
    List<SportRecordBean.SongListBean> songListBeans;

    /**
     * Result code for setResult; stays 1 unless the finish button sets 0.
     */
    int mode = 1;

    /**
     * Two requests run in sequence: readSporting is sent only after checkSporting succeeds, and
     * either failure only logs.
     */
    public void getSporting() {
        stopheart();
        TagShow("sportDetailreadok11111 ");
        interfaceUrl.checkSporting(new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] data) {
                TagShow("sportDetailreadok222222 " + ByteUtil.byte2HexStr(data));
                interfaceUrl.readSporting(new BleBridgeManager.RequestDataCallBack() {
                    @Override
                    public void RequestSuccess(final byte[] data) {
                        try {

                            // Heart updates stopped at the top of getSporting resume once the read
                            // has answered.
                            startheart();
                            TagShow("sportDetailreadok3333=== " + ByteUtil.byte2HexStr(data));
                            SportHistoryBean sportHistoryBean = new SportHistoryBean().getStructBean(data);

                            int data_len = sportHistoryBean.getData_len();
                            byte[] readByte = new byte[data_len];
                            // Each 12-byte point stands for two seconds, so data_len 360 gives
                            // times 30 and a duration of 60 seconds.
                            int times = data_len / 12;//两秒一次

                            // Whatever follows the track bytes in the point list is the song and
                            // totals block handed to getBpmMagic.
                            int jsonLen = sportHistoryBean.getPointList().length - data_len;
                            byte[] jsonByte = new byte[jsonLen];
                            System.arraycopy(sportHistoryBean.getPointList(), 0, readByte, 0, data_len);
                            System.arraycopy(sportHistoryBean.getPointList(), data_len, jsonByte, 0, jsonLen);

                            long beginTime = 0;
                            // With no first time, beginTime stays 0 and endTime falls back to the
                            // raw duration in seconds instead of a timestamp.
                            if (sportHistoryBean.getFirst_time() > 0)
                                beginTime = sportHistoryBean.getFirst_time() + sportHistoryBean.getFirst_second();
                            long endTime = 0;
                            endTime = beginTime > 0 ? SportHistoryFragment.addSeconds(beginTime, times * 2) : times * 2;


                            // A record is built when either a begin time or at least one track
                            // point exists; otherwise the views keep their earlier text.
                            if (beginTime > 0 || times > 0) {

                                // The whole raw reply is compressed into the tracks string, not
                                // only the track bytes.
                                String tracksbase64 = GzipUtil.compressForGzip(data);
                                // Must run before the next line, since it sets
                                // sportTotalStepTimeStruct and songListBeans.
                                getBpmMagic(jsonByte);

                                int totalStep = sportTotalStepTimeStruct.getStep();
                                int totalDis = sportHistoryBean.getSport_distance();
                                sportRecordBean = new SportRecordBean();
                                sportRecordBean.setStartTime(beginTime);
                                sportRecordBean.setEndTime(endTime);
                                sportRecordBean.setTrackRatio(0.5f);//默认0.5
                                sportRecordBean.setTracks(tracksbase64);
                                sportRecordBean.setDuration(times * 2);
                                sportRecordBean.setSongs(songListBeans);
                                sportRecordBean.setTotalStep(totalStep);
                                sportRecordBean.setTotalDistance(totalDis);
                                // The double from getCalorie becomes a float by going through its
                                // string form.
                                sportRecordBean.setTotalCalorie(Float.parseFloat((getCalorie(times * 2, totalDis, totalStep) + "")));
                                TagShow("sportDetail 获取成功" + sportRecordBean.toString());

                                tv_sportfragment_distance.setText(FormatStringUtil.getFormatDistanc1((int) sportRecordBean.getTotalDistance()));

                                // duration / 3600 * 60 is minutes, so 150 steps over 60 seconds
                                // gives 150 / 1.0 = 150 steps per minute.
                                Float stepsPerMinute = Float.valueOf(FormatStringUtil.getFormatAvgSpeed(totalStep / (sportRecordBean.getDuration() / 3600f * 60f)));
                                tv_sportfragment_step.setText(stepsPerMinute + "");
                                tv_sportfragment_time.setText(new DateUtil().getTimeHour1(sportRecordBean.getDuration()));

                                float kaluli = sportRecordBean.getTotalCalorie();
                                tv_sportfragment_kaluli.setText(kaluli + "");
                            }
                        } catch (Exception e) {
                            // Any exception in parsing or display lands here and is only logged.
                            TagShow("sport 获取失败");
                        }
                    }

                    @Override
                    public void RequestError() {
                        TagShow("sport 获取失败");
                    }
                });
            }

            @Override
            public void RequestError() {
                TagShow("sport 获取失败");
            }
        });

    }

    /**
     * Finds two magic markers in the block: the song entries lie between the end of the BPM-count
     * marker's 8-byte header and the start of the totals marker, and the 8 bytes after the totals
     * marker's own 8-byte header hold the step and time totals. With pointbeatCount 0 and
     * pointTotal 32, songlist gets bytes 8 to 31, two 12-byte entries, and the totals come from
     * bytes 40 to 47.
     */
    public void getBpmMagic(byte[] bpmAlldata) {
        if (bpmAlldata == null || bpmAlldata.length == 0) return;

        int pointbeatCount = getMagicPosition(bpmAlldata, new SportHistoryEnum().getSPORT_SONG_BPMCOUNT_MAGIC());
        int pointTotal = getMagicPosition(bpmAlldata, new SportHistoryEnum().getSPORT_SONG_TOTALSTEP_TIME_MAGIC());
        byte[] songlist = new byte[(pointTotal - (pointbeatCount + 8))];
        byte[] totalFetch = new byte[8];
        System.arraycopy(bpmAlldata, pointbeatCount + 8, songlist, 0, (pointTotal - (pointbeatCount + 8)));
        System.arraycopy(bpmAlldata, (pointTotal + 8), totalFetch, 0, 8);
        sportTotalStepTimeStruct = new SportTotalStepTimeStruct().getStructBean(totalFetch);
        ArrayList<SportSongBaseStruct> sportSongBaseStructs = getListItem(songlist);
        songListBeans = new ArrayList<>();


        for (SportSongBaseStruct struct : sportSongBaseStructs) {
            for (SongInfoBean infoBean : allSongInfoList) {
                // Only the first local song with the same dbid is used; entries with no match are
                // dropped. If building the bean throws, the search goes on through later local
                // songs.
                if (struct.getDbid() == infoBean.getDbid()) {
                    try {

                        SportRecordBean.SongListBean songListBean = new SportRecordBean.SongListBean();
                        songListBean.setPicoSongId(infoBean.getServerId());
                        songListBean.setName(infoBean.getName());
                        songListBean.setTime(struct.getPlaying_time_count() + "");
                        songListBeans.add(songListBean);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Merging comes before sorting so a song played in several stretches is ranked by its
        // summed time.
        songListBeans = joinList(songListBeans);
        songListBeans = sortList(songListBeans);

    }

    /**
     * Merges entries with equal names by adding their integer time strings into the first one
     * seen, keeping first-seen order. That first bean is changed in place. [A:30, B:10, A:20]
     * becomes [A:50, B:10].
     */
    private List joinList(List list) {
        List joined = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            SportRecordBean.SongListBean songListBean1 = (SportRecordBean.SongListBean) list.get(i);
            boolean isadd = false;
            for (int j = 0; j < joined.size(); j++) {
                SportRecordBean.SongListBean songListBean2 = (SportRecordBean.SongListBean) joined.get(j);
                if (songListBean1.getName().equals(songListBean2.getName())) {
                    songListBean2.setTime((Integer.parseInt(songListBean2.getTime()) + Integer.parseInt(songListBean1.getTime()))+"");
                    joined.set(j,songListBean2);
                    isadd=true;
                    break;
                }
            }
            if(!isadd){
                joined.add(songListBean1);
            }
        }
        return joined;
    }

    /**
     * Sorts in place by time as a number, ascending, then reverses to get descending order.
     * Because the sort is stable, ties come out in reverse of their input order: [A:50, B:10,
     * C:50] becomes [C:50, A:50, B:10].
     */
    private List sortList(List mList) {
        Collections.sort(mList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Double a = new Double(((SportRecordBean.SongListBean) lhs).getTime());
                Double b = new Double(((SportRecordBean.SongListBean) rhs).getTime());
                return a.compareTo(b);
            }
        });
        Collections.reverse(mList);
        return mList;

    }

    /**
     * Cuts the bytes into 12-byte song entries; leftover bytes are ignored, so 30 bytes give two
     * entries.
     */
    public ArrayList<SportSongBaseStruct> getListItem(byte[] songbyte) {
        ArrayList<SportSongBaseStruct> sportSongBaseStructs = new ArrayList<>();
        for (int i = 0; i < (songbyte.length / 12); i++) {
            byte[] tmp = new byte[12];
            System.arraycopy(songbyte, i * 12, tmp, 0, 12);
            SportSongBaseStruct struct = new SportSongBaseStruct().getStructBean(tmp);
            sportSongBaseStructs.add(struct);
        }
        return sportSongBaseStructs;
    }

    /**
     * Returns the first offset whose 4 bytes read as mc. It returns 0 if there is no match, which
     * looks the same as a match at offset 0.
     */
    public int getMagicPosition(byte[] bpmAlldata, int mc) {
        int value = 0;
        // The bound keeps the 4-byte window inside the array, so input shorter than 4 bytes
        // returns 0.
        for (int i = 0; i + 4 <= bpmAlldata.length; i++) {
            byte[] tmp = new byte[4];
            System.arraycopy(bpmAlldata, i, tmp, 0, 4);

            if (ByteUtil.bytesToInt(tmp) == mc) {
                value = i;
                break;
            }
        }
        return value;
    }

    UserInfoBean userInfoBean;

    /**
     * totalTime is in seconds; any non-positive time, distance or step count returns 0.
     */
    public double getCalorie(int totalTime, int distance, int totalStep) {
        if (totalTime > 0 && distance > 0 && totalStep > 0) {
            double K = 0;
            double MaxHr = 0;
            double AvgHr = 0;
            userInfoBean.getHeight();
            double weight = userInfoBean.getWeight();
            int age = 20;
            String birthday = userInfoBean.getBirthday();
            if (birthday != null && userInfoBean.getBirthday().contains("-")) {
                // Age is this year minus the year before the first "-" in birthday. It defaults
                // to 20 when there is no "-".
                age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(userInfoBean.getBirthday().split("-")[0]);

            }
            boolean isman = false;
            if (userInfoBean.getGender() == 1) {
                isman = true;
            } else {
                isman = false;
            }

            // Average heart rate is a fraction of 220 minus age, picked by cadence.
            MaxHr = 220 - age;
            // steps per minute
            double speed = totalStep / (totalTime / 60.0);
            // Cadence up to 120 uses 0.6, 120 to 150 uses 0.7, 150 to 160 uses 0.75, 160 to 180
            // uses 0.85, and 180 or more uses 0.9.
            if (speed <= 90) {
                AvgHr = MaxHr * 0.6;
            } else if (speed >= 180) {
                AvgHr = MaxHr * 0.9;
            } else if (speed < 120) {
                AvgHr = MaxHr * 0.6;
            } else if (speed >= 120 && speed < 150) {
                AvgHr = MaxHr * 0.7;
            } else if (speed >= 150 && speed < 160) {
                AvgHr = MaxHr * 0.75;
            } else {
                AvgHr = MaxHr * 0.85;
            }
            if (isman) {
                // Example for a man aged 30 weighing 70 at 140 steps per minute: AvgHr is 190 *
                // 0.7 = 133 and K = 2.22 - 4.0187 + 59.4776 - 20.4022 = 37.2767.
                K = 0.074 * age - 0.05741 * weight + 0.4472 * AvgHr - 20.4022;
            } else {
                K = 0.2017 * age - 0.09036 * weight + 0.6309 * AvgHr - 55.0969;
            }
            // Scaled by minutes and divided by 4.184; for 600 seconds, 37.2767 * 10 / 4.184 is
            // about 89.09.
            K = K * (totalTime/60.0) / 4.184;
            if (K < 0) {
                K = 0;
            }
            // Negative results are clamped to 0 first, then multiplied by 10, so the example above
            // returns about 890.9.
            K = K * 10;
            return K;
        } else {
            return 0;
        }
    }

    /**
     * The high 16 bits hold the date (7-bit year from 1980, 4-bit month, 5-bit day) and the low 16
     * bits the time (5-bit hour, 6-bit minute, 5-bit count of two-second steps).
     */
    public static String decodeTime(long time) {
        StringBuilder converted = new StringBuilder();
        short high = (short) (time >> 16),
                low = (short) (time & 0xFFFF),
                year = (short) (((high >> 9) & 0x7F) + 1980),
                month = (short) ((high >> 5) & 0x0F),
                day = (short) (high & 0x1F),
                hour = (short) ((low >> 11) & 0x1F),
                minute = (short) ((low >> 5) & 0x3F),
                second = (short) ((low & 0x1F) << 1);
        // Fields are printed without zero padding and the hour is shifted by 8, so a stored 09:30
        // with a seconds field of 10 prints as "17:30:20".
        converted.append(year).append("-")
                .append(month).append("-")
                .append(day).append(" ")
                .append(hour + 8).append(":")
                .append(minute).append(":")
                .append(second);
        return converted.toString();
    }

    @Override
    public void onBackPressed() {
        // Unregistering here pairs with the register in initData; finish is called directly
        // instead of the default back handling, so the result code is always set first.
        EventBus.getDefault().unregister(this);
        setResult(mode);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Subscribe
    public void onMessageEvent(HeartDataEvent message) {
    }


}
