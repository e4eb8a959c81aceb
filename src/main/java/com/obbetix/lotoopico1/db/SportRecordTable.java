/*
 * Stores and reads sport sessions in sportrecordtable, converting between rows and
 * SportRecordBean. Each bean's song list is written as the string from JsonParseUtil.getJsonByBean
 * and rebuilt into SongListBean items when read. The bulk insert checks each record's tracks text
 * against stored rows and inserts only unseen ones, one insert at a time. Reads return the whole
 * table as a list, and single deletes select rows by startTime.
 */
package com.obbetix.lotoopico1.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;

import java.util.ArrayList;
import java.util.List;

public class SportRecordTable {
	/**
	 * Each instance keeps its own helper's handle, and each open() replaces it.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Copied from the helper's constant, so queries name the same table the helper created.
	 */
	private String SportRecordTable;
	private final DataBaseHelper dbHelper;

	/**
	 * Id
	 */
	public static final String Id = "_id";
	/**
	 * startTime
	 */
	public static final String startTime = "startTime";
	/**
	 * endTime 结束时间
	 */
	public static final String endTime = "endTime";
	/**
	 * trackRatio 有效轨迹覆盖率，有效轨迹点/总轨迹点）
	 */
	public static final String trackRatio = "trackRatio";
	/**
	 * tracks 轨迹点数据
	 */
	public static final String tracks = "tracks";
	/**
	 * duration 跑步时间（单位 s）
	 */
	public static final String duration = "duration";
	/**
	 * songs 歌曲列表
	 */
	public static final String songs = "songs";
	/**
	 * 总步数
	 */
	public static final String totalStep = "totalStep";
	/**
	 * 总距离（单位 米）
	 */
	public static final String totalDistance = "totalDistance";
	/**
	 * 总卡路里（单位 卡）
	 */
	public static final String totalCalorie = "totalCalorie";

	public SportRecordTable(Context context) {
		dbHelper = new DataBaseHelper(context);
		SportRecordTable = dbHelper.SportRecordTable;
		open();
	}

	public void open() {
		mSQLiteDatabase = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * 插入一条运动记录
	 * 
	 * @param sportRecordBean
	 * @return 新行的id
	 */
	public long insertSportRecord(SportRecordBean sportRecordBean) {
		ContentValues cv = new ContentValues();
		cv.put(startTime, sportRecordBean.getStartTime());
		cv.put(endTime, sportRecordBean.getEndTime());
		cv.put(trackRatio, sportRecordBean.getTrackRatio());
		cv.put(tracks, sportRecordBean.getTracks());
		cv.put(duration, sportRecordBean.getDuration());
		// The song list goes in as one serialized string. getSportRecordDetailByCursor parses it
		// back with getListByJson, so both sides must agree on the format.
		cv.put(songs, JsonParseUtil.getJsonByBean(sportRecordBean.getSongs()));
		cv.put(totalStep, sportRecordBean.getTotalStep());
		cv.put(totalDistance, sportRecordBean.getTotalDistance());
		cv.put(totalCalorie, sportRecordBean.getTotalCalorie());
		return mSQLiteDatabase.insert(SportRecordTable, null, cv);
	}

	/**
	 * 批量插入运动记录，已存在相同轨迹的记录跳过
	 * 
	 * @param sportRecordBeans
	 */
	public void insertSportRecordList(List<SportRecordBean> sportRecordBeans) {
		// No transaction wraps this loop. Each insert commits on its own, so an exception partway
		// through keeps the rows already inserted.
		for (SportRecordBean sportRecordBean : sportRecordBeans) {
			// Appending "" turns a null tracks value into the text "null", and the check then
			// looks for that literal. Each record is inserted before the next one is checked, so
			// two entries with equal tracks give one row.
			if (isHasBytracks(sportRecordBean.getTracks() + "")) {
				insertSportRecord(sportRecordBean);
			}
		}
	}

	/**
	 * 查询运动记录列表
	 * 
	 * @return
	 */
	public ArrayList<SportRecordBean> getSportRecordList() {
		ArrayList<SportRecordBean> sportRecordLists = new ArrayList<SportRecordBean>();
		String sql = "select *  from " + SportRecordTable;
		Cursor result = mSQLiteDatabase.rawQuery(sql, new String[] {});
		// An empty table gives an empty list. Each row is mapped while the cursor sits on it.
		while (result.moveToNext()) {
			SportRecordBean sportRecordBean = getSportRecordDetailByCursor(result);
			sportRecordLists.add(sportRecordBean);
		}
		return sportRecordLists;
	}

	/**
	 * 查询此轨迹的运动记录是否不存在
	 * 
	 * @param track
	 * @return 不存在时返回true
	 */
	public boolean isHasBytracks(String track) {
		String sql = "select count(*)  from " + SportRecordTable + " where " + tracks + "=?";
		Cursor result = mSQLiteDatabase.rawQuery(sql, new String[] { track + "" });

		// count(*) returns one row even when nothing matches, so getInt(0) reads 0 and the method
		// returns true.
		result.moveToFirst();
		int count = result.getInt(0); // 取得第一列的值,也就是返回的总行数
		result.close();
		return count == 0;
	}

	/**
	 * Unlike the song mapper, this one has no row-count check. The cursor must already be on a
	 * row, which the loop in getSportRecordList guarantees.
	 */
	private SportRecordBean getSportRecordDetailByCursor(Cursor result) {
		SportRecordBean sportRecordBean = new SportRecordBean();
		// startTime and endTime are integer columns and are read as long.
		sportRecordBean.setStartTime(result.getLong(result.getColumnIndex(startTime)));// startTime
		sportRecordBean.setEndTime(result.getLong(result.getColumnIndex(endTime)));// endTime
		sportRecordBean.setTrackRatio(result.getFloat(result.getColumnIndex(trackRatio)));// trackRatio
		sportRecordBean.setTracks(result.getString(result.getColumnIndex(tracks)));// tracks
		sportRecordBean.setDuration(result.getInt(result.getColumnIndex(duration)));// duration
		sportRecordBean.setSongs(JsonParseUtil.getListByJson(
				result.getString(result.getColumnIndex(songs)),
				SportRecordBean.SongListBean.class));// songs
		sportRecordBean.setTotalStep(result.getInt(result.getColumnIndex(totalStep)));// totalStep
		sportRecordBean.setTotalDistance(result.getFloat(result.getColumnIndex(totalDistance)));// totalDistance
		sportRecordBean.setTotalCalorie(result.getFloat(result.getColumnIndex(totalCalorie)));// totalCalorie
		return sportRecordBean;
	}

	/**
	 * 根据开始时间删除运动记录
	 * 
	 * @param sdbid 开始时间
	 */
	public boolean deleteDataById(int sdbid) {
		// The value is concatenated into the clause instead of being bound, so 1500 gives
		// "startTime=1500". A row matches only when its stored startTime equals that int. Returns
		// true when at least one row was removed.
		return mSQLiteDatabase.delete(SportRecordTable, startTime + "=" + sdbid, null) > 0;
	}

	/**
	 * 删除所有数据
	 * 
	 * @return
	 */
	public boolean deleteAllData() {
		// Returns true only when at least one row was deleted; an empty table gives false.
		return mSQLiteDatabase.delete(SportRecordTable, null, null) > 0;
	}
}
