// Stand-in for the handheld's "mmi_device" system service interface (not on this machine), in
// the shape AIDL gives it. Local binder only: asInterface returns the Stub a binder belongs to
// in this process; there is no Proxy for a remote binder.
package com.mmi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Writes and reads the device's sysfs nodes.
 */
public interface IMmiDevice extends IInterface {

    void writeForBackNode(String path, String value) throws RemoteException;

    String readBackNode(String path) throws RemoteException;

    abstract class Stub extends Binder implements IMmiDevice {
        private static final String DESCRIPTOR = "com.mmi.IMmiDevice";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder or one that is no IMmiDevice of this process.
         */
        public static IMmiDevice asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMmiDevice) {
                return (IMmiDevice) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
