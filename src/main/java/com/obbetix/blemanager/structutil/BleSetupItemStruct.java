/*
 * Holds a device's setup and version record and rebuilds it from raw bytes received over BLE.
 * addAllParameter lists the current field values in a fixed order. getStructBean passes that list,
 * with the raw bytes, to ParseData.getData and reads the returned list back by position, turning
 * each entry into text and parsing it as an int, a long or a byte array. The two methods agree
 * only by position, so adding, removing or reordering a field means changing both together, along
 * with the constructor and toString.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

public class BleSetupItemStruct extends StructAbstract{
	int setupItemVer;//系统版本号
	int software; 
	int hardware;//硬件版本
	int loaderVersion;//loader版本号
	int baseloader;
	int gpsVer;//GPS版本
	int bleVer;//BLE版本
	/**
	 * Starts as an 8-byte array, but the array-taking constructor and setHardware_id replace the
	 * reference itself with no length check.
	 */
	byte [] hardware_id=new byte[8];//硬件ID
	int tfileno;
	long diskCapacity;//内部存储总容量
	long remainCapacity;//当前剩余空间
	byte [] devModel=new byte[16];
	byte [] serialNo=new byte[32];


	public BleSetupItemStruct() {
		super();
	}

	/**
	 * Stores the caller's arrays by reference, so later changes to those arrays show through this
	 * object.
	 */
	public BleSetupItemStruct(int setupItemVer, int software, int hardware, int loaderVersion, int baseloader, int gpsVer, int bleVer, byte[] hardware_id, int tfileno, long diskCapacity, long remainCapacity, byte[] devModel, byte[] serialNo) {
		this.setupItemVer = setupItemVer;
		this.software = software;
		this.hardware = hardware;
		this.loaderVersion = loaderVersion;
		this.baseloader = baseloader;
		this.gpsVer = gpsVer;
		this.bleVer = bleVer;
		this.hardware_id = hardware_id;
		this.tfileno = tfileno;
		this.diskCapacity = diskCapacity;
		this.remainCapacity = remainCapacity;
		this.devModel = devModel;
		this.serialNo = serialNo;
	}

	public int getSetupItemVer() {
		return setupItemVer;
	}

	public void setSetupItemVer(int setupItemVer) {
		this.setupItemVer = setupItemVer;
	}

	public int getSoftware() {
		return software;
	}

	public void setSoftware(int software) {
		this.software = software;
	}

	public int getHardware() {
		return hardware;
	}

	public void setHardware(int hardware) {
		this.hardware = hardware;
	}

	public int getLoaderVersion() {
		return loaderVersion;
	}

	public void setLoaderVersion(int loaderVersion) {
		this.loaderVersion = loaderVersion;
	}

	public int getBaseloader() {
		return baseloader;
	}

	public void setBaseloader(int baseloader) {
		this.baseloader = baseloader;
	}

	public int getGpsVer() {
		return gpsVer;
	}

	public void setGpsVer(int gpsVer) {
		this.gpsVer = gpsVer;
	}

	public int getBleVer() {
		return bleVer;
	}

	public void setBleVer(int bleVer) {
		this.bleVer = bleVer;
	}

	public byte[] getHardware_id() {
		return hardware_id;
	}

	public void setHardware_id(byte[] hardware_id) {
		this.hardware_id = hardware_id;
	}

	public int getTfileno() {
		return tfileno;
	}

	public void setTfileno(int tfileno) {
		this.tfileno = tfileno;
	}

	public long getDiskCapacity() {
		return diskCapacity;
	}

	public void setDiskCapacity(long diskCapacity) {
		this.diskCapacity = diskCapacity;
	}

	public long getRemainCapacity() {
		return remainCapacity;
	}

	public void setRemainCapacity(long remainCapacity) {
		this.remainCapacity = remainCapacity;
	}

	public byte[] getDevModel() {
		return devModel;
	}

	public void setDevModel(byte[] devModel) {
		this.devModel = devModel;
	}

	public byte[] getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(byte[] serialNo) {
		this.serialNo = serialNo;
	}

	@Override
	public String toString() {
		return "BleSetupItemStruct{" +
				"setupItemVer=" + setupItemVer +
				", software=" + software +
				", hardware=" + hardware +
				", loaderVersion=" + loaderVersion +
				", baseloader=" + baseloader +
				", gpsVer=" + gpsVer +
				", bleVer=" + bleVer +
				", hardware_id=" + hardware_id +
				", tfileno=" + tfileno +
				", diskCapacity=" + diskCapacity +
				", remainCapacity=" + remainCapacity +
				", devModel=" + devModel +
				", serialNo=" + serialNo +
				'}';
	}

	@Override
	public List addAllParameter() {
		// This order is the order that getStructBean's indexes 0 to 12 depend on. Capacities go in
		// as Long values and the arrays go in as the array objects currently set on this instance.
		List<Object> listpd=new ArrayList<>();
		listpd.add(setupItemVer);
		listpd.add(software);
		listpd.add(hardware);
		listpd.add(loaderVersion);
		listpd.add(baseloader);
		listpd.add(gpsVer);
		listpd.add(bleVer);
		listpd.add(hardware_id);
		listpd.add(tfileno);
		listpd.add(diskCapacity);
		listpd.add(remainCapacity);
		listpd.add(devModel);
		listpd.add(serialNo);
		return  listpd;
	}

	@Override
	public BleSetupItemStruct getStructBean(byte[] datas) {
		BleSetupItemStruct setupItemStruct=new BleSetupItemStruct();
		List<Object> data=new ParseData().getData(addAllParameter(), datas);

		setupItemStruct.setSetupItemVer(Integer.parseInt(data.get(0)+""));
		setupItemStruct.setSoftware(Integer.parseInt(data.get(1)+""));
		setupItemStruct.setHardware(Integer.parseInt(data.get(2)+""));
		setupItemStruct.setLoaderVersion(Integer.parseInt(data.get(3)+""));
		setupItemStruct.setBaseloader(Integer.parseInt(data.get(4)+""));
		setupItemStruct.setGpsVer(Integer.parseInt(data.get(5)+""));
		setupItemStruct.setBleVer(Integer.parseInt(data.get(6)+""));
		// Array entries are rebuilt by passing the element's text form to StringtoByteArray, and
		// devModel and serialNo below go through the same conversion.
		setupItemStruct.setHardware_id(new ParseData().StringtoByteArray(data.get(7)+""));
		setupItemStruct.setTfileno(Integer.parseInt(data.get(8)+""));
		setupItemStruct.setDiskCapacity(Long.parseLong(data.get(9)+""));
		setupItemStruct.setRemainCapacity(Long.parseLong(data.get(10)+""));
		setupItemStruct.setDevModel(new ParseData().StringtoByteArray(data.get(11)+""));
		setupItemStruct.setSerialNo(new ParseData().StringtoByteArray(data.get(12)+""));
		return setupItemStruct;
	}

}
