/*
 * Keeps a lazily created, shared queue of at most three running requests. request() builds a POST
 * task that carries ticket as its body and enqueues it. enqueue starts each task at once,
 * cancelling and dropping the oldest when three are already queued. Tasks call remove() when they
 * finish, unless they are being retried.
 */
package com.lanrarex.onekeyrom.text;

import android.content.Context;

import java.util.Vector;

public class RequestManager  {
	private Vector queue; // NetworkTask
	private static RequestManager instance;
	public static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}	
	/**
	 * 连接入队列
	 */	
	private void enqueue(HttpRequestTask task) {
		if (queue == null) {
			queue = new Vector();
		}
		// With three tasks queued, a fourth cancels and drops the task at index 0 before it
		// starts.
		if (queue.size() < 3) {
			System.out.println("connectv.size()" + queue.size());
			queue.add(task);
			task.start();
		} else {
			NetworkTask oldest = (NetworkTask) queue.elementAt(0);
			oldest.cancel();
			queue.remove(0);
			queue.add(task);
			task.start();
		}
	}
	
	/**
	 * 网络请求
	 */	
	public void request(Context context, String url,String ticket,ResponseListener listener,int requestId) {
		HttpRequestTask task=null;
		String u = url;
		if(u.indexOf("http://")>=0)
		{
			NetConfig.isWap=StringUtils.isWapNetwork(context);
		
		}
		task = new HttpRequestTask(ticket,u,1, requestId,listener);
		enqueue(task);
	}
	
	
	/**
	 * 从队列中移除连接
	 **/
	protected void remove(NetworkTask task) {
		if(queue!=null && queue.size()>0 && queue.contains(task)){
			queue.remove(task);
		}
	}	
}
