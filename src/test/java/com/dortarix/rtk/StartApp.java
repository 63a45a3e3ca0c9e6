/*
 * Launches the main activity the way the launcher would and prints what follows: the title and
 * model, any dialog still showing, the visible preference tree of the settings fragment, and
 * whether the service was bound. The model and OS build are applied before launch. For the two
 * handheld models, a binder service named mmi_device is registered first. Nothing is asserted;
 * standard output is the only result.
 */
package com.dortarix.rtk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.mmi.IMmiDevice;
import com.mmi.MmiDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The start: launches MainActivity under Robolectric as the launcher does and prints what the
 * screen then shows. Run by the README's start command (-Dtest=StartApp), not by the test run;
 * -Dmodel sets Build.MODEL and -DosBuild the OS build the device stand-in reports. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Either property is null when it is not given on the command line.
        AppHost.model(System.getProperty("model"), System.getProperty("osBuild"));
        if (Build.MODEL.equals("NAUTIZ_X6P") || Build.MODEL.equals("ALGIZ_RT8")) {
            // The handheld's power service stand-in: the receiver module reads as mounted.
            MmiDevice mmi = new MmiDevice();
            mmi.irqStates.add("1");
            ShadowServiceManager.addBinderService("mmi_device", IMmiDevice.class, mmi);
        }
        AppHost host = AppHost.launch();
        MainActivity activity = host.activity();
        System.out.println("== " + activity.getTitle() + " (model " + Build.MODEL + ")");
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Either view can be absent from the dialog's layout, and it then prints as an empty
            // string.
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog: " + (title == null ? "" : title.getText()) + "\n"
                    + (message == null ? "" : message.getText()));
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof PreferenceFragmentCompat) {
            print(((PreferenceFragmentCompat) fragment).getPreferenceScreen(), "");
        }
        System.out.println("Service " + (activity.getService() == null ? "not bound" : "bound"));
        // Pausing, stopping and draining the main looper lets the activity's teardown and any
        // posted work run before the test ends.
        host.activityController.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints depth first, adding two spaces of indent per nesting level; an invisible preference
     * is skipped together with everything beneath it.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (!preference.isVisible()) {
                continue;
            }
            CharSequence summary = preference.getSummary();
            System.out.println(indent + preference.getTitle()
                    + (summary == null || summary.length() == 0 ? "" : "  [" + summary + "]"));
            if (preference instanceof PreferenceGroup) {
                print((PreferenceGroup) preference, indent + "  ");
            }
        }
    }
}
