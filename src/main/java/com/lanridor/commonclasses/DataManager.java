/*
 * Wraps a SQLite database of three tables (profiles, contacts linked to a profile by profile_id,
 * and an outbox of sent-message records) behind insert, query, update and delete methods. The
 * nested helper creates the tables on first open and drops and recreates them when the version
 * rises. Callers must call open or openRead before any other method and close afterwards, since
 * both set the shared mDb field that every data method uses. Query methods return live Cursors
 * that the caller must close, except getCount, which closes its own.
 */
package com.lanridor.commonclasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataManager {
	
	/**
	 * Column names are public so callers can read Cursor columns by the same strings the schema
	 * uses.
	 */
	public static final String PROFILE_ID = "profile_id";
	public static final String PROFILE_NAME = "profile_name";
	public static final String PROFILE_NUMBER = "profile_number";
	public static final String PROFILE_CREATED_DATE = "profile_created_date";

	public static final String CONTACT_ID = "contact_id";
	public static final String CONTACT_NAME = "contact_name";
	public static final String CONTACT_NUMBER = "contact_number";

	public static final String OUTBOX_ID = "outbox_id";
	public static final String OUTBOX_RESPONSE_NUMBER = "outbox_response_number";
	public static final String OUTBOX_MESSAGE_SENDING_DATE_TIME = "outbox_message_sending_data_time";
	public static final String OUTBOX_MESSAGE = "outbox_message";
	public static final String OUTBOX_RESPONSE_CODE = "outbox_response_code";
	public static final String OUTBOX_THREAD_ID = "outbox_thread_id";
	public static final String OUTBOX_PROFILE_TYPE = "outbox_profile_type";
	public static final String OUTBOX_MESSAGE_COUNT = "outbox_message_count";

	private static final String DATABASE_NAME = "client_Db";
	private static final String PROFILE_TABLE = "profile_table";
	private static final String CONTACT_TABLE = "contact_table";
	private static final String OUTBOX_TABLE = "outbox_table";

	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final String CREATE_CLIENT_TABLE = "create table "
			+ PROFILE_TABLE + " (" + PROFILE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + PROFILE_NAME
			+ " text null, " + PROFILE_NUMBER + " text null, " + PROFILE_CREATED_DATE + " text null );";

	/**
	 * The contact table's profile_id is a plain text column with no foreign key, so deleteClient
	 * removes a profile's contacts itself.
	 */
	private static final String CREATE_MOBILE_TABLE = "create table "
			+ CONTACT_TABLE + " (" + CONTACT_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + CONTACT_NAME
			+ " text null," + CONTACT_NUMBER + " text null," + PROFILE_ID
			+ " text null);";

	private static final String CREATE_OUTBOX_TABLE = "create table "
			+ OUTBOX_TABLE + " (" + OUTBOX_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + OUTBOX_RESPONSE_NUMBER
			+ " text null," + OUTBOX_MESSAGE_SENDING_DATE_TIME + " text null,"
			+ OUTBOX_MESSAGE + " text null," + OUTBOX_RESPONSE_CODE
			+ " text null," + OUTBOX_THREAD_ID + " text null,"
			+ OUTBOX_PROFILE_TYPE + " text null," + OUTBOX_MESSAGE_COUNT
			+ " text null);";

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(CREATE_CLIENT_TABLE);
			db.execSQL(CREATE_MOBILE_TABLE);
			db.execSQL(CREATE_OUTBOX_TABLE);
		}

		/**
		 * Raising DATABASE_VERSION discards every stored row, because each table is dropped before
		 * onCreate rebuilds the schema.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + PROFILE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + OUTBOX_TABLE);
			onCreate(db);
		}
	}

	public DataManager(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Each call builds a new helper and replaces mDb; getWritableDatabase runs onCreate or
	 * onUpgrade when the file is new or older.
	 */
	public DataManager open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public DataManager openRead() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getReadableDatabase();
		return this;
	}

	/**
	 * Closing the helper also closes mDb; calling this before open or openRead fails because
	 * mDbHelper is still null.
	 */
	public void close() {
		mDbHelper.close();
	}

	/**
	 * Returns false rather than null when no open call has set mDb yet.
	 */
	public Boolean isDbOpen() {
		Boolean isDbOpen = false;
		if (mDb != null) {
			isDbOpen = mDb.isOpen();
		}
		return isDbOpen;
	}

	/**
	 * insert yields the new row id, or -1 when SQLite rejects the row; an exception, such as mDb
	 * being unset, is reported as 0 instead.
	 */
	public long insertClientDetails(String clientName, String clientOwnNumber, String clientCreatedDate) {
		Long retvalue = null;
		try {
			ContentValues values = new ContentValues();
			values.put(PROFILE_NAME, clientName);
			values.put(PROFILE_NUMBER, clientOwnNumber);
			values.put(PROFILE_CREATED_DATE, clientCreatedDate);
			retvalue = mDb.insert(PROFILE_TABLE, null, values);
		} catch (Exception ex) {
			retvalue = Long.valueOf("0");
		}

		return retvalue;
	}

	/**
	 * Returns null instead of throwing when the query fails; rows come newest first, ordered by
	 * profile id descending.
	 */
	public Cursor getAllClients() {
		Cursor retvalue = null;
		try {
			String arr[] = { "*" };
			retvalue = mDb.query(PROFILE_TABLE, arr, null, null, null, null,
					PROFILE_ID +" DESC");
		} catch (Exception ex) {
			
		}

		return retvalue;
	}

	/**
	 * Unlike the query-based methods, exceptions from rawQuery reach the caller here.
	 */
	public Cursor getClientDetailsById(int clientId) {
		Cursor c = mDb.rawQuery("SELECT * FROM " + PROFILE_TABLE + " WHERE "
				+ PROFILE_ID + " = " + clientId, null);
		return c;
	}

	/**
	 * The int clientId is stored in the text profile_id column, so SQLite keeps it as text, such
	 * as "5".
	 */
	public long insertMobileNumberAndClientIdInMobileTable(int clientId,
			String mobileName, String mobileNumber) {
		Long retvalue = null;
		try {
			ContentValues values = new ContentValues();
			values.put(PROFILE_ID, clientId);
			values.put(CONTACT_NAME, mobileName);
			values.put(CONTACT_NUMBER, mobileNumber);
			retvalue = mDb.insert(CONTACT_TABLE, null, values);
		} catch (Exception ex) {
			retvalue = Long.valueOf("0");
		}

		return retvalue;
	}

	/**
	 * Comparing the text profile_id column with an int literal matches because SQLite applies the
	 * column's text affinity to the literal first.
	 */
	public Cursor getMobileNumberByClientId(int clientId) {
		Cursor c = mDb.rawQuery("SELECT * FROM " + CONTACT_TABLE + " WHERE "
				+ PROFILE_ID + " = " + clientId, null);
		return c;
	}

	/**
	 * Removes the profile row and then every contact row with the same profile_id, binding the id
	 * as a string to match the text column.
	 */
	public void deleteClient(int clientId) {
		mDb.delete(PROFILE_TABLE, PROFILE_ID + " = ?",
				new String[] { String.valueOf(clientId) });

		mDb.delete(CONTACT_TABLE, PROFILE_ID + " = ?",
				new String[] { String.valueOf(clientId) });
	}

	/**
	 * Returns how many contact rows were deleted, 0 when the id is absent.
	 */
	public int deleteNumber(int mobileNumberId) {
		String where = "" + CONTACT_ID + " = " + mobileNumberId;
		int res = mDb.delete(CONTACT_TABLE, where, null);
		return res;
	}

	/**
	 * Both ids must match, so a contact id that belongs to another profile is left in place.
	 */
	public void deleteNumberByProfileIdAndContactId(int profileId,
			int mobileNumberId) {
		mDb.delete(CONTACT_TABLE, PROFILE_ID + " = ? AND " + CONTACT_ID
				+ " = ? ",
				new String[] { String.valueOf(profileId),
						String.valueOf(mobileNumberId) });
	}

	/**
	 * Name and number are bound, while the int id is concatenated; errors are only logged, and the
	 * caller receives 0 either way.
	 */
	public int updateClient(int clientId, String clientNewName,
			String clientNewOwnNumber) {
		int retvalue = 0;
		try {
			// Name and number are bound as arguments so quotes in them can't break the statement
			String updateQuery = "UPDATE " + PROFILE_TABLE + " SET "
					+ PROFILE_NAME + " = ? , "
					+ PROFILE_NUMBER + " = ?"
					+ " WHERE " + PROFILE_ID + " = " + clientId;
			mDb.execSQL(updateQuery, new Object[] { clientNewName, clientNewOwnNumber });
		} catch (Exception ex) {
			Log.e("Error in updating query", ex.toString() + "");
		}

		return retvalue;
	}

	public int updateNumber(int mobileNumberId, String newName, String newNumber) {
		int retvalue = 0;
		try {
			// Name and number are bound as arguments so quotes in them can't break the statement
			String updateQuery = "UPDATE " + CONTACT_TABLE + " SET "
					+ CONTACT_NAME + " = ? , "
					+ CONTACT_NUMBER + " = ?"
					+ " WHERE " + CONTACT_ID + " = " + mobileNumberId;
			mDb.execSQL(updateQuery, new Object[] { newName, newNumber });
		} catch (Exception ex) {
			Log.e("Errot in updating query", ex.toString() + "");
		}

		return retvalue;

	}

	/**
	 * All seven values are stored as text, with the same return convention as insertClientDetails:
	 * row id, -1 on rejection, 0 on exception.
	 */
	public long insertResponseDataIntoTable(String responseNumber,
			String messageSendingDateTime, String message, String responseCode,
			String threadId, String profileType, String messageCount) {
		Long retvalue = null;
		try {
			ContentValues values = new ContentValues();
			values.put(OUTBOX_RESPONSE_NUMBER, responseNumber);
			values.put(OUTBOX_MESSAGE_SENDING_DATE_TIME, messageSendingDateTime);
			values.put(OUTBOX_MESSAGE, message);
			values.put(OUTBOX_RESPONSE_CODE, responseCode);
			values.put(OUTBOX_THREAD_ID, threadId);
			values.put(OUTBOX_PROFILE_TYPE, profileType);
			values.put(OUTBOX_MESSAGE_COUNT, messageCount);

			retvalue = mDb.insert(OUTBOX_TABLE, null, values);
		} catch (Exception ex) {
			retvalue = Long.valueOf("0");
		}

		return retvalue;
	}

	/**
	 * Distinct plus grouping on the thread id gives one row per thread, listed by outbox id
	 * descending; null on failure.
	 */
	public Cursor getAllDistinctOutboxValues() {
		Cursor retvalue = null;
		try {
			String arr[] = { "*" };
			retvalue = mDb.query(true, OUTBOX_TABLE, arr, null, null,
					OUTBOX_THREAD_ID, null, OUTBOX_ID + " DESC", null);
		} catch (Exception ex) {

		}

		return retvalue;
	}

	/**
	 * threadId goes into the SQL unquoted, so a plain number such as 42 matches rows whose text
	 * thread id is "42".
	 */
	public Cursor getReportByThreadId(String threadId) {
		Cursor c = mDb.rawQuery("SELECT * FROM " + OUTBOX_TABLE + " WHERE "
				+ OUTBOX_THREAD_ID + " = " + threadId, null);
		return c;
	}

	/**
	 * Returns every outbox row in no stated order, or null on failure.
	 */
	public Cursor getAllOutboxValues() {
		Cursor retvalue = null;
		try {
			String arr[] = { "*" };
			retvalue = mDb.query(OUTBOX_TABLE, arr, null, null, null, null, null);
		} catch (Exception ex) {

		}

		return retvalue;
	}

	/**
	 * Sums the text message-count column over rows whose response code equals 1701; for matching
	 * counts "2" and "3" the result is 5.
	 */
	public int getCount() {
		int total = 0;
		Cursor cursor = null;
		try {
			String[] columns = { OUTBOX_MESSAGE_COUNT };
			String where = OUTBOX_RESPONSE_CODE + " = 1701";
			String[] whereArgs = null;
			String groupBy = null;
			String having = null;
			String order = null;
			String limit = null;
			cursor = mDb.query(OUTBOX_TABLE, columns, where, whereArgs,
					groupBy, having, order, limit);
			if (cursor.moveToFirst()) {
				do {
					// A null or non-numeric count throws here, and the catch then returns whatever
					// total had been reached.
					int messageCount = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex(OUTBOX_MESSAGE_COUNT)));
					total = total + messageCount;
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			
		} finally {
			// The finally block closes the cursor on both the normal and the failing path.
			if (cursor != null) {
				cursor.close();
			}
		}

		return total;

	}

}
