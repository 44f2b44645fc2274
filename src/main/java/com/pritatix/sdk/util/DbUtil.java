/*
 * Stores saved login accounts in one SQLite table under the app's files directory and is reached
 * through a lazily created singleton. Each public method calls openDb, which opens the database
 * and creates the table if it is missing, runs its statements, then closes the shared db handle.
 * Writes treat username as the row key: they delete any row with that name and insert a fresh one,
 * which gives it a new, higher autoincrement id. queryIsExistData and userLogout read the last row
 * of the unordered select as the current user.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pritatix.sdk.bean.UserBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DbUtil
{
  /**
   * This single instance is shared by all callers, and so is its db field.
   */
  public static DbUtil _instance = null;
  /**
   * The warntime and warncount columns are written only by insertData and updateUserLogin, and are
   * read only by queryByUsername.
   */
  public String createDatabaseSql = "create table pritatix_sdk_user (id integer primary key autoincrement, username varchar(50),userpwd varchar(50),sid varchar(50),bind varchar(50), userkey varchar(255), warntime varchar(20), warncount varchar(10))";
  public SQLiteDatabase db;
  public String dropDatabaseSql = "DROP TABLE IF EXISTS pritatix_sdk_user";
  public String insertDatabaseSql = "insert into pritatix_sdk_user (username,userpwd,sid,bind,userkey,warntime,warncount) values (?,?,?,?,?,?,?)";
  public String queryBySidDatabaseSql = "select * from pritatix_sdk_user";
  public String queryDatabaseSql = "select * from pritatix_sdk_user";
  /**
   * This counts matching entries in sqlite_master; openDb treats a count above 0 as "the table
   * exists".
   */
  public String tabbleIsExist = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='pritatix_sdk_user'";

  private void close()
  {
    if ((this.db != null) && (this.db.isOpen())) {
      this.db.close();
    }
  }

  public static synchronized DbUtil defaultDB()
  {
    if (_instance == null) {
      _instance = new DbUtil();
    }
    return _instance;
  }

  /**
   * Replaces the row for this username. If a row already exists, its warning time and count carry
   * over, and its stored password is kept when the new bean has none. For example, a stored
   * password "x" with an empty bean password means the bean is set to "x" and reinserted with it.
   * With no existing row, warntime is "" and warncount is "0".
   */
  private void insertData(SQLiteDatabase database, UserBean userBean)
  {
    Cursor cursor = database.rawQuery(this.queryDatabaseSql, null);
    int found = 0;
    String warnCount = "0";
    String warnTime = "";
    while (cursor.moveToNext()) {
      if (cursor.getString(cursor.getColumnIndex("username")).equals(userBean.getUsername()))
      {
        warnTime = cursor.getString(cursor.getColumnIndex("warntime"));
        warnCount = cursor.getString(cursor.getColumnIndex("warncount"));
        found = 1;
        break;
      }
    }
    if (found != 0)
    {
      // The cursor still points at the matching row because the loop broke there.
      String password = cursor.getString(cursor.getColumnIndex("userpwd"));
      if (!TextUtils.isEmpty(password))
        if (TextUtils.isEmpty(userBean.getUserpwd())) {
          userBean.setUserpwd(password);
        }
      database.delete("pritatix_sdk_user", "username=?", new String[] { userBean.getUsername() });
    }
    database.execSQL(this.insertDatabaseSql, new String[] { userBean.getUsername(), userBean.getUserpwd(), userBean.getSid(), userBean.getBind(), userBean.getKey(), warnTime, warnCount });
    cursor.close();
    // This closes the shared handle, so any later use needs openDb first.
    close();
  }

  private boolean openDb(Activity activity)
  {
    try
    {
      if ((this.db == null) || (!this.db.isOpen())) {
        this.db = SQLiteDatabase.openOrCreateDatabase(activity.getFilesDir().toString() + "/leitingsdk.db3", null);
      }
      Cursor cursor = this.db.rawQuery(this.tabbleIsExist, null);
      // The table is created only when it is missing. Any exception is logged and gives false, but
      // callers ignore the return value.
      boolean tableExists = (cursor.moveToNext()) && (cursor.getInt(0) > 0);
      cursor.close();
      if (tableExists) {
        return true;
      }
      this.db.execSQL(this.createDatabaseSql);
      return true;
    }
    catch (Exception e)
    {
      BaseUtil.logErrorMsg(ConstantUtil.TAG, "openDb  异常信息", e);
    }
    return false;
  }

  private List<UserBean> queryAllAccount(SQLiteDatabase database)
  {
    // The warning columns are not read here, so beans from getSavedAccount and getPwdByUsername
    // carry no warning data.
    ArrayList accounts = new ArrayList();
    Cursor cursor = database.rawQuery(this.queryDatabaseSql, null);
    while (cursor.moveToNext())
    {
      UserBean bean = new UserBean();
      bean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
      bean.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
      bean.setSid(cursor.getString(cursor.getColumnIndex("sid")));
      bean.setBind(cursor.getString(cursor.getColumnIndex("bind")));
      bean.setKey(cursor.getString(cursor.getColumnIndex("userkey")));
      accounts.add(bean);
    }
    cursor.close();
    close();
    return accounts;
  }

  private boolean queryIsExistData(SQLiteDatabase database, UserBean userBean)
  {
    Cursor cursor = database.rawQuery(this.queryDatabaseSql, null);
    // Only the last row counts. It reports false when that row's username or sid is empty, which
    // is the state userLogout leaves, and the bean is filled only when it reports true.
    if (cursor.moveToLast())
    {
      if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("username")))) {
        cursor.close();
        return false;
      }
      if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("sid")))) {
        cursor.close();
        return false;
      }
      userBean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
      userBean.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
      userBean.setSid(cursor.getString(cursor.getColumnIndex("sid")));
      userBean.setBind(cursor.getString(cursor.getColumnIndex("bind")));
      userBean.setKey(cursor.getString(cursor.getColumnIndex("userkey")));
      cursor.close();
      return true;
    }
    cursor.close();
    return false;
  }

  public void deleteAll(Activity activity)
  {
    openDb(activity);
    // A null where clause deletes every row.
    this.db.delete("pritatix_sdk_user", null, null);
    close();
  }

  public void deleteByUsername(Activity activity, String username)
  {
    openDb(activity);
    UserBean userBean = new UserBean();
    userBean.setUsername(username);
    try
    {
      Cursor cursor = this.db.rawQuery(this.queryDatabaseSql, null);
      while (cursor.moveToNext()) {
        if (cursor.getString(cursor.getColumnIndex("username")).equals(username))
        {
          // The where clause removes every row with this username, not only the first one found.
          this.db.delete("pritatix_sdk_user", "username=?", new String[] { userBean.getUsername() });
          break;
        }
      }
      cursor.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    close();
  }

  public String getPwdByUsername(Activity activity, String username)
  {
    openDb(activity);
    // queryAllAccount has already closed the database, but the beans are in memory, so iterating
    // them is unaffected. An unknown username returns "".
    Iterator iterator = queryAllAccount(this.db).iterator();
    while (iterator.hasNext())
    {
      UserBean userBean = (UserBean)iterator.next();
      if (userBean.getUsername().equals(username)) {
        return userBean.getUserpwd();
      }
    }
    return "";
  }

  public List<UserBean> getSavedAccount(Activity activity)
  {
    openDb(activity);
    return queryAllAccount(this.db);
  }

  public boolean isUserLogin(Activity activity, UserBean userBean)
  {
    openDb(activity);
    try
    {
      boolean exists = queryIsExistData(this.db, userBean);
      close();
      return exists;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      close();
    }
    return false;
  }

  public void newUserLogin(Activity activity, UserBean userBean)
  {
    openDb(activity);
    try
    {
      // If the insert throws, the fallback below rebuilds the table and tries again; a second
      // failure is swallowed.
      insertData(this.db, userBean);
    }
    catch (Exception e)
    {
      // 插入失败时重建表后再插入
      openDb(activity);
      try
      {
        // Dropping the table discards every saved account, not only the one being written.
        this.db.execSQL(this.dropDatabaseSql);
        this.db.execSQL(this.createDatabaseSql);
        insertData(this.db, userBean);
      }
      catch (Exception e1)
      {
      }
    }
    close();
  }

  public UserBean queryByUsername(Activity activity, String username)
  {
    openDb(activity);
    // The returned bean includes the warning fields; null is returned when no row has this
    // username or when the query throws.
    UserBean userBean = new UserBean();
    userBean.setUsername(username);
    try
    {
      Cursor cursor = this.db.rawQuery(this.queryDatabaseSql, null);
      while (cursor.moveToNext()) {
        if (cursor.getString(cursor.getColumnIndex("username")).equals(username))
        {
          userBean.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
          userBean.setSid(cursor.getString(cursor.getColumnIndex("sid")));
          userBean.setBind(cursor.getString(cursor.getColumnIndex("bind")));
          userBean.setKey(cursor.getString(cursor.getColumnIndex("userkey")));
          userBean.setWarnEndDate(cursor.getString(cursor.getColumnIndex("warntime")));
          userBean.setWarnCount(cursor.getString(cursor.getColumnIndex("warncount")));
          cursor.close();
          close();
          return userBean;
        }
      }
      cursor.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    close();
    return null;
  }

  public void updateUserLogin(Activity activity, UserBean userBean)
  {
    openDb(activity);
    try
    {
      // Unlike insertData, this writes the warning fields from the bean and does not keep the
      // stored password, so an empty bean password replaces the old one.
      Cursor cursor = this.db.rawQuery(this.queryDatabaseSql, null);
      int found = 0;
      while (cursor.moveToNext()) {

//    	查询是否已存在同名用户
        if (cursor.getString(cursor.getColumnIndex("username")).equals(userBean.getUsername()))
        {
          found = 1;
          break;
        }
      }
 
//        当 上面查询的数据里面有和 当前用户名相同的 就删除之前那条数据，重新添加一个新的数据
      if (found != 0) {
        this.db.delete("pritatix_sdk_user", "username=?", new String[] { userBean.getUsername() });
      }
      this.db.execSQL(this.insertDatabaseSql, new String[] { userBean.getUsername(), userBean.getUserpwd(), userBean.getSid(), userBean.getBind(), userBean.getKey(), userBean.getWarnEndDate(), userBean.getWarnCount() });
      cursor.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    close();
  }

  public void userLogout(Activity activity)
  {
    openDb(activity);
    try
    {
      Cursor cursor = this.db.rawQuery(this.queryDatabaseSql, null);
      // Logout clears only the sid of the last row. The account and password stay stored, and
      // isUserLogin returns false afterwards.
      if (cursor.moveToLast())
      {
        String username = cursor.getString(cursor.getColumnIndex("username"));
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("sid", "");
        this.db.update("pritatix_sdk_user", values, "username=?", new String[] { username });
      }
      cursor.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    close();
  }
}
