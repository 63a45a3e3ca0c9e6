package com.dortarix.rtk.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;

import com.dortarix.rtk.AppHost;
import com.dortarix.rtk.R;
import com.dortarix.rtk.ubx.UbxCommand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs 17 (TCP server) and 18 (UBX terminal), with a socket client on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class TcpServerTest {
    /**
     * Both the terminal's read field and datagram() must render the sent bytes back as exactly
     * this hex string for the equality checks to hold.
     */
    private static final String GNS_ON = "B56206010300F00D01082A";
    private AppHost host;
    private SettingsFragment settings;
    private int port;

    /** Launches on the model with a free TCP port set and waits for the service's network report. */
    private void launch(String model) throws Exception {
        AppHost.model(model, null);
        host = AppHost.launch();
        settings = (SettingsFragment) host.shown();
        // Port 0 makes the OS pick a free port; the socket is closed at once so the app's server
        // can bind that port afterwards.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ((EditTextPreference) settings.findPreference("tcp_port")).setText(String.valueOf(port));
        // Starting needs this flag; startNeedsAPortAndTheNetwork shows that without a network the
        // start only gives a toast.
        waitFor(() -> settings.networkConnected);
    }

    @After
    public void stopServer() {
        // host stays null when launch failed before AppHost.launch returned, so there is nothing
        // to stop.
        if (host != null) {
            host.service().stopTcpServer();
        }
    }

    @Test
    public void serverSendsTheReceiversNmeaToTheClient() throws Exception {
        launch(null);
        // The IP summary's last line must be the loopback address marked local.
        assertTrue(summary("tcp_ip").endsWith("\n127.0.0.1 (local)"));
        host.click("startTcp_server");
        waitFor(() -> summary("tcp_status").equals("Waiting for Client..."));
        try (Socket client = new Socket("127.0.0.1", port)) {
            waitFor(() -> summary("tcp_status").equals("Connected: /127.0.0.1"));
            String gga = "$GPGGA,092750.000,5321.6802,N,00630.3372,W,1,8,1.03,61.7,M,55.2,M,,*76";
            LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.LOCATION_SERVICE);
            // The sentence is sent with its CRLF ending; readLine below drops the ending, so
            // equality with gga shows that the line reached the client unchanged.
            shadowOf(locations).simulateNmeaMessage(gga + "\r\n", 1L);
            // Runs the pending main-looper work so the NMEA listener delivers before the client
            // reads.
            AppHost.idle();
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
            // Set before reading, so a missing sentence fails after 5 s instead of blocking the
            // test.
            client.setSoTimeout(5000);
            assertEquals(gga, in.readLine());

            host.click("stopTcp_server");
            assertEquals("Not running", summary("tcp_status"));
            // Null means end of stream: stopping the server also closed the client's connection.
            assertNull(in.readLine());
        }
    }

    @Test
    public void terminalSendsTheClientsCommandToTheReceiver() throws Exception {
        launch("ALGIZ_RT10");
        View sheet = openTerminal();
        TextView status = sheet.findViewById(R.id.tvUbxTerminalTcpStatus);
        assertEquals("Not connected", status.getText().toString());
        sheet.findViewById(R.id.buttonStartServerUBX).performClick();
        waitFor(() -> status.getText().toString().equals("Waiting for Client..."));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.buttonStopServerUbx).getVisibility());
        try (Socket client = new Socket("127.0.0.1", port);
             DatagramSocket receiver = receiver()) {
            waitFor(() -> status.getText().toString().equals("Connected: /127.0.0.1"));
            // Raw bytes from the client are shown in tvReadCommand as hex, which the wait below
            // compares with GNS_ON.
            client.getOutputStream().write(UbxCommand.convertHexStringToByteArray(GNS_ON));
            TextView read = sheet.findViewById(R.id.tvReadCommand);
            waitFor(() -> read.getText().toString().equals(GNS_ON));

            // With the TCP chip selected, the send button sends the command read from the client
            // rather than the input field, which is left empty here.
            sheet.findViewById(R.id.chipTcp).performClick();
            sheet.findViewById(R.id.buttonTcpSendCommand).performClick();
            assertEquals("Command OK", ShadowToast.getTextOfLatestToast());
            assertEquals(GNS_ON, datagram(receiver));
            sheet.findViewById(R.id.buttonDeleteCommand).performClick();
            // Delete clears the command that came from the client.
            assertEquals("", read.getText().toString());

            sheet.findViewById(R.id.buttonStopServerUbx).performClick();
            // Idling lets the stop reach the sheet's views and the settings summary.
            AppHost.idle();
            assertEquals(View.VISIBLE, sheet.findViewById(R.id.buttonStartServerUBX).getVisibility());
            assertEquals("Not running", summary("tcp_status"));
        }
        // Without a port the terminal starts nothing; once dismissed it no longer hears the service.
        ((EditTextPreference) settings.findPreference("tcp_port")).setText("");
        // The empty port set just above gives the toast instead of starting a server.
        sheet.findViewById(R.id.buttonStartServerUBX).performClick();
        assertEquals("Choose a port!", ShadowToast.getTextOfLatestToast());
        terminal().dismiss();
        AppHost.idle();
        // After dismissal, the service's private listener list holds only the settings fragment,
        // so the sheet has unregistered itself.
        assertEquals(List.of(settings), ReflectionHelpers.getField(host.service(), "tcpConnectionListeners"));
    }

    @Test
    public void terminalInputSendsOnlyUbxConfigCommandsAndSaves() throws Exception {
        launch("AR4");
        View sheet = openTerminal();
        TextView input = sheet.findViewById(R.id.editUbxCommand);
        View send = sheet.findViewById(R.id.buttonTcpSendCommand);
        try (DatagramSocket receiver = receiver()) {
            input.setText(GNS_ON);
            send.performClick();
            assertEquals("Command OK", ShadowToast.getTextOfLatestToast());
            assertEquals(GNS_ON, datagram(receiver));
            // A typed command arrives as two datagrams: the command itself, then the bytes of
            // saveUbloxConfig.
            assertEquals(UbxCommand.byteArrayToHexString(UbxCommand.saveUbloxConfig()), datagram(receiver));

            sheet.findViewById(R.id.buttonDeleteCommand).performClick();
            assertEquals("", input.getText().toString());
            send.performClick();
            // An empty input gives a toast, and no datagram is sent.
            assertEquals("No command", ShadowToast.getTextOfLatestToast());
            input.setText("B56201030");
            send.performClick();
            // A truncated frame is refused with a toast instead of being sent.
            assertEquals("Invalid command", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void startNeedsAPortAndTheNetwork() throws Exception {
        launch(null);
        // Settings left and opened again: only the one shown still hears the service.
        SettingsFragment left = settings;
        host.activity().findViewById(R.id.nav_sats).performClick();
        host.activity().findViewById(R.id.nav_settings).performClick();
        // Leaving for the satellites view and coming back shows a new SettingsFragment, which the
        // field now points to.
        settings = (SettingsFragment) host.shown();
        waitFor(() -> settings.networkConnected);
        ((EditTextPreference) settings.findPreference("tcp_port")).setText("");
        // The port check comes first; the network is still up at this point.
        host.click("startTcp_server");
        assertEquals("Choose a port!", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class);
        // Both network types are marked disconnected so the service reports no network.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        waitFor(() -> !settings.networkConnected);
        // The old fragment still holds true, so it got no report after it was left.
        assertTrue(left.networkConnected);
        ((EditTextPreference) settings.findPreference("tcp_port")).setText(String.valueOf(port));
        host.click("startTcp_server");
        // With a port but no network, the start gives the no-network message.
        assertEquals(settings.getString(R.string.no_network_connection_tcp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotationKeepsTheRunningServer() throws Exception {
        launch("AR4");
        host.click("startTcp_server");
        waitFor(() -> summary("tcp_status").equals("Waiting for Client..."));
        try (Socket client = new Socket("127.0.0.1", port)) {
            waitFor(() -> summary("tcp_status").equals("Connected: /127.0.0.1"));
            openTerminal();
            // A copy of the current configuration with only the orientation changed, so the change
            // is a plain rotation.
            Configuration turned = new Configuration(host.activity().getResources().getConfiguration());
            turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
            host.activityController.configurationChange(turned);
            // The system starts the running service once more and hands it to the new activity.
            host.service().onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
            // The activity and its fragments were recreated, so the shown settings fragment is
            // fetched again.
            settings = (SettingsFragment) host.shown();
            // The new fragment shows the client that is still connected, so the server kept
            // running through the rotation.
            assertEquals("Connected: /127.0.0.1", summary("tcp_status"));
            client.setSoTimeout(500);
            // The read times out instead of returning -1, so the connection is still open; the 500
            // ms limit keeps the test short.
            assertThrows(SocketTimeoutException.class, () -> client.getInputStream().read());
        }
    }

    private View openTerminal() {
        host.click("open_ubx_terminal");
        return terminal().getView();
    }

    private SettingsFragment.UbxTerminalSheet terminal() {
        // The sheet is found among the activity's fragments; if none is shown, the test fails with
        // an AssertionError.
        for (Fragment fragment : host.activity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment.UbxTerminalSheet) {
                return (SettingsFragment.UbxTerminalSheet) fragment;
            }
        }
        throw new AssertionError("no UBX terminal");
    }

    private String summary(String key) {
        // String.valueOf turns a null summary into "null", so the string comparisons in the tests
        // never throw.
        return String.valueOf(settings.findPreference(key).getSummary());
    }

    /** The receiver's side of the platform-location models: UDP on localhost:46435. */
    private static DatagramSocket receiver() throws Exception {
        // Binding fails if another socket already holds this fixed port on loopback.
        DatagramSocket socket = new DatagramSocket(46435, InetAddress.getByName("127.0.0.1"));
        socket.setSoTimeout(5000);
        return socket;
    }

    private static String datagram(DatagramSocket socket) throws Exception {
        // Datagrams longer than 512 bytes would be cut; the copy up to getLength keeps the
        // buffer's unused trailing zeros out of the hex.
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        socket.receive(packet);
        return UbxCommand.byteArrayToHexString(Arrays.copyOf(packet.getData(), packet.getLength()));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Every wait in these tests shares this 5 s limit.
        AppHost.waitFor(condition, "the terminal or the settings", 5000);
    }
}
