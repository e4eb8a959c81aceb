/*
 * Stores and reads device records in deviceinfotable, mapping each column to and from a
 * BingDeviceBean. The constructor builds its own DataBaseHelper and opens a writable handle at
 * once, so query methods can run right after construction. After close(), open() must be called
 * again before further queries. Both lookups place the cursor on the first row and pass it to one
 * shared mapper, which returns an empty bean when nothing matches.
 */
package com.obbetix.lotoopico1.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbetix.lotoopico1.bean.BingDeviceBean;

public class DeviceInfoTable {
	/**
	 * Each instance keeps its own handle, and each open() replaces it with its own helper's
	 * database.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Copied from the helper's constant, so every query here names the same table the helper
	 * created.
	 */
	private String DeviceInfoTable;
	private final DataBaseHelper dbHelper;

	/**
	 * Id
	 */
	public static final String Id = "_id";
	/**
	 * 设备id
	 */
	public static final String deviceId = "deviceId";
	/**
	 * 设备名称
	 */
	public static final String name = "name";
	/**
	 * 设备类型
	 */
	public static final String deviceType = "deviceType";
	/**
	 * 模式
	 */
	public static final String mode = "mode";
	/**
	 * 序列号
	 */
	public static final String serialNumber = "serialNumber";
	/**
	 * 设备硬件版本
	 */
	public static final String hardwareVersion = "hardwareVersion";
	/**
	 * 固件版本号
	 */
	public static final String firmwareVersion = "firmwareVersion";
	/**
	 * 蓝牙模块版本号
	 */
	public static final String bleVersion = "bleVersion";
	/**
	 * 当前电池电量
	 */
	public static final String amount = "amount";
	/**
	 * macId
	 */
	public static final String macId = "macId";
	/**
	 * macIdforandroid
	 */
	public static final String macIdforandroid = "macIdforandroid";

	public DeviceInfoTable(Context context) {
		dbHelper = new DataBaseHelper(context);
		DeviceInfoTable = dbHelper.DeviceInfoTable;
		// Opening here runs getWritableDatabase on the calling thread, and that call may create or
		// upgrade the file.
		open();
	}

	public void open() {
		mSQLiteDatabase = dbHelper.getWritableDatabase();
	}

	public void close() {
		// Closes the helper and the database it opened. mSQLiteDatabase keeps pointing to the
		// closed handle until open() runs again.
		dbHelper.close();
	}

	/**
	 * 插入一条设备信息
	 * 
	 * @param deviceBean
	 * @return 新行的id
	 */
	public long insertDevice(BingDeviceBean deviceBean) {
		ContentValues cv = new ContentValues();
		cv.put(deviceId, deviceBean.getDeviceId());
		cv.put(name, deviceBean.getName());
		cv.put(deviceType, deviceBean.getDeviceType());
		cv.put(mode, deviceBean.getMode());
		cv.put(serialNumber, deviceBean.getSerialNumber());
		cv.put(hardwareVersion, deviceBean.getHardwareVersion());
		cv.put(firmwareVersion, deviceBean.getFirmwareVersion());
		cv.put(bleVersion, deviceBean.getBleVersion());
		cv.put(amount, deviceBean.getAmount());
		cv.put(macId, deviceBean.getMacId());
		cv.put(macIdforandroid, deviceBean.getMacIdofAndroid());
		// Returns the new _id, or -1 when the insert fails.
		return mSQLiteDatabase.insert(DeviceInfoTable, null, cv);
	}

	/**
	 * 根据设备id查询设备详情
	 * 
	 * @param deviceIds
	 * @return
	 */
	public BingDeviceBean getDeviceDetailById(int deviceIds) {
		String sql = "select *  from " + DeviceInfoTable + " where " + deviceId + "=?";
		// The int id is bound as its decimal text, so 12 becomes "12" and is compared with the
		// text deviceId column.
		Cursor result = mSQLiteDatabase.rawQuery(sql, new String[] { deviceIds + "" });
		// With no row, moveToFirst returns false and the mapper sees a zero count, giving an empty
		// bean. With several matching rows, only the first is read.
		result.moveToFirst();
		return getDeviceDetailByCursor(result);
	}
	/**
	 * 查询设备详情
	 * 
	 * @return
	 */
	public BingDeviceBean getDeviceDetail() {
		String sql = "select *  from " + DeviceInfoTable ;
		// There is no filter, so only the first stored device is mapped.
		Cursor result = mSQLiteDatabase.rawQuery(sql, new String[] {});
		result.moveToFirst();
		return getDeviceDetailByCursor(result);
	}

	private BingDeviceBean getDeviceDetailByCursor(Cursor result) {
		BingDeviceBean deviceBean = new BingDeviceBean();
		if (result.getCount() > 0) {
			deviceBean.setDeviceId(result.getString(result.getColumnIndex(deviceId)));// 设备id
			deviceBean.setName(result.getString(result.getColumnIndex(name)));// 设备名称
			deviceBean.setDeviceType(result.getInt(result.getColumnIndex(deviceType)));// 设备类型
			deviceBean.setMode(result.getString(result.getColumnIndex(mode)));// 模式
			deviceBean.setSerialNumber(result.getString(result.getColumnIndex(serialNumber)));// 序列号
			deviceBean.setHardwareVersion(result.getString(result.getColumnIndex(hardwareVersion)));// 设备硬件版本
			deviceBean.setFirmwareVersion(result.getString(result.getColumnIndex(firmwareVersion)));// 固件版本号
			deviceBean.setBleVersion(result.getString(result.getColumnIndex(bleVersion)));// 蓝牙模块版本号
			// amount is a real column and is read back as a float.
			deviceBean.setAmount(result.getFloat(result.getColumnIndex(amount)));// 当前电池电量
			deviceBean.setMacId(result.getString(result.getColumnIndex(macId)));// macId
			deviceBean.setMacIdofAndroid(result.getString(result.getColumnIndex(macIdforandroid)));// macIdforandroid
		}
		return deviceBean;
	}

	/**
	 * 删除所有数据
	 * 
	 * @return
	 */
	public boolean deleteAllData() {
		// Returns true only when at least one row was removed; an empty table gives false.
		return mSQLiteDatabase.delete(DeviceInfoTable, null, null) > 0;
	}
}
