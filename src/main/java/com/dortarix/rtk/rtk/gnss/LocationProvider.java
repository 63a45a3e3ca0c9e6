/*
 * Feeds GNSS data from the Android LocationManager to the listener. connect registers for fixes,
 * raw NMEA sentences and satellite status. onNmeaMessage parses GGA, GSA, GNS, GST and GSV
 * sentences into one shared Bundle, and each location from onLocationChanged carries that Bundle
 * as its extras. When a status update shows no satellite used in a fix, an empty location with the
 * same extras is sent instead. Corrections and commands go out as UDP datagrams to a local port.
 * disconnect relies on the manager and callback set up by connect.
 */
package com.dortarix.rtk.rtk.gnss;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

import net.sf.marineapi.nmea.parser.SentenceFactory;

import timber.log.Timber;

public class LocationProvider extends GnssProvider implements OnNmeaMessageListener, LocationListener {

    /**
     * Holds the latest values parsed from NMEA. Keys are overwritten in place, so each key keeps
     * its last value until a newer sentence replaces it.
     */
    Bundle bundle;
    LocationManager locationManager;
    private ArrayList<String> satIds;
    private SentenceFactory sentenceFactory;

    /**
     * Satellites in view per constellation, each from the final message of its latest GSV
     * sequence; countSats holds their sum.
     */
    int countSatsGP = 0;
    int countSatsGL = 0;
    int countSatsGA = 0;
    int countSatsGB = 0;
    int countSats = 0;
    boolean updateSatsInUse = true;

    GnssStatus.Callback gnssStatusCallback;

    public LocationProvider(GnssListener gnssListener, Context context) {
        super(gnssListener, context);
    }

    public byte [] enableGNSMessages(){
        return new byte[]{(byte)0xB5, 0x62, 6, 1, 3,0, (byte)0xF0,  13, 1, 8, 42};
    }

    public byte [] saveUbloxConfig(){
        return new byte[]{(byte)0xB5, 0x62, 6, 9, 13,0, 0, 0, 0, 0, (byte)0xFF, (byte)0xFF, 0, 0, 0, 0, 0, 0, 3, 29, (byte)0xAB};
    }

    @Override
    public void connect() {

        satIds = new ArrayList<>();
        sentenceFactory = SentenceFactory.getInstance();

        // A new bundle per connect means extras parsed in an earlier session are not attached to
        // new fixes.
        bundle = new Bundle();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without either location permission it returns before registering anything, so no fixes,
        // NMEA or status updates arrive and gnssStatusCallback stays unset.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Timber.tag("LocationProvider").i("connect");

        // Asks the "gps" provider for fixes at most every 200 ms with no minimum distance; they
        // arrive in onLocationChanged.
        locationManager.requestLocationUpdates("gps", 200, 0, this);
        locationManager.addNmeaListener(this);

        gnssStatusCallback = new GnssStatus.Callback() {
            @Override
            public void onFirstFix(int ttffMillis) {
                super.onFirstFix(ttffMillis);
            }

            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                super.onSatelliteStatusChanged(status);
                int count = status.getSatelliteCount();


                // Counts satellites used in the fix; the constellation checks only log the IDs of
                // SBAS, IRNSS, QZSS and unknown-type satellites.
                int countUse = 0;
                for (int i = 0; i < count; ++i) {
                    if (status.usedInFix(i)) {
                        countUse++;
                    }

                    if (status.getConstellationType(i) == GnssStatus.CONSTELLATION_SBAS) {
                        Timber.tag("Sbas").i(String.valueOf(status.getSvid(i)));
                    }
                    if (status.getConstellationType(i) == GnssStatus.CONSTELLATION_IRNSS) {
                        Timber.tag("Irnss").i(String.valueOf(status.getSvid(i)));
                    }
                    if (status.getConstellationType(i) == GnssStatus.CONSTELLATION_QZSS) {
                        Timber.tag("Qzss").i(String.valueOf(status.getSvid(i)));
                    }
                    if (status.getConstellationType(i) == GnssStatus.CONSTELLATION_UNKNOWN) {
                        Timber.tag("Unknown").i(String.valueOf(status.getSvid(i)));
                    }
                }

                Timber.tag("Sats").i("SatsView: " + count + " SatsUse: " + countUse);

                // With no satellite in use, the listener still gets a location with an empty
                // provider name and default coordinates. It carries the current bundle, so
                // NMEA-derived extras keep flowing without a fix.
                Location location = new Location("");
                if (countUse < 1) {
                    location.setExtras(bundle);
                    gnssListener.onLocation(location);
                }
            }
        };
        locationManager.registerGnssStatusCallback(gnssStatusCallback);
    }

    @Override
    public void disconnect() {
        locationManager.removeUpdates(this);
        // Removal of the NMEA listener and status callback is limited to API 24 and up, the only
        // level at which the factory creates this provider.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locationManager.removeNmeaListener(this);
            locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
        }
    }

    @Override
    public void sendRTK(byte [] data, int numBytes){
        // Empty correction chunks are dropped; otherwise the bytes go out the same way as
        // commands.
        if(numBytes>0)
            sendDataToUbloxChip(data);
    }

    @Override
    public void sendCommand(byte [] data){
        sendDataToUbloxChip(data);
    }

    // Forwards the data as a UDP packet to the local GNSS bridge
    private void sendDataToUbloxChip (byte[] packet) {
        // Each call opens its own socket for one datagram. Errors such as a failed lookup or send
        // are printed and not rethrown, so callers get no failure signal.
        try {
            DatagramSocket socket = new DatagramSocket();
            DatagramPacket dp = new DatagramPacket(packet, packet.length, InetAddress.getByName("localhost"), 46435);

            socket.send(dp);
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNmeaMessage(String nmea, long timestamp) {

        Timber.tag("LocationProvider").i(nmea);

        try {
            String substring = nmea.substring(0, nmea.length() - 2);

            // The raw sentence is forwarded before any field parsing, so sentences that fail to
            // parse below still reach the listener.
            gnssListener.onNmea(nmea);
            // Splitting is on commas only, so the last field of a sentence still carries its '*'
            // checksum suffix.
            String[] fields = nmea.split(",");
            if(fields[0].contains("GGA")) {
                // In GGA, field 6 is fix quality, fields 3 and 5 are the latitude and longitude
                // hemispheres, and field 13 is the age of differential corrections. The age is
                // left unchanged when that field is empty.
                bundle.putInt("diffStatus", Integer.parseInt(fields[6]));
                Timber.tag("DiffStatus").i(String.valueOf(fields[6]));
                bundle.putString("latDirection", fields[3]);
                bundle.putString("longDirection", fields[5]);
                if(!fields[13].isEmpty()){
                    bundle.putFloat("diffAge", Float.parseFloat(fields[13]));
                }
            }
            // GSA carries PDOP, HDOP and VDOP in fields 15 to 17. All three are stored only when
            // all are present, and the checksum is cut from VDOP in case it is the last field.
            if(fields[0].contains("GSA") && !fields[15].isEmpty() && !fields[16].isEmpty() && !fields[17].isEmpty()){
                bundle.putFloat("pdop", Float.parseFloat(fields[15]));
                bundle.putFloat("hdop", Float.parseFloat(fields[16]));
                bundle.putFloat("vdop", Float.parseFloat(fields[17].split("\\*")[0]));
            }
            // Only GN-talker GNS is read: field 7 is satellites used, field 9 is altitude above
            // mean sea level and field 10 is geoid separation. Each is stored only when non-empty.
            if(fields[0].contains("GNGNS")){
                if(!fields[7].isEmpty()){
                    bundle.putInt("satellitesUse", Integer.parseInt(fields[7]));
                }
                if(!fields[9].isEmpty()){
                    bundle.putFloat("mslHeight", Float.parseFloat(fields[9]));
                }
                if(!fields[10].isEmpty()){
                    bundle.putFloat("undulation", Float.parseFloat(fields[10]));
                }
            }
            if(fields[0].contains("GNGST")){
                // Field 8, the altitude error, ends in the checksum, so only the text before '*'
                // is parsed. It is stored as vrms and doubled as 2vrms; for example, 0.05 gives
                // 0.1.
                if(fields.length > 8 && !fields[8].isEmpty()){
                    String vrms = fields[8].substring(0, fields[8].lastIndexOf("*"));
                    if(!vrms.isEmpty()) {
                        float accuracyDeviation = Float.parseFloat(vrms);
                        float accuracy2Deviation = Float.parseFloat(vrms) * 2;
                        bundle.putFloat("vrms", accuracyDeviation);
                        bundle.putFloat("2vrms", accuracy2Deviation);

                        Timber.tag("VRMS").i(String.valueOf(accuracyDeviation));
                    }
                }
                // Fields 6 and 7 are the latitude and longitude errors, and hrms is their root
                // mean square. For example, 0.03 and 0.04 give sqrt((0.0009 + 0.0016) / 2) ≈
                // 0.035, so 2hrms ≈ 0.071. The '*' check skips sentences where field 7 is the last
                // field.
                if(!fields[6].isEmpty() && !fields[7].isEmpty() && !fields[7].contains("*")){
                    float latError = Float.parseFloat(fields[6]);
                    float lonError = Float.parseFloat(fields[7]);
                    double accuracyDeviation = (Math.pow(latError, 2) + Math.pow(lonError, 2)) / 2 ;
                    double accuracy2Deviation = Math.sqrt(accuracyDeviation)*2 ;
                    accuracyDeviation = Math.sqrt(accuracyDeviation);

                    bundle.putFloat("hrms", (float)accuracyDeviation);
                    bundle.putFloat("2hrms", (float)accuracy2Deviation);
                }
            }
            if(fields[0].contains("GSV")){
                // Field 1 is the total message count, field 2 is the message number and field 3 is
                // satellites in view. A count is taken from the last message of a sequence, however
                // short. Each constellation keeps its last value, and the sum is published.
                if(fields[0].contains("GPGSV") && fields[1].equals(fields[2]) && Integer.parseInt(fields[1]) >= 1){
                    countSatsGP = Integer.parseInt(fields[3]);
                }
                if(fields[0].contains("GLGSV") && fields[1].equals(fields[2]) && Integer.parseInt(fields[1]) >= 1){
                    countSatsGL = Integer.parseInt(fields[3]);
                }
                if(fields[0].contains("GAGSV") && fields[1].equals(fields[2]) && Integer.parseInt(fields[1]) >= 1){
                    countSatsGA = Integer.parseInt(fields[3]);
                }
                if(fields[0].contains("GBGSV") && fields[1].equals(fields[2]) && Integer.parseInt(fields[1]) >= 1){
                    countSatsGB = Integer.parseInt(fields[3]);
                }

                // For example, a final $GPGSV,3,3,11 sets countSatsGP to 11, and with GL 7, GA 0
                // and GB 5 already held, the bundle gets 23.
                countSats = countSatsGP + countSatsGL + countSatsGA + countSatsGB;
                bundle.putInt("satellitesView", countSats);
            }
        } catch (NumberFormatException e){
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // The extras on each fix are whatever the most recent NMEA sentences set, not values
        // captured at the moment of this fix.
        location.setExtras(bundle);
        gnssListener.onLocation(location);
        Timber.tag("Location in Provider").i(String.valueOf(location));
    }

    private void updateSatsListInUse () {
        // The no-argument Handler posts to the calling thread's Looper, so this must run on a
        // thread that has one. After 3 s, updateSatsInUse is set back to true.
        new Handler().postDelayed(() -> {
            updateSatsInUse = true;
        }, 3000);
    }

    private void clearListAndUpdate () {
        // Posts to the calling thread's Looper; after 20 s the list is emptied and replaced by a
        // new one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                satIds.clear();
                satIds = new ArrayList<>();
            }
        }, 20000);
    }
}
