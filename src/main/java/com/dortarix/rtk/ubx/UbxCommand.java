/*
 * Builds fixed command byte arrays, converts between byte arrays and uppercase hex text, and sends
 * raw bytes as one UDP datagram to a port on the local host. All members are static and keep no
 * state, so they can be called in any order. The builders only return bytes; delivery is a
 * separate step, such as passing the array (or hex text decoded with convertHexStringToByteArray)
 * to sendDataToUbloxChip.
 */
package com.dortarix.rtk.ubx;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import timber.log.Timber;

public class UbxCommand {

    /**
     * Reads the text two characters at a time and packs each pair into one byte, so the result is
     * half the text length. An empty string gives an empty array, and an odd length makes charAt(i
     * + 1) throw StringIndexOutOfBoundsException on the last pair.
     */
    public static byte[] convertHexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // The first character gives the high four bits and the second the low four. For "B5",
            // digit('B') = 11 shifted left 4 is 176, plus 5 is 181, which the cast stores as
            // (byte) 0xB5; Character.digit accepts either case.
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    public static String byteArrayToHexString(byte[] byteArray) {
        StringBuilder sb = new StringBuilder();
        for (byte b : byteArray) {
            // For a byte argument, Formatter treats a negative value as unsigned, so (byte) 0xB5
            // prints as "B5", and %02X pads 0x06 to "06". The uppercase output decodes back
            // through convertHexStringToByteArray.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Like every builder below, this creates a new array on each call, so a caller that changes
     * the returned bytes does not affect later calls.
     */
    public static byte[] enableGSTMessages() {
        return new byte[]{
                (byte) 0xB5, (byte) 0x62, 0x06, 0x01, 0x03, 0x00, (byte) 0xF0, 0x07, 0x01,
                0x02, 0x1E
        };
    }

    public static byte[] disableGSTMessages() {
        return new byte[]{
                (byte) 0xB5, (byte) 0x62, 0x06, 0x01, 0x03, 0x00, (byte) 0xF0, 0x07, 0x00,
                0x01, 0x1D
        };
    }

    public static byte[] enableGNSMessages() {
        return new byte[]{
                (byte) 0xB5, (byte) 0x62, 0x06, 0x01, 0x03, 0x00, (byte) 0xF0, 0x0D, 0x01,
                0x08, 0x2A
        };
    }

    public static byte[] disableGNSMessages() {
        return new byte[]{
                (byte) 0xB5, (byte) 0x62, 0x06, 0x01, 0x03, 0x00, (byte) 0xF0, 0x0D, 0x00,
                0x07, 0x29
        };
    }

    public static byte[] enableDTMMessages() {
        return new byte[]{
                (byte) 0xB5, (byte) 0x62, 0x06, 0x01, 0x03, 0x00, (byte) 0xF0, 0x0A, 0x01,
                0x05, 0x24
        };
    }

    public static byte[] setBaudrate9600() {
        return new byte[]{
                (byte) 0xB5, (byte) 0x62, 0x06, 0x00, 0x14, 0x00, 0x01, 0x00, 0x00, 0x00,
                (byte) 0xD0, 0x08, 0x00, 0x00, (byte) 0x80, 0x25, 0x00, 0x00, 0x23, 0x00, 0x03,
                0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xBE, (byte) 0x95
        };
    }

    public static byte[] setBaudRate38400() {
        return new byte[]{
                (byte) 0xB5, (byte) 0x62, 0x06, 0x00, 0x14, 0x00, 0x01, 0x00, 0x00, 0x00,
                (byte) 0xD0, 0x08, 0x00, 0x00, 0x00, (byte) 0x96, 0x00, 0x00, 0x07, 0x00, 0x03,
                0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x93, (byte) 0x90
        };
    }

    public static byte[] setBaudRate115200() {
        return new byte[]{
                (byte) 0xB5, (byte) 0x62, 0x06, 0x00, 0x14, 0x00, 0x01, 0x00, 0x00, 0x00,
                (byte) 0xD0, 0x08, 0x00, 0x00, 0x00, (byte) 0xC2, 0x01, 0x00, 0x23, 0x00, 0x03,
                0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xDC, 0x5E
        };
    }

    public static byte[] setHighPrecision() {
        return new byte[]{
                (byte) 0xB5, (byte) 0x62, 0x06, 0x17, 0x14, 0x00, 0x01, 0x41, 0x00, 0x0A, 0x00,
                0x00, 0x00, 0x00, 0x01, 0x03, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, (byte) 0x82, 0x20
        };
    }

    public static byte[] saveUbloxConfig() {
        return new byte[]{
                (byte) 0xb5, (byte) 0x62, (byte) 0x06, (byte) 0x09, 0x0d, 0x00, 0x00, 0x00,
                0x00, 0x00, (byte) 0xff, (byte) 0xff, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x03,
                0x1d, (byte) 0xab
        };
    }

    public static byte[] getRtkResetCommand() {
        return new byte[]{
                (byte) 0xB5, (byte) 0x62, 0x06, 0x00, 0x14, 0x00, 0x01, 0x00, 0x00, 0x00,
                (byte) 0xD0, 0x08, 0x00, 0x00, 0x00, (byte) 0xC2, 0x01, 0x00, 0x23, 0x00, 0x23,
                0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFC, 0x1E
        };
    }

    public static byte[] readBaudrate() {
        return new byte[]{
                (byte) 0xB5, (byte) 0x62, 0x06, 0x00, 0x14, 0x00, 0x01, 0x00, 0x00, 0x00,
                (byte) 0xD0, 0x08
        };
    }

    /**
     * Opens a new datagram socket on each call and sends the whole array as a single packet. No
     * reply is read, so a normal return only means send completed.
     */
    public static void sendDataToUbloxChip(byte[] sendData) {
        try {
            DatagramSocket clientSocket = new DatagramSocket();

            int PORT = 46435;
            // The packet carries a copy of the caller's array rather than the array itself.
            byte[] sendBuffer = new byte[sendData.length];
            System.arraycopy(sendData, 0, sendBuffer, 0, sendBuffer.length);
            InetAddress sevAddress = InetAddress.getByName("localhost");
            DatagramPacket sendPacket = new DatagramPacket(sendBuffer, sendBuffer.length, sevAddress, PORT);

            clientSocket.send(sendPacket);
            clientSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("Received Hex Fail").i(e);
        }
    }
}
