/*
 * Checks the two-step exit on the back key. launch() brings the app up with a listening TCP
 * server, a running track that has taken one fix, and two status preferences set. Each test then
 * answers the exit dialog and the stop-service dialog. Yes twice must finish the activity, close
 * the server, stop the track and stop and unbind the service. No at the second dialog keeps the
 * server, the track and the service running. In both cases destroying the activity resets the
 * status preferences.
 */
package com.dortarix.rtk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.dortarix.rtk.export.TrackResponse;
import com.dortarix.rtk.rtk.service.RTKService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 22: the back key, its two confirmations and what onDestroy stops and resets. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every track response in order; thread-safe because responses may arrive off the
     * test thread.
     */
    private final List<TrackResponse> track = new CopyOnWriteArrayList<>();
    private AppHost host;
    private int port;

    @After
    public void stopService() {
        // Runs whichever way the test ended, so the server socket and service do not leak into
        // later tests.
        host.service().stopTcpServer();
        host.serviceController.destroy();
    }

    /** Launches with a running TCP server, a running track and status settings set. */
    private void launch() throws Exception {
        host = AppHost.launch();
        RTKService service = host.service();
        // The OS picks a free port; the socket is closed before the service binds it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        service.startTcpServer(port);
        // The server starts on another thread, so connections are polled for up to 10 s.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!listening() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(listening());
        // Set before startTracking so the first recorded response is the one checked at index 0.
        service.setTrackResponseListener((response, text) -> track.add(response));
        service.startTracking("exit");
        // Runs the main looper's delayed work from the tracking start before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.1);
        fix.setLongitude(5.7);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        AppHost.idle();
        assertEquals(TrackResponse.RUNNING, track.get(0));
        // Values that onDestroy is expected to reset to "Not running" and false.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tcpStatus", "Waiting for Client...").commit();
        app.getSharedPreferences("calcPrefs", Context.MODE_PRIVATE).edit().putBoolean("calcRunning", true).commit();
    }

    private boolean listening() {
        // Each probe opens and closes a real client connection to the server.
        try (Socket client = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Presses the button of the dialog on top and returns that dialog's message. */
    private static String answer(int button) {
        // The latest dialog is the one on top, because the second confirmation opens only after
        // the first is answered.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the click, because the click dismisses the dialog.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        AppHost.idle();
        return message;
    }

    private void assertStatusReset() {
        assertEquals("Not running", PreferenceManager.getDefaultSharedPreferences(app).getString("tcpStatus", ""));
        // The default of true makes a missing key fail the assertion as well.
        assertFalse(app.getSharedPreferences("calcPrefs", Context.MODE_PRIVATE).getBoolean("calcRunning", true));
    }

    @Test
    public void yesTwiceStopsServerTrackingAndService() throws Exception {
        launch();
        host.activity().onBackPressed();
        assertEquals("Exit MaxGo RTK App?", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Stop MaxGo RTK Service?", answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(host.activity().isFinishing());
        // The controller drives the activity to destroy explicitly, so onDestroy runs here.
        host.activityController.pause().stop().destroy();

        assertFalse(listening());
        assertEquals(TrackResponse.STOPPED, track.get(track.size() - 1));
        assertEquals(RTKService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Checks that the activity's own connection object was unbound.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(host.activity().connection));
        assertStatusReset();
    }

    @Test
    public void cancelStaysAndNoKeepsTheService() throws Exception {
        launch();
        host.activity().onBackPressed();
        // No on the first dialog cancels the exit altogether.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(host.activity().isFinishing());

        host.activity().onBackPressed();
        // Yes to exit, then No to stopping the service.
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(host.activity().isFinishing());
        host.activityController.pause().stop().destroy();

        assertTrue(listening());
        assertEquals(TrackResponse.RUNNING, track.get(track.size() - 1));
        // No stopService call was recorded.
        assertNull(shadowOf(app).getNextStoppedService());
        assertStatusReset();

        // Opened again, the app starts the running service once more: one network watch stays.
        host.service().onStartCommand(new Intent(app, RTKService.class), 0, 2);
        // Counts live threads whose class is named NetworkConnection and whose enclosing instance
        // (this$0) is this service. Exactly one means the repeated start did not add a second
        // watcher.
        AppHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream().filter(thread ->
                thread.getClass().getSimpleName().equals("NetworkConnection") && thread.isAlive()
                        && ReflectionHelpers.getField(thread, "this$0") == host.service()).count() == 1,
                "one network watch", 5000);
    }
}
