package com.dortarix.rtk;

import static com.dortarix.rtk.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.rtk.dialog.SourceDialog;
import com.dortarix.rtk.fragments.SettingsFragment;
import com.dortarix.rtk.rtk.NtripParameter;
import com.dortarix.rtk.rtk.RTKEngine;
import com.dortarix.rtk.rtk.status.Status;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Jobs 3-6 (platform location receiver): caster settings, mount point list, connect/disconnect and
 * the corrections to the receiver, against Debian's str2str as NTRIP caster on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class NtripTest {
    /**
     * A fixed GGA sentence that the connect test simulates from the location provider and then
     * expects, unchanged, both at the caster's source side and at the end of the notification
     * text.
     */
    private static final String GGA = "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47";
    // Shaped like an RTCM 3 frame: preamble, length, payload, CRC.
    private static final byte[] RTCM = {(byte) 0xD3, 0x00, 0x04, 0x3E, (byte) 0xD0, 0x01, 0x02, 0x5A, 0x6B, 0x7C};
    /**
     * Shared by every test in the class: started in startCaster and destroyed and awaited in
     * stopCaster.
     */
    private static Process caster;
    /**
     * Tests store this value as the "port" preference, so the app's source table request and
     * connection go to str2str's caster side.
     */
    private static int casterPort;
    // str2str's input: what it writes goes to the mount point; with -b 1 it gets what clients send.
    private static Socket source;
    /**
     * Set only by launch; it stays null in a test that never launches, which is why disconnect
     * checks it.
     */
    private AppHost host;
    private SettingsFragment settings;

    /**
     * Runs once before all tests, so every test shares one caster, one mount point table and one
     * source connection.
     */
    @BeforeClass
    public static void startCaster() throws Exception {
        // freePort hands back a port that was free a moment ago and has already been closed again,
        // so str2str can bind it itself.
        int sourcePort = freePort();
        casterPort = freePort();
        // str2str writes "STR;MOUNT;" itself: the rest of that record, then a CAS and a second STR line.
        String table = "Town;RTCM 3.3;1005(10);2;GPS;NET;NLD;52.00;6.00;1;0;str2str;none;B;N;0;"
                + "\r\nCAS;127.0.0.1;2101;Caster;op;0;DEU;50.00;8.00;"
                + "\r\nSTR;MP02;City;RTCM 3.2;1005(1);2;GPS;NET;DEU;50.10;8.60;0;0;str2str;none;B;N;0;";
        // -in tcpsvr makes str2str listen for one TCP client on sourcePort, and -out ntripc serves
        // that input as mount point MOUNT with user/pass on casterPort, adding the table to its
        // own STR record. Output goes to DISCARD, so no unread pipe can fill up and block the
        // process.
        caster = new ProcessBuilder("str2str", "-in", "tcpsvr://:" + sourcePort,
                "-out", "ntripc://user:pass@:" + casterPort + "/MOUNT:" + table, "-b", "1")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Connecting and closing at once only waits until str2str listens on the caster port; open
        // retries during the process's start-up.
        open(casterPort).close();
        // This connection stays open for the whole class: tests write RTCM into it and read
        // relayed client data from it through readSource.
        source = open(sourcePort);
    }

    @AfterClass
    public static void stopCaster() throws Exception {
        // The source socket is closed first, then the process is destroyed and waitFor blocks
        // until it has exited.
        source.close();
        caster.destroy();
        caster.waitFor();
    }

    @After
    public void disconnect() {
        // service() can be null when the app was never launched or no service is running;
        // disconnectRTK ends any stream so the next test starts without an open caster connection.
        if (host != null && host.service() != null) {
            host.service().disconnectRTK();
        }
    }

    /**
     * Values go in through each preference's own edit dialog via type, not straight into the
     * preferences. The password summary shows one star per character: seven for "s3cret!", two for
     * "ab".
     */
    @Test
    public void casterSettingsAreStoredAndThePasswordShowsOneStarEach() {
        launch();
        type("host", "127.0.0.1");
        type("port", "2102");
        type("username", "surveyor");
        type("password", "s3cret!");
        SharedPreferences prefs = prefs();
        assertEquals("127.0.0.1", prefs.getString("host", null));
        assertEquals("2102", prefs.getString("port", null));
        assertEquals("surveyor", prefs.getString("username", null));
        assertEquals("s3cret!", prefs.getString("password", null));
        assertEquals("127.0.0.1", summary("host"));
        assertEquals("*******", summary("password"));
        type("password", "ab");
        assertEquals("**", summary("password"));
    }

    @Test
    public void selectMountPointListsFiltersAndStoresTheCastersRecords() {
        // Mount point and credentials are left empty; the source table still loads, since only
        // host and port are filled.
        caster(casterPort, "", "", "");
        launch();
        View root = openSourceDialog();
        assertEquals("127.0.0.1:" + casterPort, text(root, R.id.tvServer));
        RecyclerView list = root.findViewById(R.id.recyclerViewSourceTable);
        // Two rows: the record str2str builds for MOUNT and the second STR line of the table,
        // while the CAS line gives none. Each string joins identifier, mount point, country and
        // lat/lng with spaces.
        assertEquals(Arrays.asList("Town MOUNT NLD 52.00, 6.00", "City MP02 DEU 50.10, 8.60"), rows(list));

        SearchView search = root.findViewById(R.id.searchSource);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The filter ignores case: "de" matches only DEU in the second record, and "town" below
        // matches only the identifier Town.
        search.setQuery("de", false);
        assertEquals(Arrays.asList("City MP02 DEU 50.10, 8.60"), rows(list));
        // With no match the list is hidden and the empty text shown; a later matching query makes
        // the list visible again.
        search.setQuery("xyz", false);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvNoSource).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        search.setQuery("town", false);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(Arrays.asList("Town MOUNT NLD 52.00, 6.00"), rows(list));

        // Position 0 is the first row of the filtered list, so this picks the Town record, not
        // whatever was first before filtering.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardViewItemSource).performClick();
        // Runs the main looper so the click's preference writes and the dialog's dismissal are
        // done before the checks; no fragment tagged "tag" is left afterwards.
        AppHost.idle();
        SharedPreferences prefs = prefs();
        assertEquals("Town", prefs.getString("identifier", null));
        assertEquals("MOUNT", prefs.getString(SettingsFragment.MOUNTPOINT, null));
        assertEquals("NLD", prefs.getString("country", null));
        assertEquals("52.00, 6.00", prefs.getString("latLng", null));
        assertEquals("MOUNT", summary("selectMP"));
        assertNull(settings.getChildFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void selectMountPointWithoutHostOrCaster() throws IOException {
        launch();
        // With neither host nor port stored the click only shows a toast and opens no dialog.
        host.click("selectMP");
        assertEquals("Host or Port is missing!", ShadowToast.getTextOfLatestToast());
        assertNull(settings.getChildFragmentManager().findFragmentByTag("tag"));

        edit("host", "127.0.0.1");
        // Nothing listens on a port from freePort, so the request fails at once and the dialog
        // shows the error text and keeps the search field hidden.
        edit("port", String.valueOf(freePort()));
        View root = openSourceDialog();
        assertEquals("Connection refused", text(root, R.id.tvServerFail));
        assertEquals(View.GONE, root.findViewById(R.id.searchSource).getVisibility());
        ((SourceDialog) settings.getChildFragmentManager().findFragmentByTag("tag")).dismiss();

        // A caster that takes the request and answers nothing: loading ends at the read timeout.
        try (ServerSocket silent = new ServerSocket(0)) {
            // A ServerSocket completes TCP connections in its backlog without accept being called,
            // so the request is taken but never answered. The dialog's read timeout must end
            // loading within openSourceDialog's 15 s wait.
            edit("port", String.valueOf(silent.getLocalPort()));
            root = openSourceDialog();
            assertEquals(View.GONE, root.findViewById(R.id.searchSource).getVisibility());
        }
    }

    @Test
    public void withoutAMobileRadioConnectWorksAndTheNetworkIsWatched() {
        caster(casterPort, "MOUNT", "user", "pass");
        launch();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Removing the mobile network info makes the device look as if it had no mobile radio; the
        // connect dialog still opens with the stored mount point.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        host.click("connect");
        assertEquals("MOUNT", text(ShadowDialog.getLatestDialog(), R.id.tvConnMP));

        // Reporting Wi-Fi as disconnected must reach the service's network watch, which sets the
        // notification text to "No connection" within 5 s.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        waitFor(() -> "No connection".equals(notification()), "network loss", 5000);
    }

    @Test
    public void connectStreamsCorrectionsToTheReceiverAndDisconnectEndsIt() throws Exception {
        caster(casterPort, "MOUNT", "user", "pass");
        launch();
        // The UDP socket is bound before connecting so no correction datagram to this address can
        // be missed; try-with-resources frees the fixed port for later runs.
        try (DatagramSocket receiver = new DatagramSocket(new InetSocketAddress("127.0.0.1", 46435))) {
            host.click("connect");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("127.0.0.1", text(dialog, R.id.tvConnHost));
            assertEquals(String.valueOf(casterPort), text(dialog, R.id.tvConnPort));
            assertEquals("MOUNT", text(dialog, R.id.tvConnMP));
            assertEquals("user", text(dialog, R.id.tvConnUsername));
            // Read straight after the click, before the background connection has answered.
            assertEquals("Connecting…", text(dialog, R.id.tvConnStatusHost));

            // The receiver's GGA reaches the caster once the mount point has answered.
            LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
            StringBuilder relayed = new StringBuilder();
            // Each poll simulates one GGA, runs the looper and reads source for up to 100 ms. Text
            // is appended because a sentence can arrive split over reads, and early polls can read
            // nothing before the mount point has answered.
            waitFor(() -> {
                shadowOf(locations).simulateNmeaMessage(GGA + "\r\n", 0);
                AppHost.idle();
                relayed.append(readSource(100));
                return relayed.indexOf(GGA) >= 0;
            }, "GGA at the caster", 10000);
            // Advancing the looper by a second lets status updates posted to the main thread reach
            // the dialog and the connect summary.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("Connected", text(dialog, R.id.tvConnStatusHost));
            assertEquals("Authorized", text(dialog, R.id.tvConnStatusAUTH));
            assertEquals("Connected with MOUNT", summary("connect"));

            // Bytes written to str2str's input go out on MOUNT to the app, which is expected to
            // pass them on as a datagram to the bound receiver.
            source.getOutputStream().write(RTCM);
            assertArrayEquals(RTCM, nextRtcm(receiver, 5000));
            // The count, then the notification, after the chunk went to the receiver.
            waitFor(() -> notification().startsWith("MOUNT | No Fix | 10 Bytes | " + GGA), "notification", 5000);
            assertEquals(RTCM.length, host.service().getRTKBytes());
            // RTK_DATA_SUCCESS locks the connect entry from the UI thread.
            waitFor(() -> !settings.findPreference("connect").isEnabled(), "connect locked", 5000);

            // Disconnect resets the summary, unlocks connect, sets the notification to
            // "Disconnected" and zeroes the byte count; RTCM written afterwards must not reach the
            // receiver within 500 ms.
            host.click("disconnect");
            assertEquals("Not connected", summary("connect"));
            assertTrue(settings.findPreference("connect").isEnabled());
            assertEquals("Disconnected", notification());
            source.getOutputStream().write(RTCM);
            assertNull(nextRtcm(receiver, 500));
            assertEquals(0, host.service().getRTKBytes());
        }
    }

    @Test
    public void wrongPasswordIsUnauthorizedAndAMissingSettingConnectsNothing() throws IOException {
        caster(casterPort, "MOUNT", "user", "wrong");
        launch();
        host.click("connect");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The connect outcome comes from a background thread and is logged under the tag
        // onSourceConnect; waiting for the "Unauthorized" entry keeps the dialog checks from
        // running before the caster replied.
        waitFor(() -> ShadowLog.getLogsForTag("onSourceConnect").stream()
                .anyMatch(item -> item.msg.equals("Unauthorized")), "401", 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The caster was reached and refused the credentials.
        assertEquals("Connected", text(dialog, R.id.tvConnStatusHost));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutAuth).getVisibility());
        assertEquals("Unauthorized", text(dialog, R.id.tvConnStatusAUTH));
        assertEquals("MOUNT | Unauthorized", notification());
        // Closing the dialog matters, because each later check reads the newest dialog through
        // getLatestDialog.
        dialog.findViewById(R.id.buttonConnBack).performClick();

        // No password: the dialog says so and nobody calls the caster.
        try (ServerSocket listener = new ServerSocket(0)) {
            // A listener on a port of its own stands in for the caster, so any connection attempt
            // would show up as an accepted socket.
            edit("port", String.valueOf(listener.getLocalPort()));
            edit("password", "");
            host.click("connect");
            assertEquals("Input missing", text(ShadowDialog.getLatestDialog(), R.id.tvConnStatusHost));
            // accept waits 500 ms: a timeout is the expected outcome, while an accepted socket
            // fails the test.
            listener.setSoTimeout(500);
            try (Socket client = listener.accept()) {
                fail("connected without a password");
            } catch (SocketTimeoutException expected) {
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConnBack).performClick();
        // No port: the dialog opens all the same.
        edit("port", "");
        // Port empty, password restored: the dialog opens and reports the missing input.
        edit("password", "pass");
        host.click("connect");
        assertEquals("Input missing", text(ShadowDialog.getLatestDialog(), R.id.tvConnStatusHost));
    }

    @Test
    public void engineReportsRefusedPortAndDataLoss() throws Exception {
        // The engine calls the status callback from its own thread while the test reads the list,
        // so a copy-on-write list is used.
        List<Status> statuses = new CopyOnWriteArrayList<>();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        RTKEngine engine = new RTKEngine();
        // Nothing listens on a fresh freePort port, so the first start must report exactly one
        // status, CONNECT_FAILED.
        engine.setNtripParameter(new NtripParameter("127.0.0.1", freePort(), "MOUNT", "user", "pass"));
        engine.start((bytes, size) -> data.write(bytes, 0, size), (status, msg) -> statuses.add(status));
        waitFor(() -> !statuses.isEmpty(), "refused", 5000);
        assertEquals(Arrays.asList(Status.CONNECT_FAILED), statuses);

        statuses.clear();
        // The same engine is started again against the real caster; nothing has been written to
        // source yet, so the quiet stream gives DATA_LOSS after CONNECTED.
        engine.setNtripParameter(new NtripParameter("127.0.0.1", casterPort, "MOUNT", "user", "pass"));
        engine.start((bytes, size) -> data.write(bytes, 0, size), (status, msg) -> statuses.add(status));
        // A quiet caster is a data loss; data after it is a success again.
        waitFor(() -> statuses.contains(Status.DATA_LOSS), "data loss", 10000);
        source.getOutputStream().write(RTCM);
        // Waiting for exactly ten bytes shows the frame arrived whole before the contents are
        // compared.
        waitFor(() -> data.size() == RTCM.length, "data", 5000);
        assertArrayEquals(RTCM, data.toByteArray());
        engine.stop((status, msg) -> statuses.add(status));
        // Any missing, extra or reordered status fails this equality: CONNECTED, DATA_LOSS while
        // quiet, RTK_DATA_SUCCESS on the frame, DISCONNECTED from stop.
        assertEquals(Arrays.asList(Status.CONNECTED, Status.DATA_LOSS, Status.RTK_DATA_SUCCESS,
                Status.DISCONNECTED), statuses);
    }

    /**
     * Must run before any helper that uses host or settings; it casts the fragment shown first to
     * SettingsFragment.
     */
    private void launch() {
        host = AppHost.launch();
        settings = (SettingsFragment) host.shown();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the value directly on the preference, skipping the edit dialog that type goes through.
     */
    private void edit(String key, String value) {
        ((EditTextPreference) settings.findPreference(key)).setText(value);
    }

    // The settings stored before a launch.
    private static void caster(int port, String mountPoint, String user, String password) {
        // apply updates the in-memory preferences at once, so a launch that follows reads these
        // values even before they are written to disk.
        prefs().edit().putString("host", "127.0.0.1").putString("port", String.valueOf(port))
                .putString(SettingsFragment.MOUNTPOINT, mountPoint).putString("username", user)
                .putString("password", password).apply();
    }

    // Types into the entry's edit dialog and presses OK.
    private void type(String key, String value) {
        // The click opens the preference's edit dialog; button1 is its positive button, and idling
        // lets the saved value and summary update.
        host.click(key);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
        dialog.findViewById(android.R.id.button1).performClick();
        AppHost.idle();
    }

    private String summary(String key) {
        // String.valueOf turns a null summary into the text "null" instead of throwing.
        return String.valueOf(settings.findPreference(key).getSummary());
    }

    private View openSourceDialog() {
        host.click("selectMP");
        // The dialog is found under the tag "tag"; loading counts as finished when its progress
        // bar is gone, whether the table arrived or the request failed.
        View root = ((SourceDialog) settings.getChildFragmentManager().findFragmentByTag("tag")).requireView();
        waitFor(() -> root.findViewById(R.id.progressLoadSource).getVisibility() == View.GONE, "source table", 15000);
        return root;
    }

    private static List<String> rows(RecyclerView list) {
        // Idles first so a filter change has been laid out, then reads the RecyclerView's laid-out
        // children in order.
        AppHost.idle();
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            rows[i] = text(row, R.id.txtIdentifier) + " " + text(row, R.id.txtMountPoint) + " "
                    + text(row, R.id.txtCountry) + " " + text(row, R.id.txtLatLng);
        }
        return Arrays.asList(rows);
    }

    private String notification() {
        // Reads EXTRA_TEXT of the service's last foreground notification as a string.
        Notification notification = shadowOf(host.service()).getLastForegroundNotification();
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // The next datagram that is not one of the UBX commands the Settings screen sends.
    private static byte[] nextRtcm(DatagramSocket receiver, int timeout) throws IOException {
        // The timeout applies to each receive call, so every skipped datagram starts a new wait.
        receiver.setSoTimeout(timeout);
        byte[] buffer = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                receiver.receive(packet);
            } catch (SocketTimeoutException e) {
                return null;
            }
            // A datagram whose first byte is 0xB5 is one of those commands and is skipped; the
            // first other one is copied to its received length, or null comes back once a receive
            // times out.
            if (buffer[0] != (byte) 0xB5) {
                return Arrays.copyOf(buffer, packet.getLength());
            }
        }
    }

    /**
     * Returns what one read yields within the timeout, or "" on timeout, error or end of stream.
     * ISO-8859-1 maps each byte to one char, so partial reads can be appended without splitting
     * characters.
     */
    private static String readSource(int timeout) {
        try {
            source.setSoTimeout(timeout);
            byte[] buffer = new byte[4096];
            int size = source.getInputStream().read(buffer);
            return size < 0 ? "" : new String(buffer, 0, size, StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Binding port 0 lets the system choose a free port; the socket is closed before the number is
     * returned.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Retries every 50 ms while the port refuses, and rethrows the last error once 10 s have
     * passed.
     */
    private static Socket open(int port) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

}
