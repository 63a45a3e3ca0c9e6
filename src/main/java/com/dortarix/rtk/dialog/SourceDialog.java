/*
 * Fetches the source table of the NTRIP caster set in the preferences and shows its stream entries
 * in a searchable list. getSourceTable reads host and port, creates the list and adapter, and
 * starts RequestTask. On a background thread, the task resolves the host to an IPv4 address, sends
 * an HTTP GET for the root path, reads until the end marker or end of stream, and turns each STR
 * line into a Source. onPostExecute attaches the adapter and shows either the list with the search
 * box or the error text. Tapping an entry passes its identifier, mount point, country and position
 * to MountPointCallback and closes the dialog.
 */
package com.dortarix.rtk.dialog;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dortarix.rtk.R;
import com.dortarix.rtk.databinding.DialogSourceTableBinding;
import com.dortarix.rtk.rtk.RTKEngine;
import com.dortarix.rtk.rtk.source.Source;
import com.dortarix.rtk.rtk.source.SourceAdapter;
import com.dortarix.rtk.rtk.source.SourceType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.commons.validator.routines.InetAddressValidator;

import timber.log.Timber;

public class SourceDialog extends DialogFragment {

    public static SourceDialog newInstance() {
        return new SourceDialog();
    }

    private MountPointCallback callback;
    SharedPreferences sharedPreferences;
    private DialogSourceTableBinding binding;
    /**
     * Filled by RequestTask on its worker thread and read by filterSource. The adapter is attached
     * to the RecyclerView only after filling ends.
     */
    private ArrayList<Source> sourceList;
    private SourceAdapter sourceAdapter;
    private RTKEngine rtkEngine;


    public interface MountPointCallback {
        void onMountPointClick(String host, String mountPoint, String country, String latlngFormatted);
    }

    /**
     * Must be set before an entry is tapped, because the click handler calls it directly.
     */
    public void setMountPointCallback(MountPointCallback mountPointCallback) {
        callback = mountPointCallback;
    }

    public SourceDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.DialogTheme);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogSourceTableBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        binding.buttonClose.setOnClickListener(v -> dismiss());

        // Must run before the click listener below is set, because it creates sourceAdapter.
        getSourceTable();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        binding.recyclerViewSourceTable.setLayoutManager(gridLayoutManager);
        binding.recyclerViewSourceTable.setItemAnimator(new DefaultItemAnimator());

        sourceAdapter.setOnItemClickListener((parent, view, position, id) -> {
            String host = sourceAdapter.getSourceAt(position).getIdentifier();
            String mountPoint = sourceAdapter.getSourceAt(position).getMountPoint();
            String country = sourceAdapter.getSourceAt(position).getCountry();
            String latlngFormatted = sourceAdapter.getSourceAt(position).getLatLng();

            callback.onMountPointClick(host, mountPoint, country, latlngFormatted);
            dismiss();
        });

        /**
         * Search for sources in RecyclerView list
         */

        binding.searchSource.clearFocus();

        // Filtering runs on every text change. Submit returns false, so the search view keeps its
        // default submit handling.
        binding.searchSource.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterSource(newText);
                return true;
            }
        });

        return root;
    }

    /**
     * Keeps sources whose identifier, mount point or country contains the text, ignoring case; an
     * empty text matches every source. For example, "de" keeps a source whose country is DEU. When
     * nothing matches, the adapter keeps its previous filtered rows, but the list is hidden behind
     * the no-source message.
     */
    private void filterSource(String filterStr) {
        ArrayList<Source> filteredList = new ArrayList<>();

        for (Source source : sourceList) {
            String country = source.getCountry().toLowerCase();
            String mountPoint = source.getMountPoint().toLowerCase();
            String identifier = source.getIdentifier().toLowerCase();

            if (identifier.contains(filterStr.toLowerCase()) || mountPoint.contains(filterStr.toLowerCase()) || country.contains(filterStr.toLowerCase())) {
                filteredList.add(source);
            }
        }

        if (filteredList.isEmpty()) {
            binding.tvNoSource.setVisibility(View.VISIBLE);
            binding.recyclerViewSourceTable.setVisibility(View.GONE);
        } else {
            sourceAdapter.setFilteredSource(filteredList);
            binding.tvNoSource.setVisibility(View.GONE);
            binding.recyclerViewSourceTable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Host and port fall back to fixed defaults when unset. The port preference is stored as text
     * and must parse as an integer. The server label shows host:port before the task starts.
     */
    private void getSourceTable() {
        sourceList = new ArrayList<>();
        sourceAdapter = new SourceAdapter(sourceList);

        String host = sharedPreferences.getString("host", "203.0.113.17");
        int port = Integer.parseInt(sharedPreferences.getString("port", "2101"));

        String server = host + ":" + port;
        binding.tvServer.setText(server);
        new RequestTask().execute(host, String.valueOf(port));
    }

    /**
     * Returns 0 when no stream is available. A failed read, including the 5 s read timeout set on
     * the socket, gives -1 like the end of stream, so the read loop ends.
     */
    private synchronized int readFromHost(Socket socket, byte[] data) {
        int bytesRead = 0;
        try {
            if (socket.getInputStream() == null) {
                return 0;
            }
            // Reads at most data.length bytes, and a short read does not mean the table is
            // complete.
            bytesRead = socket.getInputStream().read(data, 0, data.length);
        } catch (IOException e) {
            Timber.tag("SourceTable: ").i("Read from Ntrip Host failed: %s", e.getMessage());
            bytesRead = -1;
        }
        return bytesRead;
    }

    /**
     * Builds an HTTP/1.0 request for the caster root, which NTRIP casters answer with their source
     * table. ToBase64's CRLF flag ends the encoded text with a line break, and together with the
     * CRLF added here it forms the empty line that ends the request headers.
     */
    private String getRequestSentence() {
        String request = "GET " + "/" + " HTTP/1.0\r\n";
        request += "User-Agent: " + "NTRIP Client" + "\r\n";
        request += "Accept: */*\r\n";
        request += "Connection: " + "close" + "\r\n";
        request += "Authorization: " + "Basic " + ToBase64() + "\r\n";
        return request;
    }

    /**
     * Encodes the fixed string ":" rather than any stored credentials; the CRLF flag makes the
     * output end with a CR LF pair.
     */
    private String ToBase64() {
        byte[] data = ":".getBytes();
        return Base64.encodeToString(data, Base64.CRLF);
    }

    private boolean isValidInet4Address(String ip) {
        try {
            return Inet4Address.getByName(ip).getHostAddress().equals(ip);
        } catch (UnknownHostException e) {
            return false;
        }
    }

    @SuppressLint("StaticFieldLeak")
    class RequestTask extends AsyncTask<String, Integer, String> {
        String error;

        @Override
        protected String doInBackground(String... params) {
            Socket socket = new Socket();
            InetAddressValidator ipAddressValidator = InetAddressValidator.getInstance();
            InetAddress hostAddress = null;
            InetSocketAddress socketAddress = null;

            /**
             * Resolve the host and pick an IPv4 address
             */

            try {
                // Resolves the preference host, then all addresses of its canonical name.
                // socketAddress ends up as the last IPv4 address in that list, with the given
                // port. A non-IPv4 entry writes error, which is shown only if no source gets
                // parsed.
                hostAddress = InetAddress.getByName(params[0]);

                String hostName = hostAddress.getCanonicalHostName();
                InetAddress inetAddress[] = InetAddress.getAllByName(hostName);

                for (int i = 0; i <= inetAddress.length - 1; i++) {
                    Timber.tag("IP").i(inetAddress[i].toString());
                    if (ipAddressValidator.isValidInet4Address(inetAddress[i].getHostAddress())) {
                        socketAddress = new InetSocketAddress(inetAddress[i].getHostAddress(), Integer.parseInt(params[1]));
                    } else {
                        error = "No valid IPv4 Address!";
                    }
                }

            } catch (UnknownHostException e) {
                error = e.getMessage();
            }

            /**
             * Connect socket
             */
            try {
                // A null socketAddress skips connect, so the socket stays unconnected and the task
                // returns the error text set during resolution.
                if (socket.isClosed()) {
                    error = "Socket is closed!";
                } else if (!socket.isConnected() && socketAddress != null) {
                    // Connecting waits up to 10 s; the 5 s read timeout is set only once
                    // connected.
                    socket.connect(socketAddress, 10000);
                }
                if (socket.isConnected()) {
                    socket.setSoTimeout(5000);
                    byte[] message = getRequestSentence().getBytes(StandardCharsets.ISO_8859_1);
                    Timber.tag("SourceTable:").i(String.valueOf(message.length));
                    OutputStream socketOutputStream = null;
                    try {
                        socketOutputStream = socket.getOutputStream();
                        if (socketOutputStream != null) {
                            socketOutputStream.write(message, 0, message.length);
                            socketOutputStream.flush();
                        }
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] bytes = new byte[4096];
                        // Collects chunks of up to 4096 bytes until the end marker appears or
                        // readFromHost gives -1. The marker is looked for in the current chunk
                        // only. If it is split across two reads, the loop ends on the read timeout
                        // or end of stream instead.
                        while (true) {
                            int read = readFromHost(socket, bytes);
                            if (read != -1) {
                                byteArrayOutputStream.write(bytes, 0, read);
                                String update = new String(bytes, 0, read);
                                if (update.contains("ENDSOURCETABLE")) {
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        String data = byteArrayOutputStream.toString();
                        // Lines are split on CRLF. The HTTP status line and headers come through
                        // as well, and lines shorter than three characters are skipped.
                        String[] tableLines = data.split("\r\n");
                        byteArrayOutputStream.close();

                        for (String tableLine : tableLines) {
                            if (tableLine.length() >= 3) {
                                SourceType sourceType = SourceType.getSourceType(tableLine.substring(0, 3));

                                switch (sourceType) {
                                    case STR:
                                        // Keeps at most 19 fields, the last holding any remainder.
                                        // Field 1 is the mount point, 2 the identifier, 8 the
                                        // country, and 9 and 10 the latitude and longitude. For
                                        // example, "STR;MP1;City;..." with 52.5 and 13.4 at fields
                                        // 9 and 10 gives Source("City", "MP1", country, "52.5,
                                        // 13.4").
                                        String[] fields = tableLine.split(";", 19);
                                        String host = fields[2];
                                        String mountpoint = fields[1];
                                        String country = fields[8];
                                        String latLngFormatted = fields[9] + ", " + fields[10];

                                        sourceList.add(new Source(host, mountpoint, country, latLngFormatted));
                                        break;
                                }
                            }
                        }
                    } catch (IOException ex) {
                        error = ex.getMessage();
                        Timber.tag("SourceTable ").i(ex);
                    }
                }
            } catch (IOException e) {
                error = e.getMessage();
                Timber.tag("SourceTable ").i(e);
            } finally {
                try {
                    // Runs on every path. On a socket that never connected, the stream getters
                    // throw; this is logged and ignored.
                    socket.getInputStream().close();
                    socket.getOutputStream().close();
                    socket.close();
                } catch (IOException ex) {
                    Timber.tag("SourceTable ").i(ex);
                }
            }
            return error;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            // Runs on the main thread, so the adapter is attached only now, after sourceList is
            // filled. With no entries the error text is shown instead, and it can be null.
            binding.recyclerViewSourceTable.setAdapter(sourceAdapter);
            binding.progressLoadSource.setVisibility(View.GONE);
            if (sourceAdapter.getItemCount() > 0)  {
                binding.searchSource.setVisibility(View.VISIBLE);
                binding.recyclerViewSourceTable.setVisibility(View.VISIBLE);
            } else {
                binding.tvServerFail.setText(error);
            }
        }
    }
}
