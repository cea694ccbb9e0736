/*
 * Runs as a foreground Android service that keeps one Bluetooth LE measuring device connected at a
 * time. It turns that device's responses, which arrive on the EventBus, into beeps, toasts,
 * notification text and measurements passed to OutputManager, and it also checks for and downloads
 * firmware updates. Clients bind through SFTServiceBinder and call connect or disconnect. connect
 * builds a WelBleManager for the device type and registers this service as its ConnectionObserver,
 * so link callbacks set bluetoothConnectionState and post a BluetoothConnectionEvent. The service
 * receives that event itself to update the notification title and to start or stop the GNSS
 * helper. onCreate must run first, because it creates every collaborator and registers with the
 * EventBus; onDestroy tears them down.
 */
package com.telvebex.connect.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleService;

import com.telvebex.connect.MainActivity;
import com.telvebex.connect.R;
import com.telvebex.connect.bluetooth.BleManager;
import com.telvebex.connect.bluetooth.DiFluidBleManager;
import com.telvebex.connect.bluetooth.FdmBleManager;
import com.telvebex.connect.bluetooth.MicrotechCaliperBleManager;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.bluetooth.SylvacCaliperBleManager;
import com.telvebex.connect.bluetooth.WelBleManager;
import com.telvebex.connect.bluetooth.WelBleScanner;
import com.telvebex.connect.bluetooth.WelBluetooth;
import com.telvebex.connect.bluetooth.WelBluetoothDevice;
import com.telvebex.connect.bluetooth.WelConnectMeasurement;
import com.telvebex.connect.deviceconfig.FirmwareUpdates;
import com.telvebex.connect.devices.DevicesFragment;
import com.telvebex.connect.settings.SftSharedPreference;
import com.telvebex.connect.utility.MD5;
import com.telvebex.connect.utility.WELTextToSpeech;
import com.telvebex.database.DatabaseManager;
import com.telvebex.event.BluetoothConnectionEvent;
import com.telvebex.event.DfuUpdateStatusEvent;
import com.telvebex.event.DiFluidBluetoothResponse;
import com.telvebex.event.FdmBluetoothResponseEvent;
import com.telvebex.event.MicrotechCaliperBluetoothResponseEvent;
import com.telvebex.event.SftBluetoothResponseEvent;
import com.telvebex.event.SylvacCaliperBluetoothResponseEvent;
import com.telvebex.event.WelConnectErrorMessageEvent;
import com.telvebex.event.WelConnectRecordedMeasurementsEvent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;

import no.nordicsemi.android.ble.observer.ConnectionObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectService extends LifecycleService implements
                                                     ConnectionObserver

{



    /**
     * Created with the object at volume 100, the top of ToneGenerator's 0 to 100 range, on the
     * music stream; it is released in onDestroy, after which no beep can be played.
     */
    private final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
    /**
     * Last known link state, starting at DISCONNECTED. The observer callbacks and
     * onBluetoothConnectionEvent write it; updateGpsState and checkSettings read it to decide
     * about GNSS.
     */
    private BluetoothConnectionEvent.BluetoothConnectionState bluetoothConnectionState = BluetoothConnectionEvent.BluetoothConnectionState.DISCONNECTED;

    private DatabaseManager databaseManager;

    /**
     * A separate manager from welBleManager: it is started at the end of onCreate and stopped in
     * onDestroy, and it lives as long as the service.
     */
    private BleManager bleManager;

    private SftSharedPreference sftSharedPreference;

    private Timer connectionTimer;

    // External Functions:
    public BluetoothConnectionEvent.BluetoothConnectionState getBluetoothConnectionState()
    {
        return bluetoothConnectionState;
    }

    /**
     * Holds at most one entry per activity class, because recordActivityState updates a matching
     * entry instead of appending a new one.
     */
    private ArrayList<ActiveActivity> activeActivities = new ArrayList<>();


    /**
     * The per-connection manager, null until the first connect; each connect replaces it with a
     * new instance chosen by device type.
     */
    private WelBleManager welBleManager;

    private WelBleScanner welBleScanner;

    /**
     * Created in onCreate; started when the link reaches CONNECTED and stopped on DISCONNECTED or
     * in onDestroy.
     */
    private WelGnss welGnss;

    private WelBluetooth welBluetooth;


    private OutputManager outputManager;

    private boolean calibrationCheckSkipped = false;

    /**
     * Starts true and changes only through setFirstConnection; this class only stores it for
     * callers.
     */
    private boolean firstConnection = true;

    private String bluetoothDeviceAddress;

    @Override
    public void onDeviceConnected(final BluetoothDevice device)
    {

    }

    @Override
    public void onDeviceConnecting(final BluetoothDevice device)
    {

    }

    @Override
    public void onDeviceFailedToConnect(final BluetoothDevice device,
                                        final int reason)
    {
        // Reporting DISCONNECTED here makes this service's own subscriber set the notification
        // title and stop GNSS.
        bluetoothConnectionState = BluetoothConnectionEvent.BluetoothConnectionState.DISCONNECTED;
        EventBus.getDefault()
                .post(new BluetoothConnectionEvent(device, bluetoothConnectionState));

    }

    @Override
    public void onDeviceReady(@NonNull final BluetoothDevice device)
    {
        // CONNECTED is reported from onDeviceReady, not from onDeviceConnected, so the state flips
        // only after the manager has finished setting up the link.
        bluetoothConnectionState = BluetoothConnectionEvent.BluetoothConnectionState.CONNECTED;
        EventBus.getDefault()
                .post(new BluetoothConnectionEvent(device, bluetoothConnectionState));
    }

    @Override
    public void onDeviceDisconnecting(final BluetoothDevice device)
    {
    }

    private int currentSessionID;
    private int currentOperatorID;
    private int currentDeviceAddress;
    /**
     * When true, activityClosed deletes the current session if it holds no measurements;
     * activityClosed always resets it to false.
     */
    private boolean ifRecording;

    private int settingsColumns;


    private NotificationCompat.Builder notificationBuilder;
    /**
     * A string resource id reused as the notification id, so startForeground, notify and cancel
     * all address the same single notification.
     */
    private int SERVICE_NOTIFICATION = R.string.local_caliper_service;

    /**
     * Returns the running service object itself, so bound clients call its public methods directly
     * in the same process.
     */
    public class SFTServiceBinder
            extends Binder
    {
        public ConnectService getService()
        {
            // Return this instance so clients can call public methods
            return ConnectService.this;
        }
    }

    @Override
    public void onDeviceDisconnected(final @NonNull BluetoothDevice device,
                                     final int reason)
    {
        // autoConnectActive is set by connect and cleared by disconnect. With it set, an
        // unexpected drop is reported as CONNECTING, because the request was made with
        // useAutoConnect(true). A drop after disconnect is reported as DISCONNECTED instead.
        if (autoConnectActive)

        {
            bluetoothConnectionState = BluetoothConnectionEvent.BluetoothConnectionState.CONNECTING;
            EventBus.getDefault()
                    .post(new BluetoothConnectionEvent(device, bluetoothConnectionState));
        }
        else
        {
            bluetoothConnectionState = BluetoothConnectionEvent.BluetoothConnectionState.DISCONNECTED;
            EventBus.getDefault()
                    .post(new BluetoothConnectionEvent(device, bluetoothConnectionState));
        }
    }




    // => Bluetooth
    public void connect(WelBluetoothDevice welBluetoothDevice)

    {
        BluetoothDevice bluetoothDevice = welBluetoothDevice.getBluetoothDevice();
        autoConnectActive = true;

        // Scanning stops when a connection starts and is restarted only by disconnect.
        welBleScanner.stopScan();

        // The old link's disconnect is queued, not awaited, and the reference is dropped at once
        // so the new manager can take its place.
        if (welBleManager != null)
        {
            welBleManager.disconnect().enqueue();
            welBleManager = null;
        }

        // The branch follows the device's type, and each manager subclass gets this service as its
        // context.
        if (welBluetoothDevice.getDeviceType() == WelBluetoothDevice.DeviceType.SFT)
        {
            welBleManager = new SftBleManager(this);
        }
        else if (welBluetoothDevice.getDeviceType() == WelBluetoothDevice.DeviceType.FDM)
        {
            welBleManager = new FdmBleManager(this);
        }
        else if (welBluetoothDevice.getDeviceType() == WelBluetoothDevice.DeviceType.SylvacCaliper)
        {
            welBleManager = new SylvacCaliperBleManager(this);
        }
        else if (welBluetoothDevice.getDeviceType() == WelBluetoothDevice.DeviceType.MicrotechCaliper)
        {
            welBleManager = new MicrotechCaliperBleManager(this);
        }
        else if (welBluetoothDevice.getDeviceType() == WelBluetoothDevice.DeviceType.DiFluid)
        {
            welBleManager = new DiFluidBleManager(this);
        }

        // The observer must be set before connecting so that the ready, failed and disconnected
        // callbacks reach this service.
        welBleManager.setConnectionObserver(this);
        // The timeout is 100 * 1000 = 100,000 ms, or 100 s. There are up to 3 retries 100 ms
        // apart, and done only logs. The state changes come from the observer callbacks, not from
        // this request.
        welBleManager.connect(bluetoothDevice).useAutoConnect(true).timeout(100 * 1000)
                .done(device -> Log.i("Service", "Device initiated"))
                .retry(3, 100) // 3 retries, 100 ms apart
                .enqueue();

        // CONNECTING is posted at once, before the request completes, so the notification shows
        // "Connecting" during the attempt.
        bluetoothConnectionState = BluetoothConnectionEvent.BluetoothConnectionState.CONNECTING;
        EventBus.getDefault()
                .post(new BluetoothConnectionEvent(bluetoothDevice, bluetoothConnectionState));


        // Saves the chosen device's address and name in preferences; apply writes them
        // asynchronously.
        SharedPreferences.Editor editor = sftSharedPreference.getEditor();
        editor.putString(SftSharedPreference.PREVIOUS_DEVICE_MAC_ADDRESS, bluetoothDevice.getAddress());
        editor.putString(SftSharedPreference.PREVIOUS_DEVICE_NAME, bluetoothDevice.getName());
        editor.apply();
    }


    public void disconnect()
    {
        // Clearing autoConnectActive before the disconnect makes the resulting
        // onDeviceDisconnected report DISCONNECTED rather than CONNECTING. Scanning then restarts
        // so devices can be found again.
        autoConnectActive = false;
        autoConnectOnStartup = false;
        welBleManager.disconnect().enqueue();
        welBleScanner.startScan();
    }
    // <=

    public void onResume()
    {

    }

    public void onPause()
    {

    }

    private void processActivityState(ActiveActivity activeActivity)
    {
        if (activeActivity.activityClass == DevicesFragment.class)
        {
            if (activeActivity.state == ActiveActivity.State.SHOWN)
            {
            }
        }
    }

    /**
     * Matches entries by class identity. For example, if a class is recorded as SHOWN and later as
     * another state, it keeps one entry holding the later state. An unknown class is appended.
     * processActivityState runs in both cases.
     */
    public void recordActivityState(ActiveActivity activeActivity)
    {
        for (int i = 0; i < activeActivities.size(); i++)
        {
            if (activeActivities.get(i).activityClass == activeActivity.activityClass)
            {
                activeActivities.get(i).state = activeActivity.state;

                processActivityState(activeActivity);

                return;
            }
        }

        activeActivities.add(activeActivity);

        processActivityState(activeActivity);
    }

    // Notification:
    private void updateNotificationTitle(String text)
    {
        // The builder is shared, so a new title keeps the current content text and the reverse
        // holds too; each change is re-posted at once.
        notificationBuilder.setContentTitle(text);

        updateNotification();
    }

    private void updateNotificationContent(String text)
    {
        notificationBuilder.setContentText(text);

        updateNotification();
    }

    public void setNotificationIntent(PendingIntent pendingIntent)
    {
        notificationBuilder.setContentIntent(pendingIntent);

        updateNotification();
    }

    private void updateNotification()
    {
        // Builds from the shared builder and re-posts under the same id, which replaces the
        // foreground notification in place. FLAG_ONLY_ALERT_ONCE stops repeated updates from
        // sounding or vibrating again despite DEFAULT_ALL. Assigning flags directly overwrites any
        // flags the builder had set.
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_ONLY_ALERT_ONCE;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(SERVICE_NOTIFICATION, notification);
    }
    // <=

    private static final String NOTIFICATION_MESSAGE_CONNECTED = "Connected";
    private static final String NOTIFICATION_MESSAGE_DISCONNECTED = "Disconnected";
    private static final String NOTIFICATION_MESSAGE_CONNECTING = "Connecting";


    /**
     * Starts true; setAutoConnectOnStartup and disconnect change it.
     */
    private boolean autoConnectOnStartup = true;
    private boolean autoConnectActive = false;


    public void setAutoConnectOnStartup(boolean active)
    {
        autoConnectOnStartup = active;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Collaborators are created in dependency order: GNSS and Bluetooth helpers, then the
        // notification, database, output, preferences and scanner, and only then the EventBus
        // registration.
        welGnss = new WelGnss(this);
        welBluetooth = new WelBluetooth();

        // The PendingIntent to launch our activity if the user selects this notification
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses and refreshes one PendingIntent.
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android releases.
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Set the info for the views that show in the notification panel.
        notificationBuilder = new NotificationCompat.Builder(this, "Isn't Connected");

        // DEFAULT_ALL enables sound, vibration and lights, so later updates depend on
        // FLAG_ONLY_ALERT_ONCE to stay quiet.
        notificationBuilder
                .setDefaults(Notification.DEFAULT_ALL) // requires VIBRATE permission
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(NOTIFICATION_MESSAGE_DISCONNECTED)
                .setContentIntent(contentIntent);

        // From API 26 on, a notification needs a channel. The channel is created (re-creating it
        // with the same id is harmless), and the builder switches to it from the channel id given
        // in the constructor. Older releases ignore channel ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel("connection_status", "Connection Status", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("connection_status");
        }

        Notification notification = notificationBuilder.build();

        // Becomes a foreground service with the status notification before the heavier setup, so
        // the service keeps running while no activity is bound.
        startForeground(SERVICE_NOTIFICATION, notification);

        databaseManager = new DatabaseManager(this);
        // OutputManager is given the database manager, so the database must be created first.
        outputManager = new OutputManager(this, databaseManager);

        sftSharedPreference = new SftSharedPreference(this);


        WELTextToSpeech.Init(this);


        bleManager = new BleManager(getApplicationContext());
        welBleScanner = new WelBleScanner();

        // Registration comes after every field used by the @Subscribe handlers is set, because an
        // event can be delivered as soon as registration happens.
        EventBus.getDefault()
                .register(this);

        bleManager.Start();
    }

    public WelBleManager getWelBleManager()
    {
        return welBleManager;
    }


    public WelBluetooth getWelBluetooth()
    {
        return welBluetooth;
    }

    public WelBleScanner getWelBleScanner()
    {
        return welBleScanner;
    }

    /**
     * Receives this service's own posts and any other BluetoothConnectionEvent, so the event's
     * state overwrites the stored one. CONNECTION_TIMEOUT leads to disconnect, which stops
     * auto-connect and restarts scanning, and leaves the title unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothConnectionEvent(BluetoothConnectionEvent bluetoothConnectionEvent)
    {
        bluetoothConnectionState = bluetoothConnectionEvent.getBluetoothConnectionType();

        if (bluetoothConnectionState == BluetoothConnectionEvent.BluetoothConnectionState.CONNECTING)
        {
            updateNotificationTitle(NOTIFICATION_MESSAGE_CONNECTING);
        }
        else if (bluetoothConnectionState == BluetoothConnectionEvent.BluetoothConnectionState.CONNECTED)
        {
            updateNotificationTitle(NOTIFICATION_MESSAGE_CONNECTED);
        }
        else if (bluetoothConnectionState == BluetoothConnectionEvent.BluetoothConnectionState.DISCONNECTED)
        {
            updateNotificationTitle(NOTIFICATION_MESSAGE_DISCONNECTED);

        }
        else if (bluetoothConnectionState == BluetoothConnectionEvent.BluetoothConnectionState.CONNECTION_TIMEOUT)
        {
            disconnect();
        }

        updateGpsState();
    }

    /**
     * Acts only on CONNECTED (start GNSS if stopped) and DISCONNECTED (stop GNSS if started).
     * CONNECTING and CONNECTION_TIMEOUT leave GNSS as it is, so during an auto-connect retry GNSS
     * keeps running.
     */
    public void updateGpsState()
    {
        {
            if (bluetoothConnectionState != BluetoothConnectionEvent.BluetoothConnectionState.CONNECTING)
            {
                if (bluetoothConnectionState == BluetoothConnectionEvent.BluetoothConnectionState.CONNECTED)
                {
                    if (!welGnss.isStarted())
                    {
                        welGnss.Start();
                    }
                }
                else if (bluetoothConnectionState == BluetoothConnectionEvent.BluetoothConnectionState.DISCONNECTED)
                {
                    if (welGnss.isStarted())
                    {
                        welGnss.Stop();
                    }
                }
            }
        }
    }

    /**
     * Beeps, then joins each measurement as "value unit" with single spaces. For example, 12.3 mm
     * and 4.5 mm give "12.3 mm 4.5 mm", and an empty array gives an empty string. The same array
     * then goes to OutputManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelConnectRecordedMeasurementsEvent(WelConnectRecordedMeasurementsEvent welConnectRecordedMeasurementsEvent)
    {
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);

        WelConnectMeasurement[] measurements = welConnectRecordedMeasurementsEvent.getMeasurements();

        String notification = "";

        for (int i = 0; i < measurements.length; i++)
        {
            WelConnectMeasurement measurement = measurements[i];

            if (i != 0)
            {
                notification += " ";
            }

            notification += measurement.getMeasurement() + " " + measurement.getUnit();
        }


        updateNotificationContent(notification);

        outputManager.processMeasurement(welConnectRecordedMeasurementsEvent.getMeasurements());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelConnectErrorMessage(WelConnectErrorMessageEvent welConnectErrorMessageEvent)
    {
        // The error text is shown twice: briefly as a toast and persistently as the notification
        // content.
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
        Toast.makeText(getApplicationContext(), welConnectErrorMessageEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        updateNotificationContent(welConnectErrorMessageEvent.getErrorMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSftBluetoothResponseEvent(SftBluetoothResponseEvent sftBluetoothResponseEvent)
    {
        // Only ManualShutdown is handled. Calling disconnect clears auto-connect, so the remote
        // shutdown is not followed by reconnection attempts.
        switch (sftBluetoothResponseEvent.getResponseType())
        {
            case ManualShutdown:
                disconnect();
                Toast.makeText(getApplicationContext(), "SFT remotely disconnected", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiFluidBluetoothResponseEvent(DiFluidBluetoothResponse diFluidBluetoothResponse)
    {
        // Response slots are read as value, temperature and count. For {"12.5","21.3","3"} the
        // notification reads "BRIX 12.5% 21.3°C N:3". Only slot 0 is recorded, as "BRIX" in "%".
        // NoLiquid beeps and shows a message but records nothing.
        switch (diFluidBluetoothResponse.getResponseType())
        {
            case NoLiquid:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                Toast.makeText(getApplicationContext(), "No Liquid", Toast.LENGTH_LONG).show();
                updateNotificationContent("No Liquid");
                break;
            case Measurement:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                outputManager.processMeasurement(new WelConnectMeasurement[]{new WelConnectMeasurement(diFluidBluetoothResponse.getResponse()[0], "BRIX", "%")});
                updateNotificationContent("BRIX " + diFluidBluetoothResponse.getResponse()[0] + "% " + diFluidBluetoothResponse.getResponse()[1] + "°C N:" + diFluidBluetoothResponse.getResponse()[2]);
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFdmBluetoothResponseEvent(FdmBluetoothResponseEvent fdmBluetoothResponseEvent)
    {
        switch (fdmBluetoothResponseEvent.getResponseType())
        {
            // Response slot 0 is recorded as "Diameter" in "mm" and shown with "mm" appended.
            case Measurement:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                outputManager.processMeasurement(new WelConnectMeasurement[]{new WelConnectMeasurement(fdmBluetoothResponseEvent.getResponse()[0], "Diameter", "mm")});
                updateNotificationContent(fdmBluetoothResponseEvent.getResponse()[0] + "mm");
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicrotechCaliperBluetoothResponseEvent(MicrotechCaliperBluetoothResponseEvent microtechCaliperBluetoothResponseEvent)
    {
        switch (microtechCaliperBluetoothResponseEvent.getResponseType())
        {
            case Measurement:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);

                // Float.parseFloat throws NumberFormatException for a non-numeric reading or
                // stored bound. The bounds are kept as strings in preferences, with defaults from
                // SftSharedPreference.
                float measurement = Float.parseFloat(microtechCaliperBluetoothResponseEvent.getResponse()[0]);
                SharedPreferences settings = sftSharedPreference.getSharedPreferences();

                float minimum = Float.parseFloat(settings.getString(SftSharedPreference.MICROTECH_CALIPER_MINIMUM, SftSharedPreference.MICROTECH_CALIPER_MINIMUM_DEFAULT));
                float maximum = Float.parseFloat(settings.getString(SftSharedPreference.MICROTECH_CALIPER_MAXIMUM, SftSharedPreference.MICROTECH_CALIPER_MAXIMUM_DEFAULT));

                // The bounds are inclusive, so a reading equal to the minimum or maximum is
                // recorded. For example, with 0 and 150, "151.2" only toasts "151.2 is above
                // maximum" and is not recorded.
                if (measurement < minimum)
                {
                    Toast.makeText(getApplicationContext(), microtechCaliperBluetoothResponseEvent.getResponse()[0] + " is below minimum", Toast.LENGTH_SHORT).show();

                }
                else if (measurement > maximum)
                {
                    Toast.makeText(getApplicationContext(), microtechCaliperBluetoothResponseEvent.getResponse()[0] + " is above maximum", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    outputManager.processMeasurement(new WelConnectMeasurement[]{new WelConnectMeasurement(microtechCaliperBluetoothResponseEvent.getResponse()[0], "", "mm")});
                }
                // The notification shows the reading and response slot 1 whether or not the
                // reading passed the range check.
                updateNotificationContent(microtechCaliperBluetoothResponseEvent.getResponse()[0] + " " + microtechCaliperBluetoothResponseEvent.getResponse()[1]);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSylvacCaliperBluetoothResponseEvent(SylvacCaliperBluetoothResponseEvent sylvacCaliperBluetoothResponseEvent)
    {
        switch (sylvacCaliperBluetoothResponseEvent.getResponseType())
        {
            case Measurement:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                // Same flow as the other caliper handler, but it reads its own minimum and maximum
                // keys; both bounds are inclusive and an out-of-range reading is only toasted.
                float measurement = Float.parseFloat(sylvacCaliperBluetoothResponseEvent.getResponse()[0]);
                SharedPreferences settings = sftSharedPreference.getSharedPreferences();

                float minimum = Float.parseFloat(settings.getString(SftSharedPreference.SYLVAC_CALIPER_MINIMUM, SftSharedPreference.SYLVAC_CALIPER_MINIMUM_DEFAULT));
                float maximum = Float.parseFloat(settings.getString(SftSharedPreference.SYLVAC_CALIPER_MAXIMUM, SftSharedPreference.SYLVAC_CALIPER_MAXIMUM_DEFAULT));

                if (measurement < minimum)
                {
                    Toast.makeText(getApplicationContext(), sylvacCaliperBluetoothResponseEvent.getResponse()[0] + " is below minimum", Toast.LENGTH_SHORT).show();

                }
                else if (measurement > maximum)
                {
                    Toast.makeText(getApplicationContext(), sylvacCaliperBluetoothResponseEvent.getResponse()[0] + " is above maximum", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    outputManager.processMeasurement(new WelConnectMeasurement[]{new WelConnectMeasurement(sylvacCaliperBluetoothResponseEvent.getResponse()[0], "", "mm")});
                }
                // Shown in the notification even when the range check rejected the reading.
                updateNotificationContent(sylvacCaliperBluetoothResponseEvent.getResponse()[0] + " " + sylvacCaliperBluetoothResponseEvent.getResponse()[1]);
                break;

            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent,
                              int flags,
                              int startId)
    {
        super.onStartCommand(intent, flags, startId);

        System.out.println("Service Started");

        // START_NOT_STICKY: if the system kills the service, it is not recreated unless new start
        // intents are pending.
        return Service.START_NOT_STICKY;
    }


    /**
     * One binder is shared by all bound clients.
     */
    private final IBinder mBinder = new SFTServiceBinder();

    @Override
    public IBinder onBind(Intent intent)
    {
        // The super call lets LifecycleService update its lifecycle state; its return value is not
        // used.
        super.onBind(intent);

        return mBinder;
    }

    public String getBattery()
    {
        return outputManager.getBatteryStatus();
    }

    public String getSerialNumber()
    {
        return outputManager.getSerialNumber();
    }

    @Override
    public void onDestroy()
    {
        // Shutdown order: end the device link and scanning, stop the BLE and GNSS helpers, close
        // the database and TTS, then unregister from EventBus. The tone generator is released only
        // after that, and the notification is cancelled before super.
        stop();

        bleManager.Stop();

        welGnss.Stop();

        databaseManager.close();

        WELTextToSpeech.shutdown();

        EventBus.getDefault()
                .unregister(this);

        toneGenerator.release();

        // Cancel the persistent notification.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(SERVICE_NOTIFICATION);

        super.onDestroy();
    }

    public int getCurrentSession()
    {
        return currentSessionID;
    }

    public void activityPause()
    {
        // Forwards only to OutputManager; unlike activityClosed it leaves the recording flag and
        // session untouched.
        outputManager.activityClosed();
    }

    public void stopRecording()
    {
        outputManager.stopRecording();
    }

    public void activityClosed()
    {
        outputManager.activityClosed();

        if (ifRecording)
        {
            // A recorded session with no measurements (count 0 or less) is deleted, so empty
            // sessions are not left in the database.
            if (databaseManager.getNumberOfSessionMeasurements(currentSessionID) <= 0)
            {
                System.out.println("Delete");
                databaseManager.deleteSession(currentSessionID);
            }
        }

        ifRecording = false;
    }


    /**
     * Static, so it is shared by the whole process rather than per service instance; the static
     * methods below set, read and clear it.
     */
    private static boolean currentPairing = false;


    public static void setPairing()
    {
        currentPairing = true;
    }


    public static boolean getPairState()
    {
        return currentPairing;
    }

    public static void pairFinished()
    {
        currentPairing = false;
    }


    public int getUpdatePosition()
    {
        return outputManager.getUpdatePosition();
    }

    public WelGnss getWelGnss()
    {
        return welGnss;
    }

    public OutputManager getOutputManager()
    {
        return outputManager;
    }

    public void stop()
    {
        // Null checks let this run before any connect. It does not clear autoConnectActive, so the
        // disconnect callback that follows reports CONNECTING if auto-connect was on.
        if (welBleManager != null)
        {
            welBleManager.disconnect()
                    .enqueue();
        }

        if (welBleScanner != null)
        {
            welBleScanner.stopScan();
        }
    }

    public void checkSettings()
    {
        // Starts GNSS when the link is connected, but unlike updateGpsState it never stops GNSS.
        if (bluetoothConnectionState == BluetoothConnectionEvent.BluetoothConnectionState.CONNECTED)
        {
            if (!welGnss.isStarted())
            {
                welGnss.Start();
            }
        }
    }


    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        // Removing the app's task ends the service through stopSelf, which leads to onDestroy.
        super.onTaskRemoved(rootIntent);


        // Stop the service
        stopSelf();
    }

    public boolean isFirstConnection()
    {
        return firstConnection;
    }

    public void setFirstConnection(boolean firstConnection)
    {
        this.firstConnection = firstConnection;
    }


    public void checkForUpdate(final String deviceId, final String firmwareVersion)
    {
        // The lookup and download run on a new thread. Each outcome is posted as a
        // DfuUpdateStatusEvent from that thread, and EventBus moves it to the main thread for
        // MAIN-mode subscribers.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final FirmwareUpdates firmwareUpdates = new FirmwareUpdates();
                FirmwareUpdates.Update update = firmwareUpdates.getLatestUpdate(deviceId);

                if (update != null)
                {
                    // Only a positive comparison of the installed version against the offered
                    // version starts a download; zero or negative posts LATEST_ALREADY_INSTALLED.
                    int comparison = FirmwareUpdates.compareVersions(firmwareVersion, update.getProductVersion());
                    if (comparison > 0)
                    {
                        final String filepath = getApplicationContext().getFilesDir()
                                .toString() + "/";
                        try
                        {
                            // The file name is everything after the last '/' of the update URL;
                            // for example, a URL ending in "/pkg.zip" gives "pkg.zip", stored
                            // under firmware/sft in the app's files directory.
                            String filename = update.getUrl()
                                    .substring(update.getUrl()
                                                       .lastIndexOf('/') + 1);

                            File updateFolder = new File(filepath + "firmware" + "/" + "sft");
                            updateFolder.mkdirs();

                            File updateFile = new File(filepath + "firmware" + "/" + "sft" + "/" + filename);

                            // An already downloaded file whose MD5 matches the expected hash is
                            // reused and reported as ready without any network access.
                            if (updateFile.exists())
                            {
                                String md5 = MD5.calculateMD5(updateFile);
                                if (md5.equals(update.getMd5()))
                                {
                                    update.setUri(Uri.fromFile(updateFile));

                                    EventBus.getDefault().post(new DfuUpdateStatusEvent(update, DfuUpdateStatusEvent.State.UPDATE_READY));

                                    return;
                                }
                            }

                            try (InputStream is = new URL(update.getUrl()).openStream();
                                 DataInputStream dis = new DataInputStream(is))
                            {
                                byte[] buffer = new byte[1024];
                                int length;

                                // The folder is emptied only after the download stream has opened,
                                // so a failed connection leaves any earlier file in place;
                                // otherwise the folder ends up holding only the new image.
                                File[] files = updateFolder.listFiles();

                                for (File file : files)
                                {
                                    file.delete();
                                }

                                updateFile.createNewFile();

                                try (FileOutputStream fos = new FileOutputStream(updateFile))
                                {
                                    // Copies in chunks of up to 1024 bytes until read returns -1
                                    // at the end of the stream.
                                    while ((length = dis.read(buffer)) > 0)
                                    {
                                        fos.write(buffer, 0, length);
                                    }
                                }
                            }

                            // Check Downloaded File:
                            String md5 = MD5.calculateMD5(updateFile);
                            // The downloaded file counts as ready only if its MD5 equals the
                            // expected hash; a mismatch is reported as DOWNLOAD_FAILED.
                            if (md5.equals(update.getMd5()))
                            {
                                // Update Success:
                                update.setUri(Uri.fromFile(updateFile));

                                EventBus.getDefault().post(new DfuUpdateStatusEvent(update, DfuUpdateStatusEvent.State.UPDATE_READY));

                            }
                            else
                            {
                                EventBus.getDefault().post(new DfuUpdateStatusEvent(update, DfuUpdateStatusEvent.State.DOWNLOAD_FAILED));

                            }
                        }
                        catch (Exception e)
                        {
                            // Any exception during naming, hashing or downloading is reported as
                            // DOWNLOAD_FAILED with the update attached.
                            EventBus.getDefault().post(new DfuUpdateStatusEvent(update, DfuUpdateStatusEvent.State.DOWNLOAD_FAILED));
                        }
                    }
                    else
                    {
                        EventBus.getDefault().post(new DfuUpdateStatusEvent(update, DfuUpdateStatusEvent.State.LATEST_ALREADY_INSTALLED));

                    }
                }
                else
                {
                    // With no update found, DOWNLOAD_FAILED is posted with a null update, so
                    // subscribers must handle a missing update object.
                    EventBus.getDefault().post(new DfuUpdateStatusEvent(update, DfuUpdateStatusEvent.State.DOWNLOAD_FAILED));

                }
            }

        });
        thread.start();
    }
}
