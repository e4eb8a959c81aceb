/*
 * Converts map coordinates between WGS84 and GCJ02 inside a rough bounding box and passes points
 * outside it through unchanged. Both directions compute the same latitude and longitude offsets
 * with transformLat and transformLon, on coordinates shifted to an origin at longitude 105,
 * latitude 35. They then scale those offsets to degrees with the two static ellipsoid constants.
 * WGS to GCJ adds the offsets, and GCJ to WGS subtracts them.
 */
package com.obbetix.lotoopico1.util.formatutil;

import com.amap.api.maps.model.LatLng;

public class CoordinateUtil {
    static double semiMajorAxis = 6378245.0;
    static double eccentricitySquared = 0.00669342162296594323;

    /**
     * WGS84转GCJ02(火星坐标系)
     *
     * @param wgsLatLng WGS84坐标
     * @return GCJ02坐标
     */
    public static LatLng transformFromWGSToGCJ(LatLng wgsLatLng){
        if(outOfChina(wgsLatLng.latitude, wgsLatLng.longitude)){
            return new LatLng(wgsLatLng.latitude, wgsLatLng.longitude);
        }
        double dLat = transformLat(wgsLatLng.longitude - 105.0, wgsLatLng.latitude - 35.0);
        double dLon = transformLon(wgsLatLng.longitude - 105.0, wgsLatLng.latitude - 35.0);
        // These are the radii of curvature at this latitude: magic*sqrtMagic gives (1 -
        // e²sin²φ)^1.5 for the meridian term and sqrtMagic gives the prime-vertical term. Dividing
        // by them turns the polynomial offsets into degrees of latitude and of longitude, with
        // longitude also scaled by cos φ.
        double radLat = wgsLatLng.latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLng(wgsLatLng.latitude + dLat,wgsLatLng.longitude + dLon);
    }

    /**
     * GCJ02转WGS84
     *
     * @param gcjLatLng GCJ02坐标
     * @return WGS84坐标
     */
    public static LatLng transformFromGCJToWGS(LatLng gcjLatLng){
        if(outOfChina(gcjLatLng.latitude, gcjLatLng.longitude)){
            return new LatLng(gcjLatLng.latitude, gcjLatLng.longitude);
        }
        // The offset is evaluated at the given GCJ point itself, because the WGS point is not
        // known yet, and is then subtracted below.
        double dLat = transformLat(gcjLatLng.longitude - 105.0, gcjLatLng.latitude - 35.0);
        double dLon = transformLon(gcjLatLng.longitude - 105.0, gcjLatLng.latitude - 35.0);
        double radLat = gcjLatLng.latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLng(gcjLatLng.latitude - dLat,gcjLatLng.longitude - dLon);
    }

    public static double transformLat(double x, double y){
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(
                x > 0 ? x : -x);
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0/ 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0/ 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0))* 2.0/ 3.0;
        return ret;
    }


    public static double transformLon(double x, double y){
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(
                x > 0 ? x : -x);
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI))* 2.0/ 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI))* 2.0/ 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0* Math.PI))* 2.0/ 3.0;
        return ret;
    }

    /**
     * Returns true when the longitude lies outside 72.004..137.8347 or the latitude lies outside
     * 0.8293..55.8271. For example, longitude 139.0 returns true, so the caller gets the point
     * back unconverted.
     */
    public static boolean outOfChina(double latitude, double longitude){
        if(longitude < 72.004 || longitude > 137.8347){
            return true;
        }
        if(latitude < 0.8293 || latitude > 55.8271){
            return true;
        }
        return false;
    }
}
