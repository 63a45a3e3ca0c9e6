/*
 * Checks the auto-start settings end to end under Robolectric. The first test turns on the four
 * switches and sends a boot broadcast. It runs the service started from that broadcast against a
 * local str2str NTRIP caster, feeds correction bytes through the caster and checks the TCP server.
 * It then drops the network and brings it back to see the source disconnect and reconnect. The
 * second test checks that auto connect and auto TCP stay off without auto start and are cleared
 * when auto start is turned off. The caster process and the service controller are shared with the
 * teardown, which stops both after each test.
 */
package com.dortarix.rtk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.dortarix.rtk.receiver.BootReceiver;
import com.dortarix.rtk.rtk.service.RTKService;
import com.dortarix.rtk.rtk.status.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Job 21: auto start, auto connect, auto TCP and reconnect, with a str2str caster on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Process caster;
    private ServiceController<RTKService> service;

    /**
     * Runs after every test, passed or failed, so no TCP server, service or caster process carries
     * over into the next test.
     */
    @After
    public void stop() {
        if (service != null) {
            service.get().stopTcpServer();
            service.destroy();
        }
        if (caster != null) {
            caster.destroy();
        }
    }

    /**
     * Binding port 0 lets the OS pick a port; the socket is closed at once, so the port is only
     * likely to be free when str2str or the service binds it.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Polls every 50 ms for up to 10 s, then re-evaluates the condition so a timeout fails the
     * assert. The main looper is not run, so this only suits conditions reached on background
     * threads.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Socket connect(int port) throws InterruptedException {
        // The loop leaves only by a successful return or by the assertion failing once 10 s have
        // passed.
        for (long deadline = System.currentTimeMillis() + 10_000; ; Thread.sleep(50)) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (IOException e) {
                assertTrue("nothing listens on " + port, System.currentTimeMillis() < deadline);
            }
        }
    }

    private int receiverState() {
        // auto_start switches this boot receiver component between enabled and disabled.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class));
    }

    private void network(boolean up) {
        // Sets the same two network types that AppHost.launch sets up; the last argument is the
        // connected flag.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo
                    .newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, true, up));
        }
    }

    @Test
    public void afterBootTheServiceConnectsServesAndReconnects() throws Exception {
        // Three separate ports: the caster for the service, the caster's raw input, and the
        // service's own TCP server.
        int casterPort = freePort();
        int inputPort = freePort();
        int tcpPort = freePort();
        // str2str reads raw bytes on a TCP server port and serves them as mount point MP1 with
        // user and pass. Output is discarded so a full pipe cannot block the process.
        caster = new ProcessBuilder("str2str", "-in", "tcpsvr://:" + inputPort,
                "-out", "ntripc://user:pass@:" + casterPort + "/MP1")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Waits until the caster accepts connections before the app is pointed at it.
        connect(casterPort).close();
        // Written before the launch so the service finds them when it starts; commit writes them
        // synchronously.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("host", "127.0.0.1")
                .putString("port", String.valueOf(casterPort)).putString("mountPoint", "MP1")
                .putString("username", "user").putString("password", "pass")
                .putString("tcp_port", String.valueOf(tcpPort)).commit();
        AppHost host = AppHost.launch();
        // Each switch starts off, so a click turns it on; auto_start is clicked first because the
        // other three need it.
        for (String key : new String[]{"auto_start", "auto_connect", "auto_start_tcp", "reconnect_source"}) {
            assertTrue(key, ((SwitchPreference) host.click(key)).isChecked());
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());

        // The handheld restarts: the receiver starts the service, the host runs it. (Robolectric
        // delivers to manifest receivers whatever their state: the state is checked above.)
        host.serviceController.destroy();
        // Clears the services queued during the launch, so the next started service is the one the
        // boot receiver asked for.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RTKService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(RTKService.class, started).create();
        // A thread-safe list because status callbacks come from service threads while the test
        // thread reads it.
        List<Status> states = new CopyOnWriteArrayList<>();
        // The listener is added before startCommand so the first CONNECTED is not missed.
        service.get().addSourceConnectListener(states::add);
        service.startCommand(0, 1);

        waitFor(() -> states.contains(Status.CONNECTED));
        try (Socket input = connect(inputPort)) {
            // 300 bytes written to the caster input should arrive at the service and be counted by
            // getRTKBytes.
            input.getOutputStream().write(new byte[300]);
            waitFor(() -> service.get().getRTKBytes() == 300);
        }
        // The auto TCP server must be listening on tcp_port.
        connect(tcpPort).close();

        // The network drops: the service disconnects; it returns: the service connects again.
        states.clear();
        network(false);
        waitFor(() -> states.contains(Status.DISCONNECTED));
        states.clear();
        network(true);
        waitFor(() -> states.contains(Status.CONNECTED));
    }

    @Test
    public void autoConnectAndAutoTcpNeedAutoStart() {
        // Stored so the teardown stops this host's service.
        AppHost host = AppHost.launch();
        service = host.serviceController;
        // Auto start is off on a fresh launch, so this click leaves the switch off and shows the
        // auto_start_first toast.
        SwitchPreference autoConnect = (SwitchPreference) host.click("auto_connect");
        assertEquals(app.getString(R.string.auto_start_first), ShadowToast.getTextOfLatestToast());
        SwitchPreference autoTcp = (SwitchPreference) host.click("auto_start_tcp");
        // Lets delayed main-looper work from the clicks run before the switch states are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(autoConnect.isChecked());
        assertFalse(autoTcp.isChecked());

        // With auto start on, the next two clicks can turn the dependent switches on.
        host.click("auto_start");
        assertTrue(((SwitchPreference) host.click("auto_connect")).isChecked());
        assertTrue(((SwitchPreference) host.click("auto_start_tcp")).isChecked());
        // Turning auto start off again disables the boot receiver and unchecks both dependent
        // switches.
        host.click("auto_start");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
        assertFalse(autoConnect.isChecked());
        assertFalse(autoTcp.isChecked());
    }
}
