/*
 * Sends one HTTP request on the task's worker thread and gives the result to a ResponseListener:
 * type 3 carries the body text and type 1 carries error texts. When NetConfig.isWap is set, the
 * URL is rewritten to a fixed address and the original host is sent in X-Online-Host. A 302 or WML
 * response changes url and restarts the task through scheduleRetry. Otherwise the finally block
 * removes the task from RequestManager's queue. Checks on cancelled between steps stop the request
 * early.
 */
package com.lanrarex.onekeyrom.text;

import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestTask extends NetworkTask {
	ResponseListener listener;
	public HttpRequestTask(String data, String u, int method, int requestId,ResponseListener listener) {
		super(data, u, method, requestId);
		this.listener=listener;
	}

	protected synchronized void execute() {
		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection connection = null;
		// Reset on each run, so only this run's outcome decides whether finally removes the task
		// from the queue.
		redirected = false;
		try {
			StringBuffer line = new StringBuffer();
			String u=this.url;
			String data=postData;
			String host = "", newHost = "";
			if (NetConfig.isWap) {
				int pos = u.indexOf("http://");
				if (pos>-1) {
					int pos2=u.substring(pos+7).indexOf("/");
					if (pos2>-1){
						host = u.substring(pos+7, pos+7+pos2+1-1);
						newHost="http://10.0.0.172";
						u=newHost + u.substring(pos+7+pos2+1-1);
						
					}else{
						host = u.substring(pos+7);
						u="http://10.0.0.172";
					}
				}

			}
			//对url中的&amp;替换为&标记
			u =StringUtils.replaceAll(u, "&amp;", "&");
			if(cancelled){
				RequestManager.getInstance().remove(this);
				return;
			}
			URL connUrl = new URL(u);
			connection = (HttpURLConnection) connUrl.openConnection();
			// 如果是wap方式，增加X-Online-Host请求属性
			if(NetConfig.isWap) {
				connection.setRequestProperty("X-Online-Host", host);
			}
			
			if (cancelled) {
				if(connection != null){
					connection.disconnect();
				}
				RequestManager.getInstance().remove(this);
				return;
			}

			if (connection == null) {
				RequestManager.getInstance().remove(this);
				return;
			}
			
			if(method==1){
				connection.setRequestMethod("POST");
			}else{
				connection.setRequestMethod("GET");
			}
			

			connection.setRequestProperty("User-Agent",
					"Mozilla/5.0 (MOT-XT800/TITA_M2_15.13.0;U;Android/2.0.1;480*854;CTC/2.0) AppleWebkit/528.5+(KHTML,like Gecko) Version/3.1.2 Mo");
			// This header is sent as POST for GET requests too.
			connection.setRequestProperty("x-method", "POST");
			// getTimeout() is in seconds, so the default of 20 gives a 20000 ms connect timeout.
			connection.setConnectTimeout(getTimeout() * 1000);
			connection.setReadTimeout(20000);
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("Accept-Charset", "utf-8");
			if (method==1) {
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Charset", "UTF-8");

				out = connection.getOutputStream();
				// The output stream is opened and flushed even with no data, so a POST without a
				// body is still sent.
				if (data != null && !data.equals("")) {
					out.write(data.getBytes("UTF-8"));
				}
				out.flush();
				out.close();
	
			}else{
				out=null;
			}
			
			if (cancelled) {
				if(connection != null){
					connection.disconnect();
				}
				RequestManager.getInstance().remove(this);
				return;
			}else{
				int len;
				int code = connection.getResponseCode();
				String type = connection.getHeaderField("Content-Type");
				if(code == 200){
					in = connection.getInputStream();
					// A WML response is treated as a new URL rather than as data. It is read byte
					// by byte, re-decoded from ISO8859_1 bytes as UTF-8, rebased on the current
					// URL, and then fetched again. A page that leads back to the same URL is
					// fetched once more at most, then reported as an error.
					if (type != null && (type.indexOf("text/vnd.wap.wml") > -1 || type.indexOf("application/vnd.wap.wmlc") > -1)) {
						while (true) {
							if (-1 == (len = in.read())) {
								break;
							}
							if(cancelled){
								in.close();
								if(connection != null){
									connection.disconnect();
								}
								RequestManager.getInstance().remove(this);
								return;
							}
							line.append((char) len);
						}

						String nextUrl = StringUtils.replaceAll(StringUtils.rebaseUrl(new String(line.toString()
								.getBytes("ISO8859_1"), "UTF-8"), this.url), "&amp;", "&");
						// retries is only incremented here. The first repeat of the same URL finds
						// 0 and retries; the second finds 1 and reports the error text with type
						// 1.
						if (nextUrl.equals(this.url) && retries++ > 0) {
							listener.onResponse("无法正确获得数据", 1, requestId);
							return;
						}
						this.url = nextUrl;
						redirected = true;
						scheduleRetry();
						return;
					}else{
						readResponse(in,  requestId, type);
					}
				}else if (code == 302){
					// On 302 the task follows the location header. redirected keeps the task in
					// the queue until the retry ends, because the finally block skips remove().
					this.url = StringUtils.replaceAll(connection
							.getHeaderField("location"), "&amp;", "&");				
					redirected = true;
					scheduleRetry();
					return;
				}else{
					// Any other status code reaches the listener as an error text that includes
					// the code, with type 1.
					listener.onResponse("无法正确获得数据错误码是"
								+ code, 1, requestId);
				}
			}
		}catch (Exception e) {
			listener.onResponse(e.getMessage(), 1, requestId);		
			Log.w("HttpConnect", "getConn(); http timeout");
		}finally{
			// Clearing running here is what lets a DelayedStarter created by scheduleRetry start
			// the task again.
			running = false;
			try{
				System.out.println("requestid"+requestId+"isCancel"+cancelled);
				if(in != null) in.close();
				if(out != null) out.close();
				if(connection != null) connection.disconnect();
				System.gc();
			}catch (Exception e){
				e.getMessage();
			}
			if(!redirected){
				RequestManager.getInstance().remove(this);
			}
		}
	}
	
	/**
	 * 响应解析
	 * 
	 */
	public boolean readResponse(InputStream in,  int requestid,String type) {
		// Reads the whole body as UTF-8 in 4096-char chunks and passes it to the listener as type
		// 3. It returns cancelled, which is set to true after a complete read and false after a
		// read error. On an error the listener gets type 1 first, then type 3 with whatever was
		// read.
		StringBuffer buffer = null;
		try {
			buffer = new StringBuffer();
			char temp[] = new char[4096];
			InputStreamReader r = new InputStreamReader(in, "UTF-8");
			int length;
			while (-1 != (length = r.read(temp))) {
				buffer.append(new String(temp, 0, length));
			}
			try {
				in.close();
			} catch (Exception e) {
			}
			try {
				r.close();
			} catch (Exception e) {
			}
			cancelled = true;
		} catch (Exception e) {
			// 放弃解析
			e.printStackTrace();
			listener.onResponse(e.getMessage(),
					1, requestId);
			cancelled = false;			
			Log.w("HttpConnect", "HTTPCLIENT_ERROR !");
		} 
		try{
			// Re-encodes with the platform default charset and decodes as UTF-8; on Android the
			// default is UTF-8, so the text is unchanged.
			listener.onResponse(new String(buffer.toString().getBytes(), "utf-8"),
					3, requestId);
			   
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return cancelled;
	}
}
