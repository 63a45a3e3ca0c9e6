/*
 * Checks the GNSS paths of the service for three models. On an ordinary model the platform
 * location manager is used. On NAUTIZ_X6P a serial port is used, backed by a pseudo-terminal at
 * /dev/ttyHSL1. On ALGIZ_RT8 a USB CDC-ACM device is used, through UsbReceiverShadow. launch sets
 * the model before AppHost starts the app and registers Recorder, which keeps each NMEA line and a
 * copy of each location the service emits. The tests trace sentences in, extras, altitudes and
 * accuracies out, UBX configuration written at connect, and RTCM corrections from a local str2str
 * caster through to the receiver.
 */
package com.dortarix.rtk;

import static com.dortarix.rtk.PtyReceiver.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceManager;

import com.dortarix.rtk.fragments.SettingsFragment;
import com.dortarix.rtk.helper.led.NX6LedDevice;
import com.dortarix.rtk.rtk.gnss.GnssProvider;
import com.dortarix.rtk.rtk.status.Status;
import com.dortarix.rtk.ubx.UbxCommand;
import com.mmi.IMmiDevice;
import com.mmi.MmiDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receiver data in, corrections and commands out, for the three providers, and receiver setup in
 * Settings. The receivers run on stand-ins: Robolectric's location manager, a pseudo-terminal at
 * /dev/ttyHSL1, a USB device on Robolectric's USB manager; the caster is str2str.
 */
@RunWith(RobolectricTestRunner.class)
public class GnssReceiverTest {
    /**
     * GGA with fix quality 4, south and west, 12 satellites, HDOP 0.8, MSL height 545.4,
     * undulation 47.1 and differential age 1.0.
     */
    static final String GGA_FIX4 = "$GNGGA,123519.00,4807.038,S,01131.000,W,4,12,0.8,545.4,M,47.1,M,1.0,0000*51";
    /**
     * As GGA_FIX4 but fix quality 5 and north and east.
     */
    static final String GGA_FIX5 = "$GNGGA,123519.00,4807.038,N,01131.000,E,5,12,0.8,545.4,M,47.1,M,1.0,0000*5F";
    /**
     * Fix quality 1, with empty differential age and station fields.
     */
    static final String GGA_FIX1 = "$GNGGA,123520.00,4807.038,S,01131.000,W,1,12,0.8,545.4,M,47.1,M,,*71";
    /**
     * GSA with 12 satellites in use and PDOP 1.5, HDOP 0.8, VDOP 1.2, the values checked as
     * extras.
     */
    static final String GSA = "$GNGSA,A,3,01,02,03,04,05,06,07,08,09,10,11,12,1.5,0.8,1.2,1*3D";
    static final String GNS_SW = "$GNGNS,123519.00,4807.038,S,01131.000,W,RR,12,0.8,545.4,47.1,1.0,0000*7E";
    static final String GNS_NE = "$GNGNS,123519.00,4807.038,N,01131.000,E,RR,12,0.8,545.4,47.1,1.0,0000*71";
    /**
     * GST with latitude, longitude and altitude errors 0.03, 0.04 and 0.025. hrms is sqrt((0.03² +
     * 0.04²) / 2) = 0.035355, 2hrms is 0.070711, vrms is 0.025 and 2vrms is 0.05.
     */
    static final String GST = "$GNGST,123519.00,0.5,0.03,0.02,45.0,0.03,0.04,0.025*71";
    /**
     * GPS in view: 11; with the 7 from GLGSV this gives satellitesView 18.
     */
    static final String GPGSV = "$GPGSV,3,3,11,25,10,045,30*4D";
    static final String GLGSV = "$GLGSV,2,2,07,70,20,090,35*58";
    /**
     * A fixed correction frame, compared byte for byte wherever corrections reach a receiver.
     */
    static final byte[] RTCM = {(byte) 0xD3, 0x00, 0x13, 0x3E, (byte) 0xD0, 0x00, 0x03, (byte) 0x8A, 0x11,
            0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99, 0x10, 0x20, 0x30, 0x40, 0x50,
            (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept across the test so every assertion reads what the service emitted since launch.
     */
    private final Recorder recorder = new Recorder();
    private AppHost host;
    private PtyReceiver receiver;
    private Process caster;
    private Socket source;

    @After
    public void stop() throws Exception {
        if (host != null && host.service() != null) {
            host.service().disconnectRTK();
            host.service().disconnectGnssProvider();
        }
        if (receiver != null) {
            receiver.close();
        }
        if (source != null) {
            source.close();
        }
        if (caster != null) {
            // Waits for the caster to exit so its ports are released before the next test.
            caster.destroyForcibly().waitFor();
        }
    }

    @Test
    public void platformReceiverOnOtherModels() throws Exception {
        // Bound before the launch on the address the platform path sends UBX commands and
        // corrections to. The 10 s timeout makes a missing datagram fail instead of hang.
        try (DatagramSocket udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 46435))) {
            udp.setSoTimeout(10_000);
            launch("Pixel 8", null);
            ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
            String[] lines = {GGA_FIX4, GSA, GNS_SW, GST, GPGSV, GLGSV};
            for (String line : lines) {
                locations.simulateNmeaMessage(line + "\r\n", 0);
            }
            Location fix = new Location("gps");
            fix.setLatitude(-48.1173);
            fix.setLongitude(-11.5167);
            locations.simulateLocation(fix);
            AppHost.idle();
            // Each of the six simulated sentences reaches the recorder once.
            assertEquals(lines.length, recorder.nmea.size());
            // Platform sentences keep their "\r\n"; the serial path below ends them in "\r".
            assertEquals(GST + "\r\n", recorder.nmea.get(3));
            Location located = recorder.last();
            assertEquals(-48.1173, located.getLatitude(), 1e-9);
            // Extras gathered from the sentences: diffStatus from GGA, DOPs from GSA, RMS values
            // from GST, and satellitesView as 11 + 7 from the two GSV lines.
            assertExtras(located.getExtras(), "diffStatus", 4, "latDirection", "S", "longDirection", "W",
                    "diffAge", 1f, "pdop", 1.5f, "hdop", 0.8f, "vdop", 1.2f, "satellitesUse", 12,
                    "mslHeight", 545.4f, "undulation", 47.1f, "hrms", 0.035355f, "2hrms", 0.070711f,
                    "vrms", 0.025f, "2vrms", 0.05f, "satellitesView", 18);
            // No satellite used in a fix: the status still goes out, as an empty location.
            locations.simulateGnssStatus(new GnssStatus.Builder().addSatellite(GnssStatus.CONSTELLATION_GPS,
                    5, 30, 45, 90, false, false, false, false, 0, false, 0).build());
            AppHost.idle();
            // No satellite is used in the fix, so the location sent out has an empty provider; its
            // satellitesView stays 18.
            assertEquals("", recorder.last().getProvider());
            assertEquals(18, recorder.last().getExtras().getInt("satellitesView"));

            // Settings configures the receiver 750 ms after it opens; corrections follow.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
            // The three commands arrive one per datagram, in this order.
            assertArrayEquals(UbxCommand.enableGNSMessages(), receive(udp));
            assertArrayEquals(UbxCommand.setHighPrecision(), receive(udp));
            assertArrayEquals(UbxCommand.saveUbloxConfig(), receive(udp));
            connectToCaster();
            source.getOutputStream().write(RTCM);
            ByteArrayOutputStream corrections = new ByteArrayOutputStream();
            // Corrections may arrive split over several datagrams, so they are joined until the
            // frame is complete.
            while (corrections.size() < RTCM.length) {
                byte[] datagram = receive(udp);
                // Skips UBX commands that app instances of tests run at the same time send.
                if (datagram[0] != (byte) 0xB5) {
                    corrections.write(datagram);
                }
            }
            assertArrayEquals(RTCM, corrections.toByteArray());
        }
    }

    @Test
    public void serialReceiverOnNautizX6P() throws Exception {
        // Opened before the launch so the service finds the port when it starts.
        receiver = new PtyReceiver("/dev/ttyHSL1");
        // Registered before the launch, because the service writes the power nodes at start.
        MmiDevice mmi = mmiDevice();
        launch("NAUTIZ_X6P", "RHP01.53.84.26");
        // The service writes "1" to both power nodes of the external port.
        assertEquals("1", mmi.nodes.get("/sys/class/ext_dev/function/ext_dev_5v_enable"));
        assertEquals("1", mmi.nodes.get("/sys/class/ext_dev/function/pin10_en"));
        // On this model the configuration includes DTM messages.
        byte[] config = config(UbxCommand.enableDTMMessages());
        until(() -> receiver.bytes().length == config.length, "configuration");
        assertArrayEquals(config, receiver.bytes());
        // The port was opened at 38400 and at no other speed.
        assertEquals(List.of("38400"), receiver.speeds);

        String[] lines = {GGA_FIX4, GSA, GNS_SW, GST, GPGSV, GLGSV};
        receiver.send(String.join("\r\n", lines) + "\r\n");
        until(() -> recorder.locations.size() == lines.length, "locations");
        // Serial sentences are cut at '\n', so each keeps its trailing '\r'.
        assertEquals(GNS_SW + "\r", recorder.nmea.get(2));
        Location located = recorder.last();
        assertEquals(-48.1173, located.getLatitude(), 1e-6);
        // 4807.038 is 48° + 7.038/60 = 48.1173; 01131.000 is 11° + 31/60 = 11.516667; S and W make
        // both negative.
        assertEquals(-11.516667, located.getLongitude(), 1e-6);
        // Altitude: MSL height plus undulation minus the antenna height (110 cm).
        assertEquals(591.4, located.getAltitude(), 1e-4);
        // At the default 1 RMS, accuracy is hrms 0.035355 and vertical accuracy is vrms 0.025.
        assertEquals(0.035355f, located.getAccuracy(), 1e-5);
        assertEquals(0.025f, located.getVerticalAccuracyMeters(), 1e-6);
        // mslHeight is reduced by the antenna height as well: 545.4 − 1.1 = 544.3.
        assertExtras(located.getExtras(), "diffStatus", 4, "vdop", 1.2f, "satellitesUse", 12,
                "satellitesView", 18, "mslHeight", 544.3f, "diffAge", 1f, "2hrms", 0.070711f);

        // North and east stay positive; 2 RMS and MSL altitude as chosen in Settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("rms", "2").putString("mock_altitude", "msl").commit();
        // GNS then GST give two locations: the GNS one at index lines.length carries the position,
        // the last one the 2 RMS values.
        receiver.send(GNS_NE + "\r\n" + GST + "\r\n");
        until(() -> recorder.locations.size() == lines.length + 2, "locations");
        located = recorder.locations.get(lines.length);
        assertEquals(48.1173, located.getLatitude(), 1e-6);
        assertEquals(11.516667, located.getLongitude(), 1e-6);
        // With MSL chosen, altitude is the MSL height less the antenna height, 544.3.
        assertEquals(544.3, located.getAltitude(), 1e-4);
        // 2 RMS doubles the horizontal value: 2 × 0.035355 = 0.070711.
        assertEquals(0.070711f, recorder.last().getAccuracy(), 1e-5);
        assertEquals(0.05f, recorder.last().getVerticalAccuracyMeters(), 1e-6);

        // A bare newline reaches the Satellites tab, a run of 5000 bytes without one is cut off,
        // and a direction never stored reads as its default: the next GNS still gives the fix.
        host.activity().findViewById(R.id.nav_sats).performClick();
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("direction_horizontal_offset").commit();
        receiver.send("\n" + "x".repeat(5000) + "\r\n" + GNS_SW + "\r\n");
        until(() -> recorder.locations.size() == lines.length + 3, "location after the long run");
        AppHost.idle();
        // The bare newline arrives as an empty line at index lines.length + 2, and the GNS two
        // places after it; the entry between comes from the long run.
        assertEquals("", recorder.nmea.get(lines.length + 2));
        assertEquals(GNS_SW + "\r", recorder.nmea.get(lines.length + 4));
        assertEquals(-48.1173, recorder.last().getLatitude(), 1e-6);
        // Back to Settings, so settings() and host.click find the settings fragment again.
        host.activity().findViewById(R.id.nav_settings).performClick();

        connectToCaster();
        source.getOutputStream().write(RTCM);
        // The receiver's bytes accumulate: the configuration written at connect, then the
        // correction frame.
        until(() -> receiver.bytes().length == config.length + RTCM.length, "corrections");
        assertArrayEquals(concat(config, RTCM), receiver.bytes());

        // Manual location: the generated GGA (zero-padded, with its checksum) replaces each line.
        settings().<EditTextPreference>findPreference("manuel_lat").setText("5.234375");
        settings().<EditTextPreference>findPreference("manuel_long").setText("-0.234375");
        // Turns the manual location on; from then on each incoming line is replaced by a generated
        // GGA.
        host.click("manuel_location");
        receiver.send(GSA + "\r\n");
        until(() -> recorder.nmea.size() == lines.length + 6, "generated GGA");
        // 5.234375° is 5° and 0.234375 × 60 = 14.0625 minutes, so 0514.0625,N; −0.234375 gives
        // 00014.0625,W.
        String generated = "$GNGGA,000001,0514.0625,N,00014.0625,W,0,8,1,0,M,-32,M,3,0*43";
        assertEquals(generated, recorder.nmea.get(lines.length + 5));

        // A stored latitude that is not a number loses its line only; reading goes on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("manuel_lat", "north").commit();
        receiver.send(GSA + "\r\n");
        // There is no count to wait on for a dropped line, so the reader gets 500 ms to handle it.
        Thread.sleep(500);
        settings().<EditTextPreference>findPreference("manuel_lat").setText("5.234375");
        receiver.send(GSA + "\r\n");
        // At least one more line must arrive, and the newest must be the generated GGA again.
        until(() -> recorder.nmea.size() >= lines.length + 7, "line after a bad latitude");
        assertEquals(generated, recorder.nmea.get(recorder.nmea.size() - 1));
    }

    @Test
    @Config(shadows = UsbReceiverShadow.class)
    public void usbReceiverOnAlgizRT8() throws Exception {
        // The shadow's lists are static and outlive a test, so they are emptied first.
        UsbReceiverShadow.incoming.clear();
        UsbReceiverShadow.controls.clear();
        UsbManager usb = app.getSystemService(UsbManager.class);
        UsbDevice device = ubloxDevice();
        // The true argument grants permission, so the service can open the device without asking.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        launch("ALGIZ_RT8", null);
        // The service looks for the receiver 3 s after its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The last connection the shadow created.
        UsbReceiverShadow connection = UsbReceiverShadow.last;
        byte[] config = config();
        // On this model the configuration has no DTM part.
        assertArrayEquals(config, read(connection.getOutgoingDataStream(), config.length));
        // SET_LINE_CODING: 115200 baud, 1 stop bit, no parity, 8 data bits.
        assertArrayEquals(new byte[]{0x00, (byte) 0xC2, 0x01, 0x00, 0, 0, 8}, UsbReceiverShadow.controls.get(0));
        // While connected, only the disconnect entry is shown.
        assertUsbEntries(true);

        // Each queued array is handed out by one read.
        UsbReceiverShadow.incoming.add((GNS_SW + "\r\n").getBytes(StandardCharsets.US_ASCII));
        until(() -> recorder.locations.size() == 1, "location");
        // USB sentences keep their full "\r\n".
        assertEquals(GNS_SW + "\r\n", recorder.nmea.get(0));
        assertEquals(-48.1173, recorder.last().getLatitude(), 1e-6);
        assertEquals(-11.516667, recorder.last().getLongitude(), 1e-6);
        assertEquals(591.4, recorder.last().getAltitude(), 1e-4);
        // Reads hold parts of sentences or several: they are joined and cut at each newline. A
        // GPS set of two messages (up to 8 satellites) counts too.
        String gsv = "$GPGSV,2,2,07,25,10,045,30*4A";
        byte[] two = (GNS_NE + "\r\n" + gsv + "\r\n").getBytes(StandardCharsets.US_ASCII);
        // The first 20 bytes end partway through the GNS sentence, so it must be joined with the
        // next read.
        UsbReceiverShadow.incoming.add(Arrays.copyOf(two, 20));
        UsbReceiverShadow.incoming.add(Arrays.copyOfRange(two, 20, two.length));
        until(() -> recorder.locations.size() == 3, "locations");
        assertEquals(List.of(GNS_SW + "\r\n", GNS_NE + "\r\n", gsv + "\r\n"), recorder.nmea);
        assertEquals(48.1173, recorder.locations.get(1).getLatitude(), 1e-6);
        // The GSV set lists 7 satellites in view, and that count reaches the latest location.
        assertEquals(7, recorder.last().getExtras().getInt("satellitesView"));

        connectToCaster();
        source.getOutputStream().write(RTCM);
        // Corrections are written to the USB device's outgoing stream.
        assertArrayEquals(RTCM, read(connection.getOutgoingDataStream(), RTCM.length));

        host.click("disconnectUSB");
        assertUsbEntries(false);
        host.click("connectUSB");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Reconnecting opens a new connection and configures the receiver again.
        assertNotSame(connection, UsbReceiverShadow.last);
        assertArrayEquals(config, read(UsbReceiverShadow.last.getOutgoingDataStream(), config.length));
        assertUsbEntries(true);

        // Without access, Connect asks the user; once granted, the receiver is opened.
        host.click("disconnectUSB");
        // With the permission withdrawn, the next connect must ask for it.
        shadowOf(usb).revokePermission(device, app.getPackageName());
        host.click("connectUSB");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Still disconnected while the request is unanswered.
        assertUsbEntries(false);
        // Every PendingIntent created so far; the last broadcast whose action ends in
        // USB_PERMISSION is the request.
        List<PendingIntent> created = ReflectionHelpers.getStaticField(ShadowPendingIntent.class, "createdIntents");
        PendingIntent asked = null;
        for (PendingIntent intent : created) {
            if (shadowOf(intent).isBroadcast() && shadowOf(intent).getSavedIntent().getAction().endsWith("USB_PERMISSION")) {
                asked = intent;
            }
        }
        // Granted again before the answer arrives, so opening the device succeeds.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        // Delivers the answer the system sends when the user grants access.
        asked.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        AppHost.idle();
        assertUsbEntries(true);
    }

    @Test
    public void receiverSetupOnNautizX6P() throws Exception {
        receiver = new PtyReceiver("/dev/ttyHSL1");
        MmiDevice mmi = mmiDevice();
        launch("NAUTIZ_X6P", "RHP01.53.84.26");
        byte[] config = config(UbxCommand.enableDTMMessages());
        until(() -> receiver.bytes().length == config.length, "configuration");

        // Check module: irq_state 0 (no module) shows the hint instead of the receiver setup.
        SettingsFragment settings = settings();
        // The service reads irq_state answers from this queue in order.
        mmi.irqStates.add("0");
        until(() -> settings.findPreference("checkModule").isVisible()
                && !settings.findPreference("setup").isVisible(), "no-module hint");
        mmi.irqStates.add("1");
        until(() -> settings.findPreference("setup").isVisible()
                && !settings.findPreference("checkModule").isVisible(), "receiver setup");

        // A GNTXT sentence naming the module sets the moduleType title.
        receiver.send("$GNTXT,01,01,02,MOD=ZED-F9P*71\r\n");
        until(() -> "Module ZED-F9P".contentEquals(settings.findPreference("moduleType").getTitle()), "module title");

        // Status LED: on for a fixed solution (4), flashing for float (5), off otherwise.
        List<Integer> led = new CopyOnWriteArrayList<>();
        // Collects every LED value the app broadcasts.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                led.add(intent.getIntExtra(NX6LedDevice.EXTRA_BATTERY_LED_STATUS, 0));
            }
        }, new IntentFilter(NX6LedDevice.BATTERY_LED_STATE_CHANGED), Context.RECEIVER_EXPORTED);
        host.click("active_led_x6");
        receiver.send(GGA_FIX4 + "\r\n");
        // A quality-4 fix produces one broadcast, value 2.
        until(() -> led.equals(List.of(2)), "LED on");
        receiver.send(GGA_FIX5 + "\r\n");
        until(() -> led.size() == 3, "LED flashing");
        // After the quality-5 fix the list is 2, 2, 4.
        assertEquals(List.of(2, 2, 4), led);
        receiver.send(GGA_FIX1 + "\r\n");
        until(() -> led.size() == 4, "LED off");
        // The quality-1 fix adds a fourth broadcast, value 4.
        assertEquals(4, (int) led.get(3));

        // Baud rate 115200: command and save go out at 38400, then the port reopens at 115200
        // and the receiver is configured again.
        host.click("baudRate_module");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the 115200 entry, as the stored baudRate below confirms.
        shadowOf(dialog.getListView()).performItemClick(1);
        AppHost.idle();
        // Expected bytes: the first configuration, the baud and save commands sent at 38400, then
        // the configuration again after reopening.
        byte[] expected = concat(config, UbxCommand.setBaudRate115200(), UbxCommand.saveUbloxConfig(), config);
        until(() -> receiver.bytes().length == expected.length, "baud change");
        assertArrayEquals(expected, receiver.bytes());
        assertEquals(List.of("38400", "115200"), receiver.speeds);
        assertEquals("115200", PreferenceManager.getDefaultSharedPreferences(app).getString("baudRate", ""));
    }

    private void launch(String model, String osBuild) {
        // Must be set before the launch, because the service picks its receiver path from the
        // model.
        AppHost.model(model, osBuild);
        host = AppHost.launch();
        // The recorder joins after launch returns, so it sees only what the service emits from
        // then on.
        host.service().addGnssListener(recorder);
    }

    private SettingsFragment settings() {
        return (SettingsFragment) host.shown();
    }

    private void assertUsbEntries(boolean connected) {
        // Exactly one of the two USB entries is visible at a time.
        assertEquals(!connected, settings().findPreference("connectUSB").isVisible());
        assertEquals(connected, settings().findPreference("disconnectUSB").isVisible());
    }

    /** str2str as the caster on ephemeral ports; the service connects to it as the Connect dialog has it do. */
    private void connectToCaster() throws Exception {
        int in = freePort();
        int out = freePort();
        // str2str relays raw bytes from a TCP input to an NTRIP caster port with mount point M and
        // credentials u and p.
        caster = new ProcessBuilder("str2str", "-in", "tcpsvr://:" + in, "-out",
                "ntripc://u:p@:" + out + "/M:STR;M;M;RTCM 3.3;;;;;NLD;52.00;6.00;0;0;str2str;none;B;N;0;")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        until(() -> {
            // A successful probe shows the caster listens; the input socket is then kept in source
            // for writing corrections.
            try (Socket probe = new Socket("127.0.0.1", out)) {
                source = new Socket("127.0.0.1", in);
                return true;
            } catch (Exception e) {
                return false;
            }
        }, "caster");
        // Read by the service when connectRTK runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("host", "127.0.0.1")
                .putString("port", String.valueOf(out)).putString("mountPoint", "M")
                .putString("username", "u").putString("password", "p").commit();
        // Added before connectRTK so CONNECTED is not missed.
        List<Status> states = new CopyOnWriteArrayList<>();
        host.service().addSourceConnectListener(states::add);
        host.service().connectRTK();
        until(() -> states.contains(Status.CONNECTED), "NTRIP connection");
    }

    /** Bundle values as key, expected pairs; floats to 1e-4. */
    private static void assertExtras(Bundle extras, Object... pairs) {
        // Odd positions hold keys and even positions hold expected values.
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            if (pairs[i + 1] instanceof Float) {
                assertEquals(key, (Float) pairs[i + 1], extras.getFloat(key), 1e-4f);
            } else {
                // Compared with equals on boxed values, so an int extra must be expected as an
                // Integer; a Long or a Double would not match.
                assertEquals(key, pairs[i + 1], extras.get(key));
            }
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static byte[] receive(DatagramSocket udp) throws Exception {
        // A 4096-byte buffer; the copy is trimmed to the datagram's length.
        DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
        udp.receive(packet);
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }

    private static byte[] read(InputStream in, int length) throws Exception {
        until(() -> {
            try {
                return in.available() >= length;
            } catch (Exception e) {
                return false;
            }
        }, length + " bytes");
        // Waits until enough bytes are buffered, so readNBytes does not block.
        return in.readNBytes(length);
    }

    /** The UBX configuration sent at connect: GNS and GST messages, [extra], high precision, save. */
    private static byte[] config(byte[]... extra) {
        // Only the first extra is used; it sits between GST and high precision.
        byte[] dtm = extra.length > 0 ? extra[0] : new byte[0];
        return concat(UbxCommand.enableGNSMessages(), UbxCommand.enableGSTMessages(), dtm,
                UbxCommand.setHighPrecision(), UbxCommand.saveUbloxConfig());
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            all.writeBytes(part);
        }
        return all.toByteArray();
    }

    /** A u-blox receiver as the handheld's USB port shows it (CDC-ACM). */
    private static UsbDevice ubloxDevice() {
        // A comm interface with one interrupt endpoint and a data interface with bulk IN and OUT
        // endpoints: the layout a CDC-ACM driver looks for.
        UsbConfiguration conf = new UsbConfiguration(1, "c", 0, 100);
        UsbInterface comm = new UsbInterface(0, 0, "comm", 2, 2, 1);
        comm.setEndpoints(new Parcelable[]{new UsbEndpoint(0x83, 3, 8, 16)});
        UsbInterface data = new UsbInterface(1, 0, "data", 10, 0, 0);
        data.setEndpoints(new Parcelable[]{new UsbEndpoint(0x82, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        conf.setInterfaces(new Parcelable[]{comm, data});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 5446, 425, 0, 0, 0, "u-blox", "GNSS", "1.0",
                new UsbConfiguration[]{conf}, "SN", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    /** Registers the handheld's mmi_device service stand-in. */
    private static MmiDevice mmiDevice() {
        MmiDevice mmi = new MmiDevice();
        // The service looks up mmi_device through ServiceManager and reaches this object.
        ShadowServiceManager.addBinderService("mmi_device", IMmiDevice.class, mmi);
        return mmi;
    }

    /** What the service hands its GNSS listeners; locations copied (providers reuse one). */
    static class Recorder implements GnssProvider.GnssListener {
        /**
         * Thread-safe lists, because the callbacks come from reader threads while the test thread
         * polls.
         */
        final List<String> nmea = new CopyOnWriteArrayList<>();
        final List<Location> locations = new CopyOnWriteArrayList<>();

        @Override
        public void onNmea(String line) {
            nmea.add(line);
        }

        @Override
        public void onLocation(Location location) {
            // A copy, so later changes to a reused Location do not alter what was recorded.
            locations.add(new Location(location));
        }

        @Override
        public void onModuleConnected(boolean connected, UsbDevice usbDevice) {
        }

        Location last() {
            // Throws when nothing has been recorded yet.
            return locations.get(locations.size() - 1);
        }
    }
}
