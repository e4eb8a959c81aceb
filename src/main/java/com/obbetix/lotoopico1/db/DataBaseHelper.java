/*
 * Creates and versions the app's local SQLite file, which holds five tables: user info, synced
 * folders, synced songs, sport records and devices. Each table class in this package builds its
 * own helper from a Context and reads its table name constant from here. Every create string uses
 * "create table if not exists", so onUpgrade can rerun onCreate without failing on tables that
 * already exist.
 */
package com.obbetix.lotoopico1.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Schema version passed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade the
	 * next time it opens a file stored at a lower version.
	 */
	private static final int dbVersion = 7;
	public static final String DATABASE_NAME = "lotoopico.db";

	/**
	 * 用户表
	 */
	public static final String UserInfoTable = "userinfotable";
	private static final String dbUserInfoCreat = "create table if not exists " + UserInfoTable + "("
			// 自增长id
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userId text,"// 用户id
			+ "nick text,"// 昵称
			+ "phone text,"// 手机号码
			+ "email text,"// 邮箱
			+ "password text,"// 密码
			+ "avatar text,"// 头像
			+ "motto text,"// 座右铭
			+ "gender integer,"// 性别
			+ "birthday text,"// 出生日期
			+ "height real,"// 身高
			+ "weight real,"// 体重
			+ "qqId text,"// qqId
			+ "weixinId text,"// 微信Id
			+ "weiboId text,"// 微博Id
			+ "faceboodId text,"// faceboodId
			+ "twitterId text,"// twitterId
			+ "longitude real,"// 经度
			+ "latitude real,"// 纬度
			+ "provinceCode text,"// 省份编码
			+ "province text,"// 省份
			+ "cityCode text,"// 城市编码
			+ "city text,"// 城市
			+ "address text,"// 地址
			+ "ip text,"// ip
			+ "emailCheckFlg integer,"// emailCheckFlg
			+ "createdAt text,"// 创建时间
			+ "updatedAt text,"// 更新时间
			+ "id text,"// id
			+ "type integer,"// type
			+ "thirdId text"// 第三方登录唯一标识
			+ ");";

	/**
	 * 同步过来的文件夹信息表
	 */
	public static final String FolderInfoTable = "folderinfotable";
	private static final String dbFolderInfoCreat = "create table if not exists " + FolderInfoTable + "("
			// 自增长id
			+ "_id integer primary key AUTOINCREMENT,"
			+ "dbid integer,"// 索引
			+ "dbpos integer,"// 位置
			+ "pad integer,"// 保留
			+ "name text,"// 文件夹名
			+ "number integer"// 文件夹中歌曲个数
			+ ");";

	/**
	 * 同步过来的歌曲信息表
	 */
	public static final String SongInfoTable = "songinfotable";
	private static final String dbSongInfoCreat = "create table if not exists " + SongInfoTable + "("
			// 自增长id
			+ "_id integer primary key AUTOINCREMENT,"
			+ "dbid integer,"// 索引
			+ "dbpos integer,"// 位置
			+ "pad integer,"// 保留
			+ "name text,"// 歌曲名称
			+ "format text,"// 歌曲格式
			+ "quality text,"// 歌曲质量
			+ "issupport integer,"// 是否赞过
			+ "islike integer,"// 是否喜欢过
			+ "folderid text,"// 属于的文件夹id
			+ "serverid text"// 歌曲服务器Id或者为收藏图文类型
			+ ");";

	/**
	 * 运动记录表
	 */
	public static final String SportRecordTable = "sportrecordtable";
	private static final String dbSportRecordCreat = "create table if not exists " + SportRecordTable + "("
			// 自增长id
			+ "_id integer primary key AUTOINCREMENT,"
			+ "startTime integer,"
			+ "endTime integer,"
			+ "trackRatio real,"
			+ "tracks text,"
			+ "duration integer,"
			+ "songs text,"// 歌曲列表 包含的字段 startTime ,played
			+ "totalStep integer,"
			+ "totalDistance real,"
			+ "totalCalorie real"
			+ ");";
	/**
	 * 设备信息表
	 */
	public static final String DeviceInfoTable = "deviceinfotable";
	/**
	 * Column names here must match the string constants in DeviceInfoTable, which reads columns
	 * through getColumnIndex. A column renamed on one side only gives index -1 there.
	 */
	private static final String dbdeviceInfoCreat = "create table if not exists " + DeviceInfoTable + "("
			// 自增长id
			+ "_id integer primary key AUTOINCREMENT,"
			+ "deviceId text,"
			+ "name text,"
			+ "deviceType integer,"
			+ "mode text,"
			+ "serialNumber text,"
			+ "hardwareVersion text,"
			+ "firmwareVersion text,"
			+ "bleVersion text,"
			+ "amount real,"
			+ "macId text,"
			+ "macIdforandroid text"
			+ ");";

	public DataBaseHelper(Context context) {
		// No CursorFactory is passed, so default cursors are used. The file is not opened here;
		// the first getWritableDatabase call opens it, and that call may run onCreate or
		// onUpgrade.
		super(context, DATABASE_NAME, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables have no foreign keys between them, so the order of these statements does not
		// matter.
		db.execSQL(dbUserInfoCreat);
		db.execSQL(dbFolderInfoCreat);
		db.execSQL(dbSongInfoCreat);
		db.execSQL(dbSportRecordCreat);
		db.execSQL(dbdeviceInfoCreat);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading only reruns the create statements. Tables missing from the old file are added,
		// while existing tables keep their old columns and rows, so a column added to a create
		// string above does not reach a table that already exists.
		onCreate(db);
	}
}
