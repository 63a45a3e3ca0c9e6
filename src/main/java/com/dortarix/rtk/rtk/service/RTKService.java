/*
 * Runs a foreground service that joins a GNSS receiver to an NTRIP correction stream. GnssProvider
 * delivers fixes and NMEA sentences; GGA sentences go to RTKEngine, and the correction bytes it
 * returns in onRTKData go back to the receiver while the notification shows fix type and byte
 * count. Bound clients reach the instance through LocalBinder and register in listener lists that
 * every callback is fanned out to. Around that loop it can mirror fixes into the GPS test
 * provider, drive a status LED, record GPX tracks and NMEA logs, and serve the newest sentence
 * over TCP. sharedPreferences, pendingIntent and locationManager are first set in onStartCommand,
 * so later callbacks rely on a start having happened.
 */
package com.dortarix.rtk.rtk.service;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.dortarix.rtk.MainActivity;
import com.dortarix.rtk.R;
import com.dortarix.rtk.export.GPXData;
import com.dortarix.rtk.export.GPXGenerator;
import com.dortarix.rtk.export.GPXTrackpoint;
import com.dortarix.rtk.export.TrackResponse;
import com.dortarix.rtk.helper.led.LedDevice;
import com.dortarix.rtk.helper.led.NX6LedDevice;
import com.dortarix.rtk.helper.led.compass.Compass;
import com.dortarix.rtk.receiver.BootReceiver;
import com.dortarix.rtk.rtk.NtripParameter;
import com.dortarix.rtk.rtk.RTKEngine;
import com.dortarix.rtk.rtk.gnss.GnssProvider;
import com.dortarix.rtk.rtk.service.interfaces.NetworkConnectionListener;
import com.dortarix.rtk.rtk.service.interfaces.TcpConnectionListener;
import com.dortarix.rtk.rtk.status.NetworkStatus;
import com.dortarix.rtk.rtk.status.Status;
import com.dortarix.rtk.rtk.status.TcpStatus;
import com.dortarix.rtk.ubx.UbxCommand;
import com.dortarix.serialport.SerialPort;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.mmi.IMmiDevice;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import timber.log.Timber;

/**
 * The service is itself the sink for GNSS, RTK data, RTK status and compass callbacks, so each of
 * those interfaces is implemented here and fanned out to the registered lists.
 */
public class RTKService extends Service implements GnssProvider.GnssListener, RTKEngine.OnDataReceivedListener,
        RTKEngine.OnStatusChangeListener, Compass.HeadingListener {

    /**
     * Receives every Status passed to onSourceConnect, both from onChange and from the stop
     * callback in disconnectRTK.
     */
    public interface SourceConnectCallback {
        void onSourceConnect(Status status);
    }

    /**
     * Rebuilt on each status change and reposted with startForeground id 1, which replaces the
     * notification already shown rather than adding another.
     */
    private Notification notification;
    /**
     * Created once per onStartCommand and reused by every rebuilt notification, so tapping any
     * version opens MainActivity.
     */
    private PendingIntent pendingIntent;

    private Compass compass;
    /**
     * Last compass value from onNewHeading; it becomes the bearing of mock locations instead of
     * any bearing from the receiver.
     */
    private float heading;

    private LocationManager locationManager;
    private Location currentLocation;

    /**
     * Copied from the "diffStatus" extra of each fix. onLocation maps 5 to a flashing LED and 4 to
     * a steady one; onRTKData maps 0, 1, 2, 4 and 5 to notification text, and other values leave
     * the notification as it was.
     */
    private int diffStatus = 0;
    private String notificationStatus = "";
    /**
     * Starts true but onStartCommand overwrites it from a per-model preference key before any LED
     * is driven.
     */
    boolean isLedActive = true;
    boolean isAutoStartActive = false;
    boolean isAutoConnected = false;
    boolean isAutoServer = false;
    /**
     * Read by NetworkConnection on every tick, so a change through setReconnectActive takes effect
     * within about one second.
     */
    boolean isReconnectActive = false;

    boolean useMockLocation = false;
    boolean manuelLocation = false;
    /**
     * Set once a GGA sentence has non-empty latitude and longitude fields; nothing in this class
     * sets it back to false.
     */
    boolean isAvailable = false;

    boolean isSaveNmeaOn = false;

    /**
     * The same array RTKEngine handed to onRTKData, kept by reference and returned unchanged by
     * getRtkData.
     */
    byte[] data;

    /**
     * Correction bytes forwarded to the receiver since the last connectRTK or disconnectRTK, both
     * of which reset it to 0.
     */
    long bytes = 0;
    private static final String TAG = "RTKService";

    private AppOpsManager appOpsManager;
    private static HashMap<String, String> latLongMap = new HashMap<>();
    String latLong;

    static {
        latLongMap.put("NLD", "52, 6");
    }

    String host;
    String port;
    String mountPoint;
    String username;
    String password;
    String manuelLat;
    String manuelLong;

    /**
     * Binary multiples for convertedBytes: 1024, 1024², 1024³ and 1024⁴ = 1,099,511,627,776, which
     * still fits in a long.
     */
    static long kilo = 1024;
    static long mega = kilo * kilo;
    static long giga = mega * kilo;
    static long tera = giga * kilo;

    /**
     * Plain ArrayLists read on callback threads while clients add or remove from others;
     * onLocation, onNmea and onNetworkConnection catch ConcurrentModificationException, which ends
     * that round of fan-out early.
     */
    ArrayList<GnssProvider.GnssListener> gnssListeners = new ArrayList<>();
    ArrayList<SourceConnectCallback> sourceConnectCallbacksListeners = new ArrayList<>();
    ArrayList<NetworkConnectionListener> networkConnectionListeners = new ArrayList<>();
    ArrayList<TcpConnectionListener> tcpConnectionListeners = new ArrayList<>();

    private RTKEngine rtkEngine;
    LedDevice ledDevice;
    private NetworkConnection networkConnection;
    GnssProvider gnssProvider;

    /**
     * Shared between TcpServerThread, stopTcpServer and the reader thread; closing it from
     * stopServer is what unblocks accept.
     */
    ServerSocket serverSocket = null;
    Socket clientSocket = null;
    TcpServerThread tcpServerThread;
    /**
     * Replaced on each accepted client and read by the readHexData thread started for that client.
     */
    private InputStream inputStreamTcp;

    SharedPreferences sharedPreferences;

    /**
     * A fresh list per startTracking; every recorded fix is appended, and the whole list is
     * rewritten to disk on each fix.
     */
    private List<GPXTrackpoint> trackpointList;
    private boolean isRecording = false;
    private String trackName = null;
    /**
     * Reassigned and closed on every recorded fix in onLocation; stopTracking checks them only to
     * tell whether a fix was ever written.
     */
    FileWriter writerTrackGPX = null;
    FileWriter writerTrackTXT = null;

    private final IBinder mBinder = new RTKService.LocalBinder();
    /**
     * Updated only on the USB model in onModuleConnected, so it stays false on other devices.
     */
    private boolean isUsbConnected = false;

    /**
     * Returns the same in-process binder for any intent; clients call getService on it and then
     * invoke this object's methods directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public RTKService getService() {
            return RTKService.this;
        }
    }

    /**
     * NMEA log writer opened by createNmeaLogFile, appended in onNmea while "save_nmea" is true,
     * and closed by closeFileWriter.
     */
    FileWriter writer;
    /**
     * Action of the broadcast PendingIntent the USB permission dialog answers with; UsbReceiver
     * filters on the same string.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * The engine is created here so that disconnectRTK and onNmea find one even before any
     * connect; the charging receiver is registered once per instance and unregistered in
     * onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initRTKEngine();
        registerChargingReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String CHANNEL_ID = "rtkServiceChannel";

        //notification
        Intent notificationIntent = new Intent(this, MainActivity.class);
        pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("MaxGo RTK")
                .setSubText("RTK Service")
                .setContentText("Information...")
                .setSmallIcon(R.drawable.ic_icon_notification)
                .setContentIntent(pendingIntent)
                .setSilent(true)
                .build();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both getDefaultSharedPreferences calls in this method return the same default file, so
        // this editor still writes there after sharedPreferences is reassigned below.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Other models connect the provider directly; the USB model first switches its external
        // power on and probes USB 3000 ms later rather than right away.
        if (!Build.MODEL.equals("ALGIZ_RT8")) {
            connectGnssProvider();
        } else {
            setPowerRT8(true);
            // onStartCommand runs on the main thread, so this Handler posts the USB probe to the
            // main looper.
            new Handler().postDelayed(this::getUsbReceiver, 3000);
        }

        //auto start
        isAutoStartActive = sharedPreferences.getBoolean("auto_start", false);
        // Only enables BootReceiver; when the preference is false the component keeps whatever
        // state it had before.
        if (isAutoStartActive) {
            autoStartOn();
        }

        //auto connect
        isAutoConnected = sharedPreferences.getBoolean("auto_connect", false);

        //auto server
        isAutoServer = sharedPreferences.getBoolean("auto_start_tcp", false);
        Timber.tag("Auto Server").i(String.valueOf(isAutoServer));

        // reconnect
        isReconnectActive = sharedPreferences.getBoolean("reconnect_source", false);

        // The engine starts only when both auto start and auto connect are set; otherwise it is
        // stopped and "Not connected" is stored under connection_Status for the UI.
        if (isAutoStartActive && isAutoConnected) {
            Timber.tag("AutoStart").i("true");
            connect();
            rtkEngine.start(this, this);
        } else {
            disconnectRTK();
            Timber.tag("reconnect").i("false");

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor.putString("connection_Status", "Not connected").apply();
        }

        // Default "4444"; an empty value skips the server, while non-numeric text would make
        // Integer.parseInt throw NumberFormatException.
        String TCP_PORT = sharedPreferences.getString("tcp_port", "4444");
        if (isAutoStartActive && isAutoServer && !TCP_PORT.isEmpty()) {
            startTcpServer(Integer.parseInt(TCP_PORT));
        }

        appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The test provider is only touched when this app is the selected mock-location app, since
        // addTestProvider otherwise throws SecurityException.
        if (Build.MODEL.equals("NAUTIZ_X6P") || Build.MODEL.equals("ALGIZ_RT8")) {
            if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                boolean isMockActive = sharedPreferences.getBoolean("mock_location", false);
                mockLocation(isMockActive);
            }
        }

        // On other models ledDevice stays null, which is why LED calls check it first.
        if (Build.MODEL.equals("ALGIZ_RT8") || Build.MODEL.equals("NAUTIZ_X6P")) {
            ledDevice = new NX6LedDevice(this);
        }

        // The two model groups keep their LED switch under different preference keys.
        if (Build.MODEL.equals("NAUTIZ_X6P") || Build.MODEL.equals("ALGIZ_RT8")) {
            isLedActive = sharedPreferences.getBoolean("active_led_x6", false);
        } else {
            isLedActive = sharedPreferences.getBoolean("active_led_rt10", false);
        }
        Timber.tag("LED").i(String.valueOf(isLedActive));

        // A later start replaces the network thread and the compass of the earlier one.
        if (networkConnection != null) {
            networkConnection.interrupt();
        }
        networkConnection = new NetworkConnection();
        networkConnection.start();

        if (compass != null) {
            compass.stop();
        }
        setUpCompass();
        // Id 1 is shared by every later startForeground call in this class, so each status
        // notification replaces this one.
        startForeground(1, notification);
        return Service.START_NOT_STICKY;
    }

    /**
     * Probes for usb-serial drivers with the default prober and uses only the first one found.
     * With permission already granted it connects at once; otherwise the system dialog answers
     * through the ACTION_USB_PERMISSION broadcast, which UsbReceiver handles by connecting.
     */
    private void getUsbReceiver() {
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        RTKService.UsbReceiver usbReceiver = new RTKService.UsbReceiver();
        PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        registerReceiver(usbReceiver, filter);

        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);

        if (availableDrivers.isEmpty()) {
            Toast.makeText(this, "GNSS Receiver not found", Toast.LENGTH_SHORT).show();
            return;
        }

        // Request access to the first available driver.
        UsbSerialDriver driver = availableDrivers.get(0);
        UsbDevice usbDevice = driver.getDevice();
        if (!usbManager.hasPermission(usbDevice)) {
            usbManager.requestPermission(usbDevice, permissionIntent);
        } else {
            connectGnssProvider();
        }
    }

    /**
     * Always tears down the current provider first, so the null check after it is always true and
     * each call builds a fresh provider with this service as its listener.
     */
    public void connectGnssProvider() {
        disconnectGnssProvider();
        if (gnssProvider == null) {
            gnssProvider = GnssProvider.create(this, getApplicationContext());
            gnssProvider.connect();
        }
    }

    public void disconnectGnssProvider() {
        if (gnssProvider != null) {
            gnssProvider.disconnect();
            gnssProvider = null;
        }
    }

    /**
     * Requires an existing gnssProvider, which is disconnected but left in place. The serial port
     * is opened at the stored baud rate, two UbxCommand payloads are written, and the stored rate
     * is then set to 38400; e.g. a stored 115200 opens at 115200 and leaves 38400 saved. The
     * provider is not reconnected here.
     */
    public void resetModule() {
        // Set baudrate to 38400 for ublox RTK
        gnssProvider.disconnect();
        try {
            int baudrate = PreferenceManager.getDefaultSharedPreferences(this).getInt("baudrate", 38400);

            serialPort = new SerialPort(new File("/dev/ttyHSL1"), baudrate, 0);
            outputStream = serialPort.getOutputStream();
            outputStream.write(UbxCommand.getRtkResetCommand());
            outputStream.write(UbxCommand.saveUbloxConfig());
            serialPort.close();
            sharedPreferences.edit().putInt("baudrate", 38400).apply();
            Toast.makeText(this, "F9P Reset success", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The network thread is stopped first so it cannot restart the engine while the rest shuts
     * down; "save_nmea" is cleared so logging is off after the next start.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkConnection != null) {
            networkConnection.interrupt();
        }
        stopTcpServer();
        if (compass != null) {
            compass.stop();
        }
        disconnectRTK();
        if (gnssProvider != null) {
            gnssProvider.disconnect();
        }
        if (ledDevice != null) {
            ledDevice.setStatus(LedDevice.STATUS.OFF);
        }
        closeFileWriter();
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("save_nmea", false).apply();
        }
        locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
        if (chargingReceiver != null) {
            unregisterReceiver(chargingReceiver);
        }
    }

    /**
     * Receives the track state with either the track name or a short status text.
     */
    public interface TrackCallback {
        void onTrackResponse(TrackResponse response, String text);
    }

    private TrackCallback trackCallback;

    // Zum Registrieren des neuen Listeners
    public void setTrackResponseListener(TrackCallback listener) {
        this.trackCallback = listener;
    }

    // Starte die Aufzeichnung des Tracks
    public void startTracking(String trackName) {
        isRecording = true;
        trackpointList = new ArrayList<>();
        this.trackName = trackName;
    }

    // Stoppe die Aufzeichnung und speichere die GPX-Daten
    public void stopTracking() {
        if (writerTrackGPX != null && writerTrackTXT != null) {
            try {
                writerTrackGPX.close();
                writerTrackTXT.close();
                isRecording = false;
                if (trackCallback != null) {
                    trackCallback.onTrackResponse(TrackResponse.STOPPED, "No Track is running");
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (trackCallback != null) {
                    trackCallback.onTrackResponse(TrackResponse.SAVE_FAILED, "Track error");
                }
            }
        }
    }

    public boolean isUsbConnected() {
        return isUsbConnected;
    }

    /**
     * Forwarded to every GNSS listener before the USB flag is updated.
     */
    @Override
    public void onModuleConnected(boolean connected, UsbDevice device) {
        for (GnssProvider.GnssListener l : gnssListeners) {
            l.onModuleConnected(connected, device);
        }
        if (Build.MODEL.equals("ALGIZ_RT8")) {
            isUsbConnected = connected;
        }
    }

    /**
     * Fans the fix out first, then drives the LED and mock provider on the two listed models, then
     * appends to the track while recording.
     */
    @Override
    public void onLocation(Location location) {
        try {
            for (GnssProvider.GnssListener l : gnssListeners) {
                l.onLocation(location);
            }
            if (location != null) {
                currentLocation = location;
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            Timber.tag("ModificationException").i(e);
        }
        // A null location passes the fan-out but throws NullPointerException here, outside the try
        // block.
        Timber.tag("Provider: ").i(Objects.requireNonNull(location).getProvider());
        // Bundle.getInt returns 0 for a missing key, so a fix without "diffStatus" counts as "No
        // Fix".
        diffStatus = location.getExtras().getInt("diffStatus");
        Bundle extras = location.getExtras();

        if (Build.MODEL.equals("NAUTIZ_X6P") || Build.MODEL.equals("ALGIZ_RT8")) {
            Timber.tag("LED status onLocation").i(String.valueOf(isLedActive));

            if (extras != null && isLedActive) {
                Timber.tag("StatusLED").i(String.valueOf(diffStatus));

                if (isLedActive) {
                    // diffStatus 5 flashes the LED, 4 lights it steadily, and any other value
                    // turns it off.
                    if (diffStatus == 5) {
                        if (ledDevice != null) {
                            ledDevice.setStatus(LedDevice.STATUS.FLASHING);
                        }
                    } else if (diffStatus == 4) {
                        if (ledDevice != null) {
                            ledDevice.setStatus(LedDevice.STATUS.ON);
                        }
                    } else {
                        if (ledDevice != null) {
                            ledDevice.setStatus(LedDevice.STATUS.OFF);
                        }
                    }
                } else {
                    ledDevice.setStatus(LedDevice.STATUS.OFF);
                }
            }
            // Only logs; the mock update below repeats the check itself.
            if (!isAppSetAsMockLocation()) {
                Timber.tag(TAG).i("Not allowed");
            }
            if (useMockLocation && isAppSetAsMockLocation()) {
                updateMockLocation(location);
            }
        }

        if (isRecording) {
            // Hinzufügen der empfangenen Location zur Trackpunkte-Liste
            GPXTrackpoint trackpoint = new GPXTrackpoint(
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getAltitude(),
                    new Date());
            trackpointList.add(trackpoint);
            // The GPX text is rebuilt from the full list on every fix, so after n fixes each file
            // holds n trackpoints; at one fix per second a ten-minute track holds 600.
            String gpxData = GPXGenerator.generateGPXData(new GPXData(trackName, trackpointList));

            // Pfad zum gpx-Ordner festlegen
            File gpxDirectory = getExternalFilesDir(null);
            File gpxFolder = new File(gpxDirectory, "gpx/Tracks");
            if (!gpxFolder.exists()) {
                gpxFolder.mkdirs();
            }

            try {
                // Speichern der GPX-Datei im gpx-Ordner
                File gpxFile = new File(gpxFolder, trackName + ".gpx");
                File txtFile = new File(gpxFolder, trackName + ".txt");
                writerTrackGPX = new FileWriter(gpxFile);
                writerTrackTXT = new FileWriter(txtFile);
                writerTrackGPX.write(gpxData);
                writerTrackTXT.write(gpxData);
                writerTrackGPX.close();
                writerTrackTXT.close();

                if (trackCallback != null) {
                    trackCallback.onTrackResponse(TrackResponse.RUNNING, trackName);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (trackCallback != null) {
                    trackCallback.onTrackResponse(TrackResponse.ERROR, "Track error");
                }
            }
        }
    }

    /**
     * Same check as isAppSetAsMockLocation but without the null guard, so it needs onStartCommand
     * to have set appOpsManager.
     */
    public boolean isMockAllowed() {
        return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION,
                android.os.Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Returns false before onStartCommand has set appOpsManager.
     */
    private boolean isAppSetAsMockLocation() {
        if (appOpsManager != null) {
            if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION,
                    android.os.Process.myUid(), getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                Timber.tag(TAG).i("MOCK_LOCATION appops not allowed");
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a new Compass on each call; onStartCommand stops the previous one before calling
     * this.
     */
    private void setUpCompass() {
        compass = new Compass(this);
        compass.start();
        compass.setHeadingListener(this);
    }

    @Override
    public void onNewHeading(float heading) {
        setHeading(heading);
    }

    private void setHeading(float heading) {
        this.heading = heading;
    }

    private float getHeading() {
        return this.heading;
    }

    /**
     * Copies position, accuracies and extras from the receiver fix, takes the bearing from the
     * compass, and stamps the current wall and elapsed-realtime clocks, since
     * setTestProviderLocation throws IllegalArgumentException for an incomplete location. Without
     * fine-location permission it returns without updating.
     */
    private void updateMockLocation(Location location) {
        try {
            Location mockLocation = new Location(LocationManager.GPS_PROVIDER);

            mockLocation.setLatitude(location.getLatitude());
            mockLocation.setLongitude(location.getLongitude());
            mockLocation.setAccuracy(location.getAccuracy());
            mockLocation.setVerticalAccuracyMeters(location.getVerticalAccuracyMeters());
            mockLocation.setAltitude(location.getAltitude());
            mockLocation.setExtras(location.getExtras());
            mockLocation.setBearing(getHeading());

            mockLocation.setTime(System.currentTimeMillis());
            mockLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, mockLocation);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Timber.tag("MockLocationEnabling").i(e);
        }
    }

    /**
     * addTestProvider arguments in order: no network, satellite or cell requirement, no monetary
     * cost, and altitude, speed and bearing support, with high power and fine accuracy. Both
     * branches need this app to be the selected mock-location app.
     */
    public void mockLocation(boolean useMockLocation) {
        this.useMockLocation = useMockLocation;
        if (useMockLocation) {
            locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false,
                    false, false, true, true,
                    true, Criteria.POWER_HIGH, Criteria.ACCURACY_FINE);
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
        } else {
            locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
        }
    }

    /**
     * Switching off turns the LED off at once; switching on waits for the next fix in onLocation
     * to set it.
     */
    public void enableLED(boolean isLedActive) {
        this.isLedActive = isLedActive;
        Timber.tag("LED status").i(String.valueOf(this.isLedActive));
        if (!isLedActive) {
            if (ledDevice != null) {
                ledDevice.setStatus(LedDevice.STATUS.OFF);
            }
        }
    }

    /**
     * NetworkConnection reads this on each tick.
     */
    public void setReconnectActive(boolean isReconnectActive) {
        this.isReconnectActive = isReconnectActive;
    }

    /**
     * DONT_KILL_APP keeps the running app alive while the BootReceiver component state changes.
     */
    public void autoStartOn() {
        ComponentName receive = new ComponentName(this, BootReceiver.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(receive, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void autoStartOff() {
        ComponentName receive = new ComponentName(this, BootReceiver.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(receive, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * ArrayList allows duplicates, so a listener added twice is called twice per event; remove
     * drops only the first match.
     */
    public void addGnssListener(GnssProvider.GnssListener listener) {
        this.gnssListeners.add(listener);
    }

    public void removeGnssListener(GnssProvider.GnssListener listener) {
        this.gnssListeners.remove(listener);
    }

    public void addSourceConnectListener(SourceConnectCallback listener) {
        this.sourceConnectCallbacksListeners.add(listener);
    }

    public void removeSourceConnectListener(SourceConnectCallback listener) {
        this.sourceConnectCallbacksListeners.remove(listener);
    }

    public void addNetworkConnectionListener(NetworkConnectionListener listener) {
        this.networkConnectionListeners.add(listener);
    }

    public void removeNetworkConnectionListener(NetworkConnectionListener listener) {
        this.networkConnectionListeners.remove(listener);
    }

    public void addTcpConnectionListener(TcpConnectionListener listener) {
        this.tcpConnectionListeners.add(listener);
    }

    public void removeTcpConnectionListener(TcpConnectionListener listener) {
        this.tcpConnectionListeners.remove(listener);
    }

    /**
     * Last GGA sentence, shown at the end of the notification text in onRTKData.
     */
    private String currentNmea;

    /**
     * The name carries the minute-resolution timestamp from getTimeStamp; FileWriter truncates, so
     * a second call within the same minute replaces the earlier file.
     */
    public void createNmeaLogFile() {
        folderNmea = new File(getExternalFilesDir(null), "nmea");
        folderNmea.mkdirs();
        fileNmea = new File(folderNmea, "nmea " + getTimeStamp() + ".txt");
        try {
            writer = new FileWriter(fileNmea);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    File folderNmea;
    File fileNmea;

    /**
     * writer keeps its reference after closing, so a later append in onNmea throws IOException,
     * which is caught there.
     */
    public void closeFileWriter() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each sentence is fanned out, fed to the engine if it is GGA, optionally logged, and handed
     * to the TCP thread.
     */
    @Override
    public void onNmea(String nmea) {
        try {
            if (nmea.isEmpty()) {
                // An empty sentence removes the GPS test provider.
                locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
            }
            Timber.tag("ServiceNmea").i(nmea);

            for (GnssProvider.GnssListener l : gnssListeners) {
                l.onNmea(nmea);
            }
            initRTKEngine();
            String[] split = nmea.split(",");
            // Matching on "GGA" anywhere in the first field accepts any talker prefix; in GGA,
            // fields 2 and 4 are latitude and longitude, so non-empty values mark a usable
            // position.
            if (split[0].contains("GGA")) {
                currentNmea = nmea;
                // The engine receives the full sentence with a newline added.
                rtkEngine.sendGGA(nmea + "\n");
                Timber.tag("RTKServiceNMEA").i(nmea);
                if (!split[2].isEmpty() && !split[4].isEmpty()) {
                    isAvailable = true;
                }
            }

            // Reread on every sentence, so toggling the preference takes effect at the next
            // sentence.
            isSaveNmeaOn = sharedPreferences.getBoolean("save_nmea", false);
            if (isSaveNmeaOn) {
                try {
                    if (writer != null) {
                        writer.append(nmea);
                        writer.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

        try {
            String substring;
            // One model trims one trailing character and the others two, before a single "\n" is
            // added; e.g. a sentence ending in CR LF loses both and ends with LF only. An empty or
            // too-short sentence throws StringIndexOutOfBoundsException, which is caught.
            if (Build.MODEL.equals("NAUTIZ_X6P")) {
                substring = nmea.substring(0, (nmea.length() - 1));
            } else {
                substring = nmea.substring(0, (nmea.length() - 2));
            }
            if (tcpServerThread != null) {
                tcpServerThread.updateNmea(substring + "\n");
                Timber.tag("New Nmea").i(nmea);
            }
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the single engine; later calls keep the existing one.
     */
    private void initRTKEngine() {
        if (rtkEngine == null) {
            rtkEngine = new RTKEngine();
        }
    }

    /**
     * The byte counter is reset before stopping; listeners and the notification change only when
     * the stop callback reports DISCONNECTED.
     */
    public void disconnectRTK() {
        bytes = 0;
        initRTKEngine();
        rtkEngine.stop((status, msg) -> {
            if (status == Status.DISCONNECTED) {
                onSourceConnect(Status.DISCONNECTED);
                Timber.tag("TAG").i("Disconnected");

                notification = new NotificationCompat.Builder(this, "rtkServiceChannel")
                        .setContentTitle("MaxGo RTK")
                        .setContentText(getString(R.string.disconnected))
                        .setSubText("RTK Service")
                        .setSmallIcon(R.drawable.ic_icon_notification)
                        .setContentIntent(pendingIntent)
                        .setSilent(true)
                        .build();
                startForeground(1, notification);
            }
        });
    }

    /**
     * Loads the NTRIP settings into the engine but does not start it; callers call rtkEngine.start
     * afterwards. The port defaults to "8080", and empty or non-numeric text makes parseInt throw.
     */
    private void connect() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        manuelLocation = sharedPreferences.getBoolean("manuel_location", false);
        // With manual location off, the first part of "latLng" split on ", " is written to
        // manuel_lat; e.g. "10.5, 20.25" stores "10.5", and 1500 ms later both manual keys are
        // cleared.
        if (Build.MODEL.equals("NAUTIZ_X6P") && !manuelLocation) {
            latLong = sharedPreferences.getString("latLng", "");
            String countryCode = sharedPreferences.getString("country", "");
            manuelLocation = sharedPreferences.getBoolean("manuel_location", false);
            String[] split = latLong.split(", ");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("manuel_lat", split[0]).apply();
            android.os.Handler handler = new android.os.Handler();
            if (!manuelLocation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editor.putString("manuel_lat", "").apply();
                        editor.putString("manuel_long", "").apply();
                    }
                }, 1500);

            }
        }

        host = sharedPreferences.getString("host", "");
        port = sharedPreferences.getString("port", "8080");
        mountPoint = sharedPreferences.getString("mountPoint", "");
        username = sharedPreferences.getString("username", "");
        password = sharedPreferences.getString("password", "");
        initRTKEngine();
        NtripParameter ntripParameter = new NtripParameter(host,
                Integer.parseInt(port), mountPoint, username, password);
        rtkEngine.setNtripParameter(ntripParameter);
    }

    /**
     * Disconnect, reload settings, start: the engine is never started with stale parameters.
     */
    public void connectRTK() {
        bytes = 0;
        disconnectRTK();
        connect();
        rtkEngine.start(this, this);
    }

    /**
     * Listeners see every status first; the switch then updates LED, notification and the
     * "data_loss" preference.
     */
    @Override
    public void onChange(Status status, String... msg) {
        onSourceConnect(status);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (status) {
            case CONNECTED:
                Timber.tag("CONNECTED").i("connected");
                break;

            case DISCONNECTED:
                // The LED goes off; the user's LED setting stays for the next connection.
                if (ledDevice != null) {
                    ledDevice.setStatus(LedDevice.STATUS.OFF);
                }
                Timber.tag("DISCONNECTED").i("disconnected");
                editor.putString("data_loss", "");
                editor.apply();
                break;

            // disconnectRTK follows the unauthorized notice; if its stop callback reports
            // DISCONNECTED, that notification replaces this one.
            case UNAUTHORIZED:
                notification = new NotificationCompat.Builder(this, "rtkServiceChannel")
                        .setContentTitle("MaxGo RTK")
                        .setContentText(mountPoint + " | " + getString(R.string.unauthorized))
                        .setSubText("RTK Service")
                        .setSmallIcon(R.drawable.ic_icon_notification)
                        .setContentIntent(pendingIntent)
                        .setSilent(true)
                        .build();
                startForeground(1, notification);
                disconnectRTK();
                break;

            // The message stored under "data_loss" stays until onRTKData or a DISCONNECTED status
            // clears it.
            case DATA_LOSS:
                notification = new NotificationCompat.Builder(this, "rtkServiceChannel")
                        .setContentTitle("MaxGo RTK")
                        .setContentText(mountPoint + " | " + getString(R.string.connected_no_rtk_data))
                        .setSubText("RTK Service")
                        .setSmallIcon(R.drawable.ic_icon_notification)
                        .setContentIntent(pendingIntent)
                        .setSilent(true)
                        .build();
                startForeground(1, notification);
                Timber.tag("DATA LOSS").i("No data received");
                editor.putString("data_loss", getString(R.string.connected_no_rtk_data));
                editor.apply();
                break;
        }
    }

    /**
     * Unlike onNetworkConnection, no ConcurrentModificationException is caught here.
     */
    private void onSourceConnect(Status status) {
        for (SourceConnectCallback l : sourceConnectCallbacksListeners) {
            l.onSourceConnect(status);
        }
    }

    private void onNetworkConnection(NetworkStatus status) {
        try {
            for (NetworkConnectionListener l : networkConnectionListeners) {
                l.onNetworkConnection(status);
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the server thread, the reader thread and stopTcpServer, so listeners run on
     * whichever thread reported.
     */
    private void onTcpConnection(TcpStatus status, String statusText, String receivedHex, String nmea) {
        for (TcpConnectionListener l : tcpConnectionListeners) {
            l.onTcpConnection(status, statusText, receivedHex, nmea);
        }
    }

    public byte[] getRtkData() {
        return this.data;
    }

    /**
     * Needs a connected gnssProvider; a null provider throws NullPointerException.
     */
    public void sendUbxCommand(byte[] command) {
        gnssProvider.sendCommand(command);
    }

    /**
     * Bytes reach the receiver and the counter only while a provider exists, but the data-loss
     * flag and notification update on every packet. The notification reads mountPoint, fix text,
     * the formatted byte count and the last GGA sentence.
     */
    @Override
    public void onRTKData(byte[] data, int size) {
        if (gnssProvider != null) {
            gnssProvider.sendRTK(data, size);
            bytes = bytes + size;
            this.data = data;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("data_loss", "");
        editor.apply();

        switch (diffStatus) {
            case 1:
                notificationStatus = "Single point";
                notification = new NotificationCompat.Builder(this, "rtkServiceChannel")
                        .setContentTitle("MaxGo RTK")
                        .setContentText(mountPoint + " | " + notificationStatus + " | " + convertedBytes(getRTKBytes()) + " | " + currentNmea)
                        .setSubText("RTK Service")
                        .setSmallIcon(R.drawable.ic_icon_notification)
                        .setContentIntent(pendingIntent)
                        .setSilent(true)
                        .build();
                startForeground(1, notification);
                break;

            case 2:
                notificationStatus = "Differential";
                notification = new NotificationCompat.Builder(this, "rtkServiceChannel")
                        .setContentTitle("MaxGo RTK")
                        .setContentText(mountPoint + " | " + notificationStatus + " | " + convertedBytes(getRTKBytes()) + " | " + currentNmea)
                        .setSubText("RTK Service")
                        .setSmallIcon(R.drawable.ic_icon_notification)
                        .setContentIntent(pendingIntent)
                        .setSilent(true)
                        .build();
                startForeground(1, notification);
                break;

            case 4:
                notificationStatus = "RTK-FIXED";
                notification = new NotificationCompat.Builder(this, "rtkServiceChannel")
                        .setContentTitle("MaxGo RTK")
                        .setContentText(mountPoint + " | " + notificationStatus + " | " + convertedBytes(getRTKBytes()) + " | " + currentNmea)
                        .setSubText("RTK Service")
                        .setSmallIcon(R.drawable.ic_icon_notification)
                        .setContentIntent(pendingIntent)
                        .setSilent(true)
                        .build();
                startForeground(1, notification);
                break;

            case 5:
                notificationStatus = "RTK-FLOAT";
                notification = new NotificationCompat.Builder(this, "rtkServiceChannel")
                        .setContentTitle("MaxGo RTK")
                        .setContentText(mountPoint + " | " + notificationStatus + " | " + convertedBytes(getRTKBytes()) + " | " + currentNmea)
                        .setSubText("RTK Service")
                        .setSmallIcon(R.drawable.ic_icon_notification)
                        .setContentIntent(pendingIntent)
                        .setSilent(true)
                        .build();
                startForeground(1, notification);
                break;

            case 0:
                notificationStatus = "No Fix";
                notification = new NotificationCompat.Builder(this, "rtkServiceChannel")
                        .setContentTitle("MaxGo RTK")
                        .setContentText(mountPoint + " | " + notificationStatus + " | " + convertedBytes(getRTKBytes()) + " | " + currentNmea)
                        .setSubText("RTK Service")
                        .setSmallIcon(R.drawable.ic_icon_notification)
                        .setContentIntent(pendingIntent)
                        .setSilent(true)
                        .build();
                startForeground(1, notification);
                break;
        }
    }

    public long getRTKBytes() {
        return bytes;
    }

    public boolean isGGASentenceAvailable() {
        return isAvailable;
    }

    /**
     * Chooses the largest binary unit not above the count: 1023 gives "1023 Bytes", 1536 gives
     * "1.50 KB", 5,242,880 gives "5.00 MB". String.format uses the default locale, so the decimal
     * separator may be a comma.
     */
    private String convertedBytes(long bytes) {
        double kb = (double) bytes / kilo;
        double mb = kb / kilo;
        double gb = mb / kilo;
        double tb = gb / kilo;
        String fileSize = "";
        if (bytes < kilo) {
            fileSize = bytes + " Bytes";
        } else if (bytes >= kilo && bytes < mega) {
            fileSize = String.format("%.2f", kb) + " KB";
        } else if (bytes >= mega && bytes < giga) {
            fileSize = String.format("%.2f", mb) + " MB";
        } else if (bytes >= giga && bytes < tera) {
            fileSize = String.format("%.2f", gb) + " GB";
        } else if (bytes >= tera) {
            fileSize = String.format("%.2f", tb) + " TB";
        }
        return fileSize;
    }

    /**
     * A running server is stopped before the new one, so only one thread owns serverSocket at a
     * time.
     */
    public void startTcpServer(int SERVER_PORT) {
        if (tcpServerThread != null) {
            stopTcpServer();
        }
        tcpServerThread = new TcpServerThread(SERVER_PORT);
        tcpServerThread.start();
    }

    /**
     * Closing the server socket unblocks accept and interrupt ends the send loop; STOPPED is
     * reported here, which is why the thread skips its own DISCONNECTED report when interrupted.
     */
    public void stopTcpServer() {
        if (tcpServerThread != null) {
            tcpServerThread.stopServer();
            tcpServerThread.interrupt();
            tcpServerThread = null;
            onTcpConnection(TcpStatus.STOPPED, "Not running", null, null);
        }
    }

    /**
     * Reads chunks of up to 1024 bytes until end of stream and reports each as two uppercase hex
     * digits per byte; bytes 0x0A and 0xFF give "0AFF". The loop ends on end of stream or an
     * IOException.
     */
    private void readHexData(String clientIp) {
        try {
            byte[] buffer = new byte[1024]; // Puffer zum Lesen der Bytes
            int bytesRead;

            while ((bytesRead = inputStreamTcp.read(buffer)) != -1) {
                StringBuilder hexString = new StringBuilder();
                for (int i = 0; i < bytesRead; i++) {
                    hexString.append(String.format("%02X", buffer[i]));
                }
                Timber.tag("ByteArray: ").i(hexString.toString());
                onTcpConnection(TcpStatus.READ, "Connected: " + clientIp, hexString.toString(), null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls connectivity every 1000 ms. While offline, every tick reports NOT_CONNECTED, reposts
     * the notice and stops the engine; connectionLost stays true until a connected tick with
     * reconnect enabled restarts the engine once.
     */
    private class NetworkConnection extends Thread {
        boolean connectionLost = false;

        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                boolean isConnected = false;
                // A handheld without a mobile (or Wi-Fi) radio has no NetworkInfo for it.
                NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Connected means the mobile or Wi-Fi network is in the CONNECTED state; either
                // one suffices.
                isConnected = (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
                if (!isConnected) {
                    onNetworkConnection(NetworkStatus.NOT_CONNECTED);
                    notification = new NotificationCompat.Builder(RTKService.this, "rtkServiceChannel")
                            .setContentTitle("MaxGo RTK")
                            .setContentText(getString(R.string.no_connection))
                            .setSubText("RTK Service")
                            .setSmallIcon(R.drawable.ic_icon_notification)
                            .setContentIntent(pendingIntent)
                            .setSilent(true)
                            .build();
                    startForeground(1, notification);
                    disconnectRTK();
                    connectionLost = true;
                } else {
                    onNetworkConnection(NetworkStatus.CONNECTED);
                    if (connectionLost && isReconnectActive) {
                        connect();
                        rtkEngine.start(RTKService.this, RTKService.this);
                        connectionLost = false;
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Serves one client at a time: accept, report CONNECTED, start a reader thread, then send each
     * pending sentence until a write fails or the thread is interrupted, and go back to accept.
     */
    private class TcpServerThread extends Thread {
        int SERVER_PORT;
        String sendNmea;

        public TcpServerThread(int SERVER_PORT) {
            this.SERVER_PORT = SERVER_PORT;
        }

        /**
         * Locks the thread object, the same monitor as the send loop, so a sentence is never
         * cleared while being set; a sentence overwritten before sending is not sent.
         */
        public synchronized void updateNmea(String nmea) {
            sendNmea = nmea;
        }

        public void stopServer() {
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            try {
                // A bind failure, such as a port already in use, goes to the outer catch and ends
                // the thread without a WAITING report.
                serverSocket = new ServerSocket(SERVER_PORT);
                onTcpConnection(TcpStatus.WAITING, "Waiting for Client...", null, null);
                Timber.tag("TCP Client").i("Waiting for Client...");
                while (!isInterrupted()) {
                    Socket socket = null;
                    try {
                        socket = serverSocket.accept();
                        // The pending sentence, which may be null, is passed to listeners with the
                        // connect report.
                        onTcpConnection(TcpStatus.CONNECTED, "Connected: " + socket.getInetAddress().toString(), null, sendNmea);
                        OutputStream outputStream = socket.getOutputStream();
                        inputStreamTcp = socket.getInputStream();
                        Socket finalClientSocket = socket;
                        new Thread(() -> readHexData(finalClientSocket.getInetAddress().toString())).start();

                        // A failed write to a departed client throws IOException, which leads to
                        // the finally block and the next accept.
                        while (!isInterrupted()) {
                            synchronized (this) {
                                if (sendNmea != null) {
                                    Timber.tag("Sending Nmea...").i(sendNmea);
                                    outputStream.write(sendNmea.getBytes());
                                    outputStream.flush();
                                    sendNmea = null; // Markiere NMEA als gesendet
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The client socket is closed on every exit from one client session.
                        if (socket != null) {
                            socket.close();
                            // A stop interrupts this thread and reports STOPPED itself.
                            if (!isInterrupted()) {
                                onTcpConnection(TcpStatus.DISCONNECTED, "Waiting for client...", null, null);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (serverSocket != null) {
                        serverSocket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * hh is the 12-hour field and no AM/PM marker is added, so morning and evening times read
     * alike.
     */
    private String getTimeStamp() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy, hh:mm", Locale.GERMAN);
        return sdf.format(cal.getTime());
    }

    /**
     * Used only by resetModule.
     */
    SerialPort serialPort;
    OutputStream outputStream;

    /**
     * Reaches the hidden ServiceManager by reflection to get the "mmi_device" binder and writes
     * three sysfs nodes: enable sets the first two to "1", disable to "0", and the third is always
     * "0". Any failure, including a null interface when the service is absent, is caught and only
     * printed.
     */
    public void setPowerRT8(boolean enable) {
        try {
            final Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            final Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            IMmiDevice mmiDevice = IMmiDevice.Stub.asInterface((IBinder) getServiceMethod.invoke(null, "mmi_device"));

            mmiDevice.writeForBackNode("/sys/class/ext_dev/function/ext_dev_5v_enable", enable ? "1" : "0");
            mmiDevice.writeForBackNode("/sys/class/ext_dev/function/pin11_en", enable ? "1" : "0");
            mmiDevice.writeForBackNode("/sys/class/ext_dev/function/pin10_en", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects only for the permission action, a granted permission and a device present in the
     * intent.
     */
    class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    try {
                        if (usbDevice != null) {
                            connectGnssProvider();
                        } else {
                            Timber.tag("USB GNSS Receiver").i("Not Connected");
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Kept so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver chargingReceiver;

    /**
     * On the USB model the provider is disconnected when charging starts and reconnected 3000 ms
     * after power is removed; the delayed call uses whatever gnssProvider holds when it fires and
     * calls connect on it rather than connectGnssProvider.
     */
    private void registerChargingReceiver() {
        chargingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    boolean isPowerConnected = action.equals(Intent.ACTION_POWER_CONNECTED);
                    boolean isPowerDisconnected = action.equals(Intent.ACTION_POWER_DISCONNECTED);

                    if(isPowerConnected) {
                        if (Build.MODEL.equals("ALGIZ_RT8")) {
                            if (gnssProvider != null) {
                                gnssProvider.disconnect();
                            }
                        }
                    } else if (isPowerDisconnected) {
                        if (Build.MODEL.equals("ALGIZ_RT8")) {
                            new Handler().postDelayed(() -> gnssProvider.connect(), 3000);
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        registerReceiver(chargingReceiver, filter);
    }
}
