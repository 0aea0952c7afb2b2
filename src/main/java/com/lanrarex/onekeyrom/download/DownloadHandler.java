/*
 * Receives status messages for download tasks, updates the matching in-memory task and the
 * database, then forwards a copy to up to two listener handlers held by DownloadManager. msg.what
 * is the status code and msg.obj is a comma-separated string whose first field is the task id.
 */
package com.lanrarex.onekeyrom.download;

import android.os.Handler;
import android.os.Message;

//同时开启多个任务时，可以侦听任务完成状态
class DownloadHandler extends Handler {
    final DownloadManager manager;
    DownloadHandler(DownloadManager m) {
        manager = m;
    }
    @Override
    public void handleMessage(Message msg) {
		String[] attrs=msg.obj.toString().split(",");
    	int taskid=Integer.parseInt(attrs[0]);
    	int status=msg.what;
        DownloadTask task = manager.findTask(taskid);
        if(task!=null){
            // Codes map to stored status as 0 to 1, 2 to 2 (also written to the database), 3 to 3
            // and 5 to 0; code 6 carries "id,offset,total" progress.
            switch(status){
            	case 0:
            		task.status = 1;
            		break;
            	case 2:
            		task.status = 2;       
            		DownloadDao.markCompleted(taskid, manager.context);
            		break;
            	case 3:
            		task.status = 3;
            		break;
            	case 5:
            		task.status = 0;
            		break;
            	case 6:
            		if(attrs.length==3){
                		int initOffset=Integer.parseInt(attrs[1]);
                		int totalSize=Integer.parseInt(attrs[2]);
                		int percent=0;
                		if(totalSize>0){
                    		// The long cast keeps offset*100 from overflowing int: 30,000,000 of
                    		// 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50.
                    		percent=(int)(((long)initOffset*100) / totalSize);
                		}
                		DownloadDao.updateProgress(taskid, percent, initOffset, manager.context);
            		}
            		break;
            	default:
            		break;
            }
    	}
        {
	        // Forwarding happens even when no task matched. A fresh Message is built for each
	        // target because the incoming one is still being dispatched and cannot be sent again.
	        try{
	        	if(manager.listener!=null){
		        	Message m=new Message();
		    	    m.what = msg.what;
		    	    m.obj = msg.obj;
		    	    manager.listener.sendMessage(m);
	        	}
	        	if(manager.secondaryListener!=null){
	    	        Message m=new Message();
	    	        m.what = msg.what;
	    	        m.obj = msg.obj;
	    	        manager.secondaryListener.sendMessage(m);
	        	}
	        }catch(Exception e){
	        }
        }
    }
}
