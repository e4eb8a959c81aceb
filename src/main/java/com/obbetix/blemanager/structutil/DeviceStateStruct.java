/*
 * Describes a device's platform state record (type and number bytes, a connection flag, battery
 * level and version bytes) and decodes it from BLE bytes. addAllParameter lists the twelve fields
 * in wire order as a template for ParseData.getData, and getStructBean reads the result back by
 * indexes 0 to 11 into a new instance. Ten fields are bytes and two are shorts, so the parser used
 * at each index must follow the field type at that position.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

//硬件平台状态结构体
public class DeviceStateStruct extends StructAbstract{
	byte btype;// 小机类型
	byte bno;//小机编号
	byte otype;//要连接大机类型
	byte ono;//要连接大机编号
	/**
	 * Together with devstate, this is one of only two short fields; every other field is a single
	 * byte.
	 */
	short oobjID;
	short devstate;//是否连接标志
	byte battery;//电量
	byte oppercent;
	byte hwver;//硬件版本号
	byte fwver;//固件版本号
	byte gpsver;//GPS版本号
	byte blever;//BLE版本号

	public DeviceStateStruct() {
	}

	public byte getBtype() {
		return btype;
	}

	public void setBtype(byte btype) {
		this.btype = btype;
	}

	public byte getBno() {
		return bno;
	}

	public void setBno(byte bno) {
		this.bno = bno;
	}

	public byte getOtype() {
		return otype;
	}

	public void setOtype(byte otype) {
		this.otype = otype;
	}

	public byte getOno() {
		return ono;
	}

	public void setOno(byte ono) {
		this.ono = ono;
	}

	public short getOobjID() {
		return oobjID;
	}

	public void setOobjID(short oobjID) {
		this.oobjID = oobjID;
	}

	public short getDevstate() {
		return devstate;
	}

	public void setDevstate(short devstate) {
		this.devstate = devstate;
	}

	public byte getBattery() {
		return battery;
	}

	public void setBattery(byte battery) {
		this.battery = battery;
	}

	public byte getOppercent() {
		return oppercent;
	}

	public void setOppercent(byte oppercent) {
		this.oppercent = oppercent;
	}

	public byte getHwver() {
		return hwver;
	}

	public void setHwver(byte hwver) {
		this.hwver = hwver;
	}

	public byte getFwver() {
		return fwver;
	}

	public void setFwver(byte fwver) {
		this.fwver = fwver;
	}

	public byte getGpsver() {
		return gpsver;
	}

	public void setGpsver(byte gpsver) {
		this.gpsver = gpsver;
	}

	public byte getBlever() {
		return blever;
	}

	public void setBlever(byte blever) {
		this.blever = blever;
	}

	/**
	 * The parameters follow the same field order that addAllParameter uses.
	 */
	public DeviceStateStruct(byte btype, byte bno, byte otype, byte ono, short oobjID, short devstate, byte battery, byte oppercent, byte hwver, byte fwver, byte gpsver, byte blever) {
		this.btype = btype;
		this.bno = bno;
		this.otype = otype;
		this.ono = ono;
		this.oobjID = oobjID;
		this.devstate = devstate;
		this.battery = battery;
		this.oppercent = oppercent;
		this.hwver = hwver;
		this.fwver = fwver;
		this.gpsver = gpsver;
		this.blever = blever;
	}

	@Override
	public String toString() {
		return "DeviceStateStruct{" +
				"btype=" + btype +
				", bno=" + bno +
				", otype=" + otype +
				", ono=" + ono +
				", oobjID=" + oobjID +
				", devstate=" + devstate +
				", battery=" + battery +
				", oppercent=" + oppercent +
				", hwver=" + hwver +
				", fwver=" + fwver +
				", gpsver=" + gpsver +
				", blever=" + blever +
				'}';
	}

	@Override
	public List addAllParameter() {

		List<Object> listpd = new ArrayList<>();
		listpd.add(btype);
		listpd.add(bno);
		listpd.add(otype);
		listpd.add(ono);
		listpd.add(oobjID);
		listpd.add(devstate);
		listpd.add(battery);
		listpd.add(oppercent);
		listpd.add(hwver);
		listpd.add(fwver);
		listpd.add(gpsver);
		listpd.add(blever);

		return listpd;
	}

	@Override
	public DeviceStateStruct getStructBean(byte[] datas) {
		DeviceStateStruct bean = new DeviceStateStruct();
		List<Object> data = new ParseData().getData(addAllParameter(), datas);
		bean.setBtype(Byte.parseByte(data.get(0) + ""));
		bean.setBno(Byte.parseByte(data.get(1) + ""));
		bean.setOtype(Byte.parseByte(data.get(2) + ""));
		bean.setOno(Byte.parseByte(data.get(3) + ""));
		bean.setOobjID(Short.parseShort(data.get(4) + ""));
		bean.setDevstate(Short.parseShort(data.get(5) + ""));
		// battery and oppercent are the only fields parsed leniently. A failure leaves them at
		// zero and decoding continues.
		try {
			bean.setBattery(Byte.parseByte(data.get(6) + ""));
		} catch (Exception e) {
		}
		try {
			bean.setOppercent(Byte.parseByte(data.get(7) + ""));
		} catch (Exception e) {
		}
		// The version bytes are parsed strictly again, so an out-of-range value here still throws
		// even after the lenient fields.
		bean.setHwver(Byte.parseByte(data.get(8) + ""));
		bean.setFwver(Byte.parseByte(data.get(9) + ""));
		bean.setGpsver(Byte.parseByte(data.get(10) + ""));
		bean.setBlever(Byte.parseByte(data.get(11) + ""));
		return bean;
	}

}
