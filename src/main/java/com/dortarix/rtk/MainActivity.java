/*
 * Hosts the app's screens and owns its link to RTKService. onCreate checks model-specific OS
 * conditions and walks the location permission chain, then starts and binds the service. Once
 * connected it opens the Settings tab, and fragments reach the service through getService. Bottom
 * navigation and the options menu swap fragments into one container. On a final destroy it writes
 * 0 to external-device sysfs nodes on two models through a system binder, then either stops the
 * service or only unbinds, depending on the exit dialog answers held in finishService and
 * powerOffRT8. The launch action seen in onStart decides whether the task hides itself after
 * connecting.
 */
package com.dortarix.rtk;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dortarix.developertools.deviceapi.DeviceApi;
import com.dortarix.rtk.databinding.ActivityMainBinding;
import com.dortarix.rtk.fragments.ExportFragment;
import com.dortarix.rtk.fragments.InformationFragment;
import com.dortarix.rtk.fragments.MapFragment;
import com.dortarix.rtk.fragments.NmeaFragment;
import com.dortarix.rtk.fragments.SatelliteFragment;
import com.dortarix.rtk.fragments.SettingsFragment;
import com.dortarix.rtk.receiver.BootReceiver;
import com.dortarix.rtk.rtk.service.RTKService;
import com.dortarix.rtk.rtk.service.interfaces.ServiceProvider;
import com.dortarix.rtk.utils.AppChecker;
import com.dortarix.rtk.utils.LocationPermissionChecker;
import com.mmi.IMmiDevice;

import java.lang.reflect.Method;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity implements ServiceProvider {
    private ActivityMainBinding binding;

    //Fragments
    private Fragment selectedFragment = null;

    /**
     * Null until onPrepareOptionsMenu runs; onResume can run first, which is why it catches
     * NullPointerException.
     */
    private MenuItem itemBackgroundLocation;
    private String infoMessage;

    /**
     * These request codes tell the two permission prompts apart in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_LOCATION = 1;
    private static final int REQUEST_CODE_BACKGROUND_LOCATION = 2;
    /**
     * Set only when fine location is refused; nothing but the log line in onDestroy reads it.
     */
    private boolean noServiceOn = false;
    /**
     * Stays true unless onStart sees a USB-attach launch on the model handled by setPowerRT8.
     * onServiceConnected reads it to decide whether to move the task to the back.
     */
    private boolean isNormalLaunched = true;
    /**
     * Defaults to true, so every final destroy stops the service unless the user answered "No" in
     * the second exit dialog.
     */
    private boolean finishService = true;

    /*
     * 0: Developer options disabled
     * 1: Developer options enabled
     */
    int devOptions; //For developer options

    //RTKService
    public RTKService rtkService;

    //Service Binding
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Timber.tag("MainActivity").d("onServiceConnected ...");
            // The cast works only while RTKService hands back its LocalBinder to a client in this
            // same process.
            RTKService.LocalBinder mServiceBinder = (RTKService.LocalBinder) service;
            rtkService = mServiceBinder.getService();
            // Selecting the tab fires navListener, which puts in a fresh SettingsFragment.
            // rtkService is already set at this point, so that fragment can fetch it when
            // attached.
            binding.navigation.setSelectedItemId(R.id.nav_settings);
            // The task goes to the background only on that model, with the auto_exit preference on
            // and a launch caused by USB attach. The activity is not finished, so the binding
            // stays.
            if (Build.MODEL.equals("ALGIZ_RT8") && PreferenceManager.getDefaultSharedPreferences(
                    MainActivity.this).getBoolean("auto_exit", false) && !isNormalLaunched){
                moveTaskToBack(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Cleared so that getService returns null until a new connection arrives.
            rtkService = null;
            Toast.makeText(MainActivity.this, "onServiceDisconnected", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // Only this model tracks the launch action, and any other action leaves isNormalLaunched
        // as it was. The flag is read later, when the connection callback arrives.
        if (intent != null && Build.MODEL.equals("ALGIZ_RT8")) {
            if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                Timber.i("App opened normally");
                isNormalLaunched = true;
            } else if (intent.getAction() != null && intent.getAction().equals(
                    "android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
                Timber.i("App opened due to usb device attached");
                isNormalLaunched = false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored on recreation: each one takes rtkService when attached, and the
        // service is bound again only later; onServiceConnected shows Settings anew.
        super.onCreate(null);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        DeviceApi deviceApi = DeviceApi.get(this, new DeviceApi.Config().useUnitSerial(true).allowNonHandheld(true));
        // On this model any OS version other than the one named blocks the app. The return skips
        // permissions, binding and the navigation listener, and OK only finishes.
        if (Build.MODEL.equals("NAUTIZ_X6P") && !deviceApi.getCurrentVersion().equals("RHP01.53.84.26")) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("OS Update")
                    .setMessage("Current: " + deviceApi.getCurrentVersion() + "\n\nNeeded: RHP01.53.84.26")
                    .setPositiveButton("OK", (dialog, which) -> {
                        finish();
                    })
                    .create().show();
            return;
        }
        // On the model handled by setPowerRT8, with this one OS version, the app checked by
        // AppChecker must be installed. Both buttons finish the activity; the positive one first
        // opens the download page.
        if(Build.MODEL.equals("ALGIZ_RT8") && deviceApi.getCurrentVersion().equals(
                "RHP00.53.84.27") && !AppChecker.isAppInstalled(this,
                AppChecker.DEVICE_MANAGER_SERVICE)){
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Install App")
                    .setMessage("Need to install a further app to use the RTK add-on.")
                    .setPositiveButton("Download & Install", (dialog, which) -> {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                AppChecker.DEVICE_MANAGER_SERVICE_DOWNLOAD)));
                        finish();
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> finish())
                    .create().show();
            return;
        }

        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Background location is asked for only after fine location is granted, and the service is
        // bound only once both are held (before Android 10 there is no background permission, so
        // fine location is enough). Later answers go on in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION);
        } else {
            // Background location exists only from Android 10 (Q); below that, fine location alone
            // leads to bindService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        REQUEST_CODE_BACKGROUND_LOCATION);
            } else {
                bindService();
            }
        }

        // Reads 0 when the setting is absent.
        devOptions = android.provider.Settings.Secure.getInt(getContentResolver(),
                android.provider.Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0);

        infoMessage = "MaxGo RTK v" + BuildConfig.VERSION_NAME;

        // A requested orientation that differs from the current one can make the system recreate
        // the activity. onDestroy then takes its configuration-change branch, and the new instance
        // binds again.
        switch (Build.MODEL) {
            case "ALGIZ_RT10":
            case "ALGIZ_RT8":
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case "NAUTIZ_X6P":
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }

        //navListener needed for fragment selection
        binding.navigation.setOnNavigationItemSelectedListener(navListener);
    }

    /**
     * Turns BootReceiver on as a component, and the setting lasts until it is changed again.
     * DONT_KILL_APP keeps this app's process running across the change.
     */
    public void autoStartOn() {
        ComponentName receiver = new ComponentName(this, BootReceiver.class);
        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    private final BottomNavigationView.OnNavigationItemSelectedListener navListener =
            item -> {
                // Each selection builds a new fragment instance. An id not listed here leaves
                // selectedFragment as it was, and that fragment is put back.
                switch (item.getItemId()) {
                    case R.id.nav_sats:
                        selectedFragment = new SatelliteFragment();
                        break;
                    case R.id.nav_settings:
                        selectedFragment = new SettingsFragment();
                        break;
                    case R.id.nav_location:
                        selectedFragment = new InformationFragment();
                        break;
                    case R.id.nav_map:
                        selectedFragment = new MapFragment();
                        break;
                    case R.id.nav_io:
                        selectedFragment = new ExportFragment();
                        break;
                }

                // No back stack entry is added, so Back does not undo tab switches and
                // onBackPressed goes straight to its exit dialog.
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.fragment_container, selectedFragment).commit();

                // Returning true shows the tapped item as selected.
                return true;
            };

    private void openAppSettings() {
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings screen at this app's own details page.
        settings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(settings);
        // The toast tells the user which option to pick there. onResume checks the permission
        // again when the user comes back.
        Toast.makeText(this, "Set Location Permission to 'Allow all the time'", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true when the context or the array is null or empty. Otherwise it returns false at
     * the first permission not granted.
     */
    private boolean hasPermissions(Context context, String... PERMISSIONS) {
        if (context != null && PERMISSIONS != null) {
            for (String permission : PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background-location menu item is visible only while that permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                if (LocationPermissionChecker.hasBackgroundLocationPermission(this)) {
                    itemBackgroundLocation.setVisible(false);
                } else {
                    itemBackgroundLocation.setVisible(true);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                // An empty result array, which the platform gives when the request is interrupted,
                // counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                REQUEST_CODE_BACKGROUND_LOCATION);
                    } else {
                        bindService();
                    }
                } else {
                    // Without fine location the app does not run: the activity finishes before any
                    // binding is made.
                    noServiceOn = true;
                    finish();
                }
                break;
            case REQUEST_CODE_BACKGROUND_LOCATION:
                // Refusing background location also finishes the activity. This is the last case,
                // so no break is needed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    bindService();
                else finish();
        }
    }

    public void setPowerRT8(boolean powerOn) {
        try {
            // android.os.ServiceManager is a hidden platform class reached by reflection. Its
            // getService is static, hence the null receiver, and it returns the binder registered
            // under "mmi_device".
            Class<?> sm = Class
                    .forName("android.os.ServiceManager");
            Method getService;
            getService = sm.getMethod("getService", String.class);
            IBinder iBinder = (IBinder) getService.invoke(
                    null, "mmi_device");
            // Any failure on the way (a reflection error, a failing remote call, or a missing
            // binder that leaves the interface null) lands in the catch. It is only printed, so
            // the caller is never told.
            IMmiDevice iMmiDevice = IMmiDevice.Stub.asInterface(iBinder);

            // Each node gets "1" when powering on and "0" when powering off, except pin10_en,
            // which gets "0" in both cases.
            iMmiDevice.writeForBackNode("/sys/class/ext_dev/function/ext_dev_5v_enable",
                    powerOn ? "1" : "0");
            iMmiDevice.writeForBackNode("/sys/class/ext_dev/function/pin11_en",
                    powerOn ? "1" : "0");
            iMmiDevice.writeForBackNode("/sys/class/ext_dev/function/pin10_en",
                    "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPowerX6(boolean powerOn) {
        try {
            Class<?> sm = Class
                    .forName("android.os.ServiceManager");
            Method getService;
            getService = sm.getMethod("getService", String.class);
            IBinder iBinder = (IBinder) getService.invoke(
                    null, "mmi_device");
            IMmiDevice iMmiDevice = IMmiDevice.Stub.asInterface(iBinder);

            // Uses the same lookup as setPowerRT8, but on this model pin10_en follows the power
            // flag and pin11_en is left alone.
            iMmiDevice.writeForBackNode("/sys/class/ext_dev/function/ext_dev_5v_enable",
                    powerOn ? "1" : "0");
            iMmiDevice.writeForBackNode("/sys/class/ext_dev/function/pin10_en",
                    powerOn ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start the service and bind to it
     */
    private void bindService() {
        Intent i = new Intent(this, RTKService.class);
        // The service is started before binding so that it keeps running after the activity
        // unbinds, until stopService is called.
        startService(i);
        // BIND_AUTO_CREATE creates the service if it is not running. The result arrives through
        // connection on the main thread.
        bindService(i, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stop the service and unbind from it
     */
    public void unbindService() {
        try {
            Timber.tag("FadeMove").d("testUnbindService...");
            Intent i = new Intent(this, RTKService.class);
            // A service that is both started and bound ends only once it is stopped and has no
            // client bound, so both calls are needed.
            stopService(i);
            unbindService(connection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The "No" answer in the second exit dialog clears this, so onDestroy then skips
     * setPowerRT8(false).
     */
    private boolean powerOffRT8 = true;

    /**
     * When the activity is only recreated, such as on rotation for models whose orientation is not
     * fixed, it just unbinds: the new one binds again and the session goes on. The status
     * preferences are reset even when the service is kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On a configuration change this returns early, skipping the power-off, the service
        // shutdown and the preference resets below.
        if (isChangingConfigurations()) {
            // The null check guards the unbind, since a connection that never completed has
            // nothing to unbind.
            if (rtkService != null) {
                unbindService(connection);
            }
            return;
        }
        try {
            Timber.tag("Service Not on?").i(String.valueOf(noServiceOn));
            switch (Build.MODEL) {
                case "ALGIZ_RT8":
                    if (powerOffRT8) {
                        setPowerRT8(false);
                    }
                    // Clears the stored usbReceiver value, only on that model.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString(
                            "usbReceiver", "").apply();
                    break;
                case "NAUTIZ_X6P":
                    setPowerX6(false);
                    break;
                default:
                    break;
            }

            if (rtkService != null) {
                // When finishService is true, the TCP server and tracking stop before the service
                // itself is stopped and unbound. When it is false, only the binding ends and the
                // started service keeps running.
                if (finishService) {
                    rtkService.stopTcpServer();
                    rtkService.stopTracking();
                    unbindService();
                } else {
                    unbindService(connection);
                }
            }

            // calcRunning lives in its own calcPrefs file, apart from tcpStatus in the default
            // preferences.
            getSharedPreferences("calcPrefs", MODE_PRIVATE)
                    .edit().putBoolean("calcRunning", false).apply();

            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                    .putString("tcpStatus", "Not running").apply();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the item so that onResume can toggle it after the user returns from settings.
        itemBackgroundLocation = menu.findItem(R.id.menu_backLoc);

        // Below Android 10 the item keeps the visibility given in the menu resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (LocationPermissionChecker.hasBackgroundLocationPermission(this)) {
                itemBackgroundLocation.setVisible(false);
            } else {
                itemBackgroundLocation.setVisible(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_nmea:
                // The NMEA view replaces the current tab in the same container, also without a
                // back stack entry.
                selectedFragment = new NmeaFragment();
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.fragment_container, selectedFragment).commit();
                break;
            case R.id.menu_backLoc:
                openAppSettings();
                break;
            case R.id.menu_help:
                showInfoDialog();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showInfoDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_info);
        TextView textViewInfo = dialog.findViewById(R.id.textInfoMessage);
        textViewInfo.setText(infoMessage);

        TextView textViewInfoKB = dialog.findViewById(R.id.textViewLinkKB);
        // LinkMovementMethod makes the anchor in the HTML text respond to taps; without it the
        // text looks like a link but does nothing.
        textViewInfoKB.setMovementMethod(LinkMovementMethod.getInstance());
        textViewInfoKB.setText(Html.fromHtml(
                "<a href='https://www.vendor.example/knowledge-base/rtk/'> MaxGo RTK</a>"));

        TextView textViewInfoApp = dialog.findViewById(R.id.textViewLinkApp);
        textViewInfoApp.setMovementMethod(LinkMovementMethod.getInstance());
        textViewInfoApp.setText(Html.fromHtml("<a href='https://apps.vendor.example/rtk/'> Check for update</a>"));

        // Cancelable, so Back or a tap outside closes the dialog.
        dialog.setCancelable(true);
        dialog.create();
        dialog.show();
    }

    /**
     * Leaving takes two confirmations. "No" on the second keeps the service running and skips the
     * power-off in onDestroy. A screen on the back stack (the mock location data) goes back first.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Exit")
                .setMessage("Exit MaxGo RTK App?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    // The second dialog's answer sets finishService and powerOffRT8 before finish,
                    // because onDestroy reads both.
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Service")
                            .setMessage("Stop MaxGo RTK Service?")
                            .setPositiveButton("Yes", (dialog1, which1) -> {
                                finishService = true;
                                finish();
                            })
                            .setNegativeButton("No", (dialog1, which1) -> {
                                finishService = false;
                                powerOffRT8 = false;
                                finish();
                            })
                            .create().show();
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    @Override
    public RTKService getService() {
        // Returns null before the connection is made and after a disconnect, so callers must check
        // for null.
        return rtkService;
    }
}
