/*
 * Keeps the synced song list in songinfotable, mapping rows to and from SongInfoBean. The
 * constructor opens a writable handle from its own helper. Inserts, lookups, the like and support
 * flag updates, and deletes all address songs by dbid; only the folder query filters on folderid
 * instead. The bulk insert runs inside one transaction and uses isHasByDbId, which returns true
 * when a dbid is absent, to skip songs already stored. Every read passes through
 * getSongDetailByCursor, which yields an empty bean when the cursor holds no rows.
 */
package com.obbetix.lotoopico1.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obbetix.lotoopico1.bean.SongInfoBean;

import java.util.ArrayList;

public class SongInfoTable {
	private SQLiteDatabase mSQLiteDatabase;
	private String SongInfoTable;
	private final DataBaseHelper dbHelper;

	/**
	 * Id
	 */
	public static final String Id = "_id";
	/**
	 * 索引
	 */
	public static final String dbid = "dbid";
	/**
	 * 位置
	 */
	public static final String dbpos = "dbpos";
	/**
	 * 保留
	 */
	public static final String pad = "pad";
	/**
	 * 名称
	 */
	public static final String name = "name";
	/**
	 * 格式
	 */
	public static final String format = "format";
	/**
	 * 歌曲质量
	 */
	public static final String quality = "quality";
	/**
	 * 0:无喜欢赞
	 * 1：有喜欢赞
	 */
	public static final String issupport = "issupport";
	/**
	 * 0:无喜欢
	 * 1：有喜欢
	 */
	public static final String islike = "islike";
	/**
	 * 文件夹id
	 */
	public static final String folderid = "folderid";
	/**
	 * 服务器歌曲Id
	 */
	public static final String serverId="serverid";

	public SongInfoTable(Context context) {
		dbHelper = new DataBaseHelper(context);
		SongInfoTable = dbHelper.SongInfoTable;
		open();
	}

	public void open() {
		mSQLiteDatabase = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * 插入一条歌曲信息
	 * 
	 * @param songBean
	 * @return 新行的id
	 */
	public long insertSong(SongInfoBean songBean) {
		ContentValues cv = new ContentValues();
		cv.put(dbid, songBean.getDbid());
		cv.put(dbpos, songBean.getDbpos());
		cv.put(pad, songBean.getPad());
		cv.put(name, songBean.getName());
		cv.put(format, songBean.getFormat());
		cv.put(quality, songBean.getQuality());
		cv.put(issupport, songBean.getIssupport());
		cv.put(islike, songBean.getIslike());
		cv.put(folderid, songBean.getFolderid());
		cv.put(serverId, songBean.getServerId());
		// Returns the new _id, or -1 when the insert fails.
		return mSQLiteDatabase.insert(SongInfoTable, null, cv);
	}

	/**
	 * 批量插入歌曲，已存在相同dbid的歌曲跳过
	 * 
	 * @param songInfoBeanList
	 */
	public void insertSongList(ArrayList<SongInfoBean> songInfoBeanList) {
		String sql = "insert into " + SongInfoTable
				+ " (dbid, dbpos,pad,name,format,quality,issupport,islike,folderid,serverid) values(?,?,?,?,?,?,?,?,?,?) ";
		// The statement is compiled once and rebound for each song, so one statement serves the
		// whole list.
		SQLiteStatement statement = mSQLiteDatabase.compileStatement(sql);
		// All rows commit together at setTransactionSuccessful. An exception before that point
		// rolls back every row inserted by this call.
		mSQLiteDatabase.beginTransaction();
		try {
			for (SongInfoBean songInfo : songInfoBeanList) {
				// A song is inserted only when no row has its dbid yet. The check runs on the same
				// connection inside the transaction, so it also sees rows inserted earlier in this
				// loop. For example, two beans with dbid 4 produce one row.
				if (isHasByDbId(songInfo.getDbid())) {
					statement.bindLong(1, songInfo.getDbid() );
					statement.bindLong(2, songInfo.getDbpos() );
					statement.bindLong(3, songInfo.getPad() );
					// bindString throws IllegalArgumentException on null, so a null name, format,
					// quality or serverId here aborts the whole batch.
					statement.bindString(4, songInfo.getName());
					statement.bindString(5, songInfo.getFormat());
					statement.bindString(6, songInfo.getQuality());
					statement.bindLong(7, songInfo.getIssupport() );
					statement.bindLong(8, songInfo.getIslike() );
					// folderid is stored as text. Appending "" turns 3 into "3", the same form
					// getSongListByFolderId binds when it filters.
					statement.bindString(9, songInfo.getFolderid() + "");
					statement.bindString(10, songInfo.getServerId());
					statement.executeInsert();
				}
			}
			mSQLiteDatabase.setTransactionSuccessful();
		} finally {
			// Also when a bind throws, so the database is not left locked by an open transaction.
			mSQLiteDatabase.endTransaction();
		}
	}

	/**
	 * 查询歌曲列表
	 * 
	 * @return
	 */
	public ArrayList<SongInfoBean> getSongList() {
		ArrayList<SongInfoBean> songLists = new ArrayList<SongInfoBean>();
		String sql = "select *  from " + SongInfoTable;
		Cursor result = mSQLiteDatabase.rawQuery(sql, new String[]{});
		// The cursor starts before the first row, so moveToNext visits each row once and an empty
		// table gives an empty list.
		while (result.moveToNext()) {
			SongInfoBean songInfoBean = getSongDetailByCursor(result);
			songLists.add(songInfoBean);
		}
		return songLists;
	}

	/**
	 * 查询喜欢的歌曲列表
	 * 
	 * @return
	 */
	public ArrayList<SongInfoBean> getSongListByLike(int isLike) {
		ArrayList<SongInfoBean> songLists = new ArrayList<SongInfoBean>();
		String sql = "select *  from " + SongInfoTable + " where " + islike + "=?";
		// The flag is bound as text. SQLite applies the integer column's affinity, so "1" matches
		// the stored 1.
		Cursor result = mSQLiteDatabase.rawQuery(sql, new String[] { isLike + "" });
		while (result.moveToNext()) {
			SongInfoBean songInfoBean = getSongDetailByCursor(result);
			songLists.add(songInfoBean);
		}
		return songLists;
	}
	/**
	 * 更新islike
	 * @param dbids
	 * @param isLike
	 * @return
	 */
	public boolean updateisLikeByDbid(int dbids, int isLike) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(islike, isLike);
		// Every row sharing this dbid is updated. Returns true when at least one row changed; an
		// unknown dbid gives false.
		return mSQLiteDatabase.update(SongInfoTable, initialValues, dbid + "=?", new String[] { dbids + "" }) > 0;
	}
	/**
	 * 更新issupport
	 * @param dbids
	 * @param isSupport
	 * @return
	 */
	public boolean updateissupportByDbid(int dbids, int isSupport) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(issupport, isSupport);
		return mSQLiteDatabase.update(SongInfoTable, initialValues, dbid + "=?", new String[] { dbids + "" }) > 0;
	}
	/**
	 * 根据文件夹id查询歌曲列表
	 * 
	 * @return
	 */
	public ArrayList<SongInfoBean> getSongListByFolderId(int foldid) {
		ArrayList<SongInfoBean> songLists = new ArrayList<SongInfoBean>();
		String sql = "select *  from " + SongInfoTable + " where " + folderid + "=?";
		Cursor result = mSQLiteDatabase.rawQuery(sql, new String[] { foldid + "" });
		while (result.moveToNext()) {
			SongInfoBean songInfoBean = getSongDetailByCursor(result);
			songLists.add(songInfoBean);
		}
		return songLists;
	}

	/**
	 * 查询歌曲详情
	 * 
	 * @param sdbid
	 * @return
	 */
	public SongInfoBean getSongDetailById(int sdbid) {
		String sql = "select *  from " + SongInfoTable + " where " + dbid + "=?";
		Cursor result = mSQLiteDatabase.rawQuery(sql, new String[] { sdbid + "" });
		// With no match, moveToFirst fails and the mapper returns an empty bean. When several rows
		// share the dbid, only the first is read.
		result.moveToFirst();
		return getSongDetailByCursor(result);
	}

	/**
	 * 查询此dbid的歌曲是否不存在
	 * 
	 * @param sdbid
	 * @return 不存在时返回true
	 */
	public boolean isHasByDbId(int sdbid) {
		String sql = "select count(*)  from " + SongInfoTable + " where " + dbid + "=?";
		Cursor result = mSQLiteDatabase.rawQuery(sql, new String[] { sdbid + "" });
		
		// count(*) always yields exactly one row, so moveToFirst succeeds even without a match.
		// For example, an unknown dbid reads 0 and the method returns true.
		result.moveToFirst();
	    int count = result.getInt(0);  //取得第一列的值,也就是返回的总行数
	    result.close();
		return  count == 0;
	}

	private SongInfoBean getSongDetailByCursor(Cursor result) {
		SongInfoBean songInfoBean = new SongInfoBean();
		// This check only tells an empty cursor from a non-empty one. Callers must already have
		// moved onto a row, as the loops and the moveToFirst in getSongDetailById do.
		if (result.getCount() > 0) {
			songInfoBean.setDbid(result.getInt(result.getColumnIndex(dbid)));// 索引
			songInfoBean.setDbpos(result.getShort(result.getColumnIndex(dbpos)));// 位置
			songInfoBean.setPad(result.getInt(result.getColumnIndex(pad)));// 保留
			songInfoBean.setName(result.getString(result.getColumnIndex(name)));// 名称
			songInfoBean.setFormat(result.getString(result.getColumnIndex(format)));// 格式
			songInfoBean.setQuality(result.getString(result.getColumnIndex(quality)));// 歌曲质量
			songInfoBean.setIssupport(result.getInt(result.getColumnIndex(issupport)));// 0:无喜欢赞// 1：有喜欢赞
			songInfoBean.setIslike(result.getInt(result.getColumnIndex(islike)));// 0:无喜欢// 1：有喜欢
			// folderid holds text, but getInt converts a digit string such as "3" back to 3.
			songInfoBean.setFolderid(result.getInt(result.getColumnIndex(folderid)));// 文件夹id
			songInfoBean.setServerId(result.getString(result.getColumnIndex(serverId)));// 服务器歌曲Id
		}
		return songInfoBean;
	}

	/**
	 * 根据dbid删除歌曲
	 * 
	 * @param sdbid
	 */
	public boolean deleteDataById(int sdbid) {
		// The dbid is concatenated into the where clause instead of being bound, so 7 gives
		// "dbid=7". Returns true when at least one row was removed.
		return mSQLiteDatabase.delete(SongInfoTable, dbid + "=" + sdbid, null) > 0;
	}

	/**
	 * 删除所有数据
	 * 
	 * @return
	 */
	public boolean deleteAllData() {
		return mSQLiteDatabase.delete(SongInfoTable, null, null) > 0;
	}
}
