/*
 * Records errors. errorLogInfo always writes to Android's log, then appends a timestamped copy to
 * ErrorLog.txt on external storage, unless SetConsole() has put the process into log-only mode.
 */
package com.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 오류 로그 기록 */
public class LogUtil {
	/**
	 * Set by SetConsole() when the app may not write to external storage. From then on, for the
	 * life of the process, errors go to Android's log only.
	 */
	private static boolean bConsole = false;

	public static void SetConsole() {
		bConsole = true;
	}

	/**
	 * Writes msg and the stack trace of e to Android's log and, unless SetConsole() was called,
	 * appends the same record to ErrorLog.txt on external storage.
	 */
	public static void errorLogInfo(String msg, String tag, Exception e) {
		String record = msg + "\n" + Log.getStackTraceString(e);
		Log.e(tag, record);
		if (bConsole) {
			return;
		}
		File logFile = new File(Environment.getExternalStorageDirectory(), "ErrorLog.txt");
		// Append mode keeps earlier records, and the writer is closed even when the write fails.
		try (FileWriter writer = new FileWriter(logFile, true)) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			writer.write("[" + time + "] [" + tag + "] " + record + "\n");
		} catch (IOException ex) {
			// A failed write is only logged, so no IOException from logging ever reaches the
			// caller.
			Log.e(tag, "[errorLogInfo] " + logFile + " : " + ex);
		}
	}
}
