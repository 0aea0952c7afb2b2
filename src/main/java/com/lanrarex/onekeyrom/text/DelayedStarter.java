/*
 * Checks every 100 ms until the task is no longer running, then starts it again.
 */
package com.lanrarex.onekeyrom.text;

class DelayedStarter extends Thread {
	final NetworkTask task;
	DelayedStarter(NetworkTask task){
		this.task = task;
	}
	public void run(){
		while(this.task.running){
			try {
				sleep(100);
			}catch (Exception e){}
		}
		if (!this.task.running){
			this.task.start();
		}
	}
}
