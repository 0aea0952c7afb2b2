/*
 * Keeps the in-memory list of download tasks as a process-wide singleton and coordinates it with
 * the database through DownloadDao. setContext must be called before anything touches the database
 * (addTask, removeTask, loadTasks), since every DAO call uses the stored context. Tasks receive
 * the shared DownloadHandler via setHandler, and that handler reads listener and secondaryListener
 * from here to forward status messages. List reads and membership changes synchronise on lock.
 */
package com.lanrarex.onekeyrom.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
	private static DownloadManager instance;
    Context context;
    Object lock = new Object();
    Handler listener=null;
    Handler secondaryListener=null;
    private List tasks = new ArrayList();
    /**
     * This is created with this manager so that incoming status messages can look tasks up through
     * findTask.
     */
    public Handler taskHandler = new DownloadHandler(this);

    public static DownloadManager getInstance() {
    	if(instance==null){
    		instance = new DownloadManager();
    	}
        return instance;
    }
    /**
     * A task counts as active when its status is neither 2 nor 0; countActiveTasks uses the same
     * test.
     */
    public List getActiveTasks(){
    	List list=new ArrayList();
    	synchronized(lock){
	    	for(int i=0;i<tasks.size();i++){
	    		if(((DownloadTask)tasks.get(i)).status!=2 && ((DownloadTask)tasks.get(i)).status!=0){
	    			list.add((DownloadTask)tasks.get(i));
	    		}
	    	}
	    	return list;
    	}
    }
	public void setContext(Context context) {
		this.context = context;
	} 
	public void setListener(Handler pr){
		listener = pr;
	}
	
	public boolean pauseTask(int taskid){
		DownloadTask task = findTask(taskid);
        if (task != null) {
        	task.pause();
            return true;
        }
        return false;
	}
	
    /**
     * The existence check runs on the id the caller supplied. That id is then replaced by the
     * database row id, so callers must read task.id after this returns.
     */
    public boolean addTask(DownloadTask task) {    	    	
    	if(DownloadDao.taskExists(task.id, context)){
    		return false;
    	}
    	//将任务插入到数据库中，id由数据库自增加，所以要先执行create操作取最新id
    	task.id =DownloadDao.insertTask(task, context);
		synchronized(lock){
        	tasks.add(task);

            task.setHandler(taskHandler);
    	}
        return true;
	}
    public int countActiveTasks() {
        int n = 0;
    	synchronized(lock){
	        for (int i = 0; i < tasks.size(); i++) {
	            if (((DownloadTask)tasks.get(i)).status != 2 && ((DownloadTask)tasks.get(i)).status != 0) {
	                n++;
	            }
	        }
			return n;
    	}
	}
    public void setSecondaryListener(Handler pr){
    	secondaryListener = pr;
    }
    
    public boolean cancelTask(int taskid) {
        DownloadTask task = findTask(taskid);
        if (task != null) {
            task.cancel();
            return true;
        }
        return false;
    }
    public List getCompletedTasks(){
    	List list=new ArrayList();
    	synchronized(lock){
	    	for(int i=0;i<tasks.size();i++){
	    		if(((DownloadTask)tasks.get(i)).status == 2){
	    			list.add((DownloadTask)tasks.get(i));
	    		}
	    	}
	    	return list;
    	}
    }
    public boolean resumeTask(int taskid) {
    	DownloadTask task = findTask(taskid);
        if (task != null) {
        	task.resume();
        	return true;
        }
        return false;
    }
    public boolean removeTask(int taskid) {
    	DownloadTask task = findTask(taskid);
    	if(task != null){
			task.stop();
			synchronized(lock){ tasks.remove(task); }
			//删除下载文件
            String filePath =  Environment.getExternalStorageDirectory() + "/";
            filePath += "/"+ taskid + ".zip";
			DownloadDao.deleteTask(taskid,context);
			File ff = new File(filePath);
            if (ff.exists()) {
            	ff.delete();
            }
            return true;
    	}
    	return false;
    }
    public DownloadTask findTask(int taskid) {
    	synchronized(lock){
	        for (int i = 0; i < tasks.size(); i++) {
	            if (((DownloadTask)tasks.get(i)).id == taskid) {
	                return (DownloadTask)tasks.get(i);
	            }
	        }
	        return null;
    	}
    }
    /**
     * Replaces the whole list with the database rows and attaches the shared handler to each one.
     */
    public void loadTasks(){
    	tasks=DownloadDao.queryAllTasks(context);
    	for (int i = 0; i < tasks.size(); i++) {
            ((DownloadTask)tasks.get(i)).setHandler(taskHandler);
        }
    }
}
