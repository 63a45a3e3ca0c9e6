/*
 * Shows live satellite data from a shared service's GNSS stream: a list for each constellation, a
 * sky plot, and the fix status and satellite counts. onAttach gets the service from the host
 * activity and registers the fragment as a GNSS and source-connect listener, and onDetach removes
 * both registrations. onCreateView builds the views, lists and adapters that the callbacks later
 * fill, so the callbacks depend on the fields set there. onNmea moves to the UI thread and parses
 * GSV sentences for four talker prefixes into their lists and sky plot points. It stops collecting
 * for a constellation when the last sentence of a cycle arrives, and ten seconds later clears that
 * list and starts collecting again.
 */
package com.dortarix.rtk.fragments;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.rtk.R;
import com.dortarix.rtk.databinding.FragmentSatelliteBinding;
import com.dortarix.rtk.lists.adapter.SatellitesAdapter;
import com.dortarix.rtk.rtk.gnss.GnssProvider;
import com.dortarix.rtk.rtk.service.RTKService;
import com.dortarix.rtk.rtk.service.interfaces.ServiceProvider;
import com.dortarix.rtk.rtk.status.Status;
import com.dortarix.rtk.skyplot.SkyPlotView;
import com.dortarix.rtk.skyplot.datapoints.DataPointBeidou;
import com.dortarix.rtk.skyplot.datapoints.DataPointGPS;
import com.dortarix.rtk.skyplot.datapoints.DataPointGalileo;
import com.dortarix.rtk.skyplot.datapoints.DataPointGlonass;

import java.util.ArrayList;
import java.util.List;

import net.sf.marineapi.nmea.parser.SentenceFactory;
import net.sf.marineapi.nmea.parser.SentenceParser;
import net.sf.marineapi.nmea.sentence.GSASentence;
import net.sf.marineapi.nmea.sentence.GSVSentence;
import net.sf.marineapi.nmea.util.SatelliteInfo;

import timber.log.Timber;

/**
 * Turns the service's location and raw NMEA callbacks into widget updates; the two source-connect
 * callbacks do nothing.
 */
public class SatelliteFragment extends Fragment implements GnssProvider.GnssListener, RTKService.SourceConnectCallback {
    private FragmentSatelliteBinding binding;
    /**
     * Taken from the host in onAttach and set back to null in onDetach, so a non-null value means
     * both listeners are registered.
     */
    private RTKService rtkService;

    /**
     * Found in the inflated root in onCreateView; the sky plot receives data points from onNmea
     * and loses them through the checkbox listeners.
     */
    RecyclerView recyclerViewSatsGPS;
    RecyclerView recyclerViewSatsGALILEO;
    RecyclerView recyclerViewSatsGLONASS;
    RecyclerView recyclerViewSatsBEIDOU;
    SkyPlotView skyPlotView;

    /**
     * Each constellation has a list and an adapter built on that list in onCreateView; onNmea
     * appends to the list and the delayed reset clears it, and each change is followed by
     * notifyDataSetChanged on the matching adapter.
     */
    List<SatelliteInfo> satellitesGPS;
    SatellitesAdapter satellitesAdapterGPS;

    List<SatelliteInfo> satellitesGLONASS;
    SatellitesAdapter satellitesAdapterGLONASS;

    List<SatelliteInfo> satellitesGALILEO;
    SatellitesAdapter satellitesAdapterGALILEO;

    List<SatelliteInfo> satellitesBEIDOU;
    SatellitesAdapter satellitesAdapterBEIDOU;
    /**
     * Holds the most recently parsed GSV sentence from whichever constellation came last; the four
     * branches of onNmea share it, and each reads it only within the same pass.
     */
    GSVSentence gsvSentence;
    GSASentence gsaSentence;


    /**
     * A collection gate for each constellation: true while a GSV cycle is being collected, false
     * from the sentence marked last until the delayed reset ten seconds later sets it true again.
     * While it is false, sentences with that prefix are not parsed.
     */
    boolean updateSatsGPS = true;
    boolean updateSatsGlonass = true;
    boolean updateSatsGalileo = true;
    boolean updateSatsBeidou = true;
    boolean updateSatsInUse = true;

    /**
     * These follow the constellation checkboxes; false makes onNmea skip parsing for that
     * constellation entirely.
     */
    boolean activeGPS = true;
    boolean activeGALILEO = true;
    boolean activeGLONASS = true;
    boolean activeBEIDOU = true;


    /**
     * Parser factory singleton, taken in onCreateView and used to turn a trimmed sentence into a
     * typed parser.
     */
    SentenceFactory sentenceFactory;
    private ArrayList<String> satIds;
    /**
     * Last values read from the location extras; only onLocation writes them, and it shows them at
     * once.
     */
    int satsInView;
    int satsInUse;
    String satsInUseIds;
    /**
     * Last fix code read from the "diffStatus" extra; it stays 0 until a location with extras
     * arrives, and 0 maps to "No Fix".
     */
    int gpsFix = 0;

    /**
     * The host activity must implement ServiceProvider; any other host makes attach fail with a
     * RuntimeException. The service is read here and both listener registrations are made on it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ServiceProvider) {
            rtkService = ((ServiceProvider) context).getService();
            rtkService.addGnssListener(this);
            rtkService.addSourceConnectListener(this);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Unregisters both listeners so the service stops calling a detached fragment, where
     * requireActivity() in the callbacks would throw. The null check means a second call does only
     * the superclass work.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (rtkService != null) {
            rtkService.removeGnssListener(this);
            rtkService.removeSourceConnectListener(this);
            rtkService = null;
        }
    }

    /**
     * Only calls the superclass; all setup is in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout through view binding and wires the view-mode toggle, four visibility
     * switches and four constellation checkboxes. It then creates the lists, adapters and sky plot
     * reference the callbacks use. The listeners read fields, not locals, so they see the views
     * assigned later in this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSatelliteBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        // On these two device models the toggle is hidden and the sky plot and details are both
        // shown at once; any other model shows one at a time, chosen with the toggle. The
        // comparison is exact, so a model string that differs in case takes the toggle path.
        if (Build.MODEL.equals("ALGIZ_RT8")  || Build.MODEL.equals("ALGIZ_RT10")) {
            binding.toggleSatView.setVisibility(View.GONE);
            binding. layoutSkyPlot.setVisibility(View.VISIBLE);
            binding.layoutSatDetails.setVisibility(View.VISIBLE);
        }else {
            // Only checked events act; the unchecked event for the button that lost selection is
            // ignored. Example: choosing the sky plot button fires an unchecked event for the list
            // button, which is ignored, and a checked event for the sky plot button, which shows
            // the plot and hides the details.
            binding.toggleSatView.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
                if (isChecked) {
                    if (checkedId == R.id.buttonSatList) {
                        binding.layoutSatDetails.setVisibility(View.VISIBLE);
                        binding.layoutSkyPlot.setVisibility(View.GONE);
                    }
                    if (checkedId == R.id.buttonSkyPlot) {
                        binding.layoutSatDetails.setVisibility(View.GONE);
                        binding.layoutSkyPlot.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // The four switches only show or hide a constellation's list block; they do not change
        // parsing or the sky plot.
        binding.switchGPS.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked){
                binding.listGPS.setVisibility(View.VISIBLE);
            }
            else{
                binding.listGPS.setVisibility(View.GONE);

            }
        });

        binding.switchGLONASS.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked){
                binding.listGLONASS.setVisibility(View.VISIBLE);
            }
            else{
                binding.listGLONASS.setVisibility(View.GONE);

            }
        });

        binding.switchGALILEO.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked){
                binding.listGALILEO.setVisibility(View.VISIBLE);
            }
            else{
                binding.listGALILEO.setVisibility(View.GONE);

            }
        });

        binding.switchBEIDOU.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked){
                binding.listBEIDOU.setVisibility(View.VISIBLE);
            }
            else{
                binding.listBEIDOU.setVisibility(View.GONE);

            }
        });

        // The four checkboxes control the data flow. Unchecking sets the active flag false, so
        // onNmea skips that constellation, and removes its points from the sky plot at once.
        // Checking again only sets the flag; points come back as new sentences with that prefix
        // are parsed while the gate is open.
        binding.checkBoxGPS.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked){
                activeGPS = true;
            }
            else{
                activeGPS = false;
                // skyPlotView is assigned later in onCreateView, but this code runs only on a
                // click, after that assignment.
                skyPlotView.removeGPS();
            }
        });

        binding.checkBoxGLONASS.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked){
                activeGLONASS = true;
            }
            else{
                activeGLONASS = false;
                skyPlotView.removeGlonass();
            }
        });
        binding.checkBoxGALILEO.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked){
                activeGALILEO = true;
            }
            else{
                activeGALILEO = false;
                skyPlotView.removeGalileo();
            }
        });
        binding.checkBoxBEIDOU.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked){
                activeBEIDOU = true;
            }
            else{
                activeBEIDOU = false;
                skyPlotView.removeBeidou();
            }
        });



        // Each list is set up the same way: find the RecyclerView, give it a LinearLayoutManager,
        // create an empty list and build the adapter on that list object. onNmea and the delayed
        // resets change the list and then notify this adapter.
        recyclerViewSatsGPS = root.findViewById(R.id.recyclerViewSatsGPS);
        recyclerViewSatsGPS.setLayoutManager(new LinearLayoutManager(getContext()));
        satellitesGPS = new ArrayList<>();
        satellitesAdapterGPS = new SatellitesAdapter(satellitesGPS);
        recyclerViewSatsGPS.setAdapter(satellitesAdapterGPS);

        recyclerViewSatsGLONASS = root.findViewById(R.id.recyclerViewSatsGLONASS);
        recyclerViewSatsGLONASS.setLayoutManager(new LinearLayoutManager(getContext()));
        satellitesGLONASS = new ArrayList<>();
        satellitesAdapterGLONASS = new SatellitesAdapter(satellitesGLONASS);
        recyclerViewSatsGLONASS.setAdapter(satellitesAdapterGLONASS);

        recyclerViewSatsGALILEO = root.findViewById(R.id.recyclerViewSatsGALILEO);
        recyclerViewSatsGALILEO.setLayoutManager(new LinearLayoutManager(getContext()));
        satellitesGALILEO = new ArrayList<>();
        satellitesAdapterGALILEO = new SatellitesAdapter(satellitesGALILEO);
        recyclerViewSatsGALILEO.setAdapter(satellitesAdapterGALILEO);

        recyclerViewSatsBEIDOU = root.findViewById(R.id.recyclerViewSatsBEIDOU);
        recyclerViewSatsBEIDOU.setLayoutManager(new LinearLayoutManager(getContext()));
        satellitesBEIDOU = new ArrayList<>();
        satellitesAdapterBEIDOU = new SatellitesAdapter(satellitesBEIDOU);
        recyclerViewSatsBEIDOU.setAdapter(satellitesAdapterBEIDOU);

        skyPlotView = root.findViewById(R.id.skyPlot);


        sentenceFactory = SentenceFactory.getInstance();
        satIds = new ArrayList<>();

        return root;
    }


    /**
     * Everything is posted with runOnUiThread because widgets may only be changed on the main
     * thread; no assumption is made about the calling thread. Keys missing from the extras read as
     * 0 for the counts and fix code and as null for the id string, which String.format prints as
     * "null".
     */
    @Override
    public void onLocation(Location location) {
        requireActivity().runOnUiThread(() -> {
            Bundle extras = location.getExtras();
            // A location without extras leaves every label and field as it was.
            if (extras != null){
                satsInView = extras.getInt("satellitesView");
                satsInUse = extras.getInt("satellitesUse");
                satsInUseIds = extras.getString("satellitesUseIDs");
                binding.txtSatsInView.setText(String.format("View %d", satsInView));
                binding.txtSatsInUse.setText(String.format("Use %d", satsInUse));
                binding.txtIds.setText(String.format("Use: %s", satsInUseIds));
                Timber.tag("SatsInuse").i(satsInUseIds);

                gpsFix = extras.getInt("diffStatus");
                String fixStatus;
                // Codes 1, 2, 4 and 5 have labels; any other value, including 0 and 3, shows "No
                // Fix". Example: diffStatus 5 shows "RTK-FLOAT".
                switch( gpsFix) {
                    case 1:
                        fixStatus = "Single point";
                        break;
                    case 2:
                        fixStatus = "Differential";
                        break;
                    case 4:
                        fixStatus = "RTK-FIXED";
                        break;
                    case 5:
                        fixStatus = "RTK-FLOAT";
                        break;
                    default:
                        fixStatus = "No Fix";
                        break;
                }
                binding.tvStatusLocation.setText(fixStatus);
            }
        });
    }



    /**
     * Four near-identical branches, one for each talker prefix: $GPGSV, $GLGSV, $GAGSV and $GBGSV;
     * any other sentence passes through with no effect. In a branch, parsing runs only while that
     * constellation's collection gate and active flag are both true. The visibility of the
     * collecting text and the list is refreshed after every sentence with that prefix either way.
     */
    @Override
    public void onNmea(final String sentence) {
        requireActivity().runOnUiThread(() -> {
            Timber.tag("Nmea X6").i(sentence);
            String nmea;
            // The last character is trimmed on this one model and the last two on every other
            // model before parsing. A sentence shorter than that leaves nothing to parse. The
            // talker prefix checks that follow test the untrimmed sentence.
            if (Build.MODEL.equals("NAUTIZ_X6P")){
                nmea = sentence.substring(0, Math.max(0, sentence.length() - 1));
            }
            else{
                nmea = sentence.substring(0, Math.max(0, sentence.length() - 2));
            }
            String[] sentenceSplit = nmea.split(",");
            // Example: a GPS cycle of three sentences carrying 4, 4 and 2 satellites adds 10 list
            // entries and 10 plot points. The third sentence is marked last, so the gate closes
            // and the list stays at 10 until the reset empties it ten seconds later. Collection
            // starts with whatever sentence arrives while the gate is open, so joining a cycle
            // midway gives only its remaining satellites.
            if (sentence.startsWith("$GPGSV")) {
                if (updateSatsGPS && activeGPS) {
                    try {
                        // A sentence that fails this check is dropped without notice.
                        if (new SentenceParser(nmea).isValid()) {
                            // The cast to GSVSentence relies on the prefix check above having
                            // picked a GSV sentence.
                            gsvSentence = (GSVSentence) sentenceFactory.createParser(nmea);  //Turn string into GSV sentence
                            // The size checks exclude each other, so at most one block runs: one
                            // to four satellites are copied in order to the list and plotted with
                            // their id, azimuth and elevation. An empty list, or one with more
                            // than four entries, copies nothing but still reaches the count update
                            // below.
                            if (gsvSentence.getSatelliteInfo().size() == 4) { //4 sats per msg
                                satellitesGPS.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointGPS(1, new DataPointGPS(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                                satellitesGPS.add(gsvSentence.getSatelliteInfo().get(1));
                                skyPlotView.addDataPointGPS(1, new DataPointGPS(gsvSentence.getSatelliteInfo().get(1).getId(), gsvSentence.getSatelliteInfo().get(1).getAzimuth(), gsvSentence.getSatelliteInfo().get(1).getElevation()));
                                satellitesGPS.add(gsvSentence.getSatelliteInfo().get(2));
                                skyPlotView.addDataPointGPS(1, new DataPointGPS(gsvSentence.getSatelliteInfo().get(2).getId(), gsvSentence.getSatelliteInfo().get(2).getAzimuth(), gsvSentence.getSatelliteInfo().get(2).getElevation()));
                                satellitesGPS.add(gsvSentence.getSatelliteInfo().get(3));
                                skyPlotView.addDataPointGPS(1, new DataPointGPS(gsvSentence.getSatelliteInfo().get(3).getId(), gsvSentence.getSatelliteInfo().get(3).getAzimuth(), gsvSentence.getSatelliteInfo().get(3).getElevation()));
                            }
                            if (gsvSentence.getSatelliteInfo().size() == 3) {
                                satellitesGPS.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointGPS(1, new DataPointGPS(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                                satellitesGPS.add(gsvSentence.getSatelliteInfo().get(1));
                                skyPlotView.addDataPointGPS(1, new DataPointGPS(gsvSentence.getSatelliteInfo().get(1).getId(), gsvSentence.getSatelliteInfo().get(1).getAzimuth(), gsvSentence.getSatelliteInfo().get(1).getElevation()));
                                satellitesGPS.add(gsvSentence.getSatelliteInfo().get(2));
                                skyPlotView.addDataPointGPS(1, new DataPointGPS(gsvSentence.getSatelliteInfo().get(2).getId(), gsvSentence.getSatelliteInfo().get(2).getAzimuth(), gsvSentence.getSatelliteInfo().get(2).getElevation()));
                            }
                            if (gsvSentence.getSatelliteInfo().size() == 2) {
                                satellitesGPS.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointGPS(1, new DataPointGPS(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                                satellitesGPS.add(gsvSentence.getSatelliteInfo().get(1));
                                skyPlotView.addDataPointGPS(1, new DataPointGPS(gsvSentence.getSatelliteInfo().get(1).getId(), gsvSentence.getSatelliteInfo().get(1).getAzimuth(), gsvSentence.getSatelliteInfo().get(1).getElevation()));
                            }
                            if (gsvSentence.getSatelliteInfo().size() == 1) {
                                satellitesGPS.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointGPS(1, new DataPointGPS(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                            }
                            // After the adapter is notified, the label shows the total in view as
                            // stated in the sentence itself, which can exceed the list size while
                            // a cycle is still being collected. Example: after the first of three
                            // sentences the list has 4 entries while the label may show 10.
                            satellitesAdapterGPS.notifyDataSetChanged();
                            binding.tvSatsGPS.setText(String.valueOf(gsvSentence.getSatelliteCount()));
                            // On the last sentence of a cycle the gate closes before the reset is
                            // scheduled, so sentences arriving in the next ten seconds are not
                            // parsed.
                            if (gsvSentence.isLast()) {
                                updateSatsGPS = false;
                                updateSatListGPS();
                                Timber.tag("IDSentence").i(String.valueOf(gsvSentence.getSentenceIndex()));
                            }
                        }
                    } catch(IllegalArgumentException e){
                        // Only this sentence is skipped; the gate is unchanged, so the next
                        // sentence of the cycle is still parsed.
                        e.printStackTrace();
                    }
                }
                // Runs for every $GPGSV sentence, parsed or not: an empty list shows the
                // collecting text in place of the list.
                if (satellitesGPS.size() == 0){
                    binding.txtCollectingGPS.setVisibility(View.VISIBLE);
                    binding.recyclerViewSatsGPS.setVisibility(View.GONE);
                }
                else{
                    binding.txtCollectingGPS.setVisibility(View.GONE);
                    binding.recyclerViewSatsGPS.setVisibility(View.VISIBLE);
                }
            }
            // Same flow as the GPS branch, using the GLONASS list, adapter, gate, active flag,
            // count label and plot method.
            if (sentence.startsWith("$GLGSV")){
                if (updateSatsGlonass && activeGLONASS) {
                    try {
                        if (new SentenceParser(nmea).isValid()) {
                            gsvSentence = (GSVSentence) sentenceFactory.createParser(nmea);  //Turn string into GSV sentence
                            if (gsvSentence.getSatelliteInfo().size() == 4) { //4 sats per msg
                                satellitesGLONASS.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointGlonass(1, new DataPointGlonass(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                                satellitesGLONASS.add(gsvSentence.getSatelliteInfo().get(1));
                                skyPlotView.addDataPointGlonass(1, new DataPointGlonass(gsvSentence.getSatelliteInfo().get(1).getId(), gsvSentence.getSatelliteInfo().get(1).getAzimuth(), gsvSentence.getSatelliteInfo().get(1).getElevation()));
                                satellitesGLONASS.add(gsvSentence.getSatelliteInfo().get(2));
                                skyPlotView.addDataPointGlonass(1, new DataPointGlonass(gsvSentence.getSatelliteInfo().get(2).getId(), gsvSentence.getSatelliteInfo().get(2).getAzimuth(), gsvSentence.getSatelliteInfo().get(2).getElevation()));
                                satellitesGLONASS.add(gsvSentence.getSatelliteInfo().get(3));
                                skyPlotView.addDataPointGlonass(1, new DataPointGlonass(gsvSentence.getSatelliteInfo().get(3).getId(), gsvSentence.getSatelliteInfo().get(3).getAzimuth(), gsvSentence.getSatelliteInfo().get(3).getElevation()));
                            }
                            if (gsvSentence.getSatelliteInfo().size() == 3) {
                                satellitesGLONASS.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointGlonass(1, new DataPointGlonass(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                                satellitesGLONASS.add(gsvSentence.getSatelliteInfo().get(1));
                                skyPlotView.addDataPointGlonass(1, new DataPointGlonass(gsvSentence.getSatelliteInfo().get(1).getId(), gsvSentence.getSatelliteInfo().get(1).getAzimuth(), gsvSentence.getSatelliteInfo().get(1).getElevation()));
                                satellitesGLONASS.add(gsvSentence.getSatelliteInfo().get(2));
                                skyPlotView.addDataPointGlonass(1, new DataPointGlonass(gsvSentence.getSatelliteInfo().get(2).getId(), gsvSentence.getSatelliteInfo().get(2).getAzimuth(), gsvSentence.getSatelliteInfo().get(2).getElevation()));
                            }
                            if (gsvSentence.getSatelliteInfo().size() == 2) {
                                satellitesGLONASS.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointGlonass(1, new DataPointGlonass(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                                satellitesGLONASS.add(gsvSentence.getSatelliteInfo().get(1));
                                skyPlotView.addDataPointGlonass(1, new DataPointGlonass(gsvSentence.getSatelliteInfo().get(1).getId(), gsvSentence.getSatelliteInfo().get(1).getAzimuth(), gsvSentence.getSatelliteInfo().get(1).getElevation()));
                            }
                            if (gsvSentence.getSatelliteInfo().size() == 1) {
                                satellitesGLONASS.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointGlonass(1, new DataPointGlonass(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                            }
                            satellitesAdapterGLONASS.notifyDataSetChanged();
                            binding.tvSatsGlonass.setText(String.valueOf(gsvSentence.getSatelliteCount()));
                            if (gsvSentence.isLast()) {
                                updateSatsGlonass = false;
                                updateSatListGlonass();
                                Timber.tag("IDSentence").i(String.valueOf(gsvSentence.getSentenceIndex()));
                            }
                        }
                    } catch(IllegalArgumentException e){
                        e.printStackTrace();
                    }
                }
                if (satellitesGLONASS.size() == 0){
                    binding.txtCollectingGLONASS.setVisibility(View.VISIBLE);
                    binding.recyclerViewSatsGLONASS.setVisibility(View.GONE);
                }
                else{
                    binding.txtCollectingGLONASS.setVisibility(View.GONE);
                    binding.recyclerViewSatsGLONASS.setVisibility(View.VISIBLE);
                }
            }
            // Same flow as the GPS branch, using the Galileo list, adapter, gate, active flag,
            // count label and plot method.
            if (sentence.startsWith("$GAGSV")){

                if (updateSatsGalileo && activeGALILEO) {
                    try {
                        if (new SentenceParser(nmea).isValid()) {
                            gsvSentence = (GSVSentence) sentenceFactory.createParser(nmea);  //Turn string into GSV sentence
                            if (gsvSentence.getSatelliteInfo().size() == 4) { //4 sats per msg
                                satellitesGALILEO.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointGalileo(1, new DataPointGalileo(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                                satellitesGALILEO.add(gsvSentence.getSatelliteInfo().get(1));
                                skyPlotView.addDataPointGalileo(1, new DataPointGalileo(gsvSentence.getSatelliteInfo().get(1).getId(), gsvSentence.getSatelliteInfo().get(1).getAzimuth(), gsvSentence.getSatelliteInfo().get(1).getElevation()));
                                satellitesGALILEO.add(gsvSentence.getSatelliteInfo().get(2));
                                skyPlotView.addDataPointGalileo(1, new DataPointGalileo(gsvSentence.getSatelliteInfo().get(2).getId(), gsvSentence.getSatelliteInfo().get(2).getAzimuth(), gsvSentence.getSatelliteInfo().get(2).getElevation()));
                                satellitesGALILEO.add(gsvSentence.getSatelliteInfo().get(3));
                                skyPlotView.addDataPointGalileo(1, new DataPointGalileo(gsvSentence.getSatelliteInfo().get(3).getId(), gsvSentence.getSatelliteInfo().get(3).getAzimuth(), gsvSentence.getSatelliteInfo().get(3).getElevation()));
                            }
                            if (gsvSentence.getSatelliteInfo().size() == 3) {
                                satellitesGALILEO.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointGalileo(1, new DataPointGalileo(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                                satellitesGALILEO.add(gsvSentence.getSatelliteInfo().get(1));
                                skyPlotView.addDataPointGalileo(1, new DataPointGalileo(gsvSentence.getSatelliteInfo().get(1).getId(), gsvSentence.getSatelliteInfo().get(1).getAzimuth(), gsvSentence.getSatelliteInfo().get(1).getElevation()));
                                satellitesGALILEO.add(gsvSentence.getSatelliteInfo().get(2));
                                skyPlotView.addDataPointGalileo(1, new DataPointGalileo(gsvSentence.getSatelliteInfo().get(2).getId(), gsvSentence.getSatelliteInfo().get(2).getAzimuth(), gsvSentence.getSatelliteInfo().get(2).getElevation()));
                            }
                            if (gsvSentence.getSatelliteInfo().size() == 2) {
                                satellitesGALILEO.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointGalileo(1, new DataPointGalileo(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                                satellitesGALILEO.add(gsvSentence.getSatelliteInfo().get(1));
                                skyPlotView.addDataPointGalileo(1, new DataPointGalileo(gsvSentence.getSatelliteInfo().get(1).getId(), gsvSentence.getSatelliteInfo().get(1).getAzimuth(), gsvSentence.getSatelliteInfo().get(1).getElevation()));
                            }
                            if (gsvSentence.getSatelliteInfo().size() == 1) {
                                satellitesGALILEO.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointGalileo(1, new DataPointGalileo(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                            }
                            satellitesAdapterGALILEO.notifyDataSetChanged();
                            binding.tvSatsGalileo.setText(String.valueOf(gsvSentence.getSatelliteCount()));
                            if (gsvSentence.isLast()) {
                                updateSatsGalileo = false;
                                updateSatListGalileo();
                                Timber.tag("IDSentence").i(String.valueOf(gsvSentence.getSentenceIndex()));
                            }
                        }
                    } catch(IllegalArgumentException e){
                        e.printStackTrace();
                    }
                }
                if (satellitesGALILEO.size() == 0){
                    binding.txtCollectingGALILEO.setVisibility(View.VISIBLE);
                    binding.recyclerViewSatsGALILEO.setVisibility(View.GONE);
                }
                else{
                    binding.txtCollectingGALILEO.setVisibility(View.GONE);
                    binding.recyclerViewSatsGALILEO.setVisibility(View.VISIBLE);
                }
            }
            // Same flow as the GPS branch, using the BeiDou list, adapter, gate, active flag,
            // count label and plot method.
            if (sentence.startsWith("$GBGSV")){
                if (updateSatsBeidou && activeBEIDOU) {
                    try {
                        if (new SentenceParser(nmea).isValid()) {
                            gsvSentence = (GSVSentence) sentenceFactory.createParser(nmea);  //Turn string into GSV sentence
                            if (gsvSentence.getSatelliteInfo().size() == 4) { //4 sats per msg
                                satellitesBEIDOU.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointBeidou(1, new DataPointBeidou(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                                satellitesBEIDOU.add(gsvSentence.getSatelliteInfo().get(1));
                                skyPlotView.addDataPointBeidou(1, new DataPointBeidou(gsvSentence.getSatelliteInfo().get(1).getId(), gsvSentence.getSatelliteInfo().get(1).getAzimuth(), gsvSentence.getSatelliteInfo().get(1).getElevation()));
                                satellitesBEIDOU.add(gsvSentence.getSatelliteInfo().get(2));
                                skyPlotView.addDataPointBeidou(1, new DataPointBeidou(gsvSentence.getSatelliteInfo().get(2).getId(), gsvSentence.getSatelliteInfo().get(2).getAzimuth(), gsvSentence.getSatelliteInfo().get(2).getElevation()));
                                satellitesBEIDOU.add(gsvSentence.getSatelliteInfo().get(3));
                                skyPlotView.addDataPointBeidou(1, new DataPointBeidou(gsvSentence.getSatelliteInfo().get(3).getId(), gsvSentence.getSatelliteInfo().get(3).getAzimuth(), gsvSentence.getSatelliteInfo().get(3).getElevation()));
                            }
                            if (gsvSentence.getSatelliteInfo().size() == 3) {
                                satellitesBEIDOU.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointBeidou(1, new DataPointBeidou(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                                satellitesBEIDOU.add(gsvSentence.getSatelliteInfo().get(1));
                                skyPlotView.addDataPointBeidou(1, new DataPointBeidou(gsvSentence.getSatelliteInfo().get(1).getId(), gsvSentence.getSatelliteInfo().get(1).getAzimuth(), gsvSentence.getSatelliteInfo().get(1).getElevation()));
                                satellitesBEIDOU.add(gsvSentence.getSatelliteInfo().get(2));
                                skyPlotView.addDataPointBeidou(1, new DataPointBeidou(gsvSentence.getSatelliteInfo().get(2).getId(), gsvSentence.getSatelliteInfo().get(2).getAzimuth(), gsvSentence.getSatelliteInfo().get(2).getElevation()));
                            }
                            if (gsvSentence.getSatelliteInfo().size() == 2) {
                                satellitesBEIDOU.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointBeidou(1, new DataPointBeidou(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                                satellitesBEIDOU.add(gsvSentence.getSatelliteInfo().get(1));
                                skyPlotView.addDataPointBeidou(1, new DataPointBeidou(gsvSentence.getSatelliteInfo().get(1).getId(), gsvSentence.getSatelliteInfo().get(1).getAzimuth(), gsvSentence.getSatelliteInfo().get(1).getElevation()));
                            }
                            if (gsvSentence.getSatelliteInfo().size() == 1) {
                                satellitesBEIDOU.add(gsvSentence.getSatelliteInfo().get(0));
                                skyPlotView.addDataPointBeidou(1, new DataPointBeidou(gsvSentence.getSatelliteInfo().get(0).getId(), gsvSentence.getSatelliteInfo().get(0).getAzimuth(), gsvSentence.getSatelliteInfo().get(0).getElevation()));
                            }
                            satellitesAdapterBEIDOU.notifyDataSetChanged();
                            binding.tvSatsBeidou.setText(String.valueOf(gsvSentence.getSatelliteCount()));
                            if (gsvSentence.isLast()) {
                                updateSatsBeidou = false;
                                updateSatListBeidou();
                                Timber.tag("IDSentence").i(String.valueOf(gsvSentence.getSentenceIndex()));
                            }
                        }
                    } catch(IllegalArgumentException e){
                        e.printStackTrace();
                    }
                }
                if (satellitesBEIDOU.size() == 0){
                    binding.txtCollectingBEIDOU.setVisibility(View.VISIBLE);
                    binding.recyclerViewSatsBEIDOU.setVisibility(View.GONE);
                }
                else{
                    binding.txtCollectingBEIDOU.setVisibility(View.GONE);
                    binding.recyclerViewSatsBEIDOU.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posts to a Handler on the calling thread's Looper; since it is called inside the
     * runOnUiThread block, the reset runs on the main thread after 10000 ms. It clears the list,
     * notifies the adapter and reopens the gate, so the next cycle starts from an empty list. The
     * collecting text comes back only when the next sentence with that prefix refreshes the
     * visibility.
     */
    private void updateSatListGPS() {
        new Handler().postDelayed(() -> {
            satellitesGPS.clear();
            satellitesAdapterGPS.notifyDataSetChanged();
            updateSatsGPS = true;
        }, 10000);
    }

    /**
     * Same delayed reset as for GPS, for the GLONASS list and gate.
     */
    private void updateSatListGlonass() {
        new Handler().postDelayed(() -> {
            satellitesGLONASS.clear();
            satellitesAdapterGLONASS.notifyDataSetChanged();
            updateSatsGlonass = true;
        }, 10000);
    }

    /**
     * Same delayed reset as for GPS, for the Galileo list and gate.
     */
    private void updateSatListGalileo() {
        new Handler().postDelayed(() -> {
            satellitesGALILEO.clear();
            satellitesAdapterGALILEO.notifyDataSetChanged();
            updateSatsGalileo = true;
        }, 10000);
    }

    /**
     * Same delayed reset as for GPS, for the BeiDou list and gate.
     */
    private void updateSatListBeidou() {
        new Handler().postDelayed(() -> {
            satellitesBEIDOU.clear();
            satellitesAdapterBEIDOU.notifyDataSetChanged();
            updateSatsBeidou = true;
        }, 10000);
    }

    /**
     * Module connection changes cause no update on this screen.
     */
    @Override
    public void onModuleConnected(boolean connected, UsbDevice usbDevice) {

    }

    /**
     * Source connection status is ignored on this screen as well.
     */
    @Override
    public void onSourceConnect(final Status status) {

    }

}
