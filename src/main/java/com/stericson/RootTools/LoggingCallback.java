/*
 * Writes shell output lines and a done marker to a ShellLog at level 3, and errors at level 2,
 * then calls terminate(1).
 */
package com.stericson.RootTools;

class LoggingCallback extends OutputCallback {
	final ShellLog host;

	LoggingCallback(ShellLog log) {
		host = log;
	}

	@Override
	public void onDone(int exitCode) {
		// The done marker leaves out exitCode.
		host.log(3, "------\nDone.\n");
	}

	@Override
	public void onError(Exception e) {
		host.log(2, "ERROR: " + e);
		terminate(1);
	}

	@Override
	public void onOutput(String line) {
		host.log(3, line + "\n");
	}
	
	@Override
	public void onLine(String line) {
		host.log(3, line + "\n");
	}
}
