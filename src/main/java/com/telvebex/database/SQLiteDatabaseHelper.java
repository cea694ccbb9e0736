package com.telvebex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.telvebex.connect.Operator;
import com.telvebex.connect.utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *
 * @description
 * This is the database layer that allows access to the SQLite database. The java code
 * communicates using standardized java types and the database layer does all the
 * transformation into the correct types required for SQLite.
 */

public class SQLiteDatabaseHelper extends SQLiteOpenHelper {
    Context context;
    SQLiteDatabase dbReadable;
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases. onCreate
     * must still build the latest schema directly, because fresh installs never run onUpgrade.
     */
    public static final int version = 5;

    public static final String dbName = "welcaliper.db";

    public static final String peopleTable = "people";
    public static final String colPeopleFirstName = "firstname";
    public static final String colPeopleLastName = "lastname";
    public static final String colPeopleID = BaseColumns._ID;

    public static final String measurementTable = "measurement";
    public static final String colMeasurementValue = "measurement";
    public static final String colMeasurementFrgnSession = "frgnsession";
    public static final String colMeasurementID = BaseColumns._ID;
    public static final String colMeasurementGPSLatitude = "latitude";
    public static final String colMeasurementGPSLongitude = "longitude";
    public static final String colMeasurementGPSAccuracy = "accuracy";


    public static final String sessionTable = "session";
    public static final String colSessionColumnAmount = "sessionColumnAmount";
    public static final String colSessionDateTime = "datetime";
    public static final String colSessionFrgnOperatorID = "frgnoperatorid";
    public static final String colSessionID = BaseColumns._ID;
    public static final String colSessionIdentifier = "sessionIdentifier";
    public static final String colSessionComment = "sessionComment";
    //These are required for the data export feature as SQLite datetime strings need to be
    //formatted correctly to Java SimpleDateFormat and to include the daylight savings information
    //i.e. it makes the export daylight savings aware
    public static final String colSessionDateTimeConvert = "datetime(" + colSessionDateTime + " , 'localtime') as " + colSessionDateTime ;
    public static final String colSessionDateTimeConverted = "datetimeconverted";
    public static final String colSessionRecordedGPS = "recordedGPS";
    public static final String colSessionGPSLatitude = "latitude";
    public static final String colSessionGPSLongitude = "longitude";
    public static final String colSessionDevice = "devicemac";




    public SQLiteDatabaseHelper(Context context){
        super(context,dbName,null,version);
        this.context = context;
        this.dbReadable = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //SQL Statement String for creating the table and then executing it.
        String sqlCreateString = "CREATE TABLE " + peopleTable + " ( " +
                colPeopleID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                colPeopleFirstName + " TEXT ," +
                colPeopleLastName + " TEXT" +
                ");";

        db.execSQL(sqlCreateString);

        //Measurement string
        sqlCreateString = "CREATE TABLE " + measurementTable + " ( " +
                colMeasurementID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                colMeasurementValue + " TEXT , " +
                colMeasurementFrgnSession + " INTEGER , " +
                colMeasurementGPSLatitude + " TEXT ," +
                colMeasurementGPSLongitude + " TEXT ," +
                colMeasurementGPSAccuracy + " TEXT"+
                ");";

        db.execSQL(sqlCreateString);

        //SQL Index Command
        sqlCreateString = "CREATE INDEX " +colMeasurementFrgnSession + "_idx ON " + measurementTable + "(" + colMeasurementFrgnSession + ");";
        db.execSQL(sqlCreateString);

        //Sessions String
        sqlCreateString = "CREATE TABLE " + sessionTable + " ( " +
                colSessionID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                colSessionDateTime + " DATETIME DEFAULT CURRENT_TIMESTAMP ," +
                colSessionColumnAmount + " INTEGER , " +
                colSessionFrgnOperatorID + " INTEGER , " +
                colSessionIdentifier + " TEXT , " +
                colSessionComment + " TEXT , " +
                colSessionRecordedGPS + " BOOLEAN " +
                ");";

        db.execSQL(sqlCreateString);

        //SQL Index Command
        sqlCreateString = "CREATE INDEX " + colSessionFrgnOperatorID + "_idx ON " + sessionTable + "(" + colSessionFrgnOperatorID + ");";
        db.execSQL(sqlCreateString);

        // This must use the db passed in, because calling getWritableDatabase from inside onCreate
        // would re-enter the helper while it is still opening.
        writeDefaultOperator(db); //insert a default user to help people get started quickly.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases fall through on purpose with no break. A version 1–3 database gets the session
        // GPS flag and then the three measurement GPS columns, while version 4 gets only the
        // measurement columns. New upgrade steps must go below case 4 so that every older version
        // runs them as well.
        switch (oldVersion){
            case 1:
            case 2:
            case 3:
                //update the old table and add New GPS Columns
                db.execSQL("ALTER TABLE " + sessionTable + " ADD COLUMN " + colSessionRecordedGPS + " BOOLEAN ;");
            case 4:
                db.execSQL("ALTER TABLE " + measurementTable + " ADD COLUMN " + colMeasurementGPSLatitude + " TEXT ;");
                db.execSQL("ALTER TABLE " + measurementTable + " ADD COLUMN " + colMeasurementGPSLongitude + " TEXT ;");
                db.execSQL("ALTER TABLE " + measurementTable + " ADD COLUMN " + colMeasurementGPSAccuracy + " TEXT ;");
        }
    }

    /**
     * This reuses one shared read connection for the cursor-returning methods. It reopens when
     * another method has closed it, for example getOperators or getMeasurementCount.
     */
    private void connectReadDatabase() {
        if (this.dbReadable == null){
            this.dbReadable = this.getReadableDatabase();
        }
        else if (!this.dbReadable.isOpen()){
            this.dbReadable = this.getReadableDatabase();
        }
    }

    /**
     * Sessions that reference the operator are left in place, so the export shows "Deleted User"
     * for them.
     */
    public void deleteOperator(int operatorID) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(peopleTable,SQLiteDatabaseHelper.colPeopleID +" =? ", new String[]{Integer.valueOf(operatorID).toString()});
        db.close();
    }

    /**
     * Measurements are removed first and the session row afterwards. Both are matched on the same
     * ID.
     */
    public void deleteSessionAndMeasurements(int sessionID){
        SQLiteDatabase db = getWritableDatabase();
        db.delete(measurementTable,SQLiteDatabaseHelper.colMeasurementFrgnSession + "=?", new String[]{String.valueOf(sessionID)});
        db.delete(sessionTable,SQLiteDatabaseHelper.colSessionID + "=?", new String[]{String.valueOf(sessionID)});
    }

    public void deleteAllSessionsAndMeasurements(){
        SQLiteDatabase db = getWritableDatabase();
        db.delete(sessionTable,null, null);
        db.delete(measurementTable,null, null);

        /**Added to remove the rules on the sessionIDs being a Strict incremental number. Before there
         *seemed to be no easy way to simply reset the number generation for the primary keys.
         */
        db.delete("sqlite_sequence","name=?", new String[]{sessionTable});
        db.delete("sqlite_sequence","name=?", new String[]{measurementTable});
        db.delete("sqlite_sequence","name=?", new String[]{peopleTable});
        db.close();

    }


    /**
     * Adds a new operator to the database
     * @param cv The operator's column values
     * @return The row ID of the inserted operator
     */
    public long addOperator(ContentValues cv) {
        SQLiteDatabase db = getWritableDatabase();
        // insert returns -1 if the row could not be written.
        long insertID = db.insert(peopleTable,null,cv);
        db.close();
        return insertID;
    }

    public void updateOperator(Integer userID, String first, String last) {
        // Open the database for writing
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Assign values for each row.
        values.put(SQLiteDatabaseHelper.colPeopleFirstName, first);
        values.put(SQLiteDatabaseHelper.colPeopleLastName, last);
        db.update(SQLiteDatabaseHelper.peopleTable, values, SQLiteDatabaseHelper.colPeopleID + " = " + userID.toString(), null);
        db.close();
    }



    private void writeDefaultOperator(SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put(SQLiteDatabaseHelper.colPeopleFirstName,"Caliper");
        values.put(SQLiteDatabaseHelper.colPeopleLastName,"User");

        db.insert(SQLiteDatabaseHelper.peopleTable,null,values);
    }

    /**
     * The datetime column is not set here, so the table default of the current UTC time fills it.
     * The result is the new session ID, or -1 on failure.
     */
    public long createSession(int operatorID,int columnAmount,
                              String sessionIdent, String sessionComment, boolean recordedGPS){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SQLiteDatabaseHelper.colSessionColumnAmount,columnAmount);
        values.put(SQLiteDatabaseHelper.colSessionFrgnOperatorID,operatorID);
        values.put(SQLiteDatabaseHelper.colSessionIdentifier,sessionIdent);
        values.put(SQLiteDatabaseHelper.colSessionComment,sessionComment);
        values.put(SQLiteDatabaseHelper.colSessionRecordedGPS,recordedGPS);


        return db.insert(SQLiteDatabaseHelper.sessionTable,null,values);

    }

    public long insertMeasurement(String measurement, long sessionID){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SQLiteDatabaseHelper.colMeasurementValue,measurement);
        // The session ID is narrowed to int, so it must fit in an int to match its session.
        values.put(SQLiteDatabaseHelper.colMeasurementFrgnSession,(int)sessionID);

        return  db.insert(SQLiteDatabaseHelper.measurementTable,null,values);

    }


    /**
     * The caller's keys must be the measurement column constants. The frgnsession key ties the row
     * to its session.
     */
    public long insertMeasurement(ContentValues cv){
        return getWritableDatabase().insert(measurementTable,null,cv);

    }

    public Cursor getAllMeasurements() {
        getReadableDatabase();

        dbReadable.query(SQLiteDatabaseHelper.measurementTable, null, null, null, null, null, null);
        return null;
    }

    /**
     * Retrieve the number of measurements which are currently stored within the session to
     * display to the user for each session.
     *
     * @param frgnSessionID
     * @return Integer value of how many session measurements are stored within an integer
     */
    public int getMeasurementCount(long frgnSessionID){
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT COUNT(*) FROM " + measurementTable +
                " WHERE " + colMeasurementFrgnSession + "= " + Integer.valueOf((int)frgnSessionID).toString() +";";
        Cursor cursor = db.rawQuery(countQuery, new String[]{});
        cursor.moveToFirst();
        int count= cursor.getInt(0);
        cursor.close();
        // The helper hands back its cached connection, so this close can also close dbReadable and
        // any cursors open on it.
        db.close();
        return count;
    }

    /**
     * Fetch all the session measurements into a list for use in the listView
     * @param frgnSessionID The session whose measurements are fetched
     * @return Cursor of the measurement IDs and values
     */
    public Cursor getMeasurements(long frgnSessionID) {
        this.connectReadDatabase();

        // The _id alias is the column name CursorAdapter needs. The returned cursor lives on
        // dbReadable and is closed by the caller, not here.
        String sqlString = "SELECT " + colMeasurementID + " as _id," + colMeasurementValue + " from " + measurementTable + " WHERE " + colMeasurementFrgnSession + "= " + Integer.valueOf((int)frgnSessionID).toString() +";";
        Cursor cursor =  dbReadable.rawQuery(sqlString,new String[]{});


        return cursor;
    }


    /**
     * Fetches the user information in a cursor for easy assignment to a view
     *
     * @param frgnPeopleID The correct person to fetch
     * @return Fetches the first and last name and ID as a cursor from people table
     */
    public Cursor getOperatorDetailsCursor(int frgnPeopleID){
        this.connectReadDatabase();
        Cursor cursor =  dbReadable.rawQuery(
                "Select " +
                        SQLiteDatabaseHelper.colPeopleID + " as " + SQLiteDatabaseHelper.colPeopleID +
                        "," + SQLiteDatabaseHelper.colPeopleFirstName + ","
                        + SQLiteDatabaseHelper.colPeopleLastName +
                        " from " + SQLiteDatabaseHelper.peopleTable + " where " +
                        SQLiteDatabaseHelper.colPeopleID + " = " + frgnPeopleID
                ,
                new String[]{}
                );

        return cursor;
    }


    /**
     * This uses the shared read connection and leaves it open, unlike getMeasurementCount.
     */
    public int getNumberOfSessionMeasurements(int session){
        this.connectReadDatabase();

        Cursor cursor =  dbReadable.rawQuery(
                "Select count(*) as count from " + SQLiteDatabaseHelper.measurementTable + " where " + SQLiteDatabaseHelper.colMeasurementFrgnSession + " = " + Integer.valueOf(session).toString()
                ,
                new String[]{}
        );
        cursor.moveToFirst();
        int returnVal = cursor.getInt(0);
        cursor.close();
        return returnVal;
    }

    public int getPeople() {
        return 0;
    }


    /**
     * Given a person ID this will return their name
     * @param personID HOPEFULLY THE id of a real person
     * @return Their name in form "first - [space] - last" as String, or "Deleted User" if not found
     */
    private String getOperatorName(int personID){
        this.connectReadDatabase();

        Cursor cursor =  dbReadable.rawQuery(
                "Select " +
                        SQLiteDatabaseHelper.colPeopleID + " as " + SQLiteDatabaseHelper.colPeopleID +
                        "," + SQLiteDatabaseHelper.colPeopleFirstName + ","
                        + SQLiteDatabaseHelper.colPeopleLastName +
                        " from " + SQLiteDatabaseHelper.peopleTable + " where " +
                        SQLiteDatabaseHelper.colPeopleID + " = " + Integer.valueOf(personID).toString()
                ,
                new String[]{}
        );
        String name = null;
        // An operator ID with no matching row, such as one from a deleted operator, yields the
        // fixed name "Deleted User".
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            name = cursor.getString(cursor.getColumnIndex(SQLiteDatabaseHelper.colPeopleFirstName)).concat(" ")
                    .concat(cursor.getString(cursor.getColumnIndex(SQLiteDatabaseHelper.colPeopleLastName)));
        }
        else
            name = "Deleted User";
        cursor.close();
        return name ;
    }

    /**
     * Creates a CSV session file dump and surround it with Quotation Marks.
     *
     * (this will help aid in string sanitizing strings such as the comment field)
     * @param frgnSessionID Integer of the session chosen to be written to CSV.
     * @return Formatted CSV style string for writing to disk.
     */
    public String getSessionDump(int frgnSessionID) {
        String sessionID = Integer.valueOf(frgnSessionID).toString();
        StringBuilder sbCSV = new StringBuilder();

        //As the SQLiteOpenHelper has been found to cache connections we need to remove the session
        //from the local repository
        this.close();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor =  db.rawQuery(
                "Select " +
                        SQLiteDatabaseHelper.colSessionID + " as " + SQLiteDatabaseHelper.colSessionID +
                        "," + SQLiteDatabaseHelper.colSessionDateTimeConvert +
                        "," + SQLiteDatabaseHelper.colSessionFrgnOperatorID +
                        "," + SQLiteDatabaseHelper.colSessionColumnAmount +
                        "," + SQLiteDatabaseHelper.colSessionIdentifier +
                        "," + SQLiteDatabaseHelper.colSessionComment +
                        "," + SQLiteDatabaseHelper.colSessionRecordedGPS +
                        " from " + SQLiteDatabaseHelper.sessionTable +
                        " where " +
                        SQLiteDatabaseHelper.colSessionID +
                        " = " + sessionID
                ,
                new String[]{}
        );
        Cursor cursorMeasurements = db.rawQuery(
                "Select " +
                        SQLiteDatabaseHelper.colMeasurementID + " as " + SQLiteDatabaseHelper.colMeasurementID +
                        "," + SQLiteDatabaseHelper.colMeasurementValue +
                        "," + SQLiteDatabaseHelper.colMeasurementGPSLatitude +
                        "," + SQLiteDatabaseHelper.colMeasurementGPSLongitude +
                        "," + SQLiteDatabaseHelper.colMeasurementGPSAccuracy +
                        " from " + SQLiteDatabaseHelper.measurementTable +
                        " where " +
                        SQLiteDatabaseHelper.colMeasurementFrgnSession +
                        " = " + sessionID
                ,
                new String[]{}
        );

        //cache the index within the Measurement cursor
        int colMeasurementValue = cursorMeasurements.getColumnIndex(SQLiteDatabaseHelper.colMeasurementValue);


        //CSV header for this session
        cursor.moveToFirst();


        // The session row must exist and columnAmount should be at least 1. An empty cursor makes
        // these reads throw, and the row layout below depends on this count.
        int columnAmount = cursor.getInt(cursor.getColumnIndex(colSessionColumnAmount));
        boolean recordedGPS;
        // ContentValues stores the boolean as 1 or 0, so only 1 counts as GPS recorded. A null
        // value from older rows reads as 0.
        if (cursor.getInt(cursor.getColumnIndex(colSessionRecordedGPS)) == 1)
            recordedGPS = true;
        else
            recordedGPS = false;

        System.out.println("NO GPS");
        System.out.println(recordedGPS);


        //The date time is read in the SQLite format, e.g. 2014-08-20 10:21:40
        SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", context.getResources().getConfiguration().locale);
        // This is 12-hour output with an AM/PM marker, so a stored local time of 22:05:00 is
        // exported as 10:05:00 PM.
        SimpleDateFormat formatterOut = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", context.getResources().getConfiguration().locale);


        String dateTimeString = cursor.getString(cursor.getColumnIndex(colSessionDateTime));
        // If parsing fails, the export falls back to the current time instead of the session time.
        Date convDate = new Date();
        try {
            convDate = formatterIn.parse(dateTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Utility.addCSVValue(sbCSV,formatterOut.format(convDate));
        Utility.addCSVSeperator(sbCSV);
        Utility.addCSVValue(sbCSV, this.getOperatorName(cursor.getInt(cursor.getColumnIndex(SQLiteDatabaseHelper.colSessionFrgnOperatorID))));
        Utility.addCSVSeperator(sbCSV);
        Utility.addCSVValue(sbCSV,cursor.getString(cursor.getColumnIndex(colSessionIdentifier)));
        Utility.addCSVSeperator(sbCSV);
        Utility.addCSVNewLine(sbCSV);
        Utility.addCSVValue(sbCSV,cursor.getString(cursor.getColumnIndex(colSessionComment)));
        Utility.addCSVNewLine(sbCSV);

        // columnCounter is the 1-based position of the current measurement within its CSV row. For
        // example, with columnAmount 3 and seven measurements the rows hold 3, 3 and 1 values, and
        // the last row is padded with two separators.
        int columnCounter = 1;

        //gps information has been created
        int colMeasurementLatitude = cursorMeasurements.getColumnIndex(SQLiteDatabaseHelper.colMeasurementGPSLatitude);
        int colMeasurementLongitude = cursorMeasurements.getColumnIndex(SQLiteDatabaseHelper.colMeasurementGPSLongitude);
        int colMeasurementAccuracy = cursorMeasurements.getColumnIndex(SQLiteDatabaseHelper.colMeasurementGPSAccuracy);


        //[][0,1,2]
        //	--	--	--
        // [0][][][]
        // [1][][][]
        // [2][][][]
        // [3][][][]
        int size = 3;
        String[][] arrayRecords = new String[columnAmount][size];



        // With no measurements the loop never runs, and the dump is just the header followed by a
        // trailing newline.
        while (cursorMeasurements.moveToNext()){

            //retrieve the measurement
            String value = cursorMeasurements.getString(colMeasurementValue);
            Utility.addCSVValue(sbCSV,value);

            if(recordedGPS){
                //cache the gps of this measurement
                String latitude = cursorMeasurements.getString(colMeasurementLatitude);
                String longitude = cursorMeasurements.getString(colMeasurementLongitude);
                String accuracy = cursorMeasurements.getString(colMeasurementAccuracy);

                // The flag is true when any of the three GPS values is null, so the block below
                // only runs when latitude, longitude and accuracy are all present.
                boolean anyGpsValueNull = latitude == null | longitude == null | accuracy == null;

                if (!anyGpsValueNull) {
                    // This converts the 1-based counter to the 0-based slot for this measurement
                    // in the current row's GPS buffer.
                    int indexOfArray = columnCounter - 1;
                    arrayRecords[indexOfArray][0] = latitude;
                    arrayRecords[indexOfArray][1] = longitude;
                    arrayRecords[indexOfArray][2] = accuracy;

                }
            }
            //check to see if this is the end of the column
            //@EDGECASE if its the last record AND the columnCounter is not equal to the column amount
            // --> The fill up all columns ".. | .. | .. | .. | .. | .. | .. |  "
            if(!cursorMeasurements.isLast()){

                if(columnCounter == columnAmount) {

                    if(recordedGPS){
                        //Wrap up with GPS information
                        for (String[] row : arrayRecords) {
                            if(row[0] != null){
                                //write out the row to CSV. gps record was found
                                Utility.addCSVSeperator(sbCSV);//put gps text in a new column
                                Utility.addCSVValue(sbCSV, row[0] + ", " + row[1]);
                                Utility.addCSVSeperator(sbCSV);
                                Utility.addCSVValue(sbCSV, row[2]);

                                break;//leave the foreach loop

                            }
                        }
                        //new 2D array
                        arrayRecords = new String[columnAmount][size];
                    }

                    Utility.addCSVNewLine(sbCSV);
                    columnCounter = 1;
                }
                else{
                    Utility.addCSVSeperator(sbCSV);
                    columnCounter++;
                }

            }
            else{
                /*
                 * This is the final measurement!
                 * ===============================
                 */
                //if one line was selected cheat and make sure all columns are accounted for
                //Fill up final line with ".. | .. | .. | .. | .. | .. | .. |  "
                if (columnCounter != columnAmount) {
                    // This pads the short final row with empty columns so it lines up with the
                    // full rows above. If the row is already full, nothing is added.
                    while (columnCounter != columnAmount) {
                        columnCounter++;
                        Utility.addCSVSeperator(sbCSV);
                    }
                }

                //Wrap up with GPS information
                //get the latitude and longitude etc.

                if(recordedGPS){
                    String latitude = cursorMeasurements.getString(colMeasurementLatitude);
                    String longitude = cursorMeasurements.getString(colMeasurementLongitude);
                    String accuracy = cursorMeasurements.getString(colMeasurementAccuracy);


                    boolean anyGpsValueNull = latitude == null | longitude == null | accuracy == null;

                    if(!anyGpsValueNull){
                        //write out the row to CSV. gps record was found
                        Utility.addCSVSeperator(sbCSV);//put gps text in a new column
                        Utility.addCSVValue(sbCSV, latitude + ", " + longitude);
                        Utility.addCSVSeperator(sbCSV);//put gps text in a new column
                        Utility.addCSVValue(sbCSV,accuracy);

                    }

                }


            }
        }

        //add newline of formatting
        Utility.addCSVNewLine(sbCSV);

        cursor.close();
        cursorMeasurements.close();
        return sbCSV.toString();
    }


    /**
     * Fetches the sessions list in a cursor for easy assignment to a view
     * @return Fetches the session ID, local date time and column amount as a cursor from session table
     */
    public Cursor getSessionCursor(){


        // The date time column keeps its name after the local-time conversion, so views bound to
        // colSessionDateTime still find it.
        this.connectReadDatabase();

        // The date time is converted to local time and keeps the name colSessionDateTime

         Cursor cursor =  dbReadable.rawQuery(
                "Select " +
                        SQLiteDatabaseHelper.colSessionID + " as " + SQLiteDatabaseHelper.colSessionID +
                        "," + SQLiteDatabaseHelper.colSessionDateTimeConvert +
                        "," + SQLiteDatabaseHelper.colSessionColumnAmount +
                        " from " + SQLiteDatabaseHelper.sessionTable
                ,
                new String[]{}
        );

        return cursor;
    }


    /**
     * Fetch a cursor of operators.
     *
     * @return A cursor which can be used in a listview
     */
    public Cursor getOperatorCursor(){

        this.connectReadDatabase();

        Cursor cursor =  dbReadable.rawQuery(
                "Select " +
                        SQLiteDatabaseHelper.colPeopleID + " as " + SQLiteDatabaseHelper.colPeopleID
                        + "," + SQLiteDatabaseHelper.colPeopleFirstName
                        + "," + SQLiteDatabaseHelper.colPeopleLastName
                        + " from " + SQLiteDatabaseHelper.peopleTable
                ,
                new String[]{}
        );
        return cursor;
    }


    /**
     * This looks up the column by name on the current row. The caller must have moved the cursor
     * onto a row first.
     */
    private String getField(Cursor cursor,String columnName){
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    /**
     * Fetches all People from the People list
     * @return The ID, first and last name of every person in the people table as a list of operators
     */
    public ArrayList<Operator> getOperators(){


        SQLiteDatabase db = this.getReadableDatabase();


        Cursor cursor =  db.rawQuery(
                "Select " +
                        SQLiteDatabaseHelper.colPeopleID +
                        "," + SQLiteDatabaseHelper.colPeopleFirstName + ","
                        + SQLiteDatabaseHelper.colPeopleLastName +
                        " from " + SQLiteDatabaseHelper.peopleTable
                ,
                new String[]{});

        ArrayList<Operator> operators= new ArrayList<Operator>();

        if(cursor.getCount() > 0){
            // The first row is read here and the loop handles the rest, so an empty table yields
            // an empty list.
            cursor.moveToFirst();
            operators.add(new Operator(cursor.getInt(cursor.getColumnIndex(SQLiteDatabaseHelper.colPeopleID)) , getField(cursor,SQLiteDatabaseHelper.colPeopleFirstName),getField(cursor,SQLiteDatabaseHelper.colPeopleLastName)));

            /*** Move next and add to list ***/
            while (cursor.moveToNext()){
               operators.add(new Operator(cursor.getInt(cursor.getColumnIndex(SQLiteDatabaseHelper.colPeopleID)) , getField(cursor,SQLiteDatabaseHelper.colPeopleFirstName),getField(cursor,SQLiteDatabaseHelper.colPeopleLastName)));
            }

        }

        cursor.close();

        db.close();
        // This closes the helper's cached connection as well, so dbReadable is reopened on its
        // next use.
        this.close();
        return operators;
    }

    /**
     * Closing this invalidates every cursor returned by getMeasurements, getSessionCursor,
     * getOperatorCursor and getOperatorDetailsCursor.
     */
    public void closeReadableDatabase(){
        if (this.dbReadable != null){
            this.dbReadable.close();
        }
    }

    /**
     * Deletes a record given the sessionID
     */
    public void deleteSession(int sessionID) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(sessionTable,SQLiteDatabaseHelper.colSessionID + " =? ", new String[]{Integer.valueOf(sessionID).toString()});
        db.close();
    }
}
