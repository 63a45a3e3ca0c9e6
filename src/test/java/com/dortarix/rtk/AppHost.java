package com.dortarix.rtk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.dortarix.rtk.fragments.SettingsFragment;
import com.dortarix.rtk.rtk.dbNtrip.NtripClientDatabase;
import com.dortarix.rtk.rtk.service.RTKService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import timber.log.Timber;

/**
 * Plays the host's part in starting the app under Robolectric, as the launcher and the system do
 * on a device: sets the model, grants the location permissions a user grants, launches
 * MainActivity with the launcher intent, runs the service it starts and hands its binder to the
 * connection it binds (Robolectric starts and binds no service by itself).
 */
public final class AppHost {
    public final ActivityController<MainActivity> activityController;
    public ServiceController<RTKService> serviceController;

    private AppHost(ActivityController<MainActivity> activityController) {
        this.activityController = activityController;
    }

    /** Sets Build.MODEL (and the OS build the device stand-in reports) before a launch. */
    public static void model(String model, String osBuild) {
        if (model != null && !model.isEmpty()) {
            ShadowBuild.setModel(model);
        }
        if (osBuild != null && !osBuild.isEmpty()) {
            ReflectionHelpers.setStaticField(Build.class, "DISPLAY", osBuild);
        }
    }

    public static AppHost launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Each test gets a new Application while statics survive: keep the two trees it planted.
        List<Timber.Tree> forest = Timber.forest();
        for (int i = 0; i < forest.size() - 2; i++) {
            Timber.uproot(forest.get(i));
        }
        // A new app process: the default ViewModel factory and the database are made anew.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ReflectionHelpers.setStaticField(NtripClientDatabase.class, "instance", null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // A handheld with Wi-Fi and mobile data up.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        // The system starts the service before it binds it; the binder is known before the launch.
        Intent service = new Intent(app, RTKService.class);
        ServiceController<RTKService> serviceController = Robolectric.buildService(RTKService.class, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(app, RTKService.class), serviceController.get().onBind(service));
        AppHost host = new AppHost(Robolectric.buildActivity(MainActivity.class, launcher).create());
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            host.serviceController = serviceController;
            serviceController.get().onCreate();
            serviceController.get().onStartCommand(started, 0, 1);
        }
        host.activityController.start().postCreate(null).resume().visible();
        idle();
        return host;
    }

    public MainActivity activity() {
        return activityController.get();
    }

    public RTKService service() {
        return serviceController == null ? null : serviceController.get();
    }

    /** The fragment the bottom navigation shows, after the main looper has run. */
    public Fragment shown() {
        idle();
        return activity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A click on the Settings entry with this key. */
    public Preference click(String key) {
        Preference preference = ((SettingsFragment) shown()).findPreference(key);
        preference.performClick();
        idle();
        return preference;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after the given time. */
    public static void waitFor(BooleanSupplier condition, String what, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            idle();
            Thread.yield();
        }
    }
}
