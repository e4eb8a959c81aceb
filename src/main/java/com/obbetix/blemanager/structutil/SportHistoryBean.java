/*
 * Holds one sport history record: version numbers, a plan name block, summary figures such as bpm,
 * distance, time and pace, timing fields, a length, a crc and the raw point data. getStructBean
 * logs the incoming bytes and passes them with the addAllParameter template to ParseData. It then
 * logs the parsed list and copies its fifteen values into a new bean by position. Three of those
 * fields are parsed inside try blocks, so a failure there leaves them at 0 instead of aborting the
 * decode.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.LogUtils;
import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SportHistoryBean extends StructAbstract {

    int version;
    int planVer;
    /**
     * Defaults to 60 bytes, and this instance's array is the one addAllParameter places in the
     * template.
     */
    byte[] planName = new byte[60];

    short bpm;
    int distance;
    int time;
    short pace;
    short type;
    short fileNo;
    int sport_distance;
    int first_time;
    int first_second;
    int data_len;
    int crc;
    /**
     * Empty until decoded; it is filled from index 14 of the parsed list.
     */
    byte[] pointList = new byte[0];

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getPlanVer() {
        return planVer;
    }

    public void setPlanVer(int planVer) {
        this.planVer = planVer;
    }

    public byte[] getPlanName() {
        return planName;
    }

    public void setPlanName(byte[] planName) {
        this.planName = planName;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public short getBpm() {
        return bpm;
    }

    public void setBpm(short bpm) {
        this.bpm = bpm;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public short getPace() {
        return pace;
    }

    public void setPace(short pace) {
        this.pace = pace;
    }

    public short getFileNo() {
        return fileNo;
    }

    public void setFileNo(short fileNo) {
        this.fileNo = fileNo;
    }


    public int getSport_distance() {
        return sport_distance;
    }

    public void setSport_distance(int sport_distance) {
        this.sport_distance = sport_distance;
    }

    public int getFirst_time() {
        return first_time;
    }

    public void setFirst_time(int first_time) {
        this.first_time = first_time;
    }

    public int getFirst_second() {
        return first_second;
    }

    public void setFirst_second(int first_second) {
        this.first_second = first_second;
    }

    public int getData_len() {
        return data_len;
    }

    public void setData_len(int data_len) {
        this.data_len = data_len;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public byte[] getPointList() {
        return pointList;
    }

    public void setPointList(byte[] pointList) {
        this.pointList = pointList;
    }

    @Override
    public String toString() {
        // Unlike the other structs here, arrays are printed by content through Arrays.toString, so
        // pointList can make this string long.
        return "SportHistoryBean{" +
                "version=" + version +
                ", planVer=" + planVer +
                ", planName=" + Arrays.toString(planName) +
                ", type=" + type +
                ", bpm=" + bpm +
                ", distance=" + distance +
                ", time=" + time +
                ", pace=" + pace +
                ", fileNo=" + fileNo +
                ", sport_distance=" + sport_distance +
                ", first_time=" + first_time +
                ", first_second=" + first_second +
                ", data_len=" + data_len +
                ", crc=" + crc +
                ", pointList=" + Arrays.toString(pointList) +
                '}';
    }

    @Override
    public List<Integer> addAllParameter() {
        List list = new ArrayList();
        list.add(version);
        list.add(planVer);
        list.add(planName);

        // type sits right after planName and ahead of bpm, unlike the field declarations.
        // getStructBean reads it as index 3, so the two must change together.
        list.add(type);

        list.add(bpm);
        list.add(distance);
        list.add(time);
        list.add(pace);
        list.add(fileNo);
        list.add(sport_distance);

        list.add(first_time);
        list.add(first_second);
        list.add(data_len);
        list.add(crc);
        list.add(pointList);

        return list;
    }


    @Override
    public SportHistoryBean getStructBean(byte[] datas) {
        SportHistoryBean bean = new SportHistoryBean();
        // Logs the whole raw array as hex before parsing, and the parsed list afterwards.
        LogUtils.i("BleManagerdatass=====" + ByteUtil.byte2HexStr(datas));
        List paraArray = addAllParameter();
        List data = new ParseData().getData(paraArray, datas);
        LogUtils.i("BleManagerparaArraydatass=====" + data);


        bean.setVersion(Integer.parseInt("" + data.get(0)));
        bean.setPlanVer(Integer.parseInt("" + data.get(1)));
        bean.setPlanName(new ParseData().StringtoByteArray(data.get(2) + ""));

        bean.setType(Short.parseShort("" + data.get(3)));
        bean.setBpm(Short.parseShort("" + data.get(4)));
        bean.setDistance(Integer.parseInt("" + data.get(5)));
        bean.setTime(Integer.parseInt("" + data.get(6)));
        bean.setPace(Short.parseShort("" + data.get(7)));
        bean.setFileNo(Short.parseShort("" + data.get(8)));
        bean.setSport_distance(Integer.parseInt("" + data.get(9)));

        try {
            // Any exception here, whether from unparsable text or a missing element, is swallowed
            // and first_time stays 0. first_second and crc below are handled the same way.
            bean.setFirst_time(Integer.parseInt("" + data.get(10)));
        } catch (Exception e) {
        }
        try {
            bean.setFirst_second(Integer.parseInt("" + data.get(11)));
        } catch (Exception e) {
        }
        // data_len and every field before it are unguarded, so a parse failure in any of them
        // aborts the whole decode.
        bean.setData_len(Integer.parseInt("" + data.get(12)));
        try {
            // Parsed as a long and then narrowed, so text up to 4294967295 is accepted and wraps
            // into an int: 4294967295 becomes -1 and 2147483648 becomes -2147483648.
            bean.setCrc((int) Long.parseLong("" + data.get(13)));
        } catch (Exception e) {
        }
        // The point bytes go through their text form and StringtoByteArray.
        bean.setPointList(new ParseData().StringtoByteArray(data.get(14) + ""));

        return bean;
    }
}
