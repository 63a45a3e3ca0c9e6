/*
 * Shows a live status panel for the GNSS receiver and its correction stream. On attach it gets the
 * service from the host activity and registers as both a GNSS listener and a source-connect
 * listener; on detach it unregisters both. onCreateView fills the fixed rows from the default
 * shared preferences. onLocation copies each fix's values and bundle extras into fields on the UI
 * thread, then draws them through gnssLocated or searchingGnss. onNmea refreshes a popup's hex
 * dump of correction bytes on each GGA sentence, and onSourceConnect switches the correction
 * status icons.
 */
package com.dortarix.rtk.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.dortarix.rtk.R;
import com.dortarix.rtk.databinding.FragmentInformationBinding;
import com.dortarix.rtk.rtk.gnss.GnssProvider;
import com.dortarix.rtk.rtk.service.RTKService;
import com.dortarix.rtk.rtk.service.interfaces.ServiceProvider;
import com.dortarix.rtk.rtk.status.Status;

import timber.log.Timber;

public class InformationFragment extends Fragment implements GnssProvider.GnssListener, RTKService.SourceConnectCallback {

    /**
     * Set in onCreateView; onLocation returns early while it is still null.
     */
    private FragmentInformationBinding binding;
    /**
     * Set only in onAttach and cleared in onDetach. onCreateView reads it without a null check, so
     * attach must have run first.
     */
    private RTKService rtkService;
    double latitudeMap;
    double longitudeMap;
    /**
     * Filled from each fix in onLocation; tvStatus holds the label picked by the status switch,
     * and gnssLocated reads it.
     */
    String latitude, longitude, latitudeDirection, longitudeDirection, tvStatus;
    String diffID;
    int diffStatus;
    /**
     * Overwritten on every fix. Which of hrms/vrms or twoHrms/twoVrms is shown depends on
     * sigmaRMS.
     */
    float altitude, hrms, vrms, twoHrms, twoVrms, hdop, vdop, pdop, diffAge, utcTime, mslHeight, undulation, hAccuracy, vAccuracy;
    /**
     * "1" selects the 1 RMS values; any other stored value selects the 2 RMS values, both for the
     * label and in gnssLocated.
     */
    private String sigmaRMS;
    int status, satsInView, satsInUse;
    /**
     * Latest correction buffer, fetched in onNmea and rendered as hex.
     */
    private byte[] rtkData;
    /**
     * Both point into the popup view, not the binding, so tvRtkData here is the hex dump and
     * differs from binding.tvRtkData, the byte counter.
     */
    private TextView tvCopied, tvRtkData;
    private ImageButton buttonShowRtkData;
    Drawable imgDataReceiving, imgNoDataReceiving, imgFix, imgNoFix;
    private String noFix;
    private SharedPreferences sharedPreferences;
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Raw preference strings in centimetres; heightOG and hOffset hold the same values in metres
     * after dividing by 100.
     */
    String heightOverGround, horizontalOffset, horizontalOffsetDirection;
    float hOffset, heightOG;
    GoogleMap mGoogleMap;
    private MapView mapView;
    private MapView mapView1;

    /**
     * The host must implement ServiceProvider, otherwise a RuntimeException with no message is
     * thrown. These registrations are undone in onDetach.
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
     * Nulling the service makes the later null checks in onLocation and onNmea skip service reads
     * after detach.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentInformationBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        imgDataReceiving = requireContext().getResources().getDrawable(R.drawable.ic_baseline_check_circle_outline_24);
        imgDataReceiving.setBounds(0, 0, 40, 40);
        imgNoDataReceiving = requireContext().getResources().getDrawable(R.drawable.ic_baseline_error_outline_24);
        imgNoDataReceiving.setBounds(0, 0, 40, 40);

        // Preferences are read once per view creation, so changes made elsewhere show up only
        // after the view is re-created.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // Defaults: antenna height "110" (1.10 m after scaling), offset "0", direction "270".
        heightOverGround = sharedPreferences.getString("antenna_height", "110");
        horizontalOffset = sharedPreferences.getString("horizontal_offset", "0");
        horizontalOffsetDirection = sharedPreferences.getString("direction_horizontal_offset", "270");
        boolean mockData = sharedPreferences.getBoolean("mock_location", false);
        String connectionStatusTCP = sharedPreferences.getString("tcpStatus", "Not running");

        if (mockData) {
            binding.tvInfoMock.setText("Enabled");
        } else {
            binding.tvInfoMock.setText("Not enabled");
        }

        // "Not running" is the default; any other stored string is shown as it is.
        if (connectionStatusTCP.equals("Not running")) {
            binding.tvInfoTCP.setText("Not connected");
        } else {
            binding.tvInfoTCP.setText(connectionStatusTCP);
        }

        sigmaRMS = sharedPreferences.getString("rms", "1");
        if (sigmaRMS.equals("1")) {
            binding.tvRMS.setText("1 RMS");
        } else {
            binding.tvRMS.setText("2 RMS");
        }

        // The pattern takes an optional sign, optional digits, an optional dot, then at least one
        // digit: "110", "-1.5" and ".5" match; "1." and "" do not.
        boolean heightIsNumber = heightOverGround.matches("[-+]?\\d*\\.?\\d+");
        boolean offsetIsNumber = horizontalOffset.matches("[-+]?\\d*\\.?\\d+");
        // Example: "110" gives 110 / 100 = 1.10 m; any text that fails the pattern gives 0.
        if (!heightOverGround.equals("") && heightIsNumber) {
            heightOG = Float.parseFloat(heightOverGround) / 100;
        } else
            heightOG = 0;

        if (!horizontalOffset.equals("") && offsetIsNumber) {
            this.hOffset = Float.parseFloat(horizontalOffset) / 100;
        } else
            this.hOffset = 0;

        // The stored connection text is shown, then replaced with no_connection and a counter of
        // "0" when it reads "Not connected" or the service has counted no correction bytes.
        binding.tvStatusSource.setText(sharedPreferences.getString("connection_Status", "Not connected"));
        if (binding.tvStatusSource.getText().equals("Not connected") || rtkService.getRTKBytes() <= 0) {
            binding.tvStatusSource.setText(getString(R.string.no_connection));
            binding.tvRtkData.setText("0");
        }
        // Stays at no-fix until the first onLocation callback arrives.
        binding.tvStatusLocation.setText(R.string.no_fix);

        // On this one device model the MSL row is shown and the mock-output row is hidden; every
        // other model hides the internal-output layout instead.
        if (Build.MODEL.equals("ALGIZ_RT10")) {
            binding.tvMSL.setVisibility(View.VISIBLE);
            binding.layoutMockOutput.setVisibility(View.GONE);
        } else {
            binding.layoutInternalOutput.setVisibility(View.GONE);
        }

        imgNoFix = requireContext().getResources().getDrawable(R.drawable.baseline_gps_not_fixed_24);
        imgNoFix.setBounds(0, 0, 35, 35);
        imgFix = requireContext().getResources().getDrawable(R.drawable.baseline_gps_fixed_24);
        imgFix.setBounds(0, 0, 40, 40);
        noFix = requireContext().getResources().getString(R.string.no_fix);

        // The button must be looked up before showRtkDataPopUp, which attaches its click listener.
        buttonShowRtkData = root.findViewById(R.id.buttonRTKData);
        showRtkDataPopUp();

        return root;
    }

    /**
     * Builds the popup once per view creation. tvRtkData and tvCopied are bound here, and onNmea
     * and copyRtkData write to them.
     */
    private void showRtkDataPopUp() {
        LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_rtk_data, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        tvRtkData = popupView.findViewById(R.id.tvRtkData);
        tvCopied = popupView.findViewById(R.id.confirmCopy);

        buttonShowRtkData.setOnClickListener(view -> {
            // Anchored below the HDOP row, shifted 25 px horizontally.
            popupWindow.showAsDropDown(binding.tvHDOP, Gravity.TOP, 25, 0);
        });

        popupView.findViewById(R.id.buttonCopyRtkData).setOnClickListener(view -> {
            // Copies whatever the popup currently shows: either the hex dump or the "No Data
            // Receiving..." placeholder.
            copyRtkData(tvRtkData.getText().toString());
        });
    }

    /**
     * Copies the popup's hex text to the clipboard and shows a confirmation for 1500 ms. Text
     * containing "No connection" or "No Data Receiving" is not copied; "No data" is shown instead.
     */
    private void copyRtkData(String copyText) {
        // A no-argument Handler binds to the calling thread's looper. Here that is the main
        // thread, because only the click listener calls this method, so the hide runnables touch
        // the view on the UI thread.
        final Handler handler = new Handler();
        if (copyText.contains("No connection") || copyText.contains("No Data Receiving")) {
            tvCopied.setVisibility(View.VISIBLE);
            tvCopied.setText("No data");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvCopied.setVisibility(View.GONE);
                }
            }, 1500);
        } else {
            ClipboardManager clipboard =
                    (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("Data", copyText));
                tvCopied.setVisibility(View.VISIBLE);
                tvCopied.setText("Copied");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvCopied.setVisibility(View.GONE);
                    }
                }, 1500);
            }
        }
    }

    /**
     * Binary unit thresholds used by convertedBytes: 1024, 1,048,576, and so on.
     */
    static long kilo = 1024,
            mega  = kilo * kilo,
            giga  = mega * kilo,
            tera  = giga * kilo;
    /**
     * Lookup table of hex digits, indexed by a 4-bit value.
     */
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    boolean isHostPortOnly=false;
    /**
     * Returns null for null or empty input; otherwise two uppercase digits per byte, high nibble
     * first. Example: {0x1A, -1} gives "1AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // The mask maps the signed byte to 0..255. Without it, -1 shifted by >>> 4 would give
            // a huge index past the table.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This may be called off the main thread, so all field writes and view updates are posted to
     * tvLatitude's handler, which runs them on the UI thread.
     */
    @Override
    public void onLocation(final Location location) {
        Timber.tag("onLocation").i(String.valueOf(location));
        if (binding == null) {
            return;
        }

        binding.tvLatitude.post(() -> {
            // Get the location information

            latitudeMap = location.getLatitude();
            longitudeMap = location.getLongitude();
            // String.format uses the default locale, so the decimal separator can be a comma.
            latitude = String.format("%.7f", location.getLatitude());
            longitude = String.format("%.7f", location.getLongitude());
            // Narrows the double altitude to float through its decimal string.
            altitude = Float.parseFloat(String.valueOf(location.getAltitude()));
            hAccuracy = location.getAccuracy();
            // Vertical accuracy is read only on API 26 and above; on older versions the field
            // keeps its previous value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vAccuracy = location.getVerticalAccuracyMeters();
            }
            // Bundle.getFloat and getInt return 0 when a key is missing, so absent extras show as
            // zero.
            Bundle bundle = location.getExtras();
            latitudeDirection = bundle.getString("latDirection");
            longitudeDirection = bundle.getString("longDirection");
            status = bundle.getInt("diffStatus");
            hrms = bundle.getFloat("hrms");
            twoHrms = bundle.getFloat("2hrms");
            vrms = bundle.getFloat("vrms");
            twoVrms = bundle.getFloat("2vrms");
            hdop = bundle.getFloat("hdop");
            vdop = bundle.getFloat("vdop");
            pdop = bundle.getFloat("pdop");
            diffAge = bundle.getFloat("diffAge");
            mslHeight = bundle.getFloat("mslHeight");
            undulation = bundle.getFloat("undulation");
            utcTime = bundle.getFloat("utcTime");
            satsInUse = bundle.getInt("satellitesUse");
            satsInView = bundle.getInt("satellitesView");
            Timber.tag("SatsView").i(String.valueOf(satsInView));
            diffID = bundle.getString("diffID");
            // Shows only "/view" at first; gnssLocated overwrites this with "use / view" for
            // located statuses.
            binding.tvSatellitesInView.setText(String.format("/%d", satsInView));
            if (rtkService != null) {
                // The received-bytes counter refreshes on every fix, whatever the status.
                binding.tvRtkData.setText(convertedBytes(rtkService.getRTKBytes()));
            }
            Timber.tag("Status").i(String.valueOf(status));

            // 4 maps to fixed, 5 to float, 2 to differential and 1 to single point, each drawn by
            // gnssLocated; 0 clears the rows. Any other value, e.g. 3, sets the label but leaves
            // the views as they were.
            switch (status) {
                case 5:
                    tvStatus = "RTK-FLOAT";
                    gnssLocated();
                    break;
                case 4:
                    tvStatus = "RTK-FIXED";
                    gnssLocated();
                    break;
                case 2:
                    tvStatus = "Differential";
                    gnssLocated();
                    break;
                case 1:
                    tvStatus = "Single point";
                    gnssLocated();
                    break;
                case 0:
                    tvStatus = "No Fix";
                    searchingGnss();
                    break;
                default:
                    tvStatus = "No Fix";
                    break;
            }
        });
    }

    /**
     * Below 1024 the bare number is returned with no unit; otherwise the value is shown with two
     * decimals and the largest unit not exceeding it. Example: 1536 gives "1.50 KB" and 1048576
     * gives "1.00 MB".
     */
    private String convertedBytes(long bytes) {
        double kiloBytes = (double) bytes / kilo;
        double megaBytes = kiloBytes / kilo;
        double gigaBytes = megaBytes / kilo;
        double teraBytes = gigaBytes / kilo;
        String convertedBytes = "";

        if (bytes < kilo) {
            convertedBytes = "" + bytes;
        }
        else if (bytes >= kilo && bytes < mega) {
            convertedBytes = String.format("%.2f", kiloBytes) + " KB";
        } else if (bytes >= mega && bytes < giga) {
           convertedBytes = String.format("%.2f", megaBytes) + " MB";
        } else if (bytes >= giga && bytes < tera) {
            convertedBytes = String.format("%.2f", gigaBytes) + " GB";
        } else if (bytes >= tera) {
            convertedBytes = String.format("%.2f", teraBytes) + " TB";
        }
        return convertedBytes;
    }

    /**
     * Draws the cached fix fields. The first HRMS/VRMS writes are replaced by the sigma-based
     * choice just below.
     */
    private void gnssLocated() {
        binding.tvStatusLocation.setText(tvStatus);
        binding.tvLatitude.setText(String.format("%s %s", latitudeDirection, latitude));
        binding.tvLongitude.setText(String.format("%s %s", longitudeDirection, longitude));
        binding.tvHRMS.setText(String.format("%.2f", twoHrms));
        binding.tvVRMS.setText(String.format("%.2f", twoVrms));

        if (sigmaRMS.equals("1")) {
            binding.tvHRMS.setText(String.format("%.2f", hrms));
            binding.tvVRMS.setText(String.format("%.2f", vrms));
        } else {
            binding.tvHRMS.setText(String.format("%.2f", twoHrms));
            binding.tvVRMS.setText(String.format("%.2f", twoVrms));
        }

        // Subtracts the antenna height on that model. Example: altitude 250.30 with the default
        // 1.10 gives "249.20".
        if (Build.MODEL.equals("ALGIZ_RT10")) {
            binding.tvAltitude.setText(String.format("%.2f", (altitude - heightOG)));
        } else {
            binding.tvAltitude.setText(String.format("%.2f", (altitude)));
        }
        binding.tvSatellitesInView.setText(String.format("%d / %d", satsInUse, satsInView));
        binding.tvPDOP.setText(String.valueOf(pdop));
        binding.tvHDOP.setText(String.valueOf(hdop));
        binding.tvVDOP.setText(String.valueOf(vdop));
        binding.tvDiffDelay.setText(String.valueOf(diffAge));
        binding.tvMSL.setText(String.format("%.2f", mslHeight));
        binding.tvUndulation.setText(String.valueOf(undulation));

        binding.imageNoFix.setVisibility(View.GONE);
        binding.imageFix.setVisibility(View.VISIBLE);
    }

    /**
     * Dashes out the position and accuracy rows; the satellite, MSL and undulation rows keep their
     * last values.
     */
    private void searchingGnss() {
        binding.tvStatusLocation.setText(noFix);
        binding.tvLatitude.setText("-");
        binding.tvLongitude.setText("-");
        binding.tvAltitude.setText("-");
        binding.tvHRMS.setText("-");
        binding.tvVRMS.setText("-");
        binding.tvHDOP.setText("-");
        binding.tvVDOP.setText("-");
        binding.tvPDOP.setText("-");
        binding.tvDiffDelay.setText("-");
        binding.imageNoFix.setVisibility(View.VISIBLE);
        binding.imageFix.setVisibility(View.GONE);
    }

    /**
     * Only GGA sentences trigger a refresh. requireActivity throws IllegalStateException once
     * detached; that exception is caught so the callback just returns.
     */
    @Override
    public void onNmea(final String nmea) {
        try {
            Timber.tag("NMEA").i(nmea);
            requireActivity().runOnUiThread(() -> {
                if (nmea.startsWith("$GNGGA")) {
                    if (rtkService != null) {
                        rtkData = rtkService.getRtkData();
                        // A nonzero byte count shows the latest buffer as hex; otherwise it shows
                        // the placeholder that copyRtkData refuses to copy.
                        if (rtkService.getRTKBytes() != 0) {
                            tvRtkData.setText(bytesToHex(rtkData));
                        } else {
                            tvRtkData.setText("No Data Receiving...");
                        }
                    }
                }
            });
        } catch(IllegalStateException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onModuleConnected(boolean connected, UsbDevice usbDevice) {
    }

    /**
     * UNAUTHORIZED and DATA_LOSS show the failure icon and the no-data text; RTK_DATA_SUCCESS
     * shows "connected with" plus the stored mount point. Other statuses leave the views
     * unchanged.
     */
    @Override
    public void onSourceConnect(Status status) {
        requireActivity().runOnUiThread(() -> {
            switch (status) {
                case UNAUTHORIZED:
                case DATA_LOSS:
                    binding.tvStatusSource.setVisibility(View.GONE);
                    binding.tvNoDataReceiving.setVisibility(View.VISIBLE);
                    binding.imageRTKStatusOK.setVisibility(View.GONE);
                    binding.imageRTKStatusFail.setVisibility(View.VISIBLE);
                    try {
                        binding.imageRTKStatusFail.setImageDrawable(imgNoDataReceiving);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
                case RTK_DATA_SUCCESS:
                    binding.tvStatusSource.setVisibility(View.VISIBLE);
                    binding.tvNoDataReceiving.setVisibility(View.GONE);
                    binding.imageRTKStatusOK.setVisibility(View.VISIBLE);
                    binding.imageRTKStatusFail.setVisibility(View.GONE);
                    try{
                    // getResources throws IllegalStateException when the fragment is not attached,
                    // which the surrounding catch absorbs.
                    binding.tvStatusSource.setText(String.format(getResources().getString(R.string.connected_with),
                            sharedPreferences.getString("mountPoint", "")));
                    } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                    break;
            }
        });
    }
}
