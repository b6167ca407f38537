/*
 * Creates and upgrades the SQLite table that holds one row per enqueued download. SQLiteOpenHelper
 * calls onCreate the first time the database file is opened, and calls onUpgrade when the version
 * passed to the constructor is above the stored one.
 */
package com.download.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download manager's own record of each task, table game_download. One row per enqueued
 * download, keyed by the provider's download id (downid). isDelete marks a soft delete; downstate
 * holds the last stored status (8 = complete); download_type is DownLoadTask.DownLoad_Type's value.
 */
public class MyDownDBHelper extends SQLiteOpenHelper {

	public static final String TABLE = "game_download";

	public MyDownDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "downid INTEGER, "
				+ "pack TEXT, "
				+ "realapkpack TEXT, "
				+ "gamename TEXT, "
				+ "icourl TEXT, "
				+ "downurl TEXT, "
				+ "savefile TEXT, "
				+ "gamesize TEXT, "
				+ "downstate INTEGER DEFAULT 0, "
				+ "isDelete INTEGER DEFAULT 0, "
				+ "sharenick TEXT, "
				+ "download_type INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Any version increase drops the table along with every row and builds it again empty, so
		// stored download records do not survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}
}
