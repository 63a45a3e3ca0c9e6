/*
 * Drives the main activity through start-up and navigation under Robolectric. Start-up is a chain:
 * onCreate asks for fine location; the result with request code 1 asks for background location;
 * the result with code 2 either starts and binds the service or finishes the activity. Before
 * Android 10 the background step is skipped. The other tests use AppHost: launch yields a launched
 * activity, model sets the device model and OS build beforehand, and idle runs queued main-looper
 * work after a click. Each screen is identified by the class of the fragment shown.
 */
package com.dortarix.rtk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortarix.rtk.fragments.ExportFragment;
import com.dortarix.rtk.fragments.InformationFragment;
import com.dortarix.rtk.fragments.MapFragment;
import com.dortarix.rtk.fragments.NmeaFragment;
import com.dortarix.rtk.fragments.SatelliteFragment;
import com.dortarix.rtk.fragments.SettingsFragment;
import com.dortarix.rtk.rtk.service.RTKService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 (start) and 2 (navigate). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startAsksLocationThenBackgroundThenBindsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create();
        MainActivity activity = controller.get();
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Only create() has run, so this request comes from onCreate, and the service has not been
        // started yet.
        assertEquals(fine[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(app).getNextStartedService());

        // The grant is made on the application before the callback, so any permission check the
        // activity makes agrees with the result array it receives.
        shadowOf(app).grantPermissions(fine);
        activity.onRequestPermissionsResult(1, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        String[] background = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        assertEquals(background[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(background);
        activity.onRequestPermissionsResult(2, background, new int[]{PackageManager.PERMISSION_GRANTED});
        // One grant of background location does both things: RTKService is started and exactly one
        // connection is bound.
        assertEquals(RTKService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        // A refused background permission closes the app without binding.
        activity.onRequestPermissionsResult(2, background, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());

        // Before Android 10 there is no background permission: fine location alone binds.
        shadowOf(app).denyPermissions(background);
        // SDK_INT is a static final field. Its real value is saved here and restored in finally,
        // so later tests run on Robolectric's own SDK again.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            MainActivity pie = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().get();
            // Fine location is still granted on the application, so create() on Android 9 requests
            // nothing and binds at once, taking the connection count from 1 to 2.
            assertNull(shadowOf(pie).getLastRequestedPermission());
            assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void launchBindsTheServiceAndShowsSettings() {
        // launch returns with the service already bound, so getService is non-null immediately.
        AppHost host = AppHost.launch();
        assertNotNull(host.activity().getService());
        assertTrue(host.shown() instanceof SettingsFragment);
        assertEquals("Not connected", ((SettingsFragment) host.shown()).findPreference("connect").getSummary());
    }

    @Test
    public void modelChecksShowTheirDialogsAndStop() {
        // The OS build passed here ends in .20, while the dialog names .26 as needed, so start-up
        // stops at the dialog.
        AppHost.model("NAUTIZ_X6P", "RHP01.53.84.20");
        AppHost host = AppHost.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Current: RHP01.53.84.20\n\nNeeded: RHP01.53.84.26",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Neither the host nor the activity holds a service, so the check stopped start-up before
        // any binding.
        assertNull(host.service());
        assertNull(host.activity().getService());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click queued on the main looper before isFinishing is read.
        AppHost.idle();
        assertTrue(host.activity().isFinishing());

        // The RT8 add-on needs the device manager app on this OS build.
        AppHost.model("ALGIZ_RT8", "RHP00.53.84.27");
        host = AppHost.launch();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Need to install a further app to use the RTK add-on.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(host.service());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // On this model the positive button both starts an ACTION_VIEW activity and finishes the
        // app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(host.activity()).getNextStartedActivity().getAction());
        assertTrue(host.activity().isFinishing());
    }

    @Test
    public void navigationAndOptionsMenuOpenTheirScreens() {
        AppHost host = AppHost.launch();
        MainActivity activity = host.activity();
        // Parallel arrays: clicking tabs[i] must show screens[i], visited in this order and ending
        // back on settings.
        int[] tabs = {R.id.nav_sats, R.id.nav_location, R.id.nav_map, R.id.nav_io, R.id.nav_settings};
        Class<?>[] screens = {SatelliteFragment.class, InformationFragment.class, MapFragment.class,
                ExportFragment.class, SettingsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(screens[i], host.shown().getClass());
        }

        // The NMEA screen is opened through the options menu rather than a bottom tab.
        shadowOf(activity).clickMenuItem(R.id.menu_nmea);
        assertEquals(NmeaFragment.class, host.shown().getClass());

        // Calling onOptionsItemSelected with a RoboMenuItem skips inflating the menu. This item
        // opens the app's details page in system settings, where location permissions are managed.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_backLoc));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.textInfoMessage);
        // The help text joins a fixed name with BuildConfig.VERSION_NAME, so this assertion
        // follows the build's version.
        assertEquals("MaxGo RTK v" + BuildConfig.VERSION_NAME, info.getText().toString());
    }
}
