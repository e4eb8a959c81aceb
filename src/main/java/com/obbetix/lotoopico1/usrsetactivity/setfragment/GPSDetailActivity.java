/*
 * Shows one sport record received in the launching Intent under "list" as summary figures and as a
 * track on an AMap. initData fills two parallel sets of text views (map overlay and data list)
 * with duration, kilometres, average speed, pace, steps per minute and calories per km, then
 * starts a worker thread. The worker runs checkdata to unpack the record's track string into GPS
 * points, turns them into converted LatLngs and posts a message; the Handler then closes the
 * progress dialog and draws the route. latLngs and gpsPointList are shared by the worker and the
 * Handler, and the Handler reads them only after the worker has finished filling them.
 */
package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.obbetix.blemanager.structutil.GPSPointBean;
import com.obbetix.blemanager.structutil.SportHistoryBean;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.dialog.AlertProgressDialog;
import com.obbetix.lotoopico1.util.formatutil.CoordinateUtil;
import com.obbetix.lotoopico1.util.formatutil.DateUtil;
import com.obbetix.lotoopico1.util.formatutil.FormatStringUtil;
import com.obbetix.lotoopico1.util.httputil.GzipUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * @description :地图GPS数据列表
 */
public class GPSDetailActivity extends BaseActivity implements View.OnClickListener{
    //上下文对象
    Context context;
    Activity activity;
    //------------按钮、文本框----------
    ImageButton topbar_left;
    ImageButton topbar_right;
    TextView topbar_title;
    TextView tv_sportdetial_mapavgspeed;//平均速度/均配
    TextView tv_sportdetial_mapavgtimespeed;//平均均配/均速
    TextView tv_sportdetial_mapavgcaluli;//平均热量
    TextView tv_sportdetial_mapsportdistans;//总公里数
    TextView tv_sportdetial_mapsportduraty;//总分钟数
    View view_gpsdetail_map;
    View view_gpsdetail_mapdata;
    View view_gpsdetail_mapselect;
    View view_gpsdetail_mapdataselect;
    View view_gpsdetail_mapcharselect;
    TextView tv_sportdetial_sportduraty;//总小时数
    TextView tv_sportdetial_sportdistans;//总公里数
    TextView tv_sportdetial_avgspeed;//平均速度小时
    TextView tv_sportdetial_sportstep;//总步数
    TextView tv_sportdetial_avgtimestep;//分钟配速
    TextView tv_sportdetial_avgtimespeed;//小时配速
    TextView tv_sportdetial_sportcaluli;//消耗热量
    //-----------高德地图---------
    MapView mMapView = null;
    AMap aMap;

    List<LatLng> latLngs;//地图描点数据
    ArrayList<GPSPointBean> gpsPointList;
    //---------提示栏相关---------
    AlertProgressDialog mAlertProgressDialog;
    SportRecordBean sportRecordBean;
    //------子线程---------
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //加载数据完成
            if (!isFinishing()){
                mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_sporthistoryok));
            }
            aMap.addPolyline(new PolylineOptions().
                    addAll(latLngs).width(10).color(getResources().getColor(R.color.mapline)));
            // With at least one point, the camera centres on the last point at zoom 18, and
            // markers are placed at the first point (ydms_4_1) and the last point (ydms_4_2).
            if (latLngs!=null&&latLngs.size()>0) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs.get(latLngs.size() - 1), 18));
                aMap.addMarker(new MarkerOptions().position(latLngs.get(0)).
                        icon(BitmapDescriptorFactory.
                                fromBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.ydms_4_1))).draggable(true));
                aMap.addMarker(new MarkerOptions().position(latLngs.get(latLngs.size() - 1)).
                        icon(BitmapDescriptorFactory.
                                fromBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.ydms_4_2))).draggable(true));
            }
        }

    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Fills gpsPointList; if decoding fails, the list stays empty and an empty route is
            // posted.
            checkdata(sportRecordBean.getTracks());
            //加载数据
            for (GPSPointBean gpsPointBean:gpsPointList){
                // Raw coordinates are integers scaled by 10^7, so a raw latitude of 225000000
                // becomes 22.5 degrees.
                latLngs.add(new LatLng(Double.valueOf(gpsPointBean.getLat())/10000000,Double.valueOf(gpsPointBean.getLon())/10000000));
            }
            //转换为高德经纬度
            for (int i = 0; i < latLngs.size(); i++) {
                // Each point is replaced in place by its converted value, so the list holds only
                // map coordinates when the message is sent.
                latLngs.set(i, CoordinateUtil.transformFromWGSToGCJ(latLngs.get(i)));
            }
            // Sent only after both loops finish, so the Handler never sees a partly built list.
            handler.sendMessage(new Message());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpsdetailactivity);
        context=this;
        activity=this;
        // Views must be bound before initData writes text into them.
        findViewById();
        initData(savedInstanceState);
    }

    /**
     * Takes no arguments, so each call inside it resolves to Activity.findViewById(int). Every
     * registered click goes to onClick.
     */
    private void findViewById(){
        topbar_left=(ImageButton)findViewById(R.id.topbar_left);
        topbar_right=(ImageButton)findViewById(R.id.topbar_right);
        topbar_title=(TextView)findViewById(R.id.topbar_title);
        tv_sportdetial_mapavgspeed=(TextView)findViewById(R.id.tv_sportdetial_mapavgspeed);
        tv_sportdetial_mapavgtimespeed=(TextView)findViewById(R.id.tv_sportdetial_mapavgtimespeed);
        tv_sportdetial_mapavgcaluli=(TextView)findViewById(R.id.tv_sportdetial_mapavgcaluli);
        tv_sportdetial_mapsportdistans=(TextView)findViewById(R.id.tv_sportdetial_mapsportdistans);
        tv_sportdetial_mapsportduraty=(TextView)findViewById(R.id.tv_sportdetial_mapsportduraty);
        tv_sportdetial_sportduraty=(TextView)findViewById(R.id.tv_sportdetial_sportduraty);
        tv_sportdetial_sportdistans=(TextView)findViewById(R.id.tv_sportdetial_sportdistans);
        tv_sportdetial_avgspeed=(TextView)findViewById(R.id.tv_sportdetial_avgspeed);
        tv_sportdetial_sportstep=(TextView)findViewById(R.id.tv_sportdetial_sportstep);
        tv_sportdetial_avgtimestep=(TextView)findViewById(R.id.tv_sportdetial_avgtimestep);
        tv_sportdetial_avgtimespeed=(TextView)findViewById(R.id.tv_sportdetial_avgtimespeed);
        tv_sportdetial_sportcaluli=(TextView)findViewById(R.id.tv_sportdetial_sportcaluli);
        view_gpsdetail_map=(View)findViewById(R.id.view_gpsdetail_map);
        view_gpsdetail_mapdata=(View)findViewById(R.id.view_gpsdetail_mapdata);
        view_gpsdetail_mapselect=(View)findViewById(R.id.view_gpsdetail_mapselect);
        view_gpsdetail_mapdataselect=(View)findViewById(R.id.view_gpsdetail_mapdataselect);
        view_gpsdetail_mapcharselect=(View)findViewById(R.id.view_gpsdetail_mapcharselect);
        mMapView= (MapView) findViewById(R.id.map);
        topbar_left.setOnClickListener(this);
        topbar_right.setOnClickListener(this);
        view_gpsdetail_mapselect.setOnClickListener(this);
        view_gpsdetail_mapdataselect.setOnClickListener(this);
        view_gpsdetail_mapcharselect.setOnClickListener(this);
    }

    private void initData(Bundle savedInstanceState) {
        mAlertProgressDialog = new AlertProgressDialog(context);
        topbar_title.setText(getString(R.string.tv_gpsdetails));
        //创建地图
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        //获取GPS数据列表
        gpsPointList=new ArrayList<>();
        // Assumes the Intent carries extras holding a SportRecordBean under "list".
        sportRecordBean = (SportRecordBean) getIntent().getExtras().getSerializable("list");
        int sportTimeTotal = sportRecordBean.getDuration();// 运动时长
        int sportStepTotal = sportRecordBean.getTotalStep();// 总步数
        float sportDistansTotal = sportRecordBean.getTotalDistance();// 距离总数
        float sportCaluliTotal = sportRecordBean.getTotalCalorie();// 热量总数
        // Duration is in seconds: 1800 s gives 0.5 h.
        float hourTime = sportTimeTotal / 3600f;
        tv_sportdetial_sportduraty.setText(new DateUtil().getTimeHour1(sportTimeTotal));
        tv_sportdetial_mapsportduraty.setText(new DateUtil().getTimeMin(sportTimeTotal));
        // The distance is truncated to int, formatted by FormatStringUtil, then parsed back to a
        // float used as kilometres for both distance views and the rates below.
        float km = Float.parseFloat(FormatStringUtil.getFormatDistanc1((int) sportDistansTotal));// 公里数
        tv_sportdetial_sportdistans.setText(km + "");
        tv_sportdetial_mapsportdistans.setText(km + "");
        // Guards the two divisions below against zero hours or zero distance. Example: 5 km in
        // 1800 s gives 5 / 0.5 = 10 average speed and a pace of 1800 / 5 = 360 seconds per km,
        // formatted by getTimeHour2.
        if (hourTime > 0 && sportDistansTotal > 0) {
            Float avgspeed = Float.valueOf(FormatStringUtil.getFormatAvgSpeed(km / hourTime));
            tv_sportdetial_avgspeed.setText(avgspeed + "");
            tv_sportdetial_mapavgspeed.setText(avgspeed + "");
            String timeHour = new DateUtil().getTimeHour2(sportTimeTotal / km);// 时间配速
            tv_sportdetial_avgtimespeed.setText(timeHour + "");
            tv_sportdetial_mapavgtimespeed.setText(timeHour + "");
        }
        tv_sportdetial_sportstep.setText(sportStepTotal+"");
        // Steps divided by minutes: 3000 steps over 0.5 h is 3000 / 30 = 100 steps per minute.
        // This one is not guarded by the check above.
        Float minSpeed = Float.valueOf(FormatStringUtil.
                getFormatAvgSpeed((float) sportStepTotal / (hourTime * 60))); // 每分钟步数
        tv_sportdetial_avgtimestep.setText(minSpeed+"");
        // Calories divided by ten times the kilometres: 500 over 5 km gives 500 / 50 = 10.
        Float caluliPerKm = Float.valueOf(FormatStringUtil.getFormatAvgSpeed(sportCaluliTotal / (km * 10))); // 平均热量
        tv_sportdetial_sportcaluli.setText(caluliPerKm+"");
        tv_sportdetial_mapavgcaluli.setText(caluliPerKm+"");
        // Created before the thread starts, so the worker has a list to add to.
        latLngs=new ArrayList<>();
        // Shown here and closed by the Handler once the track is ready.
        mAlertProgressDialog.showAlert();
        new Thread(runnable).start();
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    //转换高德地图经纬度
    public AMapLocation fromGpsToAmap(Location gpsLocation) {
        //gps数据转高德数据
        LatLng sourceLatLng = new LatLng(gpsLocation.getLatitude(),
                gpsLocation.getLongitude());
        // Only the coordinates are converted.
        LatLng latLng = CoordinateUtil.transformFromWGSToGCJ(sourceLatLng);
        // Built from the GPS location, then given the converted latitude and longitude in place of
        // the originals.
        AMapLocation newloc = new AMapLocation(gpsLocation);
        // 用转换后的coords重新设置回去
        newloc.setLatitude(latLng.latitude);
        newloc.setLongitude(latLng.longitude);
        return newloc;
    }

    /**
     * Gunzips the track string, parses it into a SportHistoryBean, copies the first data_len bytes
     * of its point list and splits them into 12-byte GPSPointBeans appended to gpsPointList. With
     * data_len 36, the loop reads offsets 0, 12 and 24, giving three points.
     */
    public void checkdata(String polyStr) {
        try {
            TagShow("sport原始" + polyStr);
            byte[] bytesString = GzipUtil.decompressForGzip(polyStr);
            TagShow("sport解析" + bytesString.length);
            SportHistoryBean sportHistoryBean = new SportHistoryBean()
                    .getStructBean(bytesString);
            TagShow("sport序列" + sportHistoryBean);
            int pointLength = sportHistoryBean.getData_len();
            byte[] pointData = new byte[pointLength];
            TagShow("sport序列长度" + pointLength);
            // 复制出实际的数据段
            System.arraycopy(sportHistoryBean.getPointList(), 0, pointData, 0,
                    pointLength);
            // 每个轨迹点占12字节
            for (int i = 0; i < pointData.length; i += 12) {
                // A chunk that fails, such as a trailing chunk shorter than 12 bytes whose copy
                // runs past the array end, is logged and skipped without stopping the loop.
                try {
                    byte[] pointBytes = new byte[12];
                    System.arraycopy(pointData, i, pointBytes, 0,
                            pointBytes.length);
                    GPSPointBean gpsPointBean = new GPSPointBean()
                            .getStructBean(pointBytes);
                    // Points with a zero latitude or a zero longitude are dropped.
                    if (gpsPointBean.getLat()!=0&&gpsPointBean.getLon()!=0)
                        gpsPointList.add(gpsPointBean);
                    TagShow("sport数据" + i + gpsPointBean);
                } catch (Exception e) {
                    TagShow("sport异常" + i + "错误");
                }
            }
            TagShow("sport返回" + gpsPointList);
        } catch (Exception e) {
            // Any decode or parse failure ends up here. gpsPointList keeps only the points added
            // before the failure.
            TagShow("sportDetail 异常解析" + polyStr);
        }
    }

    @Override
    public void onClick(View v) {
        // topbar_right is registered as a listener but has no case here, so its clicks fall to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.topbar_left:// 返回上一步
                this.onBackPressed();
                break;
            case R.id.view_gpsdetail_mapselect:// 地图模式
                view_gpsdetail_mapdata.setVisibility(View.GONE);
                view_gpsdetail_map.setVisibility(View.VISIBLE);
                break;
            case R.id.view_gpsdetail_mapdataselect:// 数据列表
                view_gpsdetail_mapdata.setVisibility(View.VISIBLE);
                view_gpsdetail_map.setVisibility(View.GONE);
                break;
            case R.id.view_gpsdetail_mapcharselect://数据图表
                view_gpsdetail_mapdata.setVisibility(View.GONE);
                // Hides both the map and the data list.
                view_gpsdetail_map.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView has its own lifecycle, so each activity lifecycle call below is passed on to
        // it after the superclass call.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the UMeng share SDK so it can finish its share or login callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Overridden to just finish, so back from the top bar and the system back key behave the
        // same.
        finish();
    }
}
