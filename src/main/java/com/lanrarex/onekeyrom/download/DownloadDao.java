/*
 * Persists download tasks in the tbldownload SQLite table through DownloadDbHelper, with one
 * static method per operation. Every method opens its own helper and database, runs one statement
 * and closes the database before returning, so callers share no connection state. Failures are
 * swallowed: lookups then return their default (0, an empty or partly filled list, or false), and
 * the update and delete methods return false whether or not they worked.
 */
package com.lanrarex.onekeyrom.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadDao {
	/**
	 * Inserts the task with location 0 and the current local time as createtime. It then reads
	 * last_insert_rowid on the same connection, which is why that query runs before db.close().
	 * The row id becomes the caller's new task id, or 0 if anything throws.
	 */
	public static int insertTask(DownloadTask task,Context context){
		int taskid=0;
		try{
        	DownloadDbHelper dbc = new DownloadDbHelper(context);
        	SQLiteDatabase db = dbc.getWritableDatabase(); 
        	String createSql="insert into tbldownload (id,name,url,size,type,status,image,md5,progress,itemtype,createtime,location) ";
        	createSql+=" values (?,?,?,?,?,?,?,?,?,?,?,?)";
    		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    		Date curDate = new Date(System.currentTimeMillis());
    		String createtime=formatter.format(curDate);
        	db.execSQL(createSql,new Object[]{task.id,task.name,task.url,task.size,task.type,task.status,task.image,task.md5,task.progress,task.itemType,createtime,0});
        	String insertSql="select last_insert_rowid()";        	
        	Cursor c=db.rawQuery(insertSql, new String[]{});
        	while (c.moveToNext()) {
        		taskid=c.getInt(0);
            }
        	c.close();
        	db.close();
		}catch(Exception ex){}
		return taskid;
	}
	/**
	 * Builds a DownloadTask for every row, newest id first. The getter indexes follow the column
	 * order of the select, so changing one means changing the other; itemtype is not read back.
	 */
	public static List queryAllTasks(Context context){
		List list=new ArrayList();
		try{
        	DownloadDbHelper dbc = new DownloadDbHelper(context);
        	SQLiteDatabase db = dbc.getWritableDatabase(); 
        	String strSql="select id,name,url,size,type,status,image,md5,progress,createtime,location from tbldownload order by id desc";        	
        	Cursor c=db.rawQuery(strSql, new String[]{});
        	while (c.moveToNext()) {
        		DownloadTask task=new DownloadTask();
        		task.id=c.getInt(0);
        		task.name=c.getString(1);
        		task.url=c.getString(2);
        		task.size=c.getString(3);
        		task.type=c.getString(4);
        		task.status=c.getInt(5);
        		task.image=c.getString(6);
        		task.md5=c.getString(7);
        		task.progress=c.getInt(8);
        		task.createTime=c.getString(9);
        		task.location=c.getInt(10);                
                list.add(task);
            }
        	c.close();
        	db.close();
		}catch(Exception ex){}
		return list;
	}
	/**
	 * Besides progress and byte location, this forces status to 1, a value DownloadManager counts
	 * as active; it always returns false.
	 */
	public static boolean updateProgress(int taskid,int progress,int location,Context context){
		try{
        	DownloadDbHelper dbc = new DownloadDbHelper(context);
        	SQLiteDatabase db = dbc.getWritableDatabase(); 
        	String strSql="update tbldownload set progress=?,location=?,status=1 where id=?";        	
        	db.execSQL(strSql, new Object[]{progress,location,taskid});
        	db.close();
		}catch(Exception ex){}
		return false;
	}
	/**
	 * Counts rows with this id, so the result is true only when the query ran and found at least
	 * one row.
	 */
	public static boolean taskExists(int taskid,Context context){
		boolean exists=false;
		try{
        	DownloadDbHelper dbc = new DownloadDbHelper(context);
        	SQLiteDatabase db = dbc.getReadableDatabase(); 
        	String strSql="select count(*) from tbldownload where id=?";        	
        	Cursor c=db.rawQuery(strSql, new String[]{taskid+""});
        	while (c.moveToNext()) {
        		int result=c.getInt(0);
        		if(result>0){
        			exists=true;
        		}
            }
        	c.close();
        	db.close();
		}catch(Exception ex){}
		return exists;
	}
	public static boolean deleteTask(int taskid,Context context){
		try{
        	DownloadDbHelper dbc = new DownloadDbHelper(context);
        	SQLiteDatabase db = dbc.getWritableDatabase(); 
        	String strSql="delete from tbldownload where id=?";        	
        	db.execSQL(strSql, new Object[]{taskid});   
        	db.close();
		}catch(Exception ex){}
		return false;
	}
	/**
	 * Sets status 2, the value getCompletedTasks filters on, and returns false regardless of
	 * outcome.
	 */
	public static boolean markCompleted(int taskid,Context context){
		try{
        	DownloadDbHelper dbc = new DownloadDbHelper(context);
        	SQLiteDatabase db = dbc.getWritableDatabase(); 
        	String strSql="update tbldownload set status=2 where id=?";        	
        	db.execSQL(strSql, new Object[]{taskid});  
        	db.close();
		}catch(Exception ex){}
		return false;
	}
}
