// Stand-in for the handheld's "lovd_device" system service interface (not on this machine), in
// the shape AIDL gives it. Local binder only: asInterface returns the Stub a binder belongs to
// in this process; there is no Proxy for a remote binder.
package com.lovdream;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Writes the device's sysfs nodes.
 */
public interface ILovdreamDevice extends IInterface {

    void writeToFile(String path, String value) throws RemoteException;

    abstract class Stub extends Binder implements ILovdreamDevice {
        private static final String DESCRIPTOR = "com.lovdream.ILovdreamDevice";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder or one that is no ILovdreamDevice of this process.
         */
        public static ILovdreamDevice asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILovdreamDevice) {
                return (ILovdreamDevice) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
