/*
 * Opens the wallpad status SQLite database and answers whether the picture frame should stop at a
 * given moment. DecideAutoPictureAppEndOrNot reads the first AutoPictureTime row, turns the
 * Calendar's hour and minute into the same HHmm number and tests it against the stored span;
 * closeDB releases the helper's connection.
 */
package com.artncore.WallPadDataMgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

/**
 * 월패드 상태 DB. Holds the picture frame's daily time, which other wallpad apps write: one row
 * of StartTime and EndTime, each a time of day as HHmm (2230 is 22:30). The span runs from
 * StartTime up to EndTime and may cross midnight (2200 to 0600).
 */
public class WallpadStatusData extends SQLiteOpenHelper {
	private static final String DB_NAME = "WallpadStatusData.db";
	private static final int DB_VERSION = 1;

	public WallpadStatusData(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE AutoPictureTime (StartTime INTEGER NOT NULL, EndTime INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 사진 액자 종료 여부 판단.
	 * @return true when the time of day of cal lies outside the stored span; false inside it or
	 * when no span is stored
	 */
	public boolean DecideAutoPictureAppEndOrNot(Calendar cal) {
		try (Cursor c = getReadableDatabase().rawQuery("SELECT StartTime, EndTime FROM AutoPictureTime LIMIT 1", null)) {
			if (!c.moveToFirst()) {
				return false;
			}
			int start = c.getInt(0);
			int end = c.getInt(1);
			// Seconds and date are ignored. Example: 21:05 becomes 21*100+5 = 2105, comparable
			// with the stored HHmm values.
			int now = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
			// The start counts as inside and the end does not. When start > end the span wraps
			// midnight: with 2200 to 0600, both 2300 and 0530 are inside and 0600 is outside.
			boolean inside = (start <= end) ? (now >= start && now < end) : (now >= start || now < end);
			return !inside;
		}
	}

	public void closeDB() {
		close();
	}
}
