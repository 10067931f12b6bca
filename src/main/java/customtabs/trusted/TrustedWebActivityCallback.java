/*
 * Binder interface for a trusted web activity callback. Stub.asInterface turns an IBinder into
 * this type, returning the same-process implementation when the binder has one and otherwise
 * wrapping it in Proxy. Proxy only keeps the remote binder and hands it back from asBinder.
 */
package customtabs.trusted;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface TrustedWebActivityCallback extends IInterface {

    abstract class Stub extends Binder implements TrustedWebActivityCallback {
        /** Returns the local implementation if the binder has one, otherwise a proxy for the remote binder. */
        public static TrustedWebActivityCallback asInterface(IBinder binder) {
            // A null binder gives null, so callers must check the result.
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("android.support.customtabs.trusted.ITrustedWebActivityCallback");
            if (iInterface != null && iInterface instanceof TrustedWebActivityCallback) {
                return (TrustedWebActivityCallback) iInterface;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements TrustedWebActivityCallback {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

        }
    }

}
