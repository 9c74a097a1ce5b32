/*
 * Keeps a local SQLite copy of spots and a single "last started" date, built on SQLiteOpenHelper.
 * onCreate makes five tables, and onUpgrade and resetDatabase drop all of them and rebuild the
 * empty schema. Each public method that reads or writes rows opens the database into the shared
 * myDatabase field, does its work and closes the helper again, so that field is only usable
 * between an open call and closeDatabase. Spots are saved by an update on their id followed by an
 * insert when nothing matched, and the start date is written to and read from row 1 only.
 */
package de.galnetia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.galnetia.data.Spot;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MYSQLUtil extends SQLiteOpenHelper {

	public static final String TABLE_LAST_STARTED_AT = "tableLastStartedAt";
	public static final String TABLE_SPOTS = "tableSpots";
	public static final String TABLE_TAGS = "tableTags";
	public static final String TABLE_SPORTS = "tableSports";
	public static final String TABLE_CATEGORIES = "tableCategories";

	public static final String COLUMN_STARTED_AT_ID = "id";
	public static final String COLUMN_STARTED_AT_DATE = "startedAt";
	public static final String COLUMN_SPOTS_ADDRESS = "address";
	public static final String COLUMN_SPOTS_CITY = "city";
	public static final String COLUMN_SPOTS_COUNTRY = "country";
	public static final String COLUMN_SPOTS_CREATED_AT = "createdAt";
	public static final String COLUMN_SPOTS_DESCRIPTION = "description";
	public static final String COLUMN_SPOTS_ID = "id";
	public static final String COLUMN_SPOTS_LOCATION_LATITUDE = "latitude";
	public static final String COLUMN_SPOTS_LOCATION_LONGITUDE = "longitude";
	public static final String COLUMN_SPOTS_PERMALINK = "permalink";
	public static final String COLUMN_SPOTS_RATING = "rating";
	public static final String COLUMN_SPOTS_SHOWMORE_URL = "showMoreURL";
	public static final String COLUMN_SPOTS_STATE = "state";
	public static final String COLUMN_SPOTS_STATUS = "status";
	public static final String COLUMN_SPOTS_STREET = "street";
	public static final String COLUMN_SPOTS_TITLE = "title";
	public static final String COLUMN_SPOTS_UPDATED_AT = "updatedAt";
	public static final String COLUMN_SPOTS_ZIP = "zip";
	public static final String COLUMN_TAGS_CREATED_AT = "created_at";
	public static final String COLUMN_TAGS_ID = "id";
	public static final String COLUMN_TAGS_PERMALINK = "permalink";
	public static final String COLUMN_TAGS_TITLE = "title";
	public static final String COLUMN_TAGS_UPDATED_AT = "updated_at";
	public static final String COLUMN_SPORT_ID = "id";
	public static final String COLUMN_SPORT_TITLE = "title";
	public static final String COLUMN_SPORT_UPDATED_AT = "updated_at";
	public static final String COLUMN_SPORT_PARENT_ID = "parent_id";
	public static final String COLUMN_SPORT_SORT = "sort";
	public static final String COLUMN_SPORT_PERMALINK = "permalink";
	public static final String COLUMN_SPORT_DESCRIPTION = "description";
	public static final String COLUMN_CATEGORY_ID = "id";
	public static final String COLUMN_CATEGORY_IS_SPECIAL = "is_special";
	public static final String COLUMN_CATEGORY_PARENT_ID = "parentID";
	public static final String COLUMN_CATEGORY_UPDATED_AT = "updated_at";
	public static final String COLUMN_CATEGORY_SORT = "sort";
	public static final String COLUMN_CATEGORY_PERMALINK = "permalink";
	public static final String COLUMN_CATEGORY_DESCRIPTION = "description";
	public static final String COLUMN_CATEGORY_TITLE = "title";

	private static final String DATABASE_NAME = "galnetia.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
	 * drops every table, so all stored spots and dates are lost.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * The id autoincrements, but updateOrInsertLastStartedAt keeps its date in row 1. Dates are
	 * stored as Date.toString() text and parsed back by cursorToLastStartedAtDate.
	 */
	private static final String CREATE_TABLE_STARTED_AT = "create table "
			+ TABLE_LAST_STARTED_AT + "(" + COLUMN_STARTED_AT_ID
			+ " integer primary key autoincrement, " + COLUMN_STARTED_AT_DATE
			+ " text not null);";

	/**
	 * The id is declared "integer primary key", so SQLite uses it as the rowid and an insert in
	 * updateOrInsertSpot returns the spot's own id.
	 */
	private static final String CREATE_TABLE_SPOTS = "create table "
			+ TABLE_SPOTS + "(" + COLUMN_SPOTS_ID + " integer primary key, "
			+ COLUMN_SPOTS_TITLE + " text, "
			+ COLUMN_SPOTS_LOCATION_LATITUDE + " real, "
			+ COLUMN_SPOTS_LOCATION_LONGITUDE + " real, "
			+ COLUMN_SPOTS_STATUS + " integer, "
			+ COLUMN_SPOTS_RATING + " integer, "
			+ COLUMN_SPOTS_COUNTRY + " text, "
			+ COLUMN_SPOTS_STATE + " text, "
			+ COLUMN_SPOTS_ADDRESS + " text, "
			+ COLUMN_SPOTS_ZIP + " text, "
			+ COLUMN_SPOTS_CITY + " text, "
			+ COLUMN_SPOTS_STREET + " text, "
			+ COLUMN_SPOTS_DESCRIPTION + " text, "
			+ COLUMN_SPOTS_CREATED_AT + " text, "
			+ COLUMN_SPOTS_UPDATED_AT + " text, "
			+ COLUMN_SPOTS_SHOWMORE_URL + " text, "
			+ COLUMN_SPOTS_PERMALINK + " text, "
			+ COLUMN_STARTED_AT_DATE + " text);";

	private static final String CREATE_TABLE_TAGS = "create table "
			+ TABLE_TAGS + "(" + COLUMN_TAGS_ID + " integer primary key, "
			+ COLUMN_TAGS_TITLE + " text, "
			+ COLUMN_TAGS_PERMALINK + " text, "
			+ COLUMN_TAGS_CREATED_AT + " text, "
			+ COLUMN_TAGS_UPDATED_AT + " text);";

	private static final String CREATE_TABLE_SPORTS = "create table "
			+ TABLE_SPORTS + "(" + COLUMN_SPORT_ID + " integer primary key, "
			+ COLUMN_SPORT_PARENT_ID + " integer, "
			+ COLUMN_SPORT_SORT + " integer, "
			+ COLUMN_SPORT_UPDATED_AT + " text, "
			+ COLUMN_SPORT_TITLE + " text, "
			+ COLUMN_SPORT_PERMALINK + " text, "
			+ COLUMN_SPORT_DESCRIPTION + " text);";
	
	
	private static final String CREATE_TABLE_CATEGORIES = "create table "
			+ TABLE_CATEGORIES + "(" + COLUMN_CATEGORY_ID + " integer primary key, "
			+ COLUMN_CATEGORY_PARENT_ID + " integer, "
			+ COLUMN_CATEGORY_SORT + " integer, "
			+ COLUMN_CATEGORY_IS_SPECIAL + " integer, "			
			+ COLUMN_CATEGORY_TITLE + " text, "
			+ COLUMN_CATEGORY_DESCRIPTION + " text, "
			+ COLUMN_CATEGORY_PERMALINK + " text, "
			+ COLUMN_CATEGORY_UPDATED_AT + " text);";

	/**
	 * Set by openWriteableDatabase or openReadableDatabase and used by the row methods. After
	 * closeDatabase it still refers to the closed database, so each use must follow a fresh open
	 * call.
	 */
	public SQLiteDatabase myDatabase;

	public MYSQLUtil(Context context) {
		// No cursor factory is passed, so queries return the default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Tabelle neu erstellen, nur beim ersten Starten oder Hochstufen der DB
	 * nutzen
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// These are plain create statements without IF NOT EXISTS, so running them while the
		// tables still exist fails; resetDatabase drops the tables first for that reason.
		database.execSQL(CREATE_TABLE_STARTED_AT);
		database.execSQL(CREATE_TABLE_SPOTS);
		database.execSQL(CREATE_TABLE_TAGS);
		database.execSQL(CREATE_TABLE_SPORTS);
		database.execSQL(CREATE_TABLE_CATEGORIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("warningLog",
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Any version change wipes the data instead of migrating it; the old and new numbers are
		// only logged.
		resetDatabase(db);
		}

	/**
	 * Expects an open, writable handle, such as the one onUpgrade receives. IF EXISTS lets each
	 * drop succeed even when a table was never created.
	 */
	public void resetDatabase(SQLiteDatabase db) {
		Log.w("warningLog", "Resetting database which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAST_STARTED_AT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPOTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAGS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPORTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
		onCreate(db);
	}

	/**
	 * Updated Spots in der internen Datenbank oder erstellt sie falls noch
	 * nicht vorhanden.
	 */
	public void safeSpots(List<Spot> spots) {
		// One open covers the whole loop. Each spot needs non-null location, createdAt and
		// updatedAt, because they are dereferenced; an exception there skips closeDatabase below.
		this.openWriteableDatabase();
		for (Spot spot : spots) {
			updateOrInsertSpot(spot);
		}
		this.closeDatabase();
	}

	/**
	 * Needs myDatabase already open for writing, as safeSpots arranges. Example: a spot with id 42
	 * that is not stored yet makes the update match 0 rows, so the same values are inserted and
	 * the log shows insertId 42; saving it again updates that row instead.
	 */
	private void updateOrInsertSpot(Spot spot) {

		ContentValues values = new ContentValues();
		values.put(COLUMN_SPOTS_ID, spot.id);
		values.put(COLUMN_SPOTS_TITLE, spot.title);
		// The cast stores only float precision, about seven significant digits, so a latitude near
		// 52 keeps roughly five decimal places.
		values.put(COLUMN_SPOTS_LOCATION_LATITUDE,
				(float) spot.location.getLatitude());
		values.put(COLUMN_SPOTS_LOCATION_LONGITUDE,
				(float) spot.location.getLongitude());
		values.put(COLUMN_SPOTS_STATUS, spot.status);
		values.put(COLUMN_SPOTS_RATING, spot.rating);
		values.put(COLUMN_SPOTS_COUNTRY, spot.country);
		values.put(COLUMN_SPOTS_STATE, spot.state);
		values.put(COLUMN_SPOTS_ADDRESS, spot.address);
		values.put(COLUMN_SPOTS_ZIP, spot.zip);
		values.put(COLUMN_SPOTS_CITY, spot.city);
		values.put(COLUMN_SPOTS_STREET, spot.street);
		values.put(COLUMN_SPOTS_DESCRIPTION, spot.description);
		// Both dates are stored as the text their toString() returns.
		values.put(COLUMN_SPOTS_CREATED_AT, spot.createdAt.toString());
		values.put(COLUMN_SPOTS_UPDATED_AT, spot.updatedAt.toString());
		// A missing link is stored as an empty string rather than SQL NULL, so readers of these
		// columns see "" for it.
		if (spot.showMoreURL != null) {
			values.put(COLUMN_SPOTS_SHOWMORE_URL, spot.showMoreURL.toString());
		} else {
			values.put(COLUMN_SPOTS_SHOWMORE_URL, "");
		}
		if (spot.permalink != null) {
			values.put(COLUMN_SPOTS_PERMALINK, spot.permalink.toString());
		} else {
			values.put(COLUMN_SPOTS_PERMALINK, "");
		}
		// Matches on the id written straight into the where clause. The result is 0 or 1, since id
		// is the primary key.
		int numberOfUpdatedRows = myDatabase.update(
				TABLE_SPOTS,
				values,
				COLUMN_SPOTS_ID + "=" + spot.id,
				null);
		if (numberOfUpdatedRows == 0) {
			long insertId = myDatabase.insert(TABLE_SPOTS, null, values);
			Log.i("infoLog",
					"Spot ("+spot.id+") was inserted into database, insertId: " + insertId);
		} else {
			Log.i("infoLog",
					"Spot ("+spot.id+") was updated in database");
		}
	}

	/**
	 * Stores the last time GalneTia was started successfully
	 */
	public void updateOrInsertLastStartedAt(Date newDate) {
		this.openWriteableDatabase();
		ContentValues values = new ContentValues();
		// Row 1 is the one read back, so an insert after it was deleted makes it again.
		values.put(COLUMN_STARTED_AT_ID, 1);
		values.put(COLUMN_STARTED_AT_DATE, newDate.toString());
		// Returns 1 once row 1 exists, and 0 on the first call or after
		// deleteLastStartedAtDate(1), which leads to the insert below.
		int numberOfUpdatedRows = myDatabase.update(
				TABLE_LAST_STARTED_AT,
				values,
				COLUMN_STARTED_AT_ID + "=1",
				null);
		if (numberOfUpdatedRows == 0) {
			myDatabase.insert(TABLE_LAST_STARTED_AT, null, values);
			Log.i("infoLog", "Insterted \"last started at\" " + newDate.toString());
		} else {
			Log.i("infoLog", "Updated \"last started at\" " + newDate.toString());
		}
		this.closeDatabase();
	}

	/**
	 * Returns the last time GalneTia was started successfully, null otherwise
	 */
	public Date getLastStartedAt() {
		// Asks for row 1 only, so the loop runs once or not at all. The result stays null when
		// there is no row 1 or its text does not parse.
		this.openReadableDatabase();
		Date result = null;
		String[] allColumns = { COLUMN_STARTED_AT_ID, COLUMN_STARTED_AT_DATE };
		Cursor cursor = myDatabase.query(TABLE_LAST_STARTED_AT, allColumns,
				COLUMN_STARTED_AT_ID + "=1", null, null, null, null);
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			result = cursorToLastStartedAtDate(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		this.closeDatabase();
		return result;
	}

	/**
	 * Returns all last started at dates
	 */
	public List<Date> databaseGetAllLastStartedAt() {
		// Collects the date of every row in query order. A row whose text fails to parse adds
		// null, and an empty table gives an empty list.
		this.openReadableDatabase();
		List<Date> lastStartedAtList = new ArrayList<Date>();
		String[] allColumns = { COLUMN_STARTED_AT_ID, COLUMN_STARTED_AT_DATE };
		Cursor cursor = myDatabase.query(TABLE_LAST_STARTED_AT, allColumns,
				null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Date startedAtDate = cursorToLastStartedAtDate(cursor);
			lastStartedAtList.add(startedAtDate);
			cursor.moveToNext();
		}
		cursor.close();
		this.closeDatabase();
		return lastStartedAtList;
	}

	/**
	 * Reads the id from column index 0 and the date from index 1, which relies on both callers
	 * asking for id before date.
	 */
	private Date cursorToLastStartedAtDate(Cursor cursor) {
		// The column holds Date.toString() output, which prints whole seconds only, so
		// milliseconds are lost on the round trip. Its zone names, such as CET, are parsed in
		// that same format.
		Date result = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(cursor.getString(1), new ParsePosition(0));
		// Writes the row id to standard output, not to the Android log used elsewhere in this
		// class.
		System.out.println("id " + cursor.getString(0));
		// Null when the text does not match the pattern, because the ParsePosition form of parse
		// returns null instead of throwing.
		return result;
	}

	/**
	 * Removes the row with this id, and an id that is not present deletes nothing. Deleting id 1
	 * makes getLastStartedAt return null until updateOrInsertLastStartedAt inserts row 1 again.
	 */
	public void deleteLastStartedAtDate(long id) {
		this.openWriteableDatabase();
		myDatabase.delete(TABLE_LAST_STARTED_AT, COLUMN_STARTED_AT_ID + " = "
				+ id, null);
		Log.i("infoLog",
				"LastStartedAtDate with id " + id + " deleted");
		this.closeDatabase();
	}

	public void openWriteableDatabase() {
		// On first use getWritableDatabase creates the file through onCreate, or runs onUpgrade
		// when the stored version is lower.
		myDatabase = this.getWritableDatabase();
		Log.i("infoLog", "database opened for writing");
	}

	public void openReadableDatabase() {
		// getReadableDatabase normally returns the same writable handle and falls back to
		// read-only only when writing is impossible.
		myDatabase = this.getReadableDatabase();
		Log.i("infoLog", "database opened for reading");
	}

	public void closeDatabase() {
		// Closing the helper closes its open database, so myDatabase can't be used until the next
		// open call.
		this.close();
		Log.i("infoLog", "database closed");
	}
}
