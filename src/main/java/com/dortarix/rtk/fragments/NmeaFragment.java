/*
 * Shows incoming NMEA sentences from the RTK service in a scrolling list and lets the user turn
 * saving them to a log file on or off. The host activity must hand out the service through
 * ServiceProvider. The fragment registers as a GNSS listener on attach and unregisters on detach.
 * Each sentence reaches onNmea, is logged and is appended on the UI thread to the list behind the
 * adapter. The save switch keeps its state under "save_nmea" in the default shared preferences and
 * asks the service to open or close the log file.
 */
package com.dortarix.rtk.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.dortarix.rtk.databinding.FragmentNmeaBinding;
import com.dortarix.rtk.rtk.gnss.GnssProvider;
import com.dortarix.rtk.rtk.service.RTKService;
import com.dortarix.rtk.rtk.service.interfaces.ServiceProvider;

import java.util.ArrayList;

import timber.log.Timber;

public class NmeaFragment extends Fragment implements GnssProvider.GnssListener {

    private FragmentNmeaBinding binding;
    protected final String TAG = getClass().getName();
    ArrayList<String> nmeaList;
    ArrayAdapter<String> arrayAdapter;
    private RTKService rtkService;
    private SharedPreferences sharedPreferences;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement ServiceProvider fails at once with a RuntimeException,
        // because the fragment cannot work without the service.
        if (context instanceof ServiceProvider) {
            rtkService = ((ServiceProvider) context).getService();
            rtkService.addGnssListener(this);
        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is removed before the reference is dropped, so the service stops calling
        // into a detached fragment.
        if (rtkService != null) {
            rtkService.removeGnssListener(this);
            rtkService = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentNmeaBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();
        nmeaList = new ArrayList<String>();

        arrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, nmeaList);
        binding.listViewLog.setAdapter(arrayAdapter);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // The switch and the save path view start from the stored value, defaulting to off when
        // the preference was never written.
        boolean saveNmea = sharedPreferences.getBoolean("save_nmea", false);
        binding.switchSaveNMEA.setChecked(saveNmea);

        if (saveNmea) {
            binding.savePath.setVisibility(View.VISIBLE);
        }

        // The preference is written before the service call, so the stored choice matches the
        // switch even if opening or closing the file goes wrong.
        binding.switchSaveNMEA.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sharedPreferences.edit().putBoolean("save_nmea", true).apply();
                rtkService.createNmeaLogFile();
            } else {
                sharedPreferences.edit().putBoolean("save_nmea", false).apply();
                rtkService.closeFileWriter();
            }
        });

        // New lines are added at the end of the list, and stacking from the bottom keeps the
        // newest sentences in view.
        binding.listViewLog.setStackFromBottom(true);

        return root;
    }

    @Override
    public void onNmea(String nmea) {
        // Sentences can arrive off the UI thread, so both the list change and the adapter
        // notification run on it together.
        requireActivity().runOnUiThread(() -> {
            Timber.tag("nmeaLog").i(nmea);
            nmeaList.add(nmea);
            arrayAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onLocation(Location location) {
        // Not needed in this Fragment
    }

    @Override
    public void onModuleConnected(boolean connected, UsbDevice device) {
        // Not needed in this Fragment
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
