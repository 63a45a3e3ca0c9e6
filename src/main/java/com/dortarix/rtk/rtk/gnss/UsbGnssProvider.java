/*
 * Finds a USB serial GNSS receiver, sets it up with UBX commands, then reads its NMEA output on a
 * background thread and turns it into a Location with an extras Bundle for the listener. connect()
 * picks the first serial driver. It either asks for USB permission or opens the port straight
 * away, writes the setup commands, sets 115200 8N1 and starts GetNmea. GetNmea cuts bulk reads
 * into sentences and passes each one to onNmea and then to parseNmeaToLocation, which updates the
 * shared Location and Bundle and calls onLocation. sendRTK and sendCommand write to the same port,
 * and disconnect stops the reader and closes the port.
 */
package com.dortarix.rtk.rtk.gnss;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.dortarix.rtk.ubx.UbxCommand;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.mmi.IMmiDevice;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import timber.log.Timber;

public class UsbGnssProvider extends GnssProvider {

    // RTKService's receiver for this action connects the receiver once the user grants access.
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static final int HANDHELD_GNSS_VENDOR_ID = 5446;
    private static final int HANDHELD_GNSS_PRODUCT_ID = 425;

    private UsbManager usbManager;
    private UsbDevice device;
    private UsbSerialDriver driver;
    /**
     * Opened in connectToDevice and read directly by GetNmea through bulkTransfer on the port's
     * read endpoint, so it must be set before the reader starts.
     */
    private UsbDeviceConnection connection;
    private UsbSerialPort port;
    private UsbEndpoint endpoint;

    private GetNmea getNmea;

    /**
     * Antenna height taken from the "antenna_height" preference and divided by 100; it is
     * recomputed on each GNS sentence and subtracted from both heights.
     */
    float heightOG;
    String heightOverGround;

    /**
     * One Location and one Bundle are reused for every sentence, so each key keeps its last value
     * until a later sentence of the same kind overwrites it.
     */
    Location location = new Location("");
    Bundle bundle = new Bundle();

    /**
     * Per-constellation counts are kept separately so the total can add up the latest complete GSV
     * set of each constellation, even though the sets arrive at different times.
     */
    int countSatsGP = 0;
    int countSatsGL = 0;
    int countSatsGA = 0;
    int countSatsGB = 0;
    int countSats = 0;
    int fix = 0;

    public UsbGnssProvider(GnssListener gnssListener, Context context) {
        super(gnssListener, context);
    }

    @Override
    public void connect() {
        getUsbReceiver();
    }

    /**
     * If permission is missing, this only sends the request and returns; connecting then happens
     * later through the permission broadcast. Only when permission is already held does it connect
     * here.
     */
    private void getUsbReceiver() {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // Find all USB serial devices
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);

        // With no serial device attached, the user sees a toast and no driver, device or port is
        // set, so the send methods do nothing while getNmea stays null.
        if (availableDrivers.isEmpty()) {
            Toast.makeText(context, "No Handheld RTK GNSS Receiver found", Toast.LENGTH_LONG).show();
            return;
        }

        // Use the first available driver for GNSS
        driver = availableDrivers.get(0);
        device = driver.getDevice();

        // Check if we have permission for the device
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);

        if (!usbManager.hasPermission(device)) {
            usbManager.requestPermission(device, permissionIntent);
        } else {
            connectToDevice(device);
        }
    }

    /**
     * Opens the device, configures the receiver and starts the reader. The listener is told about
     * the connection only after the reader thread is running. If a write or setParameters throws,
     * the error is only printed and onModuleConnected is not called.
     */
    private void connectToDevice(UsbDevice usbDevice) {
        connection = usbManager.openDevice(usbDevice);
        if (connection == null) {
            Toast.makeText(context, "Cannot open device connection", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the driver's first port is used.
        port = driver.getPorts().get(0);

        try {
            port.open(connection);

            // The four UBX setup messages are written before the line parameters are set to
            // 115200, 8 data bits, 1 stop bit, no parity.
            port.write(UbxCommand.enableGNSMessages(), 0);
            port.write(UbxCommand.enableGSTMessages(), 0);
            port.write(UbxCommand.setHighPrecision(), 0);
            port.write(UbxCommand.saveUbloxConfig(), 0);

            port.setParameters(115200, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

            endpoint = port.getReadEndpoint();

            // The reader is started only after endpoint is assigned, because run() uses connection
            // and endpoint directly.
            getNmea = new GetNmea();
            getNmea.start();

            gnssListener.onModuleConnected(true, usbDevice);
            Toast.makeText(context, "GNSS Receiver connected", Toast.LENGTH_SHORT).show();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }


    }

    /**
     * The listener is told about the disconnect only when an open port closes without error. The
     * reader is interrupted but not cleared, so later sends still depend on port.isOpen().
     */
    @Override
    public void disconnect() {
        if (getNmea != null) {
            getNmea.interrupt();
        }
        if (port != null && port.isOpen()) {
            try {
                port.close();
                gnssListener.onModuleConnected(false, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-null getNmea shows connectToDevice got as far as starting the reader. dataLength only
     * decides whether to write; the whole data array is always sent. An IOException is rethrown
     * unchecked to the caller.
     */
    @Override
    public void sendRTK(byte[] data, int dataLength) {
        // Write RTK data to the module
        if (getNmea != null && port.isOpen()) {
            if (dataLength > 0) {
                try {
                    port.write(data, 0);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    public void sendCommand(byte[] command) {
        if (getNmea != null && port.isOpen()) {
            try {
                port.write(command, 0);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Fields are read by their NMEA position after splitting on commas. Every sentence that starts
     * with '$' ends with onLocation, unless an index or number error is thrown first.
     */
    private void parseNmeaToLocation(String nmea) {
        try {
            nmea.substring(0, nmea.length() -2);

            if (nmea.startsWith("$")) {
                String[] fields = nmea.split(",");

                // GGA field 6 is the fix quality indicator and is stored both in fix and as
                // "diffStatus".
                if (fields[0].contains("GGA")) {
                    fix = Integer.parseInt(fields[6]);
                    bundle.putInt("diffStatus", Integer.parseInt(fields[6]));
                }

                if (fields[0].contains("GSV")) {
                    // get number of satellites in view for each constellation, from the last
                    // message of its set, however few messages the set has
                    if (fields[0].contains("GPGSV") && fields[1].equals(fields[2])) {
                        // Example: "$GPGSV,3,3,11,..." has message 3 of 3, so countSatsGP becomes
                        // 11. Earlier messages of the set, such as 1 of 3, change nothing.
                        if (Integer.parseInt(fields[1]) >= 1) {
                            countSatsGP = Integer.parseInt(fields[3]);
                        }
                    }

                    if (fields[0].contains("GLGSV") && fields[1].equals(fields[2])) {
                        if (Integer.parseInt(fields[1]) >= 1) {
                            countSatsGL = Integer.parseInt(fields[3]);
                        }
                    }
                    if (fields[0].contains("GAGSV") && fields[1].equals(fields[2])) {
                        if (Integer.parseInt(fields[1]) >= 1) {
                            countSatsGA = Integer.parseInt(fields[3]);
                        }
                    }
                    if (fields[0].contains("GBGSV") && fields[1].equals(fields[2])) {
                        if (Integer.parseInt(fields[1]) >= 1) {
                            countSatsGB = Integer.parseInt(fields[3]);
                        }
                    }

                    // The total is recomputed on every GSV sentence, so it mixes the latest count
                    // of each constellation.
                    countSats = countSatsGP + countSatsGL + countSatsGA + countSatsGB;

                    bundle.putInt("satellitesView", countSats);
                }

                if (fields[0].contains("GSA")) {
                    // GSA fields 15 to 17 are PDOP, HDOP and VDOP. VDOP is the last field, so its
                    // "*hh" checksum is cut off: "1.4*3A" gives 1.4.
                    if (!fields[15].isEmpty() && !fields[16].isEmpty() && !fields[17].isEmpty()) {
                        bundle.putFloat("pdop", Float.parseFloat(fields[15]));
                        bundle.putFloat("hdop", Float.parseFloat(fields[16]));
                        bundle.putFloat("vdop", Float.parseFloat(fields[17].split("\\*")[0]));
                    }
                }

                // GST carries error estimates. The "rms" preference "1" picks the 1-sigma value
                // for Location accuracy, and any other value picks double that. Both values always
                // go into the bundle.
                if (fields[0].contains("GNGST")) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                    String accType = sharedPref.getString("rms","1");

                    String vrms;
                    if(fields.length > 8 && !fields[8].isEmpty())
                    {
                        vrms = fields[8];
                        // Field 8 is the last field and ends with the checksum. If it has no '*',
                        // substring throws and the handler below drops the rest of this sentence.
                        vrms = vrms.substring(0,vrms.lastIndexOf("*"));

                        if(!vrms.isEmpty())
                        {
                            float vrmsVertical = Float.parseFloat(vrms);
                            float vrms2 = Float.parseFloat(vrms) * 2;
                            bundle.putFloat("vrms", vrmsVertical);
                            bundle.putFloat("2vrms", vrms2);
                            // setVerticalAccuracyMeters exists only from API 26, so older devices
                            // get the bundle values only.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            {
                                if(accType.equals("1"))
                                    location.setVerticalAccuracyMeters(vrmsVertical);
                                else
                                    location.setVerticalAccuracyMeters(vrms2);
                            }
                            Timber.tag("VRMS").i(String.valueOf(vrmsVertical));
                        }
                    }

                    // Fields 6 and 7 are the latitude and longitude standard deviations, combined
                    // as sqrt((a²+b²)/2). Example: 0.03 and 0.04 give sqrt(0.00125) ≈ 0.0354 for
                    // hrms and ≈ 0.0707 for 2hrms.
                    if (!fields[6].isEmpty() && !fields[7].isEmpty()) {
                        // A '*' in field 7 means the sentence ends there, so the pair is skipped
                        // rather than parsing a checksum.
                        if(!fields[7].contains("*"))
                        {
                            float rmsSDLat = Float.parseFloat(fields[6]);
                            float rmsSDLon = Float.parseFloat(fields[7]);
                            double sdDeviationRms = (Math.pow(rmsSDLat, 2) + Math.pow(rmsSDLon, 2)) / 2;
                            float hrms = (float) (Math.sqrt(sdDeviationRms));
                            float hrms2 = (float) (Math.sqrt(sdDeviationRms) * 2);
                            bundle.putFloat("hrms", hrms);
                            bundle.putFloat("2hrms", hrms2);
                            if(accType.equals("1"))
                                location.setAccuracy(hrms);
                            else
                                location.setAccuracy(hrms2);
                        }
                    }

                }

                if (fields[0].contains("GNGNS")) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                    heightOverGround = sharedPref.getString("antenna_height","");
                    // Accepts an optional sign and digits with an optional decimal part, such as
                    // "180" or "-1.5". Any other value, or an empty one, sets the height to 0.
                    // Example: "180" becomes 1.8.
                    boolean antennaHeightValid = heightOverGround.matches("[-+]?\\d*\\.?\\d+");
                    if (!heightOverGround.equals("") && antennaHeightValid) {
                        heightOG = Float.parseFloat(heightOverGround);
                        heightOG = heightOG / 100;
                    } else {
                        heightOG = 0;
                    }

                    if (!fields[7].isEmpty()) {
                        bundle.putInt("satellitesUse", Integer.parseInt(fields[7]));
                    }
                    if (!fields[1].isEmpty()) {
                        bundle.putFloat("utcTime", Float.parseFloat(fields[1]));
                    }

                    bundle.putString("latDirection", fields[3]);

                    // Any hemisphere other than "N", even an empty field, is treated as south.
                    if (fields[3].equals("N")) {
                        location.setLatitude(convertLat(fields[2]));
                    } else {
                        // Prefixing "-" to the converted number and parsing it again makes the
                        // value negative.
                        location.setLatitude(Double.parseDouble("-" + convertLat(fields[2])));
                    }

                    bundle.putString("longDirection", fields[5]);

                    if (fields[5].equals("E")) {
                        location.setLongitude(convertLong(fields[4]));
                    } else {
                        location.setLongitude(Double.parseDouble("-" + convertLong(fields[4])));
                    }

                    if (!fields[11].isEmpty()) {
                        bundle.putFloat("diffAge", Float.parseFloat(fields[11]));
                    }

						if (!fields[9].isEmpty()) {
							bundle.putFloat("mslHeight", Float.parseFloat(fields[9]) - heightOG);
						}
						if (!fields[10].isEmpty()) {
							bundle.putFloat("undulation", Float.parseFloat(fields[10]));
						}
						if (!fields[12].isEmpty()) {
							bundle.putString("diffID", fields[12]);
						}

                    // Altitude is MSL height plus the geoid separation minus the antenna height.
                    // Fields 9 and 10 are parsed here without an empty check, so an empty one
                    // throws, skips onLocation and keeps the bundle keys already set.
                    location.setAltitude(Double.parseDouble(fields[9]) + Double.parseDouble(fields[10]) - heightOG);
                }
                // The same Bundle is attached again each time, so onLocation receives every value
                // collected so far.
                location.setExtras(bundle);
                gnssListener.onLocation(location);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
            // Short or malformed sentences end up here. The error is printed and no onLocation
            // call is made for that sentence.
            e.printStackTrace();
        }
    }

    /**
     * Turns ddmm.mmmm into decimal degrees. Example: "4807.038" gives 48 + 7.038/60 ≈ 48.1173. The
     * input must contain a '.', or latSplit[1] throws to the caller's handler.
     */
    private double convertLat(String lat) {
        if (lat.length() < 4) {
            return 0;
        }

        String[] latSplit = lat.split("\\."); // split off the decimal part
        String latDeg = lat.substring(0, 2); // degrees (ddmm.mmmm)
        String latMin = lat.substring(2, 4); // whole minutes
        latMin = latMin +"."+latSplit[1];

        double latDegF = Double.parseDouble(latDeg);
        double latMinF = Double.parseDouble(latMin);
        latMinF = latMinF / 60;
        latDegF += latMinF;
        return latDegF;
    }

    /**
     * Same as convertLat for dddmm.mmmm. Example: "01131.000" gives 11 + 31/60 ≈ 11.5167. Inputs
     * shorter than five characters give 0.
     */
    private double convertLong(String longy) {
        if (longy.length() < 5) {
            return 0;
        }

        String[] longySplit = longy.split("\\.");
        String longDeg = longy.substring(0, 3);
        String longMin = longy.substring(3, 5);
        longMin = longMin+"."+longySplit[1];

        double longDegF = Double.parseDouble(longDeg);
        double longMinF = Double.parseDouble(longMin);
        longMinF = longMinF / 60;
        longDegF += longMinF;
        return longDegF;
    }

    /**
     * Gets the hidden "mmi_device" binder through reflection on android.os.ServiceManager and
     * writes sysfs nodes. The 5 V enable and pin11 follow power, while pin10 is always set to "0".
     * Any failure is only printed.
     */
    public void setPowerRT8(boolean power) {
        try {
            Class serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", String.class);

            IBinder binder = (IBinder) getService.invoke(null, "mmi_device");

            IMmiDevice mmiDevice = IMmiDevice.Stub.asInterface(binder);
            mmiDevice.writeForBackNode("/sys/class/ext_dev/function/ext_dev_5v_enable", power ? "1" : "0");
            mmiDevice.writeForBackNode("/sys/class/ext_dev/function/pin11_en", power ? "1" : "0");
            mmiDevice.writeForBackNode("/sys/class/ext_dev/function/pin10_en", "0");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk reads are joined and cut into lines, each ending with its newline, since a read may hold
     * part of a sentence or several; a line not starting with '$' is dropped.
     */
    class GetNmea extends Thread {
        /**
         * One buffer is reused for every read, and text left over between reads is kept in
         * pending.
         */
        byte[] readBuffer = new byte[4096];
        StringBuilder pending = new StringBuilder();

        @Override
        public void run() {
            while (!isInterrupted()) {
                // A timeout of 0 waits with no time limit. A zero or negative result is skipped
                // and the loop reads again.
                int bytesRead = connection.bulkTransfer(endpoint, readBuffer, readBuffer.length, 0);
                if (bytesRead > 0) {
                    // Only the bytesRead new bytes are decoded, not stale bytes from earlier reads.
                    pending.append(new String(readBuffer, 0, bytesRead));
                    int end;
                    // Example: with pending "$GNGGA,...\r\n$GNG", the first sentence is taken out
                    // together with its "\r\n", and "$GNG" waits for the next read.
                    while ((end = pending.indexOf("\n")) >= 0) {
                        String nmeaSentence = pending.substring(0, end + 1);
                        pending.delete(0, end + 1);

                        // Process the NMEA sentence (GPGSV for satellite info, GPGGA for position, etc)
                        if (nmeaSentence.startsWith("$")) {
                            // The raw sentence goes to onNmea before it is parsed, and both
                            // callbacks run on this reader thread, not the main thread.
                            gnssListener.onNmea(nmeaSentence);
                            parseNmeaToLocation(nmeaSentence);

                        }
                    }
                }
            }
        }
    }
}
