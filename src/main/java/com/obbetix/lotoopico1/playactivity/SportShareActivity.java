/*
 * Shows one finished sport record: it reads a SportRecordBean from the launching intent, fills the
 * header and stat views, and draws the recorded route on an AMap map. onCreate must bind views,
 * then read the intent, then initialise, because initData uses both the views and the record. A
 * background thread unpacks the gzip-compressed track into 12-byte GPS points and converts them to
 * GCJ-02 map coordinates in the shared latLngs list. It then posts to the main-thread handler,
 * which draws the polyline and markers, or falls back to the live location layer when no point
 * survived. The map view's lifecycle is forwarded from the activity callbacks, and activity
 * results go to the share SDK.
 */
package com.obbetix.lotoopico1.playactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obbetix.blemanager.structutil.GPSPointBean;
import com.obbetix.blemanager.structutil.SportHistoryBean;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.dialog.AlertBottomSheetSport;
import com.obbetix.lotoopico1.playactivity.adapter.SportSongListAdapter;
import com.obbetix.lotoopico1.usrsetactivity.setfragment.SportHistoryFragment;
import com.obbetix.lotoopico1.util.UserAvatarUtil;
import com.obbetix.lotoopico1.util.formatutil.CoordinateUtil;
import com.obbetix.lotoopico1.util.formatutil.DateUtil;
import com.obbetix.lotoopico1.util.formatutil.FormatStringUtil;
import com.obbetix.lotoopico1.util.httputil.GzipUtil;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class SportShareActivity extends BaseActivity implements View.OnClickListener {

    MapView mMapView = null;
    Context context;
    Activity activity;
    ImageButton topbar_left, topbar_right;
    TextView topbar_title;
    SimpleDraweeView tv_sportfragment_usericon;
    TextView tv_sportfragment_username;
    TextView tv_sportfragment_date;
    TextView tv_sportfragment_distance;
    TextView tv_sportfragment_step;
    TextView tv_sportfragment_time;
    TextView tv_sportfragment_kaluli;
    ListView lv_sportfragment_songlist;
    AMap aMap;
    List<SportRecordBean.SongListBean> songListBeans;
    /**
     * Filled by checkdata on the worker thread; holds only points whose latitude and longitude are
     * both non-zero.
     */
    ArrayList<GPSPointBean> gpsPointList;
    ToastUtil toastUtil;
    /**
     * Written by the worker thread and read by the handler only after the worker posts its
     * message, so the two never touch it at the same time.
     */
    List<LatLng> latLngs;
    SportRecordBean sportRecordBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sportshareactivity);
        context = this;
        activity = this;
        findViewById();
        getData();
        initData(savedInstanceState);

    }

    private void findViewById() {
        tv_sportfragment_usericon = (SimpleDraweeView) findViewById(R.id.tv_sportfragment_usericon);
        tv_sportfragment_username = (TextView) findViewById(R.id.tv_sportfragment_username);
        tv_sportfragment_date = (TextView) findViewById(R.id.tv_sportfragment_date);
        tv_sportfragment_distance = (TextView) findViewById(R.id.tv_sportfragment_distance);
        tv_sportfragment_step = (TextView) findViewById(R.id.tv_sportfragment_step);
        tv_sportfragment_time = (TextView) findViewById(R.id.tv_sportfragment_time);
        tv_sportfragment_kaluli = (TextView) findViewById(R.id.tv_sportfragment_kaluli);
        lv_sportfragment_songlist = (ListView) findViewById(R.id.lv_sportfragment_songlist);
        topbar_left = (ImageButton) findViewById(R.id.topbar_left);
        topbar_right = (ImageButton) findViewById(R.id.topbar_right);
        topbar_title = (TextView) findViewById(R.id.topbar_title);
        mMapView = (MapView) findViewById(R.id.map);

         topbar_left.setOnClickListener(this);
         topbar_right.setOnClickListener(this);
    }

    /**
     * Requires the intent to carry extras, or bundle is null and this throws. A missing "list"
     * entry leaves sportRecordBean null, which the later steps tolerate.
     */
    public void getData() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        sportRecordBean = (SportRecordBean) bundle.getSerializable("list");
    }

    private void initData(Bundle savedInstanceState) {
        topbar_title.setText(getString(R.string.tv_sportdetails));

        topbar_right.setBackgroundResource(R.drawable.lby_1_10);
        topbar_right.setVisibility(View.GONE);

        toastUtil = new ToastUtil(context);
        UserInfoTable userInfoTable = new UserInfoTable(context);
        UserInfoBean userInfoBean = userInfoTable.getUserInfo();
        userInfoTable.close();
        // Runs outside any try block, so a stored user profile with a non-null nickname is a
        // precondition for opening this screen.
        tv_sportfragment_username.setText(userInfoBean.getNick().trim());
        UserAvatarUtil.loadUserAvatar(tv_sportfragment_usericon, context, userInfoBean.getAvatar());
        // Any exception here, such as a null record, is caught and logged. Later fields in the
        // block then keep their layout defaults, and songListBeans stays null, so no song list is
        // shown.
        try {
            long midtime = 0;
            // A zero start time has no encoded timestamp, so the date shown is approximated as the
            // current time minus the duration.
            if (sportRecordBean.getStartTime() == 0) {
                midtime = System.currentTimeMillis() - sportRecordBean.getDuration();
            } else {
                midtime = new DateUtil().StringtoLong1(SportHistoryFragment.decodeTime(sportRecordBean.getStartTime()));
            }
            tv_sportfragment_date.setText(new DateUtil().getSystemDialogTime(midtime) + "");

            tv_sportfragment_distance.setText(FormatStringUtil.getFormatDistanc1((int) sportRecordBean.getTotalDistance()));
            // Duration is divided by 3600 to get hours, and steps are then divided by minutes to
            // give a cadence. For example, 1800 gives 0.5 h, which is 30 min, and 4500 steps then
            // shows 150. A zero duration makes the divisor zero.
            float midhour = sportRecordBean.getDuration() / 3600f;

            Float midspeed = Float.valueOf(FormatStringUtil.getFormatAvgSpeed(sportRecordBean.getTotalStep() / (midhour * 60)));

            tv_sportfragment_step.setText(midspeed + "");
            tv_sportfragment_time.setText(new DateUtil().getTimeHour1(sportRecordBean.getDuration()));
            songListBeans = sportRecordBean.getSongs();
            TagShow("songListBeans" + songListBeans);
            float kaluli = sportRecordBean.getTotalCalorie();
            tv_sportfragment_kaluli.setText(kaluli + "");
        } catch (Exception e) {
            TagShow("songListBeans===" + e);
        }
        try {
            // MapView must receive onCreate before getMap is used, and the other lifecycle
            // callbacks below keep it in step with the activity.
            mMapView.onCreate(savedInstanceState);
            aMap = mMapView.getMap();
            gpsPointList = new ArrayList<GPSPointBean>();
            latLngs = new ArrayList<LatLng>();
            // Both lists are created before the thread starts because the runnable appends to them
            // immediately.
            new Thread(runnable).start();

            //设置隐藏控件
            aMap.getUiSettings().setZoomControlsEnabled(false);
            if (songListBeans != null && songListBeans.size() > 0) {
                lv_sportfragment_songlist.setAdapter(new SportSongListAdapter(context, songListBeans));
            }
        } catch (Exception e) {
            TagShow("map===" + e);
        }

    }


    /**
     * Wraps an Android Location in an AMapLocation and replaces its WGS-84 latitude and longitude
     * with the GCJ-02 values the map expects.
     */
    public AMapLocation fromGpsToAmap(Location gpsLocation) {
        LatLng latLng = CoordinateUtil.transformFromWGSToGCJ(new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude()));
        AMapLocation aMapLocation = new AMapLocation(gpsLocation);
        aMapLocation.setLatitude(latLng.latitude);
        aMapLocation.setLongitude(latLng.longitude);
        return aMapLocation;
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread where AMap may be touched.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {      //轨迹解析完成后在UI线程绘制地图
            super.handleMessage(msg);


            // The polyline is added even for an empty list; the branch below decides between route
            // markers and the location fallback.
            aMap.addPolyline((new PolylineOptions())
                    .addAll(latLngs).width(10)
                    .color(getResources().getColor(R.color.mapline)));

            if (latLngs != null && latLngs.size() > 0) {
                // The camera centres on the last point at zoom 18. The first point gets the start
                // icon and the last point gets the end icon.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs.get(latLngs.size() - 1), 18));
                aMap.addMarker(new MarkerOptions().position(latLngs.get(0)).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ydms_4_1)))
                        .draggable(true));
                aMap.addMarker(new MarkerOptions().position(latLngs.get(latLngs.size() - 1)).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ydms_4_2)))
                        .draggable(true));
            } else {
                // With no track, both circle colours are made transparent, and the live location
                // layer is switched on at a minimum zoom of 18.
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.strokeColor(getResources().getColor(R.color.transparent));//设置圆形的边框颜色
                // 设置圆形的填充颜色
                myLocationStyle.radiusFillColor(getResources().getColor(R.color.transparent));
                aMap.setMyLocationStyle(myLocationStyle);
                aMap.setMinZoomLevel(18);
                aMap.setMyLocationEnabled(true);
                toastUtil.show("不存在gps数据");
            }

        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // A null record or an empty track skips decoding, so the handler still receives a
                // message and takes the no-data branch.
                if (sportRecordBean != null && !TextUtils.isEmpty(sportRecordBean.getTracks())) {
                    checkdata(sportRecordBean.getTracks());
                    // 坐标以 1e7 倍的整数存储
                    for (GPSPointBean gpsbean : gpsPointList) {
                        // Coordinates are integers scaled by 1e7. For example, 225432100 becomes
                        // 22.54321 degrees.
                        latLngs.add(new LatLng(Double.valueOf(gpsbean.getLat()) / 10000000, Double.valueOf(gpsbean.getLon()) / 10000000));

                    }
                    for (int a = 0; a < latLngs.size(); a++) {
                        // Converted in place after the scaling pass, so each entry ends as a
                        // GCJ-02 coordinate for AMap.
                        latLngs.set(a, CoordinateUtil.transformFromWGSToGCJ(latLngs.get(a)));
                    }
                }
            } catch (Exception e) {
                // A decode failure is only logged. The message below is still sent, and the
                // handler draws whatever points were collected before the failure.
                TagShow("sport异常" + e);
            }
            handler.sendMessage(new Message());
        }
    };

    /**
     * Decompresses the track, parses it into a SportHistoryBean, and slices the first getData_len
     * bytes of its point buffer into 12-byte records. For example, a length of 36 gives points at
     * offsets 0, 12 and 24.
     */
    public void checkdata(String s) {
        byte[] data = GzipUtil.decompressForGzip(s);
        SportHistoryBean sportHistoryBean = new SportHistoryBean().getStructBean(data);
        int count = sportHistoryBean.getData_len();
        byte[] gpsdata = new byte[count];
        System.arraycopy(sportHistoryBean.getPointList(), 0, gpsdata, 0, count);
        // 每个GPS点占12字节
        for (int a = 0; a < count; a = a + 12) {
            try {
                byte[] pointBytes = new byte[12];
                // If the length is not a multiple of 12, the final partial chunk makes this copy
                // throw. That error is caught per point, so earlier points are kept.
                System.arraycopy(gpsdata, a, pointBytes, 0, 12);
                GPSPointBean gpsPointBean = new GPSPointBean().getStructBean(pointBytes);
                // Points with a zero latitude or a zero longitude are dropped rather than drawn.
                if (gpsPointBean.getLat() != 0 && gpsPointBean.getLon() != 0) {
                    gpsPointList.add(gpsPointBean);
                }
                TagShow("sport数据" + a + gpsPointBean);

            } catch (Exception e) {
                TagShow("sport异常" + a + "错误");
            }

        }
        TagShow("sport返回" + gpsPointList);
    }

    @Override
    public void onClick(View view) {
        // Only the left top-bar button is handled, because the right button is hidden in initData.
        switch (view.getId()) {
            case R.id.topbar_left:
                onBackPressed();
                break;
        }
    }
    //BottomSheetDialog

    private void showBottomSheetDialog() {
        // Displays the shared AlertBottomSheetSport instance under a fixed fragment tag.
        AlertBottomSheetSport alertBottomSheet = AlertBottomSheetSport.getInstance();
        alertBottomSheet.show(getSupportFragmentManager(), "AlertBottomSheetSport");
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share API so its share callbacks are delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of taking the default back handling.
        finish();
    }
}
