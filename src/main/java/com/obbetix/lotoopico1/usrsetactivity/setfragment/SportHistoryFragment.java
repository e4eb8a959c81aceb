/*
 * Shows the user's sport records grouped by month in an expandable list, and keeps them in step
 * with the band and the server. On creation it loads songs, the user profile and stored records
 * from local tables. With no stored records it first fetches records from the server and replaces
 * the table with them, then starts the band sync. The band sync is a chain of callbacks: get the
 * record count, then for each index select the record, read it, parse it into a SportRecordBean
 * and go on to the next; after the last one, new records are stored and posted. The band is erased
 * only if all of them parsed, and the band heartbeat is paused while this runs.
 */
package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbetix.blemanager.cmd.WriteCmd;
import com.obbetix.blemanager.cmdenum.SportHistoryEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.structutil.SportHistoryBean;
import com.obbetix.blemanager.structutil.SportSongBaseStruct;
import com.obbetix.blemanager.structutil.SportTagStruct;
import com.obbetix.blemanager.structutil.SportTotalStepTimeStruct;
import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.db.SportRecordTable;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.dialog.AlertProgressDialog;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.formatutil.DateUtil;
import com.obbetix.lotoopico1.util.httputil.GzipUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sync state lives in fields shared by asynchronous callbacks, so it is read and written in
 * callback order rather than within one method.
 */
public class SportHistoryFragment extends BaseFragment implements View.OnClickListener {
    View activity_sporthistory;
    ImageButton topbar_left, topbar_right;
    TextView topbar_title;
    Context context;
    MainActivity activity;
    ExpandableListView expandableListView;
    RequestHelper mRequestHelper;
    ExpandableListAdapter expandableListAdapter;
    /**
     * Record count the band reported; the per-record loop stops when index reaches it.
     */
    int totalleng;
    /**
     * Index of the record being selected and read; it is reset to 0 before each sync and advanced
     * only after a read returns.
     */
    short index;
    ArrayList<SongInfoBean> allSongInfoList;
    UserInfoBean userInfoBean;
    AlertProgressDialog mAlertProgressDialog;
    /**
     * Records read from the band in the current sync; only these are inserted and posted, not the
     * ones already stored.
     */
    List<SportRecordBean> localsportRecordBeanList;
    /**
     * All records shown: those from the table or the server, plus each record read from the band.
     */
    List<SportRecordBean> sportRecordBeanList;
    /**
     * Song list and step totals are parsed from the tail of a record by getBpmMagic, and
     * getSpostDetail reads them right after that call.
     */
    List<SportRecordBean.SongListBean> songListBeans;
    SportTotalStepTimeStruct sportTotalStepTimeStruct;
    /**
     * Keys sort in descending numeric order once their dashes are removed.
     */
    TreeMap<String, ArrayList<SportRecordBean>> groupList;//通过key值对list分类
    /**
     * After bindview this is the last group list created, and it is what the adapter receives.
     */
    ArrayList<SportRecordBean> chileList;//通过key值对list分类在分类
    /**
     * Set when any record fails to parse; it stops the band from being cleared at the end of the
     * sync.
     */
    boolean readFailed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_sporthistory = inflater.inflate(R.layout.activity_sporthistory, container, false);
        context = getActivity();
        activity = (MainActivity) getActivity();
        // Views must be bound before getData and InitData, which use the list and the title.
        findViewById();
        getData();
        InitData();
        return activity_sporthistory;
    }

    private void findViewById() {
        topbar_left = (ImageButton) activity_sporthistory.findViewById(R.id.topbar_left);
        topbar_right = (ImageButton) activity_sporthistory.findViewById(R.id.topbar_right);
        topbar_title = (TextView) activity_sporthistory.findViewById(R.id.topbar_title);
        expandableListView = (ExpandableListView) activity_sporthistory.findViewById(R.id.list);
        topbar_left.setOnClickListener(this);
    }

    private void getData() {
        // Removes the default expand arrow from group rows.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(context, GPSDetailActivity.class);
                Bundle bundle = new Bundle();
                ArrayList<SportRecordBean> sportRecordBeans = (ArrayList<SportRecordBean>) expandableListAdapter.getChildByGroupPosition(groupPosition);
                // The chosen record is passed to GPSDetailActivity as a Serializable under the key
                // list.
                bundle.putSerializable("list", sportRecordBeans.get(childPosition));
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
            }
        });
    }

    private void InitData() {
        mRequestHelper = new RequestHelper();
        topbar_title.setText(getString(R.string.tv_sporthistory));
        mAlertProgressDialog = new AlertProgressDialog(context);
        SongInfoTable songInfoTable = new SongInfoTable(context);
        allSongInfoList = songInfoTable.getSongList();
        // Each table is closed right after its single read.
        songInfoTable.close();
        UserInfoTable table = new UserInfoTable(context);
        userInfoBean = table.getUserInfo();
        table.close();

        localsportRecordBeanList = new ArrayList<>();

        SportRecordTable sportRecordTable = new SportRecordTable(context);
        sportRecordBeanList = sportRecordTable.getSportRecordList();
        sportRecordTable.close();

        // With stored records the server fetch is skipped and the band is synced directly; with
        // none, getSportRecordUrl fills the list first and then starts the same sync.
        if (sportRecordBeanList.size() > 0) {
            getSportHistory();
        } else {
            getSportRecordUrl();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topbar_left) {
            activity.onBackPressed();
        }
    }

    private void bindview() {
        if (sportRecordBeanList != null && sportRecordBeanList.size() > 0) {
            // Records are sorted by SportRecordBean's own ordering first, and the grouping below
            // keeps that order within each month until each group is re-sorted.
            Collections.sort(sportRecordBeanList);
            groupList = new TreeMap<String, ArrayList<SportRecordBean>>(new Comparator<String>() {
                @Override
                public int compare(String obj1, String obj2) {
                    // Keys must contain only digits and dashes, or parseInt throws; end minus
                    // start puts the larger number first.
                    int start = Integer.parseInt(obj1.replace("-", ""));
                    int end = Integer.parseInt(obj2.replace("-", ""));
                    return end - start;
                }
            });
            chileList = new ArrayList<SportRecordBean>();
            for (SportRecordBean sportRecordBean : sportRecordBeanList) {
                // startTime holds a packed date/time, so it is decoded to text before
                // StringtoLong1 can turn it into milliseconds.
                long startMillis = new DateUtil().StringtoLong1(decodeTime(sportRecordBean.getStartTime()));
                String date = new DateUtil().getSystemTimeMonth(startMillis);
                // The first record needs no lookup; later records join the list for their month or
                // start a new one.
                if (groupList.size() == 0) {
                    chileList.add(sportRecordBean);
                    groupList.put(date, chileList);
                    continue;
                }
                if (groupList.containsKey(date)) {
                    groupList.get(date).add(sportRecordBean);
                } else {
                    chileList = new ArrayList<SportRecordBean>();
                    chileList.add(sportRecordBean);
                    groupList.put(date, chileList);
                }

            }
            Iterator iter = groupList.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                System.out.println("a===3===" + key + "------------------------");

                ArrayList<SportRecordBean> value = groupList.get(key);

                // Each month's list is ordered by decoded start time ascending, then reversed so
                // the latest record comes first.
                Collections.sort(value, new Comparator() {
                    public int compare(Object obj1, Object obj2) {
                        long key1 = ((SportRecordBean) obj1).getStartTime();
                        long key2 = ((SportRecordBean) obj2).getStartTime();
                        return Long.compare(new DateUtil().StringtoLong1(SportHistoryFragment.decodeTime(key1)), new DateUtil().StringtoLong1(SportHistoryFragment.decodeTime(key2)));
                    }
                });
                Collections.reverse(value);
                // Putting an existing key again is not a structural change, so the key iterator
                // stays valid.
                groupList.put((String) key, value);
                for (SportRecordBean s : groupList.get(key)) {
                    long startMillis = new DateUtil().StringtoLong1(decodeTime(s.getStartTime()));
                    System.out.println("a===3===:" + new DateUtil().getDateFormat(startMillis) + "time=" + s.getStartTime());
                }
            }
            // The adapter gets the month map plus chileList, which here is the last list created
            // in the loop above.
            expandableListAdapter = new ExpandableListAdapter(groupList, chileList, context);
            expandableListView.setAdapter(expandableListAdapter);

        }
    }

    private void getSportHistory() {
        // The dialog may already be showing from getSportRecordUrl, so it is only shown if hidden.
        if (mAlertProgressDialog != null && !mAlertProgressDialog.isShowing()) {
            mAlertProgressDialog.showAlert();
        }
        //有连接的情况下 向手环获取有没有运动历史，没有连接的情况下 直接判断数据库有没有数据
        if (activity.isConnected) {
            // The heartbeat is paused during the band exchange; the endings below restart it
            // through startheart or syncFailed.
            activity.stopheart();
            activity.interfaceUrl.checkSportHistory(new BleBridgeManager.RequestDataCallBack() {
                @Override
                public void RequestSuccess(byte[] response) {
                    WriteCmd mWriteCmd = new WriteCmd().getStructBean(response);
                    TagShow("sportHistory " + mWriteCmd);
                    // The length field of the reply is taken as the number of records on the band.
                    totalleng = mWriteCmd.getLen();
                    if (totalleng > 0) {
                        index = 0;
                        readFailed = false;
                        checkSingleSportHistory();
                    } else {
                        // With no records on the band, the stored list is shown and the heartbeat
                        // restarted.
                        bindview();
                        if (isAdded()) {
                            mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_nosporthistory));
                        }
                        activity.startheart();
                    }
                }

                @Override
                public void RequestError() {
                    TagShow("sportHistory 获取失败");
                    syncFailed();
                }
            });
        } else {
            // Without a connection only stored records are listed; the heartbeat was not stopped
            // here, so it is not restarted.
            bindview();
            if (isAdded()) {
                mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_nosporthistory));
            }
        }
    }

    private void checkSingleSportHistory() {
        TagShow("sportSingle " + index);
        // Each record takes two requests in order: this one, then readSportHistory with the same
        // index from getSpostDetail.
        activity.interfaceUrl.checkSingleSportHistory(index, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                // Progress is one-based, e.g. 3/10 while index is 2.
                mAlertProgressDialog.setNotifyInfo((index + 1) + "/" + totalleng);
                TagShow("sportSingle " + index);
                getSpostDetail();
            }

            @Override
            public void RequestError() {
                TagShow("sportSingle 获取失败");
                syncFailed();
            }
        });
    }

    private void getSpostDetail() {
        TagShow("sportDetailread " + index);
        activity.interfaceUrl.readSportHistory(index, new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                TagShow("sportDetailreadok " + index);
                try {
                    SportHistoryBean mSportHistoryBean = new SportHistoryBean().getStructBean(response);
                    // data_len marks where the track points end; the bytes after it are the tail
                    // that getBpmMagic searches for its tags.
                    int start_index = mSportHistoryBean.getData_len();
                    byte[] realData = new byte[start_index];
                    // If data_len exceeds the point list, this array size is negative and the
                    // catch marks the read as failed.
                    byte[] magicData = new byte[mSportHistoryBean.getPointList().length - start_index];
                    System.arraycopy(mSportHistoryBean.getPointList(), 0, realData, 0, realData.length);
                    System.arraycopy(mSportHistoryBean.getPointList(), start_index, magicData, 0, magicData.length);
                    long startTime = 0;
                    // A zero first_time leaves startTime at 0, so the record is skipped below
                    // without counting as a failure.
                    if (mSportHistoryBean.getFirst_time() > 0) {
                        startTime = mSportHistoryBean.getFirst_time() + mSportHistoryBean.getFirst_second();
                    }
                    // Each 12-byte point counts as two seconds; e.g. 600 bytes give 50 points and
                    // 100 seconds, and a partial point is dropped.
                    long duration = realData.length / 12 * 2;
                    if (startTime > 0 && duration > 0) {
                        long endTime = addSeconds(startTime, duration);
                        // The whole raw reply, not just the points, is gzip-compressed into the
                        // tracks text.
                        String tracks = GzipUtil.compressForGzip(response);
                        // This must run before the step and song fields are read, since it sets
                        // both.
                        getBpmMagic(magicData);
                        int step = 0;
                        if (sportTotalStepTimeStruct != null) {
                            step = sportTotalStepTimeStruct.getStep();
                        }
                        int distance = mSportHistoryBean.getSport_distance();
                        SportRecordBean sportRecordBean = new SportRecordBean();
                        sportRecordBean.setStartTime(startTime);
                        sportRecordBean.setEndTime(endTime);
                        sportRecordBean.setTrackRatio(0.5f);
                        sportRecordBean.setTracks(tracks);
                        sportRecordBean.setDuration((int) duration);
                        sportRecordBean.setSongs(songListBeans);
                        sportRecordBean.setTotalStep(step);
                        sportRecordBean.setTotalDistance(distance);
                        //热量
                        double calorie = getCalorie((int) duration, distance, step);
                        // The double passes through its string form to become a float.
                        sportRecordBean.setTotalCalorie(Float.parseFloat(calorie + ""));
                        sportRecordBeanList.add(sportRecordBean);
                        localsportRecordBeanList.add(sportRecordBean);
                        TagShow("sportDetail 获取成功" + sportRecordBean);
                    }
                } catch (Exception e) {
                    readFailed = true;
                }
                // The index advances whether the record parsed, was skipped or threw, so one bad
                // record does not stall the loop.
                index++;
                // After the last record, only the newly read records are stored and uploaded. The
                // device is cleared only if every record parsed, so a bad one stays on it.
                if (index == totalleng) {
                    if (localsportRecordBeanList != null && localsportRecordBeanList.size() > 0) {
                        SportRecordTable table = new SportRecordTable(context);
                        table.insertSportRecordList(localsportRecordBeanList);
                        table.close();
                        updateSportRecord(localsportRecordBeanList);
                    }
                    if (readFailed) {
                        syncFailed();
                    } else {
                        cleanSportHistory();
                    }
                } else {
                    checkSingleSportHistory();
                }
            }

            @Override
            public void RequestError() {
                TagShow("sportDetail 获取失败");
                // The records read so far are stored; the device keeps its history.
                if (localsportRecordBeanList.size() > 0) {
                    SportRecordTable table = new SportRecordTable(context);
                    table.insertSportRecordList(localsportRecordBeanList);
                    table.close();
                    updateSportRecord(localsportRecordBeanList);
                }
                syncFailed();
            }
        });
    }

    public void updateSportRecord(List<SportRecordBean> list) {
        for (SportRecordBean bean : list) {
            // One POST per record. Replies are parsed but do not change local data, and errors and
            // timeouts are ignored, so the table keeps the record either way.
            mRequestHelper.doPost(UrlUtil.Url_SetSportRecord, UrlInterfaceUtil.getSportRecord(bean), new RequestHelper.RequestManager() {
                @Override
                public void RequestSuccess(String response) {
                    ResultDataBean result = JsonParseUtil.getBeanByJson(response, ResultDataBean.class);
                    result.getResult();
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

    public void cleanSportHistory() {
        activity.interfaceUrl.CleanSportHistory(new BleBridgeManager.RequestDataCallBack() {
            @Override
            public void RequestSuccess(byte[] response) {
                // On success the heartbeat comes back on, the dialog closes with the success text,
                // and then the list is rebuilt.
                activity.startheart();
                // isAdded guards getString, which needs the fragment to be attached.
                if (isAdded()) {
                    mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_sporthistoryok));
                }
                bindview();
            }

            @Override
            public void RequestError() {
                // By now the records are already stored and posted; only the clear failed, so the
                // band keeps them.
                syncFailed();
            }
        });
    }

    /**
     * Ends a sync that could not read or clear every record: the heartbeat restarts, the dialog
     * shows the failure and the stored records are listed.
     */
    private void syncFailed() {
        activity.startheart();
        if (isAdded()) {
            mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_sporthistoryfail));
        }
        bindview();
    }

    public void getSportRecordUrl() {
        // The dialog stays up through both the server fetch and the band sync that follows.
        mAlertProgressDialog.showAlert();
        String url = UrlInterfaceUtil.getSportRecordUrl(1, 200);
        mRequestHelper.doGet(url, new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String response) {
                ResultDataBean result = JsonParseUtil.getBeanByJson(response, ResultDataBean.class);
                // A result other than 200 skips parsing and goes straight to the band sync.
                if (result.getResult() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Each item in Data maps field by field onto a SportRecordBean; a missing
                        // required field throws and ends the whole parse.
                        JSONArray array = jsonObject.getJSONArray("Data");
                        Gson g = new Gson();
                        for (int j = 0; j < array.length(); j++) {
                            TagShow("sportdetail==========" + j);
                            JSONObject jsonObjectData = (JSONObject) array.opt(j);
                            SportRecordBean bean = new SportRecordBean();
                            bean.setStartTime(jsonObjectData.getLong("startTime"));
                            bean.setEndTime(jsonObjectData.getLong("endTime"));
                            bean.setTrackRatio((float) jsonObjectData.getDouble("trackRatio"));
                            bean.setTracks(jsonObjectData.getString("tracks"));
                            bean.setDuration(jsonObjectData.getInt("duration"));
                            List<SportRecordBean.SongListBean> songListBeans = new ArrayList<>();
                            try {
                                if (jsonObjectData.getJSONArray("songs") != null && jsonObjectData.getJSONArray("songs").length() > 0) {
                                    // Only the first element of songs is read. It holds parallel
                                    // arrays name, picoSongId and time, indexed together by name's
                                    // length, and optString gives an empty string where the other
                                    // arrays are shorter.
                                    JSONObject jsonObjectsongs = (JSONObject) jsonObjectData.getJSONArray("songs").opt(0);
                                    JSONArray name = jsonObjectsongs.getJSONArray("name");
                                    JSONArray picoSongId = jsonObjectsongs.getJSONArray("picoSongId");
                                    JSONArray time = jsonObjectsongs.getJSONArray("time");
                                    for (int k = 0; k < name.length(); k++) {
                                        SportRecordBean.SongListBean songListBean = new SportRecordBean.SongListBean();
                                        songListBean.setName(name.optString(k));
                                        songListBean.setPicoSongId(picoSongId.optString(k));
                                        songListBean.setTime(time.optString(k));
                                        songListBeans.add(songListBean);
                                    }
                                }
                            } catch (Exception e) {

                            }
                            // Songs parsed before a failure are kept, and the rest of the record
                            // still loads.
                            bean.setSongs(songListBeans);
                            bean.setTotalStep(jsonObjectData.getInt("totalStep"));
                            bean.setTotalDistance(jsonObjectData.getInt("totalDistance"));
                            bean.setTotalCalorie((float) jsonObjectData.getDouble("totalCalorie"));
                            sportRecordBeanList.add(bean);
                        }
                        // The table is emptied and refilled only when the server returned records,
                        // then reread so the list matches what the table holds.
                        if (sportRecordBeanList != null && sportRecordBeanList.size() > 0) {
                            SportRecordTable table = new SportRecordTable(context);
                            table.deleteAllData();
                            table.insertSportRecordList(sportRecordBeanList);
                            sportRecordBeanList = table.getSportRecordList();
                            table.close();
                        }
                        // After a 200 result the device sync runs once the parse succeeded; after
                        // any other result, an error or a timeout it runs on the local records.
                        getSportHistory();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    getSportHistory();
                }
            }

            @Override
            public void RequestError() {
                // Server errors and timeouts fall back to the band sync with the current list.
                getSportHistory();
            }

            @Override
            public void RequestTimeout() {
                getSportHistory();
            }
        });
    }

    public void getBpmMagic(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            // A record without the tagged tail has no steps or songs of its own.
            sportTotalStepTimeStruct = null;
            songListBeans = new ArrayList<>();
            return;
        }
//bpm平均值数据结构头标识的偏移位置
        int bpmCountStart = getMagicPosition(bytes, new SportHistoryEnum().getSPORT_SONG_BPMCOUNT_MAGIC());
        // Step & Time
        int stepTimeStart = getMagicPosition(bytes, new SportHistoryEnum().getSPORT_SONG_TOTALSTEP_TIME_MAGIC());
        //歌曲bpm累加值显示出来的数据长度
        int BPMCountlength = stepTimeStart - (bpmCountStart + 8);
        //音乐播放总时长和总步数数据长度
        int StepTimelength = 8;
        // Each tag has an 8-byte header before its data, so the BPM data runs from 8 bytes past
        // its tag up to the step/time tag. For example, tags at 0 and 32 leave 24 bytes, which is
        // two 12-byte song entries. A tag that is not found gives position 0, and a negative
        // length throws into the caller's catch.
        byte[] bytesBPMCount = new byte[BPMCountlength];
        byte[] bytesStepTime = new byte[StepTimelength];
        System.arraycopy(bytes, bpmCountStart + 8, bytesBPMCount, 0, BPMCountlength);
        // The step/time block is the fixed 8 bytes after its header.
        System.arraycopy(bytes, stepTimeStart + 8, bytesStepTime, 0, StepTimelength);
        sportTotalStepTimeStruct = new SportTotalStepTimeStruct().getStructBean(bytesStepTime);

        //歌曲平均bpm列表
        ArrayList<SportSongBaseStruct> listItem = getListItem(bytesBPMCount);
        songListBeans = new ArrayList<>();
        // Each song entry is matched by dbid against the local library; the first match is used,
        // and entries with no match are left out.
        for (SportSongBaseStruct sportSongBaseStruct : listItem) {
            for (SongInfoBean songInfoBean : allSongInfoList) {
                if (sportSongBaseStruct.getDbid() == songInfoBean.getDbid()) {
                    try {
                        SportRecordBean.SongListBean songListBean = new SportRecordBean.SongListBean();
                        songListBean.setPicoSongId(songInfoBean.getServerId());
                        songListBean.setName(songInfoBean.getName());
                        // The playing time count is stored as text.
                        songListBean.setTime(sportSongBaseStruct.getPlaying_time_count() + "");
                        songListBeans.add(songListBean);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    public ArrayList<SportSongBaseStruct> getListItem(byte[] song_point_bytes) {
        ArrayList<SportSongBaseStruct> songPointList = new ArrayList<SportSongBaseStruct>();
        // each song record is 12 bytes
        int pointCount = song_point_bytes.length / 12;
        // Integer division drops a partial entry; e.g. 30 bytes give two entries and six leftover
        // bytes.
        for (int i = 0; i < pointCount; i++) {
            byte[] pointByte = new byte[12];
            System.arraycopy(song_point_bytes, i * 12, pointByte, 0, 12);
            SportSongBaseStruct point = new SportSongBaseStruct().getStructBean(pointByte);
            songPointList.add(point);
        }
        return songPointList;
    }

    public int getMagicPosition(byte[] arrays, int magic) {
        int index = 0;
        // Every offset is tried with a 4-byte window and the first match is returned; 0 is also
        // returned when no window matches. The local index leaves the field of the same name
        // untouched.
        for (int i = 0; i + 4 <= arrays.length; i++) {
            byte[] temp = new byte[4];
            System.arraycopy(arrays, i, temp, 0, temp.length);
            if (ByteUtil.bytesToInt(temp) == magic) {
                index = i;
                break;
            }
        }
        return index;
    }

    public byte[] getMagic(byte[] arrays, int magic) {
        byte[] bytes = new byte[0];
        // Each 8-byte window is read as a tag header. On a match it returns the datalen bytes
        // after the header; if they run past the array end, it logs and keeps scanning. An empty
        // array means nothing was copied.
        for (int i = 0; i + 8 <= arrays.length; i++) {
            byte[] temp = new byte[8];
            System.arraycopy(arrays, i, temp, 0, temp.length);
            SportTagStruct mSportTagStruct = new SportTagStruct().getStructBean(temp);
            if (mSportTagStruct.getmagic() == magic) {
                try {
                    byte[] data = new byte[mSportTagStruct.getdatalen()];
                    System.arraycopy(arrays, i + 8, data, 0, data.length);
                    return data;
                } catch (Exception e) {
                    TagShow("sportDetail 异常解析" + ByteUtil.byte2HexStr(arrays));
                }
            }
        }
        return bytes;
    }

    public double getCalorie(int time, int distance, int step) {
        double calorie = 0;
        // Any non-positive time, distance or step gives 0 calories.
        if (time <= 0 || distance <= 0 || step <= 0) {
            return calorie;
        }
        double height = userInfoBean.getHeight();//身高
        double weight = userInfoBean.getWeight();//体重
        int age = 20;//年龄
        // Age is the current year minus the part of birthday before the first dash; without a dash
        // it stays 20.
        if (userInfoBean.getBirthday() != null && userInfoBean.getBirthday().contains("-")) {
            age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(userInfoBean.getBirthday().split("-")[0]);
        }
        int sex = 0;
        if (userInfoBean.getGender() == 1) {
            sex = 1;
        }
        double maxHeartRate = 220 - age;//最大心率
        double heartRate = 0;
        // Steps per minute, since time is in seconds.
        double stepFrequency = step / (time / 60.0);
        double lowHeartRate = 0.6 * maxHeartRate;//低限值
        double highHeartRate = 0.9 * maxHeartRate;//高限值
        // Cadence picks a share of maximum heart rate: below 120 gives 0.6, below 150 gives 0.7,
        // below 160 gives 0.75, from 160 up to 180 gives 0.85, and 180 or more gives 0.9.
        if (stepFrequency <= 90) {
            heartRate = lowHeartRate;
        } else if (stepFrequency < 120) {
            heartRate = maxHeartRate * 0.6;
        } else if (stepFrequency < 150) {
            heartRate = maxHeartRate * 0.7;
        } else if (stepFrequency < 160) {
            heartRate = maxHeartRate * 0.75;
        } else if (stepFrequency >= 180) {
            heartRate = highHeartRate;
        } else {
            heartRate = maxHeartRate * 0.85;
        }
        // Example: age 30, weight 70, gender 1, 600 seconds and 1200 steps give cadence 120 and
        // heart rate 0.7 × 190 = 133, so (2.22 − 4.02 + 59.48 − 20.40) × 10 / 4.184 ≈ 89.1,
        // returned as about 891.
        if (sex == 1) {
            calorie = (age * 0.074 + weight * (-0.05741) + heartRate * 0.4472 - 20.4022) * (time / 60.0) / 4.184;
        } else {
            calorie = (age * 0.2017 + weight * (-0.09036) + heartRate * 0.6309 - 55.0969) * (time / 60.0) / 4.184;
        }
        // Low heart rates can make the formula negative, so the result is floored at 0 before
        // being scaled by 10.
        if (calorie < 0) {
            calorie = 0;
        }
        return calorie * 10;
    }

    public String getFromRaw() {
        return null;
    }

    // Unpacks a DOS-style date/time: date in the high 16 bits, time in the low 16 bits; hour is shifted by 8
    public static String decodeTime(long mTimeStamp) {
        String mTime = "";
        int date = (int) ((mTimeStamp >> 16) & 0xffff);
        int time = (int) (mTimeStamp & 0xffff);
        // The date is packed as year-since-1980 (7 bits), month (4), day (5). The time is packed
        // as hour (5), minute (6), seconds/2 (5). Both halves are unsigned, so hours 16-23 stay
        // positive.
        int year = (date >> 9) + 1980;
        int month = (date >> 5) & 0xf;
        int day = date & 0x1f;
        int hour = time >> 11;
        int minute = (time >> 5) & 0x3f;
        int second = (time & 0x1f) << 1;
        // Fields are not zero-padded; bindview hands this text to DateUtil.StringtoLong1.
        mTime = "" + year + "-" + month + "-" + day + " " + (hour + 8) + ":" + minute + ":" + second;
        return mTime;
    }

    // Adds seconds to a packed date/time as decodeTime reads it, carrying into minutes, hours and days
    public static long addSeconds(long mTimeStamp, long seconds) {
        // UTC keeps daylight-saving shifts out of the addition, and no 8-hour offset is applied,
        // so input and output use the same packing.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        // Calendar months are zero-based, hence the minus one here and the plus one when
        // repacking.
        c.set((int) (mTimeStamp >> 25 & 0x7f) + 1980, (int) (mTimeStamp >> 21 & 0xf) - 1, (int) (mTimeStamp >> 16 & 0x1f),
                (int) (mTimeStamp >> 11 & 0x1f), (int) (mTimeStamp >> 5 & 0x3f), (int) (mTimeStamp & 0x1f) << 1);
        // The addition also carries across month and year ends.
        c.add(Calendar.SECOND, (int) seconds);
        // Seconds are halved on repacking, so an odd result loses a second; e.g. seconds 10 plus 3
        // give 13, stored as 6 and read back as 12.
        return (long) (c.get(Calendar.YEAR) - 1980) << 25 | (c.get(Calendar.MONTH) + 1) << 21 | c.get(Calendar.DAY_OF_MONTH) << 16
                | c.get(Calendar.HOUR_OF_DAY) << 11 | c.get(Calendar.MINUTE) << 5 | c.get(Calendar.SECOND) >> 1;
    }


}
