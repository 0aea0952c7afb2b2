package com.stericson.RootTools;

/**
 * Stand-in for the RootTools library's output callback: receives a root-shell command's output.
 * terminate records the exit code it is given.
 */
public abstract class OutputCallback {
	protected int exitCode = -1;

	public abstract void onDone(int exitCode);

	public abstract void onError(Exception e);

	public abstract void onOutput(String line);

	public abstract void onLine(String line);

	public void terminate(int exitCode) {
		this.exitCode = exitCode;
	}
}
