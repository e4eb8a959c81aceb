package com.obbetix.lotoopico1.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbetix.lotoopico1.bean.FolderInfoBean;

import java.util.ArrayList;

/**
 * Reads and writes folderinfotable. The column constants must match the names in
 * dbFolderInfoCreat.
 */
public class FolderInfoTable {
	/**
	 * Each instance keeps its own helper's handle, and each open() replaces it.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	private String FolderInfoTable;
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
	 * 文件夹名称
	 */
	public static final String name = "name";
	/**
	 * 文件夹中歌曲的个数
	 */
	public static final String number = "number";

	public FolderInfoTable(Context context) {
		dbHelper = new DataBaseHelper(context);
		FolderInfoTable = dbHelper.FolderInfoTable;
		open();
	}

	public void open() {
		mSQLiteDatabase = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * 插入文件夹
	 * 
	 * @param folderBean
	 * @return 新行的id
	 */
	public long insertFolder(FolderInfoBean folderBean) {
		// No duplicate check on dbid or name, so repeated calls add repeated rows.
		ContentValues cv = new ContentValues();
		cv.put(dbid, folderBean.getDbid());
		cv.put(dbpos, folderBean.getDbpos());
		cv.put(pad, folderBean.getPad());
		cv.put(name, folderBean.getName());
		cv.put(number, folderBean.getNumber());
		return mSQLiteDatabase.insert(FolderInfoTable, null, cv);
	}

	/**
	 * 批量插入文件夹
	 * 
	 * @param folderInfoBeanList
	 */
	public void insertFolderList(ArrayList<FolderInfoBean> folderInfoBeanList) {
		// Each folder is its own insert with no transaction around the loop. A row that fails
		// gives -1 and is skipped, and the rows before it stay.
		for (FolderInfoBean folderInfo : folderInfoBeanList) {
			insertFolder(folderInfo);
		}
	}

	/**
	 * 查询文件夹列表
	 * 
	 * @return
	 */
	public ArrayList<FolderInfoBean> getFolderList() {
		ArrayList<FolderInfoBean> folderLists = new ArrayList<FolderInfoBean>();
		String sql = "select *  from " + FolderInfoTable;
		Cursor result = mSQLiteDatabase.rawQuery(sql, new String[]{});
		// The cursor starts before the first row, so an empty table gives an empty list.
		while (result.moveToNext()) {
			FolderInfoBean folderInfoBean = new FolderInfoBean();
			folderInfoBean.setDbid(result.getInt(result.getColumnIndex(dbid)));// 索引
			// The dbpos value is read as a short, so values outside -32768..32767 wrap around, for
			// example 40000 becomes -25536.
			folderInfoBean.setDbpos(result.getShort(result.getColumnIndex(dbpos)));// 位置
			folderInfoBean.setPad(result.getInt(result.getColumnIndex(pad)));// 保留
			folderInfoBean.setName(result.getString(result.getColumnIndex(name)));// 文件夹名称
			folderInfoBean.setNumber(result.getInt(result.getColumnIndex(number)));// 文件夹中歌曲的个数
			folderLists.add(folderInfoBean);
		}
		return folderLists;
	}

	/**
	 * 查询文件夹详情
	 * 
	 * @param folderNames
	 * @return
	 */
	public FolderInfoBean getFolderDetailByfolderName(String folderNames) {
		// Exact, case-sensitive name match. When several folders share a name, the first row wins.
		String sql = "select *  from " + FolderInfoTable + " where " + name + "=?";
		Cursor result = mSQLiteDatabase.rawQuery(sql, new String[] { folderNames + "" });
		// As in the song lookup, an empty bean comes back when no folder matches.
		result.moveToFirst();
		FolderInfoBean folderInfoBean = new FolderInfoBean();
		if (result.getCount() > 0) {
			folderInfoBean.setDbid(result.getInt(result.getColumnIndex(dbid)));// 索引
			folderInfoBean.setDbpos(result.getShort(result.getColumnIndex(dbpos)));// 位置
			folderInfoBean.setPad(result.getInt(result.getColumnIndex(pad)));// 保留
			folderInfoBean.setName(result.getString(result.getColumnIndex(name)));// 文件夹名称
			folderInfoBean.setNumber(result.getInt(result.getColumnIndex(number)));// 文件夹中歌曲的个数
		}
		return folderInfoBean;
	}

	/**
	 * 查询文件夹详情
	 * 
	 * @param folderId
	 * @return
	 */
	public FolderInfoBean getFolderDetailByfolderId(int folderId) {
		// The folder id is compared against dbid, not _id. With no match an empty bean comes back,
		// as from the name lookup.
		String sql = "select *  from " + FolderInfoTable + " where " + dbid + "=?";
		Cursor result = mSQLiteDatabase.rawQuery(sql, new String[] { folderId + "" });
		result.moveToFirst();
		FolderInfoBean folderInfoBean = new FolderInfoBean();
		if (result.getCount() > 0) {
			folderInfoBean.setDbid(result.getInt(result.getColumnIndex(dbid)));// 索引
			folderInfoBean.setDbpos(result.getShort(result.getColumnIndex(dbpos)));// 位置
			folderInfoBean.setPad(result.getInt(result.getColumnIndex(pad)));// 保留
			folderInfoBean.setName(result.getString(result.getColumnIndex(name)));// 文件夹名称
			folderInfoBean.setNumber(result.getInt(result.getColumnIndex(number)));// 文件夹中歌曲的个数
		}
		return folderInfoBean;
	}

	/**
	 * 根据dbid删除文件夹
	 * 
	 * @param distId
	 */
	public boolean deleteDateById(String distId) {
		// dbid has integer affinity, so the text argument is converted before comparing, for
		// example "5" matches 5. Every row with that dbid is removed.
		return mSQLiteDatabase.delete(FolderInfoTable, dbid + "=?", new String[] { distId }) > 0;
	}

	/**
	 * 删除所有文件夹
	 * 
	 * @return
	 */
	public boolean deleteAllData() {
		return mSQLiteDatabase.delete(FolderInfoTable, null, null) > 0;
	}
}
