/*
 * Opens a serial device through a native library, exposes it as Java streams, and switches the
 * serial hardware's power through a routine chosen by the exact Build.MODEL string. An instance
 * holds one native descriptor shared by its two streams; the power, path and back-node helpers are
 * static and keep no state. Nothing here ties power to opening, so callers take the path from
 * getSerialPath and switch power themselves.
 */
package com.dortarix.serialport;

import android.content.Context;
import android.content.Intent;
import android.hardware.SerialManager;
import android.hardware.SerialManager.SERIAL_MODE;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.lovdream.ILovdreamDevice;
import com.mmi.IMmiDevice;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class SerialPort {

    /**
     * Also names the native library loaded in the static block, so changing it changes which
     * library is loaded.
     */
    private final static String TAG = "serial_port";
    /**
     * Milliseconds slept after each EMSH broadcast; with two broadcasts, the X2 power-on path
     * blocks the calling thread for about 1.2 seconds.
     */
    private final static int EMSH_REQUEST_DELAY = 600;

    private final FileDescriptor mFd;
    private final FileInputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;

    static {
        // Runs once when the class is initialised; if the library cannot be loaded,
        // UnsatisfiedLinkError is thrown and the class becomes unusable, including its static
        // helpers.
        System.loadLibrary(TAG);
    }

    public SerialPort(File device, int baudrate, int parity) throws SecurityException, IOException {
        // The checks run in order: a missing file gives IOException, a file that is not both
        // readable and writable gives SecurityException, and only after both pass is the native
        // open attempted.
        if (!device.exists()) {
            throw new IOException(device + " not found");
        }

        if (!(device.canRead() && device.canWrite())) {
            throw new SecurityException("Can't access " + device);
        }

        // The native side opens the absolute path with the given baud rate and parity; a null
        // descriptor signals failure and becomes an IOException with no message.
        mFd = open(device.getAbsolutePath(), baudrate, parity);
        if (mFd == null) {
            Log.e(TAG, "native open returns null");
            throw new IOException();
        }
        // Both streams wrap the same descriptor, so reads and writes go through one open port, and
        // the getters return these same objects on every call.
        mFileInputStream = new FileInputStream(mFd);
        mFileOutputStream = new FileOutputStream(mFd);
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public static void setDevicePower(Context c, boolean state) {
        setDevicePower(c, state, true);
    }

    /**
     *
     * @param c Context of the Application calling. Useful for sending Broadcast for EMSH
     * @param state true to enable, false to disable
     * @param enableStacking true to enable keeping serial open in Background on EMSH, and keeping serial open for multiple applications
     */
    public static void setDevicePower(Context c, boolean state, boolean enableStacking) {

        // Matches exact model strings: ALGIZ_RT8 uses the NAUTIZ_X6P routine and the X2 is
        // accepted under two spellings. Any other model, for example "Pixel", throws
        // RuntimeException instead of returning.
        if ("NAUTIZ_X6".equals(Build.MODEL)) {
            setNx6PowerState(state);
        }
        else if ("NAUTIZ_X6P".equals(Build.MODEL)) {
            setNx6pPowerState(state);
        }
        else if ("ALGIZ_RT8".equals(Build.MODEL)) {
            setNx6pPowerState(state);
        }
        else if ("NAUTIZ_X2".equals(Build.MODEL) || "Nautiz X2".equals(Build.MODEL)) {
            setNx2PowerState(c, state, enableStacking);
        }
        else if ("Nautiz X81".equals(Build.MODEL)) {
            setNx81PowerState(c, state);
        }
        else {
            throw new RuntimeException("Library does not support device \"" + Build.MODEL + "\"");
        }
    }


    /**
     * Starts from /dev/ttyMT3, or /dev/ttyS0 on API 26 and above, but the model checks below
     * override both. Unlike setDevicePower, an unknown model still gets a path. For example,
     * NAUTIZ_X2 on Android 8 gets /dev/ttyS0, while ALGIZ_RT8 gets /dev/ttyHSL1 on any version.
     */
    public static String getSerialPath() {
        String path = "/dev/ttyMT3";

        // Android 8 or newer uses a different serial device
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            path = "/dev/ttyS0" ;
        }

        if ("NAUTIZ_X6".equals(Build.MODEL) || "NAUTIZ_X6P".equals(Build.MODEL) || "ALGIZ_RT8".equals(Build.MODEL) ) {
            return "/dev/ttyHSL1";
        }
        else if ("Nautiz X81".equals(Build.MODEL)) {
            return "/dev/ttyS1";
        }
        return path;
    }

    /**
     * The EMSH wake-up runs only when powering on with stacking enabled, on the model spelled
     * exactly "Nautiz X2" (not "NAUTIZ_X2"), and on API 26 or above. It sends two broadcasts, arg1
     * 1 and then arg1 0, each followed by a blocking sleep.
     */
    private static void setNx2PowerState(Context c, boolean state, boolean enableStacking) {
        // Perform wake-up on EMSH Service
        if (state && enableStacking && Build.MODEL.equals("Nautiz X2")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Log.i(TAG, "setNx2PowerState: EMSH-WO for " + android.os.Build.DISPLAY );
                String EMSH_CMD = "emsh.REQUEST_ENABLE_EMSH_SERVICE";


                Intent emshIntent = new Intent("android.intent.extra.EMSH_REQUEST");
                emshIntent.putExtra("cmd", EMSH_CMD);
                emshIntent.putExtra("arg1", 1);

                c.sendBroadcast(emshIntent);
                SystemClock.sleep(EMSH_REQUEST_DELAY);

                emshIntent = new Intent("android.intent.extra.EMSH_REQUEST");
                emshIntent.putExtra("cmd", EMSH_CMD);
                emshIntent.putExtra("arg1", 0);
                c.sendBroadcast(emshIntent);
                SystemClock.sleep(EMSH_REQUEST_DELAY);
            }
        }

        // The native power call gets 23 to enable and 24 to disable; it runs for both X2
        // spellings, whether or not the wake-up ran.
        setPower(state ? 23 : 24);
        // Port 2 is switched only on API 26 and above and port 3 on every version, each after
        // setPower.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            setPortPower(2, state);
        }
        setPortPower(3, state);
    }

    /**
     * Fetches the "lovd_device" binder by reflection on ServiceManager.getService and writes "1"
     * or "0" to the 3v3 node, then to the 5v node. Any failure is only printed and logged, so the
     * caller cannot tell that power did not change.
     */
    private static void setNx6PowerState(boolean state) {
        try {
            IBinder service = (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "lovd_device");
            ILovdreamDevice device = ILovdreamDevice.Stub.asInterface(service);
            device.writeToFile("/sys/class/ext_dev/function/ext_dev_3v3_enable", state ? "1" : "0");
            device.writeToFile("/sys/class/ext_dev/function/ext_dev_5v_enable", state ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("IQUE", "can not get system service,is System ready?");
        }
    }

    /**
     * Follows the pattern of setNx6PowerState but goes through the "mmi_device" service with
     * writeForBackNode, and writes the 5v node before the 3v3 node.
     */
    private static void setNx6pPowerState(boolean state) {
        try {
            IBinder service = (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "mmi_device");
            IMmiDevice device = IMmiDevice.Stub.asInterface(service);
            device.writeForBackNode("/sys/class/ext_dev/function/ext_dev_5v_enable", state ? "1" : "0");
            device.writeForBackNode("/sys/class/ext_dev/function/ext_dev_3v3_enable", state ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("IQUE", "can not get mmi_device service,is System ready?");
        }
    }

    /**
     * Writes one value to a node through the "mmi_device" service. Unlike the power setters, a
     * failure is logged and then reported as IOException, which is reached only when the try block
     * did not return.
     */
    public static void setNx6pBackNode(String Node,String val) throws IOException{

        try {
            IBinder service = (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "mmi_device");
            IMmiDevice device = IMmiDevice.Stub.asInterface(service);
            device.writeForBackNode(Node, val);
            return;
        } catch (Exception e) {
            android.util.Log.e("IQUE", "can not get mmi_device service,is System ready?");
        }

        throw new IOException("can not get mmi_device service,is System ready?");
    }

    /**
     * Returns whatever the service reads for the node; any failure in lookup or read is logged and
     * turned into IOException.
     */
    public static String readNx6pBackNode(String Node) throws IOException{

        try {
            IBinder service = (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "mmi_device");
            IMmiDevice device = IMmiDevice.Stub.asInterface(service);
            return device.readBackNode(Node);
        } catch (Exception e) {
            android.util.Log.e("IQUE", "can not get mmi_device service,is System ready?");
        }

        throw new IOException("can not get mmi_device service,is System ready?");
    }

    /**
     * Sets /dev/ttyS1, the same path getSerialPath returns for this model, to RS232 mode when
     * powering up and to power-off mode otherwise. Failures are only printed and logged.
     */
    private static void setNx81PowerState(Context c, boolean state) {
        try {
            SerialManager serialManager = (SerialManager)c.getSystemService(Context.SERIAL_SERVICE);
            serialManager.setSerialMode("/dev/ttyS1", state ?
                    SERIAL_MODE.MODE_RS232 :
                    SERIAL_MODE.MODE_POWER_OFF);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("IQUE", "can not get serial service,is System ready?");
        }
    }

    /**
     * Maps the port to its enable and PMU-on codes, then issues the enable code before the PMU
     * code, passing 1 or 0. Any port other than 2 or 3 throws InvalidParameterException before any
     * ioctl runs.
     */
    private static void setPortPower(int port, boolean state) {
        int pmuEnabledIoctl;
        int enabledIoctl;
        switch (port) {
            case 2:
                enabledIoctl = IOCTL.IOCTL_EXT_UART2_ENABLE;
                pmuEnabledIoctl = IOCTL.IOCTL_EXT_UART2_PMU_ON;
                break;
            case 3:
                enabledIoctl = IOCTL.IOCTL_EXT_UART3_ENABLE;
                pmuEnabledIoctl = IOCTL.IOCTL_EXT_UART3_PMU_ON;
                break;
            default:
                throw new InvalidParameterException("Only port 2 or 3 can be controlled");
        }

        // Relies on each disable or off code being the matching enable or on code plus one. For
        // example, port 3 off turns 0x30 into 0x31 (UART3_DISABLE) and 0x32 into 0x33
        // (UART3_PMU_OFF).
        if (!state) {
            enabledIoctl += 1;
            pmuEnabledIoctl += 1;
        }

        Log.d(TAG, "setPortPower: ioctl(" + IOCTL.getName(enabledIoctl) + ", " + (state ? 1 : 0) + ")");
        setControl(enabledIoctl, state ? 1 : 0);

        Log.d(TAG, "setPortPower: ioctl(" + IOCTL.getName(pmuEnabledIoctl) + ", " + (state ? 1 : 0) + ")");
        setControl(pmuEnabledIoctl, state ? 1 : 0);
    }

    public native void close();
    native static FileDescriptor open(String device, int baudrate, int parity) throws IOException;
    native static void setPower(int state);
    native static void setControl(int control, int state);

    /**
     * Codes are grouped per port, 0x20 for UART2 and 0x30 for UART3, with each off code one above
     * its on code, which setPortPower depends on.
     */
    static class IOCTL {
        public static final int IOCTL_EXT_UART2_ENABLE = 0x20;
        public static final int IOCTL_EXT_UART2_DISABLE = 0x21;
        public static final int IOCTL_EXT_UART2_PMU_ON = 0x22;
        public static final int IOCTL_EXT_UART2_PMU_OFF = 0x23;
        public static final int IOCTL_EXT_UART3_ENABLE = 0x30;
        public static final int IOCTL_EXT_UART3_DISABLE = 0x31;
        public static final int IOCTL_EXT_UART3_PMU_ON = 0x32;
        public static final int IOCTL_EXT_UART3_PMU_OFF = 0x33;

        /**
         * Reverse lookup used only for log text; an unknown code returns null, which the log
         * prints as "null".
         */
        static String getName(int ioctl) {
            switch (ioctl) {
                case IOCTL_EXT_UART2_ENABLE:
                    return "IOCTL_EXT_UART2_ENABLE";
                case IOCTL_EXT_UART2_DISABLE:
                    return "IOCTL_EXT_UART2_DISABLE";
                case IOCTL_EXT_UART2_PMU_ON:
                    return "IOCTL_EXT_UART2_PMU_ON";
                case IOCTL_EXT_UART2_PMU_OFF:
                    return "IOCTL_EXT_UART2_PMU_OFF";

                case IOCTL_EXT_UART3_ENABLE:
                    return "IOCTL_EXT_UART3_ENABLE";
                case IOCTL_EXT_UART3_DISABLE:
                    return "IOCTL_EXT_UART3_DISABLE";
                case IOCTL_EXT_UART3_PMU_ON:
                    return "IOCTL_EXT_UART3_PMU_ON";
                case IOCTL_EXT_UART3_PMU_OFF:
                    return "IOCTL_EXT_UART3_PMU_OFF";

                default:
                    return null;
            }
        }
    }
}
