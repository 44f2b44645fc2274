/*
 * Stores and looks up, per IP address string, an is_local text value in one SQLite table kept in
 * the app's files directory. The shared instance from defaultDB holds a single SQLiteDatabase
 * handle, which openDb opens on demand and in which it creates the table if needed. savaIp and
 * queryIp each call openDb first. The helpers they use, insertData and queryByIp, close the handle
 * again on their normal path, so openDb must run before every use.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 
 *    单例 sqlite 工具
 * 
 */
public class IpRecordDbUtil {
	
	public static IpRecordDbUtil _instance;
	
	
	public SQLiteDatabase db;
	
	/**
	 * ip地址表
	 */
	public String createDatabaseSql = "create table pritatix_sdk_ip_record (_id Integer primary key autoincrement, ip varchar(50), is_local varchar(10))";
	
	public String insertDatabaseSql = "insert into pritatix_sdk_ip_record (ip,is_local) values (?,?)";
	
	public String queryDatabaseSql = "select * from pritatix_sdk_ip_record";
	
	public String queryByIp="select * from pritatix_sdk_ip_record where ip=?";
	
	public String tabbleIsExist = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='pritatix_sdk_ip_record'";
	
	public String dropDatabaseSql="DROP TABLE IF EXISTS pritatix_sdk_ip_record";
	
	/**
	 * Lazy singleton; synchronized keeps two threads from each creating an instance.
	 */
	public static synchronized IpRecordDbUtil defaultDB(){
		if(_instance==null){
			_instance=new IpRecordDbUtil();
		}
		return _instance;
	}
	
	 /** 
     * 打开数据库，表不存在时创建
     * @return 是否成功
     */
    private boolean openDb(Activity activity) {
	    try {
	    	// Reopens whenever an earlier call closed the handle, which close() does after every
	    	// insert and query.
	    	if(db==null||!db.isOpen()){
	    		String filePath=activity.getFilesDir().toString()+"/leitingsdk.db3";
	    		db = SQLiteDatabase.openOrCreateDatabase(filePath,null);
	    	}
			// Counts the sqlite_master entries for the table; a count above zero means it exists,
			// otherwise the create statement runs.
			Cursor cursor = db.rawQuery(tabbleIsExist, null);  
			try{
		    if(cursor.moveToNext()){
		        int count = cursor.getInt(0);  
		        if(count>0){
		        	return true;  
		        }
		    }
			}finally{
				cursor.close();
			}
		    db.execSQL(createDatabaseSql);
		    return true;  
		} catch (Exception e) {
			BaseUtil.logErrorMsg(ConstantUtil.TAG, "openDb  异常信息", e);
			// Errors are logged and reported as false, though savaIp and queryIp do not check the
			// result.
			return false;
		}          
	}
    
    
    /**
     * 持久化 ip 地址
     * @param ip
     */
    public void savaIp(Activity activity,String ip,String is_local){
    	openDb(activity);
    	try{
    		// A failed insert is handled by dropping and recreating the table, which discards
    		// every stored IP before this one is inserted; a second failure is swallowed.
    		insertData(db, ip,is_local); 
    	}catch(Exception ex){
    		openDb(activity);
    		try{
    			db.execSQL(dropDatabaseSql); 
    			db.execSQL(createDatabaseSql);
    			insertData(db, ip,is_local); 
    		}catch(Exception e){
    		}
    	}
    	close();
    }
    
    /** 
     * 插入数据，已存在的同一 ip 记录先删除
     * @param db
     * @param ip
     */  
    private void insertData(SQLiteDatabase db, String ip,String is_local) { 
    	// Scans every row for an exact ip match. A match deletes all rows with that ip, so the
    	// insert below leaves a single row for it.
    	Cursor cursor = db.rawQuery(queryDatabaseSql, null);  
    	boolean flag=false;
        while(cursor.moveToNext()){  
            String rowIp = cursor.getString(cursor.getColumnIndex("ip")); 
            if(rowIp.equals(ip)){
            	flag=true;
            	break;
            }
        }
        cursor.close();
        if(flag){
        	db.delete("pritatix_sdk_ip_record", "ip=?", new String[]{ip});
        }
        db.execSQL(insertDatabaseSql, new Object[]{ip,is_local});  
    	// Closes the handle, so openDb must run again before the next use.
    	close();
    } 
    
    
    /**
     * 查询 ip地址
     * @param ip
     * @return
     */
    public String queryIp(Activity activity,String ip){
    	openDb(activity);
    	return queryByIp(db, ip);
    }
    
    /** 
     * 查询 ip地址
     * @return
     */  
    private String queryByIp(SQLiteDatabase db, String ip) {  
        Cursor cursor = db.rawQuery(queryByIp, new String[]{ip}); 
        String return_Str=null;
    	// If several rows share the ip, the last one read wins; no match returns null.
    	while(cursor.moveToNext()){  
    		return_Str=cursor.getString(cursor.getColumnIndex("is_local"));
    	}  
    	cursor.close();
    	close();
    	return return_Str;
    }
          
    
    /** 
     * 关闭资源
     */  
    private void close() { 
    	if(db!=null&&db.isOpen()){
    		db.close();
    	}
    }  
}
