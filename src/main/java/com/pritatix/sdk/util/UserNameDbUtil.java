/*
 * Keeps a list of logged-in usernames, each with a warning time and a warning count, in a SQLite
 * table in the app's files directory, using one shared instance from defaultDB. Each public method
 * opens the database through openDb, which creates the table when sqlite_master has no entry for
 * it. The method then does its work and closes the connection, so the db field is open only during
 * a call. newUserLogin stores a name, getSavedAccount lists the names and deleteByUsername removes
 * one.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UserNameDbUtil {

    public String createDatabaseSql = "create table pritatix_sdk_username (id integer primary key autoincrement, username varchar(20), warntime varchar(20), warncount varchar(10))";
    public String insertDatabaseSql = "insert into pritatix_sdk_username (username,warntime,warncount) values (?,?,?)";
    public String queryDatabaseSql = "select * from pritatix_sdk_username";
    public String queryBySidDatabaseSql = "select * from pritatix_sdk_username";
    public String dropDatabaseSql = "DROP TABLE IF EXISTS pritatix_sdk_username";
    public String tabbleIsExist = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='pritatix_sdk_username'";

    /**
     * Shared by every method of the singleton; each method reopens it through openDb and closes it
     * when done.
     */
    public SQLiteDatabase db;
    public static UserNameDbUtil _instance = null;

    public synchronized static UserNameDbUtil defaultDB() {
        if(_instance == null)
            _instance = new UserNameDbUtil();
        return _instance;
    }

    //打开数据库，没有则重新创建
    private boolean openDb(Activity activity) {
        try {
            // Reuses a connection that is still open; otherwise it opens the database file,
            // creating it if needed, so first use needs no setup step.
            if (db == null || !db.isOpen()) {
                String dbPath = activity.getFilesDir().toString() + "/leitingsdk.db3";
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            }
            Cursor cursor = db.rawQuery(tabbleIsExist, null);
            try {
                // COUNT(*) is 1 once the table exists. A count of 0 means a new file or a dropped
                // table, so the table is created below.
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        return true;
                    }
                }
            } finally {
                cursor.close();
            }
            db.execSQL(createDatabaseSql);
            return true;
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "openDb  异常信息", e);
        }
        return false;
    }

    private void close(){
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * 保存username，已存在时保留原有提醒信息并移到最后
     */
    private void insertData(SQLiteDatabase db, String name) {
        // Saving a name that already exists deletes its rows and inserts a fresh one that keeps
        // the old warntime and warncount, so the name gets a higher autoincrement id than every
        // other row. Example: with rows a and b, saving a again leaves b with its old id and a
        // with a new id.
        Cursor cursor = db.rawQuery(queryDatabaseSql, null);
        boolean have = false;
        String waitTime ="";
        // A name not seen before is stored with an empty warntime and a warncount of "0".
        String waitCount ="0";
        while(cursor.moveToNext()){
            String username = cursor.getString(cursor.getColumnIndex("username"));
            if (!username.equals(name)){
                continue;
            }
            have = true;
            waitTime = cursor.getString(cursor.getColumnIndex("warntime"));
            waitCount = cursor.getString(cursor.getColumnIndex("warncount"));
            break;
        }
        if (have){
            db.delete("pritatix_sdk_username", "username=?", new String[]{name});
        }
        db.execSQL(insertDatabaseSql, new String[] {name,waitTime,waitCount});
        cursor.close();
        // The connection is closed here, so the close that newUserLogin calls afterwards finds it
        // already closed.
        close();
    }

    /**
     * 根据username，删除匹配得username信息
     */
    public void deleteByUsername(Activity activity, String username) {
        openDb(activity);
        SQLiteDatabase db = this.db;
        try {
            // The scan only confirms that the name is present; the delete's where clause then
            // removes every row with that name. Errors are printed, and the connection is still
            // closed afterwards.
            Cursor cursor = db.rawQuery(queryDatabaseSql, null);
            while(cursor.moveToNext()){
                String name = cursor.getString(cursor.getColumnIndex("username"));
                if (!name.equals(username)){
                    continue;
                }
                db.delete("pritatix_sdk_username", "username=?", new String[]{username});
                break;
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        close();
    }

    /**
     * 查询已保存的username列表
     */
    public List<String> getSavedAccount(Activity activity){
        openDb(activity);
        return queryAllAccount(this.db);
    }

    /**
     * Returns the names in the order the query yields them, and an empty list when the table is
     * empty; the connection is closed after reading.
     */
    private List<String> queryAllAccount(SQLiteDatabase db){
        List<String> result = new ArrayList<String>();
        Cursor cursor = db.rawQuery(queryDatabaseSql, null);
        while(cursor.moveToNext()){
            String username = cursor.getString(cursor.getColumnIndex("username"));
            result.add(username);
        }
        cursor.close();
        close();
        return result;
    }

    /**
     * 新用户登录，保存username
     */
    public void newUserLogin(Activity activity, String name){
        openDb(activity);
        try {
            insertData(this.db,name);
        } catch (Exception e) {
            // When the insert fails, the table is dropped and rebuilt, which discards every saved
            // name, and the insert is tried once more. A second failure is ignored.
            openDb(activity);
            try {
                db.execSQL(dropDatabaseSql);
                db.execSQL(createDatabaseSql);
                insertData(this.db,name);
            } catch (Exception ee) {
            }
        }
        close();
    }
}
