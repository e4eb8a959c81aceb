/*
 * Wraps one AMap location client behind a lazily created shared instance. initLocation stores the
 * caller's callback, builds a client in low-power mode and starts it, and each fix then arrives in
 * mLocationListener. A successful fix is converted by CoordinateUtil, scaled to integers and
 * passed to the stored callback as (longitude, latitude), while a failed fix is only logged.
 * destoryLocation stops updates on the client built last.
 */
package com.obbetix.lotoopico1.util;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.obbetix.lotoopico1.base.BaseApplication;
import com.obbetix.lotoopico1.util.formatutil.CoordinateUtil;

public class MapInfoUtil {

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix is ignored and a non-zero error code takes the else branch, so the stored
            // callback runs only for error code 0 and the caller hears nothing on failure.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //GCJ-02 坐标转换为 WGS-84，按 1e7 倍取整
                    LatLng latLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                    LatLng newlatLng =  CoordinateUtil.transformFromGCJToWGS(latLng);

                    // Scaling by 1e7 keeps seven decimal places and the cast truncates toward
                    // zero. For example, 22.54312349 becomes 225431234 and -113.9 becomes
                    // -1139000000; ±180 degrees gives ±1800000000, which is still inside int
                    // range.
                    newLat = (int) (newlatLng.latitude*1e7);
                    newLon = (int) (newlatLng.longitude*1e7);
                    Log.e("Amap==经度：纬度","newlocationType:"+newlatLng.longitude+","+newlatLng.latitude+"  oldlocationType:"+aMapLocation.getLongitude()+","+aMapLocation.getLatitude());
                    onAMapLocationListener.onLocationChanged(newLon,newLat);

                } else {
                    //定位失败
                    Log.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };
    int newLon,newLat;
    static MapInfoUtil instance = null;

    public static MapInfoUtil getInstance() {
        if (instance == null)
            instance = new MapInfoUtil();
        return instance;
    }

    public interface OnAMapLocationListener{
        void onLocationChanged(int longitude,int latitude);
    }

    OnAMapLocationListener onAMapLocationListener;
    //初始化定位
    public void initLocation(OnAMapLocationListener onAMapLocationListener){

        // The callback is stored before the listener is registered, so the first fix already has a
        // target. Each call builds a new client and replaces both references.
        this.onAMapLocationListener = onAMapLocationListener;

        //初始化定位
        mLocationClient = new AMapLocationClient(BaseApplication.getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        mLocationOption.setOnceLocation(true);
    }

    //销毁定位
    public void destoryLocation(){
        // Only stops updates, and the client stays referenced. Calling this before initLocation
        // does nothing.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
    }
}
