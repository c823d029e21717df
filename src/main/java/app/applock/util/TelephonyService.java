/*
 * Declares the one telephony binder method the app calls, and a minimal Stub that turns a binder
 * into that interface. asInterface only looks for a local implementation under the ITelephony
 * descriptor and builds no remote proxy. endCall's RemoteException reports a failed binder call.
 */
package app.applock.util;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The phone service's interface with its call-ending method, which the SDK keeps internal.
 * PhoneCallEnder reaches it by reflection on TelephonyManager or through ServiceManager.
 */
public interface TelephonyService {

    boolean endCall() throws RemoteException;

    class Stub {
        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

        /**
         * The binder's local interface when it is a TelephonyService; null otherwise, and then the
         * caller's endCall throws and its catch takes over. A null binder throws here, into the
         * same catch.
         */
        public static TelephonyService asInterface(IBinder binder) {
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof TelephonyService ? (TelephonyService) local : null;
        }
    }
}
