/*
 * Checks runtime permissions for an Activity and asks for the ones not yet granted, with one group
 * per request code from 0 to 8. Each request method gathers the missing permissions and calls
 * requestPermissions with its fixed code. It returns false when it made a request, and the outcome
 * then reaches the Activity's permission-result callback under that code; true means nothing was
 * missing. requestPermission dispatches by requestType, and each type number equals the request
 * code its method uses, so a result handler can match on the same numbers.
 */
package com.obbetix.blemanager.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionUtil {

    /**
     * True on Android 12 (API 31) and later, where Bluetooth scan, advertise and connect are
     * separate runtime permissions.
     */
    private static boolean afterS(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
    /**
     * 请求获取多媒体权限
     */
    private static boolean requestVideo(Activity activity) {
        // Camera and microphone go out in one request under code 4, listing only the ones still
        // missing.
        List<String> auth = new ArrayList<>();
        if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
            auth.add(Manifest.permission.CAMERA);
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED)
            auth.add(Manifest.permission.RECORD_AUDIO);
        if (auth.size() != 0){
            activity.requestPermissions(auth.toArray(new String[auth.size()]), 4);
            return false;
        }
        return true;
    }

    /**
     * 请求获取照相机权限
     */
    private static boolean requestCamera(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 2, matching requestType 2.
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
            return false;
        }
        return true;
    }

    /**
     * 请求录音权限
     */
    private static boolean requestAudio(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 3);
            return false;
        }
        return true;
    }

    /**
     * 请求存储读取权限
     */
    public static boolean requestStorage(Activity activity) {
        // Only the write permission is checked and requested, under code 1.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , 1);
            return false;
        }
        return true;
    }

    /**
     * 请求获取电话状态权限
     */
    public static boolean requestPhoneState(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Code 0, which requestPermission also uses for any unrecognised type.
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            return false;
        }
        return true;
    }

    /**
     * 请求地址权限
     */
    public static boolean requestLocationState(Activity activity) {
        // Coarse and fine location are checked separately, so a user who granted only coarse is
        // still asked for fine, under code 5.
        List<String> temp = new ArrayList<>();
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
            temp.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
            temp.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (temp.size()!= 0){
            activity.requestPermissions(temp.toArray(new String[temp.size()]), 5);
            return false;
        }
        return true;
    }

    /**
     * 请求wifi权限
     */
    public static boolean requestWifiState(Activity activity) {
        List<String> temp = new ArrayList<>();
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED)
            temp.add(Manifest.permission.ACCESS_WIFI_STATE);
        if (activity.checkSelfPermission(Manifest.permission.CHANGE_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED)
            temp.add(Manifest.permission.CHANGE_WIFI_STATE);

        // Requests under code 6 when something is missing but returns true either way, so the
        // return value does not show whether a dialog was raised.
        if (temp.size()!= 0){
            activity.requestPermissions(temp.toArray(new String[temp.size()]), 6);
        }
        return true;
    }

    /**
     * 请求第三方应用权限
     */
    public static boolean requestThirdPart(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                != PackageManager.PERMISSION_GRANTED) {
            // Code 7; unlike the wifi method this one returns false after requesting, though
            // requestPermission discards that.
            activity.requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 7);
            return false;
        }
        return true;
    }

    /**
     * 请求蓝牙相关权限
     */
    private static boolean requestBlueToothScan(Activity activity) {
        List<String> auth = new ArrayList<>();
        // From Android 12 the three Bluetooth permissions and both location permissions are asked
        // together; below it only the two location permissions are checked.
        if (afterS()) {
            if (activity.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED)
                auth.add(Manifest.permission.BLUETOOTH_SCAN);
            if (activity.checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE)
                    != PackageManager.PERMISSION_GRANTED)
                auth.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            if (activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED)
                auth.add(Manifest.permission.BLUETOOTH_CONNECT);
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                auth.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                auth.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (auth.size() != 0){
                activity.requestPermissions(auth.toArray(new String[auth.size()]), 8 );
                return false;
            }
            return true;
        }

        if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
            auth.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
            auth.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (auth.size() != 0){
            // The same code 8 is used on both paths, so one result handler covers either Android
            // version.
            activity.requestPermissions(auth.toArray(new String[auth.size()]), 8 );
            return false;
        }
        return true;
    }

    /**
     *
     * 按请求类型申请对应权限
     * @param requestType 权限需要类型
     * @return 权限是否被允许（wifi与第三方应用权限总是返回true）
     */
    public static boolean requestPermission(Activity activity,int requestType){
        // Each branch forwards to the method whose request code equals requestType.
        if(requestType==4){
            return requestVideo(activity);
        }else if(requestType==3) {
            return requestAudio(activity);
        }else if(requestType==2){
            return requestCamera(activity);
        }else if(requestType==1){
            return requestStorage(activity);
        }else if(requestType==5){
            return requestLocationState(activity);
        }else if(requestType == 6){
            // The wifi and install-package results are ignored here and true is returned even if a
            // request was sent.
            requestWifiState(activity);
            return true;
        }else if(requestType == 7){
            requestThirdPart(activity);
            return true;
        }else if(requestType == 8){
            return requestBlueToothScan(activity);
        }else {
            // Any unlisted value, including 0, requests phone state.
            return requestPhoneState(activity);
        }

    }
}
