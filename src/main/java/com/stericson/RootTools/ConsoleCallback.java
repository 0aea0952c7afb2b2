/*
 * Forwards shell events to a ShellLog: output lines and a done marker at level 3, and errors at
 * level 2 followed by terminate(1).
 */
package com.stericson.RootTools;

class ConsoleCallback extends OutputCallback {
	final ShellLog host;

	ConsoleCallback(ShellLog log) {
		host = log;
	}

	@Override
	public void onDone(int exitCode) {
		// exitCode is ignored, so every exit logs the same marker.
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
