/*
 * Persists AppInfo rows in a SQLite file under the app's files directory, using three tables with
 * the same columns: record and file are keyed by filePath, and upload is keyed by md5. Each public
 * method opens the database, ensures the tables exist, runs one query or change, and closes it
 * again, so no connection stays open between calls. toContentValues and cursorToItem map between
 * AppInfo fields and the nine columns, and reads decode any stored icon bytes into a drawable.
 */
package com.tencent.habo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.util.LinkedList;
import java.util.List;

public class ReportDatabase {
	private static ReportDatabase instance = null;
	private static String dbPath = null;
	/**
	 * Column list passed to every query. cursorToItem looks columns up by name, so the order here
	 * does not affect it.
	 */
	private static final String[] columns = { "md5", "sha1", "packageName",
			"safeType", "label", "filePath", "result", "status", "img" };

	private SQLiteDatabase database;

	private ReportDatabase() {
		// The path is fixed when the first instance is built, so HaboApplication.filesPath must
		// already be set by then.
		dbPath = HaboApplication.filesPath + "/habo.db";
	}

	private void openDatabase() {
		// Creates the file on first use. The create-if-not-exists statements below do nothing once
		// the tables exist, so running them on every open is harmless.
		database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		database.execSQL("create table if not exists record (" + "md5 text,"
				+ "sha1 text," + "packageName text," + "safeType text,"
				+ "label text," + "filePath text primary key,"
				+ "result text," + "status integer," + "img blob)");

		// The upload table is keyed by md5 instead of path, which is why updateUpload matches rows
		// by md5.
		database.execSQL("create table if not exists upload (" + "md5 text primary key,"
				+ "sha1 text," + "packageName text," + "safeType text,"
				+ "label text," + "filePath text,"
				+ "result text," + "status integer," + "img blob)");

		database.execSQL("create table if not exists file (" + "md5 text,"
				+ "sha1 text," + "packageName text," + "safeType text,"
				+ "label text," + "filePath text primary key,"
				+ "result text," + "status integer," + "img blob)");
	}

	private void closeDatabase() {
		database.close();
	}

	public static ReportDatabase getInstance() {
		if (instance == null) {
			AppLog.logDebug("new ReportDatabase()");
			instance = new ReportDatabase();
		}
		return instance;
	}

	private ContentValues toContentValues(AppInfo item) {
		ContentValues values = new ContentValues();
		values.put("md5", item.md5);
		values.put("sha1", item.sha1);
		values.put("packageName", item.packageName);
		values.put("safeType", item.safeType);
		values.put("label", item.label);
		values.put("filePath", item.filePath);
		values.put("result", item.result);
		values.put("status", item.status);
		// A null iconBytes is stored as SQL NULL and comes back as a null blob on read.
		values.put("img", item.iconBytes);

		return values;
	}

	private AppInfo cursorToItem(Cursor cursor) {
		AppInfo item = new AppInfo();
		item.md5 = cursor.getString(cursor.getColumnIndex("md5"));
		item.sha1 = cursor.getString(cursor.getColumnIndex("sha1"));
		item.packageName = cursor.getString(cursor.getColumnIndex("packageName"));
		item.safeType = cursor.getString(cursor.getColumnIndex("safeType"));
		item.label = cursor.getString(cursor.getColumnIndex("label"));
		item.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
		item.result = cursor.getString(cursor.getColumnIndex("result"));
		item.status = cursor.getInt(cursor.getColumnIndex("status"));
		item.iconBytes = cursor.getBlob(cursor.getColumnIndex("img"));

		// Only rows with stored bytes get a drawable; for the others, icon stays null.
		if (item.iconBytes != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(item.iconBytes, 0,
					item.iconBytes.length);
			item.icon = new BitmapDrawable(bitmap);
		}

		return item;
	}

	public void updateRecord(AppInfo item) {
		openDatabase();
		ContentValues values = toContentValues(item);
		String where = "filePath=?";
		String[] whereArgs = { item.filePath };
		// Rows are matched by filePath. If none matches, nothing is written and no row is added.
		database.update("record", values, where, whereArgs);
		closeDatabase();
	}

	public List<AppInfo> getRecords() {
		openDatabase();
		List<AppInfo> records = new LinkedList<AppInfo>();
		Cursor cursor = database.query("record", columns, null, null, null,
				null, null);
		// moveToNext starts before the first row, so an empty table yields an empty list.
		while (cursor.moveToNext()) {
			records.add(cursorToItem(cursor));
		}
		cursor.close();
		closeDatabase();
		return records;
	}

	public void insertRecord(AppInfo item) {
		openDatabase();
		ContentValues values = toContentValues(item);
		// A filePath that is already present violates the primary key. In that case insert returns
		// -1 instead of throwing, so callers see no error.
		database.insert("record", null, values);
		closeDatabase();
	}

	public void deleteRecord(AppInfo item) {
		openDatabase();
		String where = "filePath=?";
		String[] whereArgs = { item.filePath };
		database.delete("record", where, whereArgs);
		closeDatabase();
	}

	public void updateUpload(AppInfo item) {
		openDatabase();
		ContentValues values = toContentValues(item);
		String where = "md5=?";
		String[] whereArgs = { item.md5 };
		// Upload rows are matched by md5, the key of the upload table.
		database.update("upload", values, where, whereArgs);
		closeDatabase();
	}

	public List<AppInfo> getUploads() {
		openDatabase();
		List<AppInfo> uploads = new LinkedList<AppInfo>();
		Cursor cursor = database.query("upload", columns, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			uploads.add(cursorToItem(cursor));
		}
		cursor.close();
		closeDatabase();
		return uploads;
	}

	public void insertUpload(AppInfo item) {
		openDatabase();
		ContentValues values = toContentValues(item);
		database.insert("upload", null, values);
		closeDatabase();
	}

	public void updateFile(AppInfo item) {
		openDatabase();
		ContentValues values = toContentValues(item);
		String where = "filePath=?";
		String[] whereArgs = { item.filePath };
		database.update("file", values, where, whereArgs);
		closeDatabase();
	}

	/**
	 * FileRecordStore calls this when it is created and keeps the returned LinkedList as its own
	 * list.
	 */
	public List<AppInfo> getFiles() {
		openDatabase();
		List<AppInfo> files = new LinkedList<AppInfo>();
		Cursor cursor = database.query("file", columns, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			files.add(cursorToItem(cursor));
		}
		cursor.close();
		closeDatabase();
		return files;
	}

	public void insertFile(AppInfo item) {
		openDatabase();
		ContentValues values = toContentValues(item);
		database.insert("file", null, values);
		closeDatabase();
	}

	public void deleteFile(AppInfo item) {
		openDatabase();
		String where = "filePath=?";
		String[] whereArgs = { item.filePath };
		database.delete("file", where, whereArgs);
		closeDatabase();
	}

}
