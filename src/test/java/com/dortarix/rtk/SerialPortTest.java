/*
 * Runs the serial port library against a pseudo-terminal whose other end a PtyReceiver holds. The
 * test opens the port at 9600 baud, waits until the receiver reports that speed, and sends and
 * receives one short message each way. It then checks that a write after close throws IOException,
 * and that reopening the path after the receiver is closed also throws.
 */
package com.dortarix.rtk;

import static com.dortarix.rtk.PtyReceiver.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dortarix.serialport.SerialPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The serial port library with its JNI library on a pseudo-terminal. */
@RunWith(RobolectricTestRunner.class)
public class SerialPortTest {
    @Test
    public void opensReadsWritesAndCloses() throws Exception {
        // A new temp directory on each run keeps the device path unique.
        String path = Files.createTempDirectory("tty").resolve("ttyTest").toString();
        try (PtyReceiver receiver = new PtyReceiver(path)) {
            SerialPort port = new SerialPort(new File(path), 9600, 0);
            until(() -> receiver.speeds.contains("9600"), "9600 baud");
            port.getOutputStream().write("PING\r\n".getBytes());
            until(() -> receiver.bytes().length == 6, "bytes at the receiver");
            assertArrayEquals("PING\r\n".getBytes(), receiver.bytes());
            receiver.send("PONG");
            byte[] read = new byte[4];
            // A read may return fewer bytes than asked for, so the loop advances n until all four
            // have arrived.
            for (int n = 0; n < 4; ) {
                n += port.getInputStream().read(read, n, 4 - n);
            }
            assertArrayEquals("PONG".getBytes(), read);
            port.close();
            assertThrows(IOException.class, () -> port.getOutputStream().write(1));
        }
        assertThrows(IOException.class, () -> new SerialPort(new File(path), 9600, 0));
    }
}
