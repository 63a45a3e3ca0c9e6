/*
 * Tests the Export tab against fixes fed through Robolectric's LocationManager. Each fix is a GGA
 * sentence carrying only a fix quality, then a GPS Location, then a drain of the main looper. From
 * these the tab shows the last fix, saves a named snapshot, records a named track until it is
 * stopped, and measures the distance from a start point. It also lists the app's folders and
 * shares a file through the manifest's content provider. Names are entered by typing into the
 * dialog's EditText, and saved files are checked by parsing their GPX.
 */
package com.dortarix.rtk.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.rtk.AppHost;
import com.dortarix.rtk.R;
import com.dortarix.rtk.fragments.ExportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

/** The Export tab with fixes from the platform location service (the default model). */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /**
     * Read by setUp and by every helper that resolves external files.
     */
    private Application app;
    /**
     * The launched host from setUp. Tests use it to switch tabs, read the shown fragment and drain
     * the looper.
     */
    private AppHost host;
    /**
     * Root of the Export fragment's view. It must be fetched again whenever the fragment's view is
     * recreated, as after a tab switch.
     */
    private View view;
    /**
     * Clock for the next fix, in nanoseconds, advanced one second per fix. For example, the first
     * fix sends its GGA at 1000 ms with Location time 1000 ms and elapsed realtime 2 s; the second
     * uses 2000 ms and 3 s.
     */
    private long nanos = 1_000_000_000L;

    /**
     * On a device getExternalFilesDir(null) is <external storage>/Android/data/<pkg>/files, the
     * folder ExportFragment lists. Robolectric puts them in two places (external-cache and
     * external-files/Android/data/<pkg>): the host gets a storage root whose files folder is the
     * one the app writes to.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh storage root under Robolectric's temp directory, so each test starts with empty
        // folders.
        Path storage = RuntimeEnvironment.getTempDirectory().create("sdcard");
        Path data = Files.createDirectories(storage.resolve("Android/data/" + app.getPackageName()));
        // A link rather than a copy, so files written later through getExternalFilesDir appear
        // under the storage root without further steps.
        Files.createSymbolicLink(data.resolve("files"), app.getExternalFilesDir(null).toPath());
        // Set before launching, ahead of any listing the fragment does.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        host = AppHost.launch();
        // nav_io is the Export tab; the view saved here is what the helpers search.
        host.activity().findViewById(R.id.nav_io).performClick();
        assertTrue(host.shown() instanceof ExportFragment);
        view = host.shown().requireView();
    }

    @Test
    public void snapshotOfTheLastFix() throws Exception {
        // The shown coordinates come from the Location. The GGA's position is the same for every
        // fix, and only its quality differs.
        fix(48.1234567, 11.7654321, 512.25, 4);
        // Latitude and longitude show seven decimals, so 48.1234567 is shown unchanged.
        assertEquals("48.1234567", text(R.id.tvLatitudeTrack));
        assertEquals("11.7654321", text(R.id.tvLongitudeTrack));
        assertEquals("512.25", text(R.id.tvAltitudeTrack));
        assertTrue(view.findViewById(R.id.buttonTracking).isEnabled());

        click(R.id.buttonSnapShot);
        answer("home");

        // A snapshot is written under gpx/Snapshots in the app's external files folder, as a .gpx
        // file and a .txt file with the same name.
        File dir = new File(app.getExternalFilesDir(null), "gpx/Snapshots");
        byte[] gpx = Files.readAllBytes(new File(dir, "home.gpx").toPath());
        // The .txt file is a byte-for-byte copy of the .gpx file.
        assertArrayEquals(gpx, Files.readAllBytes(new File(dir, "home.txt").toPath()));
        Element point = (Element) parse(new File(dir, "home.gpx")).getElementsByTagName("trkpt").item(0);
        assertEquals("48.1234567", point.getAttribute("lat"));
        assertEquals("11.7654321", point.getAttribute("lon"));
        assertEquals("512.25", point.getElementsByTagName("ele").item(0).getTextContent());
        // The point's time is UTC to the second, in the form yyyy-MM-ddTHH:mm:ssZ.
        assertTrue(point.getElementsByTagName("time").item(0).getTextContent()
                .matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
        // The result names the folder relative to the app's data folder, as ../files/...; the path
        // label shortens everything before Android/data to "...".
        assertEquals("Snapshot home.gpx saved ../files/gpx/Snapshots", text(R.id.tvResult));
        // Green marks a saved file; the empty-name case in noFixAndEmptyNames gets orange.
        assertEquals(app.getColor(R.color.hhGreen),
                ((androidx.cardview.widget.CardView) view.findViewById(R.id.cardResult))
                        .getCardBackgroundColor().getDefaultColor());
        assertEquals(".../Android/data/com.dortarix.rtk/files/gpx/Snapshots", text(R.id.tvPath));
        // After saving, the file list shows the snapshot folder, so exactly the two new files
        // appear.
        assertEquals(List.of("home.gpx", "home.txt"), listed());
    }

    @Test
    public void trackOfThreeFixes() throws Exception {
        // This fix arrives before tracking starts, so the track holds only the three fixes that
        // follow it.
        fix(48.0, 11.0, 500.0, 1);
        click(R.id.buttonTracking);
        answer("walk");
        fix(48.0001, 11.0001, 501.5, 4);
        assertEquals("walk is running", text(R.id.trackStatus));
        assertEquals(View.VISIBLE, view.findViewById(R.id.buttonTrackingStop).getVisibility());
        fix(48.0002, 11.0002, 502.5, 5);
        fix(48.0003, 11.0003, 503.5, 4);
        // Each fix rewrites the track files and closes them again.
        assertEquals(List.of(), openFiles("walk.gpx"));

        click(R.id.buttonTrackingStop);
        // The stop's outcome is read after one more drain of the main looper.
        AppHost.idle();
        assertEquals(View.GONE, view.findViewById(R.id.buttonTrackingStop).getVisibility());
        assertEquals("Track walk.gpx saved ../files/gpx/Tracks", text(R.id.tvResultTrack));
        assertEquals(List.of("walk.gpx", "walk.txt"), listed());

        File dir = new File(app.getExternalFilesDir(null), "gpx/Tracks");
        Document gpx = parse(new File(dir, "walk.gpx"));
        assertArrayEquals(Files.readAllBytes(new File(dir, "walk.gpx").toPath()),
                Files.readAllBytes(new File(dir, "walk.txt").toPath()));
        // A single trk element carries the typed name; its points keep the order in which the
        // fixes arrived.
        assertEquals(1, gpx.getElementsByTagName("trk").getLength());
        assertEquals("walk", gpx.getElementsByTagName("name").item(0).getTextContent());
        NodeList points = gpx.getElementsByTagName("trkpt");
        assertEquals(3, points.getLength());
        for (int i = 0; i < 3; i++) {
            Element point = (Element) points.item(i);
            // Point i has lat 48.0001 + i * 0.0001, lon 11.0001 + i * 0.0001 and ele 501.5 + i, so
            // i = 2 is the last fix (48.0003, 11.0003, 503.5). The 1e-9 tolerance absorbs the
            // decimal formatting.
            assertEquals(48.0001 + i * 0.0001, Double.parseDouble(point.getAttribute("lat")), 1e-9);
            assertEquals(11.0001 + i * 0.0001, Double.parseDouble(point.getAttribute("lon")), 1e-9);
            assertEquals(501.5 + i, Double.parseDouble(point.getElementsByTagName("ele").item(0).getTextContent()), 1e-9);
            assertTrue(point.getElementsByTagName("time").item(0).getTextContent()
                    .matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
        }

        // Fixes after the stop are not recorded.
        fix(48.0004, 11.0004, 504.5, 4);
        // The file is parsed again after the later fix, and it still holds three points.
        assertEquals(3, parse(new File(dir, "walk.gpx")).getElementsByTagName("trkpt").getLength());
    }

    @Test
    public void distanceBetweenTwoFixesSurvivesTheTab() {
        click(R.id.buttonCalcOptions);
        fix(48.0, 11.0, 500.0, 4);
        click(R.id.buttonLocStartPoint);
        // A point is shown as latitude & longitude, each with seven decimals.
        assertEquals("48.0000000 & 11.0000000", text(R.id.tvLocationStart));
        // 0.01 degree of latitude on a sphere of 6371 km: 1111.95 m, live while running.
        fix(48.01, 11.0, 500.0, 4);
        assertEquals("1111.95", text(R.id.tvLocationDistance));

        // Leaving the tab and coming back recreates the fragment's view. The start point and the
        // enabled end button below show that the state outlived it.
        host.activity().findViewById(R.id.nav_settings).performClick();
        AppHost.idle();
        host.activity().findViewById(R.id.nav_io).performClick();
        view = host.shown().requireView();
        assertEquals("48.0000000 & 11.0000000", text(R.id.tvLocationStart));
        assertTrue(view.findViewById(R.id.buttonLocEndPoint).isEnabled());

        // 0.01 degree of longitude at 48 degrees north: 1111.95 * cos(48 deg) = 744.04 m.
        fix(48.0, 11.01, 500.0, 4);
        // The distance is live again as soon as the tab returns, measured from the kept start
        // point.
        assertEquals("744.04", text(R.id.tvLocationDistance));
        click(R.id.buttonLocEndPoint);
        assertEquals("48.0000000 & 11.0100000", text(R.id.tvLocationStop));
        // Taking the end point fixes the distance at its value at that moment.
        assertEquals("744.04", text(R.id.tvLocationDistance));
        // Stopped: later fixes leave the distance alone.
        fix(49.0, 11.0, 500.0, 4);
        assertEquals("744.04", text(R.id.tvLocationDistance));
    }

    @Test
    public void foldersListedAndFileShared() throws Exception {
        click(R.id.buttonAppFiles);
        android.widget.Spinner spinner = view.findViewById(R.id.spinnerPath);
        // Seven folder choices; the tests use index 0 (app data root), 3 (Crash_Reports), 4 (nmea)
        // and 6 (GPX tracks).
        assertEquals(7, spinner.getAdapter().getCount());
        assertEquals("GPX tracks", spinner.getAdapter().getItem(6).toString());

        spinner.setSelection(0);
        AppHost.idle();
        assertEquals(".../Android/data/com.dortarix.rtk", text(R.id.tvPath));
        // The data root lists the files folder only. Folder rows hide the share button.
        assertEquals(List.of("files"), listed());
        View folderRow = ((RecyclerView) view.findViewById(R.id.recyclerViewFiles)).getChildAt(0);
        assertEquals(View.GONE, folderRow.findViewById(R.id.fileOptions).getVisibility());

        spinner.setSelection(3);
        AppHost.idle();
        assertEquals(".../Android/data/com.dortarix.rtk/files/Crash_Reports", text(R.id.tvPath));
        // No file exists in Crash_Reports, so the noFiles view shows instead of the list.
        assertEquals(View.VISIBLE, view.findViewById(R.id.noFiles).getVisibility());

        File nmea = new File(app.getExternalFilesDir(null), "nmea/log.txt");
        nmea.getParentFile().mkdirs();
        // Six ASCII bytes, matched below against the size the provider reports.
        Files.write(nmea.toPath(), "$GNGGA".getBytes(StandardCharsets.US_ASCII));
        spinner.setSelection(4);
        AppHost.idle();
        assertEquals(View.GONE, view.findViewById(R.id.noFiles).getVisibility());
        assertEquals(List.of("log.txt"), listed());

        View row = ((RecyclerView) view.findViewById(R.id.recyclerViewFiles)).getChildAt(0);
        row.findViewById(R.id.fileOptions).performClick();
        // The options button on a file row shares it straight away: a chooser wrapping ACTION_SEND
        // with the file's content uri.
        Intent chooser = shadowOf(host.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The provider's authority is the package name followed by ".provider".
        assertEquals("com.dortarix.rtk.provider", uri.getAuthority());
        // The manifest's provider resolves the uri to the file (name and size).
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("log.txt", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(6, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void noFixAndEmptyNames() {
        click(R.id.buttonCalcOptions);
        fix(48.0, 11.0, 500.0, 4);
        click(R.id.buttonLocStartPoint);
        assertTrue(view.findViewById(R.id.buttonLocEndPoint).isEnabled());
        // Quality 0 counts as no fix. Although a Location still arrives, the readings show "-" and
        // the end-point button is disabled, even with a start point set.
        fix(48.5, 11.5, 500.0, 0);
        assertEquals("-", text(R.id.tvLatitudeTrack));
        assertEquals("-", text(R.id.tvLongitudeTrack));
        assertEquals("-", text(R.id.tvAltitudeTrack));
        assertFalse(view.findViewById(R.id.buttonLocEndPoint).isEnabled());

        int orange = app.getColor(R.color.hhOrange);
        click(R.id.buttonSnapShot);
        answer("");
        // An empty name is refused with a message and an orange card, and no Snapshots folder is
        // created.
        assertEquals("Snapshot name empty!", text(R.id.tvResult));
        assertEquals(orange, ((androidx.cardview.widget.CardView) view.findViewById(R.id.cardResult))
                .getCardBackgroundColor().getDefaultColor());
        assertFalse(new File(app.getExternalFilesDir(null), "gpx/Snapshots").exists());

        click(R.id.buttonTracking);
        answer("");
        // The empty track name is reported in the same tvResult view as the snapshot's.
        assertEquals("Track name empty!", text(R.id.tvResult));
        fix(48.0, 11.0, 500.0, 4);
        // A fix after the refused start writes nothing, so no Tracks folder appears.
        assertFalse(new File(app.getExternalFilesDir(null), "gpx/Tracks").exists());
    }

    /** A GGA with the fix quality, then a location from the "gps" provider, one second later. */
    private void fix(double lat, double lon, double alt, int quality) {
        // The LocationManager's shadow stands for the platform location service the app listens
        // to.
        LocationManager manager = app.getSystemService(LocationManager.class);
        // Only the quality field varies between calls. The second argument is the message time in
        // milliseconds, taken from nanos before it advances.
        shadowOf(manager).simulateNmeaMessage("$GNGGA,120000.00,4800.0000,N,01100.0000,E," + quality
                + ",12,0.8,500.0,M,47.0,M,1.0,0000*00", nanos / 1_000_000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(alt);
        location.setTime(nanos / 1_000_000);
        // nanos advances only here, after setTime has used its old value, so the elapsed realtime
        // runs one second ahead of the wall time.
        location.setElapsedRealtimeNanos(nanos += 1_000_000_000L);
        shadowOf(manager).simulateLocation(location);
        // Drains the main looper, so work the app posts in response to the fix has run before
        // views are read.
        AppHost.idle();
    }

    /** This process's open file descriptors on files with this name. */
    private static List<String> openFiles(String name) throws Exception {
        // Linux lists each open descriptor in /proc/self/fd as a symbolic link to the file it
        // refers to.
        List<String> open = new ArrayList<>();
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            for (Path fd : (Iterable<Path>) fds::iterator) {
                try {
                    String target = Files.readSymbolicLink(fd).toString();
                    // Matching on "/" plus the name avoids matching longer names that merely end
                    // the same way.
                    if (target.endsWith("/" + name)) {
                        open.add(target);
                    }
                } catch (IOException gone) {
                    // closed while listing
                }
            }
        }
        return open;
    }

    private void click(int id) {
        // Every click is followed by a drain, so the handlers' queued work is done before the next
        // assertion.
        view.findViewById(id).performClick();
        AppHost.idle();
    }

    /** Types the name into the open dialog and presses its first button. */
    private void answer(String name) {
        // The name dialog is the most recent one; this helper relies on it still being open.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The EditText is found by type, by walking the dialog's whole view tree.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The names the file list shows, after a layout pass. */
    private List<String> listed() {
        RecyclerView list = view.findViewById(R.id.recyclerViewFiles);
        // RecyclerView creates its rows only after a measure and layout pass. Only rows that fit
        // in the 480 by 800 area get views, so only those are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        // Natural-order sorting makes the checks independent of the order the adapter uses.
        names.sort(null);
        return names;
    }

    /**
     * Depth-first search that returns the first view of the type in child order, checking the root
     * itself first, or null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Document parse(File file) throws Exception {
        // A default parser, so the lookups match the tag names exactly as they are written in the
        // file.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }
}
