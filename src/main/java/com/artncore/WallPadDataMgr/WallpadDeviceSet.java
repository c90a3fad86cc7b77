/*
 * Opens the device-settings SQLite database through SQLiteOpenHelper and reads one value,
 * ResidentSafetyCheck, from its DeviceSet table. onCreate builds the table the first time the file
 * is opened, getResidentSafetyCheck queries it, and closeDB releases the helper's connection
 * afterwards.
 */
package com.artncore.WallPadDataMgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 월패드 기기 설정 DB. Holds the resident safety check setting, which other wallpad apps write:
 * one row of ResidentSafetyCheck, 150 off and 151 on.
 */
public class WallpadDeviceSet extends SQLiteOpenHelper {
	private static final String DB_NAME = "WallpadDeviceSet.db";
	private static final int DB_VERSION = 1;

	public WallpadDeviceSet(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE DeviceSet (ResidentSafetyCheck INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * @return 세대 안전 확인 설정 (150: Off, 151: On), 150 when none is stored
	 */
	public int getResidentSafetyCheck() {
		// The try-with-resources closes only the cursor; the database stays open until closeDB.
		try (Cursor c = getReadableDatabase().rawQuery("SELECT ResidentSafetyCheck FROM DeviceSet LIMIT 1", null)) {
			// LIMIT 1 with moveToFirst means only the first row counts; an empty table gives 150
			// (off), so callers always get a setting.
			return c.moveToFirst() ? c.getInt(0) : 150;
		}
	}

	public void closeDB() {
		close();
	}
}
