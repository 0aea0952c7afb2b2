/*
 * Downloads one task's url into a file named after the task id on external storage. It resumes
 * from the task's saved byte location when the file on disk is at least that long. It asks the
 * server for the rest with a Range header, streams it in 1 KB reads while task.running stays true,
 * and updates location, progress and speed on the shared task object as it goes. Progress is
 * reported through notifyStatus with code 6. The run ends with code 2 when the file passes the MD5
 * check, and with code 3 for a stop, a mismatch or an error.
 */
package com.lanrarex.onekeyrom.download;

import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

class DownloadThread extends Thread {

    final DownloadTask task;

    DownloadThread(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        InputStream is = null;
        RandomAccessFile downFile = null;
        try {
        	//断点续传
        	int initOffset = 0;
            String filePath =  Environment.getExternalStorageDirectory() + "/";
            File ff = new File(filePath);
            //目录不存在时自动建立该目录
        	if (!ff.exists() || !ff.isDirectory()) {
        		ff.mkdir();
        	}
        	filePath += "/"+ task.id + ".zip";
        	File savedFile = new File(filePath);
        	// Resume only when the file holds at least task.location bytes; a shorter or missing
        	// file leaves initOffset at 0.
        	if (savedFile.exists()) {
	        	if (savedFile.length() >= task.location) {
		    		initOffset = task.location;
	        	} 
        	} 
        	final int remoteLength = task.fetchLength(task.url);
        	task.totalSize = task.formatSize(remoteLength);
        	URL url = new URL(task.url);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            //5秒钟连接超时
            conn.setConnectTimeout(5 * 1000);
            //获取方式为“GET”
            conn.setRequestMethod("GET");
            //请求内容
            conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            //请求语言
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", url.toString());
            //请求字符集
            conn.setRequestProperty("Charset", "UTF-8");
            long offset = task.location;
            //断点续传
            conn.setRequestProperty("Range", "bytes=" + initOffset + "-");
            //请求终端
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            //请求连接设置
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            //如果返回的是全部内容，则从头重新下载
            if (conn.getResponseCode() < 400 && conn.getContentLength() == remoteLength) {
            	offset = 0;
            	task.location = 0;
            	initOffset = 0;
            	task.progress = 0;
            }
            is = conn.getInputStream();
            byte[] b = new byte[1024];
            // In rwd mode, every write of file content goes through to storage.
            downFile = new RandomAccessFile(filePath, "rwd");
            downFile.seek(offset);
            final Time startTime = new Time();
            final Time endTime = new Time();
            endTime.setToNow();
            int j = 0;
            int count = 0;

            while (task.running) {
                j = is.read(b, 0, 1024);
                if (j == -1) {
                    break;
                } 
                downFile.write(b,0,j);
                initOffset += j;
                count += j;
                task.location = initOffset;
                // Progress is computed in whole megabytes: 10 MB done of a 50 MB file gives
                // 10*100/50 = 20, and files under 1 MB stay at 0.
                int totalMb = remoteLength/1024/1024;
            	task.progress = totalMb > 0 ? ((initOffset/1024/1024) * 100) / totalMb : 0;
            	Log.i("yyy", initOffset+"////"+remoteLength+"/////"+task.progress);
                // Speed and a code-6 report are produced only after more than 200,000 bytes since
                // the last report. For example, 204,800 bytes over 2,000 ms gives 102,400 B/s,
                // shown as 100KB/s.
                if(count>200*1000){
                	startTime.set(endTime);
                	endTime.setToNow();
                	long seconds = endTime.toMillis(true) - startTime.toMillis(true);
                	task.downloadedSize = task.formatSize(initOffset);
                	//计算下载速度
                	if(seconds>0){
                		long avgRate = count*1000/seconds;
                		task.speed = avgRate/1024+"KB/s";
                	}else{
                		task.speed = "0KB/s";
                	}
                	//重置变量
                	count=0;
                	task.notifyStatus(task.id,6,initOffset+","+remoteLength);
                }
            }
            downFile.close();
            is.close();
            // j is -1 only when the stream ended. Leaving the loop because running turned false is
            // reported with the same code 3.
            if(j==-1 && task.running){
            	if (matchesMd5(filePath, task.md5)) {
            		//下载完成
            		task.notifyStatus(task.id, 2,"");
            	} else {
            		// A mismatched file is deleted and location reset, so the next run starts from
            		// zero instead of resuming the same data.
            		new File(filePath).delete();
            		task.location = 0;
            		task.progress = 0;
            		task.notifyStatus(task.id, 3,"");
            	}
            }else{
            	//下载暂停
            	task.notifyStatus(task.id, 3,"");
            }
        } catch (Exception e) {
        	try {
        		if (downFile != null) downFile.close();
        		if (is != null) is.close();
        	} catch (Exception closeError) {
        	}
        	task.notifyStatus(task.id, 3, "\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5SD\u5361\u7a7a\u95f4\u662f\u5426\u4e0d\u8db3");
        }
        // Cleared on every path, including errors, after the final status has been sent.
        task.running = false;
    }

    /**
     * Returns true without reading the file when no checksum is given. Otherwise it compares the
     * lowercase hex MD5 of the file with the expected value, ignoring case and surrounding
     * whitespace.
     */
    private static boolean matchesMd5(String path, String expected) throws Exception {
        if (expected == null || expected.trim().length() == 0) {
            return true;
        }
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(path);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte x : md.digest()) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString().equalsIgnoreCase(expected.trim());
    }
}
