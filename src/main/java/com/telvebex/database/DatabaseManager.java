/*
 * Wraps an SQLiteDatabaseHelper built from the supplied Context and forwards every call to it
 * unchanged. The calls cover operators, sessions and measurements, separate from the Room
 * database. Results, including Cursors and long ids, come back exactly as the helper produces
 * them. close closes that same helper, which every later call still uses.
 */
package com.telvebex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telvebex.connect.Operator;

import java.util.ArrayList;

public class DatabaseManager
{
    /**
     * The Context is kept for this object's lifetime; the helper is created once in the
     * constructor and shared by all methods.
     */
    Context                  context;
    SQLiteDatabaseHelper     sqLiteDatabaseHelper;

    public DatabaseManager(Context context)
    {
        this.context = context;
        sqLiteDatabaseHelper = new SQLiteDatabaseHelper(context);
    }

    public void close()
    {
        sqLiteDatabaseHelper.close();
    }

    public ArrayList<Operator> getOperators()
    {
        return sqLiteDatabaseHelper.getOperators();
    }

    public int getPeople()
    {
        return sqLiteDatabaseHelper.getPeople();
    }

    /**
     * Cursors are passed through as-is, and this class never closes them.
     */
    public Cursor getMeasurements(long sessionID)
    {
        return sqLiteDatabaseHelper.getMeasurements(sessionID);
    }

    public Cursor getPeopleCursor()
    {
        return sqLiteDatabaseHelper.getOperatorCursor();
    }

    public void addOperator(ContentValues cv)
    {
        sqLiteDatabaseHelper.addOperator(cv);
    }

    /**
     * All five arguments pass straight through, and the helper's long result is returned
     * unchanged.
     */
    public long createSession(int operatorID, int columnAmount, String sessionIdentifier,
                              String sessionComment, boolean recordGPS)
    {
        return sqLiteDatabaseHelper.createSession(operatorID, columnAmount, sessionIdentifier,
                sessionComment, recordGPS);
    }

    /**
     * frgnSession is forwarded as given, with no check here that the session exists.
     */
    public long insertMeasurement(String measurementValue, long frgnSession)
    {
        return sqLiteDatabaseHelper.insertMeasurement(measurementValue, frgnSession);
    }

    public Cursor getOperatorDetailsCursor(int peopleID)
    {
        return sqLiteDatabaseHelper.getOperatorDetailsCursor(peopleID);
    }

    public void updateOperator(Integer currentUserID, String firstName, String lastName)
    {
        sqLiteDatabaseHelper.updateOperator(currentUserID, firstName, lastName);
    }

    public Cursor getSessionCursor()
    {
        return sqLiteDatabaseHelper.getSessionCursor();
    }

    public String getSessionDump(int session)
    {
        return sqLiteDatabaseHelper.getSessionDump(session);
    }

    /**
     * This is distinct from close: it forwards to the helper's own closeReadableDatabase instead
     * of closing the helper.
     */
    public void closeReadableDatabase()
    {
        sqLiteDatabaseHelper.closeReadableDatabase();
    }

    public void deleteSessionAndMeasurements(int session)
    {
        sqLiteDatabaseHelper.deleteSessionAndMeasurements(session);
    }

    public void deleteAllSessionsAndMeasurements()
    {
        sqLiteDatabaseHelper.deleteAllSessionsAndMeasurements();
    }

    public void deleteOperator(int operatorID)
    {
        sqLiteDatabaseHelper.deleteOperator(operatorID);
    }

    public void deleteSession(int sessionID)
    {
        sqLiteDatabaseHelper.deleteSession(sessionID);
    }

    /**
     * Two counting methods exist, taking int and long session ids, and each forwards to a
     * different helper method.
     */
    public int getNumberOfSessionMeasurements(int sessionID)
    {
        return sqLiteDatabaseHelper.getNumberOfSessionMeasurements(sessionID);
    }

    public int getMeasurementCount(long sessionID)
    {
        return sqLiteDatabaseHelper.getMeasurementCount(sessionID);
    }
}
