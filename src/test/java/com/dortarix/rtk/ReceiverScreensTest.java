/*
 * Checks the location, satellite, NMEA log and map screens by feeding them through Robolectric's
 * location manager shadow. NMEA bodies are given checksums and line ends by nmea and simulated
 * through feed, while fix advances the looper and then simulates a Location. Correction bytes and
 * source status go straight into the app's service through onRTKData and onChange. Each test
 * launches the app through AppHost and opens its screen, then reads views by id. The sky plot is
 * checked by drawing it onto a Canvas that records every circle drawn.
 */
package com.dortarix.rtk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.rtk.fragments.InformationFragment;
import com.dortarix.rtk.fragments.MapFragment;
import com.dortarix.rtk.fragments.NmeaFragment;
import com.dortarix.rtk.fragments.SatelliteFragment;
import com.dortarix.rtk.rtk.status.Status;
import com.dortarix.rtk.skyplot.SkyPlotView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 9-12: the screens that show the receiver, fed through the platform location provider. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverScreensTest {
    /**
     * GGA is split around the fix quality field so each test inserts its own digit: 4 reads as
     * RTK-FIXED, 5 as RTK-FLOAT, 2 as Differential, 1 as Single point and 0 as No fix.
     */
    private static final String[] GGA = {"GNGGA,101010.00,5207.40734,N,00545.92593,E,", ",12,0.8,45.6,M,46.1,M,1.0,0000"};
    private static final String GSA = "GNGSA,A,3,01,02,03,04,05,06,07,08,09,10,11,12,1.5,0.8,1.2,1";
    private static final String GNS = "GNGNS,101010.00,5207.40734,N,00545.92593,E,RRRR,12,0.8,45.6,46.1,1.0,0000,V";
    private static final String GST = "GNGST,101010.00,0.5,0.03,0.02,45.0,0.03,0.04,0.05";
    private static final String[] GLGSV = {"GLGSV,2,1,06,65,10,020,30,66,20,040,31,67,30,060,32,68,40,080,33",
            "GLGSV,2,2,06,69,50,100,34,70,60,120,35"};

    private AppHost host;

    /**
     * The unchecked cast leaves each caller to name the fragment type its navigation id shows.
     */
    private <T> T open(int navId) {
        host = AppHost.launch();
        host.activity().findViewById(navId).performClick();
        return (T) host.shown();
    }

    /** A sentence as the receiver sends it: checksum and line end. */
    private static String nmea(String body) {
        // The checksum is the XOR of every character between "$" and "*", printed as two uppercase
        // hex digits; the body "A" gives 0x41 and "$A*41\r\n".
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X\r\n", body, sum);
    }

    private static LocationManager locationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }

    private static void feed(String... bodies) {
        for (String body : bodies) {
            // Each sentence carries the current wall-clock time, and the looper runs once after
            // the whole batch, so screens see all sentences before the checks.
            shadowOf(locationManager()).simulateNmeaMessage(nmea(body), System.currentTimeMillis());
        }
        AppHost.idle();
    }

    private static void fix() {
        // The provider asks for a fix at most every 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The fix is stamped with the current wall and elapsed times, so it is never older than
        // the sentences fed just before it.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.1234567);
        location.setLongitude(5.7654321);
        location.setAltitude(45.67);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        AppHost.idle();
    }

    private String text(int id) {
        return ((TextView) host.activity().findViewById(id)).getText().toString();
    }

    private boolean shows(int id) {
        return host.activity().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void locationTabShowsTheFixAndTheCorrections() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mountPoint", "MP1").commit();
        assertTrue(open(R.id.nav_location) instanceof InformationFragment);
        assertEquals("No fix", text(R.id.tvStatusLocation));
        assertEquals("No connection", text(R.id.tvStatusSource));

        // RTCM as the engine hands it on: 1530 + 6 bytes, then the first data after connecting.
        host.service().onRTKData(new byte[1530], 1530);
        host.service().onRTKData(new byte[]{(byte) 0xD3, 0, 4, 0x4C, (byte) 0xE0, 0}, 6);
        host.service().onChange(Status.RTK_DATA_SUCCESS);
        // The GLGSV pair is the only GSV input here, so satellites in view come to six.
        feed(GGA[0] + "4" + GGA[1], GSA, GNS, GST, GLGSV[0], GLGSV[1]);
        fix();

        // Position and altitude come from the Location given by fix; altitude shows 45.67 there,
        // while MSL shows the GGA's 45.6 with two decimals.
        assertEquals("RTK-FIXED", text(R.id.tvStatusLocation));
        assertEquals("N 52.1234567", text(R.id.tvLatitude));
        assertEquals("E 5.7654321", text(R.id.tvLongitude));
        assertEquals("45.67", text(R.id.tvAltitude));
        assertEquals("1 RMS", text(R.id.tvRMS));
        assertEquals("0.04", text(R.id.tvHRMS)); // sqrt((0.03² + 0.04²) / 2)
        assertEquals("0.05", text(R.id.tvVRMS));
        assertEquals("1.5", text(R.id.tvPDOP));
        assertEquals("0.8", text(R.id.tvHDOP));
        assertEquals("1.2", text(R.id.tvVDOP));
        // 12 in use from GGA and GSA, 6 in view from the GLONASS GSV sentences.
        assertEquals("12 / 6", text(R.id.tvSatellitesInView));
        assertEquals("1.0", text(R.id.tvDiffDelay));
        assertEquals("45.60", text(R.id.tvMSL));
        assertEquals("46.1", text(R.id.tvUndulation));
        assertTrue(shows(R.id.imageFix));
        assertFalse(shows(R.id.imageNoFix));
        // 1530 + 6 = 1536 bytes, divided by 1024, is 1.50 KB.
        assertEquals("1.50 KB", text(R.id.tvRtkData));
        assertEquals("Connected with MP1", text(R.id.tvStatusSource));
        assertTrue(shows(R.id.imageRTKStatusOK));
    }

    @Test
    public void locationTabFollowsFixStatusRmsSettingAndSourceLoss() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rms", "2").commit();
        open(R.id.nav_location);
        feed(GST);
        // Each case feeds a new quality digit followed by a fix, so the status text follows the
        // latest GGA.
        String[][] cases = {{"5", "RTK-FLOAT"}, {"2", "Differential"}, {"1", "Single point"}};
        for (String[] c : cases) {
            feed(GGA[0] + c[0] + GGA[1]);
            fix();
            assertEquals(c[1], text(R.id.tvStatusLocation));
        }
        // With the setting at 2 the values are doubled: 2 × sqrt((0.03² + 0.04²) / 2) ≈ 0.0707
        // gives 0.07, and 2 × 0.05 gives 0.10.
        assertEquals("2 RMS", text(R.id.tvRMS));
        assertEquals("0.07", text(R.id.tvHRMS));
        assertEquals("0.10", text(R.id.tvVRMS));

        feed(GGA[0] + "0" + GGA[1]);
        fix();
        assertEquals("No fix", text(R.id.tvStatusLocation));
        assertEquals("-", text(R.id.tvLatitude));
        assertEquals("-", text(R.id.tvHRMS));
        assertTrue(shows(R.id.imageNoFix));
        assertFalse(shows(R.id.imageFix));

        for (Status status : new Status[]{Status.DATA_LOSS, Status.UNAUTHORIZED}) {
            // Each round restores RTK_DATA_SUCCESS first, so each loss status is seen as a change
            // from a working source.
            host.service().onChange(Status.RTK_DATA_SUCCESS);
            assertTrue(shows(R.id.tvStatusSource));
            host.service().onChange(status);
            AppHost.idle();
            assertTrue(status.name(), shows(R.id.tvNoDataReceiving));
            assertFalse(shows(R.id.tvStatusSource));
            assertTrue(shows(R.id.imageRTKStatusFail));
            assertFalse(shows(R.id.imageRTKStatusOK));
        }
    }

    @Test
    public void rtkDataPopupCopiesTheLastCorrectionBytes() {
        open(R.id.nav_location);
        host.activity().findViewById(R.id.buttonRTKData).performClick();
        // The popup opened by the button is the newest one Robolectric recorded; its views are
        // read from its content view.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView copied = popup.findViewById(R.id.confirmCopy);
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);

        // Copying with no bytes received yet shows "No data" and leaves the clipboard empty.
        popup.findViewById(R.id.buttonCopyRtkData).performClick();
        assertEquals("No data", copied.getText().toString());
        assertNull(clipboard.getPrimaryClip());

        host.service().onRTKData(new byte[]{(byte) 0xD3, 0, 4, 0x4C, (byte) 0xE0, 0}, 6);
        // The hex text is checked after a GGA has been fed, so the popup shows the last six
        // correction bytes by then.
        feed(GGA[0] + "4" + GGA[1]);
        assertEquals("D300044CE000", ((TextView) popup.findViewById(R.id.tvRtkData)).getText().toString());
        popup.findViewById(R.id.buttonCopyRtkData).performClick();
        assertEquals("D300044CE000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, copied.getVisibility());
        assertEquals("Copied", copied.getText().toString());
        // The "Copied" note is hidden again within 1.5 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, copied.getVisibility());
    }

    /** Circles drawn by the sky plot: x, y, radius, colour. */
    private static List<float[]> draw(SkyPlotView sky) {
        // Only drawCircle is overridden; the bitmap behind the canvas takes all other drawing.
        // Each record holds x, y, radius and the paint colour.
        List<float[]> circles = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(sky.getWidth(), sky.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add(new float[]{cx, cy, radius, paint.getColor()});
            }
        };
        sky.draw(canvas);
        return circles;
    }

    private static int count(List<float[]> circles, int colour) {
        int n = 0;
        for (float[] c : circles) {
            // Compares each recorded colour with the given colour as floats.
            n += c[3] == colour ? 1 : 0;
        }
        return n;
    }

    private SkyPlotView showSkyPlot() {
        // Advancing the looper 100 ms lets the switch to the sky plot finish before its view is
        // returned.
        host.activity().findViewById(R.id.buttonSkyPlot).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return host.activity().findViewById(R.id.skyPlot);
    }

    @Test
    public void satellitesTabFillsListsAndSkyPlot() {
        assertTrue(open(R.id.nav_sats) instanceof SatelliteFragment);
        // In view: 10 GPS, 6 GLONASS, 5 Galileo and 5 BeiDou, 26 in all; in use: the 12 from GGA.
        feed("GPGSV,3,1,10,01,40,083,46,02,17,308,41,12,07,344,39,14,22,228,45",
                "GPGSV,3,2,10,15,10,010,20,17,20,020,21,19,30,030,22,24,50,050,23",
                "GPGSV,3,3,10,25,60,060,24,32,70,070,25", GLGSV[0], GLGSV[1],
                "GAGSV,2,1,05,02,11,111,31,07,12,112,32,08,13,113,33,30,14,114,34", "GAGSV,2,2,05,36,15,115,35",
                "GBGSV,2,1,05,11,21,211,41,12,22,212,42,19,23,213,43,20,24,214,44", "GBGSV,2,2,05,21,25,215,45",
                GGA[0] + "5" + GGA[1], GNS);
        fix();

        RecyclerView gps = host.activity().findViewById(R.id.recyclerViewSatsGPS);
        assertEquals(10, gps.getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) host.activity().findViewById(R.id.recyclerViewSatsGLONASS)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) host.activity().findViewById(R.id.recyclerViewSatsGALILEO)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) host.activity().findViewById(R.id.recyclerViewSatsBEIDOU)).getAdapter().getItemCount());
        assertEquals("10", text(R.id.tvSatsGPS));
        assertEquals("6", text(R.id.tvSatsGlonass));
        // The first GPS row shows satellite 01 with its SNR 46, elevation 40 and azimuth 083 as
        // decimals.
        View row = gps.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("01", ((TextView) row.findViewById(R.id.textSatId)).getText().toString());
        assertEquals("46", ((TextView) row.findViewById(R.id.textSatcNo)).getText().toString());
        assertEquals("40.0", ((TextView) row.findViewById(R.id.textSatElevation)).getText().toString());
        assertEquals("83.0", ((TextView) row.findViewById(R.id.textSatAzimuth)).getText().toString());
        assertEquals("RTK-FLOAT", text(R.id.tvStatusLocation));
        assertEquals("View 26", text(R.id.txtSatsInView));
        assertEquals("Use 12", text(R.id.txtSatsInUse));

        // The GLONASS switch hides only its own list; the GPS list stays shown.
        host.activity().findViewById(R.id.switchGLONASS).performClick();
        assertFalse(shows(R.id.listGLONASS));
        assertTrue(shows(R.id.listGPS));

        SkyPlotView sky = showSkyPlot();
        assertTrue(shows(R.id.layoutSkyPlot));
        assertFalse(shows(R.id.layoutSatDetails));
        List<float[]> circles = draw(sky);
        // One circle per satellite in its system's colour: blue for GPS, red for GLONASS, magenta
        // for Galileo, green for BeiDou.
        assertEquals(10, count(circles, Color.BLUE));
        assertEquals(6, count(circles, Color.RED));
        assertEquals(5, count(circles, Color.MAGENTA));
        assertEquals(5, count(circles, Color.rgb(0, 150, 0)));

        // Unchecked: GPS leaves the sky plot and, once the 10 s refresh has emptied the list,
        // is collected no more.
        host.activity().findViewById(R.id.checkBoxGPS).performClick();
        assertFalse(((Checkable) host.activity().findViewById(R.id.checkBoxGPS)).isChecked());
        assertEquals(0, count(draw(sky), Color.BLUE));
        // Ten seconds of looper time let the refresh empty the GPS list; the GSV sentence fed
        // after it must not fill it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        feed("GPGSV,1,1,01,05,40,083,46");
        assertEquals(0, gps.getAdapter().getItemCount());
        assertEquals(0, count(draw(sky), Color.BLUE));
        assertTrue(shows(R.id.txtCollectingGPS));
    }

    @Test
    public void skyPlotPutsAzimuth90OnTheEastHorizonAndElevation90AtTheCentre() {
        open(R.id.nav_sats);
        // Satellite 07 sits on the horizon at azimuth 090, satellite 09 at elevation 90.
        feed("GPGSV,1,1,02,07,00,090,40,09,90,000,45");
        List<float[]> circles = draw(showSkyPlot());
        // The first circle drawn is taken as the horizon ring, giving the plot's centre and
        // radius.
        float[] horizon = circles.get(0);
        List<float[]> gps = new ArrayList<>();
        for (float[] c : circles) {
            if (c[3] == Color.BLUE) {
                gps.add(c);
            }
        }
        assertEquals(2, gps.size());
        // Azimuth 90 at elevation 0 lands one radius right of the centre at the same y; elevation
        // 90 lands on the centre, each within half a pixel.
        assertEquals(horizon[0] + horizon[2], gps.get(0)[0], 0.5);
        assertEquals(horizon[1], gps.get(0)[1], 0.5);
        assertEquals(horizon[0], gps.get(1)[0], 0.5);
        assertEquals(horizon[1], gps.get(1)[1], 0.5);
    }

    @Test
    public void nmeaLogListsSentencesAndSavesThemToFiles() throws Exception {
        host = AppHost.launch();
        shadowOf(host.activity()).clickMenuItem(R.id.menu_nmea);
        assertTrue(host.shown() instanceof NmeaFragment);
        Context app = RuntimeEnvironment.getApplication();
        feed(GSA);

        // Saving is switched on only while GGA and GST are fed, so exactly those two sentences
        // reach the file.
        host.activity().findViewById(R.id.switchSaveNMEA).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("save_nmea", false));
        feed(GGA[0] + "4" + GGA[1], GST);
        host.activity().findViewById(R.id.switchSaveNMEA).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("save_nmea", true));
        feed(GNS);

        ListView list = host.activity().findViewById(R.id.listViewLog);
        // The log lists all four sentences in the order fed, whether saving was on or not.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(nmea(GSA), list.getAdapter().getItem(0));
        assertEquals(nmea(GNS), list.getAdapter().getItem(3));
        File[] files = new File(app.getExternalFilesDir(null), "nmea").listFiles();
        assertEquals(1, files.length);
        assertEquals(nmea(GGA[0] + "4" + GGA[1]) + nmea(GST), new String(Files.readAllBytes(files[0].toPath())));
    }

    @Test
    public void mapTabOpensWithoutPlayServicesAndLeaves() {
        assertTrue(open(R.id.nav_map) instanceof MapFragment);
        LocationManager activityLocations = host.activity().getSystemService(LocationManager.class);
        View map = host.activity().findViewById(R.id.map);
        assertTrue(((android.view.ViewGroup) map).getChildCount() > 0);
        // The number of location listeners on the activity's manager is taken after the map tab
        // has opened, to compare after leaving it.
        int listeners = shadowOf(activityLocations).getLocationUpdateListeners().size();
        // A fix before the map has arrived leaves the tab standing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        fix();

        host.activity().findViewById(R.id.nav_location).performClick();
        assertTrue(host.shown() instanceof InformationFragment);
        // Leaving the map tab removes exactly one listener from that count.
        assertEquals(listeners - 1, shadowOf(activityLocations).getLocationUpdateListeners().size());
    }
}
