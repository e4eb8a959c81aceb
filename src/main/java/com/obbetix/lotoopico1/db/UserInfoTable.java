/*
 * Stores and edits the user's profile as rows of one SQLite table, with each column name kept as a
 * string constant. The constructor takes the table name from DataBaseHelper and opens a writable
 * handle at once, and every read and write goes through that one handle, so no call should follow
 * close() until open() runs again. insertUserInfo writes a UserInfoBean as a whole row, and
 * getUserInfo reads the first row back into a bean. Each update method changes one column of the
 * rows whose userId matches. Updates and deletes return true only when SQLite reports at least one
 * affected row.
 */
package com.obbetix.lotoopico1.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbetix.lotoopico1.bean.UserInfoBean;

//用户基础信息表
public class UserInfoTable {
    /**
     * userId	String	包含	用户id
     nick	String	不包含	昵称
     phone	String	包含	电话
     email	String	包含	邮箱
     password	String	包含	密码
     avatar	String	不包含	用户头像
     motto	String	不包含	签名
     gender	int	不包含	性别：0男，1女
     birthday	String	不包含	生日
     height	float	不包含	身高
     weight	float	不包含	体重
     qqId	String	不包含	qq身份凭证
     weixinId	String	不包含	微信身份凭证
     weiboId	String	不包含	微博身份凭证
     faceboodId	String	不包含	facebook身份凭证
     twitterId	String	不包含	twitterId身份凭证
     longitude	float	不包含	经度
     latitude	float	不包含	纬度
     provinceCode	String	不包含	省行政码
     province	String	不包含	省
     cityCode	String	不包含	市行政码
     city	String	不包含	市
     address	String	不包含	详细地址
     ip	String	不包含	最后一次登录ip
     emailCheckFlg	int	不包含	邮箱是否已经验证	0：未验证，1：已验证
     createdAt	String	不包含	创建时间
     updatedAt	String	不包含	修改时间
     id	String	不包含	用户唯一id
     type	int	不包含	账号类型	0：手机用户，1：qq用户，2：weixin用户，3：weibo用户，4：facebook用户，5：twitter用户，6：邮箱用户
     thirdId	String	不包含	type为0用用户maintoken，其他用户type对应的用户id
     *
     */

    public static final String Id                  = "_id";//本表id
    /**
     * Id and id differ only in case but name different columns, _id and id, so swapping the two
     * constants still compiles and quietly targets the other column.
     */
    public static final String id                  = "id";//用户唯一id
    /**
     * userId is the column every update and delete in this class matches on through "userId=?", so
     * rows are found by this value and not by _id or id.
     */
    public static final String userId                  = "userId";//用户id
    /**
     * Each string here is both the ContentValues key used by insertUserInfo and the name
     * getUserInfo passes to getColumnIndex, so the table must have a column spelled exactly the
     * same.
     */
    public static final String nick                  = "nick";
    public static final String phone                  = "phone";

    public static final String email                  = "email";
    public static final String password                  = "password";

    public static final String avatar                  = "avatar";
    public static final String motto                  = "motto";

    public static final String gender                  = "gender";
    public static final String birthday                  = "birthday";

    /**
     * height, weight, longitude and latitude are read back with getFloat, so whatever the column
     * holds comes out at float precision.
     */
    public static final String height                  = "height";
    public static final String weight                  = "weight";

    public static final String qqId                  = "qqId";
    public static final String weixinId                  = "weixinId";

    public static final String weiboId                  = "weiboId";
    /**
     * faceboodId is the spelling used for the column and for the bean accessors alike, so the
     * column must keep this exact name.
     */
    public static final String faceboodId                  = "faceboodId";

    public static final String twitterId                  = "twitterId";
    public static final String longitude                  = "longitude";

    public static final String latitude                  = "latitude";
    public static final String provinceCode                  = "provinceCode";

    public static final String province                  = "province";
    public static final String cityCode                  = "cityCode";

    public static final String city                  = "city";
    public static final String address                  = "address";

    public static final String ip                  = "ip";
    /**
     * Read back with getInt and changed on its own by updateUseremailCheckFlg.
     */
    public static final String emailCheckFlg                  = "emailCheckFlg";

    public static final String createdAt                  = "createdAt";
    public static final String updatedAt                  = "updatedAt";

    public static final String type                  = "type";
    public static final String thirdId                  = "thirdId";

    /**
     * Holds the table name copied from DataBaseHelper in the constructor. It is concatenated into
     * the raw select and passed as the table argument to insert, update and delete.
     */
    private String UserInfoTable;
    /**
     * The helper owns the connection; open() and close() both act through it.
     */
    private final DataBaseHelper dbHelper;
    /**
     * Each UserInfoTable instance keeps its own helper's database object. Each open() replaces it.
     */
    private SQLiteDatabase mSQLiteDatabase;

    /**
     * The database is opened during construction, so any method can be called on a new instance
     * without a prior open(). getWritableDatabase may also create or upgrade the database on the
     * calling thread.
     */
    public UserInfoTable(Context context)
    {
        dbHelper            = new DataBaseHelper(context);
        // Set before open() and before any statement runs, since every statement takes its table
        // name from this field.
        UserInfoTable       = DataBaseHelper.UserInfoTable;
        open();
    }

    /**
     * This can be called again after close() to get a writable handle from the helper and put it
     * back into the field.
     */
    public void open()
    {
        mSQLiteDatabase     =   dbHelper.getWritableDatabase();
    }

    /**
     * After this the handle points at a closed database until open() runs again.
     */
    public void close(){

        dbHelper.close();

    }

    // 用户信息表
    public long insertUserInfo(UserInfoBean userInfoBean) {
        // Builds one full row from the bean with 30 columns. _id is not among the values, so its
        // value comes from the table definition. No check is made for an existing row with the
        // same userId, so two inserts can leave two rows unless a table constraint rejects the
        // second.
        ContentValues values = new ContentValues();
        values.put(userId, userInfoBean.getUserId());
        values.put(nick, userInfoBean.getNick());
        values.put(phone,userInfoBean.getPhone());
        values.put(email,userInfoBean.getEmail());
        values.put(password,userInfoBean.getPassword());
        values.put(avatar,userInfoBean.getAvatar());
        values.put(motto,userInfoBean.getMotto());
        values.put(gender,userInfoBean.getGender());
        values.put(birthday,userInfoBean.getBirthday());
        values.put(height,userInfoBean.getHeight());
        values.put(weight,userInfoBean.getWeight());
        values.put(qqId,userInfoBean.getQqId());
        values.put(weixinId,userInfoBean.getWeixinId());
        values.put(weiboId,userInfoBean.getWeiboId());
        values.put(faceboodId,userInfoBean.getFaceboodId());
        values.put(twitterId,userInfoBean.getTwitterId());
        values.put(longitude,userInfoBean.getLongitude());
        values.put(latitude,userInfoBean.getLatitude());
        values.put(provinceCode,userInfoBean.getProvinceCode());
        values.put(province,userInfoBean.getProvince());
        values.put(cityCode,userInfoBean.getCityCode());
        values.put(city,userInfoBean.getCity());
        values.put(address,userInfoBean.getAddress());
        values.put(ip,userInfoBean.getIp());
        values.put(emailCheckFlg,userInfoBean.getEmailCheckFlg());
        values.put(createdAt,userInfoBean.getCreatedAt());
        values.put(updatedAt,userInfoBean.getUpdatedAt());
        values.put(id,userInfoBean.getId());
        values.put(type,userInfoBean.getType());
        values.put(thirdId,userInfoBean.getThirdId());
        // insert returns the new row ID, or -1 when SQLite rejects the row instead of throwing, so
        // callers must test for -1.
        return   mSQLiteDatabase.insert(UserInfoTable, null, values);
    }

    //查询全部用户信息
    private Cursor queryAllUserInfoData() {
        String sqlQuery   = "select * ";
        // The where part is empty, so the statement becomes "select *  from <table>" with every
        // row and no ORDER BY, and SQLite chooses the row order.
        String sqlWhere = "";
        sqlQuery += " from " + UserInfoTable + sqlWhere;
        // The empty argument array matches a statement that has no ? placeholders. The returned
        // cursor belongs to the caller.
        return mSQLiteDatabase.rawQuery(sqlQuery, new String[]{});
    }

    //读取第一条用户信息
    public UserInfoBean  getUserInfo() {
        // The bean is created before the query, so an empty table still yields a non-null bean
        // that holds only the bean's default field values.
        UserInfoBean userInfoBean = new UserInfoBean();
        Cursor cursor=queryAllUserInfoData();
        // The result of moveToFirst is not used. The count check below decides whether the row is
        // read, so with zero rows no getter touches the cursor.
        cursor.moveToFirst();
        // Only one row is read. With several rows, which one comes first depends on the unordered
        // select.
        if (cursor.getCount() > 0) {
            // Columns are found by name through getColumnIndex, so their position in the table
            // does not matter here, only their names.
            userInfoBean.setUserId(cursor.getString(cursor.getColumnIndex(userId)));//用户id
            userInfoBean.setNick(cursor.getString(cursor.getColumnIndex(nick)));//昵称
            userInfoBean.setPhone(cursor.getString(cursor.getColumnIndex(phone)));//电话
            userInfoBean.setEmail(cursor.getString(cursor.getColumnIndex(email)));//邮箱
            userInfoBean.setPassword(cursor.getString(cursor.getColumnIndex(password)));//密码
            userInfoBean.setAvatar(cursor.getString(cursor.getColumnIndex(avatar)));//用户头像
            userInfoBean.setMotto(cursor.getString(cursor.getColumnIndex(motto)));//签名
            userInfoBean.setGender(cursor.getInt(cursor.getColumnIndex(gender)));//性别
            userInfoBean.setBirthday(cursor.getString(cursor.getColumnIndex(birthday)));//生日
            userInfoBean.setHeight(cursor.getFloat(cursor.getColumnIndex(height)));//身高
            userInfoBean.setWeight(cursor.getFloat(cursor.getColumnIndex(weight)));//体重
            userInfoBean.setQqId(cursor.getString(cursor.getColumnIndex(qqId)));//qqId
            userInfoBean.setWeixinId(cursor.getString(cursor.getColumnIndex(weixinId)));//微信Id
            userInfoBean.setWeiboId(cursor.getString(cursor.getColumnIndex(weiboId)));//微博Id
            userInfoBean.setFaceboodId(cursor.getString(cursor.getColumnIndex(faceboodId)));//FaceboodId
            userInfoBean.setTwitterId(cursor.getString(cursor.getColumnIndex(twitterId)));//twitterId
            userInfoBean.setLongitude(cursor.getFloat(cursor.getColumnIndex(longitude)));//经度
            userInfoBean.setLatitude(cursor.getFloat(cursor.getColumnIndex(latitude)));//纬度
            userInfoBean.setProvinceCode(cursor.getString(cursor.getColumnIndex(provinceCode)));//provinceCode
            userInfoBean.setProvince(cursor.getString(cursor.getColumnIndex(province)));//province
            userInfoBean.setCityCode(cursor.getString(cursor.getColumnIndex(cityCode)));//cityCode
            userInfoBean.setCity(cursor.getString(cursor.getColumnIndex(city)));//city
            userInfoBean.setAddress(cursor.getString(cursor.getColumnIndex(address)));//详细地址
            userInfoBean.setIp(cursor.getString(cursor.getColumnIndex(ip)));//ip
            userInfoBean.setEmailCheckFlg(cursor.getInt(cursor.getColumnIndex(emailCheckFlg)));//emailCheckFlg
            userInfoBean.setCreatedAt(cursor.getString(cursor.getColumnIndex(createdAt)));//创建时间
            userInfoBean.setUpdatedAt(cursor.getString(cursor.getColumnIndex(updatedAt)));//更新时间
            userInfoBean.setId(cursor.getString(cursor.getColumnIndex(id)));//用户唯一id
            userInfoBean.setType(cursor.getInt(cursor.getColumnIndex(type)));//账号类型
            userInfoBean.setThirdId(cursor.getString(cursor.getColumnIndex(thirdId)));//type为0用用户maintoken，其他用户type对应的用户id

        }
        // Returned whether or not a row was found. A caller can tell an empty table apart only by
        // checking fields such as userId.
        return userInfoBean;
    }
    /**
     * Writes only the avatar column for rows whose userId equals userID. It returns false when no
     * row matches. A null userID becomes a null bind argument, which SQLiteDatabase rejects with
     * IllegalArgumentException instead of returning false.
     */
    public boolean updateUserHeader(String userID, String heaferUrl) {
        ContentValues values = new ContentValues();
        values.put(avatar, heaferUrl);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }
    /**
     * Same pattern as the avatar update, writing only nick; every other column keeps its value.
     */
    public boolean updateUserNick(String userID, String strNick) {
        ContentValues values = new ContentValues();
        values.put(nick, strNick);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }
    /**
     * Writes the same phone column as updateUserphone further down, in the same way.
     */
    public boolean updateUserPhone(String userID, String strPhone) {
        ContentValues values = new ContentValues();
        values.put(phone, strPhone);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }
    /**
     * The int is stored as given, with no range check in this method.
     */
    public boolean updateUserGender(String userID, int intGender) {
        ContentValues values = new ContentValues();
        values.put(gender, intGender);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }
    public boolean updateUserBirthday(String userID, String strBirthday) {
        ContentValues values = new ContentValues();
        values.put(birthday, strBirthday);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }
    /**
     * The value goes into ContentValues as a Float, so a fractional height such as 172.5 is kept.
     */
    public boolean updateUserHeight(String userID, float floatHeight) {
        ContentValues values = new ContentValues();
        values.put(height, floatHeight);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }
    public boolean updateUserWeight(String userID, float floatweight) {
        ContentValues values = new ContentValues();
        values.put(weight, floatweight);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }

    //绑定qq
    public boolean updateUserqqId(String userID, String strQq) {
        ContentValues values = new ContentValues();
        values.put(qqId, strQq);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }
    //绑定微信
    public boolean updateUserweixinId(String userID, String strweixinId) {
        ContentValues values = new ContentValues();
        values.put(weixinId, strweixinId);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }
    //绑定微博id
    public boolean updateUserweiboId(String userID, String strweiboId) {
        ContentValues values = new ContentValues();
        values.put(weiboId, strweiboId);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }
    //绑定facebook id
    public boolean updateUserfacebookId(String userID, String strfacebookId) {
        ContentValues values = new ContentValues();
        values.put(faceboodId, strfacebookId);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }
    //绑定twitter id
    public boolean updateUsertwitterId(String userID, String strtwitterId) {
        ContentValues values = new ContentValues();
        values.put(twitterId, strtwitterId);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }
    //更新邮箱地址
    public boolean updateUseremail(String userID, String stremail) {
        // Only the address is replaced. emailCheckFlg is not reset here, so a new address keeps
        // the old verification flag unless updateUseremailCheckFlg is also called.
        ContentValues values = new ContentValues();
        values.put(email, stremail);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }
    //更新邮箱验证状态
    public boolean updateUseremailCheckFlg(String userID, int intemailCheckFlg) {
        // The flag is written as given, with no check that it is 0 or 1.
        ContentValues values = new ContentValues();
        values.put(emailCheckFlg, intemailCheckFlg);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }
    //更新手机号
    public boolean updateUserphone(String userID, String strphone) {
        ContentValues values = new ContentValues();
        values.put(phone, strphone);
        return mSQLiteDatabase.update(UserInfoTable, values, userId + "=?", new String[] { userID }) > 0;

    }



    //删除某数据
    public boolean deleteThatUserInfoData(String name) {
        // a null id matches no row
        if (name == null) {
            return false;
        }
        // The value is matched against the userId column, not a name column. The result is true
        // when at least one row was removed.
        return mSQLiteDatabase.delete(UserInfoTable, "userId=?", new String[] { name }) > 0;
    }

    //删除全部数据
    public boolean deleteAllUserInfoData() {
        // A null where clause removes every row of the table. insertUserInfo only adds rows and
        // getUserInfo reads the first, so clearing the table before an insert keeps a single
        // stored profile.
        return mSQLiteDatabase.delete(UserInfoTable, null, null) > 0;
    }

}
