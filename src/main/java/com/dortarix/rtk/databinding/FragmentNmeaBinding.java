/*
 * Binds the four views of the fragment_nmea layout, whose root is a LinearLayout, to final fields:
 * a ListView, a nested LinearLayout, a TextView and a Switch. Callers get an instance from an
 * inflate method, which inflates detached and then calls bind, or they call bind on an existing
 * root. bind checks each view in turn and throws at the first absent one, naming its ID.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortarix.rtk.R;

@SuppressWarnings("all")
public final class FragmentNmeaBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView listViewLog;

    @NonNull
    public final LinearLayout logSettings;

    @NonNull
    public final TextView savePath;

    @NonNull
    public final Switch switchSaveNMEA;

    /**
     * Private; only bind calls it, after every argument has been checked for null.
     */
    private FragmentNmeaBinding(@NonNull LinearLayout rootView, @NonNull ListView listViewLog,
            @NonNull LinearLayout logSettings, @NonNull TextView savePath, @NonNull Switch switchSaveNMEA) {
        this.rootView = rootView;
        this.listViewLog = listViewLog;
        this.logSettings = logSettings;
        this.savePath = savePath;
        this.switchSaveNMEA = switchSaveNMEA;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNmeaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNmeaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so the layout root, not parent, reaches bind; parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_nmea, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNmeaBinding bind(@NonNull View rootView) {
        // Holds the ID last looked up, so after a break it names the view that was not found. For
        // example, a layout lacking savePath passes the first two checks and reports savePath.
        int id;
        missingId: {
            id = R.id.listViewLog;
            ListView listViewLog = ViewBindings.findChildViewById(rootView, id);
            if (listViewLog == null) {
                break missingId;
            }

            id = R.id.logSettings;
            LinearLayout logSettings = ViewBindings.findChildViewById(rootView, id);
            if (logSettings == null) {
                break missingId;
            }

            id = R.id.savePath;
            TextView savePath = ViewBindings.findChildViewById(rootView, id);
            if (savePath == null) {
                break missingId;
            }

            id = R.id.switchSaveNMEA;
            Switch switchSaveNMEA = ViewBindings.findChildViewById(rootView, id);
            if (switchSaveNMEA == null) {
                break missingId;
            }

            // Casting rootView requires the layout root to be a LinearLayout; any other root class
            // throws ClassCastException here.
            return new FragmentNmeaBinding((LinearLayout) rootView, listViewLog, logSettings, savePath, switchSaveNMEA);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
