package com.dortarix.rtk.rtk;

import android.util.Base64;

import com.dortarix.rtk.rtk.status.Status;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * NTRIP (v1) client. Each start opens one connection to the caster on its own thread, requests
 * the mount point and passes every chunk of correction data to the data listener. Status
 * changes and data are reported from that thread.
 */
public class RTKEngine {
    private static final String TAG = "RTKEngine";
    private static final int CONNECT_TIMEOUT = 10000;
    // A read that waits this long without data counts as a data loss.
    private static final int READ_TIMEOUT = 5000;

    public interface OnDataReceivedListener {
        void onRTKData(byte[] data, int size);
    }

    public interface OnStatusChangeListener {
        void onChange(Status status, String... msg);
    }

    private NtripParameter ntripParameter;
    private ClientThread clientThread;
    // GGA sentences may come from the main thread, where Android forbids network access.
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public synchronized void setNtripParameter(NtripParameter ntripParameter) {
        this.ntripParameter = ntripParameter;
    }

    /**
     * Opens a new connection with the last parameters set. A connection still open is closed
     * first without a report.
     */
    public synchronized void start(OnDataReceivedListener dataListener, OnStatusChangeListener statusListener) {
        if (clientThread != null) {
            clientThread.close();
        }
        clientThread = new ClientThread(ntripParameter, dataListener, statusListener);
        clientThread.start();
    }

    /**
     * Sends the sentence to the caster once the mount point has answered; otherwise it is dropped.
     */
    public synchronized void sendGGA(String gga) {
        ClientThread thread = clientThread;
        if (thread != null && thread.connected) {
            sender.execute(() -> thread.write(gga));
        }
    }

    /**
     * Closes the connection, which ends its thread, and reports DISCONNECTED to the given listener,
     * unless the connection ended on UNAUTHORIZED: that report stands.
     */
    public void stop(OnStatusChangeListener listener) {
        boolean unauthorized = false;
        synchronized (this) {
            if (clientThread != null) {
                unauthorized = clientThread.unauthorized;
                clientThread.close();
                clientThread = null;
            }
        }
        if (!unauthorized) {
            listener.onChange(Status.DISCONNECTED);
        }
    }

    private static class ClientThread extends Thread {
        private final NtripParameter parameter;
        private final OnDataReceivedListener dataListener;
        private final OnStatusChangeListener statusListener;
        private final Socket socket = new Socket();
        private volatile boolean closed = false;
        volatile boolean connected = false;
        volatile boolean unauthorized = false;

        ClientThread(NtripParameter parameter, OnDataReceivedListener dataListener,
                     OnStatusChangeListener statusListener) {
            super("RTKEngine");
            this.parameter = parameter;
            this.dataListener = dataListener;
            this.statusListener = statusListener;
        }

        @Override
        public void run() {
            try {
                socket.connect(new InetSocketAddress(parameter.getHost(), parameter.getPort()), CONNECT_TIMEOUT);
            } catch (SocketTimeoutException e) {
                report(Status.TIME_OUT, String.valueOf(e.getMessage()));
                close();
                return;
            } catch (IOException | IllegalArgumentException e) {
                report(Status.CONNECT_FAILED, String.valueOf(e.getMessage()));
                close();
                return;
            }
            // The caster is reached; its answer to the request decides the rest.
            report(Status.CONNECTED, parameter.getMountPoint());

            try {
                socket.setSoTimeout(READ_TIMEOUT);
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(getRequest().getBytes(StandardCharsets.ISO_8859_1));
                outputStream.flush();

                InputStream inputStream = socket.getInputStream();
                String statusLine = readLine(inputStream);
                Timber.tag(TAG).i("Caster answered: %s", statusLine);
                if (statusLine.startsWith("ICY 200")) {
                    // NTRIP v1: the correction data follows the status line at once.
                } else if (statusLine.startsWith("HTTP/1.") && statusLine.contains(" 200")) {
                    // Headers follow up to an empty line.
                    String header;
                    do {
                        header = readLine(inputStream);
                    } while (!header.isEmpty());
                } else if (statusLine.contains(" 401")) {
                    unauthorized = true;
                    report(Status.UNAUTHORIZED, statusLine);
                    close();
                    return;
                } else {
                    report(Status.CONNECT_FAILED, statusLine);
                    close();
                    return;
                }
            } catch (SocketTimeoutException e) {
                report(Status.TIME_OUT, String.valueOf(e.getMessage()));
                close();
                return;
            } catch (IOException e) {
                report(Status.SOCKET_IO_ERROR, String.valueOf(e.getMessage()));
                close();
                return;
            }

            connected = true;
            readData();
            connected = false;
            close();
        }

        private void readData() {
            byte[] buffer = new byte[4096];
            boolean receiving = false;
            boolean dataLoss = false;
            while (!closed) {
                try {
                    int size = socket.getInputStream().read(buffer);
                    if (size == -1) {
                        report(Status.SOCKET_IO_ERROR, "Connection closed by caster");
                        return;
                    }
                    if (!receiving) {
                        receiving = true;
                        dataLoss = false;
                        report(Status.RTK_DATA_SUCCESS);
                    }
                    // A new array per chunk: the listener keeps the last one for display.
                    if (!closed) {
                        dataListener.onRTKData(Arrays.copyOf(buffer, size), size);
                    }
                } catch (SocketTimeoutException e) {
                    if (!dataLoss) {
                        dataLoss = true;
                        receiving = false;
                        report(Status.DATA_LOSS);
                    }
                } catch (IOException e) {
                    report(Status.SOCKET_IO_ERROR, String.valueOf(e.getMessage()));
                    return;
                }
            }
        }

        private String getRequest() {
            String credentials = parameter.getUsername() + ":" + parameter.getPassword();
            String auth = Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            return "GET /" + parameter.getMountPoint() + " HTTP/1.0\r\n"
                    + "User-Agent: NTRIP Client\r\n"
                    + "Accept: */*\r\n"
                    + "Authorization: Basic " + auth + "\r\n"
                    + "\r\n";
        }

        // Reads one line byte by byte, so the data after it stays in the stream.
        private String readLine(InputStream inputStream) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = inputStream.read()) != -1 && b != '\n') {
                if (b != '\r') {
                    line.write(b);
                }
            }
            if (b == -1 && line.size() == 0) {
                throw new IOException("Connection closed by caster");
            }
            return line.toString("ISO-8859-1");
        }

        synchronized void write(String gga) {
            if (!connected || closed) {
                return;
            }
            try {
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(gga.getBytes(StandardCharsets.ISO_8859_1));
                outputStream.flush();
            } catch (IOException e) {
                Timber.tag(TAG).e(e, "Sending GGA failed");
            }
        }

        // After close, nothing more is reported.
        private void report(Status status, String... msg) {
            if (!closed) {
                statusListener.onChange(status, msg);
            }
        }

        void close() {
            closed = true;
            connected = false;
            try {
                socket.close();
            } catch (IOException e) {
                Timber.tag(TAG).e(e);
            }
        }
    }
}
