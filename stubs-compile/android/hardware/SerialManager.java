// Stand-in for the handheld vendor's extension of android.hardware.SerialManager: FOR COMPILING
// ONLY. It must stay out of the runtime class path, where android-all's SerialManager (without
// SERIAL_MODE and setSerialMode) is the real class. On the vendor's devices the system provides
// these members.
package android.hardware;

public class SerialManager {

    public enum SERIAL_MODE {
        MODE_RS232,
        MODE_POWER_OFF
    }

    /**
     * Switches the serial port at path to the given mode (on the vendor's devices only).
     */
    public void setSerialMode(String path, SERIAL_MODE mode) {
        throw new UnsupportedOperationException("Vendor SerialManager extension: compile-time stand-in");
    }
}
