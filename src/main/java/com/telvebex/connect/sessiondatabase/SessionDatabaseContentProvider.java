/*
 * Exposes session tables through a ContentProvider in which the first URI path segment names the
 * table. Every operation resolves the table with sURIMatcher, quotes it as an SQL identifier, and
 * passes projection, selection, arguments and values straight to the database returned by
 * SessionSQLDatabase. Writes call notifyChange on the URI, and query cursors register on that URI,
 * so open cursors learn of changes.
 */
package com.telvebex.connect.sessiondatabase;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class SessionDatabaseContentProvider extends ContentProvider {


	public static final String CONTENT_URI_BASE = "content://com.telvebex.connect.sessiondatabase.SessionDatabaseContentProvider";
	private static final String BASE_PATH_SESSION = "session";
	private static final String BASE_PATH_SESSION_DATA = "*";
    private static final String AUTHORITY = "com.telvebex.connect.sessiondatabase.SessionDatabaseContentProvider";
    public static final Uri CONTENT_URI_SESSION = Uri.parse(CONTENT_URI_BASE + "/"
          + BASE_PATH_SESSION);


	private static final int SESSION = 100;
	private static final int SESSION_DATA = 101;

	/**
	 * "session" maps to SESSION because it is registered before the wildcard, and any other single
	 * segment maps to SESSION_DATA. URIs with no segment, or with several, match neither, and
	 * every operation then throws IllegalArgumentException.
	 */
	public static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sURIMatcher.addURI(AUTHORITY, BASE_PATH_SESSION, SESSION);
		sURIMatcher.addURI(AUTHORITY, BASE_PATH_SESSION_DATA, SESSION_DATA);
	}

	/**
	 * Table names come from SessionSQLiteDatabase.GenerateTableName. GenerateSessionURI places
	 * that name as the single path segment, which the operations below read back as the table.
	 */
	public static String GenerateTableName(long ID) {
		return SessionSQLiteDatabase.GenerateTableName(ID);
	}
	public static Uri GenerateURI(String table) { return Uri.parse(CONTENT_URI_BASE + "/" + table); }

	/**
	 * Wraps the name in double quotes and doubles each embedded quote, so a"b becomes "a""b" and
	 * SQLite reads the whole segment as one identifier.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	public static Uri GenerateSessionURI(long ID) {
		return Uri.parse(CONTENT_URI_BASE + "/" + GenerateTableName(ID));
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String tableName;
		switch (sURIMatcher.match(uri)){
			case SESSION:
				tableName = BASE_PATH_SESSION;
				break;
			case SESSION_DATA:
				// For SESSION_DATA the raw first segment is the table, so a URI ending in /t7
				// reads table t7.
				tableName = uri.getPathSegments().get(0);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI");
		}

		Cursor queryRet = SessionSQLDatabase.getInstance().getReadableDatabase().query(
				quoteIdentifier(tableName),
				projection,
				selection,
				selectionArgs,
				null,
				null,
				sortOrder);
		// Lets this cursor be notified when a later write calls notifyChange on the same URI.
		queryRet.setNotificationUri(getContext().getContentResolver(), uri);

		return queryRet;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tableName;
		switch (sURIMatcher.match(uri)){
			case SESSION:
				tableName = BASE_PATH_SESSION;
				break;
			case SESSION_DATA:
				tableName = uri.getPathSegments().get(0);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI");
		}

		// insert returns the new row id, or -1 if the insert fails, and that value goes unchanged
		// into the returned URI; table t7 with row 3 gives a URI ending in /t7/3.
		long id = SessionSQLDatabase.getInstance().getWritableDatabase().insert(
				quoteIdentifier(tableName),
				null,
				values);
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.parse(CONTENT_URI_BASE + "/" + tableName + "/" + id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String tableName;
		switch (sURIMatcher.match(uri)){
			case SESSION:
				tableName = BASE_PATH_SESSION;
				break;
			case SESSION_DATA:
				tableName = uri.getPathSegments().get(0);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI");
		}

		int delRet = SessionSQLDatabase.getInstance().getWritableDatabase().delete(
				quoteIdentifier(tableName),
				selection,
				selectionArgs);
		// Notifies even when no rows matched, so observers are told on every delete call.
		getContext().getContentResolver().notifyChange(uri, null);
		return delRet;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String tableName;
		switch (sURIMatcher.match(uri)){
			case SESSION:
				tableName = BASE_PATH_SESSION;
				break;
			case SESSION_DATA:
				tableName = uri.getPathSegments().get(0);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI");
		}
		int upRet = SessionSQLDatabase.getInstance().getWritableDatabase().update(
				quoteIdentifier(tableName),
				values,
				selection,
				selectionArgs
		);
		getContext().getContentResolver().notifyChange(uri, null);
		return upRet;
	}
}
