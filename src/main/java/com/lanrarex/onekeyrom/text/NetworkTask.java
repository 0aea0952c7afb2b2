/*
 * Runs execute() on its own worker thread, and running guards start() so a task is started at most
 * once while it runs. Subclasses override execute(). cancel() sets flags that execute checks, and
 * scheduleRetry hands the task to a DelayedStarter that restarts it once running is cleared.
 */
package com.lanrarex.onekeyrom.text;

public class NetworkTask implements Runnable {
	/**
	 * volatile because DelayedStarter polls it from another thread.
	 */
	protected volatile boolean running = false;
	protected boolean cancelled = false;
	protected boolean redirected = false;
	protected int timeout = 20;
	protected int retries=0;
	protected int requestId;
	protected String url;
	protected String postData;
	protected int method;
	private Thread worker;
	public NetworkTask(String data,String u,int method,int requestId){
		this.requestId=requestId;
		this.url=u;
		this.postData=data;
		this.method=method;
	}
	protected void execute(){}
	public int getTimeout(){
		return this.timeout;
	}
	public void cancel(){
		cancelled = true;
		running = false;
	}
	public void scheduleRetry(){
		DelayedStarter ds = new DelayedStarter(this);
		ds.start();
	}
	
	public void start(){
		if (!running){
			running = true;
			if (worker != null){
				worker = null;
			}
			worker = new Thread(this);
			worker.start();
		}
	}
	public void run(){
		execute();
	}
}
