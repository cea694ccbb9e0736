/*
 * Records measurements from the connected Bluetooth device into a session table reached through
 * the content resolver, filling cells left to right and then row by row. startSession or
 * resumeSession sets the session id, the headers, the column count and the current row and column.
 * processMeasurement then passes each reading to insertValue, which writes the cell with time and
 * location, posts a stored event, may speak the value and advances the cursor, adding a row when
 * it passes the last one. setCell and clearCell move or blank the cursor cell, and endSession
 * deletes a session whose only row holds no values. displayMeasurement separately parses device
 * text, keeping battery and serial replies.
 */
package com.telvebex.connect.service;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.GridView;
import android.widget.Toast;

import com.telvebex.Util;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.bluetooth.WelBleManager;
import com.telvebex.connect.bluetooth.WelConnectMeasurement;
import com.telvebex.connect.license.LicenseValidator;
import com.telvebex.connect.sessiondatabase.SessionDatabaseContentProvider;
import com.telvebex.connect.sessiondatabase.SessionSQLDatabase;
import com.telvebex.connect.sessiondatabase.SessionSQLiteDatabase;
import com.telvebex.connect.utility.SerialStatusTask;
import com.telvebex.connect.utility.WELTextToSpeech;
import com.telvebex.database.AppDatabase;
import com.telvebex.database.DBLicenseKey;
import com.telvebex.database.Database;
import com.telvebex.database.DatabaseManager;
import com.telvebex.event.WelMeasurementStoredEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OutputManager {

    /**
     * One header per session column: the device's recorded value types, repeated once per copy.
     */
    private String[] columnHeaders;
    private ConnectService service;
    private Context context;
    /**
     * -1 means no session is active; processMeasurement checks this to choose between storing and
     * only speaking.
     */
    private long currentSession = -1;
    /**
     * Number of value columns in the session; getTableColumn maps only columns 1 to 8.
     */
    private int sessionColumns = 0;
    /**
     * 1-based column of the cell the next value goes into.
     */
    private int sessionCurrentColumn = 0;
    /**
     * Row _id of the cell the next value goes into, starting at 1.
     */
    private int sessionCurrentRow = 0;
    /**
     * Rows created so far; insertValue and resumeSession treat it as equal to the last row's _id.
     */
    private int sessionRowCount = 0;
    private long sessionID;
    private int editColumn = -1;
    /**
     * Written by the checkLicense thread, so it stays false until a stored key has validated.
     */
    private boolean validLicence = false;
    private int columns = 2;
    private int currentColumn = 0;
    private boolean ifWriteToDB = false;
    private boolean displayNote = false;
    private String previousMeasurementString;
    private Toast toast;
    private GridView gridView;
    private String batteryStatus = "";
    private String serialNumber = "";
    private boolean lastUpdate = false;
    private long lastMessage;
    private int updateLocationEnd = -1;
    private int position = -1;
    private boolean displayToast = true;
    private AppDatabase database;

    private SessionSQLiteDatabase sessionSQLiteDatabase;

    private Handler handler;
    private ArrayList<String> array;
    private DatabaseManager databaseManager;
    private SharedPreferences sharedPreferences;


    public void activityClosed() {
        this.displayNote = true;
    }

    public void activityOpen() {
        this.displayNote = false;
    }

    /**
     * context is the service itself; new Handler() binds to the calling thread's Looper, so
     * displayNote posts run on that thread.
     */
    public OutputManager(ConnectService service, DatabaseManager databaseManager) {
        this.service = service;
        this.context = service;
        this.database = Database.getInstance();
        this.sessionSQLiteDatabase = SessionSQLDatabase.getInstance();
        this.handler = new Handler();
        this.array = new ArrayList<>();
        this.databaseManager = databaseManager;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void printStatus(String status) {
        System.out.println(status);
    }

    public void printError(String error) {
        System.out.println(error);
    }

    public String getBatteryStatus() {
        return this.batteryStatus;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void resetDeviceStats() {
        this.batteryStatus = "";
        this.serialNumber = "";
    }

    public long getLastMessageTime() {
        return this.lastMessage;
    }

    /**
     * Inserts an empty row and counts it; rows are only added here, one at a time, which keeps the
     * row count matching the newest _id.
     */
    private void createRow() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("one", "");
        context.getContentResolver()
                .insert(SessionDatabaseContentProvider.GenerateSessionURI(currentSession), contentValues);
        sessionRowCount++;
    }

    /**
     * Runs on its own thread and first resets the flag, so it stays false while checking and
     * whenever no device is connected. It turns true at the first stored key that validateKey does
     * not return as Invalid for the device's address. insertValue only blocks after three rows, so
     * early readings are not held up while this runs.
     */
    private void checkLicense() {
        Thread checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                validLicence = false;
                if (service.getWelBleManager().getBluetoothDevice() != null) {
                    List<DBLicenseKey> list = Database.getInstance()
                            .dbLicenseKeyDao()
                            .getList();

                    for (DBLicenseKey key : list) {
                        LicenseValidator.KeyType output = LicenseValidator
                                .validateKey(key.key, service.getWelBleManager()
                                        .getBluetoothDevice()
                                        .getAddress());

                        if (output != LicenseValidator.KeyType.Invalid) {
                            validLicence = true;
                            break;
                        }
                    }
                }
            }
        });
        checkThread.start();
    }


    /**
     * Repeats the device's value types once per copy: two types and copies 3 give six columns and
     * six headers.
     */
    public long startSession(int copies, String operator, String IdentifierOne, String IdentifierTwo, String IdentifierThree, String comment) {

        checkLicense();

        List<String> allHeaders = new ArrayList<>();
        for (int x = 0; x < copies; x++) allHeaders.addAll(Arrays.asList(service.getWelBleManager()
                .getRecordedValueTypes()));
        sessionColumns = allHeaders.size();
        this.columnHeaders = allHeaders.toArray(new String[0]);
        ContentValues sessionColumnDetails = new ContentValues();

        sessionColumnDetails.put("operator", operator);
        sessionColumnDetails.put("identifier_one", IdentifierOne);
        sessionColumnDetails.put("identifier_two", IdentifierTwo);
        sessionColumnDetails.put("identifier_three", IdentifierThree);
        sessionColumnDetails.put("comment", comment);
        sessionColumnDetails.put("column_number", sessionColumns);

        // The device JSON is optional; if any step throws, such as no connected device, the error
        // is logged and the session is created without the device field.
        try {
            JSONObject deviceObject = new JSONObject();

            BluetoothDevice device = service.getWelBleManager().getBluetoothDevice();
            deviceObject.put("name", device.getName());
            deviceObject.put("mac", device.getAddress());
            deviceObject.put("type", service.getWelBleManager().getDeviceTypeName());

            // Only SFT devices add serial number, firmware, calibration and check dates, read
            // through the SftBleManager cast.
            if (service.getWelBleManager().getDeviceType() == WelBleManager.DeviceType.SFT) {
                SftBleManager sftBleManager = (SftBleManager)service.getWelBleManager();
                deviceObject.put("serialNumber", sftBleManager.getSerialNumber());
                deviceObject.put("firmwareVersion", sftBleManager.getFirmwareVersion());
                deviceObject.put("calibrationDate", sftBleManager.getCalibrationDate());
                deviceObject.put("checkDate", sftBleManager.getCheckDate());
            }

            sessionColumnDetails.put("device", deviceObject.toString());
        } catch (Exception e) {
            Log.d("Output Manager", e.getMessage());
        }

        sessionColumnDetails.put("created_at", Util.getUnixTime());

        // Insert table column data for session
        currentSession = SessionSQLDatabase.getInstance().createSession(sessionColumnDetails);
        // Reset before createRow so the first row is counted as 1, matching its _id.
        sessionRowCount = 0;
        createRow();
        // The cursor starts at column 1 of that first row.
        sessionCurrentRow = sessionCurrentColumn = 1;

        return currentSession;
    }

    public String[] getHeaders() {
        return this.columnHeaders;
    }


    /**
     * Only a session with a single row is checked. The last row is scanned column by column, and
     * the loop breaks at the first non-empty value; a column whose read throws, such as a null
     * value, is logged and the scan goes on. With three columns all blank, colCounter ends at 4,
     * which is greater than 3, so the session is deleted.
     */
    public void endSession() {
        if (sessionRowCount == 1) {
            // check if first row is empty
            Cursor cursor = context.getContentResolver()
                    .query(SessionDatabaseContentProvider.GenerateSessionURI(currentSession), null, null, null, "_id DESC LIMIT 1");
            cursor.moveToFirst();
            int colCounter = 1;
            for (; colCounter <= sessionColumns; colCounter++) {
                try {
                    String value = cursor.getString(cursor.getColumnIndex(getTableColumn(colCounter)));
                    if (!value.isEmpty()) {
                        break;
                    }
                } catch (Exception e) {
                    Log.d("OutputManager", Objects.requireNonNull(e.getMessage()));
                }
            }
            cursor.close();
            if (colCounter > sessionColumns) {
                // Delete if empty
                SessionSQLDatabase.getInstance().deleteSession(currentSession);
            }
        }

        // Cleared in every case, so later measurements are no longer stored.
        this.currentSession = -1;
    }

    public long getSession() {
        return this.currentSession;
    }

    /**
     * Rebuilds the state of an existing session: headers from its stored column count, and the
     * cursor at the first empty cell of its last row.
     */
    public void resumeSession(long session) {
        this.checkLicense();
        // Find the first empty cell in the last row
        this.currentSession = session;

        // Get session column numbers to set headers
        Cursor cursorSessionData = context.getContentResolver()
                .query(SessionDatabaseContentProvider.CONTENT_URI_SESSION, null, "_id = ?", new String[]{String.valueOf(session)}, null);
        cursorSessionData.moveToFirst();
        this.sessionColumns = cursorSessionData.getInt(cursorSessionData.getColumnIndex("column_number"));
        cursorSessionData.close();

        // Handle copies
        int copies = this.sessionColumns / service.getWelBleManager().getRecordedValueTypes().length;

        // Set session headers
        List<String> allHeaders = new ArrayList<>();
        for (int x = 0; x < copies; x++) {
            allHeaders.addAll(Arrays.asList(service.getWelBleManager()
                    .getRecordedValueTypes()));
        }
        this.sessionColumns = allHeaders.size();
        this.columnHeaders = allHeaders.toArray(new String[0]);

        // Get max rows and last cell value
        Cursor cursor = context.getContentResolver()
                .query(SessionDatabaseContentProvider.GenerateSessionURI(session), null, null, null, "_id DESC LIMIT 1");
        cursor.moveToFirst();
        // The last row's _id serves as both the current row and the row count.
        this.sessionCurrentRow = this.sessionRowCount = cursor.getInt(cursor.getColumnIndex("_id"));
        // Defaults to column 1; the loop moves it to the first null or empty column, and if every
        // column is filled it stays at 1.
        this.sessionCurrentColumn = 1;
        try {
            for (int i = 1; i < this.sessionColumns + 1; i++) {
                String value = cursor.getString(cursor.getColumnIndex(getTableColumn(i)));
                if (value == null || value.isEmpty()) {
                    this.sessionCurrentColumn = i;
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("OutputManager", Objects.requireNonNull(e.getMessage()));
        }
        cursor.close();
    }

    /**
     * Maps a 1-based column to its table column name; any value outside 1 to 8 throws, and each
     * caller catches and logs it.
     */
    private String getTableColumn(int column) throws Exception {
        switch (column) {
            case 1:
                return "one";
            case 2:
                return "two";
            case 3:
                return "three";
            case 4:
                return "four";
            case 5:
                return "five";
            case 6:
                return "six";
            case 7:
                return "seven";
            case 8:
                return "eight";
        }

        throw new Exception("Unknown column");
    }

    /**
     * Writes one value at the cursor cell, then advances the cursor.
     */
    private void insertValue(String value) {

        try {
            // Makes getUpdatePosition return position rather than -2.
            this.lastUpdate = false;

            // Without a valid licence, values are dropped once more than three rows exist. After
            // row 3 is filled, createRow makes row 4, the count becomes 4 and every later value is
            // refused. The toast is posted to the main looper because this may run on another
            // thread.
            if (validLicence == false && sessionRowCount > 3) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "License required for this device",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("created_at", Util.getUnixTime());
            // If the column is out of range this throws before anything is written, so the value
            // is lost and the cursor does not move.
            contentValues.put(getTableColumn(sessionCurrentColumn), value);

            // The location comes from WelGnss and is left out when it is null.
            Location location = service.getWelGnss().getLocation();
            if (location != null) {
                contentValues.put("latitude", location.getLatitude());
                contentValues.put("longitude", location.getLongitude());
                contentValues.put("accuracy", location.getAccuracy());
            }

            // Updates the row whose _id equals the current row; created_at and location are
            // overwritten with each cell, so they reflect the latest value in that row.
            context.getContentResolver()
                    .update(SessionDatabaseContentProvider.GenerateSessionURI(currentSession),
                            contentValues,
                            "_id = ?",
                            new String[]{String.valueOf(sessionCurrentRow)});

            EventBus.getDefault().post(new WelMeasurementStoredEvent());

            if (sharedPreferences.getBoolean("tts_measurement_enabled", false)) {
                WELTextToSpeech.speak(String.valueOf(value), 1);
                WELTextToSpeech.playSilence(500, 1);
            }

            // With three columns, a value written in column 3 wraps the cursor to column 1 of the
            // next row.
            sessionCurrentColumn++;
            if (sessionCurrentColumn > sessionColumns) {
                sessionCurrentColumn = 1;
                sessionCurrentRow++;

                // When enabled, the new row number is spoken after the wrap.
                if (sharedPreferences.getBoolean("tts_id_enabled", false)) {
                    WELTextToSpeech.getTextToSpeech();
                    WELTextToSpeech.speak(String.valueOf(sessionCurrentRow), 1);
                    WELTextToSpeech.playSilence(500, 1);
                }

                // A row is created only when the cursor passes the last one; after setCell moves
                // back, wrapping reuses the existing row.
                if (sessionRowCount < sessionCurrentRow) {
                    createRow();
                }
            }
        } catch (Exception e) {
            Log.d("Output Manager", Objects.requireNonNull(e.getMessage()));
        }
    }

    /**
     * Any speech in progress is stopped and the rate is reparsed from its string preference on
     * every call. With a session, each measurement fills one cell in array order; without one,
     * only the first is spoken when enabled. Both the speech and the toast read measurements[0],
     * so the array needs at least one entry.
     */
    public void processMeasurement(WelConnectMeasurement[] measurements) {
        WELTextToSpeech.stop();
        WELTextToSpeech.setSpeechRate(Float.parseFloat(sharedPreferences.getString("tts_speed", "1.0")));

        if (this.currentSession != -1) {
            for(WelConnectMeasurement individualMeasurement : measurements) {
                insertValue(individualMeasurement.getMeasurement());
            }
        } else {
            if (sharedPreferences.getBoolean("speak_measurement", false)) {
                WELTextToSpeech.getTextToSpeech().speak(measurements[0].getMeasurement(), TextToSpeech.QUEUE_FLUSH, null);
            }
        }

        if (displayToast == true) {
            displayNote(measurements[0].getMeasurement(), false);
        }
    }

    /**
     * Stores the arrival time for getLastMessageTime; substring throws for text shorter than three
     * characters.
     */
    public void displayMeasurement(String measurement) {

        lastMessage = System.currentTimeMillis();

        // Command responses have '=' as the third character
        String thirdCharacter = measurement.substring(2, 3);
        if (thirdCharacter.equals("=")) {


            // get the status
            String prefix = measurement.substring(0, 3);
            // Only the BC= and SN= replies are kept; any other reply with '=' third is ignored.
            if (prefix.equals("BC=")) {
                batteryStatus = getCommandResult(measurement);
            } else if (prefix.equals("SN=")) {
                serialNumber = getCommandResult(measurement);
                new SerialStatusTask();
                // broadcast that the serial number has changed
                context.sendBroadcast(new Intent("serialStatusIntent"));
            }
        } else {
            // this is a measurement
            removeUnit(stripEnd(measurement));
        }
    }

    /**
     * Drops the three-character prefix and the last two characters: "SN=1234" followed by two end
     * characters gives "1234".
     */
    private String getCommandResult(String measurement) {
        return measurement.substring(3, measurement.length() - 2);
    }

    /**
     * Drops the last two characters; input shorter than two characters throws.
     */
    public String stripEnd(String measurement) {
        return measurement.substring(0, measurement.length() - 2);
    }

    /**
     * A single Toast is reused, so a new note replaces the one on screen instead of queuing behind
     * it. The duration passed to makeText is always replaced by setDuration.
     */
    public void displayNote(final String output, final boolean longDuration) {
        handler.post(new Runnable() {
            public void run() {
                // popup text box with returned result
                if (toast == null) {
                    toast = Toast.makeText(context, output, Toast.LENGTH_LONG);
                }
                toast.setText(output);
                if (longDuration) {
                    toast.setDuration(Toast.LENGTH_LONG);
                } else {
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    public void startRecording(int sessionID) {
        this.sessionID = sessionID;
        this.ifWriteToDB = true;
        // The column count is stored as a string preference and parsed, defaulting to 2.
        this.columns = Integer.parseInt(sharedPreferences.getString("column_editText", "2"));
    }

    public void stopRecording() {
        this.ifWriteToDB = false;
    }

    /**
     * Returns -2 while lastUpdate is set, otherwise position, which starts at -1.
     */
    public int getUpdatePosition() {
        if (this.lastUpdate == true) {
            return -2;
        } else {
            return this.position;
        }
    }

    /**
     * Keeps only digits, '.', '-' and ','; "-12.5 mm" gives "-12.5", and text with none of these
     * gives an empty string.
     */
    public String removeUnit(String value) {
        char[] array = value.toCharArray();
        String output = "";
        for (char s : array) {
            boolean number = (s >= '0' && s <= '9');
            number |= s == '.';
            number |= s == '-';
            number |= s == ',';

            if (number) {
                output = output.concat(String.valueOf(s));
            }
        }
        return output;
    }

    public int getCurrentRow() {
        return sessionCurrentRow;
    }

    public int getCurrentColumn() {
        return sessionCurrentColumn;
    }

    public int getSessionColumns() {
        return sessionColumns;
    }

    public void setDisplayToast(boolean value) {
        this.displayToast = value;
    }

    /**
     * Moves the cursor without bounds checks; a column outside 1 to 8 makes the next write throw
     * and be logged.
     */
    public void setCell(int cellRow, int cellColumn) {
        sessionCurrentRow = cellRow;
        sessionCurrentColumn = cellColumn;
    }

    /**
     * Blanks the cursor cell in the current session without moving the cursor or posting an event.
     */
    public void clearCell() {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(getTableColumn(sessionCurrentColumn), "");
            context.getContentResolver()
                    .update(SessionDatabaseContentProvider.GenerateSessionURI(currentSession),
                            contentValues,
                            "_id = ?",
                            new String[]{String.valueOf(sessionCurrentRow)});
        } catch (Exception e) {
            Log.d("Output Manager", Objects.requireNonNull(e.getMessage()));
        }
    }
}
