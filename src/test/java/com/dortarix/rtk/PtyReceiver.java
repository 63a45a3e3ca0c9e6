/*
 * Stands in for a receiver on a serial line by running pty_bridge.py under python3 and linking its
 * pseudo-terminal at a given path. Its standard streams carry the traffic: stdout gives what the
 * app wrote to the port, stderr one line per speed report, and stdin what send passes to the app.
 * Two background threads drain stdout into received and stderr into speeds, and received is locked
 * because bytes() reads it from the test thread. The constructor returns once the link exists and
 * the first speed line has come, and close ends stdin, waits for the script and removes the link.
 */
package com.dortarix.rtk;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The receiver's side of a serial line: a pseudo-terminal (pty_bridge.py) whose port is linked at
 * the given path. What the app writes to the port collects in bytes(); send() writes to the app;
 * speeds() lists the port's speed at start and after each change.
 */
final class PtyReceiver implements AutoCloseable {
    private final File link;
    private final Process process;
    /**
     * Guarded by its own monitor: the copy thread writes and bytes() reads under the same lock.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    final List<String> speeds = new CopyOnWriteArrayList<>();

    PtyReceiver(String path) throws Exception {
        link = new File(path);
        // Removes a link left behind so the wait below only succeeds on the link the new script
        // creates.
        Files.deleteIfExists(link.toPath());
        File script = new File(PtyReceiver.class.getResource("/pty_bridge.py").toURI());
        process = new ProcessBuilder("python3", script.getPath(), path).start();
        new Thread(() -> copy(process.getInputStream())).start();
        new Thread(() -> {
            try (BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                for (String line; (line = err.readLine()) != null; ) {
                    speeds.add(line);
                }
            } catch (IOException ignored) {
            }
        }).start();
        // Waiting for the first speed line as well as the link means the port's starting speed is
        // always the first entry in speeds.
        until(() -> Files.isSymbolicLink(link.toPath()) && !speeds.isEmpty(), "port " + path);
    }

    private void copy(InputStream in) {
        byte[] buffer = new byte[4096];
        try {
            // read gives -1 at end of stream, which ends the loop when the script exits.
            for (int n; (n = in.read(buffer)) > 0; ) {
                synchronized (received) {
                    received.write(buffer, 0, n);
                }
            }
        } catch (IOException ignored) {
        }
    }

    byte[] bytes() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    void send(String text) throws IOException {
        process.getOutputStream().write(text.getBytes(StandardCharsets.ISO_8859_1));
        process.getOutputStream().flush();
    }

    @Override
    public void close() throws Exception {
        // Closing stdin comes first, then up to 5 s for the script to exit before it is killed;
        // the link is deleted either way.
        process.getOutputStream().close();
        if (!process.waitFor(5, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
        Files.deleteIfExists(link.toPath());
    }

    /** Polls the condition for up to 10 s, running the main looper between polls. */
    static void until(BooleanSupplier condition, String what) {
        // Checks the condition before each idle and 20 ms sleep, and fails the test once 10 s have
        // passed.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            AppHost.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
