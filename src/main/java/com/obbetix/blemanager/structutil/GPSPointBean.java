/*
 * Represents one GPS point (two int coordinates plus altitude and speed as shorts), decoded from
 * BLE bytes and marked Serializable. addAllParameter supplies the template for ParseData.getData,
 * and getStructBean reads the four values back in the same order into a new instance.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ParseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public  class GPSPointBean extends StructAbstract implements Serializable {
        int lon;  //经度
        int lat;  //纬度
        short   hMSL;//海拔高度
        short   step;// 速度

    public int getLon() {
        return lon;
    }
    public void setLon(int lon) {
        this.lon = lon;
    }
    public int getLat() {
        return lat;
    }
    public void setLat(int lat) {
        this.lat = lat;
    }
    public short gethMSL() {
        return hMSL;
    }
    public void sethMSL(short hMSL) {
        this.hMSL = hMSL;
    }

    public short getStep() {
        return step;
    }

    public void setStep(short step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "GPSPointBean{" +
                "lon=" + lon +
                ", lat=" + lat +
                ", hMSL=" + hMSL +
                ", step=" + step +
                '}';
    }

    @Override
    public List<Integer> addAllParameter() {
        // This is a raw list, so the two Short values for hMSL and step sit in it alongside the
        // Integers despite the List<Integer> return type, and ParseData receives them as Short
        // objects.
        List listpd=new ArrayList<>();
        listpd.add(lon);
        listpd.add(lat);
        listpd.add(hMSL);
        listpd.add(step);
        return  listpd;
    }
    @Override
    public GPSPointBean getStructBean(byte[] datas) {
        GPSPointBean gpsPointBean=new GPSPointBean();
        // Short.parseShort throws NumberFormatException if the hMSL or step text falls outside
        // -32768..32767.
        List<Object> data=new ParseData().getData(addAllParameter(), datas);
        gpsPointBean.setLon(Integer.parseInt(data.get(0)+""));
        gpsPointBean.setLat(Integer.parseInt(data.get(1)+""));
        gpsPointBean.sethMSL(Short.parseShort(data.get(2)+""));
        gpsPointBean.setStep(Short.parseShort(data.get(3)+""));
        return gpsPointBean;
    }

}
