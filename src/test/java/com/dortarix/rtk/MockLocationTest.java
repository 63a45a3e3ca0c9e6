/*
 * Checks mock location on the ALGIZ_RT8 model: a shadowed USB receiver supplies NMEA bytes,
 * shadowed sensors supply the compass, and a proxy records the test-provider calls the service's
 * LocationManager makes. The first test turns mock location on and off and inspects the Location
 * sent. The second runs without the mock-location app op and checks that nothing reaches the
 * system.
 */
package com.dortarix.rtk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.location.ILocationManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.dortarix.rtk.fragments.SettingsFragment;
import com.dortarix.rtk.mock.MockLocationDataFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 20: mock location on ALGIZ_RT8, fed by the USB receiver stand-in and the compass sensors. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbReceiverShadow.class)
public class MockLocationTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each entry is a method name and its first argument, the provider name; the copy-on-write
     * list allows writes from another thread while the test reads.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Latest Location passed to a test-provider call; volatile so the polling loop sees a write
     * made on another thread.
     */
    private volatile Location fix;
    private AppHost host;

    @After
    public void stopService() {
        // host is set only in launchRt8, so each test must call it before this runs.
        host.serviceController.destroy();
    }

    private void launchRt8(int mockOp) {
        // Sets the mock-location app op for this app's uid and package to the mode under test.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MOCK_LOCATION,
                Process.myUid(), app.getPackageName(), mockOp);
        AppHost.model("ALGIZ_RT8", null);
        host = AppHost.launch();
        // The test-provider calls the service's LocationManager makes to the system are recorded.
        LocationManager locationManager = host.service().getSystemService(LocationManager.class);
        // The real system service is kept so calls other than test-provider ones still reach it.
        Object system = ReflectionHelpers.getField(locationManager, "mService");
        ReflectionHelpers.setField(locationManager, "mService", Proxy.newProxyInstance(
                ILocationManager.class.getClassLoader(), new Class<?>[]{ILocationManager.class},
                (proxy, method, args) -> {
                    if (!method.getName().contains("TestProvider")) {
                        return method.invoke(system, args);
                    }
                    calls.add(method.getName() + " " + args[0]);
                    // For setTestProviderEnabled the second argument is not a Location, so fix
                    // keeps its value.
                    fix = args[1] instanceof Location ? (Location) args[1] : fix;
                    return null;
                }));
    }

    @Test
    public void eachFixGoesToTheGpsTestProviderWithTheCompassBearing() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        // A u-blox receiver on USB: a communication interface and a data interface.
        UsbInterface control = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_COMM, 2, 1);
        control.setEndpoints(new UsbEndpoint[0]);
        UsbInterface data = new UsbInterface(1, 0, null, UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        // 0x81 is the bulk IN endpoint (direction bit set), 0x01 the bulk OUT, each with 64-byte
        // packets.
        data.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new UsbInterface[]{control, data});
        // The final true grants USB permission for the device, so no permission prompt is needed.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(new UsbDevice.Builder(
                "/dev/bus/usb/001/002", 5446, 425, 2, 0, 0, "u-blox", "receiver", "1.00",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Default()), true);
        // Clearing the queue keeps bytes left by an earlier test from being read as data.
        UsbReceiverShadow.incoming.clear();
        launchRt8(AppOpsManager.MODE_ALLOWED);
        // The service looks for the USB receiver 3 s after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        host.click("mock_setting");
        // With the op allowed, the app only reports that mock location is already set.
        assertEquals(app.getString(R.string.already_set), ShadowToast.getTextOfLatestToast());
        SwitchPreference mock = (SwitchPreference) host.click("mock_location");
        assertTrue(mock.isChecked());
        // Turning the switch on adds the gps test provider and then enables it.
        assertEquals(Arrays.asList("addTestProvider gps", "setTestProviderEnabled gps"), calls);

        // Lying flat with magnetic north to its left, the handheld points east.
        for (int i = 0; i < 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetometer).setValues(new float[]{-30, 0, -40}).build());
        }
        // Latitude 5207.40734 is 52 degrees plus 7.40734/60, giving 52.1234557; longitude
        // 00545.92593 gives 5 + 45.92593/60 = 5.7654322; 12 satellites in use and differential age
        // 1.0 follow in the sentence.
        UsbReceiverShadow.incoming.add(("$GNGNS,101010.00,5207.40734,N,00545.92593,E,RRRR,12,0.8,"
                + "45.6,46.1,1.0,0000,V*0E\r\n").getBytes());
        // Polls up to 5 s for the proxy to record a Location, since the fix is written off the
        // test thread.
        long deadline = System.currentTimeMillis() + 5000;
        while (fix == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // Index 2 follows the add and enable calls.
        assertEquals("setTestProviderLocation gps", calls.get(2));
        assertEquals(52.1234557, fix.getLatitude(), 1e-7);
        assertEquals(5.7654322, fix.getLongitude(), 1e-7);
        // The sensor values give a heading of east, 90 degrees, within half a degree.
        assertEquals(90, fix.getBearing(), 0.5);
        assertEquals(12, fix.getExtras().getInt("satellitesUse"));
        assertEquals(1.0f, fix.getExtras().getFloat("diffAge"), 0);

        host.click("mock_location");
        assertFalse(mock.isChecked());
        // Turning the switch off removes the provider as the fourth recorded call.
        assertEquals("removeTestProvider gps", calls.get(3));

        // The data screen lists each extra sent; Back returns to Settings.
        host.click("mock_location_data");
        PreferenceGroup list = (PreferenceGroup) ((MockLocationDataFragment) host.shown())
                .getPreferenceScreen().getPreference(0);
        // Summaries are joined with ", " so each key can be matched with a trailing comma, which
        // keeps one key from matching only the start of a longer one.
        String keys = "";
        for (int i = 0; i < list.getPreferenceCount(); i++) {
            keys += list.getPreference(i).getSummary() + ", ";
        }
        for (String key : fix.getExtras().keySet()) {
            assertTrue(key, keys.contains(key + ","));
        }
        host.activity().onBackPressed();
        assertTrue(host.shown() instanceof SettingsFragment);
    }

    @Test
    public void withoutTheAppOpMockAppOpensDeveloperSettingsAndTheSwitchSnapsBack() {
        // As on a device where no app was chosen (Robolectric allows the op by default).
        launchRt8(AppOpsManager.MODE_ERRORED);
        // Without the op the app opens developer settings so a mock-location app can be chosen.
        host.click("mock_setting");
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
                shadowOf(host.activity()).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.select_mock), ShadowToast.getTextOfLatestToast());

        // Resetting makes sure the next toast comes from the switch click and not from the earlier
        // click.
        ShadowToast.reset();
        SwitchPreference mock = (SwitchPreference) host.click("mock_location");
        assertEquals(app.getString(R.string.select_mock), ShadowToast.getTextOfLatestToast());
        // The switch is turned back off after a delay, so the looper is run 200 ms before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(mock.isChecked());
        // No test-provider call may reach the system when the op is refused.
        assertTrue(calls.isEmpty());
    }
}
