/*
 * Shows the live position reported by the RTK service, and from it saves single-point GPX
 * snapshots, starts and stops recorded tracks, and measures the distance between a stored start
 * point and the current or end point. It also browses the app's storage folders. onAttach gets the
 * service from the host activity and subscribes to location updates, and onCreateView registers
 * for track responses. onLocation writes the latest coordinates into fields and text views. The
 * snapshot, distance and track features then read those values. Distance-measurement state lives
 * in the "calcPrefs" SharedPreferences, so it survives view recreation.
 */
package com.dortarix.rtk.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dortarix.rtk.R;
import com.dortarix.rtk.databinding.FragmentExportBinding;
import com.dortarix.rtk.export.DistanceCalculator;
import com.dortarix.rtk.export.TrackResponse;
import com.dortarix.rtk.export.filemanager.FileAdapter;
import com.dortarix.rtk.rtk.gnss.GnssProvider;
import com.dortarix.rtk.rtk.service.RTKService;
import com.dortarix.rtk.rtk.service.interfaces.ServiceProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Location callbacks are registered and removed in onAttach/onDetach. Track callbacks are
 * registered in onCreateView, so they need the service to be attached before the view is built.
 */
public class ExportFragment extends Fragment implements
        GnssProvider.GnssListener, RTKService.TrackCallback {

    /**
     * Taken from the host in onAttach and set to null in onDetach; the button and dialog handlers
     * check for null before using it.
     */
    private RTKService rtkService;
    /**
     * Set when a RUNNING response arrives, and used later to name the saved file in the STOPPED
     * message.
     */
    private String currentTrack;
    private FragmentExportBinding binding;

    /**
     * Last fix with a nonzero diffStatus, written on the UI thread inside onLocation; stays 0.0
     * until the first such fix and feeds saveSnapShot and the live distance.
     */
    private double latitude;
    private double longitude;

    /**
     * Raw diffStatus from the most recent location that carried extras.
     */
    int status;
    /**
     * Label derived from status in onLocation; 1, 2, 4 and 5 get named states and anything else
     * reads "No Fix".
     */
    private String tvStatus;


    /**
     * Keys used: lat1, lon1, startLocation, calcRunning, lat2, lon2 and stopLocation; all writes
     * go through editor with apply().
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Boxed so that null can mean "no fix yet"; saveSnapShot leaves out the elevation and time
     * elements while it is null.
     */
    private Double elevation;

    /**
     * Each absolute folder below pairs with a shortened tv* label starting with "..." for display;
     * spinner positions 0 to 6 select these pairs in order.
     */
    private final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    private final String rootPath = externalStoragePath + "/Android/data/com.dortarix.rtk";
    private final String tvRootPath = ".../Android/data/com.dortarix.rtk";
    private final String filesPath = rootPath + "/files";
    private final String tvFilePath = ".../Android/data/com.dortarix.rtk/files";
    private final String logsPath = filesPath + "/logs";
    private final String tvLogsPath = ".../Android/data/com.dortarix.rtk/files/logs";
    private final String crashPath = filesPath + "/Crash_Reports";
    private final String tvCrashPath = ".../Android/data/com.dortarix.rtk/files/Crash_Reports";
    private final String nmeaPath = filesPath + "/nmea";
    private final String tvNmeaPath = ".../Android/data/com.dortarix.rtk/files/nmea";
    private final String snapsPath = filesPath + "/gpx/Snapshots";
    private final String tvSnapPath = ".../Android/data/com.dortarix.rtk/files/gpx/Snapshots";
    private final String tracksPath = filesPath + "/gpx/Tracks";
    private final String tvTracksPath = ".../Android/data/com.dortarix.rtk/files/gpx/Tracks";

    /**
     * True between pressing the start-point and end-point buttons; restored from preferences in
     * onCreateView and read on every fix to update the distance live.
     */
    private boolean calcRunning = false;


    /**
     * The host must implement ServiceProvider, or attaching fails with a RuntimeException; updates
     * can arrive before the view exists, and the resulting NullPointerException is caught in
     * onLocation.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ServiceProvider) {
            rtkService = ((ServiceProvider) context).getService();
            rtkService.addGnssListener(this);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Unsubscribes before dropping the reference, so no further location callbacks reach this
     * fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (rtkService != null) {
            rtkService.removeGnssListener(this);
            rtkService = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToParent false because the fragment manager adds the returned root
        // itself.
        binding = FragmentExportBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();

        // On these two device models the file browser is shown inline at all times and the button
        // that opens it is hidden.
        if (Build.MODEL.equals("ALGIZ_RT8") || Build.MODEL.equals("ALGIZ_RT10")) {
            binding.buttonAppFiles.setVisibility(View.GONE);
            binding.layoutFileManager.setVisibility(View.VISIBLE);
            binding.tvAppFileManager.setVisibility(View.VISIBLE);
        }
        // The calc panel starts hidden; the handlers below keep the export panel and the calc
        // panel or file manager mutually exclusive.
        binding.layoutCalc.setVisibility(View.GONE);

        binding.buttonCalcOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.layoutCalc.setVisibility(View.VISIBLE);
                binding.layoutExport.setVisibility(View.GONE);
            }
        });

        binding.buttonExitCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.layoutExport.setVisibility(View.VISIBLE);
                binding.layoutCalc.setVisibility(View.GONE);
            }
        });

        binding.buttonAppFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.layoutExport.setVisibility(View.GONE);
                binding.layoutFileManager.setVisibility(View.VISIBLE);
                binding.buttonExitFileManager.setVisibility(View.VISIBLE);
            }
        });

        binding.buttonExitFileManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.layoutExport.setVisibility(View.VISIBLE);
                binding.layoutFileManager.setVisibility(View.GONE);
                binding.buttonExitFileManager.setVisibility(View.GONE);
            }
        });

        binding.buttonSnapShot.setOnClickListener(view -> openDialogSnapShot());

        // Clears the previous track result before a new name is asked for.
        binding.buttonTracking.setOnClickListener(view -> {
            openDialogTrack();
            binding.tvResultTrack.setVisibility(View.GONE);
        });

        // Hides the stop button at once; the final button and message state comes from
        // onTrackResponse (STOPPED or SAVE_FAILED).
        binding.buttonTrackingStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.buttonTrackingStop.setVisibility(View.GONE);
                if (rtkService != null){
                    rtkService.stopTracking();
                }
            }
        });

        // Registered here rather than in onAttach, so responses only arrive while a view can
        // display them.
        if (rtkService != null){
            rtkService.setTrackResponseListener(this);
        }

        // Entries come from R.array.spinner_path; their order must match the position switch
        // below.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(requireContext(),R.array.spinner_path, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        binding.spinnerPath.setAdapter(adapter);

        openPath(rootPath);

        binding.spinnerPath.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Positions beyond 6 fall through without changing the listing; the snapshot and
                // track flows select positions 5 and 6 directly.
                switch (position){
                    case 0:
                        openPath(rootPath);
                        binding.tvPath.setText(tvRootPath);
                        break;
                    case 1:
                        openPath(filesPath);
                        binding.tvPath.setText(tvFilePath);
                        break;
                    case 2:
                        openPath(logsPath);
                        binding.tvPath.setText(tvLogsPath);
                        break;
                    case 3:
                        openPath(crashPath);
                        binding.tvPath.setText(tvCrashPath);
                        break;
                    case 4:
                        openPath(nmeaPath);
                        binding.tvPath.setText(tvNmeaPath);
                        break;
                    case 5:
                        openPath(snapsPath);
                        binding.tvPath.setText(tvSnapPath);
                        break;
                    case 6:
                        openPath(tracksPath);
                        binding.tvPath.setText(tvTracksPath);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // Preferences are read here on each view creation, so an unfinished measurement started
        // before a rotation is shown again.
        sharedPreferences = requireContext().getSharedPreferences("calcPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // While a measurement is running, the stored start text is shown and the end button is
        // enabled even before a new fix arrives.
        calcRunning = sharedPreferences.getBoolean("calcRunning", false);

        if (calcRunning){
            binding.tvLocationStart.setText(sharedPreferences.getString("startLocation", "-"));
            binding.buttonLocEndPoint.setEnabled(true);
        }else {
            binding.tvLocationStart.setText("-");
        }

        // Reads the coordinates shown in the calc text views, which onLocation formats with seven
        // decimals, rather than the double fields, and stores them as strings.
        binding.buttonLocStartPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lattitude = binding.tvLatitudeCalc.getText().toString();
                String longitude = binding.tvLongitudeCalc.getText().toString();
                // For example, "47.1234567" and "8.1234567" give "47.1234567 & 8.1234567" for
                // display.
                String startLocation = lattitude + " & " + longitude;

                calcRunning = true;

                editor.putString("lat1", lattitude)
                        .putString("lon1", longitude)
                        .putString("startLocation", startLocation)
                        .putBoolean("calcRunning", true)
                        .apply();

                binding.tvLocationStart.setText(startLocation);
                binding.tvLocationStop.setText("-");

                binding.buttonLocEndPoint.setEnabled(true);
            }
        });


        // Stores the end point, ends live updating by clearing calcRunning, and computes the final
        // distance from the stored start.
        binding.buttonLocEndPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lattitude2 = binding.tvLatitudeCalc.getText().toString();
                String longitude2 = binding.tvLongitudeCalc.getText().toString();
                String stopLocation = lattitude2 + " & " + longitude2;

                calcRunning = false;

                editor.putString("lat2", lattitude2)
                        .putString("lon2", longitude2)
                        .putString("stopLocation", stopLocation)
                        .putBoolean("calcRunning", false)
                        .apply();

                binding.tvLocationStop.setText(stopLocation);

                // String.format uses the default locale, which may write a comma separator;
                // "47,1234567" becomes "47.1234567" so parseDouble accepts it.
                String lat1Text = sharedPreferences.getString("lat1", "1").replace(",", ".");
                String lon1Text = sharedPreferences.getString("lon1", "1").replace(",", ".");
                String lat2Text = lattitude2.replace(",", ".");
                String lon2Text = longitude2.replace(",", ".");

                double lat1 = Double.parseDouble(lat1Text);
                double lon1 = Double.parseDouble(lon1Text);
                double lat2 = Double.parseDouble(lat2Text);
                double lon2 = Double.parseDouble(lon2Text);

                // The result is shown with two decimals, for example 12.3456 becomes "12.35" (the
                // separator follows the default locale).
                double distance = DistanceCalculator.calculateDistance(lat1, lon1, lat2, lon2);

                binding.tvLocationDistance.setText(String.format("%.2f", distance));

            }
        });

        return root;
    }


    /**
     * listFiles returns null when the folder is missing or unreadable; that case and an empty
     * folder both show the "no files" view. Otherwise a new adapter is built on every call.
     */
    private void openPath(String locationPath){
        Timber.tag("path").i(locationPath);

        File[] files = new File(locationPath).listFiles();

        if (files == null || files.length == 0){
            binding.noFiles.setVisibility(View.VISIBLE);
            binding.recyclerViewFiles.setVisibility(View.GONE);
        }else {
            binding.noFiles.setVisibility(View.GONE);
            binding.recyclerViewFiles.setVisibility(View.VISIBLE);
            binding.recyclerViewFiles.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.recyclerViewFiles.setAdapter(new FileAdapter(getContext(), files));
            }
    }

    /**
     * Called by the GNSS provider, possibly off the UI thread, so every view change is posted to
     * the UI thread. diffStatus decides whether the fix is usable.
     */
    @Override
    public void onLocation(Location location) {
        try {
            Bundle extras = location.getExtras();

            if (extras != null) {

                // Bundle.getInt returns 0 when the key is absent, so a missing status counts as no
                // fix.
                int statusFirst = extras.getInt("diffStatus");

                status = extras.getInt("diffStatus");

                // For example, 4 gives "RTK-FIXED", 5 gives "RTK-FLOAT", and an unlisted value
                // such as 3 gives "No Fix".
                if (status != 0) {
                    if (status == 1) {
                        tvStatus = "Single point";
                    } else if (status == 2) {
                        tvStatus = "Differential";
                    } else if (status == 4) {
                        tvStatus = "RTK-FIXED";
                    } else if (status == 5) {
                        tvStatus = "RTK-FLOAT";
                    } else {
                        tvStatus = "No Fix";
                    }
                }else{
                    tvStatus = "No Fix";
                    tvStatus = "No Fix";
                }

                Timber.tag("Export").i(String.valueOf(statusFirst));

                // A nonzero status is a usable fix. The fields are assigned inside the posted
                // runnable, so they only change on the main thread, the same thread where the
                // button handlers read them.
                if(statusFirst != 0){
                    binding.tvLatitudeTrack.post(() -> {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        elevation = location.getAltitude();

                        binding.tvLatitudeTrack.setText(String.format("%.7f", latitude));
                        binding.tvLongitudeTrack.setText(String.format("%.7f", longitude));
                        binding.tvLatitudeCalc.setText(String.format("%.7f", latitude));
                        binding.tvLongitudeCalc.setText(String.format("%.7f", longitude));
                        // Altitude is shown with two decimals; latitude and longitude with seven.
                        binding.tvAltitudeTrack.setText(String.format("%.2f", elevation));

                        // These buttons are enabled on the first usable fix; this class never
                        // disables snapshot, tracking or start again, only the end-point button.
                        binding.buttonSnapShot.setEnabled(true);
                        binding.buttonTracking.setEnabled(true);
                        binding.buttonLocStartPoint.setEnabled(true);


                        // While a measurement runs, each new fix updates the distance from the
                        // stored start point to the current position.
                        if (calcRunning){
                            String lat1Text = sharedPreferences.getString("lat1", "").replace(",", ".");
                            String lon1Text = sharedPreferences.getString("lon1", "").replace(",", ".");

                            double lat1 = Double.parseDouble(lat1Text);
                            double lon1 = Double.parseDouble(lon1Text);

                            double distance = DistanceCalculator.calculateDistance(lat1, lon1, latitude, longitude);
                            binding.tvLocationDistance.setText(String.format("%.2f", distance));

                        }

                    });
                }else {
                    // With no fix the coordinates show "-" and the end button is disabled, so no
                    // end point can be taken without a position. requireActivity throws
                    // IllegalStateException when detached.
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            binding.tvLatitudeTrack.setText("-");
                            binding.tvLongitudeTrack.setText("-");
                            binding.tvAltitudeTrack.setText("-");
                            binding.buttonLocEndPoint.setEnabled(false);
                        }
                    });
                }
            }
        }catch (NullPointerException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a GPX 1.1 document with one track, one segment and one point from the last fix. It
     * writes the same text to both name.gpx and name.txt in the app-specific external
     * gpx/Snapshots folder and reports the outcome in the result card.
     */
    private void saveSnapShot(String name) {
        StringBuilder gpxBuilder = new StringBuilder();
        gpxBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>\n");
        gpxBuilder.append("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" " +
                "version=\"1.1\" " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                "xmlns:tp1=\"http://www.garmin.com/xmlschemas/TrackPointExtension/v1\" " +
                "xmlns:gpxtpx=\"http://www.garmin.com/xmlschemas/TrackPointExtension/v1\" " +
                "xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n");
        gpxBuilder.append("  <trk>\n");
        gpxBuilder.append("    <trkseg>\n");
        // Doubles are appended with their full toString form, which always uses '.' regardless of
        // locale, so the XML attributes stay parseable.
        gpxBuilder.append("      <trkpt lat=\"").append(latitude).append("\" lon=\"").append(longitude).append("\">\n");

        if (elevation != null) {
            gpxBuilder.append("        <ele>").append(elevation).append("</ele>\n");
        }

        if (elevation != null) {
            // Timestamp in UTC with a literal 'Z', for example 2024-01-02T03:04:05Z style, taken
            // when the snapshot is saved rather than from the fix.
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            gpxBuilder.append("        <time>").append(isoFormat.format(new Date())).append("</time>\n");
        }

        gpxBuilder.append("      </trkpt>\n");
        gpxBuilder.append("    </trkseg>\n");
        gpxBuilder.append("  </trk>\n");
        gpxBuilder.append("</gpx>");

        String gpxString = gpxBuilder.toString();

        try {
            File externalFilesDir = requireActivity().getExternalFilesDir(null);
            File gpxDir = new File(externalFilesDir, "gpx/Snapshots");

            // mkdirs also creates the intermediate gpx folder on first use.
            if (!gpxDir.exists()) {
                gpxDir.mkdirs();
            }

            // An existing snapshot with the same name is overwritten without asking.
            File gpxFile = new File(gpxDir, name + ".gpx");
            File txtFile = new File(gpxDir, name + ".txt");

            FileWriter writer = new FileWriter(gpxFile);
            writer.write(gpxString);
            writer.close();

            FileWriter writer2 = new FileWriter(txtFile);
            writer2.write(gpxString);
            writer2.close();

            // A green card shows success; an IOException switches it to orange with an error
            // message.
            binding.cardResult.setVisibility(View.VISIBLE);
            binding.cardResult.setCardBackgroundColor(getResources().getColor(R.color.hhGreen));
            binding.tvResult.setText("Snapshot " + name + ".gpx saved ../files/gpx/Snapshots");

        } catch (IOException e) {
            e.printStackTrace();

            binding.cardResult.setVisibility(View.VISIBLE);
            binding.cardResult.setCardBackgroundColor(getResources().getColor(R.color.hhOrange));
            binding.tvResult.setText("Error saving GPX file!");
        }
    }


    /**
     * Asks for a snapshot name. An empty name shows an orange card that hides after 2000 ms, and
     * no files are written.
     */
    private void openDialogSnapShot(){
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        final EditText editText = new EditText(getContext());
        editText.setHint("Input Snapshot name");

        builder.setTitle("New Snapshot")
                .setView(editText)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(editText.getText().toString().isEmpty()) {
                            binding.cardResult.setVisibility(View.VISIBLE);
                            binding.cardResult.setCardBackgroundColor(getResources().getColor(R.color.hhOrange));
                            binding.tvResult.setText("Snapshot name empty!");

                            // The handler is created on the thread running the click callback, the
                            // UI thread, so the delayed hide runs there too.
                            new Handler().postDelayed(() -> binding.cardResult.setVisibility(View.GONE),2000);

                        }else {
                            // Saves, then refreshes the Snapshots listing and moves the spinner to
                            // position 5 so the label matches the folder shown.
                            saveSnapShot(editText.getText().toString());
                            openPath(snapsPath);
                            binding.spinnerPath.setSelection(5);
                            dialogInterface.dismiss();
                        }
                    }
                })
                .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Asks for a track name and hands it to the service; whether recording started is reported
     * back through onTrackResponse. Nothing happens while rtkService is null.
     */
    private void openDialogTrack(){
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        final EditText editText = new EditText(getContext());
        editText.setHint("Input track name");

        builder.setTitle("New Track")
                .setView(editText)
                .setPositiveButton("Start", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (rtkService != null){
                            if(editText.getText().toString().isEmpty()) {
                                binding.cardResult.setVisibility(View.VISIBLE);
                                binding.cardResult.setCardBackgroundColor(getResources().getColor(R.color.hhOrange));
                                binding.tvResult.setText("Track name empty!");

                                new Handler().postDelayed(() -> binding.cardResult.setVisibility(View.GONE),2000);

                            }else {
                                editText.setError("Required f.e. Test");
                                rtkService.startTracking(editText.getText().toString());
                                dialogInterface.dismiss();

                            }
                        }
                    }
                })
                .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }


    /**
     * Required by GnssProvider.GnssListener; module connection changes are not shown here.
     */
    @Override
    public void onModuleConnected(boolean connected, UsbDevice usbDevice) {
    }

    /**
     * Required by the listener interface; raw NMEA sentences are ignored here.
     */
    @Override
    public void onNmea(String nmea) {

    }

    /**
     * The service reports track state, possibly from a background thread, so each case runs its
     * view updates on the UI thread. requireActivity throws IllegalStateException after detaching,
     * which each case catches.
     */
    @Override
    public void onTrackResponse(TrackResponse trackResponse, String trackName) {
        switch (trackResponse) {
            case ERROR:
                try {
                    requireActivity().runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            // On failure the start button comes back and the stop button is
                            // hidden, so a new track can be tried.
                            binding.trackStatus.setText(trackName);
                            binding.buttonTrackingStop.setVisibility(View.GONE);
                            binding.buttonTracking.setVisibility(View.VISIBLE);

                            binding.tvResultTrack.setVisibility(View.VISIBLE);
                            binding.tvResultTrack.setText("Starting/Running Track failed");
                            binding.tvResultTrack.setBackgroundColor(getResources().getColor(R.color.hhOrange));



                        }
                    });
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case RUNNING:
                try {
                    requireActivity().runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            // Shows the stop button and remembers the name for the message shown
                            // when the track stops.
                            binding.trackStatus.setText(String.format("%s is running", trackName));
                            binding.buttonTrackingStop.setVisibility(View.VISIBLE);

                            currentTrack = trackName;
                        }
                    });
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case STOPPED:
                try {
                    requireActivity().runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            // The message names currentTrack, the name from the last RUNNING
                            // response, not the trackName passed in here.
                            binding.trackStatus.setText(trackName);
                            binding.buttonTrackingStop.setVisibility(View.GONE);

                            binding.tvResultTrack.setVisibility(View.VISIBLE);
                            binding.tvResultTrack.setText("Track " + currentTrack + ".gpx saved ../files/gpx/Tracks");
                            binding.tvResultTrack.setBackgroundColor(getResources().getColor(R.color.hhGreen));

                            // Refreshes the Tracks listing and selects spinner position 6 so the
                            // newly saved file is visible.
                            openPath(tracksPath);
                            binding.spinnerPath.setSelection(6);
                        }
                    });
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;

            case SAVE_FAILED:
                try {
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Resets the buttons like ERROR does, with a message saying saving
                            // failed.
                            binding.trackStatus.setText(trackName);
                            binding.buttonTrackingStop.setVisibility(View.GONE);
                            binding.buttonTracking.setVisibility(View.VISIBLE);

                            binding.tvResultTrack.setVisibility(View.VISIBLE);
                            binding.tvResultTrack.setText("Saving Track failed");
                            binding.tvResultTrack.setBackgroundColor(getResources().getColor(R.color.hhOrange));

                        }
                    });
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
        }

    }
}
