package com.stericson.RootTools;

/** Stand-in for the RootTools library's log sink: a level and a message. */
public interface ShellLog {
	void log(int level, String message);
}
