/*
 * Drives a GNSS receiver on a serial port. connect powers the external device, opens the port at
 * the stored baud rate, writes receiver configuration commands and then starts a reader thread.
 * The reader splits incoming bytes into lines and may replace each line with a GGA sentence built
 * from a stored manual position. Each resulting line goes to the listener as raw NMEA and also to
 * the parser. The parser updates one shared Location and its extras Bundle from GGA, GSV, GSA, GST
 * and GNS sentences, and reports that same Location after each '$' sentence that parses without
 * error. sendRTK and sendCommand write to the same port and do nothing until connect has started
 * the reader.
 */
package com.dortarix.rtk.rtk.gnss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.preference.PreferenceManager;

import com.dortarix.rtk.ubx.UbxCommand;
import com.dortarix.serialport.SerialPort;
import com.mmi.IMmiDevice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;

import net.sf.marineapi.nmea.parser.SentenceFactory;

import timber.log.Timber;

public class SerialGnssProvider extends GnssProvider {
    private static final String TAG = "SerialGnssProvider";

    private SerialPort serialPort;
    private InputStream inputStream;
    private OutputStream outputStream;
    private SentenceFactory sentenceFactory;
    private ArrayList<String> satIds;
    private GetNMEA getNMEA;
    /**
     * Default used until connect reads the "baudRate" preference, which falls back to the same
     * value.
     */
    private String baudrate = "38400";
    SharedPreferences preferences;
    String horizontalOffset;
    String mockAltitude;
    /**
     * Created once and reused. Each sentence overwrites only the keys it carries, so the extras
     * keep the latest value from every sentence type, and the listener receives this same instance
     * each time.
     */
    Location location = new Location("");
    Bundle bundle = new Bundle();
    float heightOG;
    String heightOverGround;
    float hOffset;
    double hOffsetDirection;
    String horizontalOffsetDirection;
    /**
     * Satellites-in-view counts per constellation, taken from the last GSV message of each group;
     * their sum is reported as satellitesView.
     */
    int countSatsGP = 0;
    int countSatsGL = 0;
    int countSatsGA = 0;
    int countSatsGB = 0;
    int countSats = 0;
    /**
     * Fix quality from the latest GGA sentence.
     */
    int fix = 0;
    /**
     * Set back to true by updateSatsListInUse after its delay.
     */
    boolean updateSatsInUse = true;
    /**
     * Manual position in decimal degrees, reread from preferences for every received line and read
     * by GenerateGGAFromManualLatLon.
     */
    private String manualLat;
    private String manualLong;

    public SerialGnssProvider(GnssListener gnssListener, Context context) {
        super(gnssListener, context);
    }

    @Override
    public void connect() {
        try {
            satIds = new ArrayList<>();
            sentenceFactory = SentenceFactory.getInstance();
            // Powers the external device before the port is opened. Failures there are only
            // printed inside setPowerX6, so connect carries on regardless.
            setPowerX6(true);

            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The preference is stored as a string. A value that is not an integer makes
            // Integer.parseInt throw NumberFormatException, and only IOException is caught here.
            baudrate = preferences.getString("baudRate", "38400");
            Timber.tag("Baudrate").i(baudrate);

            serialPort = new SerialPort(new File("/dev/ttyHSL1"), Integer.parseInt(baudrate), 0);

            outputStream = serialPort.getOutputStream();
            inputStream = serialPort.getInputStream();

            //Configure Ublox chip
            outputStream.write(UbxCommand.enableGNSMessages());
            outputStream.write(UbxCommand.enableGSTMessages());
            outputStream.write(UbxCommand.enableDTMMessages());
            outputStream.write(UbxCommand.setHighPrecision());
            outputStream.write(UbxCommand.saveUbloxConfig());

            // The reader is started last. sendRTK and sendCommand test getNMEA, so they stay
            // inactive unless every configuration write succeeded; an IOException above leaves
            // getNMEA null.
            getNMEA = new GetNMEA();
            getNMEA.start();
        } catch (IOException e) {
            e.printStackTrace();
            Timber.tag(TAG).e(e);
        }
    }

    @Override
    public void disconnect() {
        // The reader checks the flag only between bytes, so it stops after its current read
        // returns. It is null when the configuration writes failed before it started.
        if (getNMEA != null) {
            getNMEA.interrupt();
        }

        try {
            outputStream.close();
            inputStream.close();

            serialPort.close();
        } catch (IOException e) {
            e.printStackTrace();
            Timber.tag(TAG).e(e);
        }
    }

    @Override
    public void sendRTK(byte[] data, int size) {
        // Writes only the first size bytes, so a larger reused buffer can be passed. A size of
        // zero or less, or a provider whose connect never started the reader, sends nothing.
        if (getNMEA == null || serialPort == null || size <= 0)
            return;

        try {
            outputStream.write(data, 0, size);
            Timber.tag("Sent Data").i(String.valueOf(size));
            outputStream.flush();
        } catch (IOException e) {
            Timber.tag(TAG).e("Send Data to serial port failed!");
            Timber.tag(TAG).e(e);
            e.printStackTrace();
        }
    }

    @Override
    public void sendCommand(byte[] data) {
        // Writes the whole array under the same connection guard as sendRTK, but with no size
        // check.
        if (getNMEA == null || serialPort == null)
            return;

        try {
            outputStream.write(data);
            Timber.tag("Sent Data").i(String.valueOf(data));
            outputStream.flush();
        } catch (IOException e) {
            Timber.tag(TAG).e("Send Data to serial port failed!");
            Timber.tag(TAG).e(e);
            e.printStackTrace();
        }
    }

    private void parseNmeaToLocation(String NMEA) {
        try {
            NMEA.substring(0, NMEA.length() - 1);
            String[] fields;

            // Lines not starting with '$' are ignored and produce no location report. Tags are
            // matched with contains on the first field, so GGA, GSV and GSA match under any talker
            // prefix.
            if (NMEA.startsWith("$")) {
                fields = NMEA.split(",");
                //Find GGA NMEA Message (Diff Status)
                if (fields[0].contains("GGA")) {
                    // Field 6 of GGA is the fix quality. An empty field throws
                    // NumberFormatException and drops the whole sentence, including its location
                    // report.
                    fix = Integer.parseInt(fields[6]);
                    bundle.putInt("diffStatus", Integer.parseInt(fields[6]));
                }

                //find GSV NMEA Message (Satellites in view per constellation)
                if (fields[0].contains("GSV")) {
                    // Only the last message of a GSV group is used, where the message number in
                    // field 1 equals the total in field 2; its field 3 holds the total satellites
                    // in view. For example, "$GPGSV,3,3,11,..." sets countSatsGP to 11, while
                    // messages 1 and 2 of 3 are skipped.
                    if (fields[0].contains("GPGSV") && fields[1].equals(fields[2])) {
                        countSatsGP = Integer.parseInt(fields[3]);
                    }
                    if (fields[0].contains("GLGSV") && fields[1].equals(fields[2])) {
                        countSatsGL = Integer.parseInt(fields[3]);
                    }
                    if (fields[0].contains("GAGSV") && fields[1].equals(fields[2])) {
                        countSatsGA = Integer.parseInt(fields[3]);
                    }
                    if (fields[0].contains("GBGSV") && fields[1].equals(fields[2])) {
                        countSatsGB = Integer.parseInt(fields[3]);
                    }

                    // The sum is recomputed on every GSV message, so it combines each
                    // constellation's most recent count even when those counts arrived in
                    // different cycles.
                    countSats = countSatsGP + countSatsGL + countSatsGA + countSatsGB;
                    bundle.putInt("satellitesView", countSats);
                }

                if (fields[0].contains("GSA")) {
                    // Fields 15 to 17 hold PDOP, HDOP and VDOP; the VDOP text is cut at any '*' so
                    // an attached checksum is not parsed. A sentence with fewer fields throws
                    // ArrayIndexOutOfBoundsException and is dropped.
                    if (!fields[15].isEmpty() && !fields[16].isEmpty() && !fields[17].isEmpty()) {
                        bundle.putFloat("pdop", Float.parseFloat(fields[15]));
                        bundle.putFloat("hdop", Float.parseFloat(fields[16]));
                        bundle.putFloat("vdop", Float.parseFloat(fields[17].split("\\*")[0]));
                    }
                }

                // Find GNGST NMEA Message (Accuracy, VRMS, VRMS x2, HRMS, HRMS x2)
                if (fields[0].contains("GNGST")) {
                    SharedPreferences preferencesRms = PreferenceManager.getDefaultSharedPreferences(context);
                    // An "rms" value of "1" selects the plain RMS values for the Location's
                    // accuracy; any other value selects the doubled ones.
                    String rms = preferencesRms.getString("rms", "1");

                    //Check if data exists
                    if (fields.length > 8) {
                        //Get VRMS and VRMS x2 values
                        if (!fields[8].isEmpty()) {
                            String _vrmsString = fields[8];
                            // Text from the last '*' onward is cut off. Without a '*', lastIndexOf
                            // gives -1 and substring throws, which drops the sentence.
                            int lastIndexOfAsterisk = _vrmsString.lastIndexOf("*");
                            _vrmsString = _vrmsString.substring(0, lastIndexOfAsterisk);
                            if (!_vrmsString.isEmpty()) {
                                float _vrms = Float.parseFloat(_vrmsString);
                                float _vrmsX2 = Float.parseFloat(_vrmsString) * 2F;
                                bundle.putFloat("vrms", _vrms);
                                bundle.putFloat("2vrms", _vrmsX2);

                                // setVerticalAccuracyMeters exists only from API 26, so older
                                // devices get vrms in the extras but no vertical accuracy on the
                                // Location.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (rms.equals("1")) {
                                        location.setVerticalAccuracyMeters(_vrms);
                                    } else {
                                        location.setVerticalAccuracyMeters(_vrmsX2);
                                    }
                                }

                                Timber.tag("VRMS").i(String.valueOf(_vrms));
                            }
                        }
                    }

                    //Get HRMS and HRMS x2 from Lat/lon error values
                    if (!fields[6].isEmpty() && !fields[7].isEmpty()) {
                        // A '*' in field 7 means the checksum is attached to it, and then neither
                        // error value is parsed.
                        if (!fields[7].contains("*")) {
                            float latError = Float.parseFloat(fields[6]);
                            float lonError = Float.parseFloat(fields[7]);

                            // HRMS is the root mean square of the latitude and longitude errors.
                            // With errors 0.3 and 0.4, (0.09 + 0.16) / 2 = 0.125, giving hrms
                            // 0.354 and 2hrms 0.707.
                            double hrmsSquare = (Math.pow(latError, 2) + Math.pow(lonError, 2)) / 2;
                            float hrmsValue = (float) Math.sqrt(hrmsSquare);
                            float hrmsX2Value = (float) (Math.sqrt(hrmsSquare) * 2.00);
                            bundle.putFloat("hrms", hrmsValue);
                            bundle.putFloat("2hrms", hrmsX2Value);

                            if (rms.equals("1")) {
                                location.setAccuracy(hrmsValue);
                            } else {
                                location.setAccuracy(hrmsX2Value);
                            }
                        }
                    }
                }

                //find GNS NMEA Message (Lat, Lon, Satellites in Use, Altitude, Time)
                if (fields[0].contains("GNGNS")) {
                    //Import preferences for height over ground and antenna offset
                    //Antenna height
                    SharedPreferences preferencesOG = PreferenceManager.getDefaultSharedPreferences(context);
                    // Settings are reread for every GNS sentence, so a change takes effect at the
                    // next position without reconnecting.
                    heightOverGround = preferencesOG.getString("antenna_height","");
                    mockAltitude = preferencesOG.getString("mock_altitude", "hae");
                    // The pattern accepts signed integers and decimals such as 180, -12 or .5, but
                    // not "1." or an empty string; a rejected value counts as zero. The accepted
                    // value is divided by 100, so 180 becomes 1.8, which is then subtracted from
                    // the receiver heights below.
                    boolean OGcheck = heightOverGround.matches("[-+]?\\d*\\.?\\d+");
                    if (!heightOverGround.equals("") && OGcheck) {
                        heightOG = Float.parseFloat(heightOverGround)/100.0f;
                    } else {
                        heightOG = 0f;
                    }

                    //Antenna horizontal offset
                    SharedPreferences preferencesHO = PreferenceManager.getDefaultSharedPreferences(context);
                    horizontalOffset = preferencesHO.getString("horizontal_offset","");
                    // A direction never set reads as the setting's default, 270 (west). A
                    // non-numeric direction throws NumberFormatException here, which abandons the
                    // whole GNS sentence.
                    horizontalOffsetDirection = preferencesHO.getString("direction_horizontal_offset","270");
                    hOffsetDirection = Double.parseDouble(horizontalOffsetDirection);
                    // Same pattern and division by 100 as the antenna height; a rejected value
                    // gives an offset of zero.
                    boolean HOcheck = horizontalOffset.matches("[-+]?\\d*\\.?\\d+");
                    if (!horizontalOffset.equals("") && HOcheck) {
                        hOffset = Float.parseFloat(horizontalOffset)/100.0f;
                    } else {
                        hOffset = 0.0f;
                    }

                    //Get values and set for output
                    //Fields: 1 time, 2 lat, 3 N/S, 4 lon, 5 E/W, 6 mode, 7 sats in use, 8 HDOP, 9 MSL height, 10 undulation, 11 diff age, 12 diff station ID
                    if (!fields[7].isEmpty()) {
                        bundle.putInt("satellitesUse", Integer.parseInt(fields[7]));
                    }

                    if (!fields[1].isEmpty()) {
                        bundle.putFloat("utcTime", Float.parseFloat(fields[1]));
                    }

                    //Negative latitude if not North
                    bundle.putString("latDirection", fields[3]);
                    // Any direction other than "N", including an empty field, gives a negative
                    // latitude. The converted value is prefixed with '-' and parsed again, so
                    // 48.1173 becomes -48.1173.
                    if (fields[3].equals("N")) {
                        location.setLatitude(convertLat(fields[2]));
                    } else {
                        location.setLatitude(Double.parseDouble("-" + convertLat(fields[2])));
                    }

                    //Negative longitude if not East
                    bundle.putString("longDirection", fields[5]);
                    // Likewise, any value other than "E" gives a negative longitude.
                    if (fields[5].equals("E")) {
                        location.setLongitude(convertLong(fields[4]));
                    } else {
                        location.setLongitude(Double.parseDouble("-" + convertLong(fields[4])));
                    }

                    if (!fields[11].isEmpty()) {
                        bundle.putFloat("diffAge", Float.parseFloat(fields[11]));
                    }
                    //Separated antenna height
                    if (!fields[9].isEmpty()) {
                        // mslHeight is corrected by the antenna height, while undulation is stored
                        // as received.
                        bundle.putFloat("mslHeight", Float.parseFloat(fields[9])-heightOG);
                    }
                    if (!fields[10].isEmpty()) {
                        bundle.putFloat("undulation", Float.parseFloat(fields[10]));
                    }
                    if (!fields[12].isEmpty()) {
                        bundle.putString("diffID", fields[12]);
                    }

                    //Change the Altitude reported based on the preference
                    if (mockAltitude.equals("hae")) {
                        //Altitude = HAE
                        location.setAltitude(Double.parseDouble(fields[9]) + Double.parseDouble(fields[10]) - heightOG);
                    } else {
                        //Altitude = MSL
                        location.setAltitude(Double.parseDouble(fields[9]) - heightOG);
                    }
                }

                // Extras are attached and the listener notified after every '$' sentence, not only
                // GNS. So a report can carry the position from an earlier GNS sentence alongside
                // newer accuracy or satellite values. The altitude set above is MSL plus
                // undulation minus antenna height when mock_altitude is "hae" (e.g. 500.0 + 47.0 -
                // 1.8 = 545.2), and MSL minus antenna height otherwise.
                location.setExtras(bundle);

                gnssListener.onLocation(location);
            }

        } catch (NumberFormatException | ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
            // A malformed sentence stops parsing at the failing field. Keys already written to the
            // bundle stay, but onLocation is not called for that sentence.
            e.printStackTrace();
        }
    }

    /**
     * Sets updateSatsInUse back to true on a separate thread after three seconds. An interrupt
     * during the sleep ends that thread with a RuntimeException.
     */
    private void updateSatsListInUse() {
        new Thread(() -> {
            try {
                Thread.sleep(3000);
                updateSatsInUse = true;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    /**
     * After twenty seconds on a separate thread, empties satIds and then replaces it with a new
     * list.
     */
    private void clearListAndUpdate() {
        new Thread(() -> {
            try {
                Thread.sleep(20000);
                satIds.clear();
                satIds = new ArrayList<>();

            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    /**
     * Converts an NMEA ddmm.mmmm latitude to decimal degrees: two digits of degrees, two of whole
     * minutes, then the minute fraction after the point. For "4807.038", degrees 48 and minutes
     * "07.038" give 48 + 7.038 / 60 = 48.1173. Input shorter than four characters, including an
     * empty field, gives 0. Input without a decimal point throws ArrayIndexOutOfBoundsException to
     * the caller.
     */
    private double convertLat(String latitude) {
        if (latitude.length() < 4)
            return 0;
        // Split at decimal point
        String[] latArray = latitude.split("\\.");
        //Retrieve degrees and whole minutes.
        String latDegrees = latitude.substring(0,2);
        String latMinutes = latitude.substring(2,4);
        //Join minutes with their decimal fraction and convert to degrees
        latitude = latMinutes + "." + latArray[1];
        double latMinutesValue = Double.parseDouble(latitude);
        double latMinsToDeg = latMinutesValue/60;
        return Double.parseDouble(latDegrees)+latMinsToDeg;
    }

    /**
     * Same conversion for a dddmm.mmmm longitude with three degree digits: "01131.000" gives 11 +
     * 31.000 / 60 = 11.5167. Input shorter than five characters gives 0.
     */
    private double convertLong(String longitude) {
        if (longitude.length() < 5)
            return 0;
        // Split at decimal point
        String[] longArray = longitude.split("\\.");
        //Retrieve degrees and whole minutes.
        String longDegrees = longitude.substring(0,3);
        String longMinutes = longitude.substring(3,5);
        //Join minutes with their decimal fraction and convert to degrees
        longitude = longMinutes + "." + longArray[1];
        double longMinutesValue = Double.parseDouble(longitude);
        double longMinsToDeg = longMinutesValue/60;
        return Double.parseDouble(longDegrees)+longMinsToDeg;
    }

    /**
     * Looks up the "mmi_device" binder through reflection on the hidden ServiceManager class, then
     * writes "1" or "0" to two sysfs nodes through it. Any failure, including a missing service,
     * is printed and swallowed, so callers cannot tell whether the writes happened.
     */
    public void setPowerX6(boolean enable) {
        try {
            @SuppressLint("PrivateApi")
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", String.class);
            IBinder iBinder = (IBinder) getService.invoke(null, "mmi_device");

            IMmiDevice iMmiDevice = IMmiDevice.Stub.asInterface(iBinder);

            iMmiDevice.writeForBackNode("/sys/class/ext_dev/function/ext_dev_5v_enable", enable ? "1" : "0");
            iMmiDevice.writeForBackNode("/sys/class/ext_dev/function/pin10_en",  enable ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reader thread that assembles bytes into lines in a fixed 4096-byte buffer and dispatches
     * each complete line.
     */
    class GetNMEA extends Thread {
        byte[] buffer = new byte[4096];
        int read;
        int index = 0;

        @Override //ISO 8859-1
        public void run() {
            while (!currentThread().isInterrupted()) {
                try {
                    read = inputStream.read();
                    // End of stream ends the reader.
                    if (read == -1) {
                        break;
                    }
                    buffer[index] = (byte) read;
                    // A line ends at byte 10, a line feed. The string covers bytes 0 to index-1,
                    // so the line feed is excluded while a preceding carriage return stays in the
                    // line. ISO-8859-1 maps each byte to exactly one character.
                    if (read == 10) {
                        String line = new String(buffer, 0, index, StandardCharsets.ISO_8859_1);
                        //Manual GGA overwrite
                        boolean manual = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("manuel_location", false);
                        manualLat = PreferenceManager.getDefaultSharedPreferences(context).getString("manuel_lat", "");
                        manualLong = PreferenceManager.getDefaultSharedPreferences(context).getString("manuel_long", "");

                        // There are three cases. With the manual flag on and both coordinates
                        // stored, each received line is replaced by a generated GGA. With the flag
                        // off but both coordinates stored, the received line passes through only
                        // if the stored latitude is 0; otherwise it is still replaced. Without
                        // stored coordinates, the received line is used. A replaced line is still
                        // logged below but never parsed.
                        if (manual && !manualLat.isEmpty() && !manualLong.isEmpty()) {
                            //Use manual GGA entry
                            String generatedGGA = GenerateGGAFromManualLatLon();
                            gnssListener.onNmea(generatedGGA);
                            parseNmeaToLocation(generatedGGA);
                        } else if (!manualLat.isEmpty() && !manualLong.isEmpty()) {
                            if (Double.parseDouble(manualLat) == 0) {
                                gnssListener.onNmea(line);
                                parseNmeaToLocation(line);
                            } else {
                                String generatedGGANoOverwrite = GenerateGGAFromManualLatLon();
                                gnssListener.onNmea(generatedGGANoOverwrite);
                                parseNmeaToLocation(generatedGGANoOverwrite);
                            }
                        } else {
                            //Use NMEA string from GNSS
                            gnssListener.onNmea(line);
                            parseNmeaToLocation(line);
                        }

                        Timber.tag("Serial").i(line);
                        Timber.tag("manual").i(String.valueOf(manual));
                        // Clearing the used bytes and resetting index makes the next line start at
                        // position 0.
                        Arrays.fill(buffer, 0, index, (byte) 0);
                        index = 0;
                    } else {
                        index++;
                    }
                } catch (IOException | ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException
                         | NumberFormatException e) {
                    // A run longer than the buffer without a newline, or a stored manual position
                    // that is not a number, loses this line only: collection starts again.
                    e.printStackTrace();
                    index = 0;
                }
            }
        }
    }

    // Function to generate GGA sentence using the current date and time
    private String generateGga() {
        // Use current date and time to get the current date and time
        Instant currentInstant = null;
        // Instant and DateTimeFormatter need API 26, so each step is guarded separately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            currentInstant = Instant.now();
        }
        // Format the date and time to the desired time format HHmmss.SSS
        DateTimeFormatter formatter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            formatter = DateTimeFormatter.ofPattern("HHmmss.SSS").withZone(ZoneId.of("UTC"));
        }
        String formattedTime = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            formattedTime = formatter.format(currentInstant);
        }
        // Builds a GGA with the current UTC time, an all-zero position and fix quality 0.
        String ggaSentence = "$GNGGA," + formattedTime + ",0000.0000," +
                "N,00000.0000,E,0,00,0.0,0.0,M,0.0,M,,";
        int checksum = 0;
        // XORs every character of the string built so far, then appends the result as two
        // uppercase hex digits followed by CR LF.
        for (int i = 0; i < ggaSentence.length(); i++) {
            checksum ^= ggaSentence.charAt(i);
        }
        ggaSentence += String.format("*%02X\r\n", checksum);
        return ggaSentence;
    }

    // Function to generate GGA sentence from manually entered Latitude and Longitude
    private String GenerateGGAFromManualLatLon() {
        //Time
        String time = "000001";

        //Lat
        //Convert Lat to DDMM.MMMM
        double latDecimal = Math.abs(Double.parseDouble(manualLat));
        // Splits decimal degrees into whole degrees, whole minutes and four digits of minute
        // fraction, truncating rather than rounding. For 48.5: fraction 0.5, minutes 30.0, minute
        // fraction 0, so minuteDigits is 0 and latDecimal becomes 48 * 100 + 30 = 4830, written as
        // 4830.0000.
        double degreeFraction = latDecimal % 1;
        double latMinutes = degreeFraction * 60;
        double minuteFraction = latMinutes % 1;
        int minuteDigits = (int) (minuteFraction * 10000);
        latDecimal = ((int) (latDecimal-degreeFraction))*100;
        latDecimal += ((int)(latMinutes - minuteFraction));
        int lat = (int) latDecimal;
        int latMinuteDigits = minuteDigits;
        // Zero and positive values give N; abs above removed the sign from the digits.
        boolean dirLat = (Double.parseDouble(manualLat) >= 0);

        //Long
        //Convert Long to DDDMM.MMMM
        double longDecimal = Math.abs(Double.parseDouble(manualLong));
        // Same split for longitude: -11.25 gives 11 * 100 + 15 = 1115 with minute digits 0,
        // written as 01115.0000 and W.
        double degreeFractionLong = longDecimal % 1;
        double longMinutes = degreeFractionLong * 60;
        double minuteFractionLong = longMinutes % 1;
        int minuteDigitsLong = (int) (minuteFractionLong * 10000);
        longDecimal = ((int) (longDecimal-degreeFractionLong))*100;
        longDecimal += ((int)(longMinutes - minuteFractionLong));
        int longi = (int) longDecimal;
        int longMinuteDigits = minuteDigitsLong;
        boolean dirLong = (Double.parseDouble(manualLong) >= 0);

        //Parameters
        String quality = "0";
        // Fixed values written into every generated sentence. The time is fixed as well, so the
        // sentence does not change while the stored coordinates stay the same.
        String sats = "8";
        String hdop = "1";
        String alt = "0,M"; // "XXXX,M";
        String geoid = "-32,M"; // "-XX.X,M";
        String updateRate = "3";
        String referenceID = "0";

        //Create sentence string without '$' or checksum
        String ggaSentence = "GNGGA," +
                time + ",";

        // Pads degrees and minutes to four digits, ddmm, so 830 (8 degrees 30 minutes) becomes
        // 0830.
        if (lat < 1000) {
            ggaSentence += "0";
            if (lat < 100) {
                ggaSentence += "0";
            }
        }
        ggaSentence += lat + ".";

        // Pads the minute fraction to four digits, so 380 becomes 0380.
        if (latMinuteDigits < 1000) {
            ggaSentence += "0";
            if (latMinuteDigits < 100) {
                ggaSentence += "0";
                if (latMinuteDigits < 10) {
                    ggaSentence += "0";
                }
            }
        }
        ggaSentence += latMinuteDigits;

        if (dirLat) {
            ggaSentence += (",N,");
        } else {
            ggaSentence += (",S,");
        }

        // Longitude is padded to five digits, dddmm, so 1115 becomes 01115.
        if (longi < 10000) {
            ggaSentence += "0";
            if (longi < 1000) {
                ggaSentence += "0";
                if (longi < 100) {
                    ggaSentence += "0";
                }
            }
        }
        ggaSentence += longi + ".";
        if (longMinuteDigits < 1000) {
            ggaSentence += "0";
            if (longMinuteDigits < 100) {
                ggaSentence += "0";
                if (longMinuteDigits < 10) {
                    ggaSentence += "0";
                }
            }
        }
        ggaSentence += longMinuteDigits;

        if (dirLong) {
            ggaSentence += (",E,");
        } else {
            ggaSentence += (",W,");
        }
        ggaSentence += quality + "," +
                sats + "," +
                hdop + "," +
                alt + "," +
                geoid + "," +
                updateRate + "," +
                referenceID;

        // '$' and '*' are added only after the checksum is computed, so neither is included in it.
        // No CR LF is appended.
        String checksum = CalculateChecksum(ggaSentence);
        ggaSentence = "$" + ggaSentence + "*" + checksum;

        return ggaSentence;
    }

    /**
     * XORs the character codes and formats the result as two uppercase hex digits. For "AB", 0x41
     * XOR 0x42 = 0x03, which the loop pads to "03".
     */
    private String CalculateChecksum(String nmea) {
        int checksum = 0;
        for (int i = 0; i < nmea.length(); i++) {
            checksum ^= nmea.charAt(i);
        }
        String hexChecksum = Integer.toHexString(checksum).toUpperCase();
        while (hexChecksum.length() < 2) {
            hexChecksum = "0" + hexChecksum;
        }
        return hexChecksum;
    }
}
