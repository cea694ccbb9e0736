/*
 * Owns the SQLite file that stores measurement sessions. One session table keeps a metadata row
 * and twelve column headers for each session, and every session also gets its own data table of
 * readings, named from its row id. createSession inserts the metadata row and then creates the
 * matching data table, deleteSession removes both, and getSessionDataCount counts the rows of a
 * data table by name. The schema names are public constants so other code can build ContentValues
 * and queries with the same column names.
 */
package com.telvebex.connect.sessiondatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SessionSQLiteDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "session_data.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files; version 2 is
     * the schema that has the device column.
     */
    public static final int DATABASE_VERSION = 2;


    /**
     * SESSION
     */
    public static final String TABLE_SESSION = "session";

    /**
     * INTEGER PRIMARY KEY makes this an alias of the SQLite rowid, so the id returned by insert in
     * createSession is this value and also the number in the data table's name.
     */
    public static final String SESSION_COLUMN_ID                = "_id";
    public static final String  SESSION_COLUMN_OPERATOR         = "operator";
    public static final String  SESSION_COLUMN_DEVICE           = "device";
    public static final String  SESSION_COLUMN_IDENTIFIER_ONE   = "identifier_one";
    public static final String  SESSION_COLUMN_IDENTIFIER_TWO   = "identifier_two";
    public static final String  SESSION_COLUMN_IDENTIFIER_THREE = "identifier_three";
    public static final String  SESSION_COLUMN_COMMENT          = "comment";

    /**
     * Declared VARCHAR, so SQLite gives it text affinity and a number written here is stored as
     * text.
     */
    public static final String  SESSION_COLUMN_COLUMN_NUMBER = "column_number";
    /**
     * The twelve header columns match, by count, the twelve value columns one to twelve of the
     * per-session data tables.
     */
    public static final String  SESSION_COLUMN_COLUMN_ONE_HEADER = "column_one_header";
    public static final String  SESSION_COLUMN_COLUMN_TWO_HEADER = "column_two_header";
    public static final String  SESSION_COLUMN_COLUMN_THREE_HEADER = "column_three_header";
    public static final String  SESSION_COLUMN_COLUMN_FOUR_HEADER = "column_four_header";
    public static final String  SESSION_COLUMN_COLUMN_FIVE_HEADER = "column_five_header";
    public static final String  SESSION_COLUMN_COLUMN_SIX_HEADER = "column_six_header";
    public static final String  SESSION_COLUMN_COLUMN_SEVEN_HEADER = "column_seven_header";
    public static final String  SESSION_COLUMN_COLUMN_EIGHT_HEADER = "column_eight_header";
    public static final String  SESSION_COLUMN_COLUMN_NINE_HEADER = "column_nine_header";
    public static final String  SESSION_COLUMN_COLUMN_TEN_HEADER = "column_ten_header";
    public static final String  SESSION_COLUMN_COLUMN_ELEVEN_HEADER = "column_eleven_header";
    public static final String  SESSION_COLUMN_COLUMN_TWELVE_HEADER = "column_twelve_header";


    /**
     * Declared INTEGER, so a numeric timestamp fits here; the unit is whatever callers write.
     */
    public static final String  SESSION_COLUMN_CREATED_AT = "created_at";




    /**
     * SESSION DATA TABLES
     */
    public static final String SESSION_DATA_COLUMN_ID = "_id";
    /**
     * These columns exist only in the per-session tables built by createSession, never in
     * onCreate.
     */
    public static final String SESSION_DATA_COLUMN_ONE = "one";
    public static final String SESSION_DATA_COLUMN_TWO = "two";
    public static final String SESSION_DATA_COLUMN_THREE = "three";
    public static final String SESSION_DATA_COLUMN_FOUR = "four";
    public static final String SESSION_DATA_COLUMN_FIVE = "five";
    public static final String SESSION_DATA_COLUMN_SIX = "six";
    public static final String SESSION_DATA_COLUMN_SEVEN = "seven";
    public static final String SESSION_DATA_COLUMN_EIGHT = "eight";
    public static final String SESSION_DATA_COLUMN_NINE = "nine";
    public static final String SESSION_DATA_COLUMN_TEN = "ten";
    public static final String SESSION_DATA_COLUMN_ELEVEN = "eleven";
    public static final String SESSION_DATA_COLUMN_TWELVE = "twelve";
    /**
     * Latitude, longitude and accuracy are declared VARCHAR, so they are kept as text rather than
     * as numbers.
     */
    public static final String SESSION_DATA_COLUMN_GPS_LATITUDE = "latitude";
    public static final String SESSION_DATA_COLUMN_GPS_LONGITUDE = "longitude";
    public static final String SESSION_DATA_COLUMN_GPS_ACCURACY = "accuracy";
    public static final String SESSION_DATA_CREATED_AT = "created_at";

    /**
     * Builds a data table name from a session row id, so 42 gives session_42. createSession and
     * deleteSession both derive the name this way, and the session table named session never
     * clashes with it because of the suffix.
     */
    public static String GenerateTableName(long sessionID)
    {
        return "session_" + String.valueOf(sessionID);
    }

    public SessionSQLiteDatabase(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Runs only when the file does not exist yet, and creates just the session table; data tables
     * appear later, one for each created session.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_SESSION_TABLE = "CREATE TABLE " + TABLE_SESSION + " (" + SESSION_COLUMN_ID + " INTEGER PRIMARY KEY, "
                + SESSION_COLUMN_OPERATOR + " VARCHAR, " + SESSION_COLUMN_DEVICE + " VARCHAR, " + SESSION_COLUMN_IDENTIFIER_ONE + " VARCHAR, "
                + SESSION_COLUMN_IDENTIFIER_TWO + " VARCHAR, " + SESSION_COLUMN_IDENTIFIER_THREE + " VARCHAR, " + SESSION_COLUMN_COMMENT + " VARCHAR, "
                + SESSION_COLUMN_COLUMN_NUMBER + " VARCHAR, "
                + SESSION_COLUMN_COLUMN_ONE_HEADER + " VARCHAR, "
                + SESSION_COLUMN_COLUMN_TWO_HEADER + " VARCHAR, "
                + SESSION_COLUMN_COLUMN_THREE_HEADER + " VARCHAR, "
                + SESSION_COLUMN_COLUMN_FOUR_HEADER + " VARCHAR, "
                + SESSION_COLUMN_COLUMN_FIVE_HEADER + " VARCHAR, "
                + SESSION_COLUMN_COLUMN_SIX_HEADER + " VARCHAR, "
                + SESSION_COLUMN_COLUMN_SEVEN_HEADER + " VARCHAR, "
                + SESSION_COLUMN_COLUMN_EIGHT_HEADER + " VARCHAR, "
                + SESSION_COLUMN_COLUMN_NINE_HEADER + " VARCHAR, "
                + SESSION_COLUMN_COLUMN_TEN_HEADER + " VARCHAR, "
                + SESSION_COLUMN_COLUMN_ELEVEN_HEADER + " VARCHAR, "
                + SESSION_COLUMN_COLUMN_TWELVE_HEADER + " VARCHAR, "
                + SESSION_COLUMN_CREATED_AT + " INTEGER );";


        db.execSQL(CREATE_SESSION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The only migration step: a version 1 file lacks the device column, so it is added and
        // existing rows get null in it.
        if(oldVersion == 1)
        {
            db.execSQL("ALTER TABLE " + TABLE_SESSION + " ADD " + SESSION_COLUMN_DEVICE + " VARCHAR;");
        }

    }

    public long createSession(ContentValues contentValues)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // insert returns the new row id, which both identifies the session and names the data
        // table created next.
        long sessionID = db.insert(TABLE_SESSION, null, contentValues);

        // In the data table, created_at comes right after the id, unlike the session table where
        // it is last; any code that reads by column index must follow this order.
        final String CREATE_DATA_TABLE = "CREATE TABLE " + GenerateTableName(sessionID) + " (" + SESSION_DATA_COLUMN_ID + " INTEGER PRIMARY KEY, "
                                        + SESSION_DATA_CREATED_AT + " INTEGER, " + SESSION_DATA_COLUMN_ONE + " VARCHAR, "
                                        + SESSION_DATA_COLUMN_TWO + " VARCHAR, " + SESSION_DATA_COLUMN_THREE + " VARCHAR, "
                                        + SESSION_DATA_COLUMN_FOUR + " VARCHAR, " + SESSION_DATA_COLUMN_FIVE + " VARCHAR, "
                                        + SESSION_DATA_COLUMN_SIX + " VARCHAR, " + SESSION_DATA_COLUMN_SEVEN + " VARCHAR, "
                                        + SESSION_DATA_COLUMN_EIGHT + " VARCHAR, " + SESSION_DATA_COLUMN_NINE + " VARCHAR, " + SESSION_DATA_COLUMN_TEN + " VARCHAR, "
                                        + SESSION_DATA_COLUMN_ELEVEN + " VARCHAR, " + SESSION_DATA_COLUMN_TWELVE + " VARCHAR, "
                                        + SESSION_DATA_COLUMN_GPS_LATITUDE + " VARCHAR, "
                                        + SESSION_DATA_COLUMN_GPS_LONGITUDE + " VARCHAR, "
                                        + SESSION_DATA_COLUMN_GPS_ACCURACY + " VARCHAR"
                                        +  " );";
        // execSQL throws SQLException on failure, and that exception reaches the caller.
        db.execSQL(CREATE_DATA_TABLE);

        return sessionID;

    }

    public void deleteSession(long sessionID)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // Matches the row by id through a bound argument; deletedRows is 0 when no row has that
        // id.
        int deletedRows = db.delete(TABLE_SESSION, SESSION_COLUMN_ID + " = ?", new String[]{String.valueOf(sessionID)});

        Log.d(this.getClass().getSimpleName(), "Removed session row: " + String.valueOf(deletedRows));

        // The drop does not depend on the delete count, and uses the same name that createSession
        // built.
        db.execSQL("DROP TABLE " + GenerateTableName(sessionID));
    }

    /**
     * Takes a complete table name, such as one from GenerateTableName, and concatenates it into
     * the query, so it must name an existing table.
     */
    public int getSessionDataCount(String sessionDataTable)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + sessionDataTable, null);

        // The cursor starts before the first row
        c.moveToFirst();

        // COUNT(*) always yields one row with one column, even for an empty table, so index 0 is
        // valid and an empty table gives 0.
        int count = c.getInt(0);

        c.close();

        return count;

    }

}
