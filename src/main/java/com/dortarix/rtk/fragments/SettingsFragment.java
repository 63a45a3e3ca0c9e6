/*
 * Builds the settings screen from a preference resource and wires each entry to the shared
 * RTKService: the NTRIP caster host, port, mount point and credentials, connect and disconnect,
 * the auto start switches, mock location, a local TCP server and the GNSS receiver link. The
 * service comes from the hosting activity in onAttach. This fragment then registers for source,
 * GNSS, network and TCP callbacks, which set plain flags such as connected, unauthorized and
 * networkConnected that the click handlers read later. onCreatePreferencesFix must run before
 * onCreateView, because onCreateView uses the tcpStatus and tcpIP fields that it assigns. Status
 * texts are also written to SharedPreferences so that a rebuilt screen or the terminal sheet can
 * show them again, and a nested bottom sheet sends hex commands to the receiver, either typed or
 * received over TCP.
 */
package com.dortarix.rtk.fragments;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.InputType;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.dortarix.rtk.R;
import com.dortarix.rtk.dialog.ConnectionDialog;
import com.dortarix.rtk.dialog.FavoritesDialog;
import com.dortarix.rtk.dialog.SourceDialog;
import com.dortarix.rtk.dialog.UsbDialog;
import com.dortarix.rtk.mock.MockLocationDataFragment;
import com.dortarix.rtk.rtk.dbNtrip.NtripClientViewModel;
import com.dortarix.rtk.rtk.gnss.GnssProvider;
import com.dortarix.rtk.rtk.service.RTKService;
import com.dortarix.rtk.rtk.service.interfaces.NetworkConnectionListener;
import com.dortarix.rtk.rtk.service.interfaces.ServiceProvider;
import com.dortarix.rtk.rtk.service.interfaces.TcpConnectionListener;
import com.dortarix.rtk.rtk.status.Connection;
import com.dortarix.rtk.rtk.status.NetworkStatus;
import com.dortarix.rtk.rtk.status.Status;
import com.dortarix.rtk.rtk.status.TcpStatus;
import com.dortarix.rtk.ubx.UbxCommand;
import com.dortarix.serialport.SerialPort;
import com.mmi.IMmiDevice;
import com.takisoft.preferencex.PreferenceFragmentCompat;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Objects;

import timber.log.Timber;

public class SettingsFragment extends PreferenceFragmentCompat
        implements RTKService.SourceConnectCallback, GnssProvider.GnssListener, NetworkConnectionListener, TcpConnectionListener {
    /**
     * Set in onAttach from the hosting activity and set back to null in onDetach; every handler
     * below calls it directly.
     */
    private RTKService rtkService;
    /**
     * Written by onSourceConnect and read by the delayed check after a connect click, by the
     * disconnect handler and by the initial summary update.
     */
    boolean connected = false;
    /**
     * Set by an UNAUTHORIZED source status and reset to false by the delayed connect check once it
     * has shown that status.
     */
    boolean unauthorized = false;
    /**
     * Holds the last status from onNetworkConnection and starts as false, so the TCP start and
     * stop entries only show a toast until a CONNECTED status arrives.
     */
    boolean networkConnected = false;
    /**
     * Kept in step by onTcpConnection and passed to the terminal sheet when that sheet is opened.
     */
    private boolean isTcpClientConnected = false;
    private AppOpsManager appOpsManager;
    Preference tcpStart;
    Preference tcpStop;
    private String noValidGGA;
    /**
     * Preference key that holds the chosen mount point; the source and favorites callbacks write
     * it and onCreateView reads it for the summary.
     */
    public static final String MOUNTPOINT = "mountPoint";
    private Preference connect;
    private Preference connectUSB;
    Preference tcpStatus;
    private ConnectionDialog connectionDialog;
    UbloxConfigTask ubloxConfigTask;
    private Preference tcpIP;
    private WifiManager wifiManager;
    private String deviceIP;
    /**
     * Editor over the screen's SharedPreferences; onCreateView creates the first one and several
     * handlers replace it before they write.
     */
    private SharedPreferences.Editor editor;
    private PreferenceCategory setup;
    private NtripClientViewModel ntripClientViewModel;
    private Preference openUBXTerminal;
    private PreferenceCategory moduleType;
    private PreferenceCategory checkModule;
    private Preference disconnectUSB;
    private String moduleTypeName;
    private DataToUblox dataToUblox;
    /**
     * Preference key names shared with other code through these public constants.
     */
    public static final String UBX_SAVE_CONFIG = "ubxSaveConfig";
    public static final String CONNECTION_STATUS = "connection_Status";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement ServiceProvider; any other context throws, so an attached
        // fragment always has a service reference.
        if (context instanceof ServiceProvider) {
            ServiceProvider serviceProvider = (ServiceProvider) context;
            rtkService = serviceProvider.getService();
            // Each add is paired with a remove in onDetach, which keeps one registration per
            // attachment and stops callbacks into a detached fragment.
            rtkService.addSourceConnectListener(this);
            rtkService.addGnssListener(this);
            rtkService.addNetworkConnectionListener(this);
            rtkService.addTcpConnectionListener(this);
        } else throw new RuntimeException();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (rtkService != null) {
            rtkService.removeSourceConnectListener(this);
            rtkService.removeGnssListener(this);
            rtkService.removeNetworkConnectionListener(this);
            rtkService.removeTcpConnectionListener(this);
            // After detach the reference is null, so this fragment no longer reaches the service.
            rtkService = null;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The saved mount point and connection status are restored into the summaries so they
        // survive leaving the screen; an empty string and Not connected are used when nothing is
        // stored yet.
        String mountPoint = Objects.requireNonNull(getPreferenceScreen().getSharedPreferences())
                .getString(MOUNTPOINT, "");
        String connectionStatus = getPreferenceScreen().getSharedPreferences()
                .getString(CONNECTION_STATUS, "Not connected");

        Preference selectMPPref = findPreference("selectMP");
        Preference selectFav = findPreference("selectFavorite");
        Objects.requireNonNull(selectMPPref).setSummary(mountPoint);
        Preference connectPref = findPreference("connect");
        Objects.requireNonNull(connectPref).setSummary(connectionStatus);
        // connectEnabled defaults to true when never stored; the disconnect handler writes true
        // back to it.
        connectPref.setEnabled(getPreferenceScreen().getSharedPreferences().getBoolean("connectEnabled", true));
        editor = Objects.requireNonNull(getPreferenceScreen().getSharedPreferences()).edit();
        getPreferenceScreen().getSharedPreferences().getString("data_loss","");
        // tcpStatus is the field that onCreatePreferencesFix assigned; the stored text comes from
        // onTcpConnection and the stop handler, with Not running as the default.
        tcpStatus.setSummary(getPreferenceScreen().getSharedPreferences()
                .getString("tcpStatus", "Not running"));
        appOpsManager = (AppOpsManager) requireActivity().getSystemService(Context.APP_OPS_SERVICE);
        wifiManager = (WifiManager) requireActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        deviceIP = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress()) + "\n127.0.0.1 (local)";
        // Stored under deviceIp so that the terminal sheet can show the same address next to the
        // port.
        editor.putString("deviceIp", deviceIP).apply();
        tcpIP.setSummary(getPreferenceScreen().getSharedPreferences()
                .getString("deviceIp", ""));

        // The ViewModel is scoped to this fragment, while the observer is bound to the view
        // lifecycle, so each new view observes again and the old observer stops with its view.
        ntripClientViewModel = new ViewModelProvider(this).get(NtripClientViewModel.class);
        ntripClientViewModel.getAllClients().observe(getViewLifecycleOwner(), list -> {
                    // The list size is passed twice: once to choose the plural form and once as
                    // the format argument.
                    Objects.requireNonNull(selectFav).setSummary(getResources().getQuantityString(R.plurals.numberOfFavorites, list.size(), list.size()));
                }
        );

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey) {
        // Inflates the preference tree first, since every findPreference below looks keys up in
        // it; a missing key returns null and the matching requireNonNull then throws.
        setPreferencesFromResource(R.xml.root_preferences, rootKey);
        EditTextPreference host = findPreference("host");
        EditTextPreference port = findPreference("port");
        Preference selectMP = findPreference("selectMP");
        Preference selectFav = findPreference("selectFavorite");
        EditTextPreference username = findPreference("username");
        EditTextPreference password = findPreference("password");
        connect = findPreference("connect");
        Preference disconnect = findPreference("disconnect");
        SwitchPreference activeLedX6 = findPreference("active_led_x6");
        SwitchPreference activeLedRt10 = findPreference("active_led_rt10");
        SwitchPreference autoStart = findPreference("auto_start");
        SwitchPreference autoConnect = findPreference("auto_connect");
        SwitchPreference autoExit = findPreference("auto_exit");
        SwitchPreference autoStartTcp = findPreference("auto_start_tcp");
        SwitchPreference reconnect = findPreference("reconnect_source");
        Preference mockSetting = findPreference("mock_setting");
        SwitchPreference mockLocationSwitch = findPreference("mock_location");
        SwitchPreference manuelLocation = findPreference("manuel_location");
        EditTextPreference manuelLat = findPreference("manuel_lat");
        EditTextPreference manuelLong = findPreference("manuel_long");
        PreferenceCategory survey = findPreference("survey");
        tcpIP = findPreference("tcp_ip");
        EditTextPreference tcpPort = findPreference("tcp_port");
        tcpStart = findPreference("startTcp_server");
        tcpStop = findPreference("stopTcp_server");
        tcpStatus = findPreference("tcp_status");
        PreferenceCategory mock = findPreference("mock");
        Preference mockLocationData = findPreference("mock_location_data");
        findPreference("addFavorite");
        PreferenceCategory ntripSource = findPreference("ntripSource");
        ListPreference offsetDirection = findPreference("direction_horizontal_offset");
        EditTextPreference manualOffset = findPreference("manual_horizontal_offset");
        // At start-up the summary shows the label of the stored entry.
        Objects.requireNonNull(offsetDirection).setSummary(offsetDirection.getEntry());
        // A found entry other than index 4 hides the manual offset field and shows its own label;
        // index 4 shows the field. Returning true lets the new value be saved.
        offsetDirection.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                                                       @Override
                                                       public boolean onPreferenceChange(Preference preference, Object newValue) {
                                                           ListPreference listPreference = (ListPreference) preference;
                                                           int index = listPreference.findIndexOfValue(newValue.toString());
                                                           if (index >= 0 && index != 4) {
                                                               preference.setSummary(listPreference.getEntries()[index]);
                                                               Objects.requireNonNull(manualOffset).setVisible(false);
                                                           } else {
                                                               Objects.requireNonNull(manualOffset).setVisible(true);
                                                               preference.setSummary(listPreference.getEntries()[index]);
                                                           }
                                                           return true;
                                                       }
                                                   }
        );
        // The model string tested here hides both LED switches, the mock category and the mock
        // data entry; every other model hides only the second LED switch.
        if (Build.MODEL.equals("ALGIZ_RT10")) {
            Objects.requireNonNull(activeLedX6).setVisible(false);
            Objects.requireNonNull(activeLedRt10).setVisible(false);
            Objects.requireNonNull(mock).setVisible(false);
            Objects.requireNonNull(mockLocationData).setVisible(false);
        } else {
            Objects.requireNonNull(activeLedRt10).setVisible(false);
        }

        // This check runs after the one above, so for this model it also hides the first LED
        // switch and makes the auto exit switch visible.
        if (Build.MODEL.equals("ALGIZ_RT8")) {
            Objects.requireNonNull(activeLedX6).setVisible(false);
            Objects.requireNonNull(autoExit).setVisible(true);

        }
        // These input types only set the keyboard in the edit dialog; the port is still stored as
        // text and parsed later where it is needed.
        Objects.requireNonNull(host).setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_TEXT));
        Objects.requireNonNull(port).setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));
        Objects.requireNonNull(selectFav).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                FavoritesDialog favoritesDialog = FavoritesDialog.newInstance();
                favoritesDialog.setFavoriteCallback(new FavoritesDialog.FavoritesCallback() {
                    @Override
                    public void onFavorite(String serverName, int portNumber, String mountPoint,String user,String userPassword) {
                        // An empty mount point from the dialog leaves every preference unchanged.
                        if (!mountPoint.isEmpty()) {
                            selectMP.setSummary(mountPoint);
                            // A fresh editor is taken here instead of the shared field, so the
                            // writes below go to the screen's current SharedPreferences.
                            editor = Objects.requireNonNull(getPreferenceScreen().getSharedPreferences()).edit();
                            // A favorite gives no identifier, country or position, so fixed
                            // placeholder text is stored in those keys.
                            editor.putString("identifier", "From favorites list");
                            editor.putString(MOUNTPOINT, mountPoint);
                            editor.putString("country", "*");
                            editor.putString("latLng", "*");
                            editor.apply();
                            // setText on an EditTextPreference stores the value as well as showing
                            // it, so the favorite replaces the saved host, port and credentials.
                            host.setText(serverName);
                            port.setText(String.valueOf(portNumber));
                            Objects.requireNonNull(username).setText(user);
                            password.setText(userPassword);

                        }
                    }
                });
                favoritesDialog.show(getChildFragmentManager(), "tag");
                return true;
            }
        });
        Objects.requireNonNull(selectMP)
                .setOnPreferenceClickListener(preference -> {
                    // The source dialog opens only when host and port both hold text; otherwise a
                    // toast names what is missing.
                    if (!Objects.requireNonNull(Objects.requireNonNull(host).getText()).isEmpty() && !Objects.requireNonNull(Objects.requireNonNull(port).getText()).isEmpty()) {
                        SourceDialog sourceDialog = SourceDialog.newInstance();
                        // Unlike the favorites path, this callback saves only the selection keys
                        // and leaves host, port and credentials as they are.
                        sourceDialog.setMountPointCallback((identifier, mountPoint, country, latLng) -> {
                            if (!mountPoint.isEmpty()) {
                                selectMP.setSummary(mountPoint);
                                editor = Objects.requireNonNull(getPreferenceScreen().getSharedPreferences())
                                        .edit();
                                editor.putString("identifier", identifier);
                                editor.putString(MOUNTPOINT, mountPoint);
                                editor.putString("country", country);
                                editor.putString("latLng", latLng);
                                editor.apply();
                            }
                        });
                        sourceDialog.show(getChildFragmentManager(), "tag");
                    } else {
                        Toast.makeText(getActivity(), "Host or Port is missing!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });

        Objects.requireNonNull(username).setOnBindEditTextListener(editText ->
                editText.setInputType(InputType.TYPE_CLASS_TEXT));
        Objects.requireNonNull(password).setOnBindEditTextListener(editText ->
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // The summary shows one asterisk per stored character, read again each time it is drawn; a
        // six-character password shows six asterisks and an empty one shows nothing.
        password.setSummaryProvider(preference -> {
            int num = PreferenceManager.getDefaultSharedPreferences(requireContext())
                    .getString(preference.getKey(), "").length();
            StringBuilder pass = new StringBuilder();
            for (int i = 0; i < num; i++) {
                pass.append("*");
            }
            return pass.toString();

        });
        // 750 ms after the tree is built, a worker thread sends three receiver commands in a fixed
        // order, enableGNSMessages, setHighPrecision and then saveUbloxConfig, so the save comes
        // after the two settings. The thread keeps these writes off the main thread.
        new Handler().postDelayed(() -> {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UbxCommand.sendDataToUbloxChip(UbxCommand.enableGNSMessages());
                    UbxCommand.sendDataToUbloxChip(UbxCommand.setHighPrecision());
                    UbxCommand.sendDataToUbloxChip(UbxCommand.saveUbloxConfig());
                }
            }).start();

        }, 750);

        Objects.requireNonNull(connect).setOnPreferenceClickListener(preference -> {
            // The mount point name comes from the summary text, so it is whatever the last
            // selection or the restored value put there.
            String mountPointName = Objects.requireNonNull(selectMP.getSummary()).toString();
            ConnectivityManager connectivityManager = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnectedNetwork = false;
            NetworkInfo dataNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The connection is only started when either mobile data or Wi-Fi is connected.
            // A handheld without a mobile (or Wi-Fi) radio has no NetworkInfo for it.
            if ((dataNetwork != null && dataNetwork.getState() == NetworkInfo.State.CONNECTED) || (wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED)) {
                isConnectedNetwork = true;
            }
            if (isConnectedNetwork) {
                // connectRTK is called only when the dialog's parameter check reports
                // READY_TO_CONNECT; any other result leaves the service alone.
                connectionDialog = new ConnectionDialog(requireContext());
                connectionDialog.checkParameter(connection -> {
                    if (connection == Connection.READY_TO_CONNECT) {
                        rtkService.connectRTK();
                    }
                });
                connectionDialog.show();
                // One second later the outcome is judged from the connected and unauthorized flags
                // that onSourceConnect has set by then. The status text is stored and also shown
                // as the summary.
                new Handler().postDelayed(() -> {
                    editor = Objects.requireNonNull(getPreferenceScreen().getSharedPreferences()).edit();
                    if (connected) {
                        connectionDialog.setStatus(getString(R.string.connected));
                        String connectionStatus = getString(R.string.connected_with_setting) + " " + mountPointName;
                        editor.putString(CONNECTION_STATUS, connectionStatus);
                        editor.apply();
                        connect.setSummary(connectionStatus);
                        editor.apply();
                    } else {
                        connectionDialog.setStatus(getString(R.string.no_connection));

                        editor.putString(CONNECTION_STATUS, "Not connected");
                        editor.apply();
                        connect.setSummary(getString(R.string.no_connection));
                        editor.apply();
                    }
                    // This check runs after the connected branch, so an unauthorized result
                    // replaces the dialog text set above. The stored status becomes Connected, No
                    // data receiving, and the flag is cleared for the next attempt.
                    if (unauthorized) {
                        connectionDialog.setStatus(getString(R.string.unauthorized));
                        editor.putString(CONNECTION_STATUS, "Connected, No data receiving");
                        editor.apply();
                        unauthorized = false;
                    } else {
                        connectionDialog.setStatus(getString(R.string.authorized));
                    }

                }, 1000);
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT)
                        .show();
            }
            return true;
        });
        Objects.requireNonNull(disconnect).setOnPreferenceClickListener(preference -> {
            // The service is disconnected first. Then the stored data_loss text is cleared and
            // connect is enabled again, whatever the current status.
            rtkService.disconnectRTK();
            editor.putString("data_loss","");
            editor.apply();
            connect.setEnabled(true);
            // A summary that already reads as no connection only gets a toast. Otherwise, if the
            // connected flag is false, the stored status, connectEnabled and the summary are all
            // reset.
            if (Objects.equals(connect.getSummary(), getString(R.string.no_connection))) {
                Toast.makeText(getActivity(), getString(R.string.no_connection), Toast.LENGTH_SHORT)
                        .show();
            }else if (!connected) {
                Toast.makeText(getActivity(), getString(R.string.disconnected), Toast.LENGTH_SHORT)
                        .show();
                editor = Objects.requireNonNull(getPreferenceScreen().getSharedPreferences()).edit();
                editor.putString(CONNECTION_STATUS, "Not connected");
                editor.putBoolean("connectEnabled", true);
                editor.apply();
                connect.setSummary("Not connected");
                connect.setEnabled(true);

            }
            return true;
        });

        // Inside a change listener isChecked still holds the old state, so negating it gives the
        // new one; turning the switch on calls enableLED(true).
        Objects.requireNonNull(activeLedX6).setOnPreferenceChangeListener((preference, newValue) -> {
            rtkService.enableLED(!activeLedX6.isChecked());
            return true;
        });
        Objects.requireNonNull(activeLedRt10).setOnPreferenceChangeListener((preference, newValue) -> {
            rtkService.enableLED(!activeLedRt10.isChecked());
            return true;
        });
        // Same old-state pattern: turning the switch on starts auto start. Turning it off also
        // unchecks auto connect and auto TCP start, because both handlers below require auto
        // start.
        Objects.requireNonNull(autoStart).setOnPreferenceChangeListener((preference, newValue) -> {
            if (!autoStart.isChecked()) {
                rtkService.autoStartOn();
            } else {
                rtkService.autoStartOff();
                Objects.requireNonNull(autoConnect).setChecked(false);
                Objects.requireNonNull(autoStartTcp).setChecked(false);
            }
            return true;
        });

        // Without auto start the change is still accepted by returning true, then undone 200 ms
        // later once the switch has applied it; a toast asks to enable auto start first.
        Objects.requireNonNull(autoConnect).setOnPreferenceChangeListener((preference, newValue) -> {
            if (!autoStart.isChecked()) {
                new Handler().postDelayed(() -> {
                    autoConnect.setChecked(false);
                }, 200);
                Toast.makeText(getActivity(), getString(R.string.auto_start_first), Toast.LENGTH_SHORT).show();

            }
            return true;
        });
        Objects.requireNonNull(autoStartTcp).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                                                                               @Override
                                                                               public boolean onPreferenceChange(Preference preference, Object newValue) {
                                                                                   // This listener follows the same rule as auto
                                                                                   // connect: without auto start the switch is turned
                                                                                   // back off after 200 ms.
                                                                                   if (!autoStart.isChecked()) {
                                                                                       new Handler().postDelayed(() -> {
                                                                                           autoStartTcp.setChecked(false);
                                                                                       }, 200);
                                                                                       Toast.makeText(getActivity(), getString(R.string.auto_start_first), Toast.LENGTH_SHORT).show();
                                                                                   } else if (!autoStartTcp.isChecked()) {
                                                                                       if (Objects.requireNonNull(Objects.requireNonNull(tcpPort).getText()).isEmpty()) {
                                                                                           scrollToPreference("tcp");
                                                                                           Toast.makeText(getActivity(), "Input TCP Server port", Toast.LENGTH_SHORT).show();
                                                                                       }

                                                                                   }
                                                                                   return true;
                                                                               }
                                                                           }
        );

        Objects.requireNonNull(reconnect).setOnPreferenceChangeListener((preference, newValue) -> {
            // Passes the new state, worked out by negating the old isChecked value.
            rtkService.setReconnectActive(!reconnect.isChecked());
            return true;
        });
        Objects.requireNonNull(mockSetting).setOnPreferenceClickListener(preference -> {
            // checkOpNoThrow reports whether this app, under its own uid, holds the mock location
            // app-op; if not, the developer settings screen opens so the user can choose this app.
            if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), requireActivity().getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                Timber.tag("Settings").i("MOCK_LOCATION appops not allowed");
                Toast.makeText(getActivity(), getString(R.string.select_mock), Toast.LENGTH_LONG).show();
                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
            } else {
                Toast.makeText(getActivity(), getString(R.string.already_set), Toast.LENGTH_SHORT).show();
            }

            return true;
        });
        Objects.requireNonNull(mockLocationSwitch).setOnPreferenceChangeListener((preference, newValue) -> {
            // Turning mock location on needs both the app-op and the service's isMockAllowed, and
            // if either is missing the switch is reset 200 ms later. Turning it off needs only the
            // app-op; without it the switch is reset to off as well.
            if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), requireActivity().getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                if (!mockLocationSwitch.isChecked()) {
                    if (rtkService.isMockAllowed()) {
                        rtkService.mockLocation(true);
                    } else {
                        new Handler().postDelayed(() -> {
                            mockLocationSwitch.setChecked(false);
                        }, 200);
                        Toast.makeText(getActivity(), getString(R.string.select_mock), Toast.LENGTH_LONG).show();
                    }
                } else {
                    rtkService.mockLocation(false);
                }
            } else {
                new Handler().postDelayed(() -> {
                    mockLocationSwitch.setChecked(false);
                }, 200);
                Toast.makeText(getActivity(), getString(R.string.select_mock), Toast.LENGTH_LONG).show();
            }
            return true;
        });
        // When the screen is built, a service that does not allow mock location forces the switch
        // off, whatever state was stored.
        if (rtkService != null && !rtkService.isMockAllowed()) {
            mockLocationSwitch.setChecked(false);
        }
        // Old-state pattern again: turning manual location on enables the latitude and longitude
        // fields, and turning it off disables them.
        Objects.requireNonNull(manuelLocation).setOnPreferenceChangeListener((preference, newValue) -> {
            if (!manuelLocation.isChecked()) {
                Objects.requireNonNull(manuelLat).setEnabled(true);
                Objects.requireNonNull(manuelLong).setEnabled(true);
            } else {
                Objects.requireNonNull(manuelLat).setEnabled(false);
                Objects.requireNonNull(manuelLong).setEnabled(false);
            }
            return true;
        });
        // Sets the starting state; an unchecked switch leaves the two fields as the resource
        // defines them.
        if (manuelLocation.isChecked()) {
            Objects.requireNonNull(manuelLat).setEnabled(true);
            Objects.requireNonNull(manuelLong).setEnabled(true);

        }
        // This only changes the summary when connected is already true: a byte count of zero or
        // less shows the no-RTK-data text, and anything above zero shows connected.
        requireActivity().runOnUiThread(() -> {
            if (rtkService != null) {
                if (connected) {
                    long recieved = rtkService.getRTKBytes();
                    if (recieved <= 0) {
                        connect.setSummary(getString(R.string.connected_no_rtk_data));
                    } else {
                        connect.setSummary(R.string.connected);
                    }
                }
            }
        });
        noValidGGA = requireActivity().getResources().getString(R.string.no_valid_gga);
        // A blank port returns false, so the click counts as not handled. Otherwise the port text
        // is parsed to an int and the server is started, and the summary and start button change
        // later through onTcpConnection.
        Objects.requireNonNull(tcpStart).setOnPreferenceClickListener(preference -> {
            if (networkConnected) {
                if (Objects.requireNonNull(Objects.requireNonNull(tcpPort).getText()).isEmpty()) {
                    Toast.makeText(getActivity(), "Choose a port!", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    rtkService.startTcpServer(Integer.parseInt(tcpPort.getText()));
                }
            } else {
                Toast.makeText(getActivity(), R.string.no_network_connection_tcp, Toast.LENGTH_LONG).show();

            }
            return true;
        });
        tcpStop.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (networkConnected) {
                    rtkService.stopTcpServer();
                    // Not running is stored at once instead of waiting for the STOPPED callback,
                    // which stores the same text.
                    editor.putString("tcpStatus", "Not running").apply();
                } else {
                    Toast.makeText(getActivity(), R.string.no_network_connection, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        Objects.requireNonNull(mockLocationData).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MockLocationDataFragment fragment = new MockLocationDataFragment();
                // Swaps the mock data fragment into the parent's container and adds the change to
                // the back stack, so Back returns to these settings.
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
                return true;
            }
        });
        checkModule = findPreference("checkModule");
        // On this one model a background thread keeps reading a hardware state node to choose
        // between the check-module note and the receiver setup categories.
        if (Build.MODEL.equals("NAUTIZ_X6P")) {
            checkModuleMountedState();
        }
        setup = findPreference("setup");
        Preference comport = findPreference("communication_type");
        moduleType = findPreference("moduleType");

        ListPreference baud_rate_module = findPreference("baudRate_module");
        connectUSB = findPreference("connectUSB");
        disconnectUSB = findPreference("disconnectUSB");
        openUBXTerminal = findPreference("open_ubx_terminal");
        // deviceName maps the model to a display name. Each branch sets the communication title
        // and summary and hides the controls that do not apply, and the fallback branch for
        // unknown models also disables the terminal entry.
        if (deviceName().equals("Nautiz X6")) {
            Objects.requireNonNull(comport).setTitle("Communication Nautiz X6");
            Objects.requireNonNull(comport).setSummary("UART RX/TX");
            Objects.requireNonNull(connectUSB).setVisible(false);
            Objects.requireNonNull(disconnectUSB).setVisible(false);
        } else if (deviceName().equals("Algiz RT8")) {
            Objects.requireNonNull(comport).setTitle("Communication Algiz RT8");
            Objects.requireNonNull(comport).setSummary("USB");
            Objects.requireNonNull(baud_rate_module).setVisible(false);
            Objects.requireNonNull(connectUSB).setVisible(true);
        } else if (deviceName().equals("Algiz RT10")) {
            Objects.requireNonNull(baud_rate_module).setVisible(false);
            Objects.requireNonNull(comport).setTitle("Communication Algiz RT10 (RTK)");
            Objects.requireNonNull(comport).setSummary("Internal GPS (UDP)");
            Objects.requireNonNull(connectUSB).setVisible(false);
            Objects.requireNonNull(connectUSB).setVisible(false);
        } else if (deviceName().equals("Archer 4")) {
            Objects.requireNonNull(comport).setTitle("Communication " + deviceName());
            comport.setSummary("Internal GPS (USB)");
            Objects.requireNonNull(baud_rate_module).setVisible(false);
            Objects.requireNonNull(connectUSB).setVisible(false);

        } else {
            Objects.requireNonNull(comport).setTitle("Communication " + Build.MODEL);
            openUBXTerminal.setEnabled(false);
            comport.setSummary(deviceName());
            Objects.requireNonNull(baud_rate_module).setVisible(false);
            Objects.requireNonNull(connectUSB).setVisible(false);
            Objects.requireNonNull(connectUSB).setVisible(false);
        }
        Objects.requireNonNull(setup).setTitle("GNSS Receiver");
        // For the USB-linked model, only the action that matches the current link is shown;
        // onModuleConnected swaps them again when the link changes.
        if (rtkService != null && Build.MODEL.equals("ALGIZ_RT8")) {
            if (rtkService.isUsbConnected()) {
                connectUSB.setVisible(false);
                disconnectUSB.setVisible(true);
            } else {
                connectUSB.setVisible(true);
                disconnectUSB.setVisible(false);
            }
        }
        Objects.requireNonNull(connectUSB).setOnPreferenceClickListener(preference -> {
            // The USB dialog is shown, then after 3 seconds the service connects the GNSS provider
            // and the dialog is dismissed.
            UsbDialog usbDialog = new UsbDialog(requireActivity());
            usbDialog.startUsbDialog();
            new Handler().postDelayed(() -> {
                rtkService.connectGnssProvider();
                usbDialog.dismissDialog();
            }, 3000);
            return true;
        });
        disconnectUSB.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // After the provider is disconnected the terminal entry is disabled.
                rtkService.disconnectGnssProvider();
                openUBXTerminal.setEnabled(false);
                return true;
            }
        });
        Objects.requireNonNull(baud_rate_module).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // For 38400 or 115200 the rate command is sent, then the save command; baudRate is
                // stored and the provider is disconnected and connected again. Any other value
                // sends nothing but is still saved, because the listener returns true.
                String rate = (String) newValue;
                switch (rate) {
                    case "38400":
                        rtkService.sendUbxCommand(UbxCommand.setBaudRate38400());
                        rtkService.sendUbxCommand(UbxCommand.saveUbloxConfig());
                        editor.putString("baudRate", "38400").apply();
                        rtkService.disconnectGnssProvider();
                        rtkService.connectGnssProvider();
                        break;
                    case "115200":
                        rtkService.sendUbxCommand(UbxCommand.setBaudRate115200());
                        rtkService.sendUbxCommand(UbxCommand.saveUbloxConfig());
                        editor.putString("baudRate", "115200").apply();
                        rtkService.disconnectGnssProvider();
                        rtkService.connectGnssProvider();
                        break;
                }
                return true;


            }
        });
        Objects.requireNonNull(openUBXTerminal).setOnPreferenceClickListener(preference -> {
            openUBXTerminalSheet();
            return true;
        });

    }

    /**
     * Known Build.MODEL values map to display names, and any other model gives Device not
     * supported, which the preference setup handles in its fallback branch.
     */
    private String deviceName() {
        switch (Build.MODEL) {
            case "AR4":
                return "Archer 4";
            case "NAUTIZ_X6P":
                return "Nautiz X6";
            case "ALGIZ_RT8":
                return "Algiz RT8";
            case "ALGIZ_RT10":
                return "Algiz RT10";
            default:
                return "Device not supported";
        }
    }

    private void checkModuleMountedState() {
        // The thread reads the IRQ state node over and over and posts each result to the UI
        // thread: "0" shows the check-module category and hides setup and module type, and any
        // other value does the reverse. IO and state errors are printed and the loop carries on.
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    String irqState = SerialPort.readNx6pBackNode("/sys/class/ext_dev/function/irq_state");
                    Timber.tag("IRQ").i(irqState);
                    requireActivity().runOnUiThread(() -> {
                        if (irqState.equals("0")) {
                            checkModule.setVisible(true);
                            setup.setVisible(false);
                            moduleType.setVisible(false);
                        } else {
                            setup.setVisible(true);
                            moduleType.setVisible(true);
                            checkModule.setVisible(false);
                        }
                    });
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

    private void openUBXTerminalSheet() {
        // The sheet gets the service and the current TCP client flag when it is created, and
        // registers its own TCP listener for later changes.
        BottomSheetDialogFragment bottomSheet = new UbxTerminalSheet(rtkService, isTcpClientConnected);
        bottomSheet.show(getParentFragmentManager(), bottomSheet.getTag());
    }

    @Override
    public void onNetworkConnection(NetworkStatus networkStatus) {
        // The flag changes only on CONNECTED or NOT_CONNECTED; any other status leaves it as it
        // was.
        switch (networkStatus) {
            case CONNECTED:
                networkConnected = true;
                break;
            case NOT_CONNECTED: {
                networkConnected = false;
            }
        }
    }

    @Override
    public void onTcpConnection(TcpStatus status, String statusText, String command, String nmea) {
        // Each status updates the summary on the UI thread and stores its text under tcpStatus for
        // the next onCreateView and the terminal sheet. requireActivity throws
        // IllegalStateException once the fragment is detached, and the catch below prints it.
        try {
            switch (status) {
                case CONNECTED:
                    isTcpClientConnected = true;

                    requireActivity().runOnUiThread(() -> {
                        Timber.tag("TCP Send Nmea").i(nmea);
                        tcpStatus.setSummary(statusText);
                        // A connected client disables the start entry; only STOPPED enables it
                        // again.
                        tcpStart.setEnabled(false);

                    });

                    editor.putString("tcpStatus", statusText).apply();
                    Timber.tag("Setting TCP").i(status.name());


                    break;
                case DISCONNECTED:
                    isTcpClientConnected = false;
                    requireActivity().runOnUiThread(() -> {
                        tcpStatus.setSummary(statusText);

                    });
                    editor.putString("tcpStatus", statusText).apply();
                    break;
                case WAITING:
                    requireActivity().runOnUiThread(() -> {
                        tcpStatus.setSummary(statusText);

                    });
                    editor.putString("tcpStatus", statusText).apply();
                    Timber.tag("Setting TCP").i(status.name());
                    isTcpClientConnected = false;

                    break;
                case STOPPED:
                    isTcpClientConnected = false;
                    requireActivity().runOnUiThread(() -> {
                        tcpStatus.setSummary(statusText);
                        tcpStart.setEnabled(true);
                    });
                    Timber.tag("Setting TCP").i(status.name());
                    // STOPPED stores Not running instead of the status text, because the terminal
                    // sheet treats exactly that text as a stopped server.
                    editor.putString("tcpStatus", "Not running").apply();
                    break;
                // READ only marks a client as connected and logs the command; showing the command
                // is left to the terminal sheet.
                case READ:
                    isTcpClientConnected = true;
                    Timber.tag("TCP Read").i(command);
                    break;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.tag("Setting TCP").i("Start");
    }

    @Override
    public void onSourceConnect(Status status) {
        // Connect failure, time-out, socket error and disconnect all clear the connected flag;
        // UNAUTHORIZED only sets its own flag and leaves connected as it was.
        switch (status) {
            case CONNECTED:
                connected = true;
                Timber.tag("onSourceConnect").i("Connected");

                break;
            case CONNECT_FAILED:
            case TIME_OUT:
            case SOCKET_IO_ERROR:
            case DISCONNECTED:
                Timber.tag("onSourceConnect").i("No connection");
                connected = false;
                break;
            case UNAUTHORIZED:
                unauthorized = true;
                Timber.tag("onSourceConnect").i("Unauthorized");
                break;
            case RTK_DATA_SUCCESS:
                // Once RTK data arrives, connect is disabled unless the attempt was marked
                // unauthorized.
                requireActivity().runOnUiThread(() -> {
                    if (!unauthorized) {
                        connect.setEnabled(false);
                    }
                });
                break;
        }
    }

    @Override
    public void onModuleConnected(boolean connected, UsbDevice device) {
        // Swaps the USB connect and disconnect entries so that only the action that fits the new
        // link state is shown.
        if (connected) {
            connectUSB.setVisible(false);
            disconnectUSB.setVisible(true);

        } else {
            disconnectUSB.setVisible(false);
            connectUSB.setVisible(true);
        }
    }

    @Override
    public void onLocation(Location location) {
    }

    @Override
    public void onNmea(String nmea) {
        // Only TXT sentences whose fifth field starts with MOD are used. The text between = and *
        // becomes the module title, so a sentence ending in MOD=ABC*12 gives Module ABC.
        requireActivity().runOnUiThread(() -> {
            String[] inputString = nmea.split(",");
            String nmeaSentence = inputString[0];
            Timber.tag("Nmea").i(nmea);
            if (nmeaSentence.contains("TXT")) {
                if (inputString[4].startsWith("MOD")) {
                    String parts[] = inputString[4].split("=");
                    // A field without exactly one = is skipped, so the title keeps its previous
                    // text.
                    if (parts.length == 2) {
                        parts = parts[1].split("\\*");
                        if (parts.length >= 1) {
                            String model = parts[0];
                            Timber.tag("Module").i(model);
                            moduleType.setTitle("Module " + model);
                        }
                    }

                }
            }
        });
    }

    private class DataToUblox extends Thread {
        @Override
        public void run() {
            // While not interrupted, this thread keeps sending the GNS message enable command.
            while (!isInterrupted()) {
                UbxCommand.sendDataToUbloxChip(UbxCommand.enableGNSMessages());
            }
        }
    }

    /**
     * Bottom sheet with two command sources chosen by chips: typed hex text or commands received
     * over the TCP server. It registers as a TCP listener in onCreateView and removes itself in
     * onDestroyView, so it only hears events while its view exists.
     */
    public static class UbxTerminalSheet extends BottomSheetDialogFragment implements TcpConnectionListener {
        RTKService rtkService;
        boolean isTcpClientConnected;

        private TextView tvReadCommand;
        private TextInputEditText editUbxCommand;
        private TextView tvTCPServerAddress;
        private Button buttonStartServerUBX;
        private Button buttonStopServerUBX;
        private TextView tvClientStatus;
        String sendCommand;
        SharedPreferences.Editor editor;
        SharedPreferences preferences;

        public UbxTerminalSheet(RTKService service, boolean isTCPClientConnected) {
            this.rtkService = service;
            this.isTcpClientConnected = isTCPClientConnected;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.layout_ubx_terminal, container, false);
            rtkService.addTcpConnectionListener(this);
            tvReadCommand = v.findViewById(R.id.tvReadCommand);
            tvTCPServerAddress = v.findViewById(R.id.tvTCPServerAddress);
            buttonStartServerUBX = v.findViewById(R.id.buttonStartServerUBX);
            buttonStopServerUBX = v.findViewById(R.id.buttonStopServerUbx);
            tvClientStatus = v.findViewById(R.id.tvUbxTerminalTcpStatus);
            LinearLayout layoutTCP = v.findViewById(R.id.layoutTcpClient);
            LinearLayout layoutInput = v.findViewById(R.id.layoutInput);
            ChipGroup chipGroup = v.findViewById(R.id.chipGroup);
            Chip chipTcp = v.findViewById(R.id.chipTcp);
            Chip chipInput = v.findViewById(R.id.chipInput);
            editUbxCommand = v.findViewById(R.id.editUbxCommand);
            tvTCPServerAddress.setText(String.format("%s:%s", PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("deviceIp", ""), PreferenceManager
                    .getDefaultSharedPreferences(requireContext()).getString("tcp_port", "")));
            String statusRead = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("tcpStatus", "Not running");
            // Not running is the text the settings screen stores when the server is stopped; any
            // other stored text counts as started, so the stop button is shown along with that
            // text.
            if (statusRead.equals("Not running")) {
                buttonStartServerUBX.setVisibility(View.VISIBLE);
                buttonStopServerUBX.setVisibility(View.GONE);
                tvClientStatus.setText("Not connected");
            } else {
                buttonStopServerUBX.setVisibility(View.VISIBLE);
                buttonStartServerUBX.setVisibility(View.GONE);
                tvClientStatus.setText(statusRead);
            }
            // The stored tcp_port text is parsed as the port number; without one nothing starts.
            buttonStartServerUBX.setOnClickListener(view -> {
                String port = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("tcp_port", "");
                if (port.isEmpty()) {
                    Toast.makeText(getActivity(), "Choose a port!", Toast.LENGTH_SHORT).show();
                } else {
                    rtkService.startTcpServer(Integer.parseInt(port));
                }
            });
            buttonStopServerUBX.setOnClickListener(view ->
                    rtkService.stopTcpServer());

            preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
            editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
            TextView info = v.findViewById(R.id.textInfo);
            // Typing is the default mode; the checked chip is disabled so the only way to switch
            // is to tap the other chip.
            chipInput.setChecked(true);
            chipInput.setEnabled(false);
            // Selecting a chip shows its layout, hides the other one and enables only the
            // unselected chip.
            chipGroup.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    case R.id.chipTcp:
                        layoutInput.setVisibility(View.GONE);
                        layoutTCP.setVisibility(View.VISIBLE);
                        chipTcp.setEnabled(false);
                        chipInput.setEnabled(true);
                        break;
                    case R.id.chipInput:
                        layoutInput.setVisibility(View.VISIBLE);
                        layoutTCP.setVisibility(View.GONE);
                        chipTcp.setEnabled(true);
                        chipInput.setEnabled(false);
                        break;
                }
            });
            Button buttonSend = v.findViewById(R.id.buttonTcpSendCommand);
            // Send and delete both act on whichever source the TCP chip selects.
            buttonSend.setOnClickListener(view -> {
                if (chipTcp.isChecked()) {
                    sendCommandFromTcp();
                } else {
                    sendCommandFromInput();
                }
            });
            ImageButton buttonDelete = v.findViewById(R.id.buttonDeleteCommand);
            buttonDelete.setOnClickListener(view -> {
                if (chipTcp.isChecked()) {
                    tvReadCommand.setText("");
                } else {
                    editUbxCommand.setText("");
                }
            });
            return v;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            rtkService.removeTcpConnectionListener(this);
        }

        private void sendCommandFromTcp() {
            // Only text that begins with B56206 is accepted, and the hex text is converted to
            // bytes. For the model tested here a new thread writes them straight to the chip;
            // otherwise they go through the service, followed by the save command. Command OK
            // appears once the send has started, not after any reply.
            if (tvReadCommand.getText().length() == 0) {
                Toast.makeText(getActivity(), "No command", Toast.LENGTH_SHORT).show();
            } else if (tvReadCommand.getText().toString().startsWith("B56206")) {
                if (Build.MODEL.equals("ALGIZ_RT10")) {
                    new Thread(() -> UbxCommand.sendDataToUbloxChip(UbxCommand.convertHexStringToByteArray(tvReadCommand.getText().toString()))).start();

                } else {

                    rtkService.sendUbxCommand(UbxCommand.convertHexStringToByteArray(tvReadCommand.getText().toString()));
                    rtkService.sendUbxCommand(UbxCommand.saveUbloxConfig());
                }
                Toast.makeText(getActivity(), "Command OK", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Invalid command", Toast.LENGTH_SHORT).show();
            }
        }

        private void sendCommandFromInput() {
            // Applies the same rules as sendCommandFromTcp to the typed text, including the B56206
            // prefix check and the model-based choice of send path.
            if (Objects.requireNonNull(editUbxCommand.getText()).length() == 0) {
                Toast.makeText(getActivity(), "No command", Toast.LENGTH_SHORT).show();
            } else if (editUbxCommand.getText().toString().startsWith("B56206")) {
                if (Build.MODEL.equals("ALGIZ_RT10")) {
                    new Thread(() -> UbxCommand.sendDataToUbloxChip(UbxCommand.convertHexStringToByteArray(editUbxCommand.getText().toString()))).start();

                } else {
                    rtkService.sendUbxCommand(UbxCommand.convertHexStringToByteArray(editUbxCommand.getText().toString()));
                    rtkService.sendUbxCommand(UbxCommand.saveUbloxConfig());
                }
                Toast.makeText(getActivity(), "Command OK", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Invalid command", Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onTcpConnection(TcpStatus tcpStatus, String statusText, String command, String nmea) {
            try {
                // CONNECTED and DISCONNECTED only change the status text; WAITING shows the stop
                // button and STOPPED shows the start button again. The requireActivity calls are
                // wrapped because they throw once the sheet is detached.
                switch (tcpStatus) {
                    case CONNECTED:
                    case DISCONNECTED:
                        requireActivity().runOnUiThread(() ->
                                tvClientStatus.setText(statusText));
                        break;
                    case WAITING:
                        requireActivity().runOnUiThread(() -> {
                            buttonStartServerUBX.setVisibility(View.GONE);
                            buttonStopServerUBX.setVisibility(View.VISIBLE);
                            tvClientStatus.setText(statusText);
                        });
                        break;
                    case STOPPED:
                        requireActivity().runOnUiThread(() -> {
                            tvClientStatus.setText(statusText);
                            buttonStopServerUBX.setVisibility(View.GONE);
                            buttonStartServerUBX.setVisibility(View.VISIBLE);
                        });
                        break;
                    case READ:

                        Timber.tag("TCP Read Send").i(command);
                        // A received command is appended only if it starts with B56206, so several
                        // reads build up in the box until the delete button clears it.
                        requireActivity().runOnUiThread(() -> {
                            if (command.startsWith("B56206"))
                                tvReadCommand.append(command);
                        });
                        break;

                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Lookup table from a value of 0 to 15 to its uppercase hex digit.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two hex digits: masking with 0xFF removes sign extension, the high nibble
     * picks the first digit and the low nibble the second. A byte of -75 becomes 181, which is
     * 0xB5, giving B then 5; null or empty input returns null, not an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Sends the baud rate command for the rate given as the first argument and returns the same
     * command as hex text for the log.
     */
    class UbloxConfigTask extends AsyncTask<String, Integer, String> {

        String response;
        private static final String HEXCommand = "HEXCommand";

        @Override
        protected String doInBackground(String... command) {

            // Rates other than the three cases send nothing, and response stays null.
            switch (command[0]) {
                case "115200": {
                    UbxCommand.sendDataToUbloxChip(UbxCommand.setBaudRate115200());
                    response = bytesToHex(UbxCommand.setBaudRate115200());
                    Timber.tag(HEXCommand).i(response);
                    break;
                }
                case "38400": {
                    UbxCommand.sendDataToUbloxChip(UbxCommand.setBaudRate38400());
                    response = bytesToHex(UbxCommand.setBaudRate38400());
                    Timber.tag(HEXCommand).i(response);
                    break;
                }
                case "9600": {
                    UbxCommand.sendDataToUbloxChip(UbxCommand.setBaudrate9600());
                    response = bytesToHex(UbxCommand.setBaudrate9600());
                    Timber.tag(HEXCommand).i(response);
                    break;
                }
            }
            return response;


        }


    }


    /**
     * PowerDeviceRT8
     *
     * @param on :open or close
     */
    public void setPowerRT8(boolean on) {
        final String PATH = "/sys/class/ext_dev/function/";
        final String PATH_START = "ext_dev_5v_enable";
        final String PATH_SET_GPIO39 = "pin11_en";
        final String PATH_SET_GPIO18 = "pin10_en";
        // Reflection on the platform's ServiceManager fetches the binder registered as mmi_device.
        // The 5 V enable node and pin11_en follow the argument as "1" or "0", while pin10_en is
        // always written "0"; any failure along the way, including a missing service, is printed
        // and ignored.
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", String.class);
            IBinder binder = (IBinder) getService.invoke(null, "mmi_device");
            IMmiDevice mDevice = IMmiDevice.Stub.asInterface(binder);
            mDevice.writeForBackNode(PATH + PATH_START, on ? "1" : "0");
            mDevice.writeForBackNode(PATH + PATH_SET_GPIO39, on ? "1" : "0");
            mDevice.writeForBackNode(PATH + PATH_SET_GPIO18, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
